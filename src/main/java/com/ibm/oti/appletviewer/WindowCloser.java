package com.ibm.oti.appletviewer;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Disposes a window when it is closed; with exit set, the VM ends once no frames remain.
 */
public class WindowCloser implements WindowListener {

boolean exit;

public WindowCloser(Window window) {
	this(window, true);
}

public WindowCloser(Window window, boolean exit) {
	this.exit = exit;
	if (window != null)
		window.addWindowListener(this);
}

/**
 * Creates a closer that is not attached to any window.
 */
public WindowCloser(boolean exit) {
	this(null, exit);
}

public void windowClosing(WindowEvent e) {
	Window window = e.getWindow();
	if (window != null)
		window.dispose();
}

public void windowClosed(WindowEvent e) {
	// Runs only after a close that disposes the window, with exit set and no frame left
	// displayable: getFrames() still lists disposed frames until they are collected.
	if (!exit)
		return;
	Frame[] frames = Frame.getFrames();
	for (int i = 0; i < frames.length; i++)
		if (frames[i].isDisplayable())
			return;
	System.exit(0);
}

public void windowOpened(WindowEvent e) {}
public void windowActivated(WindowEvent e) {}
public void windowDeactivated(WindowEvent e) {}
public void windowIconified(WindowEvent e) {}
public void windowDeiconified(WindowEvent e) {}
}
