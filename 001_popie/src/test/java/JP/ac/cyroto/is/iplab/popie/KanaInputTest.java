package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.awt.Label;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** P9 Popie10, P10 Popie50 and P3 regist, through the flow menu with the shipped dictionary. */
public class KanaInputTest {
  PopieRig rig = new PopieRig();
  Dictionary dic = dictionary();
  /**
   * PopieMain.dicreset is static and shared by every test in the JVM, so its value is kept here
   * and put back in close.
   */
  boolean dicreset = PopieMain.dicreset;

  /** The dictionary as getDictionary loads it (resources, or ./learn first), without its dialog. */
  static Dictionary dictionary() {
    return new Dictionary(new Label(), new JProgressBar(), null);
  }

  /** What PopieMain.requireDicReset does once the dictionary has loaded. */
  @Before public void setDic() {
    rig.fm.setDic(dic);
    // The Popie sector is enabled only while this flag is true; popieSectorNeedsTheDictionary
    // clears it again.
    PopieMain.dicreset = true;
  }

  @After public void close() {
    PopieMain.dicreset = dicreset;
    rig.dispose();
  }

  /** Popie10 sector k (0 up, then clockwise by 45 degrees) at radius r round the menu. */
  void ring(int k, int r) {
    double a = Math.toRadians(45 * k);
    // Screen y grows downward, so up is my minus r·cos; sine on x makes the sectors run clockwise.
    // For k = 2 (90 degrees), r = 65 lands 65 to the right of the centre.
    rig.drag(rig.mx + (int)Math.round(r * Math.sin(a)), rig.my - (int)Math.round(r * Math.cos(a)));
  }

  /** A ring key: into ring k, over to its sector s, back to the centre. */
  void key(int k, int s) {
    ring(k, 65);
    ring(s, 65);
    rig.drag(rig.mx, rig.my);
  }

  /** A vowel: out past the rings through sector s and back to the centre. */
  void vowel(int s) {
    // Radius 65 lies in a ring and 115 lies past the rings.
    ring(s, 65);
    ring(s, 115);
    ring(s, 65);
    rig.drag(rig.mx, rig.my);
  }

  static byte[] read(File f) throws Exception {
    // null marks a missing file, so restore deletes the file the test created instead of writing
    // it back.
    return f.exists() ? Files.readAllBytes(f.toPath()) : null;
  }

  static void restore(File f, byte[] b) throws Exception {
    if (b == null) f.delete();
    else Files.write(f.toPath(), b);
  }

  /**
   * Popie > right: K then a, N then a read かな; candidate 1 (up-left and back) puts 仮名 into
   * a new Str. Releasing writes the learned words to ./learn and appends the text to text.log.
   */
  @Test public void popie10() throws Exception {
    File learn = new File("learn");
    File log = new File("text.log");
    // Both files sit in the working directory and are written by the release below. They are saved
    // here and restored in finally so the run leaves them as found.
    byte[] oldLearn = read(learn);
    byte[] oldLog = read(log);
    try {
      rig.menu(400, 300, 3, 1);
      assertSame(rig.fm.popie10State, rig.fm.getState());
      Str s = (Str)rig.fm.getTarget();
      key(0, 1);
      vowel(0);
      key(1, 2);
      vowel(0);
      assertEquals("かな", s.getString());
      // Ring 7 and then its sector 7 is the up-left move that picks candidate 1.
      key(7, 7);
      rig.release();
      assertEquals("仮名", s.getString());
      assertTrue(rig.objs().contains(s));
      // learn is written in MS932; text.log is read with the default charset.
      assertTrue(new String(Files.readAllBytes(learn.toPath()), "MS932").contains("かな\t仮名"));
      assertTrue(new String(Files.readAllBytes(log.toPath())).contains("仮名\n"));
    } finally {
      restore(learn, oldLearn);
      restore(log, oldLog);
    }
  }

  /** Edit > special > menu > Popie50 > right: rows や and ま read やま, candidate slot 17 gives 山. */
  @Test public void popie50() {
    rig.menu(400, 300, 5, 8, 1, 8, 1, 3, 1, 3, 1);
    assertSame(rig.fm.popie50State, rig.fm.getState());
    Str s = (Str)rig.fm.getTarget();
    rig.jog(9);
    rig.drag(400, 300);
    rig.jog(8);
    rig.drag(400, 300);
    assertEquals("やま", s.getString());
    rig.jog(17);
    rig.drag(400, 300);
    rig.release();
    assertEquals("山", s.getString());
  }

  /**
   * The あ row's slot 7 turns the row small; the ま row's slot 7 only withdraws its preview, and
   * slot 12 shows も.
   */
  @Test public void popie50Rows() {
    rig.menu(400, 300, 5, 8, 1, 8, 1, 3, 1, 3, 1);
    Str s = (Str)rig.fm.getTarget();
    for (int p = 2; p <= 7; p++) rig.jog(p);
    rig.jog(6);
    rig.jog(5);
    rig.jog(4);
    assertEquals("ぅ", s.getString());
    rig.drag(400, 300);
    rig.jog(8);
    rig.jog(7);
    rig.jog(8);
    for (int p = 9; p <= 12; p++) rig.jog(p);
    assertEquals("ぅも", s.getString());
    rig.drag(400, 300);
    rig.release();
    assertEquals("ぅも", s.getString());
  }

  /** Regist: 化学 dropped on its reading かがく is learned, and then comes before 科学 of the word list. */
  @Test public void registPutsTheWordFirst() {
    // This checks the starting order, so the last assertion shows a change made by regist and not
    // the shipped order.
    assertEquals("科学", new Cand("かがく", "", dic).getCandKeyAt(0).c);
    Str word = rig.add(new Str("化学", rig.panel.getGraphics()));
    Str yomi = rig.add(new Str("かがく", rig.panel.getGraphics()));
    word.setLocation(450, 450);
    yomi.setLocation(650, 450);
    word.update();
    yomi.update();
    rig.menu(470, 470, 2, 7, 1);
    // The pen carries 化学 onto かがく at 650,450.
    rig.drag(600, 470);
    rig.drag(670, 470);
    rig.release();
    // The reading string is used up by the registration.
    assertFalse(rig.objs().contains(yomi));
    assertEquals("化学", new Cand("かがく", "", dic).getCandKeyAt(0).c);
  }

  /** Until the dictionary has loaded, the Popie sector is disabled and sliding into it does nothing. */
  @Test public void popieSectorNeedsTheDictionary() {
    // The flag is cleared after setDic has set it; close restores the saved value.
    PopieMain.dicreset = false;
    rig.menu(400, 300, 3);
    assertSame(rig.fm.defaultState, rig.fm.getState());
    rig.release();
  }
}
