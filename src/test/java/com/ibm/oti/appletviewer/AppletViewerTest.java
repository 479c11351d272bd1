/*
 * Tests the applet viewer end to end. Each test compiles a Probe applet into folders of a
 * temporary directory, writes page.html naming it, and runs AppletViewer or Driver in a child java
 * process. It then checks the child's merged output and exit code. Probe prints a line for each
 * life-cycle call and for what its context answers, tagged with its ID parameter, so the order and
 * content of the printed lines show what the viewer did.
 */
package com.ibm.oti.appletviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the viewer as a user does, in a JVM of its own with its classes on the boot
 * class path, on pages and applets made here.
 */
public class AppletViewerTest {

@Rule
public TemporaryFolder tmp = new TemporaryFolder();

/**
 * start prints isActive and the restored field, then a context line: whether getApplet finds
 * "First", whether "first" is not found, how many applets are listed, and whether an image comes
 * back. none.wav is never written, so the context line appears only if getting and playing that
 * clip throws nothing. The null row of getParameterInfo is one that appletMenu expects the info
 * text to leave out.
 */
static final String PROBE =
	"import java.applet.*; import java.net.URL; import java.util.Enumeration;\n"
	+ "public class Probe extends Applet {\n"
	+ " public String restored;\n"
	+ " String id() { return getParameter(\"ID\"); }\n"
	+ " public void init() { System.out.println(\"init \" + id() + \" greeting=\" + getParameter(\"greeting\")); }\n"
	+ " public void start() {\n"
	+ "  System.out.println(\"start \" + id() + \" active=\" + isActive() + \" restored=\" + restored);\n"
	+ "  AppletContext c = getAppletContext(); int n = 0;\n"
	+ "  for (Enumeration e = c.getApplets(); e.hasMoreElements(); e.nextElement()) n++;\n"
	+ "  try {\n"
	+ "   c.getAudioClip(new URL(getCodeBase(), \"none.wav\")).play();\n"
	+ "   System.out.println(\"context \" + id() + \" \" + (c.getApplet(\"First\") != null) + \" \" + (c.getApplet(\"first\") == null)\n"
	+ "    + \" \" + n + \" \" + (c.getImage(new URL(getDocumentBase(), \"pic.gif\")) != null));\n"
	+ "  } catch (Exception e) { e.printStackTrace(); }\n"
	+ " }\n"
	+ " public void stop() { System.out.println(\"stop \" + id()); showStatus(\"stopped \" + id()); }\n"
	+ " public void destroy() { System.out.println(\"destroy \" + id()); }\n"
	+ " public String getAppletInfo() { return \"Probe applet\"; }\n"
	+ " public String[][] getParameterInfo() { return new String[][] {{\"id\", \"string\", \"name\"}, null, {\"greeting\", \"string\"}}; }\n"
	+ "}\n";

/**
 * The first tag mixes both quote kinds and names its PARAM Greeting, which Probe reads back as
 * greeting because the stub lowers parameter names. The second tag has bare values, CODEBASE sub,
 * a WIDTH that is not a number and no HEIGHT, for which framesParametersAndOrder expects a 400x400
 * applet.
 */
static final String TWO_APPLETS =
	"<html><body><applet code=\"Probe.class\" name=\"First\" width=120 height=90>\n"
	+ "<param name=\"id\" value=\"p1\"><PARAM NAME='Greeting' VALUE='hello world'></applet>\n"
	+ "text <APPLET CODE=Probe CODEBASE=\"sub\" NAME=Second WIDTH=wide><param name=id value=p2></APPLET>";

/**
 * Holds the exit value of the child from the latest run call, so it is meaningful only after run.
 */
int exitCode;

/**
 * Compiles PROBE into dir below the temporary root and answers the class file; the source goes to
 * a new folder of its own, so the output folders hold only Probe.class.
 */
File probe(String dir) throws Exception {
	File out = new File(tmp.getRoot(), dir);
	out.mkdirs();
	File source = new File(tmp.newFolder(), "Probe.java");
	Files.write(source.toPath(), PROBE.getBytes());
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
		"-nowarn", "-d", out.getPath(), source.getPath()));
	return new File(out, "Probe.class");
}

