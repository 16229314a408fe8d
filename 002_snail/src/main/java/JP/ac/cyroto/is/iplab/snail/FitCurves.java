package JP.ac.cyroto.is.iplab.snail;

import java.util.Vector;

/**
 * Fits pen points (double[2] each) to cubic Bezier segments with popie's curve fitting, and
 * gives the result as a MyPPath or as control points. Fewer than two points throw
 * ArrayIndexOutOfBoundsException, so callers can fall back to the raw polyline.
 */
class FitCurves {
  private JP.ac.cyroto.is.iplab.popie.FitCurves fit = new JP.ac.cyroto.is.iplab.popie.FitCurves();

  /**
   * The fitted stroke: one moveTo, then a curveTo per segment.
   */
  public MyPPath getBezier(Vector v, double error) {
    double[][] c = getPoints(v, error);
    MyPPath path = new MyPPath();
    path.moveTo((float)c[0][0], (float)c[0][1]);
    // c.length is a multiple of four. c[i], the start of each segment, is skipped because it
    // repeats the previous end; only c[0] is moved to.
    for (int i = 0; i < c.length; i += 4) {
      path.curveTo((float)c[i + 1][0], (float)c[i + 1][1],
                   (float)c[i + 2][0], (float)c[i + 2][1],
                   (float)c[i + 3][0], (float)c[i + 3][1]);
    }
    return path;
  }

  /**
   * Control points {x, y}, four a segment; each segment's first point is the previous one's last.
   * The error bound is a squared distance (4 keeps the points within 2 units).
   */
  public double[][] getPoints(Vector v, double error) {
    // The check is made here, so fewer than two points always throw this exception, whatever popie
    // would do with them.
    if (v.size() < 2) {
      throw new ArrayIndexOutOfBoundsException("too few points to fit: " + v.size());
    }
    return fit.getPoints(v, error);
  }
}
