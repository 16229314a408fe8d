package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class SnailPropertiesTest {
	/**
	 * Writes the profile to a temporary .ssf file and closes the writer before parsing, so the
	 * constructor reads all of it.
	 */
	static SnailProperties load(String text) throws Exception {
		File file = File.createTempFile("profile", ".ssf");
		file.deleteOnExit();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
		return new SnailProperties(file.getPath());
	}

	/** A profile's name=value lines set fields of each type; the seat layout is filled in from column and row. */
	@Test
	public void profileSetsFields() throws Exception {
		// Covers a comment line, a blank line and spaces around name and value, which must be
		// trimmed.
		SnailProperties p = load("# class of six\n\ncolumn=3\n row = 2 \nsnail_port=12345\n"
				+ "inkwidth=2.5\ninkscale=0.5\nprintsendlog=true\nanime_wait=anime/wait.gif\n");
		assertEquals(3, p.column);
		assertEquals(2, p.row);
		assertEquals(12345, p.snail_port);
		assertEquals(2.5f, p.inkwidth, 0f);
		assertEquals(0.5, p.inkscale, 0);
		assertTrue(p.printsendlog);
		assertEquals("anime/wait.gif", p.anime_wait);
		// Three columns by two rows numbers the seats 1 to 6.
		assertEquals("1 2 3 4 5 6", p.seatlayout.trim());
	}

	/** Lines without '=', unknown names and values of the wrong type are skipped, keeping the defaults. */
	@Test
	public void badLinesKeepDefaults() throws Exception {
		SnailProperties p = load("column 3\nnosuchfield=1\nrow=two\ncpstsizex=60\n");
		assertEquals(6, p.column);
		assertEquals(5, p.row);
		assertEquals(60, p.cpstsizex);
	}
}
