/*
 * Stand-in for SWT in the JVM of java.awt.Window, whose boot class loader cannot load
 * the real SWT: only the members that Window and its stand-ins use, with the real
 * signatures. No native window is made.
 */
package org.eclipse.swt.widgets;

import java.util.Vector;

/**
 * Keeps its listeners, by event type, and delivers events to them.
 */
public abstract class Widget {
	Display display;
	Object data;
	boolean disposed;
	Vector types = new Vector(), listeners = new Vector();

	Widget(Display display) {
		this.display = display;
	}

	public void addListener(int eventType, Listener listener) {
		types.addElement(Integer.valueOf(eventType));
		listeners.addElement(listener);
	}

	public void notifyListeners(int eventType, Event event) {
		event.type = eventType;
		event.widget = this;
		for (int i = 0; i < listeners.size(); i++)
			if (((Integer) types.elementAt(i)).intValue() == eventType)
				((Listener) listeners.elementAt(i)).handleEvent(event);
	}

	void sendEvent(int eventType) {
		notifyListeners(eventType, new Event());
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void dispose() {
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}
}