/**
 * Always writes page.html in the root, so a later call replaces the page and a relative CODEBASE
 * resolves against the root.
 */
File page(String html) throws Exception {
	File page = new File(tmp.getRoot(), "page.html");
	Files.write(page.toPath(), html.getBytes());
	return page;
}

/**
 * Writes the page of TWO_APPLETS beside its applets; answers its path.
 */
String twoApplets() throws Exception {
	probe(".");
	probe("sub");
	return page(TWO_APPLETS).getPath();
}

static String path(Class c) throws Exception {
	return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
}

/**
 * Runs main with the arguments in the temporary folder; answers what it printed.
 */
String run(Class main, String... args) throws Exception {
	// The child uses this JVM's java, and java.security.manager=allow lets the viewer install a
	// security manager on JDKs that otherwise refuse it. The viewer's and Driver's classes are
	// appended to the boot class path.
	List command = new ArrayList(Arrays.asList(new String[] {
		System.getProperty("java.home") + "/bin/java", "-Djava.security.manager=allow",
		"-Xbootclasspath/a:" + path(AppletViewer.class) + File.pathSeparator + path(Driver.class),
		main.getName()}));
	command.addAll(Arrays.asList(args));
	// Working in the temporary root lets tests pass bare names such as page.html, and merging
	// stderr puts stack traces into the checked text.
	Process p = new ProcessBuilder(command).directory(tmp.getRoot()).redirectErrorStream(true).start();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	InputStream in = p.getInputStream();
	byte[] buf = new byte[4096];
	// The output is drained to its end before waiting, so the child never blocks on a full pipe.
	for (int n; (n = in.read(buf)) > 0; )
		out.write(buf, 0, n);
	assertTrue(p.waitFor(60, TimeUnit.SECONDS));
	exitCode = p.exitValue();
	return out.toString();
}

/**
 * Limit -1 keeps trailing empty pieces, so the piece count minus one is the number of matches:
 * "stop p1 x stop p1" splits into "", " x " and "", giving 2; line is read as a regular
 * expression.
 */
static int count(String text, String line) {
	return text.split(line, -1).length - 1;
}

@Test
public void usageAndFilePath() throws Exception {
	assertTrue(run(AppletViewer.class).contains("Usage: appletviewer <document URL>"));
	assertTrue(run(AppletViewer.class, "a", "b").contains("Usage: appletviewer <document URL>"));
	probe(".");
	page("<applet code=Probe><param name=id value=p1></applet>");
	assertTrue(run(Driver.class, "page.html").contains("start p1 active=true"));
}

@Test
public void framesParametersAndOrder() throws Exception {
	String out = run(Driver.class, twoApplets(), "frames");
	// restored is null because this Probe was made from its class, not read from an OBJECT
	// resource.
	assertTrue(out, out.indexOf("init p1 greeting=hello world") < out.indexOf("start p1 active=true restored=null"));
	assertTrue(out, out.contains("init p2 greeting=null"));
	assertTrue(out, out.contains("frame IBM AppletViewer - First | Applet displayed. | 120x90"));
	assertTrue(out, out.contains("frame IBM AppletViewer - Second | Applet displayed. | 400x400"));
}

@Test
public void codeBaseArchiveAndObject() throws Exception {
	File abs = probe("abs").getParentFile();
	File jarDir = tmp.newFolder("arch");
	// The arch folder holds only probe.jar and none.jar does not exist, so p2 can start only from
	// the second ARCHIVE entry, which the stub trims of the space after the comma.
	JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(jarDir, "probe.jar")));
	jar.putNextEntry(new JarEntry("Probe.class"));
	jar.write(Files.readAllBytes(probe("tmpjar").toPath()));
	jar.close();
	File serDir = probe("ser").getParentFile();
	URLClassLoader loader = new URLClassLoader(new URL[] {serDir.toURI().toURL()});
	Object applet = loader.loadClass("Probe").newInstance();
	applet.getClass().getField("restored").set(applet, "yes");
	ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(serDir, "probe.ser")));
	out.writeObject(applet);
	out.close();
	String printed = run(Driver.class, page(
		"<applet code=Probe codebase='" + abs.toURI() + "'><param name=id value=p1></applet>"
		+ "<applet code=Probe codebase=arch archive='none.jar, probe.jar'><param name=id value=p2></applet>"
		+ "<applet object=probe.ser codebase=ser><param name=id value=p3></applet>").getPath());
	assertTrue(printed, printed.contains("start p1 active=true"));
	assertTrue(printed, printed.contains("start p2 active=true"));
	assertTrue(printed, printed.contains("start p3 active=true restored=yes"));
	// The deserialized applet is expected to start without a call to init.
	assertFalse(printed, printed.contains("init p3"));
}

