package JP.ac.cyroto.is.iplab.snail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the control side of the pen client (a device program outside this project).
 * SnailServer's "set" (ClientsManager, ClientControlSocket) connects to port 10008 of each
 * connected client; this listens there on loopback, prints each line it reads and answers
 * each with one line reporting what it received. Each connection (seat) gets its own thread.
 */
public class ControlPeer {
	static final int SNAIL_CONTROL_PORT = 10008;

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(SNAIL_CONTROL_PORT, 50, InetAddress.getLoopbackAddress());
		System.out.println("control stand-in listening on " + server.getLocalSocketAddress());
		for (int n = 1; ; n++) {
			final Socket s = server.accept();
			final int no = n;
			System.out.println(no + ": connected from " + s.getRemoteSocketAddress());
			new Thread() {
				public void run() {
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						PrintWriter out = new PrintWriter(s.getOutputStream(), true);
						String line;
						while ((line = in.readLine()) != null) {
							System.out.println(no + ": " + line);
							out.println("control " + no + " received: " + line);
						}
						s.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					System.out.println(no + ": closed");
				}
			}.start();
		}
	}
}
