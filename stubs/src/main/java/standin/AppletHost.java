// Stand-in for the browser that hosts the console's applets (JDK 17 has no
// applet viewer): it gives an applet its parameters, code base and document
// display, shows it in a frame and drives its life cycle.
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * Usage: AppletHost &lt;applet class&gt;. Applet parameters are system properties;
 * the code base is http://&lt;server&gt;/, server being the system property of that
 * name (localhost by default).
 */
public class AppletHost implements AppletStub, AppletContext {
	protected Applet applet;
	protected URL codeBase;

	public static void main(String[] args) throws Exception {
		start((Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance());
	}

	public static AppletHost start(Applet applet) throws Exception {
		AppletHost host = new AppletHost();
		host.applet = applet;
		host.codeBase = new URL("http://" + System.getProperty("server", "localhost") + "/");
		applet.setStub(host);
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame(applet.getClass().getSimpleName());
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					applet.stop();
					applet.destroy();
				}
			});
			frame.getContentPane().add(applet);
			// The browser stops an applet when its page is left and starts it on return.
			JMenu menu = new JMenu("Applet");
			menu.add("Stop").addActionListener(e -> applet.stop());
			menu.add("Start").addActionListener(e -> applet.start());
			frame.setJMenuBar(new JMenuBar());
			frame.getJMenuBar().add(menu);
			frame.setSize(1024, 768);
			applet.init();
			frame.setVisible(true);
			applet.start();
		});
		return host;
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return System.getProperty(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext
	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument: " + url);
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(url.toURI());
		} catch (Exception e) {
			System.out.println("showDocument: " + e);
		}
	}

	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
	public void showStatus(String status) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
