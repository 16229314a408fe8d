package JP.ac.cyroto.is.iplab.popie;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A small flow menu glyph centred at p: a centre circle in a ring cut into the eight sectors of
 * the menu. PopiePanel keeps it apart from the page, and pressing it opens the menu at once.
 */
class MenuIcon extends Obj {
  /** 外側の円の半径 */
  static final double RADIUS = 20;

  /**
   * Creates the icon centred at the given point.
   */
  public MenuIcon(double x, double y) {
    p = new Point2D.Double(x, y);
    // The centre circle has 0.4 of the radius, which is 8 units for a radius of 20.
    double ri = RADIUS * 0.4;
    GeneralPath gp = new GeneralPath();
    gp.append(new Ellipse2D.Double(-RADIUS, -RADIUS, RADIUS * 2, RADIUS * 2), false);
    gp.append(new Ellipse2D.Double(-ri, -ri, ri * 2, ri * 2), false);
    // Sector borders at 22.5 + 45k degrees, as in the flow menu.
    for (int i = 0; i < 8; i++) {
      double a = Math.toRadians(22.5 + 45 * i);
      gp.moveTo((float)(ri * Math.cos(a)), (float)(ri * Math.sin(a)));
      gp.lineTo((float)(RADIUS * Math.cos(a)), (float)(RADIUS * Math.sin(a)));
    }
    originalDrawShape = gp;
    // Fill and hit area are the whole disc of diameter 40, centre included.
    originalFillShape = new Ellipse2D.Double(-RADIUS, -RADIUS, RADIUS * 2, RADIUS * 2);
    originalContainShape = new Ellipse2D.Double(-RADIUS, -RADIUS, RADIUS * 2, RADIUS * 2);
    update();
  }

  /**
   * The icon follows the pointer while it is being placed.
   */
  public void moveTo(double x, double y) {
    // The icon moves by the offset so that p lands on the pointer.
    move(x - p.getX(), y - p.getY());
  }

  public void end() {
    update();
  }

  public String toString() {
    // No sizes are written because the shape is fixed.
    return("(MenuIcon\n" +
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
}
