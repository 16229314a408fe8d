package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Convert main: MS932 lines on standard input become dictionary lines with two-letter readings. */
public class ConvertTest {
  /**
   * Three columns convert the reading in the second, four columns the one in the fourth; a
   * comment, a short line and a reading with a character outside the table give nothing.
   */
  @Test public void convert() throws Exception {
    // E has too few columns and D's reading is kanji outside the table, so both lines are dropped;
    // F shows katakana converts too.
    String in = "// comment\nA かんじ 500\nC 漢字 kanji がっこう\nD 漢字 300\nE ワタシ\nF ワタシ 600\n";
    InputStream oldIn = System.in;
    PrintStream oldOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Convert reads standard input as MS932, so the input is encoded that way.
      System.setIn(new ByteArrayInputStream(in.getBytes("MS932")));
      System.setOut(new PrintStream(out, true, "UTF-8"));
      Convert.main(new String[0]);
    } finally {
      System.setIn(oldIn);
      System.setOut(oldOut);
    }
    // Line ends are normalised, so the expected text holds on any platform.
    assertEquals("A,kawwsI,500\nC,漢字,kanji,kAttkoau\nF,watasi,600\n",
        out.toString("UTF-8").replace(System.lineSeparator(), "\n"));
  }
}
