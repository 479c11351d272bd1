package com.ibm.oti.appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The stub of one APPLET tag: it holds the tag's attributes and parameters,
 * loads the applet and answers the applet's questions about its environment.
 */
public class ViewerAppletStub implements AppletStub {

protected AppletContext appletContext;
protected URL documentBase;
protected URL codeBase;
protected String name;
protected String code;
protected String archive;
protected String object;
protected ViewerFrame frame;
protected Applet applet;
protected boolean active = false;
protected boolean deserialized = false;
// PARAM values by lower-case name, since HTML names ignore case
protected Hashtable parms = new Hashtable();

public void setAppletContext(AppletContext context) {
	appletContext = context;
}

public AppletContext getAppletContext() {
	return appletContext;
}

public void setDocumentBase(URL url) {
	documentBase = url;
}

public URL getDocumentBase() {
	return documentBase;
}

public void setCodeBase(URL url) {
	codeBase = url;
}

public URL getCodeBase() {
	return codeBase;
}

public void setName(String name) {
	this.name = name;
}

public String getName() {
	return name;
}

public void setFrame(ViewerFrame frame) {
	this.frame = frame;
}

public ViewerFrame getFrame() {
	return frame;
}

public void setCode(String code) {
	this.code = code;
}

public void setArchive(String archive) {
	this.archive = archive;
}

public void setObject(String object) {
	this.object = object;
}

public void addParm(String name, String value) {
	parms.put(name.toLowerCase(), value);
}

public String getParameter(String name) {
	return (String) parms.get(name.toLowerCase());
}

public void setActive(boolean active) {
	this.active = active;
}

public boolean isActive() {
	return active;
}

public void appletResize(int width, int height) {
	frame.resizeApplet(width, height);
}

public Applet getApplet() {
	return applet;
}

/**
 * True when the applet was read from its OBJECT resource, which already holds
 * an initialized applet.
 */
public boolean wasDeserialized() {
	return deserialized;
}

/**
 * Loads the applet from the code base and the ARCHIVE jars: the CODE class is
 * instantiated, or with OBJECT the serialized applet is read. The applet gets
 * this stub.
 */
public void loadApplet() throws Exception {
	Vector urls = new Vector();
	urls.addElement(codeBase);
	if (archive != null) {
		StringTokenizer tok = new StringTokenizer(archive, ",");
		while (tok.hasMoreTokens())
			urls.addElement(new URL(codeBase, tok.nextToken().trim()));
	}
	URL[] path = new URL[urls.size()];
	urls.copyInto(path);
	final ClassLoader loader = new URLClassLoader(path);
	if (object != null) {
		InputStream in = loader.getResourceAsStream(object);
		if (in == null)
			throw new IOException("Serialized applet not found: " + object);
		ObjectInputStream oin = new ObjectInputStream(in) {
			protected Class resolveClass(ObjectStreamClass desc)
				throws IOException, ClassNotFoundException
			{
				return Class.forName(desc.getName(), false, loader);
			}
		};
		applet = (Applet) oin.readObject();
		oin.close();
		deserialized = true;
	} else {
		String className = code;
		if (className.endsWith(".class"))
			className = className.substring(0, className.length() - 6);
		className = className.replace('/', '.');
		applet = (Applet) loader.loadClass(className).newInstance();
	}
	applet.setStub(this);
}
}
