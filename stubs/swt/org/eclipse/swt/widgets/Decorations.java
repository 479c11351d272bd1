/*
 * Stand-in for SWT in the JVM of java.awt.Window, whose boot class loader cannot load
 * the real SWT: only the members that Window and its stand-ins use, with the real
 * signatures. No native window is made.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Keeps its image and minimized state; a change of the state sends Iconify or Deiconify.
 */
public abstract class Decorations extends Control {
	Image image;
	boolean minimized;

	Decorations(Display display) {
		super(display);
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public void setMinimized(boolean minimized) {
		if (minimized == this.minimized)
			return;
		this.minimized = minimized;
		sendEvent(minimized ? SWT.Iconify : SWT.Deiconify);
	}

	public boolean getMinimized() {
		return minimized;
	}
}
