/*
 * Top-level window for one applet stub: an Applet menu with Start, Stop, Serialize to File, Info
 * and Exit, a centre panel that later holds the applet, and a status label at the bottom. The
 * panel reports the initial width and height as its preferred size, so pack in the constructor
 * sizes the frame around it before any applet exists; addApplet then places the applet in that
 * panel. The exit flag goes to WindowCloser, which ends the JVM once no frame stays displayable
 * after this one closes.
 */
package com.ibm.oti.appletviewer;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ViewerFrame extends Frame {
protected ViewerAppletStub appletStub;
protected Label statusLabel;
public void showStatus(String msg) {
	statusLabel.setText(msg);
}
protected Panel appletContainer;


/**
 * Keeps the applet's position and sets the same size on both the applet and its container.
 */
public void resizeApplet(int width, int height) {
	Applet applet = appletStub.getApplet();
	Rectangle appletBounds = applet.bounds();
	applet.setBounds(appletBounds.x, appletBounds.y, width, height);
	appletContainer.setSize(width, height);
}

public ViewerFrame(
	final ViewerAppletStub stub, boolean exit, final int initialWidth, final int initialHeight) {
	appletStub = stub;
	String title = "IBM AppletViewer";
	String name = appletStub.getName();
	if (name != null)
		title = title + " - " + name;
	setTitle(title);

	setIconImage(AppletViewer.getIconImage());

	new WindowCloser(this, exit);

	MenuBar mb = new MenuBar();
	Menu menu = new Menu("Applet");
	MenuItem item = new MenuItem("Start");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Start and Stop act only when the applet's active state would change, setting the
			// stub's flag before calling the applet.
			if (!appletStub.getApplet().isActive()) {
				appletStub.setActive(true);
				appletStub.getApplet().start();
			}
		}
	});
	menu.add(item);
	item = new MenuItem("Stop");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (appletStub.getApplet().isActive()) {
				appletStub.setActive(false);
				appletStub.getApplet().stop();
			}
		}
	});
	menu.add(item);
	item = new MenuItem("Serialize to File...");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			FileDialog dialog = new FileDialog(ViewerFrame.this);
			dialog.setMode(FileDialog.SAVE);
			dialog.setFile("Applet.ser");
			// The dialog is modal, so the chosen file can be read as soon as show returns.
			dialog.show();
			// Dialog was cancelled
			if (dialog.getFile() == null)
				return;
			File file = new File(dialog.getDirectory() + dialog.getFile());
			// Try-with-resources closes the file stream before the catch runs, so the partial file
			// can then be deleted.
			try (FileOutputStream fout = new FileOutputStream(file)) {
				ObjectOutputStream ostream = new ObjectOutputStream(fout);
				// Any IOException, including NotSerializableException, ends the save: the partial
				// file is deleted and the status line tells of it.
				ostream.writeObject(appletStub.getApplet());
				ostream.close();
			} catch (IOException e2) {
				file.delete();
				showStatus("Applet not serialized: " + e2.getMessage());
			}
		}
	});
	menu.add(item);
	item = new MenuItem("Applet and Parameter Info...");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			InfoFrame infoFrame = new InfoFrame(appletStub);
			infoFrame.pack();
			infoFrame.show();
		}
	});
	menu.add(item);
	item = new MenuItem("Exit");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Dispatched at once to the same listeners as a title-bar close: WindowCloser disposes
			// the frame and the viewer's listener stops and destroys the applet.
			ViewerFrame.this.dispatchEvent(
				new WindowEvent(ViewerFrame.this, WindowEvent.WINDOW_CLOSING));
		}
	});
	menu.add(item);
	mb.add(menu);
	setMenuBar(mb);

	// Container that asks for the initial applet size
	appletContainer = new Panel() {
		public Dimension getPreferredSize() {
			return new Dimension(initialWidth, initialHeight);
		}
	};
	appletContainer.setLayout(new BorderLayout());
	appletContainer.setSize(initialWidth, initialHeight);
	add(appletContainer, BorderLayout.CENTER);

	// showStatus depends on this label, which exists from construction on, before the viewer sets
	// the frame on its stub.
	add(statusLabel = new Label(), BorderLayout.SOUTH);
	
	pack();
}

public void addApplet() {
	Applet applet = appletStub.getApplet();
	appletContainer.add(applet, BorderLayout.CENTER);
	// Re-lays out the frame so the new applet gets the container's space.
	invalidate();
	validate();
}

public void setAppletName(String name) {
	setTitle("IBM AppletViewer - " + name);
}
}
