/*
 * Tests the library's Window, backed by an SWT Shell, through its public calls and its private
 * state: ownership, showing, packing, disposing, how Shell events become WindowEvents, event
 * masks, stacking order across threads, the warning banner, serialization and the frame icon. The
 * Shell and fields such as _x are read by reflection through field. Recorder counts events per
 * instance and also in one static list shared by all instances.
 */
package com.ibm.oti.awt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Runs with java.awt.Window and the stand-ins of its AWT and SWT patched into
 * java.desktop (see the pom), so a Frame or Window here is the library's own.
 */
public class WindowTest {

/** Records the window events it is handed, by the name of its method. */
static class Recorder implements WindowListener, Serializable {
	/**
	 * Being static, this list is not serialized and also gathers events from listener copies made
	 * by deserialization; serializationKeepsListeners clears it before use.
	 */
	static List all = new ArrayList();
	List seen = new ArrayList();
	void add(String name) {
		seen.add(name);
		all.add(name);
	}
	public void windowOpened(WindowEvent e) { add("opened"); }
	public void windowClosing(WindowEvent e) { add("closing"); }
	public void windowClosed(WindowEvent e) { add("closed"); }
	public void windowIconified(WindowEvent e) { add("iconified"); }
	public void windowDeiconified(WindowEvent e) { add("deiconified"); }
	public void windowActivated(WindowEvent e) { add("activated"); }
	public void windowDeactivated(WindowEvent e) { add("deactivated"); }
	int count(String name) {
		int n = 0;
		for (int i = 0; i < seen.size(); i++)
			if (seen.get(i).equals(name))
				n++;
		return n;
	}
}

static Object field(Object o, String name) throws Exception {
	// Walks from the runtime class up through its superclasses to the first one that declares the
	// name; setAccessible lets private fields be read.
	for (Class c = o.getClass(); ; c = c.getSuperclass()) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (NoSuchFieldException e) {
		}
	}
}

static Shell shell(Window w) throws Exception {
	return (Shell) field(w, "widget");
}

@Test
public void ownedWindows() {
	Frame frame = new Frame();
	Window a = new Window(frame);
	Window b = new Window(a);
	assertSame(frame, a.getOwner());
	assertSame(a, b.getOwner());
	assertArrayEquals(new Window[] {a}, frame.getOwnedWindows());
	// Writing into the answered array is expected to leave the owned windows unchanged, and only
	// direct children are listed: b under a, none under b.
	a.getOwnedWindows()[0] = null;
	assertSame(b, a.getOwnedWindows()[0]);
	assertEquals(0, b.getOwnedWindows().length);
	// The casts pick each constructor, and both are expected to refuse a null owner.
	try {
		new Window((Frame) null);
		fail();
	} catch (IllegalArgumentException e) {
	}
	try {
		new Window((Window) null);
		fail();
	} catch (IllegalArgumentException e) {
	}
}

@Test
public void show() throws Exception {
	Frame frame = new Frame();
	Window w = new Window(frame);
	Component hidden = new Component() {}, second = new Component() {};
	hidden.setVisible(false);
	w.add(hidden);
	w.add(second);
	Recorder recorder = new Recorder();
	w.addWindowListener(recorder);
	w.show();
	Shell shell = shell(w);
	assertTrue(shell.getVisible());
	// The shell is expected to be a child of the frame's shell, with only NO_TRIM as style and the
	// system window colors.
	assertTrue(Arrays.asList(shell(frame).getShells()).contains(shell));
	assertEquals(SWT.NO_TRIM, shell.getStyle());
	assertEquals(SystemColor.window, field(w, "background"));
	assertEquals(SystemColor.windowText, field(w, "foreground"));
	shell.notifyListeners(SWT.Activate, new Event());
	// Activation is expected to give focus to the first visible component, passing over the hidden
	// one.
	assertSame(second, w.getFocusOwner());
	Window other = new Window(frame);
	other.show();
	// getShells()[0] is taken as the front shell: showing another window raises it, and showing w
	// again raises w.
	assertSame(shell(other), Display.getDefault().getShells()[0]);
	w.show();
	assertSame(shell, Display.getDefault().getShells()[0]);
	w.hide();
	w.show();
	// Hiding and showing again is expected to fire no second opened event.
	assertEquals(1, recorder.count("opened"));
}

