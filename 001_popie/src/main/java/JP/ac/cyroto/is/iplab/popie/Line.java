package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;

/**
 * The class which represents a line segment from the anchor p to p + (w, h).
 * It has no fill; its contain shape is a band around the line so that it can be hit.
 */
class Line extends Obj {
  /** 当たり判定に使う線の周りの幅 */
  private static final BasicStroke CONTAIN_STROKE =
    new BasicStroke(10, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

  /**
   * Deep copies each shape so the clone and the original never share geometry.
   */
  public Object clone() {
    // super.clone shares the shape objects, so each one is replaced by a copy.
    Obj ret = (Obj)super.clone();
    ret.setOriginalDrawShape((Line2D.Double)((Line2D.Double)originalDrawShape).clone());
    ret.setOriginalContainShape(new GeneralPath(originalContainShape));
    ret.setDrawShape(new GeneralPath(drawShape));
    ret.setContainShape(new GeneralPath(containShape));
    return ret;
  }

  /**
   * Creates a line of the default size anchored at the given point.
   */
  public Line(double x, double y) {
    p = new Point2D.Double(x, y);
    // The draw shape is relative to the anchor p and starts at 0, 0. The default end lies 100, 100
    // away.
    originalDrawShape = new Line2D.Double(0, 0, 100, 100);
    // The 10 wide round-capped stroke makes the hit area reach 5 units past each end and to each
    // side.
    originalContainShape = CONTAIN_STROKE.createStrokedShape(originalDrawShape);
  }

  /**
   * Moves the end point while the line is being dragged out; the anchor stays.
   */
  public void moveTo(double x, double y) {
    ((Line2D.Double)originalDrawShape).setLine(0, 0, x - p.getX(), y - p.getY());
    // The contain shape is rebuilt by end().
    originalContainShape = null;
  }

  public void end() {
    // The hit band is rebuilt from the final end point before update.
    originalContainShape = CONTAIN_STROKE.createStrokedShape(originalDrawShape);
    update();
  }

  /**
   * The constructor with params: the line runs from (x, y) to (x + w, y + h).
   * Called when a line is appended to the page from the file.
   */
  public Line(double x, double y, double w, double h) {
    p = new Point2D.Double(x, y);
    originalDrawShape = new Line2D.Double(0, 0, w, h);
    originalContainShape = CONTAIN_STROKE.createStrokedShape(originalDrawShape);
    update();
  }

  public String toString() {
    Line2D.Double l = (Line2D.Double)originalDrawShape;
    // x and y are always 0 because the shape starts at the anchor. The anchor itself is written as
    // px and py.
    return("(Line\n x = " + l.x1 + "\n" +
           " y = " + l.y1 + "\n" +
           " w = " + (l.x2 - l.x1) + "\n" +
           " h = " + (l.y2 - l.y1) + "\n" +
           " px = " + p.getX() + "\n" +
           " py = " + p.getY() + "\n" +
           " cx = " + cp.getX() + "\n" +
           " cy = " + cp.getY() + "\n" +
           " z = " + z + "\n" +
           " r = " + r + "\n" +
           " visible = " + visible + "\n" +
           " fill = " + fill.getRed() + ", " + fill.getGreen() + ", " + fill.getBlue() + ", " + fill.getAlpha() + "\n" +
           " line = " + line.getRed() + ", " + line.getGreen() + ", " + line.getBlue() + ", " + line.getAlpha() + ")");
  }

  /**
   * Parse a line from a tokenizer.
   * @param st The tokenizer to read from.
   */
  public static Line parseLine(StringTokenizer st) {
    Paramator p = new Paramator(st);
    // x and y read back as 0, so setLocation just below replaces this anchor.
    Line ln = new Line(p.x, p.y, p.w, p.h);
    ln.setLocation(p.px, p.py);
    ln.setCenterLocation(p.cx, p.cy);
    ln.setVisible(p.visible);
    ln.setZoom(p.z);
    ln.setRotate(p.r);
    ln.setFillColor(p.fill);
    ln.setLineColor(p.line);
    // This runs after all setters so the shapes reflect the loaded location, zoom and rotation.
    ln.update();
    return ln;
  }
}
