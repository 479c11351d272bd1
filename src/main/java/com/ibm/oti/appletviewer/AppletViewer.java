/*
 * Reads an HTML document and, for each APPLET begin tag met while no stub is open, makes a
 * ViewerAppletStub with its own ViewerFrame and attaches any following PARAM values; it is also
 * the AppletContext those stubs share. createAndRunViewer runs, on a thread in a separate thread
 * group, loadApplets, addApplets, initApplets, revalidateApplets, startApplets and showApplets in
 * that order. loadApplets leaves each applet hidden, so it is seen only once showApplets runs. The
 * appletStubs list is the state every lifecycle method walks, windowsOpen decides where msg
 * reports, and appletLoadingProblem makes the run exit before anything is added.
 */
package com.ibm.oti.appletviewer;

import com.ibm.oti.awt.Util;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletViewer implements AppletContext {

/**
 * When true, any Throwable from loading an applet also prints a stack trace to standard output.
 */
private static final boolean debug = true;

/**
 * Width and height in pixels used when a tag's WIDTH or HEIGHT is missing or not an integer.
 */
protected final int DEF_WIN_SIZE = 400;

/**
 * Stubs in document order; a stub stays listed even when its tag or load failed, so the lifecycle
 * loops must cope with a null applet.
 */
protected Vector appletStubs = new Vector();
protected URL documentURL;
protected boolean runAsApp = false;

public AppletViewer(URL documentURL, boolean runAsApp) {
	this.documentURL = documentURL;
	this.runAsApp = runAsApp;
}

/**
 * loadApplets calls this right after creating a stub and before reading any attribute, so a stub
 * whose tag later fails is still registered and still has this context.
 */
public void addAppletStub(ViewerAppletStub stub) {
	stub.setAppletContext(this);
	appletStubs.add(stub);
}

/**
 * Returns the applet of the first listed stub whose name equals the argument, or null if none
 * matches; a null name throws NullPointerException.
 */
public Applet getApplet(String name) {
	for (int i = 0; i < appletStubs.size(); i++) {
		ViewerAppletStub stub = (ViewerAppletStub) appletStubs.get(i);
		if (name.equals(stub.getName()))
			return stub.getApplet();
	}
	return null;
}

/**
 * The enumeration indexes the live list, so stubs added after it was made are included too; an
 * element is null for a stub whose applet never loaded.
 */
public Enumeration getApplets() {
	return new Enumeration() {
		int idx = 0;
		public boolean hasMoreElements() {
			if (idx < appletStubs.size())
				return true;
			return false;
		}
		public Object nextElement() {
			ViewerAppletStub stub =
				(ViewerAppletStub) appletStubs.get(idx++);
			return stub.getApplet();
		}
	};
}

public AudioClip getAudioClip(URL url) {
	ViewerAudioClip clip = new ViewerAudioClip();
	clip.setURL(url);
	return clip;
}

public Image getImage(URL url) {
	return Toolkit.getDefaultToolkit().getImage(url);
}

/**
 * Streams that applets of this document share, by key.
 */
protected Hashtable streams = new Hashtable();

/**
 * A null stream removes the key, because Hashtable refuses null values.
 */
public void setStream(String key, InputStream stream) throws IOException {
	if (stream == null)
		streams.remove(key);
	else
		streams.put(key, stream);
}

public InputStream getStream(String key) {
	return (InputStream) streams.get(key);
}

public Iterator getStreamKeys() {
	return streams.keySet().iterator();
}

public void showDocument(URL url) {
}

public void showDocument(URL url, String target) {
}

/**
 * Sends the text to every applet's frame, not only the caller's; a stub whose tag failed before
 * its frame was made has none.
 */
public void showStatus(String status) {
	int size = appletStubs.size();
	for (int i = 0; i < size; ++i) {
		ViewerAppletStub stub = (ViewerAppletStub) appletStubs.get(i);
		if (stub.getFrame() != null)
			stub.getFrame().showStatus(status);
	}
}

/**
 * Determine the <i>document base</i> for the parsed file.
 */
protected URL determineDocumentBase(URLConnection connection)
	throws MalformedURLException
{
	// Built from the connection's URL rather than documentURL.
	String documentBaseString = connection.getURL().toString();
	return new URL(documentBaseString);
}

/**
 * Determine the codebase of the given applet tag.
 */
protected URL determineCodeBase(String codeBase,
	URLConnection connection)
	throws MalformedURLException
{
	// An explicit codebase is trimmed and given a trailing '/' unless it already ends in '/' or
	// '\', e.g. "classes" becomes "classes/"; an empty value stays empty.
	if (codeBase != null) {
		// Take care of bogus codeBase specifiers (add '/')
		codeBase = codeBase.trim();
		if (codeBase.length() > 0
			&& codeBase.charAt(codeBase.length() - 1) != '/'
			&& codeBase.charAt(codeBase.length() - 1) != '\\')
			codeBase = codeBase + "/";
	} else {
		// Use the codebase of the document as the codebase for applet:
		// trim down to last slash in doc name (gets directory name)
		codeBase = connection.getURL().toString();
		int lastSlash = codeBase.lastIndexOf('/');
		codeBase = codeBase.substring(0, lastSlash + 1);
	}
	try {
		return new URL(codeBase);
	} catch (MalformedURLException e) {
		return new URL(documentURL, codeBase);
	}
}

public void loadApplets() {
	boolean tagFound = false;

	HTMLTag t = null;
	try {
		URLConnection connection = documentURL.openConnection();
		InputStream in = connection.getInputStream();
		Parser parser = new Parser(in);

		ViewerAppletStub currentStub = null;
		// Tags are handled in stream order, so PARAM tags bind to the stub opened by the nearest
		// preceding APPLET begin tag.
		while ((t = parser.getNextTag()) != null) {
			if (t.getTagBase().equals("APPLET")) {
				tagFound = true;
				// Cope with sloppy missing end-APPLET tags
				if (t.isBeginTag() && currentStub == null) {
					try {
						// The stub is registered before any attribute is read, so a failure below
						// leaves it listed without an applet.
						currentStub = new ViewerAppletStub();
						addAppletStub(currentStub);

						// Add additional stub info ...
						currentStub.setDocumentBase(
							determineDocumentBase(connection));

						currentStub.setCode(t.getAttribValue("CODE"));
						currentStub.setArchive(t.getAttribValue("ARCHIVE"));
						currentStub.setObject(t.getAttribValue("OBJECT"));

						// Process document base related info
						String codeBase = t.getAttribValue("CODEBASE");
						currentStub.setCodeBase(
							determineCodeBase(codeBase, connection));
						currentStub.setName(t.getAttribValue("NAME"));

						String width = t.getAttribValue("WIDTH");
						String height = t.getAttribValue("HEIGHT");

						/* Use the size given in the <applet> tag if it
						 * parses; otherwise fall back to the default size
						 * for the applet frame.
						 */
						int w = DEF_WIN_SIZE, h = DEF_WIN_SIZE;
						// Example: WIDTH="300" with no HEIGHT gives w=300 and h=400, because
						// parseInt(null) throws NumberFormatException; only "width" is then
						// recorded as a parameter.
						try {
							w = Integer.parseInt(width);
							currentStub.addParm("width", width);
						} catch (NumberFormatException e) {}
						try {
							h = Integer.parseInt(height);
							currentStub.addParm("height", height);
						} catch (NumberFormatException e) {}
						// On Windows CE the tag's size is dropped and the frame takes the full
						// screen size.
						if (Util.isWinCE()) {
							Dimension screenSize =
								Toolkit.getDefaultToolkit().getScreenSize();
							w = screenSize.width;
							h = screenSize.height;
						}
						ViewerFrame window = new ViewerFrame(
							currentStub, runAsApp, w, h);
						currentStub.setFrame(window);
						// The frame is set on the stub just before, so this status also reaches
						// the new window.
						showStatus("Loading applet in " + documentURL);
						window.setVisible(true);
						// From here on msg writes to frame status lines instead of opening message
						// dialogs.
						windowsOpen = true;

						final ViewerAppletStub stub = currentStub;
						// Closing the window stops and destroys this stub's applet; the
						// WindowCloser attached in ViewerFrame disposes the frame.
						window.addWindowListener(new WindowAdapter() {
							public void windowClosing(WindowEvent ev) {
								AppletViewer.this._windowClosing(stub);
							}
						});
						currentStub.loadApplet();
						// Keep the applet hidden until showApplets()
						currentStub.getApplet().hide();
					} catch (MalformedURLException e) {
						// Raised by determineDocumentBase or determineCodeBase, before this tag's
						// frame exists.
						msg("Invalid <applet> tag found, applet not loaded.");
					} catch (Throwable e) {
						msg("Applet failed to load.");
						if (debug) {
							System.out.println("Debug info:  "
								+ "loadApplet() failed and threw throwable:");
							e.printStackTrace();
						}
					}
				} else {
					// An end tag, or a begin tag while a stub is open, closes the current stub;
					// such a begin tag starts no applet, and PARAM tags after it are ignored.
					currentStub = null;
				}
			} else if (t.getTagBase().equals("PARAM")) {
				// PARAM tags outside an open stub, or lacking NAME or VALUE, are dropped.
				if (currentStub != null) {
					String name = t.getAttribValue("NAME");
					String value = t.getAttribValue("VALUE");
					if (name != null && value != null)
						currentStub.addParm(name, value);
				}
			}
		}
		// Either case sets appletLoadingProblem, which makes the run thread exit with status -1.
		if (!tagFound) {
			appletLoadingProblem = true;
			println("No <applet> tags found in HTML file.");
		}
	} catch (IOException e) {
		appletLoadingProblem = true;
		println("Error reading HTML file.");
	}
}

static void println(String msg) {
	System.out.println(msg);
}

/**
 * Before any applet window is open there is no status line to use, so a separate dialog shows the
 * message.
 */
void msg(String msg) {
	if (windowsOpen) {
		showStatus(msg);
	} else {
		new MsgDialog(msg);
	}
}

/**
 * The stub's active flag is cleared before stop so the applet no longer reads as active; destroy
 * runs whether or not it was active.
 */
void _windowClosing(ViewerAppletStub appletStub) {
	Applet applet = appletStub.getApplet();
	if (applet == null)
		return;
	if (applet.isActive()) {
		appletStub.setActive(false);
		applet.stop();
	}
	applet.destroy();
}

boolean windowsOpen = false;
boolean appletLoadingProblem = false;

/**
 * Simple dismissable message panel.
 */
public static class MsgDialog extends Frame
	implements ActionListener
{
	/**
	 * The WindowCloser is made with exit false, so closing this dialog only disposes it; OK does
	 * the same.
	 */
	public MsgDialog(String msg) {
		super("IBM AppletViewer Message");
		setIconImage(getIconImage());
		add(new TextArea(msg), BorderLayout.NORTH);
		Button button = new Button("OK");
		button.addActionListener(this);
		add(button, BorderLayout.SOUTH);
		pack();
		new WindowCloser(this, false);
		show();
	}
	public void actionPerformed(ActionEvent e) {
		this.dispose();
	}
}

public void initApplets() {
	for (int i = 0; i < appletStubs.size(); i++) {
		ViewerAppletStub stub = (ViewerAppletStub) appletStubs.get(i);
		// Deserialized applets are not initialized again.
		if (!stub.wasDeserialized()) {
			Applet applet = stub.getApplet();
			if (applet != null) {
				// An applet exists only after loadApplet, which runs after setFrame, so the frame
				// is non-null here.
				stub.getFrame().showStatus("Initializing applet ...");
				applet.init();
				stub.getFrame().showStatus("Applet initialized.");
			}
		}
	}
}

public void startApplets() {
	for (int i = 0; i < appletStubs.size(); i++) {
		ViewerAppletStub stub = (ViewerAppletStub) appletStubs.get(i);
		Applet applet = stub.getApplet();
		if (applet != null) {
			stub.getFrame().showStatus("Starting applet ...");
			// The flag is set before start so the applet reads as active while start runs.
			stub.setActive(true);
			applet.start();
			stub.getFrame().showStatus("Applet started.");
		}
	}
}

public void showApplets() {
	for (int i = 0; i < appletStubs.size(); i++) {
		ViewerAppletStub stub = (ViewerAppletStub) appletStubs.get(i);
		Applet applet = stub.getApplet();
		if (applet != null) {
			stub.getFrame().showStatus("Displaying applet ...");
			applet.show();
			// The applet was hidden when it was laid out, so it gets its size only now.
			applet.getParent().validate();
			stub.getFrame().showStatus("Applet displayed.");
		}
	}
}

public void addApplets() {
	for (int i = 0; i < appletStubs.size(); i++) {
		ViewerAppletStub stub = (ViewerAppletStub) appletStubs.get(i);
		Applet applet = stub.getApplet();
		if (applet != null) {
			ViewerFrame window = stub.getFrame();
			window.addApplet();
			applet.resize(applet.getSize());
		}
	}
}

/**
 * Runs between init and start: re-applies each applet's current size and lays out its container
 * again.
 */
public void revalidateApplets() {
	for (int i = 0; i < appletStubs.size(); i++) {
		ViewerAppletStub stub = (ViewerAppletStub) appletStubs.get(i);
		Applet applet = stub.getApplet();
		if (applet != null) {
			applet.resize(applet.size());
			applet.invalidate();
			applet.getParent().validate();
		}
	}
}

/**
 * Sets a new SecurityManager for the whole JVM, then runs the load-and-start sequence on one
 * thread named "appletviewer".
 */
public static void createAndRunViewer(URL docURL, boolean runAsApp) {
	// Install a security manager before any applet code runs.
	System.setSecurityManager(new SecurityManager());
	
	final AppletViewer viewer = new AppletViewer(docURL, runAsApp);

	// Thread group in which the applets are loaded and run.
	class ViewerThreadGroup extends ThreadGroup {
		ViewerThreadGroup(AppletViewer viewer, String name) {
			super(name);
		}
	}

	ViewerThreadGroup catcher = new ViewerThreadGroup(viewer, "appletviewer");
	Runnable runnable = new Runnable() {
		public void run() {
			viewer.loadApplets();
			// Exits before any applet is added to its frame.
			if (viewer.appletLoadingProblem)
				System.exit(-1);
			viewer.addApplets();
			viewer.initApplets();
			viewer.revalidateApplets();
			viewer.startApplets();
			viewer.showApplets();
		}
	};
	
	Thread t = new Thread(catcher, runnable, catcher.getName());
	t.start();
}

public static void main(String[] args) {

	// Cap the priority of threads in this thread group
	Thread.currentThread().getThreadGroup().setMaxPriority(Thread.NORM_PRIORITY);

	// Exactly one argument, the document URL, is accepted; anything else prints the usage line.
	if (args.length == 1) {
		try {
			URL docURL = new URL(formatURL(args[0]));
			createAndRunViewer(docURL, true);
		} catch (MalformedURLException e) {
			printUsage();
		}
	} else {
		printUsage();
	}
}

private static void printUsage() {
	println("Usage: appletviewer <document URL>");
}

public static void main(String arg) {
	main(new String[] { arg });
}

private static String formatURL(String urlString) {
	String result = urlString;

	// A string without ':' is taken as a file path, e.g. "page.html" becomes a file: URI of its
	// absolute path; strings with a scheme pass through unchanged.
	if (result.indexOf(':') == -1) {
		result = new File(result).toURI().toString();
	}

	return result;
}

static Image iconImage;
static Class appletViewerClass;
/**
 * The icon and the class used to locate it are cached in static fields, so the wsdd.gif resource
 * beside this class is requested only until a first image is stored.
 */
public static Image getIconImage() {
	if (iconImage != null)
		return iconImage;
	Toolkit tk = Toolkit.getDefaultToolkit();
	// Cache value to prevent excessive number of gets
	Class c = appletViewerClass;
	if (c == null) {
		try {
			appletViewerClass = c = Class.forName("com.ibm.oti.appletviewer.AppletViewer");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	iconImage = tk.getImage(c.getResource("wsdd.gif"));
	return iconImage;
}

}
