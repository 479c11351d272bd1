package com.ibm.oti.awt;

import java.awt.Frame;

/**
 * Initializes AWT by creating a frame, showing it and hiding it again,
 * so that the window setup code is already loaded when later windows
 * are shown.
 */
public class
AwtPreload
{
	public static void
	main(String args[])
	{
		Frame frame;

		frame = new Frame("AWTPreload");
		// Zero size keeps the frame invisible on screen during the brief show.
		frame.setSize(0,0);
		frame.setVisible(true);
		frame.setVisible(false);
	}
}
