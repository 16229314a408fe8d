package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The TMK10, Pen and Exp programs: soft keyboard, mouse log, and a session of the experiment. */
public class ExperimentTest {
  static final Charset MS932 = Charset.forName("MS932");
  File dir;
  /**
   * The shared user folder and dictionary are saved here and put back in tearDown.
   */
  String userDir = User.userDir;
  Dictionary dic = Dictionary.dic;
  Exp exp;

  /** Exp reads ./Userdir/ and the shared dictionary; both are swapped for the test's own. */
  @Before public void setUp() throws Exception {
    dir = Files.createTempDirectory("userdir").toFile();
    User.userDir = dir.getPath() + File.separator;
    Dictionary.dic = new Dictionary(new Label(), new JProgressBar(), null);
  }

  @After public void tearDown() {
    // Windows are disposed on the event thread, so no dialog outlives the test.
    on(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    User.userDir = userDir;
    Dictionary.dic = dic;
    // The files go first, because delete removes only an empty directory.
    for (File f : dir.listFiles()) f.delete();
    dir.delete();
  }

  static void on(Runnable r) {
    try {
      // invokeAndWait blocks until r has run; its checked exceptions are rethrown unchecked.
      EventQueue.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static void waitFor(BooleanSupplier c) throws InterruptedException {
    // Polls every 20 ms and fails after 10 s instead of hanging.
    long end = System.currentTimeMillis() + 10000;
    while (!c.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  static MouseEvent mouse(Component c, int id, int mods, int x, int y) {
    // Screen coordinates equal component ones, with a click count of 1 and button 1.
    return new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, x, y, 1, false, MouseEvent.BUTTON1);
  }

  /** A pen tap on a key: press and release, as the window system sends them. */
  static void tap(Component c) {
    on(() -> {
      c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 5, 5));
      c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, 0, 5, 5));
    });
  }

  /** K a W u S i i on the grid: the reading かんじ (the second i voices し). */
  static void kanji(TMK10 t) {
    // Each pair indexes cons by row and column, giving the seven taps in the comment above.
    int[][] keys = {{2, 1}, {1, 3}, {5, 1}, {3, 3}, {2, 2}, {2, 3}, {2, 3}};
    for (int[] k : keys) tap(t.cons[k[0]][k[1]]);
  }

