/*
 * Stand-in for the BBImage of the library's own SWT-based AWT, which is absent: an
 * image read from a URL, which it hands on as an SWT image.
 */
package java.awt;

import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class BBImage extends Image {

    URL url;

    BBImage (URL url) {
        this.url = url;
    }

    org.eclipse.swt.graphics.Image getSWTImage () {
        try {
            InputStream in = url.openStream ();
            try {
                return new org.eclipse.swt.graphics.Image (BBToolkit.getSwtDisplay (), in);
            } finally {
                in.close ();
            }
        } catch (IOException e) {
            throw new AWTError (e.toString ());
        }
    }

    public int getWidth (ImageObserver observer) {
        return -1;
    }

    public int getHeight (ImageObserver observer) {
        return -1;
    }

    public ImageProducer getSource () {
        return null;
    }

    public Graphics getGraphics () {
        return null;
    }

    public Object getProperty (String name, ImageObserver observer) {
        return null;
    }
}
