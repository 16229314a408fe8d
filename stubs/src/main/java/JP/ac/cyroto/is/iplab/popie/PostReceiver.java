package JP.ac.cyroto.is.iplab.popie;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web server behind the applet's "action" URL (a server outside this project).
 * PopieMain.doPost posts "file=NAME&data=DOCUMENT" with both parts URL-encoded in MS932, the
 * charset of the program's .fma files; this listens on loopback, decodes the form as a web
 * server does, stores the DOCUMENT bytes as NAME in the folder it is given and replies with one
 * line, which the applet shows.
 * Arguments: folder [port] (port 8080 when not given, 0 takes a free one).
 */
public class PostReceiver {
	private final HttpServer server;

	public PostReceiver(final File folder, int port) throws IOException {
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			// One char a byte, so indexes in the string are indexes in the body.
			String s = new String(body, StandardCharsets.ISO_8859_1);
			int data = s.indexOf("&data=");
			String reply;
			// Any method and path are accepted and only this field order is read, where a web
			// server's form parser takes the fields in any order.
			if (!s.startsWith("file=") || data < 0) {
				reply = "Not saved: the request has no file=...&data=...";
			} else {
				// Decoded as ISO-8859-1, each %XX gives back its byte; the bytes are MS932.
				// Only the last part of the name is used, so the file stays in the folder.
				String name = new File(new String(URLDecoder.decode(s.substring(5, data), StandardCharsets.ISO_8859_1)
					.getBytes(StandardCharsets.ISO_8859_1), "MS932")).getName();
				byte[] doc = URLDecoder.decode(s.substring(data + 6), StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.ISO_8859_1);
				Files.write(new File(folder, name).toPath(), doc);
				reply = "Saved " + name + " (" + doc.length + " bytes).";
			}
			System.out.println(reply);
			byte[] r = (reply + "\n").getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, r.length);
			OutputStream out = exchange.getResponseBody();
			out.write(r);
			out.close();
		});
		server.start();
	}

	/** The URL to give the applet as its "action" parameter. */
	public URL getURL() throws IOException {
		return new URL("http", server.getAddress().getHostString(), server.getAddress().getPort(), "/");
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "received");
		PostReceiver receiver = new PostReceiver(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("receiving at " + receiver.getURL() + " into " + folder.getAbsolutePath());
	}
}
