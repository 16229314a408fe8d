package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Test rig: the program as PopieMain.main joins it (a PopieMain(false) in the "PopiePoint" frame,
 * panel 800x600), driven by pen events on its PopiePanel.
 */
class PopieRig {
  final Frame frame = new Frame("PopiePoint");
  final PopieMain top;
  final PopiePanel panel;
  final FlowMenu fm;

  /** Screen offsets of the flow menu sectors: 1 centre, 2 up, then counterclockwise to 9 up-right. */
  static final int[][] SECTOR = { {}, {0, 0}, {0, -70}, {-50, -50}, {-70, 0}, {-50, 50},
                                  {0, 70}, {50, 50}, {70, 0}, {50, -50} };
  /**
   * mx,my is the open menu's centre for ring and jog; px,py is the last pen point, used by
   * release().
   */
  int mx, my, px, py;

  static {
    // Initialise MouseEvent (it takes the toolkit lock) before any window can send crossing
    // events; initialising it first on the event thread can deadlock with the toolkit thread.
    new MouseEvent(new java.awt.Canvas(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
  }

  PopieRig() {
    // This must be set before PopieMain is constructed.
    PopieMain.frame = frame;                    // as main sets it; full screen and the choosers use it
    top = new PopieMain(false);
    panel = top.fp;
    fm = panel.getMenu();
    on(() -> {
      frame.add(top, "Center");
      panel.setSize(800, 600);
      frame.pack();
      frame.setVisible(true);
    });
    waitFor(panel::isShowing);
  }

  void dispose() {
    on(frame::dispose);
  }

  static void on(Runnable r) {
    try {
      EventQueue.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static void waitFor(BooleanSupplier c) {
    long end = System.currentTimeMillis() + 5000;
    while (!c.getAsBoolean()) {
      // Gives up after 5 seconds.
      assertTrue("timed out", System.currentTimeMillis() < end);
      pause(20);
    }
    // The empty task runs after any events already queued, so they are handled before the caller
    // goes on.
    on(() -> {});
  }

  static void pause(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  void mouse(int id, int x, int y) {
    px = x;
    py = y;
    // A drag names no button but keeps the BUTTON1 mask, as AWT reports one; press and release
    // name BUTTON1.
    int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
    on(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
        InputEvent.BUTTON1_MASK, x, y, 1, false, button)));
  }

  /** A drag handed to the event thread without waiting, for an entry that opens a modal dialog. */
  void mouseLater(int x, int y) {
    // invokeLater keeps the test thread free while the modal dialog blocks the event thread; the
    // pause gives the same 110 ms spacing as drag.
    pause(110);
    EventQueue.invokeLater(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED,
        System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.NOBUTTON)));
  }

  /** A quick pen stroke through the points x0,y0,x1,y1,...; released at the last one. */
  void stroke(int... xy) {
    mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1]);
    for (int i = 2; i < xy.length; i += 2) mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]);
    mouse(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1]);
  }

  /** A click: press and release at once, too short to open the menu. */
  void click(int x, int y) {
    // The press and release are at one point, with a drag in place between them.
    stroke(x, y, x, y);
  }

  /**
   * Press and hold still until the flow menu opens at x,y, then slide through the given sectors
   * (1 = back to the centre). The pen stays down.
   */
  void menu(int x, int y, int... sectors) {
    mx = x;
    my = y;
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    // The menu opens only after the pen has been held still, so this waits up to 5 seconds for
    // defaultState.
    waitFor(() -> fm.getState() == fm.defaultState);
    pause(30);
    // Flushes what the menu opening queued before the first slide.
    on(() -> {});
    for (int s : sectors) drag(x + SECTOR[s][0], y + SECTOR[s][1]);
  }

  /** A drag while the menu is open; spaced past PopiePanel's 100 ms drag omission. */
  void drag(int x, int y) {
    pause(110);
    mouse(MouseEvent.MOUSE_DRAGGED, x, y);
  }

  /** Drags onto a jog dial's place (2..17, 22.5 degrees each from 67.5) at radius 70 round the menu. */
  void jog(int place) {
    // Place 2 sits at 78.75 degrees, the middle of the 67.5..90 place, and each place adds 22.5
    // counterclockwise. Place 6 is at 168.75, nearly left. y is subtracted because screen y grows
    // downward.
    double a = Math.toRadians(78.75 + (place - 2) * 22.5);
    drag(mx + (int)Math.round(70 * Math.cos(a)), my - (int)Math.round(70 * Math.sin(a)));
  }

  void release(int x, int y) {
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }

  /** Releases where the pen is, closing the menu. */
  void release() {
    release(px, py);
  }

  Vector objs() {
    return fm.getObjs();
  }

  /** Adds an object to the current page as the program's own parsers do. */
  <T extends Obj> T add(T o) {
    // update runs on the calling thread; only the page change goes through the event thread.
    o.update();
    on(() -> fm.addObj(o));
    return o;
  }
}
