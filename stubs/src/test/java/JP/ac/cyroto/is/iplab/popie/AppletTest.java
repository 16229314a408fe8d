package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** PopieMain in its applet form: init from the applet parameters, doPost and getImage. */
public class AppletTest {
	/** Two pages; the first holds a red rectangle at 60,60 (200x120), a blue circle at 320,200 (150) and a text with form characters. */
	static final String DOC = "(BackGround )\n | \n(Page\n"
		+ "(Rectangle x = 0 y = 0 w = 200 h = 120 px = 60 py = 60 cx = 0 cy = 0 z = 100 r = 0 visible = true fill = 255, 0, 0, 255 line = 0, 0, 0, 255)"
		+ "(Circle x = 0 y = 0 w = 150 h = 150 px = 320 py = 200 cx = 0 cy = 0 z = 100 r = 0 visible = true fill = 0, 0, 255, 255 line = 0, 0, 0, 255)"
		+ "(Str str = \u624b\u66f8\u304d\\s1+1\\e2\\s&\\s50%\\stest px = 80 py = 350 cx = 0 cy = 0 z = 100 r = 0 visible = true fill = 255, 255, 255, 255 line = 0, 0, 0, 255)"
		+ "| back = 0)\n(Page | back = 0)\n";
	static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Frame frame;

	@Before public void writeDoc() throws IOException {
		Files.write(tmp.newFile("doc.fma").toPath(), DOC.getBytes("MS932"));
		frame = new Frame();
	}

	@After public void dispose() {
		frame.dispose();
	}

	/** Builds the applet as a host does: hidden in a displayable frame while init() runs. */
	PopieMain start(String... nameValues) throws IOException {
		final Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) params.put(nameValues[i], nameValues[i + 1]);
		final URL base = tmp.getRoot().toURI().toURL();
		PopieMain applet = new PopieMain();
		applet.setStub(new AppletStub() {
			// isActive gives true even before start(), unlike a browser host, where an applet is
			// active only from just before start() until just before stop().
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return params.get(name); }
			// This host gives no applet context and ignores resize requests, where a browser host
			// supplies a context and resizes the applet.
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int w, int h) { }
		});
		applet.setVisible(false);
		frame.removeAll();
		frame.add(applet);
		frame.pack();
		applet.init();
		return applet;
	}

	static boolean on(State menu, int item) {
		return ((StateAdapter) menu).isEnable(item);
	}

	@Test public void initReadsTheParameters() throws IOException {
		PopieMain applet = start("input", "doc.fma", "mode", "read", "menu-size", "120", "dic", "off", "zoom", "200");
		assertEquals(2, applet.fp.getPages().size());
		assertEquals(120, State.SIZE);
		assertFalse(applet.isDicReset());
		// read mode: of the main menu only page is left; the applet's file menu keeps save only
		FlowMenu menu = applet.fp.getMenu();
		assertFalse(on(menu.defaultState, 4));
		assertTrue(on(menu.defaultState, 8));
		assertFalse(on(menu.fileState, 3));
		assertTrue(on(menu.fileState, 4));
		// zoom 200 draws the rectangle (60..260, 60..180) at 120..520, 120..360
		applet.fp.setSize(400, 300);
		BufferedImage screen = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		applet.fp.paint(screen.getGraphics());
		assertEquals(RED, screen.getRGB(300, 200));
		assertFalse(RED == screen.getRGB(100, 100));

		// defaults: write mode, dictionary loaded; menu-size is kept within 20..200
		applet = start("menu-size", "5");
		assertTrue(on(applet.fp.getMenu().defaultState, 4));
		assertTrue(applet.isDicReset());
		assertEquals(20, State.SIZE);
	}

	/** A host may paint the applet before init() has read its parameters. */
	@Test public void paintsBeforeInit() {
		PopieMain applet = new PopieMain();
		frame.add(applet);
		frame.pack();
		applet.fp.setSize(400, 300);
		BufferedImage screen = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		applet.fp.paint(screen.getGraphics());   // no parameters yet: drawn unzoomed
		assertEquals(0xffffffff, screen.getRGB(200, 150));
	}

	@Test public void saveIsPostedAndParsesBack() throws IOException {
		PostReceiver receiver = new PostReceiver(tmp.newFolder("received"), 0);
		try {
			PopieMain applet = start("input", "doc.fma", "output", "saved+1.fma", "action", receiver.getURL().toString(), "dic", "off");
			String reply = applet.doPost();
			assertTrue(reply, reply.startsWith("Saved saved+1.fma"));
			PopieMain back = start("dic", "off");
			back.fp.setPages(new FileInputStream(new File(tmp.getRoot(), "received/saved+1.fma")));
			assertEquals(applet.fp.getSaveString(), back.fp.getSaveString());
			assertTrue(back.fp.getSaveString().contains("\u624b\u66f8\u304d\\s1+1\\e2\\s&\\s50%"));
		} finally {
			receiver.stop();
		}
	}

	@Test public void saveWithoutOutputIsRefused() throws IOException {
		PopieMain applet = start("action", "http://127.0.0.1:1/", "dic", "off");
		assertEquals("File can't be saved.", applet.doPost());
	}

	@Test public void getImageRendersTheDocument() throws IOException {
		PopieMain applet = start("dic", "off");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		applet.getImage(new FileInputStream(new File(tmp.getRoot(), "doc.fma")), 400, 300, 50, "bmp", out);
		byte[] bytes = out.toByteArray();
		assertEquals("BM", new String(bytes, 0, 2, "US-ASCII"));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		assertEquals(400, image.getWidth());
		assertEquals(300, image.getHeight());
		// at scale 50 the rectangle lies at 30..130, 30..90 and the circle's centre at 197,137
		assertEquals(RED, image.getRGB(75, 55));
		assertEquals(BLUE, image.getRGB(197, 137));
	}
}
