package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SnailLogLoaderTest {
	/** The server's logsave writes a .ssg that the loader reads back and opens, stroke in place, in a viewer. */
	@Test
	public void logsaveFileOpensInViewer() throws Exception {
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
		final SnailLogLoader[] loader = new SnailLogLoader[1];
		try {
			assertNotNull(log);
			assertEquals(0, SnailServer.logvector[2].size());
			final String name = log.getName();
			SwingUtilities.invokeAndWait(() -> loader[0] = new SnailLogLoader(name));
			final SnailViewer[] sv = new SnailViewer[1];
			for (int i = 0; i < 500 && sv[0] == null; i++) {
				Thread.sleep(20);
				SwingUtilities.invokeAndWait(() -> sv[0] = loader[0].sv);
			}
			assertNotNull(sv[0]);

			ShortStroke back = (ShortStroke) loader[0].logvector[2].get(0);
			assertArrayEquals(ss.sx, back.sx);
			assertArrayEquals(ss.sy, back.sy);
			assertEquals(new Rectangle2D.Double(10, 11, 2, 2), back.stroke.getPathReference().getBounds2D());
			final int[] inked = new int[1];
			SwingUtilities.invokeAndWait(() -> inked[0] = sv[0].spary[2].ink.getChildrenCount());
			assertEquals(1, inked[0]);
		} finally {
			if (log != null) log.delete();
			if (loader[0] != null && loader[0].sv != null) loader[0].sv.dispose();
			SnailServer.sv = null;
			server.dispose();
		}
	}
}
