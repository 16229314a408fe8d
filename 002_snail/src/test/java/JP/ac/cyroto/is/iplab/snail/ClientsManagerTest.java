/*
 * Checks that ClientsManager opens one control connection for each seat listed in
 * SnailServer.idtable and relays lines typed into chatinput over it. setUp points the static
 * SNAIL_CONTROL_PORT at a loopback listener, connects a pen to that listener, and stores the
 * accepted end as seat 2. The same listener then accepts the manager's control connection, so each
 * test plays the control peer. Helpers read and type on the event thread through invokeAndWait.
 * tearDown restores the port.
 */
package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClientsManagerTest {
	ServerSocket control;
	Socket pen;
	ClientsManager cm;
	/**
	 * Holds the static port's first value so tearDown can put it back after setUp overwrites it.
	 */
	int port = ClientControlSocket.SNAIL_CONTROL_PORT;

	/** Seat 2 holds a pen connected from loopback; the control port is a free loopback port. */
	@Before
	public void setUp() throws Exception {
		// sprop is set before the SnailServer constructor runs. The server is disposed at once,
		// and the test keeps using SnailServer's static fields.
		SnailServer.sprop = new SnailProperties(null);
		new SnailServer().dispose();
		control = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ClientControlSocket.SNAIL_CONTROL_PORT = control.getLocalPort();
		// The pen's connection is queued before any manager exists, so this first accept returns
		// the pen and not a control connection.
		pen = new Socket(InetAddress.getLoopbackAddress(), control.getLocalPort());
		SnailServer.idtable[2] = new SnailThread(control.accept());
	}

	@After
	public void tearDown() throws Exception {
		ClientControlSocket.SNAIL_CONTROL_PORT = port;
		// cm stays null when a test fails before constructing the manager.
		if (cm != null) cm.dispose();
		pen.close();
		control.close();
	}

	static String shown(final ClientsManager cm, final int sid) throws Exception {
		// A one-element array lets the anonymous Runnable hand the text back, since it cannot
		// assign a local.
		final String[] text = new String[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				text[0] = ((JTextArea) cm.areas.get(Integer.valueOf(sid))).getText();
			}
		});
		return text[0];
	}

	static void waitShown(ClientsManager cm, int sid, String text) throws Exception {
		// Polls at most 500 times, 10 ms apart, about 5 s in all. The assert after the loop
		// reports the last text on a timeout.
		for (int i = 0; i < 500 && !shown(cm, sid).equals(text); i++) Thread.sleep(10);
		assertEquals(text, shown(cm, sid));
	}

	static void type(final ClientsManager cm, final String line) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cm.chatinput.setText(line);
				// postActionEvent fires chatinput's action listeners as pressing Enter would.
				cm.chatinput.postActionEvent();
			}
		});
	}

	/** A typed command reaches the seat's control peer, its reply shows under the seat but a "--" line does not; "exit" ends the channel. */
	@Test
	public void commandAndReplyPerSeat() throws Exception {
		cm = new ClientsManager();
		cm.setVisible(true);
		Socket peer = control.accept();
		peer.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
		PrintWriter out = new PrintWriter(peer.getOutputStream(), true);
		try {
			// Two items here against one in noControlPeer: seat 2 is offered only once its control
			// connection succeeds.
			assertEquals(2, cm.target.getItemCount());
			type(cm, "volume 3");
			assertEquals("volume 3", in.readLine());
			out.println("-- busy");
			out.println("ok volume 3");
			waitShown(cm, 2, "127.0.0.1\n> volume 3\nok volume 3\n");
			type(cm, "exit");
			assertEquals("exit", in.readLine());
			out.println("bye");
			// readLine returns null only when the manager has closed its end after exit.
			assertNull(in.readLine());
			waitShown(cm, 2, "127.0.0.1\n> volume 3\nok volume 3\n> exit\nbye\n");
		} finally {
			peer.close();
		}
	}

	/** With nothing listening on the control port the seat is not offered and says so. */
	@Test
	public void noControlPeer() throws Exception {
		control.close();
		cm = new ClientsManager();
		cm.setVisible(true);
		assertEquals(1, cm.target.getItemCount());
		waitShown(cm, 2, "cannot connect\n");
	}

	/** A control peer that closes its end ends the seat's channel. */
	@Test
	public void peerClosingEndsChannel() throws Exception {
		cm = new ClientsManager();
		control.accept().close();
		// Seat 2 is the only seat, so index 0 is its channel thread.
		ClientControlSocket ccs = (ClientControlSocket) cm.sockets.get(0);
		ccs.join(5000);
		assertFalse(ccs.isAlive());
	}
}
