package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RedInkTest {
	SnailViewer sv;
	SnailServer server;
	ServerSocket listener;
	/**
	 * Indexed by seat; slot 0 is never used.
	 */
	Socket[] pens = new Socket[3];
	BufferedReader[] in = new BufferedReader[3];

	/** A viewer and a server with the pens of seats 1 and 2 logged in over loopback. */
	@Before
	public void open() throws Exception {
		sv = ViewerFixture.open();
		server = new SnailServer();
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		for (int sid = 1; sid <= 2; sid++) {
			pens[sid] = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
			pens[sid].setSoTimeout(5000);
			// The server thread starts before login so the pen's "login" line gets an answer.
			new SnailThread(listener.accept()).start();
			in[sid] = new BufferedReader(new InputStreamReader(pens[sid].getInputStream()));
			new PrintWriter(pens[sid].getOutputStream(), true).println("login " + sid);
			assertTrue(in[sid].readLine().startsWith("accept"));
		}
	}

	@After
	public void close() throws Exception {
		for (int sid = 1; sid <= 2; sid++) pens[sid].close();
		listener.close();
		SwingUtilities.invokeAndWait(() -> {
			sv.dispose();
			server.dispose();
		});
	}

	/** A drag through the pixel offsets d from the centre of seat sid's panel; returns its canvas points. */
	Point2D[] drag(int sid, double... d) throws Exception {
		Point2D[] pts = new Point2D[d.length / 2];
		for (int i = 0; i < pts.length; i++) pts[i] = ViewerFixture.panel(sv, sid, d[2 * i], d[2 * i + 1]);
		SwingUtilities.invokeAndWait(() -> ViewerFixture.drag(sv.getCanvas(), pts));
		return pts;
	}

	/** The points of the next `red` line the pen of seat sid receives. */
	double[][] red(int sid) throws Exception {
		String line = in[sid].readLine();
		assertTrue(line, line.startsWith("red "));
		// NUL characters are stripped, then tokens are base-36 over 10000: "7ps" = 7·1296 + 25·36
		// + 28 = 10000, so 1.0.
		String[] t = line.substring(4).replace("\0", "").trim().split(" ");
		double[][] p = new double[t.length / 2][];
		for (int i = 0; i < p.length; i++)
			p[i] = new double[] {Integer.parseInt(t[2 * i], 36) / 10000.0, Integer.parseInt(t[2 * i + 1], 36) / 10000.0};
		return p;
	}

	/** The canvas point c on seat sid's red ink layer. */
	double[] onInk(int sid, Point2D c) {
		// Mouse events carry whole pixels, so the canvas point is truncated the same way before
		// mapping.
		Point2D g = sv.getCanvas().getCamera().localToView(new Point2D.Double((int) c.getX(), (int) c.getY()));
		Point2D l = sv.spary[sid].redink.globalToLocal(g);
		return new double[] {l.getX(), l.getY()};
	}

	/** A drag on a panel stays red on it and its fitted curve goes to that seat's pen. */
	@Test
	public void dragOnPanelSendsRedToItsSeat() throws Exception {
		Point2D[] s = drag(2, -40, 0, -30, 8, -20, 12, -10, 14, 0, 12, 10, 8, 20, 0);
		double[][] got = red(2);
		assertEquals(1, sv.spary[2].redink.getChildrenCount());
		assertEquals(1, got.length % 3); // the start, then three points a Bezier segment
		assertArrayEquals(onInk(2, s[0]), got[0]);
		assertArrayEquals(onInk(2, s[s.length - 1]), got[got.length - 1]);

		Point2D[] s1 = drag(1, 0, -30, 10, -20, 20, -10, 30, 0, 40, 10, 50, 20);
		assertArrayEquals(onInk(1, s1[0]), red(1)[0]);
	}

	/** A drag that leaves its panel is dropped and not sent; the next stroke carries only its own points. */
	@Test
	public void dragLeavingPanelIsNotSent() throws Exception {
		// Moves 240 px right, past the panel's edge.
		drag(1, 0, 0, 40, 0, 80, 0, 120, 0, 160, 0, 200, 0, 240, 0);
		assertEquals(0, sv.spary[1].redink.getChildrenCount());
		// The next stroke's first point must be its own start, not a leftover of the dropped drag.
		Point2D[] s = drag(1, 0, -30, 10, -20, 20, -10, 30, 0, 40, 10, 50, 20);
		double[][] got = red(1);
		assertArrayEquals(onInk(1, s[0]), got[0]);
		assertArrayEquals(onInk(1, s[s.length - 1]), got[got.length - 1]);
	}

	/** In a viewer with no server behind it (SnailLogLoader's) red ink stays on the panel. */
	@Test
	public void redInkWithoutServer() throws Exception {
		SnailThread[] idtable = SnailServer.idtable;
		// With idtable null there is no server to send to; restored in finally so later tests
		// still see it.
		SnailServer.idtable = null;
		try {
			drag(1, 0, -30, 10, -20, 20, -10, 30, 0, 40, 10, 50, 20);
		} finally {
			SnailServer.idtable = idtable;
		}
		assertEquals(1, sv.spary[1].redink.getChildrenCount());
	}

	static void assertArrayEquals(double[] want, double[] got) {
		org.junit.Assert.assertArrayEquals(want, got, 1e-3);
	}
}
