/*
 * Stand-in for SWT in the JVM of java.awt.Window, whose boot class loader cannot load
 * the real SWT: only the members that Window and its stand-ins use, with the real
 * signatures. No native window is made.
 */
package org.eclipse.swt.widgets;

/**
 * A shell takes its place at the top of its display's stacking order.
 */
public class Shell extends Decorations {
	Shell parent;
	int style;

	public Shell(Display display, int style) {
		super(display);
		this.style = style;
		display.shells.insertElementAt(this, 0);
	}

	public Shell(Shell parent, int style) {
		this(parent.display, style);
		this.parent = parent;
	}

	public Shell getShell() {
		return this;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * Answers the shells made under this one.
	 */
	public Shell[] getShells() {
		java.util.Vector children = new java.util.Vector();
		for (int i = 0; i < display.shells.size(); i++)
			if (((Shell) display.shells.elementAt(i)).parent == this)
				children.addElement(display.shells.elementAt(i));
		Shell[] result = new Shell[children.size()];
		children.copyInto(result);
		return result;
	}

	public void open() {
		setVisible(true);
		moveAbove(null);
	}

	/**
	 * With null, puts this shell at the top of the stacking order.
	 */
	public void moveAbove(Control control) {
		display.shells.removeElement(this);
		display.shells.insertElementAt(this, 0);
	}

	/**
	 * With null, puts this shell at the bottom of the stacking order.
	 */
	public void moveBelow(Control control) {
		display.shells.removeElement(this);
		display.shells.addElement(this);
	}

	public void dispose() {
		super.dispose();
		display.shells.removeElement(this);
	}
}
