package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** StringStateManager.press: the key codes of the Popie10 rings, labelled in Keyboard. */
public class StringStateManagerTest {
  static Dictionary dic;
  StringStateManager ssm = new StringStateManager();
  /**
   * Filled by getVowels before each press, as the rings would.
   */
  String[] vowels = new String[6];

  @BeforeClass public static void load() {
    dic = KanaInputTest.dictionary();
  }

  @Before public void start() {
    ssm.setDic(dic);
    // Starts from empty text with the cursor at 0.
    ssm.startEditing("", 0, new UndoRedo(null));
  }

  /**
   * A kana as the rings type it: the row key, the vowel key (pressed again for the voiced form),
   * then next (34).
   */
  void kana(int row, int vowel, int times) {
    ssm.press(row);
    for (int i = 0; i < times; i++) {
      ssm.getVowels(vowels);
      ssm.press(vowel);
    }
    ssm.getVowels(vowels);
    ssm.press(34);
  }

  void kagaku() {
    kana(1, 10, 1);
    // Pressing vowel 10 twice on row 1 gives the voiced が.
    kana(1, 10, 2);
    kana(1, 12, 1);
  }

  /** The committed text, then the reading in brackets. */
  String text() {
    return ssm.getState().str + "[" + ssm.getState().temp + "]";
  }

  /** 21 deletes the last kana of the reading, then committed text; 22 and 23 undo and redo it. */
  @Test public void backspaceUndoRedo() {
    kana(1, 10, 1);
    kana(9, 10, 1);
    assertEquals("[かわ]", text());
    ssm.press(21);
    assertEquals("[か]", text());
    ssm.press(22);
    assertEquals("[かわ]", text());
    ssm.press(23);
    assertEquals("[か]", text());
    ssm.press(21);
    // 19 commits the empty reading as a newline, and the next 21 deletes that newline from the
    // committed text.
    ssm.press(19);
    ssm.press(21);
    assertEquals("[]", text());
  }

  /**
   * 32 and 31 scroll the candidates, 26 to 28 commit the first three shown, and the choice is
   * learned so it comes first next time; 19 commits the reading as it is with a newline.
   */
  @Test public void scrollAndChoose() {
    kagaku();
    assertEquals("[かがく]", text());
    assertEquals("科学", ssm.getCandKeyAt(0).c);
    ssm.press(32);
    assertEquals("化学", ssm.getCandKeyAt(0).c);
    ssm.press(31);
    assertEquals("科学", ssm.getCandKeyAt(0).c);
    // 27 commits the second candidate shown, 化学, since 31 scrolled back to 科学 at the top.
    ssm.press(27);
    assertEquals("化学[]", text());
    kagaku();
    // The earlier choice was learned, so 化学 now comes first.
    assertEquals("化学", ssm.getCandKeyAt(0).c);
    ssm.press(19);
    // The reading is committed unconverted, with a newline, after 化学.
    assertEquals("化学かがく\n[]", text());
  }

  /** 25 moves the cursor back into the reading; ending the edit commits the kana on both sides. */
  @Test public void endEditingBehindTheCursor() throws Exception {
    // endEditing appends to text.log, so the file is saved here and restored in finally.
    File log = new File("text.log");
    byte[] old = KanaInputTest.read(log);
    try {
      kana(1, 10, 1);
      kana(4, 10, 1);
      ssm.press(25);
      ssm.endEditing();
      assertEquals("かな[]", text());
    } finally {
      KanaInputTest.restore(log, old);
    }
  }

  /** getTen(0) gives the voiced form of the last kana, getTen(1) its p-sound or small tsu. */
  @Test public void ten() {
    kana(5, 10, 1);
    assertEquals("ば", ssm.getTen(0));
    assertEquals("ぱ", ssm.getTen(1));
    kana(3, 12, 1);
    assertEquals("っ", ssm.getTen(1));
  }
}