@Test
public void loadProblems() throws Exception {
	String out = run(AppletViewer.class, page("<html><p>no applets</p></html>").getPath());
	assertTrue(out, out.contains("No <applet> tags found in HTML file."));
	assertEquals(255, exitCode);
	out = run(AppletViewer.class, new File(tmp.getRoot(), "missing.html").getPath());
	assertTrue(out, out.contains("Error reading HTML file."));
	assertEquals(255, exitCode);
	probe(".");
	// The second tag names a class found nowhere, so its frame, titled without a name, reports the
	// failure while p1 still starts.
	out = run(Driver.class, page("<applet code=Probe><param name=id value=p1></applet><applet code=Missing></applet>").getPath(), "frames");
	assertTrue(out, out.contains("frame IBM AppletViewer | Applet failed to load."));
	assertTrue(out, out.contains("start p1 active=true"));
}

@Test
public void appletContext() throws Exception {
	String out = run(Driver.class, twoApplets(), "menu:1:Stop", "frames");
	assertTrue(out, out.contains("context p1 true true 2 true"));
	assertTrue(out, out.contains("frame IBM AppletViewer - First | stopped p2"));
	assertTrue(out, out.contains("frame IBM AppletViewer - Second | stopped p2"));
}

@Test
public void appletMenu() throws Exception {
	File saved = new File(tmp.getRoot(), "saved.ser");
	// Over these actions the test expects two starts and two stops of p1 in all. The first
	// Serialize saves to saved.ser, and the cancelled second one writes no Applet.ser. Exit is
	// expected to leave one frame visible.
	String out = run(Driver.class, twoApplets(), "menu:0:Start", "menu:0:Stop", "menu:0:Stop",
		"menu:0:Start", "menu:0:Serialize to File...", "save:" + saved, "menu:0:Serialize to File...", "save:",
		"menu:0:Applet and Parameter Info...", "info", "windows", "menu:0:Exit", "windows");
	assertEquals(out, 2, count(out, "start p1"));
	assertEquals(out, 2, count(out, "stop p1"));
	assertTrue(out, out.indexOf("stop p1") < out.indexOf("destroy p1"));
	assertTrue(saved.length() > 0);
	assertFalse(new File(tmp.getRoot(), "Applet.ser").exists());
	assertTrue(out, out.contains("info Probe applet\n\nid - string - name\ngreeting - string\n"));
	assertTrue(out, out.indexOf("windows 2") < out.indexOf("windows 1"));
}

@Test
public void closingFrames() throws Exception {
	// Once the first frame is closed, the other one becomes index 0. Closing it is expected to end
	// the child with exit code 0, before Driver's own exit with 3.
	String out = run(Driver.class, twoApplets(), "close:0", "windows", "close:0");
	assertTrue(out, out.indexOf("stop p1") < out.indexOf("destroy p1"));
	assertTrue(out, out.contains("windows 1"));
	assertTrue(out, out.indexOf("stop p2") < out.indexOf("destroy p2"));
	assertEquals(out, 0, exitCode);
}

@Test
public void messageBeforeFrames() throws Exception {
	probe(".");
	// The first tag's CODEBASE nosuch:x is expected to bring up a message that counts as a window
	// until OK closes it, while p2 still starts.
	String out = run(Driver.class, page("<applet code=Probe codebase='nosuch:x'></applet>"
		+ "<applet code=Probe><param name=id value=p2></applet>").getPath(), "windows", "ok", "windows");
	assertTrue(out, out.contains("windows 2\nmessage Invalid <applet> tag found, applet not loaded.\nwindows 1"));
	assertTrue(out, out.contains("start p2 active=true"));
}
}
