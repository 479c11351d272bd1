/*
 * Stand-in for the JDK's Toolkit in the JVM of the library's own SWT-based AWT:
 * the default toolkit is the class that the awt.toolkit property names, which
 * com.ibm.oti.awt.Util sets to java.awt.BBToolkit.
 */
package java.awt;

import java.net.URL;

public abstract class Toolkit {

    private static Toolkit toolkit;

    // The JDK's AWT classes call this from their static initialisers; there is nothing to load.
    static void loadLibraries () {
    }

    public static synchronized Toolkit getDefaultToolkit () {
        if (toolkit == null) {
            try {
                toolkit = (Toolkit) Class.forName (System.getProperty ("awt.toolkit")).newInstance ();
            } catch (Exception e) {
                throw new AWTError (e.toString ());
            }
        }
        return toolkit;
    }

    public abstract Image getImage (URL url);
}
