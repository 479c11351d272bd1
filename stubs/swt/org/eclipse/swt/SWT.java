/*
 * Stand-in for SWT in the JVM of java.awt.Window, whose boot class loader cannot load
 * the real SWT: only the members that Window and its stand-ins use, with the real
 * signatures. No native window is made.
 */
package org.eclipse.swt;

public class SWT {
	public static final int NONE = 0;
	public static final int NO_TRIM = 1 << 3;
	public static final int SHELL_TRIM = 1 << 4 | 1 << 5 | 1 << 6 | 1 << 7 | 1 << 10;
	public static final int Move = 10;
	public static final int Resize = 11;
	public static final int Iconify = 13;
	public static final int Deiconify = 14;
	public static final int Close = 21;
	public static final int Activate = 26;
	public static final int Deactivate = 27;
}
