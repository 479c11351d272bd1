/*
 * Stand-in for SWT in the JVM of java.awt.Window, whose boot class loader cannot load
 * the real SWT: only the members that Window and its stand-ins use, with the real
 * signatures. No native window is made.
 */
package org.eclipse.swt.widgets;

import java.util.Vector;

import org.eclipse.swt.graphics.Device;

/**
 * Keeps its shells in stacking order, the top one first, and runs the runnables that
 * other threads hand to syncExec when its own thread calls readAndDispatch.
 */
public class Display extends Device {
	static Display defaultDisplay;
	Thread thread = Thread.currentThread();
	Vector shells = new Vector();
	Vector runnables = new Vector();

	public static synchronized Display getDefault() {
		if (defaultDisplay == null)
			defaultDisplay = new Display();
		return defaultDisplay;
	}

	public Thread getThread() {
		return thread;
	}

	public Shell[] getShells() {
		Shell[] result = new Shell[shells.size()];
		shells.copyInto(result);
		return result;
	}

	public void syncExec(Runnable runnable) {
		if (Thread.currentThread() == thread) {
			runnable.run();
			return;
		}
		synchronized (runnables) {
			runnables.addElement(runnable);
			while (runnables.contains(runnable)) {
				try {
					runnables.wait();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public boolean readAndDispatch() {
		Runnable runnable;
		synchronized (runnables) {
			if (runnables.isEmpty())
				return false;
			runnable = (Runnable) runnables.firstElement();
		}
		try {
			runnable.run();
		} finally {
			synchronized (runnables) {
				runnables.removeElement(runnable);
				runnables.notifyAll();
			}
		}
		return true;
	}
}
