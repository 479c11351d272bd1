/*
 * Stand-in for SWT in the JVM of java.awt.Window, whose boot class loader cannot load
 * the real SWT: only the members that Window and its stand-ins use, with the real
 * signatures. No native window is made.
 */
package org.eclipse.swt.graphics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the bytes of the image file it was read from.
 */
public final class Image {
	byte[] data;

	public Image(Device device, InputStream stream) {
		try {
			data = stream.readAllBytes();
		} catch (IOException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}
}
