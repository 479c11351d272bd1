/*
 * Stand-in for SWT in the JVM of java.awt.Window, whose boot class loader cannot load
 * the real SWT: only the members that Window and its stand-ins use, with the real
 * signatures. No native window is made.
 */
package org.eclipse.swt.widgets;

public interface Listener {
	public void handleEvent(Event event);
}
