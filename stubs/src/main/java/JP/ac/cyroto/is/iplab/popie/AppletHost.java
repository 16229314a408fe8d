package JP.ac.cyroto.is.iplab.popie;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web page's applet host (Java 17 has no applet viewer): does the host's part
 * for PopieMain and no more. It builds PopieMain(), serves the applet parameters (input,
 * output, action, mode, menu-size, font-size, dic, zoom) through an AppletStub whose document
 * and code base are the working folder, and, as a browser does, runs init() while the applet
 * sits hidden in its shown Frame, then shows and starts it.
 * Arguments: name=value pairs, e.g. input=drawing.fma output=drawing.fma action=http://127.0.0.1:8080/
 */
public class AppletHost implements AppletStub {
	private final Map<String, String> params;
	private final URL base;

	public AppletHost(Map<String, String> params, URL base) {
		this.params = params;
		this.base = base;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	/**
	 * Null here, where a browser's applet host gives a context; applet code calling through
	 * getAppletContext() would fail.
	 */
	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public static void main(String[] args) throws MalformedURLException {
		Map<String, String> params = new HashMap<String, String>();
		for (String a : args) {
			int i = a.indexOf('=');
			params.put(a.substring(0, i), a.substring(i + 1));
		}
		final PopieMain applet = new PopieMain();
		applet.setStub(new AppletHost(params, new File("").getAbsoluteFile().toURI().toURL()));
		final Frame frame = new Frame("PopieMain applet");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		applet.setVisible(false);
		frame.add(applet, "Center");
		frame.setSize(800, 600);
		frame.setVisible(true);
		applet.init();
		applet.setVisible(true);
		frame.validate();
		applet.start();
	}
}
