package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import org.junit.Test;

/** Search: a reading against a key, both in Cand.change's two-character code. */
public class SearchTest {
  /** Length 0 is a prefix match either way; a length asks for exactly that many characters. */
  @Test public void prefixAndExactLength() {
    Search prefix = new Search("kana", 0, 0);
    assertTrue(prefix.match("ka"));
    assertTrue(prefix.match("kanaha"));
    assertFalse(prefix.match("kiku"));
    Search exact = new Search("kana", 0, 4);
    assertTrue(exact.match("kana"));
    assertFalse(exact.match("ka"));
    assertFalse(exact.match("kanaha"));
    // A key shorter than the asked length fails.
    assertFalse(new Search("ka", 0, 4).match("kana"));
    // With 2 as the second argument the reading is compared from its third character, so "ka"
    // matches "nika".
    assertTrue(new Search("ka", 2, 2).match("nika"));
  }

  /**
   * A typed consonant ("k ") in the key stands for any kana of its row, and so does a verb's
   * okurigana ("k ") in the reading; the rows are those of the dictionary keys.
   */
  @Test public void consonantAndOkuriganaWildcards() {
    Search typed = new Search("kak ", 0, 4);
    assertTrue(typed.match("kaku"));
    assertTrue(typed.match("kakE"));
    assertFalse(typed.match("kana"));
    assertTrue(new Search("kaku", 0, 4).match("kak "));
    assertFalse(new Search("kasa", 0, 4).match("kak "));
    assertTrue(new Search("h ", 0, 2).match("hP"));
    // Not every character after a consonant counts as part of its row: "m " rejects "mA" while "h
    // " accepts "hP".
    assertFalse(new Search("m ", 0, 2).match("mA"));
    assertTrue(new Search("w ", 0, 2).match("ww"));
  }
}
