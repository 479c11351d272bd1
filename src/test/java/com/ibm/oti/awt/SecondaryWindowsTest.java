/*
 * Checks that with secondary windows turned off, show prints a notice line and leaves the Window
 * hidden. System.out is swapped for a buffer only around show and restored in finally, so a
 * failing show cannot leave output redirected.
 */
package com.ibm.oti.awt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs as WindowTest does, with com.ibm.oti.awt.ShowSecondaryWindows=false.
 */
public class SecondaryWindowsTest {

@Test
public void showOnlyPrints() {
	Window w = new Window(new Frame());
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	System.setOut(new PrintStream(printed, true));
	try {
		w.show();
	} finally {
		System.setOut(out);
	}
	assertTrue(printed.toString().contains("Secondary Windows disabled" + System.lineSeparator()));
	assertFalse(w.isVisible());
}
}
