/*
 * Handles pen input while drawing. A press-and-hold opens the menu, a drag creates a Writing
 * stroke, and a release fits the stroke and then either merges it into the selected Writing or
 * adds it as a new object. mousePressed schedules MyTimerTask, and mouseDragged cancels or
 * reschedules it as points arrive. mouseReleased finishes the stroke, records an Append or Create
 * command and starts MyTimerTask2, which compacts the target and clears connect one second later.
 * Both timer tasks move themselves onto the AWT event thread, so they change writing, count and
 * connect on the same thread as the mouse handlers.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Area;
import java.util.Timer;
import java.util.TimerTask;

class WritingState extends State {

  /**
   * Milliseconds a press must be held before the menu opens; during a stroke the wait is DELAY +
   * DELAY/5, which is 360.
   */
  private final int DELAY = 300;
  private Writing wt; //writing obj
  private long t0 = 0; //1つ前にクリックされた時間
  private long t1; //今クリックされた時間



  /**
   * True from the end of a stroke until MyTimerTask2 runs. While it is set, a press always selects
   * and highlights the object under the pointer.
   */
  private boolean connect = false; //書いた線の終了 / 途中を判定

  /**
   * Each java.util.Timer runs its tasks on its own background thread.
   */
  private java.util.Timer timer = new java.util.Timer(); //線を書く時のタイマー
  private java.util.Timer timer2 = new java.util.Timer(); //囲む時間
  private MyTimerTask mtt = null;
  private MyTimerTask2 mtt2 = null;

  public WritingState(FlowMenu ow) {
    super(ow);
  }

  //囲み時のタイマー
  static class MyTimerTask2 extends TimerTask {
    private final WritingState outer;

    //Constructor
    MyTimerTask2(WritingState outer) {
      this.outer = outer;
    }

    /**
     * The java.util.Timer thread hands the task to the AWT event thread, where it runs.
     */
    public void run() {
      if (!EventQueue.isDispatchThread()) { EventQueue.invokeLater(this); return; }
      if (outer.owner.getTarget() != null &&
         (outer.owner.getTarget().getClass().getName().equals("JP.ac.cyroto.is.iplab.popie.Writing"))) {

        //フィッティング
	((Writing)outer.owner.getTarget()).compact();
	outer.owner.getTarget().update();
      }
      outer.connect = false;
      outer.owner.repaint();
    }
  }

  //線を書く時のタイマー
  static class MyTimerTask extends TimerTask {
    int x, y;
    private final WritingState outer;

    //Constructor
    public MyTimerTask(WritingState outer, int x, int y) {
      this.outer = outer;
      this.x = x; this.y = y;
    }

    /**
     * Fires when the pointer stayed still long enough. A stroke still in progress is discarded and
     * the menu opens at x,y. It runs on the AWT event thread, as MyTimerTask2 does.
     */
    public void run() {
      if (!EventQueue.isDispatchThread()) { EventQueue.invokeLater(this); return; }
      if (outer.mtt != this) return; // cancelled or replaced while it waited for the event thread
      // A hold during a stroke discards it: the Writing is removed from the owner and the point
      // count is reset.
      if (outer.writing == true) {
	outer.writing = false;
	outer.owner.removeObj(outer.wt);
	outer.count = 0;
      }

      //線を書き終えた後にメニュー
      if (outer.owner.getTarget() != null && outer.owner.getTarget().getClass().getName().equals("JP.ac.cyroto.is.iplab.popie.Writing")) {
	//フィッティング
	((Writing)outer.owner.getTarget()).compact();
	outer.owner.getTarget().update();
      }
      // Outside exp mode, the object under the menu position becomes the target before the menu is
      // shown.
      if (!outer.owner.isExp()) {
	outer.owner.setTarget(outer.owner.getX(), outer.owner.getY());
      }
      outer.owner.setPenMode(true);
      outer.owner.setVisible(true);
      outer.owner.setEnable(true);
      outer.owner.setLocation(x, y);
      if (outer.owner.isExp()) {
	((Popie10SelectState)outer.owner.popie10SelectState).do1(5, 0);
      } else
	outer.owner.setState(outer.owner.defaultState);
      outer.owner.setLock(true);
      outer.owner.setLockTarget(null);
      if (!outer.owner.isExp()) {
	outer.owner.defaultState.setState(1);
	outer.owner.defaultState.setOldState(1);
      }
      outer.owner.repaint();
    }
  }


  private boolean writing = false; //書かれている途中か

  private int count = 0; //書いている線の点の数

  public void mouseDragged(MouseEvent evt) {
    // Drawing is handled unless the program runs as an applet with write mode off.
    if (!(owner.isApplet() && (!owner.isWriteMode()))) {
      //線を書く時
      if (mtt != null) { //線を書いているときにタイマーを解除できれば良い
	// Any movement away from the press point cancels the pending hold. Only the first movement,
	// with the menu hidden and no points yet, starts a new Writing at the press point.
	if ((Math.abs((evt.getX() - owner.getX())) > 0) ||
	    (Math.abs((evt.getY() - owner.getY())) > 0)) {
	  mtt.cancel();

	  if ((!owner.isVisible()) && (writing == false) && (count == 0)) {
	    //1回目に動いた時
	    wt = new Writing(owner.getX(), owner.getY());
	    writing = true;
	  }
	}
      }

      //書いている途中にマウスが動いた時
      if (!owner.isVisible() && (writing == true)) {
	wt.moveTo(evt.getX(), evt.getY());

	// The new dot is drawn directly on the component rather than through a repaint.
	Graphics g = owner.getGraphics();
	wt.drawLine(g, owner.getApplicationZoom() / 100.0);
	g.dispose();

	if ((owner.getTarget() != null) &&
	    !(owner.getTarget().getClass().getName().equals("JP.ac.cyroto.is.iplab.popie.Writing"))) {
	}
	count++;
	// For the first 19 points the hold timer restarts at the current point, so a 360 ms pause
	// early in a stroke discards it and opens the menu there. From the 20th point on, a pause no
	// longer does this.
	if (count < 20) {
	  if (mtt != null)
	    mtt.cancel();
	  timer.schedule(mtt = new MyTimerTask(this, evt.getX(), evt.getY()), DELAY+DELAY/5);
	} else {
	  mtt.cancel();
	}
      }
    }
  }


  public void mouseMoved(MouseEvent evt) {
  }

  public void mouseClicked(MouseEvent evt) {
    if (!(owner.isApplet() && (!owner.isWriteMode())))
      owner.repaint();
  }


  public void mouseReleased(MouseEvent evt) {
    // When the pointer moved but fewer than 5 drag points arrived, the stroke is rebuilt as one
    // straight segment from the press point to the release point.
    if (mtt != null) {
	mtt.cancel();
	mtt = null;
	//短い線はここで作る
	if (!(owner.getX() == evt.getX() && owner.getY() == evt.getY())
	    && (count < 5)) {
	  wt = new Writing(owner.getX(), owner.getY());
	  wt.moveTo(evt.getX(), evt.getY());
	  writing = true;
	}
    }

    if (!(owner.isApplet() && (!owner.isWriteMode()))) {

    //線を書く時
    if ((!owner.isVisible()) && (writing == true)) {
      //線を書き終えた時
      connect = true;
      // Fitting comes before the overlap test so that the test uses the new stroke's padded
      // contain rectangle.
      wt.end();
      count = 0;

      owner.repaint();
      writing = false;


      // The class name must match exactly, so subclasses of Writing are treated as other objects.
      if ((owner.getTarget() != null) &&
	  (owner.getTarget().getClass().getName().equals("JP.ac.cyroto.is.iplab.popie.Writing"))) {

	//囲いか否かの判定
	Area a = new Area(owner.getTarget().getContainShape());
	a.intersect(new Area(wt.getContainShape()));

	  //囲っていた場合
	if (!a.isEmpty()) {
	  ((Writing)owner.getTarget()).append(wt);
	  owner.addCommand(new Append(owner.getTarget()));
	  //囲いじゃなかった場合
	} else {
	  ((Writing)owner.getTarget()).compact(); //まずフィット
	  owner.getTarget().update();

	  if (!owner.isExp()) {
	    owner.setTarget(wt);
	  }
	  owner.addObj(wt);
	  owner.addCommand(new Create(wt));
	}
      } else { //target not Writing

	if (!owner.isExp()) {
	  owner.setTarget(wt);
	}

	owner.addObj(wt);

        wt.setHighlight(true);

	owner.addCommand(new Create(wt));
      }

      //その後処理

      owner.setLock(false); //ロック解除
      // One second later MyTimerTask2 compacts the target and clears connect; a press before then
      // cancels it.
      timer2.schedule(mtt2 = new MyTimerTask2(this), 1000);
    }
    writing = false;
    }
  }


  public void mousePressed(MouseEvent evt) {
    if (!(owner.isApplet() && (!owner.isWriteMode()))) {
      // After a stroke, when connect is set, the target is chosen even in exp mode and is
      // highlighted.
      if (!connect) { //書き終わり後ではない
	if (!owner.isExp()) {
	  owner.setTarget(evt.getX(), evt.getY());
	}
      } else {
	owner.setTarget(evt.getX(), evt.getY());
	if (owner.getTarget() != null) {
	  owner.getTarget().setHighlight(true);
	  owner.repaint();
	}
      }

      if (mtt2 != null) //選択解除タイマー
	mtt2.cancel();

      // The check uses exact equality with BUTTON1_MASK, so a left press with a modifier key held
      // is ignored here.
      if (evt.getModifiers() == InputEvent.BUTTON1_MASK) { //左ボタンのとき
	int delay = DELAY;

	if (owner.onMenuIcon(evt.getX(), evt.getY())) { //アイコンを再タッチ
	  owner.setPenMode(true);
	  owner.setVisible(true);
	  owner.setEnable(true);
	  owner.setLocation(evt.getX(), evt.getY());
	  owner.setState(owner.defaultState); //元に戻す
	  owner.setLock(true);
	  owner.setLockTarget(null);
	  owner.defaultState.setState(1);
	  owner.defaultState.setOldState(1);
	  owner.repaint();
	} else { //タッチ
	  owner.setLocation(evt.getX(), evt.getY());

	  // Holding still for DELAY ms opens the menu at the press point; mouseDragged cancels this on
	  // movement.
	  timer.schedule(mtt = new MyTimerTask(this, evt.getX(), evt.getY()), delay);
	}
      }
    } else {
      // No drawing happens in this branch; only the menu icon and the hold timer respond.
      if (evt.getModifiers() == InputEvent.BUTTON1_MASK) { //左ボタンのとき
	int delay = DELAY;

	if (owner.onMenuIcon(evt.getX(), evt.getY())) { //アイコンを再タッチ
	  owner.setTarget(owner.getX(), owner.getY());
	  owner.setPenMode(true);
	  owner.setVisible(true);
	  owner.setEnable(true);
	  owner.setLocation(evt.getX(), evt.getY());
	  owner.setState(owner.defaultState); //元に戻す
	  owner.setLock(true);
	  owner.setLockTarget(null);
	  owner.defaultState.setState(1);
	  owner.defaultState.setOldState(1);
	  owner.repaint();
	} else { //タッチ
	  owner.setLocation(evt.getX(), evt.getY());

	  timer.schedule(mtt = new MyTimerTask(this, evt.getX(), evt.getY()), delay);
	}
      }
    }
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
  }

  public void reset() {
    old_state = 1;
    state = 1;
  }

  public void paint(Graphics g) {
  }

}
