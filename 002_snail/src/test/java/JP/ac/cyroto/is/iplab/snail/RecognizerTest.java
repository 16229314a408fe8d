package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The recognizer over the marks of a page made in the editor and stored as a book stores it:
 * a sheet of two questions, 3 and 2 boxes, valued 1.. in each row; two seats answer with pens.
 */
public class RecognizerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	SnailViewer sv;
	Recognizer rec;

	@Before
	public void open() throws Exception {
		BookFixture.profile();
		File sheet = BookFixture.sheet(tmp.getRoot(), "sheet.png", 3, 2);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The editor runs on the event thread; the page is serialised and read back so the
		// recognizer gets the marks as a stored book holds them.
		SwingUtilities.invokeAndWait(() -> {
			PageEditor pe = new PageEditor(new Page(sheet.getPath(), "1"));
			pe.genMarkfromImg();
			pe.transform();
			pe.storeMarks();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(pe.page);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Page page = (Page) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		SwingUtilities.invokeAndWait(() -> sv = new SnailViewer());
		SwingUtilities.invokeAndWait(() -> { // the seats are laid out; as "set recognizer" does:
			rec = new SimpleRecognizer(sv, page.marks);
			sv.setRecognizer(rec);
		});
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// gv exists only once showGraphViewer has run.
			if (rec.gv != null) rec.gv.dispose();
			rec.tablejf.dispose();
			sv.dispose();
		});
	}

	/** Seat sid ticks box i of row r at the given time. */
	void tick(int sid, int i, int r, long time) throws Exception {
		ShortStroke ss = new ShortStroke(sid);
		ss.genStroke(BookFixture.tick(i, r));
		// Set after genStroke; this time decides which tick is the latest.
		ss.time = time;
		SwingUtilities.invokeAndWait(() -> sv.addStroke(ss, sid, false));
	}

	Object[] row(int r) {
		// Columns are id, one per question, then total.
		Object[] v = new Object[rec.tdm.getColumnCount()];
		for (int c = 0; c < v.length; c++) v[c] = rec.tdm.getValueAt(r, c);
		return v;
	}

	/** Batch recognition puts each seat's ticked value in its question's column (the latest tick wins) and sums them; the graph follows. */
	@Test
	public void batchRecognitionFillsTableAndTotals() throws Exception {
		// Box i is worth i + 1. Seat 1: row 0 box 1 = 2, row 1 box 0 = 1, total 3. Seat 2: box 2
		// at 2000 beats box 0 at 1000 in row 0, so 3, total 3.
		tick(1, 1, 0, 1000);
		tick(1, 0, 1, 1000);
		tick(2, 0, 0, 1000);
		tick(2, 2, 0, 2000);
		SwingUtilities.invokeAndWait(() -> {
			rec.showGraphViewer();
			rec.doRecog_batch();
		});
		assertEquals(Arrays.asList("id", "1", "2", "total"),
				Arrays.asList(rec.tdm.getColumnName(0), rec.tdm.getColumnName(1), rec.tdm.getColumnName(2), rec.tdm.getColumnName(3)));
		assertEquals(Arrays.asList(1, 2, 1, 3), Arrays.asList(row(0)));
		assertEquals(Arrays.asList(2, 3, 0, 3), Arrays.asList(row(1)));

		Map<Integer, Integer> bars = new TreeMap<Integer, Integer>(); // seat -> value in question 1's chart
		for (Object o : rec.gv.gpary[0].dataroot.getChildrenReference())
			if (o instanceof GraphPPath) bars.put(((GraphPPath) o).id, ((GraphPPath) o).value);
		assertEquals("{1=2, 2=3}", bars.toString());
	}

	/** After "reset Table" a realtime tick still updates its seat's total. */
	@Test
	public void resetTableKeepsTotals() throws Exception {
		tick(1, 1, 0, 1000);
		SwingUtilities.invokeAndWait(() -> {
			rec.doRecog_batch();
			rec.setIncrementalRecog(true);
			rec.resetTable();
		});
		// Reset zeroes the answers and the total alike.
		assertEquals(Arrays.asList(1, 0, 0, 0), Arrays.asList(row(0)));
		// Box 1 of row 1 is worth 2; with realtime on, the total follows to 2.
		tick(1, 1, 1, 2000);
		assertEquals(Arrays.asList(1, 0, 2, 2), Arrays.asList(row(0)));
	}

	/** "save as CSV" writes the sizes, the header and a line a seat. */
	@Test
	public void tableSavedAsCsv() throws Exception {
		tick(2, 2, 0, 1000);
		SwingUtilities.invokeAndWait(() -> rec.doRecog_batch());
		// The chosen name gets ".csv" appended.
		BookFixture.choose(() -> rec.saveTableData(), new File(tmp.getRoot(), "result"));
		// Seat 1 never ticked and still gets a line of zeros.
		assertEquals(Arrays.asList("2, 2", "id, 1, 2, total", "1, 0, 0, 0", "2, 3, 0, 3"),
				Files.readAllLines(new File(tmp.getRoot(), "result.csv").toPath()));
	}
}
