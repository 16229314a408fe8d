/*
 * A composite Obj that forwards most edits to each child in objs: colors, highlight, update, move,
 * zoom, rotation, painting and hit testing. Zoom and rotation are applied to children relative to
 * the group's current value before the group's own value is replaced, so repeated changes compose.
 * The *2 setters change only the group's own fields. parseGroup uses them to restore saved values
 * without touching children. toString writes the children and then the group's parameters, and
 * parseGroup reads child objects while tokens start with "(" and then the parameters.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class Group extends Obj {
  /**
   * Stores the given Vector itself, so later changes to that Vector change the group's children.
   */
  public Group(Vector<Obj> vo) {
    objs = vo;
    p = new Point2D.Double(0, 0);
    group = true;
  }
  public Group() {
    p = new Point2D.Double(0, 0);
    group = true;
  }

  /**
   * Replaces the copied child list with a clone of every child, so edits to the clone leave the
   * original's children untouched.
   */
  public Object clone() {
    Object o = super.clone();
    Vector<Obj> vo = new Vector<Obj>();
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj oo  = e.nextElement();
      Object ot = oo.clone();
      vo.add((Obj)ot);
    }
    ((Obj)o).setObjs(vo);
    return o;
  }
  /**
   * 先頭のオブジェクトの x 座標に残りのオブジェクトを揃える．
   */

  public void lefting() {
    // Needs at least one child, because the first nextElement is unguarded.
    Enumeration<Obj> e = objs.elements();
    Obj o = e.nextElement();
    double next = o.getX();
    o.setCenterLocation(0, 0);
    while (e.hasMoreElements()) {
      Obj oo = e.nextElement();
      oo.setX(next);
      oo.setCenterLocation(0, 0);
      oo.update();
    }
  }

  /**
   * Set only the group's own fields. Children are not rescaled, rotated or recolored.
   */
  public void setFillColor2 (Color fill) {this.fill = fill;}
  public void setLineColor2 (Color line) {this.line = line;}
  public void setZoom2      (double  z)      {this.z    = z;}
  public void setRotate2    (int     r)      {this.r    = r;}

  public void setHighlight(boolean flag) {
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      o.setHighlight(flag);
    }
  }

  public void setLineColor(Color line) {
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      o.setLineColor(line);
    }
  }
  public void setFillColor(Color fill) {
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      o.setFillColor(fill);
    }
  }

  public void update() {
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      o.update();
    }
  }
  /**
   * Magnitudes below 1, such as 0.5 or -0.3, become 1. Each child is scaled by new over old group
   * zoom: group 2, child 3, setZoom(4) gives the child 3*4/2 = 6. The ratio must be read before
   * super.setZoom changes getZoom().
   */
  public void setZoom(double z) {
    if (Math.abs(z) < 1) {
      z = 1;
    }
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      o.setZoom(o.getZoom() * z / getZoom());
    }

    super.setZoom(z);
  }
  /**
   * A child's new rotation is th - group rotation + child rotation. With group 30, child 45 and
   * setRotate(90), the child gets 105. super.setRotate must run after the loop.
   */
  public void setRotate(int th) {
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      o.setRotate(th - getRotate() + o.getRotate());
    }

    super.setRotate(th);
  }
  public void paint(Graphics g) {
    if (visible) {
      Enumeration<Obj> e = objs.elements();
      // 後に書いたほうが前に表示
      while (e.hasMoreElements()) {
        Obj o = e.nextElement();
        o.paint(g);
      }
    }
  }
  /**
   * Moves every child and then the group's own position by the same offset.
   */
  public void move(double dx, double dy) {
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      o.move(dx, dy);
    }

    super.move(dx, dy);
  }

  /**
   * Only the children get the new center; the group's own center is unchanged.
   */
  public void setCenter(double x, double y) {
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      o.setCenter(x, y);
    }
  }
  /**
   * True when any child contains the point. After the first hit the || skips contains on the
   * remaining children.
   */
  public boolean contains(double x, double y) {
    boolean flag = false;
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      flag = flag || o.contains(x, y);
    }
    return flag;
  }

  /**
   * Stroke-drawing calls do nothing for a group.
   */
  public void moveTo (double x, double y) {;}
  public void end    ()           {;}

  public String toString() {
    StringBuffer s = new StringBuffer("(Group\n");
    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      s.append(o.toString());
      s.append("\n");
    }
    s.append(" | px = " + p.getX() + "\n" +
             " py = " + p.getY() + "\n" +
             " cx = " + cp.getX() + "\n" +
             " cy = " + cp.getY() + "\n" +
             " z = " + z + "\n" +
             " r = " + r + "\n" +
             " visible = " + visible + "\n" +
             " fill = " + fill.getRed() + ", " +
             fill.getGreen() + ", " +
             fill.getBlue() + ", " +
             fill.getAlpha() + "\n" +
             " line = " + line.getRed() + ", " +
             line.getGreen() + ", " +
             line.getBlue() + ", " +
             line.getAlpha() + ")");
    return s.toString();
  }

  /**
   * The loop stops at the first token that is not "(", and that token is consumed, so Paramator
   * starts reading after it.
   */
  public static Group parseGroup(StringTokenizer st, Graphics g, URL u) {
    Vector<Obj> vo = new Vector<Obj>();
    while (st.hasMoreTokens() && st.nextToken().equals("(")) {
      Obj o = Obj.parseObj(st, g, u);
      vo.add(o);
    }
    Paramator ps = new Paramator(st);
    Group group = new Group(vo);
    group.setLocation(ps.px, ps.py);
    group.setCenterLocation(ps.cx, ps.cy);
    // The *2 setters are used so the parsed children keep their own zoom, rotation and colors.
    group.setZoom2(ps.z);
    group.setRotate2(ps.r);
    group.setFillColor2(ps.fill);
    group.setLineColor2(ps.line);
    group.setVisible(ps.visible);

    return group;
  }

  /**
   * An empty group yields an empty Area.
   */
  public Shape getContainShape() {
    // 子オブジェクトの ContainShape を合わせた Area を返す
    Area a = new Area();

    Enumeration<Obj> e = objs.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      a.add(new Area(o.getContainShape()));
    }
    return a;
  }
}
