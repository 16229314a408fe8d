package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SnailLogLoaderTest {
	/** The server's logsave writes a .ssg; dropped on the server, "open new viewer" reads it back and shows the stroke in place. */
	@Test
	public void logsaveFileDroppedOpensInViewer() throws Exception {
		SnailServer.sprop = new SnailProperties(null);
		SnailServer.sv = null;
		SnailServer server = new SnailServer();
		// logsave writes into the working directory; the names listed now tell the new file apart.
		File dir = new File(System.getProperty("user.dir"));
		List<String> before = Arrays.asList(dir.list());
		ShortStroke ss = new ShortStroke(2);
		ss.genStroke("a b c d");
		// The stroke goes into seat 2's log, the one the save writes out.
		SnailServer.logvector[2].add(ss);
		SwingUtilities.invokeAndWait(() -> SnailServer.saveB.doClick());
		File log = null;
		for (String name : dir.list())
			if (name.startsWith("sslog_") && name.endsWith(".ssg") && !before.contains(name)) log = new File(dir, name);
		try {
			assertNotNull(log);
			// Saving empties the seat's log.
			assertEquals(0, SnailServer.logvector[2].size());
			SwingUtilities.invokeAndWait(() -> server.setVisible(true));
			BookFixture.drop(server, log);
			SwingUtilities.invokeAndWait(() -> pick("open new viewer"));
			SnailViewer sv = viewer();
			assertNotNull(sv);

			final int[] inked = new int[1];
			SwingUtilities.invokeAndWait(() -> inked[0] = sv.spary[2].ink.getChildrenCount()); // after initialize()
			assertEquals(1, inked[0]);
			ShortStroke back = (ShortStroke) sv.timeserieslog.get(0);
			assertArrayEquals(ss.sx, back.sx);
			assertArrayEquals(ss.sy, back.sy);
			// "a b c d" is (10,11) to (12,13), so the bounds are 10,11,2,2.
			assertEquals(new Rectangle2D.Double(10, 11, 2, 2), back.stroke.getPathReference().getBounds2D());
		} finally {
			if (log != null) log.delete();
			if (SnailServer.sv != null) SnailServer.sv.dispose();
			SnailServer.sv = null;
			server.dispose();
		}
	}

	/** "load Log" opens the log chosen in a folder other than the working one. */
	@Test
	public void logChosenInOtherFolderOpens() throws Exception {
		BookFixture.profile();
		SnailServer.sv = null;
		ShortStroke ss = new ShortStroke(2);
		ss.genStroke("a b c d");
		BookFixture.choose(SnailLogLoader::load, ViewerFixture.log(3, ss));
		SnailViewer sv = viewer();
		try {
			assertNotNull(sv);
			final int[] inked = new int[1];
			SwingUtilities.invokeAndWait(() -> inked[0] = sv.spary[2].ink.getChildrenCount());
			assertEquals(1, inked[0]);
		} finally {
			if (sv != null) SwingUtilities.invokeAndWait(() -> sv.dispose());
			SnailServer.sv = null;
		}
	}

	/** A log holding fewer seats than the room, dropped on the server, is refused either way; the server runs on. */
	@Test
	public void truncatedLogDroppedOnServerIsRejected() throws Exception {
		SnailViewer sv = ViewerFixture.open();
		SnailServer server = new SnailServer();
		SnailServer.sv = sv;
		// A log holding only one seat, fewer than the room.
		File bad = ViewerFixture.log(1, null);
		try {
			SwingUtilities.invokeAndWait(() -> server.setVisible(true));
			for (String item : new String[] {"add this stroke to current viewer", "open new viewer"}) {
				BookFixture.drop(server, bad);
				SwingUtilities.invokeAndWait(() -> pick(item));
			}
			// An empty task waits for everything queued before it, including both loads.
			SwingUtilities.invokeAndWait(() -> {}); // the loads have finished
			assertTrue(server.isDisplayable());
			// The running viewer is neither replaced nor given strokes.
			assertSame(sv, SnailServer.sv);
			assertEquals(0, sv.timeserieslog.size());
		} finally {
			SnailServer.sv = null;
			SwingUtilities.invokeAndWait(() -> sv.dispose());
			server.dispose();
		}
	}

	/** Clicks the item of the drop's open popup menu; call on the event thread. */
	static void pick(String item) {
		// The first element of the selected path is the popup that the drop opened.
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		for (Component c : popup.getComponents())
			if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
	}

	/** The viewer that a load opens, once it is there (null after 10 s). */
	static SnailViewer viewer() throws Exception {
		final SnailViewer[] viewer = new SnailViewer[1];
		// Polls for up to 500 × 20 ms = 10 s.
		for (int i = 0; i < 500 && viewer[0] == null; i++) {
			Thread.sleep(20);
			SwingUtilities.invokeAndWait(() -> viewer[0] = SnailServer.sv);
		}
		return viewer[0];
	}
}
