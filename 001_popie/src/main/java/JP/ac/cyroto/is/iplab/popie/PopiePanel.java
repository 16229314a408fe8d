/*
 * Shows one page of an ordered page list at a time on an AWT canvas, with a parallel list of
 * background pages, and hands every mouse event to the FlowMenu after an optional applet-zoom
 * correction. Each paint builds an offscreen buffer: menu icons, the current page (drawn directly
 * or through cached under and upper layers when lock mode is on), group shading and the menu, then
 * copies it to the screen scaled for applet zoom or placed for printing. Background editing swaps
 * the backgrounds list into the pages field and stashes the regular page state in temps, temp and
 * tempNum, so navigation acts on whichever list is active. Printing reuses paint by setting
 * isPrint and the print placement fields, switching pages and then restoring the original one.
 * Saving writes backgrounds, a " | " separator, then pages, and loading parses them in that same
 * order.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Canvas that owns the page data, the menu and the paint pipeline, and also acts as the Printable
 * handed to a print job.
 */
class PopiePanel extends Canvas implements Printable {
  public boolean isExp(){
    return owner.isExp();
  }

  public FlowMenu getMenu() {
    return fm;
  }
  /** Menu Size */
  public void setMenuSize(int size) {
    fm.setMenuSize(size);
  }
  /** Background Mode */
  protected boolean editBackGround = false;
  /**
   * Holds Page objects normally, but refers to the backgrounds list while background editing is
   * on.
   */
  protected Vector pages = new Vector();//Page
  protected Vector backs = new Vector();//BackGround
  /**
   * Stashed regular page list while background editing is on, restored when it is turned off.
   */
  protected Vector temps;

