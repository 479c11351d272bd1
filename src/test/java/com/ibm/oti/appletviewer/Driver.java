package com.ibm.oti.appletviewer;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

/**
 * Runs AppletViewer.main on a page, waits for the viewer to finish starting its
 * applets, then does what a user does, one argument an action, printing what it
 * sees. Run on the boot class path, as the viewer is.
 */
public class Driver {

public static void main(String[] args) throws Exception {
	AppletViewer.main(args[0]);
	Thread[] threads = new Thread[Thread.activeCount() + 10];
	int count = Thread.enumerate(threads);
	for (int i = 0; i < count; i++)
		if (threads[i].getName().equals("appletviewer"))
			threads[i].join();
	for (int i = 1; i < args.length; i++) {
		final String action = args[i];
		final String arg = action.substring(action.indexOf(':') + 1);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				act(action, arg);
			}
		});
		Thread.sleep(300);
	}
	// 3 tells that the viewer was still running when the actions were done
	Thread.sleep(1000);
	System.exit(3);
}

static Vector frames(Class type) {
	Vector result = new Vector();
	Window[] windows = Window.getWindows();
	for (int i = 0; i < windows.length; i++)
		if (type.isInstance(windows[i]) && windows[i].isVisible())
			result.add(windows[i]);
	return result;
}

static void click(Object source, ActionListener[] listeners) {
	for (int i = 0; i < listeners.length; i++)
		listeners[i].actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
}

static Component find(Container c, Class type) {
	Component[] children = c.getComponents();
	for (int i = 0; i < children.length; i++) {
		if (type.isInstance(children[i]))
			return children[i];
		if (children[i] instanceof Container) {
			Component found = find((Container) children[i], type);
			if (found != null)
				return found;
		}
	}
	return null;
}

static void act(String action, String arg) {
	Vector viewers = frames(ViewerFrame.class);
	if (action.equals("frames")) {
		for (int i = 0; i < viewers.size(); i++) {
			ViewerFrame f = (ViewerFrame) viewers.get(i);
			Component applet = f.appletStub.getApplet();
			System.out.println("frame " + f.getTitle() + " | " + f.statusLabel.getText()
				+ (applet == null ? "" : " | " + applet.getWidth() + "x" + applet.getHeight()));
		}
	} else if (action.startsWith("menu")) {
		// menu:N:Label picks an item of frame N's Applet menu; the call returns
		// before a modal dialog that the item opens is closed
		final Frame f = (Frame) viewers.get(arg.charAt(0) - '0');
		Menu menu = f.getMenuBar().getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			final MenuItem item = menu.getItem(i);
			if (item.getLabel().equals(arg.substring(2)))
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						click(item, item.getActionListeners());
					}
				});
		}
	} else if (action.startsWith("save")) {
		// save:PATH chooses that file in the open file dialog, save: cancels it
		FileDialog dialog = (FileDialog) frames(FileDialog.class).get(0);
		if (arg.length() > 0) {
			File file = new File(arg);
			dialog.setDirectory(file.getParent() + File.separator);
			dialog.setFile(file.getName());
		} else {
			dialog.setFile(null);
		}
		dialog.setVisible(false);
	} else if (action.equals("info")) {
		InfoFrame info = (InfoFrame) frames(InfoFrame.class).get(0);
		System.out.print("info " + ((TextArea) find(info, TextArea.class)).getText());
		Button dismiss = (Button) find(info, Button.class);
		click(dismiss, dismiss.getActionListeners());
	} else if (action.equals("windows")) {
		System.out.println("windows " + frames(Frame.class).size());
	} else if (action.equals("ok")) {
		AppletViewer.MsgDialog dialog = (AppletViewer.MsgDialog) frames(AppletViewer.MsgDialog.class).get(0);
		System.out.println("message " + ((TextArea) find(dialog, TextArea.class)).getText());
		Button ok = (Button) find(dialog, Button.class);
		click(ok, ok.getActionListeners());
	} else if (action.startsWith("close")) {
		Window w = (Window) viewers.get(arg.charAt(0) - '0');
		w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	}
}
}
