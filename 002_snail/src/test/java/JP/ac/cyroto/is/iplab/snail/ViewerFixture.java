package JP.ac.cyroto.is.iplab.snail;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.swing.SwingUtilities;

import edu.umd.cs.piccolo.PCanvas;

/** Opens a SnailViewer as the server's "viewer" button does, and drives its canvas with mouse events. */
class ViewerFixture {
	/** A viewer of two seats side by side, seat 1 left of seat 2. */
	static SnailViewer open() throws Exception {
		// A null path gives the default profile, which is then narrowed to two seats in one row.
		SnailProperties p = new SnailProperties(null);
		p.column = 2;
		p.row = 1;
		p.seatlayout = "1 2";
		p.viewsizex = 600;
		p.viewsizey = 500;
		// Set before the viewer is built, since both viewer and server read this static profile.
		SnailServer.sprop = p;
		final SnailViewer[] sv = new SnailViewer[1];
		// The viewer is built on the event thread; the array carries it out of the lambda.
		SwingUtilities.invokeAndWait(() -> sv[0] = new SnailViewer());
		SwingUtilities.invokeAndWait(() -> {}); // initialize() has run
		return sv[0];
	}

	/** The canvas point over the global point (x, y). */
	static Point2D at(PCanvas c, double x, double y) {
		return c.getCamera().viewToLocal(new Point2D.Double(x, y));
	}

	/** The canvas point over the centre of seat sid's panel, moved by (dx, dy) pixels. */
	static Point2D panel(SnailViewer sv, int sid, double dx, double dy) {
		Point2D c = at(sv.getCanvas(), sv.spary[sid].getGlobalFullBounds().getCenterX(),
				sv.spary[sid].getGlobalFullBounds().getCenterY());
		return new Point2D.Double(c.getX() + dx, c.getY() + dy);
	}

	/** Sends a mouse event of the given button (1..3) to the component; call on the event thread. */
	static void mouse(Component c, int id, int button, Point2D p) {
		// A release carries no down mask since the button is up; a drag has a click count of 0.
		int down = button == 1 ? MouseEvent.BUTTON1_DOWN_MASK : button == 2 ? MouseEvent.BUTTON2_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
		int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : down;
		int clicks = id == MouseEvent.MOUSE_DRAGGED ? 0 : 1;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, (int) p.getX(), (int) p.getY(), clicks, false, button));
	}

	/** A left drag through the points, pressed at the first and released at the last. */
	static void drag(Component c, Point2D... pts) {
		mouse(c, MouseEvent.MOUSE_PRESSED, 1, pts[0]);
		for (int i = 1; i < pts.length; i++) mouse(c, MouseEvent.MOUSE_DRAGGED, 1, pts[i]);
		mouse(c, MouseEvent.MOUSE_RELEASED, 1, pts[pts.length - 1]);
	}

	/** A .ssg log in a new temporary folder holding n seat Vectors, ss in the Vector of its seat. */
	static File log(int n, ShortStroke ss) throws Exception {
		// The log is n Vectors written one after another into a gzip object stream, Vector i
		// holding seat i's strokes.
		File dir = Files.createTempDirectory("sslog").toFile(), f = new File(dir, "log.ssg");
		dir.deleteOnExit();
		// deleteOnExit deletes in reverse order of registration, so the file goes first and the
		// folder is empty when it is deleted.
		f.deleteOnExit();
		// Closing the stream writes the gzip trailer; without it the log could not be read to its
		// end.
		try (ObjectOutputStream o = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(f)))) {
			for (int i = 0; i < n; i++) {
				Vector v = new Vector();
				if (ss != null && ss.id == i) v.add(ss);
				o.writeObject(v);
			}
		}
		return f;
	}
}
