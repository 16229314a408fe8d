package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Cand's candidates for a reading, from the shipped dictionary. */
public class CandTest {
  static Dictionary dic;

  @BeforeClass public static void load() {
    dic = KanaInputTest.dictionary();
  }

  /** The candidates in order, each as its text and the kana left over: "c|dc". */
  static List<String> cands(String temp) {
    Cand c = new Cand(temp, "", dic);
    List<String> l = new ArrayList<String>();
    // c is the candidate text and dc the typed kana it leaves unconverted.
    for (int i = 0; i < c.getNCands(); i++) l.add(c.getCandKeyAt(i).c + "|" + c.getCandKeyAt(i).dc);
    return l;
  }

  /** The words of one reading come by their score; a reading the dictionary lacks has none. */
  @Test public void byScore() {
    assertEquals(Arrays.asList("漢字|", "感じ|", "幹事|", "監事|"), cands("かんじ"));
    assertEquals(Arrays.asList("川|", "皮|"), cands("かわ"));
    // A reading missing from the dictionary gives no candidates at all, not even the kana itself.
    assertEquals(0, new Cand("かれ", "", dic).getNCands());
  }

  /**
   * A verb takes the typed okurigana in place of its own and keeps every typed kana: かく gives
   * 書く then 欠く, か and the bare consonant Ｋ give 書 with Ｋ left over, and after たべる the
   * rest stays as kana (the stem 食べ read たべ, or 食べる).
   */
  @Test public void okurigana() {
    List<String> kaku = cands("かく");
    assertEquals("書く|", kaku.get(0));
    for (String s : kaku) assertTrue(s, s.equals("書く|") || s.equals("欠く|"));
    // Ｋ is a full-width bare consonant typed without its vowel, and it stays as typed after the
    // stem.
    assertEquals("書|Ｋ", cands("かＫ").get(0));
    List<String> taberu = cands("たべるのは");
    assertEquals("食べる|のは", taberu.get(0));
    for (String s : taberu) assertEquals("食べるのは", s.replace("|", ""));
    Cand c = new Cand("たべるのは", "", dic);
    // The stem candidate keeps the two-letter reading of たべ in y, not that of the whole input.
    assertEquals(Cand.change("たべ"), c.getCandKeyAt(taberu.indexOf("食べ|るのは")).y);
  }
}
