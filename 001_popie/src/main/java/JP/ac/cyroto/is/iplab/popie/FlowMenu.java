/*
 * Routes mouse input and painting for a state-machine menu drawn on a PopiePanel. Each mouse event
 * is handed to the current State in now_state. setState switches states and pushes the outgoing
 * one onto a history stack, which backState pops. A Writing2 trail is created on press in demo
 * mode, extended on drag and dropped on release. Capture mode and picture-story mode each turn the
 * next release into a captured Pict, or into a left-to-right row of Picts added as a Group. Most
 * other methods pass straight through to the owning panel.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.GeneralPath;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class FlowMenu {
  /**
   * Each State field holds one instance built in the constructor. Transitions pass these shared
   * instances to setState instead of creating new ones.
   */
  public State defaultState;
  public State fileState;
  public State itemState;
  public State groupState;
  public State zoomState;
  public State rotateState;
  public State fillColorState;
  public State lineColorState;
  public State addState;
  public State menuZoomState;
  public State writingState;
  public State editState;
  public State specialEditState;
  public State menuEditState;
  public State undoRedoState;
  public State pageState;
  public State pageZoomState;
  public State pageJogState;
  public State pageEditState;
  public State popie50State;
  public State popie50SelectState;
  public State popie10State;
  public State popie10SelectState;

  private PopiePanel owner;

  /**
   * now_state receives the events. old_state is a stack of earlier states: setState(s, true)
   * pushes onto it, backState pops from it, and reset empties it.
   */
  private State now_state;
  private Vector<State> old_state = new Vector<State>();

  /**
   * Menu location, set by setLocation and read by getX/getY. reset() places it at 300,150.
   */
  private int mx = 0;
  private int my = 0;

  /**
   * visible gates paint. enable gates the dragged, moved, clicked and released dispatch. isExp()
   * forces both back to true in their setters.
   */
  private boolean visible = false;
  private boolean enable = true;

  private Obj target = null;

  public boolean isExp() {
    return owner.isExp();
  }

  private boolean isResetW2 = false;

  /**
   * Restarts the trail at the last drag point mmx,mmy and moves the menu there. It does nothing
   * when no trail exists.
   */
  public void resetW2() {
    if (w2 != null) {
      setLocation(mmx, mmy);
      w2 = new Writing2(mmx, mmy);
      owner.repaint();
    }
  }

  public void removeW2() {w2 = null;}
  public void setW2(Writing2 w) {w2 = w;}

  /**
   * Closes and refreshes the trail before drawing it on the given Graphics. It is a no-op without
   * a trail.
   */
  public void paintW2(Graphics2D g) {
    if (w2 != null) {
      w2.end();
      w2.update();
      w2.paint(g);
    }
  }

  /**
   * Draws on the panel's own Graphics with antialiasing. Unlike the overload it does not check w2,
   * so w2 must be non-null.
   */
  public void paintW2() {
    Graphics2D g = (Graphics2D)owner.getGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    w2.paint(g);
  }

  private boolean lefty = false;

  public boolean isLefty() {
    return lefty;
  }

  public void setLefty(boolean flag) {
    lefty = flag;
  }

  public boolean isDicReset() {
    return owner.isDicReset();
  }

  /**
   * Demo-mode pen trail. It is set by mousePressed in demo mode or by setW2, and cleared by
   * mouseReleased or removeW2.
   */
  private Writing2 w2;

  public void setDemoMode(boolean flag) {
    owner.setDemoMode(flag);
  }

  public boolean isDemoMode() {
    return owner.isDemoMode();
  }

  /**
   * 外部から／使用から辞書を設定する．
   */

  public void setDic(Dictionary dic) {
    ((Popie10)popie10State).setDic(dic);
    ((Popie50)popie50State).dic = dic;
  }

  private Search dummy;
  /**
   * コンストラクタ．
   */

  public FlowMenu(PopiePanel owner) {
    // Every state gets this menu so it can call back into it. reset() must come last because it
    // hands writingState to setState.
    this.owner = owner;
    defaultState      = new DefaultState(this);
    itemState         = new ItemState(this);
    fileState         = new FileState(this);
    groupState        = new GroupState(this);
    zoomState         = new ZoomState(this);
    menuZoomState     = new MenuZoomState(this);
    rotateState       = new RotateState(this);
    fillColorState    = new FillColorState(this);
    lineColorState    = new LineColorState(this);
    addState          = new AddState(this);
    writingState      = new WritingState(this);
    editState         = new EditState(this);
    specialEditState  = new SpecialEditState(this);
    menuEditState     = new MenuEditState(this);
    pageState         = new PageState(this);
    pageZoomState     = new PageZoomState(this);
    pageJogState      = new PageJogState(this);
    pageEditState     = new PageEditState(this);
    undoRedoState     = new UndoRedoState(this);

    popie50State        = new Popie50(this);
    popie50SelectState  = new Popie50SelectState(this);
    popie10State        = new Popie10(this);
    popie10SelectState  = new Popie10SelectState(this);

    dummy = new Search("", 0, 0);
    reset();
  }

  /**
   * One-shot flags: the next mouseReleased acts on each and then clears it.
   */
  private boolean captureMode = false;
  private boolean pictureStoryMode = false;

  public void setCaptureMode(boolean flag) {
    captureMode = flag;
  }

  /**
   * Picts collected for the picture-story group. They are cleared when the mode is switched on,
   * and filled by requireGetMenuPict and mouseReleased.
   */
  Vector<Obj> pictStory = new Vector<Obj>();

  public void setPictureStoryMode(boolean flag) {
    pictureStoryMode = flag;
    if (pictureStoryMode) {
      pictStory.removeAllElements();
    }
  }

  public void setMenuSize(int i) {
    defaultState.setMenuSize(i);
  }

  public void learn(String key, String value) {
    ((Popie10)popie10State).getDic().learn(key, value);
  }

  public void copy() {owner.copy();}
  public void cut() {owner.cut();}
  public void paste() {owner.paste();}
  public void newPage() {owner.newPage();}
  public void pageCopy() {owner.pageCopy();}
  public void pageCut() {owner.pageCut();}
  public void pagePaste() {owner.pagePaste();}
  public void pageUp() {owner.pageUp();}
  public void pageDown() {owner.pageDown();}
  public void setPaging(boolean flag) {
    owner.setPaging(flag);
  }
  public void setPages(FileInputStream fi) {owner.setPages(fi);}
  public void setFullScreenMode(boolean flag) {
    owner.setFullScreenMode(flag);
  }
  public void toggleFullScreenMode() {owner.toggleFullScreenMode();}
  public void setBackGrounds(Vector vp) {
    owner.setBackGrounds(vp);
  }
  public Vector getPages() {
    return owner.getPages();
  }

  public double getPageZoom() {
    return owner.getPageZoom();
  }

  public int getPageNumber() {
    return owner.getPageNumber();
  }

  public void zoomSite(int x, int y, double z) {
    owner.zoomSite(x, y, z);
  }

  public void moveSite(int x, int y) {
    owner.moveSite(x, y);
  }

  public boolean isWriteMode() {
    return owner.isWriteMode();
  }
  public String getSaveString() {
    return owner.getSaveString();
  }

  /**
   * Moves the active trail along with the menu, if there is one.
   */
  public void setLocation(int x, int y) {
    mx = x;
    my = y;
    if (w2 != null) {
      w2.setLocation(x, y);
      w2.update();
    }
  }

  public Font getFont() {
    return owner.getFont();
  }

  public int getWidth() {
    return owner.getWidth();
  }

  public int getHeight() {
    return owner.getHeight();
  }

  public int getX() {
    return mx;
  }

  public int getY() {
    return my;
  }

  public void paint(Graphics g) {
    if (visible) {
      now_state.paint(g);
    }
  }

  private boolean writing = false;
  /**
   * Drag counter used only to throttle trail repaints.
   */
  int count = 0;

  /**
   * Last drag position, read by resetW2 and requireGetMenuPict.
   */
  int mmx = 0;
  int mmy = 0;

  /**
   * The trail is updated whether or not the menu is enabled; only the state dispatch checks
   * isEnable().
   */
  public void mouseDragged(MouseEvent e) {
    mmx = e.getX();
    mmy = e.getY();

    if (w2 != null) {
      w2.moveTo(e.getX(), e.getY());
      w2.end();
      w2.update();

      // 三回に一回だけに絞るか．．．
      if (count % 3 == 0) owner.repaint();
      count++;
    }

    if (isEnable()) {
      now_state.mouseDragged(e);
    }

  }
  public void mouseMoved(MouseEvent e) {
    if (isEnable()) {
      now_state.mouseMoved(e);
    }
  }
  public void mouseClicked(MouseEvent e) {
    if (isEnable()) {
      now_state.mouseClicked(e);
    }
  }
  /**
   * Order on release: picture story, then capture, then trail, then state dispatch, then
   * re-enable.
   */
  public void mouseReleased(MouseEvent e) {
    if (pictureStoryMode) {
      Pict pw = owner.getMenuPict(e.getX(), e.getY());
      pictStory.add(pw);
      // Each Pict is shifted right by the summed widths of the Picts before it. For widths 40, 60
      // and 50 the shifts are 0, 40 and 100.
      int l = 0;
      Enumeration<Obj> p = pictStory.elements();
      while (p.hasMoreElements()) {
        Pict pp = (Pict)p.nextElement();
        pp.setLocation(pp.getX() + l, pp.getY());
        pp.setLineColor(Color.black);
        pp.update();
        l += pp.getWidth();
      }
      owner.addObj(new Group(pictStory));
      owner.repaint();
      pictureStoryMode = false;
    }

    if (captureMode) {
      Pict pw = owner.getMenuPict(e.getX(), e.getY());
      owner.addObj(pw);
      owner.repaint();
      captureMode = false;
    }

    if (w2 != null) {
      owner.repaint();
      w2 = null;
    }
    if (isEnable()) {
      now_state.mouseReleased(e);
    }
    // Re-enabling here means a state that disabled the menu during a gesture gets events again on
    // the next one.
    setEnable(true);
  }

  /**
   * A press always re-enables the menu and reaches the state, even if the menu was disabled.
   */
  public void mousePressed(MouseEvent e) {
    if (owner.isDemoMode()) {
      w2 = new Writing2(e.getX(), e.getY());
    }

    setEnable(true);
    now_state.mousePressed(e);
  }

  /**
   * Wheel events skip the enable check.
   */
  public void mouseWheelMoved(MouseWheelEvent e) {
    now_state.mouseWheelMoved(e);
  }

  public String doPost() {
    return owner.doPost();
  }

  public void removeObj(Obj o) {
    owner.removeObj(o);
  }

  public void addObj(FileInputStream fi) {
    owner.addObj(fi);
  }

  public void addObj(Obj o) {
    owner.addObj(o);
  }

  public void setTargetTop(boolean flag) {
    owner.setTargetTop(flag);
  }

  /**
   * The panel highlights the target unless this is an applet that is not in write mode.
   */
  public void setTarget(Obj o) {
    target = o;
    if (!owner.isApplet() || owner.isWriteMode()) owner.highlightTarget(o);
  }

  public void setEditBackGround(boolean flag) {
    owner.setEditBackGround(flag);
  }

  public boolean getEditBackGround() {
    return owner.getEditBackGround();
  }

  public void setTarget(int x, int y) {
    setTarget(owner.getTarget(x, y));
  }

  public Obj getTarget() {
    return target;
  }

  public boolean[] getTargets(int x, int y) {
    return owner.getTargets(x, y);
  }

  public Obj getTarget(int x, int y, Obj o) {
    return owner.getTarget(x, y, o);
  }

  public void insertObj(Obj o, int n) {
    owner.insertObj(o, n);
  }

  public int getIndex(Obj o) {
    return owner.getIndex(o);
  }

  public Obj get(int i) {
    return owner.get(i);
  }

  public Frame getFrame() {
    return owner.getFrame();
  }

  public Graphics getGraphics() {
    return owner.getGraphics();
  }

  public void setGroup(GeneralPath path) {
    owner.setGroup(path);
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean flag) {
    visible = flag;
    if (isExp()) visible = true;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean flag) {
    enable = flag;
    if (isExp()) enable = true;
  }

  public double getApplicationZoom() {
    return owner.getApplicationZoom();
  }

  public boolean onMenuIcon(int x, int y) {
    return owner.onMenuIcon(x, y);
  }

  public void reset() {
    reset(300, 150);
  }

  /**
   * Hides and disables the menu, puts writingState into sub-state 1 and turns pen mode off. It
   * then switches to writingState and empties the history, which also drops the entry that this
   * setState call pushed.
   */
  public void reset(int x, int y) {
    setLocation(x, y);
    setVisible(false);
    setEnable(false);

    writingState.reset();
    writingState.setState(1);

    setPenMode(false);
    setState(writingState);

    old_state.removeAllElements();
  }

  public void requireDicReset() {
    owner.requireDicReset(owner.getFrame());
  }

  /**
   * メニューの現在の状態を返す．
   * @return 現在のメニューの状態
   */

  public State getState() {
    return now_state;
  }

  public void setState(State s) {
    setState(s, true);
  }
  /**
   * メニューの状態を設定する．
   * @param s メニューの状態
   * @param push 現在の状態を履歴に積むかどうか
   */

  public void setState(State s, boolean push) {
    // The incoming state is reset first, then given a numeric sub-state and old sub-state taken
    // from the outgoing state.
    s.reset();

    // Entering a Popie10Adapter state from a state that is not one copies no sub-states, so the
    // new state keeps its values from reset().
    if (s instanceof Popie10Adapter && !(now_state instanceof Popie10Adapter)) {
    } else {
      if (now_state != null && push) {
        s.setState(now_state.getState());
        s.setOldState(now_state.getOldState());
      } else if (now_state != null) {
        s.setState(now_state.getState());
        s.setOldState(now_state.getState());
      } else { // now_state == null
        // 起動直後の初期化
        s.setState(1);
        s.setOldState(1);
      }
    }
    // With a push, the outgoing state goes on the history stack, and doAnything runs only on these
    // forward transitions, not on a restore.
    if (push) {
      // 現在の状態を履歴に退避
      this.old_state.addElement(now_state);
    }

    now_state = s;
    if (push) now_state.doAnything();
  }

  /**
   * In picture-story mode, adds the Pict under the last drag point to the story.
   */
  public void requireGetMenuPict() {
    if (pictureStoryMode) {
      Pict pw = owner.getMenuPict(mmx, mmy);
      pictStory.add(pw);
    }

  }

  /**
   * Restores the most recent history entry without pushing, then removes that entry from the
   * stack.
   */
  public void backState() {
    if (old_state.lastElement() != null) {
      setState(old_state.lastElement(), false);
      old_state.remove(old_state.lastElement());
    }
  }

  public void repaint() {
    owner.repaint();
  }

  public void setDrawing(boolean flag) {
    owner.setDrawing(flag);
  }

  public void setLock(boolean flag) {
    owner.setLock(flag);
  }

  public void setLockTarget(Obj o) {
    owner.setLockTarget(o);
  }

  public void setPenMode(boolean flag) {
    owner.setPenMode(flag);
  }

  public void painting(Graphics g) {
    owner.painting(g);
  }

  public void setObjs(Vector v) {
    owner.setObjs(v);
  }

  public PopiePanel getPanel() {
    return owner;
  }

  public Vector getObjs() {
    return owner.getObjs();
  }

  public URL getURL() {
    return owner.getURL();
  }

  public boolean isApplet() {
    return owner.isApplet();
  }

  public void addCommand(Command c) {
    owner.addCommand(c);
  }

  public void undo() {
    owner.undo();
  }

  public void redo() {
    owner.redo();
  }

  public String undoStateString() {
    return owner.undoStateString();
  }

}