  public BackGround getBackGroundAt(int inx){
    return (BackGround) backs.get(inx);
  }
  /**
   * Turning editing on swaps the lists and indices, and turning it off swaps them back, so calls
   * must alternate on and off to keep temps, temp and tempNum meaningful.
   */
  public void setEditBackGround(boolean editBackGround) {
    this.editBackGround = editBackGround;
    if (this.editBackGround) {
      temps = pages;
      pages = backs;
      tempNum = pageNum;
      // The current page's background number becomes the index within backs, so editing opens on
      // the background that page uses.
      pageNum = page.getBackNumber();
      temp = page;
      page = getBackGroundAt(pageNum);
    } else {
      // Highlights are cleared on every background before leaving, so no background keeps a
      // highlight once it is drawn behind normal pages.
      for (Enumeration e = backs.elements(); e.hasMoreElements(); ){
        ((BackGround)e.nextElement()).highlightTarget(null);
      }
      pages = temps;
      pageNum = tempNum;
      page = temp;
    }
  }
  public boolean getEditBackGround(){
    return editBackGround;
  }
  /** Pages */
  protected Page page = null;
  protected int pageNum;
  protected Page temp;
  protected int tempNum;
  public void setTargetTop(boolean targetTop) {
    page.setTargetTop(targetTop);
  }
  /** drawing */
  protected boolean drawing = false;
  GeneralPath gp;
  /** write mode */
  private boolean write = true;
  public boolean isWriteMode() {
    return write;
  }
  /**
   * Any mode other than exactly "write" turns write mode off; a null mode throws from equals.
   */
  public void setWriteMode(String mode) {
    write = mode.equals("write") ? true : false;
  }
  /** auto drawing flag*/
  protected long old = 0;
  protected int oldX = 0;
  protected int oldY = 0;
  protected boolean penMode = true;
  protected boolean userPenMode = true;
  public void setUserPenMode(boolean flag) {
    userPenMode = flag;
  }
  public void setPenMode(boolean penMode) {
    // Pen mode stays on only when both the user setting and the caller allow it, and demo mode
    // forces it off.
    this.penMode = userPenMode && penMode;
    if (owner.isDemoMode()) {
      this.penMode = false;
    }
  }
  /**
   * Single timer thread on which deferred drag tasks wait before being posted to the event thread.
   */
  private Timer dtimer = new Timer();
  DragTimerTask dtt = null;
  /**
   * Carries one drag event and, after its delay, posts it to the event thread; a cancel that comes
   * after the timer fired still suppresses delivery through the cancelled flag.
   */
  static class DragTimerTask extends java.util.TimerTask {
    MouseEvent e = null;
    private final PopiePanel panel;
    /** Set and read on the event thread, so a drag already handed over is dropped once cancelled. */
    private boolean cancelled = false;
    public DragTimerTask(PopiePanel panel, MouseEvent e) {
      this.panel = panel;
      this.e = e;
    }
    public boolean cancel() {
      cancelled = true;
      return super.cancel();
    }
    public void run() {
      java.awt.EventQueue.invokeLater(new Runnable() {
        public void run() {
          if (!cancelled)
            panel.fm.mouseDragged(e);
        }
      });
    }
  }
  /** Menu */
  protected FlowMenu fm;
  /** Cursor */
  protected Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  protected Cursor dragCursor = new Cursor(Cursor.HAND_CURSOR);
  /** owner */
  protected PopieMain owner;
  /** Constractor */
  public PopiePanel(PopieMain owner) {
    super();
    this.owner = owner;
    // Starts with one background and one page whose background number is 0, so both lists are
    // non-empty and page 0 refers to background 0.
    BackGround bg = new BackGround(this);
    Page p = new Page(this, 0);
    fm = new FlowMenu(this);
    pages.add(p);
    backs.add(bg);
    page = p;
    pageNum = 0;

    addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {
        long l = new java.util.Date().getTime();
        int x = e.getX();
        int y = e.getY();
        // Drag throttling: in pen mode, a drag within 100 ms of the last direct one is deferred 80
        // ms and each newer drag cancels the pending one. Example: drags at 0, 30, 60 and 90 ms
        // give one direct call at 0; 30 and 60 are cancelled; 90 is cancelled by the drag at 120,
        // which goes direct since 120 - 0 > 100.
        if (penMode && l - old <= 100) {
          if (dtt != null)
            dtt.cancel();
          if (owner.isApplet()) {
            translate(e);
          }
          // The Timer thread only hands the deferred drag to the AWT event thread, so
          // fm.mouseDragged is entered from that thread alone.
          dtimer.schedule(dtt = new DragTimerTask(PopiePanel.this, e), 80);
        } else {
          // Cancelling first keeps an older deferred drag from reaching the menu after this newer,
          // direct one.
          if (dtt != null)
            dtt.cancel();
          if (owner.isApplet()) {
            translate(e);
          }
          fm.mouseDragged(e);
          old = l;
          oldX = x;
          oldY = y;
        }
      }
      public void mouseMoved(MouseEvent e) {
        if (owner.isApplet()) {
          translate(e);
        }
        fm.mouseMoved(e);
      }
    });
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (owner.isApplet()) {
          translate(e);
        }
        fm.mouseClicked(e);
      }
      // Cursor changes to a hand for the whole press, and mouseReleased sets it back.
      public void mousePressed(MouseEvent e) {
        setCursor(dragCursor);
        if (owner.isApplet()) {
          translate(e);
        }
        fm.mousePressed(e);
      }
      public void mouseReleased(MouseEvent e) {
        setCursor(defaultCursor);
        // A pending deferred drag is dropped so no drag reaches the menu after the release.
        if (dtt != null)
          dtt.cancel();
        if (owner.isApplet()) {
          translate(e);
        }
        fm.mouseReleased(e);
      }
    });
    addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e) {
        fm.mouseWheelMoved(e);
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // Escape leaves full screen, F enters it, Page Up and Page Down step through pages with
        // wrap-around, and D toggles demo mode.
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ESCAPE:
          setFullScreenMode(false);
          break;
        case KeyEvent.VK_F:
          setFullScreenMode(true);
          break;
        case KeyEvent.VK_PAGE_UP:
          pageUp();
          repaint();
          break;
        case KeyEvent.VK_PAGE_DOWN:
          pageDown();
          repaint();
          break;
        case KeyEvent.VK_D:
          setDemoMode(!isDemoMode());
          repaint();
          break;
        }
      }
    });
  }

  /** Translation for Zoom  */
  final void translate(MouseEvent e) {
    if (owner.isApplet()) {
      // translatePoint adds the offset, so the new coordinate is x * 100 / zoom, truncated.
      // Example: zoom 200 and x = 300 gives an offset of 300 * (0.5 - 1) = -150, so x becomes 150
      // in buffer coordinates.
      e.translatePoint((int)(e.getX() * (100. / owner.param.zoom - 1)), (int)(e.getY() * (100. / owner.param.zoom - 1)));
    }
  }
  public Vector getPages() {
    return pages;
  }
  public Font getFont() {
    return owner.getFont();
  }
  public Frame getFrame() {
    return owner.getFrame();
  }
  public URL getURL() {
    return owner.getURL();
  }
  public boolean isApplet() {
    return owner.isApplet();
  }
  /** Data */
  public Obj get(int index) {
    return page.get(index);
  }
  public int getIndex(Obj obj) {
    return page.getIndex(obj);
  }
  public Vector getObjs() {
    return page.getObjs();
  }
  public Obj getTarget() {
    return fm.getTarget();
  }
  public Obj getTarget(int x, int y) {
    // Page objects win over menu icons; icons are only checked when no page object is under the
    // point.
    Obj o = page.getTarget(x, y);
    if (o == null) {
      for (Enumeration e = menuIcons.elements(); e
          .hasMoreElements();) {
        Object obj = e.nextElement();
        if (((MenuIcon) obj).contains(x, y))
          return (Obj) obj;
      }
    }
    return o;
  }
  public Obj getTarget(int x, int y, Obj selfObj) {
    return page.getTarget(x, y, selfObj);
  }
  public boolean[] getTargets(int x, int y) {
    return page.getTargets(x, y);
  }
  public void setObjs(Vector v) {
    page.setObjs(v);
  }
  public void highlightTarget(Obj obj) {
    page.highlightTarget(obj);
  }
  public void insertObj(Obj obj, int index) {
    page.insertObj(obj, index);
  }
  public void addObj(Obj obj) {
    // Exact class-name match: only MenuIcon itself goes to the icon list, and any subclass goes to
    // the page.
    if (obj.getClass().getName().equals(
        "JP.ac.cyroto.is.iplab.popie.MenuIcon"))
      menuIcons.add(obj);
    else
      page.addObj(obj);
  }
  public void removeObj(Obj obj) {
    if (obj.getClass().getName().equals(
        "JP.ac.cyroto.is.iplab.popie.MenuIcon"))
      menuIcons.remove(obj);
    else
      page.removeObj(obj);
  }
  public void moveSite(int x, int y) {
    page.moveSite(x, y);
  }
  public void zoomSite(int x, int y, double z) {
    page.zoomSite(x, y, z);
  }
  public double getPageZoom() {
    return page.getPageZoom();
  }
  /** pages */
  private boolean paging = false;
  Page pageBuffer;
  Obj objBuffer;
  public void setPaging(boolean paging) {
    this.paging = paging;
  }
  /**
   * Outside background editing, a new page is inserted right after the current one, shares its
   * background and becomes current.
   */
  public void newPage() {
    if (editBackGround) {
      pageNum++;
      tempNum++;
      // In background editing, a new background is appended and a matching regular page using
      // background number pageNum is appended to the stashed list.
      pages.add(new BackGround(this));
      temps.add(new Page(this, pageNum));
      page = (Page) pages.get(pageNum);
    } else {
      pageNum++;
      pages.insertElementAt(new Page(this, page.getBackNumber()), pageNum);
      page = (Page) pages.get(pageNum);
    }
  }
  /** set Page */
  public void setPage(int num) {
    // Out-of-range numbers are ignored silently, leaving the current page unchanged.
    if (0 <= num && num < pages.size()) {
      pageNum = num;
      page = (Page)pages.get(pageNum);
    }
  }
  public void copy() {
    // Copy keeps a clone, while cut keeps the removed object itself; paste always clones again, so
    // repeated pastes give independent objects.
    if (fm.getTarget() != null)
      objBuffer = (Obj) fm.getTarget().clone();
  }
  public void cut() {
    if (fm.getTarget() != null) {
      objBuffer = fm.getTarget();
      removeObj(objBuffer);
    }
  }
  public void paste() {
    if (objBuffer != null) {
      Obj o = (Obj) objBuffer.clone();
      addObj(o);
      fm.setTarget(o);
    } else
      fm.setTarget(null);
  }
  public void pageCopy() {
    pageBuffer = (Page) page.clone();
  }
  public void pageCut() {
    // The last remaining page is never cut, so page always refers to an existing element.
    if (pages.size() < 2)
      return;
    pageBuffer = page;
    pages.removeElementAt(pageNum);
    // Cutting the last page wraps to the first. Example: with 3 pages and index 2 cut, 2 remain
    // and index 2 > 1 resets pageNum to 0.
    if (pageNum > pages.size() - 1) {
      pageNum = 0;
    }
    page = (Page) pages.get(pageNum);
  }
  public void pagePaste() {
    if (pageBuffer != null) {
      // The pasted copy goes after the current page, becomes current, and has its selection
      // cleared so no stale selection is carried over.
      Page p = (Page) pageBuffer.clone();
      p.allUnSelected();
      pages.insertElementAt(p, pageNum + 1);
      pageNum++;
      page = (Page) pages.get(pageNum);
    }
  }
  /**
   * Moves forward with wrap-around from the last page to the first, clearing the new page's
   * selection.
   */
  public void pageUp() {
    pageNum++;
    if (pageNum > pages.size() - 1)
      pageNum = 0;
    page = (Page) pages.get(pageNum);
    page.allUnSelected();
  }
  /**
   * Moves back with wrap-around from the first page to the last.
   */
  public void pageDown() {
    pageNum--;
    if (pageNum < 0)
      pageNum = pages.size() - 1;
    page = (Page) pages.get(pageNum);
    page.allUnSelected();
  }
  /** Setup PageArray */
  public void setBackGrounds(Vector v) {
    // While background editing, the loaded backgrounds replace the active list and the index
    // resets, but page is not reassigned here.
    if (editBackGround) {
      pages = v;
      pageNum = 0;
    } else {
      backs = v;
    }
  }
  /**
   * v must have at least one element because element 0 becomes the current page; in background
   * editing it goes to the stash instead.
   */
  public void setPages(Vector v) {
    if (editBackGround) {
      temps = v;
      temp = (Page) temps.get(0);
      tempNum = 0;
    } else {
      pages = v;
      page = (Page) pages.get(0);
      pageNum = 0;
    }
    // Unlocking means the next paint draws the page directly, without the cached layers.
    setLock(false);
    repaint();
  }
  public void setGroup(GeneralPath gp) {
    this.gp = gp;
  }
  public void setDrawing(boolean drawing) {
    this.drawing = drawing;
  }
  /**
   * Dash pattern shared by the stroke that frames the background-editing view.
   */
  protected float dashArray[] = { 5, 5, 10, 5 };
  public float[] getDotStrokeArray() {
    return dashArray;
  }
  
  /** 画面更新 :: Lock mode - キャッシュモード*/
  protected boolean lock = false;
  protected boolean lockFlag = false;
  protected boolean aliasOn = true;
  protected boolean lockOn = false;
  protected BufferedImage lockImageUnder = null;
  protected BufferedImage lockImageUpper = null;
  protected Raster lockRaster = null;
  protected Graphics2D gUnder = null;
  protected Graphics2D gUpper = null;
  protected int oldW = 0;
  protected int oldH = 0;
  protected Obj lockTarget = null;
  /**
   * Fully transparent color.
   */
  protected final Color tpc = new Color(0, 0, 0, 0);
  protected boolean drawingOn = false;
  /** 画面更新 :: Lock mode - キャッシュモード*/  
  public void setLock(boolean lock) {
    // Locking clears lockFlag so the next paint rebuilds the cached layers before using them.
    this.lock = lock;
    lockFlag = !lock;
  }
  public void setLockTarget(Obj target) {
    this.lockTarget = target;
  }
  /**
   * Any layout change relocks and repaints, forcing the cache to be rebuilt at the new state.
   */
  public void validate() {
    super.validate();
    setLock(true);
    repaint();
  }
  public void refreshLockBuffer() {
    // Recording the size lets paint detect a resize and rebuild; with zero width or height nothing
    // is allocated.
    oldW = getWidth();
    oldH = getHeight();
    if(oldW == 0 || oldH == 0) return;
    int w = oldW, h = oldH;
    // Applet buffers use unzoomed coordinates. Example: an 800-pixel-wide canvas at zoom 200 gives
    // a 400-pixel buffer, later drawn scaled by 2.
    if(owner.isApplet() && owner.param != null){
      w = (int)(oldW * 100. / owner.param.zoom);
      h = (int)(oldH * 100. / owner.param.zoom);
    }
    buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    if (!lockOn)
      return;
    // The under layer is opaque white and the upper layer is ARGB and starts fully transparent.
    lockImageUnder = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    gUnder = (Graphics2D) lockImageUnder.getGraphics();
    gUnder.setBackground(Color.white);
    gUnder.clearRect(0, 0, w, h);
    gUnder.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        (!drawing && aliasOn) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    lockImageUpper = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    gUpper = (Graphics2D) lockImageUpper.getGraphics();
    gUpper.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        (!drawing && aliasOn) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    // transparent snapshot used to reset the upper layer
    lockRaster = lockImageUpper.getData();
  }
  protected BufferedImage buffer = null;
  protected int counthello = 0;

  /**
   * Overriding update skips the default background clear, since paint overwrites the whole area
   * from the buffer anyway.
   */
  public void update(Graphics g) {
    paint(g);
  }
  protected Stroke stroke = new BasicStroke(1.8f, BasicStroke.CAP_ROUND,
      BasicStroke.JOIN_ROUND, 10f, dashArray, 0);
  private Vector menuIcons = new Vector();
  public boolean onMenuIcon(int x, int y) {
    for (Enumeration e = menuIcons.elements(); e.hasMoreElements();) {
      if (((MenuIcon) e.nextElement()).contains(x, y))
        return true;
    }
    return false;
  }
  boolean refreshFlag = false;
  public void paint(Graphics g1) {
    // Buffers are rebuilt when the size changed since the last rebuild or when a rebuild was
    // requested.
    if (oldW != getWidth() || oldH != getHeight() || refreshFlag) {
      refreshLockBuffer();
    }
    // While an applet has no parameters yet, every paint requests another rebuild so the buffer is
    // resized once the zoom becomes known.
    refreshFlag = (owner.param == null && owner.isApplet());
    
    Graphics2D g = (Graphics2D) buffer.getGraphics();
    // Drawing only stays set while drawingOn is true, and anti-aliasing is turned off while
    // drawing.
    drawing = drawing && drawingOn;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        (!drawing && aliasOn) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    g.setBackground(Color.white);
    
    // Applet buffers are cleared over the zoom-scaled area, matching the buffer size set in
    // refreshLockBuffer.
    if(owner.isApplet() && owner.param != null){
      g.clearRect(0, 0, (int)(getWidth() * 100. / owner.param.zoom), (int)(getHeight() * 100. / owner.param.zoom));
    }else{
      g.clearRect(0, 0, getWidth(), getHeight());
      g.setColor(Color.black);
      if(owner.isExp())g.drawRect(0, 0, getWidth() -1, getHeight() -1);
    }    
    // MenuIcons
    for (Enumeration e = menuIcons.elements(); e.hasMoreElements();) {
      ((MenuIcon) e.nextElement()).paint(g);
    }
    /* EditBackGround outer flame */
    if (editBackGround) {
      Stroke st = g.getStroke();
      g.setStroke(stroke);
      g.setColor(Color.black);
      // Two frames, one dashed, sized from the owner window, mark that backgrounds are being
      // edited.
      g.drawRect(5, 5, owner.getWidth() - 10, owner.getHeight() - 10);
      g.drawRect(2, 2, owner.getWidth() - 4, owner.getHeight() - 4);
      g.setStroke(st);
    }
    /* Page object drawing */
    if (lockOn && lock) {
      // With valid caches, only lockTarget is repainted live between the stored under and upper
      // layers.
      if (lockFlag) {
        g.drawImage(lockImageUnder, null, null);
        if (lockTarget != null)
          lockTarget.paint(g);
        g.drawImage(lockImageUpper, null, null);
      } else {
        // The flag is set before rebuilding; the page then renders into the under layer, this
        // buffer and the reset upper layer, with lockTarget separated out.
        lockFlag = true;
        gUnder.clearRect(0, 0, getWidth(), getHeight());
        lockImageUpper.setData(lockRaster);
        page.paint(gUnder, g, gUpper, lockTarget);
      }
    } else {
      page.paint(g);
    }
    // Overlays drawn after the page are always anti-aliased when aliasOn is set, even while
    // drawing.
    if(aliasOn){
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }
    /* GroupDrawing */
    if (gp != null) {
      g.setColor(new Color(0, 0, 255, 40));
      g.fill(gp);
    }
    /* Menu drawing */
    fm.paint(g);
    if(owner.isDemoMode()) fm.paintW2(g);
    if (paging) {
      g.setColor(Color.black);
      g.setFont(getFont().deriveFont(16.0f));
      // One-based counter. Example: the third of five pages shows "page 3 / 5".
      g.drawString("page " + (pageNum + 1) + " / " + pages.size(), 0, 20);
    }
    if (isPrint) {
      g.setColor(Color.black);
      g.setFont(getFont().deriveFont(24.0f));
      g.drawString("" + (pageNum + 1), 20, 30);
    }
    if(owner.isApplet() && owner.param != null){              
      // The applet buffer is scaled back up by zoom / 100 with bicubic interpolation.
      pageTransform.setToScale(owner.param.zoom / 100., owner.param.zoom / 100.);
      ((Graphics2D)g1).setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      ((Graphics2D)g1).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      ((Graphics2D)g1).drawImage(buffer, pageTransform, null);
    }else if(isPrint){
      // Transforms apply scale first, then rotation, then translation, so the scaled buffer is
      // rotated about its own origin and then placed at printX, printY.
      pageTransform.setToTranslation(printX, printY);
      pageTransform.rotate(printRotate);
      pageTransform.scale(printZoom, printZoom);
      ((Graphics2D)g1).setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      ((Graphics2D)g1).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      ((Graphics2D)g1).drawImage(buffer, pageTransform, null);
      // Outline around the printed page, sized from the scaled buffer.
      g1.drawRect((int)printX, (int)printY, (int)(buffer.getWidth() * printZoom), (int)(buffer.getHeight() * printZoom));
    }      
    else{
      ((Graphics2D)g1).drawImage(buffer, null, null);
    }
  }
  AffineTransform pageTransform = new AffineTransform();

  /**
   * Paints only the page, with no buffer, menu, overlays or caching.
   */
  public void painting(Graphics g1) {
    Graphics2D g = (Graphics2D) g1;
    page.paint(g);
  }
  public void addCommand(Command com) {
    page.addCommand(com);
  }
  public void undo() {
    page.undo();
  }
  public void redo() {
    page.redo();
  }
  public String undoStateString() {
    return page.undoStateString();
  }
  public boolean isDicReset() {
    return owner.isDicReset();
  }
  public void setDic(Dictionary d) {
    fm.setDic(d);
  }
  public void requireDicReset(Frame frame, TMK10 check) {
    owner.requireDicReset(frame, check);
  }
  public void requireDicReset(Frame frame) {
    requireDicReset(frame, null);
  }
  /** Save as String */
  public String getSaveString() {
    // Backgrounds come first and pages follow after a " | " separator, the order the loader
    // expects.
    StringBuffer sb = new StringBuffer();
    for (Enumeration e = backs.elements(); e.hasMoreElements();){
      sb.append(((BackGround)e.nextElement()).toString());
    }
    sb.append(" | \n");
    for (Enumeration e = pages.elements(); e.hasMoreElements(); ) {
      Page p = (Page)e.nextElement();
      sb.append(p.toString());
    }
    return sb.toString();
  }
  private String getInputString(FileInputStream fileInputStream){
    // Each line gets a leading space, so line breaks become spaces; an IOException is printed and
    // the text read so far is returned.
    StringBuffer sb = new StringBuffer();
    try{
      // Bytes are decoded with the MS932 charset.
      InputStreamReader fir = new InputStreamReader(fileInputStream, "MS932");
      BufferedReader r = new BufferedReader(fir);
      String str = null;
      while ((str = r.readLine()) != null)
        sb.append(" " + str);
    }catch (IOException e) {
        System.out.println(e);
    }
    return sb.toString();
  }
  public void setPages(FileInputStream fileInputStream) {
    String s = Obj.prepareParse(getInputString(fileInputStream));
    // One tokenizer is shared: BackGround.parse consumes its part, then Page.parse continues from
    // where it stopped.
    StringTokenizer st = new StringTokenizer(s, "=, \n\t\r\f");
    setBackGrounds(BackGround.parse(st, owner.getGraphics(), this));
    setPages(Page.parse(st, getGraphics(), this));
  }
  public void addObj(FileInputStream fileInputStream) {
    String s = Obj.prepareParse(getInputString(fileInputStream));
    StringTokenizer st = new StringTokenizer(s, "=, \n\t\r\f");
    // Each parsed object goes through addObj, so menu icons land in the icon list and others on
    // the current page.
    Vector v = Obj.parseObjs(st, getGraphics(), null);
    for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
      addObj((Obj)e.nextElement());
    }
  }
  public void setFullScreenMode(boolean flag){
    owner.setFullScreenMode(flag);
  }
  public void toggleFullScreenMode(){
    owner.toggleFullScreenMode();
  }
  /** Zoolable application flag */
  public double getApplicationZoom() {
    // Percentage, where 100 means unscaled.
    return owner.isApplet() ? owner.param.zoom : 100.;
  }
  public int getPageNumber() {
    return pageNum;
  }
  public String doPost() {
    return owner.doPost();
  }
  /** Get Menu Pict */
  public Pict getMenuPict(int x, int y) {
    System.out.println("getMenuPice");
    java.util.Date date = new java.util.Date();
    String name = "screenshot/" + date.getTime() + ".png";
    int menuX = fm.getX();
    int menuY = fm.getY();
    int size = State.SIZE;
    double newX, newY, xx = 0, yy = 0;
    double x1, y1 ,width, height;
    Obj obj = fm.getTarget();
    // In the Popie10 state the text target is placed relative to the menu, and the menu rectangle
    // at the origin is joined with the target's bounds.
    if(fm.getState() instanceof Popie10Adapter){
      width = 4.1 * size;//MenuSize
      height = 3.5 * size;//MenuSize
      y1 = size * 1.5;
      if(fm.isLefty()) x1 = size * 1.3;
      else x1 = size * 2.8;
      if(obj != null){
        ((Str)obj).setTypingLocation(x1, y1 - size * 1.8);
        obj.update();
      }
      Rectangle r = new Rectangle(0, 0, (int)width, (int)height);
      if(obj != null) r.add(obj.getBounds());
      System.out.println(width + ", " + height + ", " + x1 + ", " + y1);
      // Shifts so the joined bounds start at (2, 2) and pads each side by 2. Example: bounds
      // starting at x = -10 give newX = x1 + 12 and width = r width + 4.
      newX = x1 - (r.getX() - 2.0);
      newY = y1 - (r.getY() - 2.0);
      width = r.getWidth() + 4.0;
      height = r.getHeight() + 4.0;
      if(obj != null){
        ((Str)obj).setTypingLocation(newX, newY - size * 1.8);
        obj.update();
      }
    }else{
      // Otherwise the menu center sits at 1.25 * size in a 2.5 * size square, and the target is
      // moved by the same offset as the menu.
      newX = size * 1.25;
      newY = size * 1.25;
      if(obj != null){
        xx = obj.getX();
        yy = obj.getY();
        obj.setLocation(xx + (int)newX - menuX, yy + (int)newY - menuY);
        obj.update();
      }
      width = size * 2.5;
      height = size * 2.5;
      Rectangle r = new Rectangle(0, 0, (int)width, (int)height);
      if(obj != null) r.add(obj.getBounds());
      System.out.println(width + ", " + height + ", " + newX + ", " + newY);
      // A target reaching above or left of the square makes r start below zero, pushing both menu
      // and target further into the image.
      newX -= r.getX() - 2.0;
      newY -= r.getY() - 2.0;
      width = r.getWidth() + 4.0;
      height = r.getHeight() + 4.0;
      if(obj != null){
        obj.setLocation(xx + (int)newX - menuX, yy + (int)newY - menuY);
        obj.update();
      }
    }
    System.out.println(width + ", " + height + ", " + newX + ", " + newY);
    BufferedImage bi = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
    fm.setLocation((int)newX, (int)newY);
    if(fm.getState() instanceof Popie10Adapter)
      ((Popie10)fm.popie10State).update();
    Graphics2D g = bi.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if(obj != null){
      fm.getTarget().paint(g);
      // Target is put back right after it is painted into the image, before the menu is drawn.
      obj.setLocation(xx, yy);
      obj.update();
    }
    fm.paint(g);
    if(owner.isDemoMode()) fm.paintW2(g);
    // Menu is returned to where it was, and the Popie10 state is updated again to match.
    fm.setLocation(menuX, menuY);
    if(fm.getState() instanceof Popie10Adapter)
      ((Popie10)fm.popie10State).update();
    Image cursor = (new javax.swing.ImageIcon(getClass().getResource("cursor.gif"))).getImage();
    AffineTransform cursorTransform = new AffineTransform();
    // Cursor goes where the pointer was, measured from the menu and moved by the same offset as
    // the menu.
    cursorTransform.setToTranslation(x - menuX + (int)newX, y - menuY + (int)newY);
    g.drawImage(cursor, cursorTransform, null);
    try{
      ImageIO.write(bi, "png", new java.io.File(name));        
    }catch(java.io.IOException e){
      System.out.println(e);
      return null;
    }catch(java.security.AccessControlException e){
      System.out.println(e);
      return null;
    }
    // The image origin in panel coordinates is the menu position minus the offset used inside the
    // image.
    return new Pict(name, menuX - newX, menuY - newY);
  }
  public boolean isDemoMode(){return owner.isDemoMode();}
  public void setDemoMode(boolean flag){
    owner.setDemoMode(flag);
  }  
  public URL getCodeBase(){
    return owner.getCodeBase();
  }
  boolean isPrint = false;
  double printZoom = 1;
  double[] printMatrix;
  double printX, printY;
  double printRotate;
  private final int defaultCols = 2;
  private final int defaultRows = 3;
  int cols, rows;
  /**
   * print(flipped)
   */
  public int print3(Graphics g, PageFormat format, int pageIndex)
      throws PrinterException {
    // One sheet per page.
    if (pageIndex >= pages.size())
      return Printable.NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D) g;
    int originalPageNum = getPageNumber();
    double w1 = format.getImageableWidth();
    double h1 = format.getImageableHeight();
    double px = format.getImageableX();
    double py = format.getImageableY();
    printMatrix = format.getMatrix();
    printX = px;
    printY = py;
    printRotate = 0.0;
    int w = getWidth();
    int h = getHeight();
    double zx = w1 / w;
    double zy = h1 / h;
    // In landscape, or when the imageable area is taller than wide, the page is rotated 270
    // degrees and moved down by the area height, and the zoom axes are swapped.
    if (format.getOrientation() == PageFormat.LANDSCAPE || w1 < h1) {
      printRotate = Math.toRadians(270.0);
      printY += h1;
      zx = h1 / w;
      zy = w1 / h;
    }
    // The smaller factor keeps the whole page on the sheet while preserving its aspect ratio.
    if (zx > zy)
      printZoom = zy;
    else
      printZoom = zx;
    isPrint = true;
    int d = 4;
    // Pages go in groups of four, in the order n + 2, n + 3, n, n + 1. Example: sheet indices 0 to
    // 3 print pages 2, 3, 0, 1, and 4 to 7 print 6, 7, 4, 5.
    int n = (pageIndex / d) * d;
    setPage(n + (pageIndex + 2) % d);
    paint(g2);
    isPrint = false;
    // The panel returns to the page it showed before printing.
    setPage(originalPageNum);
    return Printable.PAGE_EXISTS;
  }
  /**
   * print
   */
  public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
    int originalPageNum = getPageNumber();
    double w1 = format.getImageableWidth();
    double h1 = format.getImageableHeight();
    double px = format.getImageableX();
    double py = format.getImageableY();
    printMatrix = format.getMatrix();
    printX = px;
    printY = py;
    printRotate = 0.0;
    cols = defaultCols;
    rows = defaultRows;
    // Portrait sheets take 2 columns by 3 rows; wider imageable areas take 3 by 2.
    if(h1 < w1){
      cols = 3;
      rows = 2;
    }
    // Sheet count is pages divided by cells, rounded up. Example: 7 pages with 6 cells give (7 +
    // 5) / 6 = 2 sheets.
    if(pageIndex >= (pages.size() + cols * rows - 1) / (cols * rows)) return Printable.NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D) g;
    int w = getWidth();
    int h = getHeight();
    // Each page fills at most 95 percent of its cell, using the smaller factor for a uniform
    // scale.
    double zx = (w1 * .95) / w / cols;
    double zy = (h1 * .95) / h / rows;
    if (zx > zy)
      printZoom = zy;
    else
      printZoom = zx;
    isPrint = true;
    for(int j = 0; j < rows; j++){
      for(int i = 0; i < cols; i++){
        // Cells fill row by row. Example: with 3 columns, sheet 1, column 2, row 0 gives k = 6 + 2
        // = 8.
        int k = cols * rows * pageIndex + i + j * cols;
        // Break leaves only the column loop, but later rows also stop at their first cell because
        // k only grows.
        if(k >= pages.size())break;
        setPage(k);
        // Each cell's origin is the imageable origin plus whole cell widths and heights.
        printX = format.getImageableX() + (w1 / cols) * i;        
        printY = format.getImageableY() + (h1 / rows) * j;        
        paint(g2);
      }
    }
    isPrint = false;
    setPage(originalPageNum);
    return Printable.PAGE_EXISTS;
  }
}
