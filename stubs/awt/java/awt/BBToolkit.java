/*
 * Stand-in for the BBToolkit of the library's own SWT-based AWT, which is absent:
 * it answers the SWT display and makes images from URLs.
 */
package java.awt;

import java.net.URL;

import org.eclipse.swt.widgets.Display;

public class BBToolkit extends Toolkit {

    static Display getSwtDisplay () {
        return Display.getDefault ();
    }

    public Image getImage (URL url) {
        return new BBImage (url);
    }
}
