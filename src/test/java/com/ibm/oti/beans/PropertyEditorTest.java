/*
 * Checks the library's java.beans against a test editor: findEditor prefers an editor registered
 * for the type, falls back to the search path, and answers null when neither yields a usable
 * class. The search path is static shared state, so the test that changes it restores the saved
 * array in finally, and editorSearchPath can then expect the default whatever the run order.
 * editorSupport counts the change events that PropertyEditorSupport sends and checks its default
 * answers.
 */
package com.ibm.oti.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Its short name plus "Editor" names the interface java.beans.PropertyEditor. */
class Property {
}

/**
 * Runs with the library's java.beans patched into java.desktop, so findEditor sees
 * the classes of the boot layer.
 */
public class PropertyEditorTest {

public static class NumberEditor extends PropertyEditorSupport {
}

@Test
public void findEditorLookupOrder() {
	String[] saved = PropertyEditorManager.getEditorSearchPath();
	try {
		// The first package holds no IntegerEditor, so lookup must go on to the second package
		// rather than stop at the first miss.
		PropertyEditorManager.setEditorSearchPath(new String[] {"no.such.editors", "com.sun.beans.editors"});
		assertEquals("com.sun.beans.editors.IntegerEditor",
			PropertyEditorManager.findEditor(Integer.class).getClass().getName());
		PropertyEditorManager.registerEditor(Integer.class, NumberEditor.class);
		assertEquals(NumberEditor.class, PropertyEditorManager.findEditor(Integer.class).getClass());
		// Registering null drops the mapping, so lookup returns to the search path.
		PropertyEditorManager.registerEditor(Integer.class, null);
		assertEquals("com.sun.beans.editors.IntegerEditor",
			PropertyEditorManager.findEditor(Integer.class).getClass().getName());
		PropertyEditorManager.setEditorSearchPath(new String[] {"no.such.editors"});
		assertNull(PropertyEditorManager.findEditor(Integer.class));
		PropertyEditorManager.setEditorSearchPath(new String[] {"java.beans"});
		// The class this name leads to is an interface, so it cannot serve as an editor and the
		// result is null.
		assertNull(PropertyEditorManager.findEditor(Property.class));
	} finally {
		PropertyEditorManager.setEditorSearchPath(saved);
	}
}

@Test
public void editorSearchPath() {
	assertArrayEquals(new String[] {"com.ibm.oti.beans.editors"}, PropertyEditorManager.getEditorSearchPath());
	try {
		PropertyEditorManager.setEditorSearchPath(null);
		fail();
	} catch (IllegalArgumentException e) {
	}
}

@Test
public void editorSupport() {
	final List events = new ArrayList();
	PropertyChangeListener listener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			events.add(e.getSource());
		}
	};
	Object bean = new Object();
	PropertyEditor withBean = new PropertyEditorSupport(bean) {};
	withBean.addPropertyChangeListener(listener);
	withBean.setValue("v");
	PropertyEditor plain = new NumberEditor();
	plain.addPropertyChangeListener(listener);
	// Added twice, the listener hears the value 7 twice; with the one event for "v" that makes
	// three, and after both removals setValue(null) adds none.
	plain.addPropertyChangeListener(listener);
	plain.setValue(Integer.valueOf(7));
	plain.removePropertyChangeListener(listener);
	plain.removePropertyChangeListener(listener);
	plain.setValue(null);
	assertEquals(3, events.size());
	// The source is the bean given to the constructor; the plain editor is its own source.
	assertSame(bean, events.get(0));
	assertSame(plain, events.get(1));
	assertEquals("v", withBean.getValue());
	assertEquals("v", withBean.getAsText());
	assertNull(plain.getAsText());
	try {
		withBean.setAsText("text");
		fail();
	} catch (IllegalArgumentException e) {
		assertEquals("text", e.getMessage());
	}
	assertNull(plain.getTags());
	assertNull(plain.getJavaInitializationString());
	assertNull(plain.getCustomEditor());
	assertFalse(plain.supportsCustomEditor());
	assertFalse(plain.isPaintable());
}
}