@Test
public void packMakesTheShell() throws Exception {
	Window w = new Window(new Frame());
	w.setLayout(new LayoutManager() {
		public void addLayoutComponent(String name, Component comp) {}
		public void removeLayoutComponent(Component comp) {}
		public Dimension preferredLayoutSize(Container parent) { return new Dimension(120, 80); }
		public Dimension minimumLayoutSize(Container parent) { return null; }
		public void layoutContainer(Container parent) {}
	});
	// pack is expected to create the shell at the layout's preferred 120x80 without showing it,
	// even though minimumLayoutSize answers null.
	w.pack();
	assertEquals(120, shell(w).getSize().x);
	assertEquals(80, shell(w).getSize().y);
	assertFalse(shell(w).getVisible());
}

@Test
public void dispose() throws Exception {
	Frame frame = new Frame();
	Window w = new Window(frame);
	Window child = new Window(w);
	Recorder recorder = new Recorder();
	w.addWindowListener(recorder);
	w.show();
	child.show();
	Shell shell = shell(w), childShell = shell(child);
	// Disposing is expected to dispose the child's shell as well and drop w from its owner's list.
	w.dispose();
	assertFalse(w.isVisible());
	assertFalse(shell.getVisible());
	assertTrue(shell.isDisposed());
	assertTrue(childShell.isDisposed());
	assertEquals(0, frame.getOwnedWindows().length);
	w.dispose();
	assertEquals(1, recorder.count("closed"));
	// A second dispose adds no closed event; showing again opens a new shell, so opened reaches 2,
	// and the next dispose brings closed to 2.
	w.show();
	assertEquals(2, recorder.count("opened"));
	w.dispose();
	assertEquals(2, recorder.count("closed"));
}

@Test
public void swtEventsBecomeWindowEvents() throws Exception {
	Window w = new Window(new Frame());
	Recorder recorder = new Recorder();
	w.addWindowListener(recorder);
	w.show();
	Shell shell = shell(w);
	shell.notifyListeners(SWT.Activate, new Event());
	assertSame(w, w.getFocusOwner());
	shell.notifyListeners(SWT.Deactivate, new Event());
	assertNull(w.getFocusOwner());
	shell.setMinimized(true);
	shell.setLocation(5, 6);
	// A move while minimized is expected not to be copied, so _x stays 0; after restoring,
	// position and size are copied.
	assertEquals(0, field(w, "_x"));
	shell.setMinimized(false);
	shell.setLocation(7, 8);
	shell.setSize(30, 40);
	assertEquals(Arrays.asList(new Object[] {7, 8, 30, 40}), Arrays.asList(new Object[] {
		field(w, "_x"), field(w, "_y"), field(w, "_width"), field(w, "_height")}));
	Event close = new Event();
	shell.notifyListeners(SWT.Close, close);
	// The Close event is vetoed with doit false, so the shell survives and only closing is
	// recorded.
	assertFalse(close.doit);
	assertFalse(shell.isDisposed());
	assertEquals(Arrays.asList(new String[] {"opened", "activated", "deactivated", "iconified", "deiconified",
		"closing"}), recorder.seen);
}

