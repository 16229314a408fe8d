package JP.ac.cyroto.is.iplab.snail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** A profile, an answer sheet painted for the test, and the file chooser and drops made as a user would. */
class BookFixture {
	/** Two seats side by side, ink at scale 1, for both the editor and the server. */
	static void profile() {
		// A null file keeps the defaults, which the lines below then override.
		SnailProperties p = new SnailProperties(null);
		p.column = 2;
		p.row = 1;
		// Only seats 1 and 2 exist, so a login to seat 3 falls outside the profile.
		p.seatlayout = "1 2";
		p.viewsizex = 600;
		p.viewsizey = 500;
		// The editor and the server share this one object.
		BookEditor.sprop = p;
		SnailServer.sprop = p;
	}

	/**
	 * A 300x424 white sheet (a page shows it at twice that size) with red 30x20 box outlines:
	 * rows[r] boxes in row r, box i of row r at (40+60i, 50+50r).
	 */
	static File sheet(File dir, String name, int... rows) throws Exception {
		BufferedImage img = new BufferedImage(300, 424, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 300, 424);
		g.setColor(Color.black);
		g.drawString("Q", 10, 60);
		g.setColor(Color.red);
		for (int r = 0; r < rows.length; r++)
			for (int i = 0; i < rows[r]; i++) g.drawRect(40 + 60 * i, 50 + 50 * r, 30, 20);
		g.dispose();
		File f = new File(dir, name);
		ImageIO.write(img, "png", f);
		return f;
	}

	/** Page coordinates of the centre of box i of row r. */
	static int cx(int i) { return 2 * (40 + 60 * i + 15); }
	static int cy(int r) { return 2 * (50 + 50 * r + 10); }

	/** A pen line (base-36 x y pairs) across the centre of box i of row r. */
	static String tick(int i, int r) {
		// tick(0, 0) goes from (105, 115) to (115, 125), sent as "2x 37 37 3h".
		return b36(cx(i) - 5) + " " + b36(cy(r) - 5) + " " + b36(cx(i) + 5) + " " + b36(cy(r) + 5);
	}

	static String b36(int v) { return Integer.toString(v, 36); }

	/** Runs action on the event thread and answers the file chooser it opens with f. */
	static void choose(Runnable action, File f) throws Exception {
		SwingUtilities.invokeLater(action);
		JFileChooser fc = null;
		// The loop polls up to 500 times at 10 ms, about 5 s, for a showing window that holds a
		// chooser.
		for (int i = 0; i < 500 && fc == null; i++) {
			Thread.sleep(10);
			for (Window w : Window.getWindows())
				if (w.isShowing() && fc == null) fc = find(w);
		}
		final JFileChooser chooser = fc;
		// The modal chooser runs its own event loop, so this task runs while the action is still
		// waiting on the dialog.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> {}); // the action has finished
	}

	static JFileChooser find(Component c) {
		if (c instanceof JFileChooser) return (JFileChooser) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				JFileChooser fc = find(k);
				if (fc != null) return fc;
			}
		return null;
	}

	/** Sends a mouse event of the given button (1 or 3) to the component; call on the event thread. */
	static void mouse(Component c, int id, int button, int x, int y) {
		int down = button == 1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
		// A release carries no button-down mask because the button is up. Drags carry a click
		// count of 0; presses and releases carry 1.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : down,
				x, y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, button));
	}

	/**
	 * Drops the files on c through its own drop target, offered as a file manager under X11 does:
	 * a uri-list first, the Java file list after it.
	 */
	static void drop(Component c, File... files) throws Exception {
		// The uri-list comes first, so a drop handler that takes the first flavor it knows gets
		// the string form.
		DataFlavor[] flavors = { new DataFlavor("text/uri-list;class=java.lang.String"), DataFlavor.javaFileListFlavor };
		SwingUtilities.invokeAndWait(() -> {
			DropTarget dt = c.getDropTarget();
			dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(10, 10),
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
				public Transferable getTransferable() {
					return new Transferable() {
						public DataFlavor[] getTransferDataFlavors() { return flavors; }
						public boolean isDataFlavorSupported(DataFlavor f) { return Arrays.asList(flavors).contains(f); }
						public Object getTransferData(DataFlavor f) {
							// The uri-list string holds only the first file, ending in CRLF.
							return f.isFlavorJavaFileListType() ? Arrays.asList(files) : files[0].toURI() + "\r\n";
						}
					};
				}
			});
		});
	}

	/** A drag of the given button from (x1, y1) to (x2, y2). */
	static void drag(Component c, int button, int x1, int y1, int x2, int y2) {
		mouse(c, MouseEvent.MOUSE_PRESSED, button, x1, y1);
		// There are four steps, the last at the end point: x from 100 to 160 gives 115, 130, 145
		// and 160.
		for (int k = 1; k <= 4; k++)
			mouse(c, MouseEvent.MOUSE_DRAGGED, button, x1 + (x2 - x1) * k / 4, y1 + (y2 - y1) * k / 4);
		mouse(c, MouseEvent.MOUSE_RELEASED, button, x2, y2);
	}
}
