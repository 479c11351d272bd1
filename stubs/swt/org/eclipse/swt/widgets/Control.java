/*
 * Stand-in for SWT in the JVM of java.awt.Window, whose boot class loader cannot load
 * the real SWT: only the members that Window and its stand-ins use, with the real
 * signatures. No native window is made.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;

/**
 * Keeps its bounds and visibility; a change of location or size sends Move or Resize.
 */
public abstract class Control extends Widget {
	int x, y, width, height;
	boolean visible;

	Control(Display display) {
		super(display);
	}

	public abstract Shell getShell();

	public void setBounds(int x, int y, int width, int height) {
		boolean moved = x != this.x || y != this.y;
		boolean resized = width != this.width || height != this.height;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		if (moved)
			sendEvent(SWT.Move);
		if (resized)
			sendEvent(SWT.Resize);
	}

	public void setLocation(int x, int y) {
		setBounds(x, y, width, height);
	}

	public void setSize(int width, int height) {
		setBounds(x, y, width, height);
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	public Point getSize() {
		return new Point(width, height);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}
}