@Test
public void windowListeners() {
	Frame frame = new Frame();
	Window w = new Window(frame);
	Recorder recorder = new Recorder();
	w.addWindowListener(recorder);
	int[] ids = {WindowEvent.WINDOW_OPENED, WindowEvent.WINDOW_CLOSING, WindowEvent.WINDOW_CLOSED,
		WindowEvent.WINDOW_ICONIFIED, WindowEvent.WINDOW_DEICONIFIED, WindowEvent.WINDOW_ACTIVATED,
		WindowEvent.WINDOW_DEACTIVATED};
	for (int i = 0; i < ids.length; i++)
		w.dispatchEvent(new WindowEvent(w, ids[i]));
	assertEquals(Arrays.asList(new String[] {"opened", "closing", "closed", "iconified", "deiconified",
		"activated", "deactivated"}), recorder.seen);
	w.removeWindowListener(recorder);
	w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	assertEquals(7, recorder.seen.size());

	final List processed = new ArrayList();
	Window masked = new Window(frame) {
		{ enableEvents(AWTEvent.WINDOW_EVENT_MASK); }
		protected void processWindowEvent(WindowEvent e) { processed.add("masked"); }
	};
	Window plain = new Window(frame) {
		protected void processWindowEvent(WindowEvent e) { processed.add("plain"); }
	};
	masked.dispatchEvent(new WindowEvent(masked, WindowEvent.WINDOW_CLOSING));
	plain.dispatchEvent(new WindowEvent(plain, WindowEvent.WINDOW_CLOSING));
	// plain has no listener and did not enable WINDOW_EVENT_MASK, so processWindowEvent is
	// expected to run only for masked.
	assertEquals(Arrays.asList(new String[] {"masked"}), processed);
}

@Test
public void stackingOrderThroughTheDisplayThread() throws Exception {
	Frame frame = new Frame();
	final Window a = new Window(frame), b = new Window(frame);
	a.show();
	b.show();
	Display display = Display.getDefault();
	Thread other = new Thread() {
		public void run() {
			b.toBack();
		}
	};
	other.start();
	// toBack is called from another thread, and this loop keeps the display dispatching until that
	// thread ends; b's shell is then expected to be last in getShells.
	while (other.isAlive())
		display.readAndDispatch();
	Shell[] shells = display.getShells();
	assertSame(shell(b), shells[shells.length - 1]);
	b.toFront();
	assertSame(shell(b), display.getShells()[0]);
}

@Test
public void warningString() {
	Window w = new Window(new Frame());
	assertNull(w.getWarningString());
	final boolean[] refuse = {true};
	System.setSecurityManager(new SecurityManager() {
		public void checkPermission(Permission p) {
			if (refuse[0] && p.getName().equals("showWindowWithoutWarningBanner"))
				throw new SecurityException();
		}
	});
	try {
		assertEquals("Untrust Java Applet Window", w.getWarningString());
		// An empty WarningString is expected to fall back to the default text, and a non-empty one
		// to replace it.
		System.setProperty("WarningString", "");
		assertEquals("Untrust Java Applet Window", w.getWarningString());
		System.setProperty("WarningString", "Careful");
		assertEquals("Careful", w.getWarningString());
		refuse[0] = false;
		assertNull(w.getWarningString());
	} finally {
		// The installed manager refuses only the banner permission, so it lets itself be replaced
		// by null here.
		System.setSecurityManager(null);
		System.clearProperty("WarningString");
	}
}

@Test
public void serializationKeepsListeners() throws Exception {
	Window w = new Window(new Frame());
	w.addWindowListener(new Recorder());
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	ObjectOutputStream out = new ObjectOutputStream(bytes);
	out.writeObject(w);
	out.close();
	// The copy gets its own Recorder copy, whose seen list the test cannot reach, so the event is
	// checked through the shared static list.
	Window copy = (Window) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	Recorder.all.clear();
	copy.dispatchEvent(new WindowEvent(copy, WindowEvent.WINDOW_ICONIFIED));
	assertEquals(Arrays.asList(new String[] {"iconified"}), Recorder.all);
}

@Test
public void frameGetsTheDefaultIcon() throws Exception {
	Frame frame = new Frame();
	frame.show();
	// Showing a Frame is expected to give its shell a default image.
	assertNotNull(shell(frame).getImage());
}
}