  /** Closes the modal message Exp shows and returns its text. */
  String message() throws InterruptedException {
    JDialog[] d = new JDialog[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) d[0] = (JDialog)w;
      return d[0] != null;
    });
    // The message is read from the JOptionPane, which is the dialog's first content component.
    Object m = ((JOptionPane)d[0].getContentPane().getComponent(0)).getMessage();
    // Disposing the modal dialog lets Exp go on past it.
    on(d[0]::dispose);
    return (String)m;
  }

  void userdir(String users, String phrases) throws Exception {
    Files.write(new File(dir, "user.txt").toPath(), users.getBytes(MS932));
    Files.write(new File(dir, "exp.txt").toPath(), phrases.getBytes(MS932));
    // Exp reads user.txt and exp.txt from the test folder as soon as it is built.
    on(() -> exp = new Exp("実験メニュー"));
  }

  /** Starts a windowed session of the first user and confirms the ready message. */
  void start(String users, String phrases) throws Exception {
    userdir(users, phrases);
    on(() -> {
      exp.names.setSelectedIndex(1);
      exp.setFullMode(false);
    });
    // Posted rather than run with invokeAndWait, because the modal message would block until
    // message() closes it.
    EventQueue.invokeLater(() -> exp.actionPerformed(null));
    assertEquals("準備はＯＫですか？", message());
  }

  /** The Result that the session wrote to log-<nick>. */
  Result log(String nick) throws Exception {
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, "log-" + nick)))) {
      return (Result)in.readObject();
    }
  }

  /**
   * TMK10 main: the keys build a reading, the list offers the dictionary's conversions, and a click
   * on one commits it. The keyboard stays beside the list once K's many candidates need the scroll
   * bar; backspace (消) drops the K again.
   */
  @Test public void tmk10() throws Exception {
    TMK10 t = new TMK10();
    t.setDic(Dictionary.dic);
    JFrame f = new JFrame();
    on(() -> { f.getContentPane().add(t); f.pack(); });
    tap(t.cons[2][1]);
    on(f::validate);
    // The keyboard's top lies above the list's bottom, so the two sit side by side.
    assertTrue(t.key.getY() < t.jsp.getY() + t.jsp.getHeight());
    tap(t.cons[1][2]);
    kanji(t);
    assertEquals("かんじ", t.getCheef().getState().temp.toString());
    JList jl = (JList)t.getJL();
    int i = 0;
    while (!jl.getModel().getElementAt(i).toString().equals("感じ")) i++;
    Rectangle r = jl.getCellBounds(i, i);
    // The release alone commits the candidate; no press is sent.
    on(() -> jl.dispatchEvent(mouse(jl, MouseEvent.MOUSE_RELEASED, 0, r.x + 5, r.y + 5)));
    assertEquals("感じ", t.getCheef().getState().str.toString());
    assertEquals("", t.getCheef().getState().temp.toString());
  }

  /** TMK10 marks the target from the first wrong character, also when more was typed than it holds. */
  @Test public void tmk10Mismatch() {
    TMK10 t = new TMK10();
    t.setCompText("漢字");
    StringState s = new StringState();
    s.str.append("か漢字");
    t.setUserText(s);
    assertFalse(t.isEquals());
    // The first character is wrong, so the whole target is marked red and underlined.
    assertEquals("<font size=5><u><font color=red>漢字</font></u></font>", t.compSet);
  }

  /** Pen shows an editing state as the plain text of its field, caret after temp; it then matches. */
  @Test public void penUserText() {
    Pen p = new Pen();
    p.setCompText("日本語");
    StringState s = new StringState();
    s.str.append("日");
    s.temp.append("本");
    s.temp2.append("語");
    p.setUserText(s);
    assertEquals("日本語", p.jtf2.getText());
    // The caret sits after str (1 char) and temp (1 char), so it is at 2.
    assertEquals(2, p.jtf2.getCaretPosition());
    assertTrue(p.isEquals());
  }

  /** Pen: its Logger counts a press, and the pointer's path while dragged and while moved. */
  @Test public void penLogger() {
    Log log = new Log();
    Pen p = new Pen(new Logger(log), null);
    Component c = p.jtf2;
    on(() -> {
      c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 100, 100));
      c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, 103, 104));
      c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, 0, 103, 104));
      c.dispatchEvent(mouse(c, MouseEvent.MOUSE_MOVED, 0, 103, 110));
    });
    // Each of the four events is logged.
    assertEquals(4, log.events.size());
    assertEquals(1, log.click);
    // The drag from 100,100 to 103,104 is 5; the move from 103,104 to 103,110 is 6, and dist
    // counts only that move.
    assertEquals(5.0, log.dragDist, 1e-9);
    assertEquals(6.0, log.dist, 1e-9);
  }

  /**
   * Exp: a practice session with TMK10 (order T) ends after its last phrase; log-<nick> holds the
   * Result with the typed phrase and the taps, and user.txt (MS932) counts the session.
   */
  @Test public void session() throws Exception {
    start("山田花子\thanako\tF\t22\t0\tTPK\n", "0 漢字\n");
    waitFor(() -> exp.ec instanceof TMK10 && "漢字".equals(((TMK10)exp.ec).compStr));
    TMK10 t = (TMK10)exp.ec;
    kanji(t);
    tap(t.cons[1][0]);
    // The session's timer thread ends after the last phrase; the join waits up to 10 s.
    exp.timer.join(10000);
    assertFalse(exp.timer.isAlive());

    Result r = log("hanako");
    assertEquals("山田花子", r.user.name);
    assertEquals(1, r.user.times);
    assertEquals("Touch Me Key 10", r.type);
    assertEquals(1, r.inputs.size());
    assertEquals("漢字", ((Input)r.inputs.get(0)).inputString);
    // 8 taps (7 for かんじ and 1 more) give a press and a release each, so 16 events.
    assertEquals(16, r.log.events.size());
    assertEquals(8, r.log.click);
    assertEquals(2, r.log.key[11]);
    assertEquals(1, r.log.key[26]);
    assertNotNull(r.log.end);
    assertEquals("山田花子\thanako\tF\t22\t1\tTPK",
        new String(Files.readAllBytes(new File(dir, "user.txt").toPath()), MS932).trim());
  }

  /** Exp with Pen (order K): the phrase typed into the field ends the session and is logged as Pen's. */
  @Test public void penSession() throws Exception {
    start("鈴木一郎\tichiro\tM\t30\t0\tK\n", "0 日本語\n");
    waitFor(() -> exp.ec instanceof Pen && "日本語".equals(((Pen)exp.ec).compStr));
    // Setting the field's text alone must end the session, with no key event.
    on(() -> ((Pen)exp.ec).jtf2.setText("日本語"));
    exp.timer.join(10000);
    assertFalse(exp.timer.isAlive());

    Result r = log("ichiro");
    assertEquals("Pen", r.type);
    assertEquals("日本語", ((Input)r.inputs.get(0)).inputString);
  }

  /** Exp starts no session without a chosen user, nor for a user whose order is used up. */
  @Test public void noSession() throws Exception {
    // times 3 has used up the three letters of the order TPK.
    userdir("済\tdone\tM\t30\t3\tTPK\n", "0 漢字\n");
    EventQueue.invokeLater(() -> exp.actionPerformed(null));
    assertEquals("名前が選択されていません。", message());
    on(() -> exp.names.setSelectedIndex(1));
    EventQueue.invokeLater(() -> exp.actionPerformed(null));
    assertEquals("あなたの実験は終了しました。ご協力ありがとうございました。", message());
    // No session was started, so no input method was made and no log was written.
    assertNull(exp.inputMethod);
    assertFalse(new File(dir, "log-done").exists());
  }
}
