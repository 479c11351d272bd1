/*
 * Shows one applet's getAppletInfo text followed by its getParameterInfo rows in a read-only text
 * area, with a Dismiss button. Each row's fields are joined with " - " and rows are separated by
 * newlines, e.g. {"speed", "int", "frames per second"} gives "speed - int - frames per second".
 * Dismiss posts closing and closed events; the attached WindowCloser, made with exit false,
 * disposes the frame on closing.
 */
package com.ibm.oti.appletviewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

public class InfoFrame extends Frame {
	public InfoFrame(ViewerAppletStub appletStub) {
		setIconImage(AppletViewer.getIconImage());
		new WindowCloser(this, false);
		setLayout(new BorderLayout());
		TextArea textArea = new TextArea();
		textArea.setEditable(false);
		// The stub must already hold an applet; the viewer's Info menu item builds this frame only
		// from a loaded applet's window.
		String text = appletStub.getApplet().getAppletInfo();
		if (text == null)
			text = "-- no applet info --";
		text = text + "\n\n";
		String[][] parmInfo = appletStub.getApplet().getParameterInfo();
		if (parmInfo != null)  {
			for (int i = 0; i < parmInfo.length; ++i) {
				// Null rows are skipped, and a row's last field gets no trailing separator.
				if (parmInfo[i] != null) {
					for (int j = 0; j < parmInfo[i].length; ++j) {
						text += parmInfo[i][j];
						if (j != parmInfo[i].length - 1)
							text += " - ";
					}
					text += "\n";
				}
			}
		} else {
			text += "-- no parameter info --\n";
		}
		textArea.setText(text);
		add(textArea);

		Button dismissButton = new Button("Dismiss");
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(dismissButton);
		dismissButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The events are queued, not dispatched, so the frame closes after this listener
				// returns.
				EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
				queue.postEvent(new WindowEvent(InfoFrame.this,
					WindowEvent.WINDOW_CLOSING));
				queue.postEvent(new WindowEvent(InfoFrame.this,
					WindowEvent.WINDOW_CLOSED));
			}
		});
		add(buttonPanel, BorderLayout.SOUTH);
	}
}
