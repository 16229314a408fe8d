/*
 * Lasso grouping. reset starts a path at the menu location, and each drag extends the path and
 * closes a copy of it. Every panel object whose contain shape overlaps the copy is marked and
 * highlighted. On release, if more than one object is marked, the marked objects are removed and
 * replaced by one Group, and a Grouping command is recorded for undo. The panel's drawing flag and
 * group path are shown during the drag and cleared on release.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.Vector;

class GroupState extends StateAdapter {
  /**
   * hi runs parallel to the panel's object list as it was when reset ran. num counts the marked
   * entries.
   */
  boolean[] hi = null; int num;
  GeneralPath gp;
  public GroupState(FlowMenu o) {
    super(o);
    // Enables entry 1, which getString labels "group".
    enable[1] = true;
  }

  public void mouseDragged(MouseEvent e) {
    owner.setLock(false);

    if (gp != null) {
      gp.lineTo(e.getX(), e.getY());
      // A copy is closed so that gp itself stays open for further lineTo calls.
      GeneralPath gpl = (GeneralPath)gp.clone();
      gpl.closePath();
      Area a = new Area(gpl);
      Vector<Obj> objs = owner.getObjs();
      num = 0;
      for (int i = 0; i < objs.size(); i++) {
        Area a2 = new Area(objs.get(i).getContainShape());
        // intersect changes its receiver, so each object is tested against a fresh copy of the
        // lasso area.
        Area a3 = (Area)a.clone();
        a3.intersect(a2);
        if (!a3.isEmpty()) {
          hi[i] = true;
          objs.get(i).setHighlight(true);
          num++;
        } else {
          hi[i] = false;
          objs.get(i).setHighlight(false);
        }
      }

      owner.setDrawing(true);
      owner.setGroup(gpl);
      owner.repaint();
    } else {
      super.mouseDragged(e);
    }
  }

  public void mouseReleased(MouseEvent e) {
    // A single marked object is not grouped. Marked objects are collected in list order before any
    // removal, because removing first would shift the indexes in hi.
    if (num > 1) {
      Vector<Obj> v = new Vector<Obj>();
      for (int i = 0; i < hi.length; i++) {
        if (hi[i]) {
          v.add(owner.get(i));
        }
      }
      for (int i = 0; i < v.size(); i++) {
        owner.removeObj(v.get(i));
      }
      Group g;
      owner.addObj(g = new Group(v));
      owner.addCommand(new Grouping(v, g));
    }
    owner.setDrawing(false);
    owner.setGroup(null);
    owner.repaint();
    super.mouseReleased(e);
  }

  /**
   * Returns to the previous menu state.
   */
  public int do1 (int x, int y) {
    owner.backState();
    owner.repaint();
    return 0;
  }

  /**
   * Same as reset() except that the lasso starts at x,y instead of the menu location.
   */
  public void reset(int x, int y) {
    gp = new GeneralPath(0);
    hi = new boolean[owner.getObjs().size()];
    gp.moveTo(x, y);
    num = 0;
    super.reset();
  }
  public void reset() {
    gp = new GeneralPath(0);
    hi = new boolean[owner.getObjs().size()];
    gp.moveTo(owner.getX(), owner.getY());
    num = 0;
    super.reset();
  }
  public String getString(int i) {
    switch (i) {
      case 1:
        return "group";
      default:
        return "";
    }
  }

}
