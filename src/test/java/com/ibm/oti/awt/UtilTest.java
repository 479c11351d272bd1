/*
 * Checks how Util turns system properties into its settings, how it counts image bytes against two
 * limits, and which thread may use its SWT display. A fresh Util is reachable only by reflection,
 * so its answers are compared as boxed values. call rethrows the cause of a failed invocation so
 * tests can catch AWTError or OutOfMemoryError directly.
 */
package com.ibm.oti.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.oti.awt.swt.ILabel;

import java.awt.AWTError;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Util reads its configuration when its class initialises, so each configuration
 * loads it afresh in a class loader of its own; the real SWT runs under Xvfb.
 */
public class UtilTest {

/**
 * JUnit makes a new instance for each test, so this clone holds the properties as they were before
 * the test; restore puts them back.
 */
Properties saved = (Properties) System.getProperties().clone();

@After
public void restore() {
	System.setProperties(saved);
}

/**
 * Loads Util and its nested classes afresh with these properties set, the rest
 * from the test's class loader.
 */
static Class load(String... properties) throws Exception {
	// properties are read as name and value pairs.
	for (int i = 0; i < properties.length; i += 2)
		System.setProperty(properties[i], properties[i + 1]);
	ClassLoader fresh = new ClassLoader(UtilTest.class.getClassLoader()) {
		protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// Only Util and its nested classes, whose names begin with Util's, are defined here;
			// the rest, such as ILabel and SWT, are shared with the test.
			if (!name.startsWith(Util.class.getName()))
				return super.loadClass(name, resolve);
			// A class already defined by this loader is returned, because defining it twice would
			// throw LinkageError.
			Class c = findLoadedClass(name);
			if (c != null)
				return c;
			try {
				InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class");
				byte[] bytes = in.readAllBytes();
				return defineClass(name, bytes, 0, bytes.length);
			} catch (java.io.IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
	};
	// Initialising at once runs Util's static setup under the properties just set, so a failure
	// such as AWTError surfaces from load.
	return Class.forName(Util.class.getName(), true, fresh);
}

/**
 * Invokes the first public method of that name as a static method, without regard to its parameter
 * types.
 */
static Object call(Class util, String name, Object... args) throws Exception {
	Method[] methods = util.getMethods();
	for (int i = 0; i < methods.length; i++)
		if (methods[i].getName().equals(name))
			try {
				return methods[i].invoke(null, args);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof Error)
					throw (Error) e.getCause();
				throw (Exception) e.getCause();
			}
	throw new NoSuchMethodException(name);
}

@Test
public void configurationFromProperties() throws Exception {
	// The test expects -5 and 12px to give a font size of 12 and 72 DPI here. It expects TRUE to
	// count as true and yes as false. The existing handler package list is expected to gain
	// "|com.ibm.oti.awt".
	Class util = load("com.ibm.oti.awt.GUI", "Linux", "com.ibm.oti.awt.DefaultFontSize", "-5", "com.ibm.oti.awt.FontDPI", "12px",
		"com.ibm.oti.awt.Verbose", "TRUE", "com.ibm.oti.awt.DebugGraphics", "yes",
		"com.ibm.oti.awt.ProblemWorkarounds", "first,second",
		"java.protocol.handler.pkgs", "my.handlers");
	assertEquals("Linux", call(util, "getOSName"));
	assertEquals(72, call(util, "getFontDPI"));
	assertEquals(12, call(util, "getDefaultFontSize"));
	assertEquals(true, call(util, "isVerbose"));
	assertEquals(false, call(util, "isDebugGraphics"));
	assertEquals(true, call(util, "mustColorsBeDisposed"));
	assertEquals(true, call(util, "useWorkaroundForProblem", "second"));
	assertEquals(false, call(util, "useWorkaroundForProblem", "third"));
	assertEquals("my.handlers|com.ibm.oti.awt", System.getProperty("java.protocol.handler.pkgs"));
	assertEquals("java.awt.BBToolkit", System.getProperty("awt.toolkit"));

	util = load("com.ibm.oti.awt.GUI", "QNX", "com.ibm.oti.awt.DefaultFontSize", "14",
		"com.ibm.oti.awt.DebugGraphicsGUI", "true", "com.ibm.oti.awt.AlphaChannel", "false",
		"com.ibm.oti.awt.StartAppletsSynchronously", "no", "com.ibm.oti.awt.PocketPCWindowBehavior", "0",
		"com.ibm.oti.awt.PocketPCOK", "true", "com.ibm.oti.awt.ShowSecondaryWindows", "false");
	assertEquals("QNX", call(util, "getOSName"));
	assertEquals(96, call(util, "getFontDPI"));
	assertEquals(14, call(util, "getDefaultFontSize"));
	assertEquals(true, call(util, "isDebugGraphicsGUI"));
	assertEquals(false, call(util, "canShowSecondaryWindows"));
	assertEquals(false, call(util, "usePocketPCWindowBehavior"));
	assertFalse(util.getField("gAlphaChannelSupport").getBoolean(null));
	assertFalse(util.getField("gStartAppletsSynchronously").getBoolean(null));
	assertTrue(util.getField("gPocketPCOK").getBoolean(null));
	// The first load already appended com.ibm.oti.awt, and properties are restored only after the
	// test, so this checks that a second load adds nothing more.
	assertEquals("my.handlers|com.ibm.oti.awt", System.getProperty("java.protocol.handler.pkgs"));

	util = load("com.ibm.oti.awt.GUI", "Windows CE", "com.ibm.oti.awt.FontDPI", "100");
	assertEquals("Windows", call(util, "getOSName"));
	assertEquals(100, call(util, "getFontDPI"));
	assertEquals(false, call(util, "mustColorsBeDisposed"));
	// isWinCE is expected to follow os.name at each call rather than GUI: false first, then true
	// for the lower-case "windows ce 5".
	assertEquals(false, call(util, "isWinCE"));
	System.setProperty("os.name", "windows ce 5");
	assertEquals(true, call(util, "isWinCE"));

	// An unknown GUI is expected to make Util's initialisation throw AWTError, which, being an
	// Error, reaches the caller unwrapped.
	try {
		load("com.ibm.oti.awt.GUI", "Solaris");
		fail();
	} catch (AWTError e) {
	}
}

@Test
public void imageDataAccounting() throws Exception {
	// Limit 1000, finalization at 300. 200 plus 99 is 299 with no message, and one more makes 300
	// and prints it. Disposing b twice subtracts once, leaving 201, so 798 makes 999. Adding 1
	// would reach 1000 and throws without counting. Disposing b and adding 798 again then
	// succeeds.
	Class util = load("com.ibm.oti.awt.MaxImageDataSize", "1000",
		"com.ibm.oti.awt.MaxImageDataSizeForcingFinalization", "300", "com.ibm.oti.awt.Verbose", "true");
	Display display = Display.getDefault();
	Image a = new Image(display, 1, 1), b = new Image(display, 1, 1), c = new Image(display, 1, 1);
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	System.setOut(new PrintStream(printed, true));
	try {
		call(util, "imageAllocated", a, Integer.valueOf(200));
		call(util, "imageAllocated", b, Integer.valueOf(99));
		assertFalse(printed.toString().contains("running finalization"));
		call(util, "imageAllocated", c, Integer.valueOf(1));
		assertTrue(printed.toString().contains("running finalization"));
		call(util, "imageDisposed", b);
		call(util, "imageDisposed", b);
		call(util, "imageAllocated", b, Integer.valueOf(798));
		try {
			call(util, "imageAllocated", b, Integer.valueOf(1));
			fail();
		} catch (OutOfMemoryError e) {
		}
		call(util, "imageDisposed", b);
		call(util, "imageAllocated", b, Integer.valueOf(798));
	} finally {
		// Output and images are restored and disposed even when an assertion fails.
		System.setOut(out);
		a.dispose();
		b.dispose();
		c.dispose();
	}
}

@Test
public void displayAndLabel() throws Exception {
	Display display = Util.getDisplay();
	assertTrue(Util.isValidSWTThread());
	final boolean[] other = new boolean[1];
	Thread thread = new Thread() {
		public void run() {
			other[0] = Util.isValidSWTThread();
		}
	};
	thread.start();
	thread.join();
	assertFalse(other[0]);
	Shell shell = new Shell(display);
	try {
		// The cast to SWT's Label expects the Label kind that getLabel makes, not a CLabel.
		ILabel label = Util.getLabel(shell, SWT.NONE);
		((Label) label).setText("status");
		assertEquals("status", ((Label) label).getText());
		assertEquals(shell, ((Label) label).getParent());
	} finally {
		shell.dispose();
	}
}
}
