import java.applet.Applet;
import java.awt.Graphics;

/**
 * Example applet: draws its "message" parameter and reports on the status line.
 */
public class HelloApplet extends Applet {
	public void paint(Graphics g) {
		String message = getParameter("message");
		g.drawString(message == null ? "No message parameter" : message, 10, 20);
		showStatus("HelloApplet painted in " + getWidth() + "x" + getHeight());
	}
}
