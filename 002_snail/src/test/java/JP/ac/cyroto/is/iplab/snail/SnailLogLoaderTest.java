package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
		File dir = new File(System.getProperty("user.dir"));
		List<String> before = Arrays.asList(dir.list());
		ShortStroke ss = new ShortStroke(2);
		ss.genStroke("a b c d");
		SnailServer.logvector[2].add(ss);
		SwingUtilities.invokeAndWait(() -> SnailServer.saveB.doClick());
		File log = null;
		for (String name : dir.list())
			if (name.startsWith("sslog_") && name.endsWith(".ssg") && !before.contains(name)) log = new File(dir, name);
		try {
			assertNotNull(log);
			assertEquals(0, SnailServer.logvector[2].size());
			SwingUtilities.invokeAndWait(() -> server.setVisible(true));
			BookFixture.drop(server, log);
			SwingUtilities.invokeAndWait(() -> {
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				for (Component c : popup.getComponents())
					if (c instanceof JMenuItem && "open new viewer".equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
			});
			final SnailViewer[] viewer = new SnailViewer[1];
			for (int i = 0; i < 500 && viewer[0] == null; i++) {
				Thread.sleep(20);
				SwingUtilities.invokeAndWait(() -> viewer[0] = SnailServer.sv);
			}
			SnailViewer sv = viewer[0];
			assertNotNull(sv);

			final int[] inked = new int[1];
			SwingUtilities.invokeAndWait(() -> inked[0] = sv.spary[2].ink.getChildrenCount()); // after initialize()
			assertEquals(1, inked[0]);
			ShortStroke back = (ShortStroke) sv.timeserieslog.get(0);
			assertArrayEquals(ss.sx, back.sx);
			assertArrayEquals(ss.sy, back.sy);
			assertEquals(new Rectangle2D.Double(10, 11, 2, 2), back.stroke.getPathReference().getBounds2D());
		} finally {
			if (log != null) log.delete();
			if (SnailServer.sv != null) SnailServer.sv.dispose();
			SnailServer.sv = null;
			server.dispose();
		}
	}
}
