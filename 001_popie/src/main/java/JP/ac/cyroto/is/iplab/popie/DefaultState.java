/*
 * Top-level radial menu of a FlowMenu with eight 45-degree slices around a centre. The slices
 * switch the owner to its item, Popie, file, edit, undo/redo, page or add state, or (slot 7)
 * toggle the target's visibility. getPlace turns a pointer position into slot 2 to 9 or CENTER,
 * and do2 to do9 carry out the chosen slot. paint draws the ring, greying out slices that isEnable
 * refuses. In an applet that is not in write mode, only slot 1 and PAGE can be enabled.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

class DefaultState extends StateAdapter {

  /**
   * Slot numbers 2 to 9 are the ring slices returned by getPlace; slot 7, which toggles target
   * visibility, has no named constant.
   */
  private final int ITEM = 2;
  private final int POPIE = 3;
  private final int FILE = 4;
  private final int EDIT = 5;
  private final int UNDO = 6;
  private final int PAGE = 8;
  private final int ADD = 9;

  // コンストラクタ
  public DefaultState(FlowMenu o) {
    super(o);
    //メニューの入力を可能にするか
    enable[1] = true;
    enable[ITEM] = true;
    enable[POPIE] = true;
    enable[FILE] = true;
    enable[EDIT] = true;
    enable[UNDO] = true;
    enable[7] = true;
    enable[PAGE] = true;
    enable[ADD] = true;
  }

  /**
   * The applet read-only check comes first and overrides everything else. ITEM then also needs a
   * current target, POPIE needs owner.isDicReset(), and other slots fall back to the enable table.
   */
  public boolean isEnable(int n) {
    if (owner.isApplet() && !owner.isWriteMode()) {
      if ((n == PAGE || n == 1) && enable[n] == true) {
        return true;
      } else {
        return false;
      }
    }

    if (n == ITEM) {
      if ((owner.getTarget() != null) && (enable[n] == true)) {
        return true;
      } else {
        return false;
      }
    } else if (n == POPIE) {
      if ((owner.isDicReset() == true) && (enable[n] == true)) {
        return true;
      } else {
        return false;
      }
    } else {
      return super.isEnable(n);
    }
  }

  public int do2(int n, int b) {
    owner.setState(owner.itemState);
    owner.repaint();
    return 0;
  }

  public int do3(int n, int b) {
    owner.setState(owner.popie10SelectState);
    return 0;
  }

  public int do4(int n, int b) {
    owner.setState(owner.fileState);
    return 0;
  }

  public int do5(int n, int b) {
    owner.setState(owner.editState);
    owner.repaint();
    return 0;
  }

  public int do6(int n, int b) {
    owner.setState(owner.undoRedoState);
    // undoRedoState is reset after the switch, whereas do8 resets pageState before switching.
    owner.undoRedoState.reset();
    return 0;
  }

  /**
   * Toggles the current target's visibility and clears its highlight, then hides the menu; with no
   * target it only hides the menu.
   */
  public int do7(int n, int b) {
    Obj ot = owner.getTarget();

    if (ot != null) {
      ot.toggleVisible();
      ot.setHighlight(false);
    }
    owner.setVisible(false);
    return 0;
  }

  public int do8(int n, int b) {
    owner.pageState.reset();
    owner.setState(owner.pageState);
    return 0;
  }

  public int do9(int n, int b) {
    owner.setState(owner.addState);
    return 0;
  }

  //    Stringを返す関数
  public String getString(int n) {
    switch (n) {
      case ITEM:
        return "item";
      case POPIE:
        return "Popie";
      case FILE:
        return "file";
      case EDIT:
        return "edit";
      case UNDO:
        return "undo";
      case 7:
        return "?";
      case PAGE:
        return "page";
      case ADD:
        return "add";
      default:
        return "";
    }

  }

  // 中心からの角度で45度ごとのメニュー番号を求める
  public int getPlace(int x, int y) {
    int centerX = owner.getX();
    int centerY = owner.getY();

    x = x - centerX;
    y = centerY - y;

    distance = (int) Math.sqrt(x * x + y * y);

    if (distance < SIZE / 2.0 + SIZE / 16.0) {
      return CENTER;
    }
    // atan covers only -90..90 degrees, so adding 180 for x<0 extends it to -90..270. Angles below
    // 67.5 are then wrapped by 360, giving 67.5..427.5, which maps to slices 0..7. Examples:
    // straight up gives 90, so (90-67.5)/45 = 0.5, slot 2 (ITEM). Left gives 180, so 2.5, slot 4
    // (FILE). Right gives 0+360, so 6.5, slot 8 (PAGE).
    double theta = Math.atan((double) y / (double) x) / RD;
    if (x < 0) {
      theta += 180;
    }
    if (theta < 67.5) {
      theta += 360;
    }
    theta = (theta - 67.5) / 45.0;

    return (int) theta + 2;
  }

  public void paint(Graphics g) {
    Graphics2D g2;
    int cx, cy;

    g2 = (Graphics2D) g;
    // One slice is a 44-degree pie of radius 1.25*SIZE minus the inner disc; it is rotated about
    // the centre once per slot.
    Ellipse2D.Double el = new Ellipse2D.Double(-SIZE / 2.0 - SIZE / 16.0, -SIZE / 2.0 - SIZE / 16.0,
        SIZE + SIZE / 8.00, SIZE + SIZE / 8.00);
    Arc2D.Double arc = new Arc2D.Double(-SIZE / 4.0 * 5, -SIZE / 4.0 * 5, SIZE / 2.00 * 5, SIZE / 2.00 * 5, 0,
        -44.0, Arc2D.PIE);
    Rectangle2D rect = new Rectangle2D.Double(0, 0, SIZE, SIZE);
    Area area = new Area();

    area.add(new Area(arc));
    area.subtract(new Area(el));

    AffineTransform at = new AffineTransform();
    int centerX = owner.getX();
    int centerY = owner.getY();
    Area newArea;
    cx = 0;
    cy = 0;

    g2.setColor(fill);

    Font f = g2.getFont();

    // The label font scales with SIZE: at SIZE 80 it is 14 point bold.
    g2.setFont(new Font(f.getFontName(), Font.BOLD, (int) (14 * SIZE / 80.0)));
    for (int i = 0; i < 8; i++) {
      g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      // Slice i belongs to slot i+2. The highlight colour marks the current slot, but the disabled
      // colour set afterwards wins over it.
      if (state == i + 2) {
        g2.setColor(choose);
      } else {
        g2.setColor(fill);
      }

      at.setToTranslation(centerX, centerY);
      at.rotate(Math.toRadians(-112 - i * 45));
      newArea = area.createTransformedArea(at);

      if (!isEnable(i + 2)) {
        g2.setColor(no);
      }
      g2.fill(newArea);
    }

    // Label anchors use fixed per-slot angles and offsets rather than the slice rotation, so
    // moving a slice means adjusting its case here too.
    for (int i = 0; i < 8; i++) {

      switch (i) {
        case 0:
          cx = (int) (Math.cos(RD * 105) * SIZE + centerX);
          cy = (int) (-Math.sin(RD * 135) * SIZE + centerY);
          break;
        case 1:
          cx = (int) (Math.cos(RD * 150) * SIZE + centerX);
          cy = (int) (-Math.sin(RD * 150) * SIZE + centerY);
          break;
        case 2:
          cx = (int) (1.2 * Math.cos(3.141592) * SIZE + centerX);
          cy = (int) (-Math.sin(3.141592) * SIZE + centerY);
          break;
        case 3:
          cx = (int) (Math.cos(RD * 210) * SIZE + centerX);
          cy = (int) (-Math.sin(RD * 220) * SIZE + centerY);
          break;
        case 4:
          cx = (int) (Math.cos(RD * 255) * SIZE + centerX);
          cy = (int) (-Math.sin(RD * 235) * SIZE + centerY);
          break;
        case 5:
          cx = (int) (Math.cos(RD * 290) * SIZE + centerX);
          cy = (int) (-Math.sin(RD * 320) * SIZE + centerY);
          break;
        case 6:
          cx = (int) (Math.cos(RD * 55) * SIZE + centerX);
          cy = (int) (-Math.sin(0.0) * SIZE + centerY);
          break;
        case 7:
          cx = (int) (Math.cos(RD * 75) * SIZE + centerX);
          cy = (int) (-Math.sin(RD * 30) * SIZE + centerY);
          break;
      }
      g2.setColor(strColor);
      g2.drawString(getString(i + 2), cx, cy);
    }
    g2.setColor(strColor);
    g2.drawString(getString(CENTER), (int) (centerX - SIZE / 2.0 + 20), centerY);
  }
}
