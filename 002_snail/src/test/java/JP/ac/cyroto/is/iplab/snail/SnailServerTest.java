package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SnailServerTest {
	static SnailServer server;
	static ServerSocket listener;

	@BeforeClass
	public static void startServer() throws Exception {
		// Static state is shared by every test in the JVM, so a default profile is set and the
		// viewer cleared before the server is built.
		SnailServer.sprop = new SnailProperties(null);
		SnailServer.sv = null;
		server = new SnailServer();
		// Port 0 takes a free port on loopback; each Pen accepts its own connection from this
		// listener.
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		listener.close();
		server.dispose();
	}

	/** A pen client whose connection is served by a SnailThread, as SnailServer.mainloop does. */
	static class Pen {
		Socket socket, served;
		PrintWriter out;
		BufferedReader in;

		Pen() throws Exception {
			// The connect completes through the listen backlog, so the accept() right after it
			// returns this pen's connection.
			socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
			// A 5 s read timeout makes a missing reply fail the test instead of hanging it.
			socket.setSoTimeout(5000);
			new SnailThread(served = listener.accept()).start();
			// Autoflush sends each println at once, before send() waits for the reply.
			out = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		}

		String send(String line) throws Exception {
			out.println(line);
			return in.readLine();
		}
	}

	/**
	 * Polls at most 500 times 10 ms, 5 s in all, for the serving thread to log n strokes, then
	 * requires exactly n.
	 */
	static void waitForStrokes(int seat, int n) throws InterruptedException {
		for (int i = 0; i < 500 && SnailServer.logvector[seat].size() < n; i++) Thread.sleep(10);
		assertEquals(n, SnailServer.logvector[seat].size());
	}

	/** A pen logs in to a seat and its base-36 stroke line is logged for that seat. */
	@Test
	public void penStrokeLandsInSeatLog() throws Exception {
		Pen pen = new Pen();
		try {
			assertTrue(pen.send("login 4").startsWith("accept"));
			// In base 36 this is 10 11 12 13, read as x y pairs: points (10, 11) and (12, 13).
			pen.out.println("a b c d");
			waitForStrokes(4, 1);
			ShortStroke ss = (ShortStroke) SnailServer.logvector[4].get(0);
			assertEquals(4, ss.id);
			assertArrayEquals(new short[] {10, 12}, ss.sx);
			assertArrayEquals(new short[] {11, 13}, ss.sy);
		} finally {
			pen.socket.close();
		}
	}

	/**
	 * A taken seat is refused without its passkey and handed over with it, the key staying on the seat;
	 * a seat past the layout is refused; the replaced pen's connection is closed when it leaves.
	 */
	@Test
	public void loginRules() throws Exception {
		Pen first = new Pen(), thief = new Pen(), owner = new Pen(), stray = new Pen(), late = new Pen();
		try {
			assertTrue(first.send("login 5 77").startsWith("accept"));
			SnailThread holder = SnailServer.idtable[5];

			assertTrue(thief.send("login 5 12").startsWith("occupied"));
			// After refusing, the server closes the thief's connection, so the next read gives end
			// of stream.
			assertNull(thief.in.readLine());
			assertSame(holder, SnailServer.idtable[5]);

			assertTrue(owner.send("login 5 77").startsWith("accept"));
			assertNotSame(holder, SnailServer.idtable[5]);
			// The pen that was replaced is left with id 0.
			assertEquals(0, holder.id);
			owner.out.println("1 2 3 4");
			waitForStrokes(5, 1);
			// No passkey is given, so the seat held by the owner is refused.
			assertTrue(late.send("login 5").startsWith("occupied"));
			first.socket.close();
			for (int i = 0; i < 500 && !first.served.isClosed(); i++) Thread.sleep(10);
			assertTrue(first.served.isClosed());

			// The default profile has 6 columns by 5 rows, 30 seats, so seat 31 gets its
			// connection closed with no reply.
			assertNull(stray.send("login 31"));
		} finally {
			first.socket.close();
			thief.socket.close();
			owner.socket.close();
			stray.socket.close();
			late.socket.close();
		}
	}

	/** A stroke line with an unpaired coordinate is not logged; the server drops the pen and frees its seat. */
	@Test
	public void unpairedStrokeLineIsRejected() throws Exception {
		Pen pen = new Pen();
		try {
			assertTrue(pen.send("login 6").startsWith("accept"));
			// Three coordinates cannot be paired into points.
			assertNull(pen.send("a b c"));
			assertEquals(0, SnailServer.logvector[6].size());
			assertNull(SnailServer.idtable[6]);
		} finally {
			pen.socket.close();
		}
	}

	/** A seat-map popup command goes to the pen of the seat hovered, and to no one from a cell without a seat. */
	@Test
	public void popupCommandGoesToHoveredSeat() throws Exception {
		Pen pen = new Pen();
		try {
			assertTrue(pen.send("login 7").startsWith("accept"));
			ControlPanel cp = new ControlPanel();
			cp.map[0][0] = -1; // the front left cell (seat 1) left without a seat
			// (24, 53) is seat 7's cell and (24, 19) the seatless one; a command sent from the
			// seatless cell would be read before the third.
			popup(cp, 24, 53, "sound_wrong");
			popup(cp, 24, 19, "sound_wrong");
			popup(cp, 24, 53, "sound_correct");
			// Each command reaches the pen as one line ending in a NUL character.
			assertEquals("sound_wrong\0", pen.in.readLine());
			assertEquals("sound_correct\0", pen.in.readLine());
		} finally {
			pen.socket.close();
		}
	}

	/** Moves the pointer to (x, y) on the seat map and runs its popup item cmd. */
	static void popup(ControlPanel cp, int x, int y, String cmd) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The move comes first so the popup's items act on the seat under the pointer.
			cp.dispatchEvent(new MouseEvent(cp, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			for (Component c : cp.popup.getComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(cmd)) ((JMenuItem) c).doClick(0);
		});
	}
}
