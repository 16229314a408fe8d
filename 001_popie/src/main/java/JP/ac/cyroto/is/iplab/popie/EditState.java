/*
 * Edit submenu of the FlowMenu, covering the background/foreground toggle, grouping, ungroup,
 * duplicate, copy, cut, paste and a special-edit submenu. Duplicate and paste leave the new object
 * attached to the pointer: moving is set, later drags shift the target, and mouseReleased records
 * one Move command. That Move runs from the start values in csx, csy, sx, sy to the final ones.
 * Ungroup, duplicate, cut and paste also push Ungrouping, Create, Cut or Paste commands onto the
 * owner.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;
import java.util.Vector;

class EditState extends StateAdapter {

  /**
   * True from a duplicate or paste until the next release; it switches mouseDragged from menu
   * handling to dragging the target.
   */
  boolean moving = false;
  /**
   * Last pointer position, also used as the paste location and the grouping start point.
   */
  int ox, oy;
  boolean firstDrag = true;
  private final int EDITBACK = 9;
  private final int GROUP = 3;
  private final int UNGROUP = 2;
  private final int SPECIAL = 8;
  private final int DUPLICATE = 5;
  private final int COPY = 6;
  private final int CUT = 7;
  private final int PASTE = 4;
  /**
   * Target centre and position when a move starts (cs*, s*) and after release (cg*, g*), all
   * passed to Move.
   */
  double csx, csy, sx, sy;
  double cgx, cgy, gx, gy;

  public EditState(FlowMenu o) {
    super(o);

    enable[1] = true;
    enable[EDITBACK] = true;
    enable[GROUP] = true;
    enable[UNGROUP] = true;
    enable[SPECIAL] = true;
    enable[DUPLICATE] = true;
    enable[COPY] = true;
    enable[CUT] = true;
    enable[PASTE] = true;
  }

  /**
   * UNGROUP ignores the enable table and only needs the target to be a group; DUPLICATE, COPY and
   * CUT only need a target.
   */
  public boolean isEnable(int n) {
    if ((n == DUPLICATE) || (n == COPY) || (n == CUT) || (n == UNGROUP)) {
      if (n == UNGROUP) {
        if (owner.getTarget() == null) {
          return false;
        }
        return owner.getTarget().isGroup();
      }
      if ((owner.getTarget() != null) && (enable[n] == true)) {
        return true;
      } else {
        return false;
      }
    }
    return super.isEnable(n);
  }

  public void mouseDragged(MouseEvent e) {
    if (moving == true) {
      owner.setDrawing(true);
      // On the first drag the delta is measured from the menu's own position, and the panel is
      // locked onto the target. Example: menu at (100,100) and pointer at (105,103) moves the
      // target by (5,3).
      if (firstDrag == true) {
        ox = owner.getX();
        oy = owner.getY();
        firstDrag = false;
        owner.setLock(true);
        owner.setLockTarget(owner.getTarget());
      }
      if (owner.getTarget() != null) {
        owner.getTarget().move(e.getX() - ox, e.getY() - oy);
        owner.getTarget().update();
      }
      owner.repaint();
    } else {
      ox = e.getX();
      oy = e.getY();
      super.mouseDragged(e);
    }
    // Updating ox and oy after every event makes each move apply only the increment since the
    // previous event.
    ox = e.getX();
    oy = e.getY();
  }

  public void mouseReleased(MouseEvent e) {
    Obj ot = owner.getTarget();
    // A Move is recorded only when a drag-to-place was active and a target exists; the flags and
    // lock are cleared in every case.
    if (ot != null && moving) {
      cgx = ot.getCenterX();
      cgy = ot.getCenterY();
      gx = ot.getX();
      gy = ot.getY();
      owner.addCommand(new Move(ot, csx, csy, sx, sy, cgx, cgy, gx, gy));
    }
    moving = false;
    firstDrag = true;
    owner.setDrawing(false);
    owner.setLock(false);
    owner.repaint();
    super.mouseReleased(e);
    owner.setEnable(true);
  }

  public int do1(int n, int b) {
    // A disabled slot falls back to defaultState without acting.
    if (!isEnable(n)) {
      owner.setState(owner.defaultState);
      return 0;
    }
    switch (n) {
      case EDITBACK:
        owner.setVisible(false);
        owner.setEditBackGround(!owner.getEditBackGround());
        break;
      case GROUP:
        owner.setVisible(false);
        owner.setPenMode(true);
        owner.setState(owner.groupState);
        ((GroupState) owner.groupState).reset(ox, oy);
        break;

      case UNGROUP:
        Obj ot = owner.getTarget();
        // UNGROUP passes isEnable only when the target isGroup, so this cast holds.
        Vector vg = ((Group) ot).getVector();
        int index = owner.getIndex(ot);

        // Members are inserted at the group's index starting from the last, so repeated inserts at
        // one position leave them in group order ahead of the group removed below.
        for (int i = vg.size() - 1; i >= 0; i--) {
          Obj temp = (Obj) vg.get(i);
          owner.insertObj(temp, index);
        }
        owner.addCommand(new Ungrouping(vg, ot));
        owner.removeObj(ot);
        owner.setVisible(false);
        break;

      case DUPLICATE:
        // DUPLICATE is only reached with a target, so getTarget() is non-null here.
        Obj dup = (Obj) owner.getTarget().clone();
        owner.getTarget().setHighlight(false);
        owner.addObj(dup);
        owner.addCommand(new Create(dup));
        owner.setTarget(dup);
        csx = dup.getCenterX();
        csy = dup.getCenterY();
        // The recorded start position is offset by 10 from the clone's reported position.
        sx = dup.getX() + 10;
        sy = dup.getY() + 10;
        owner.setVisible(false);
        owner.setPenMode(true);
        moving = true;
        break;

      case COPY:
        owner.copy();
        owner.setVisible(false);
        owner.reset();
        owner.repaint();
        break;

      case CUT:
        // The Cut command captures the target before owner.cut() runs.
        owner.addCommand(new Cut(owner.getTarget()));
        owner.cut();
        owner.setVisible(false);
        owner.reset();
        owner.repaint();
        break;

      case PASTE:
        owner.paste();
        owner.setVisible(false);
        // Paste acts only if it produced a target, which is then placed at the last pointer
        // position and dragged from there.
        if (owner.getTarget() != null) {
          Obj target = owner.getTarget();
          target.setLocation(ox, oy);
          target.update();
          owner.addCommand(new Paste(target));
          csx = target.getCenterX();
          csy = target.getCenterY();
          sx = target.getX();
          sy = target.getY();
          owner.repaint();
          owner.setPenMode(true);
          moving = true;
        }
        break;

      case SPECIAL:
        owner.setState(owner.specialEditState);
        break;

      default:
        owner.backState();
        owner.repaint();
        break;
    }

    return 0;
  }

  public String getString(int n) {
    String str = "";

    switch (n) {
      case 1:
        str = "edit";
        break;

      case EDITBACK:
        // The label names the mode a click switches to, the opposite of the current one.
        str = (owner.getEditBackGround()) ? "foreground" : "background";
        break;

      case GROUP:
        str = "grouping";
        break;

      case UNGROUP:
        str = "ungroup";
        break;

      case DUPLICATE:
        str = "duplicate";
        break;

      case COPY:
        str = "copy";
        break;

      case CUT:
        str = "cut";
        break;

      case PASTE:
        str = "paste";
        break;

      case SPECIAL:
        str = "special";
        break;
    }
    return str;
  }
}
