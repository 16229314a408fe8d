package JP.ac.cyroto.is.iplab.popie;

import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * Fits digitized points (double[2] each) to a chain of cubic Bezier segments: tangents are
 * estimated at the ends, the points are parameterized by chord length, the inner control points
 * are solved by least squares and the parameters refined by Newton-Raphson; a piece that still
 * misses a point by more than the bound is split at its worst point and fitted again.
 * The error bound is a squared distance, so 4 keeps every point within 2 units of the curve.
 */
public class FitCurves {
  /** 再パラメータ化の最大回数 */
  private static final int MAX_ITERATIONS = 4;

  public FitCurves() {
  }

  /**
   * Fits the points and returns the curve as one moveTo followed only by curveTo segments.
   * A stroke whose points all coincide gives one curveTo onto the same point.
   */
  public GeneralPath getBezier(Vector<double[]> points, double error) {
    double[][] c = getPoints(points, error);
    GeneralPath gp = new GeneralPath();
    // getPoints always gives at least one segment for non-empty input, so c[0] is the start of the
    // curve.
    gp.moveTo((float)c[0][0], (float)c[0][1]);
    // Rows come four to a segment, and row i repeats the end already reached, so only rows i + 1
    // to i + 3 are drawn.
    for (int i = 0; i < c.length; i += 4) {
      gp.curveTo((float)c[i + 1][0], (float)c[i + 1][1],
                 (float)c[i + 2][0], (float)c[i + 2][1],
                 (float)c[i + 3][0], (float)c[i + 3][1]);
    }
    return gp;
  }

  /**
   * Fits the points and returns the control points, four rows {x, y} a segment; the first row of
   * each segment repeats the last row of the one before. Consecutive duplicate points are dropped
   * first. An empty Vector throws ArrayIndexOutOfBoundsException.
   */
  public double[][] getPoints(Vector<double[]> points, double error) {
    if (points.size() == 0) {
      throw new ArrayIndexOutOfBoundsException("no points to fit");
    }
    //　連続する同じ点を除く
    Vector<double[]> v = new Vector<double[]>();
    for (int i = 0; i < points.size(); i++) {
      double[] p = points.get(i);
      double[] q = v.isEmpty() ? null : v.lastElement();
      // Only exact repeats of the point just kept are dropped, and a point revisited later stays.
      // With no two neighbours equal, every chord below has a positive length.
      if (q == null || q[0] != p[0] || q[1] != p[1]) {
        v.add(new double[] { p[0], p[1] });
      }
    }
    double[][] d = v.toArray(new double[v.size()][]);

    Vector<double[][]> segments = new Vector<double[][]>(); //フィッティング結果の区間(4制御点ずつ)
    if (d.length == 1) {
      //　1点だけなら同じ点への曲線
      segments.add(new double[][] { d[0], d[0], d[0], d[0] });
    } else {
      // After the duplicate removal d[1] differs from d[0], so both end tangents are unit vectors.
      double[] tHat1 = normalize(sub(d[1], d[0]));
      double[] tHat2 = normalize(sub(d[d.length - 2], d[d.length - 1]));
      fitCubic(d, 0, d.length - 1, tHat1, tHat2, error, segments);
    }

    double[][] ret = new double[segments.size() * 4][];
    for (int i = 0; i < segments.size(); i++) {
      double[][] b = segments.get(i);
      for (int j = 0; j < 4; j++) {
        ret[i * 4 + j] = new double[] { b[j][0], b[j][1] };
      }
    }
    return ret;
  }

  /**
   * Fits d[first..last]. tHat1 points from d[first] into the curve, tHat2 from d[last] back into
   * it. The fitted segments are added to segments in order.
   */
  private static void fitCubic(double[][] d, int first, int last, double[] tHat1,
                               double[] tHat2, double error, Vector<double[][]> segments) {
    //　2点なら直線(制御点は弦の1/3の位置)
    if (last - first == 1) {
      // Two points become a straight cubic whose handles lie a third of the chord along the
      // tangents: a chord of 6 gives handles of length 2.
      double dist = dist(d[first], d[last]) / 3.0;
      segments.add(new double[][] { d[first], add(d[first], scale(tHat1, dist)),
                                    add(d[last], scale(tHat2, dist)), d[last] });
      return;
    }

    double[] u = chordLengthParameterize(d, first, last);
    double[][] bez = generateBezier(d, first, last, u, tHat1, tHat2);
    int[] split = new int[1];
    double maxError = computeMaxError(d, first, last, bez, u, split);
    // The bound is strict, so a squared error equal to error is split further.
    if (maxError < error) {
      segments.add(bez);
      return;
    }

    //　誤差がそれほど大きくなければパラメータを改善してやり直す
    if (maxError < error * 4) {
      // Newton refinement is tried only when no point is off by twice the allowed distance or
      // more. A squared error below error * 4 means a distance below 2 * sqrt(error).
      for (int i = 0; i < MAX_ITERATIONS; i++) {
        u = reparameterize(d, first, last, u, bez);
        bez = generateBezier(d, first, last, u, tHat1, tHat2);
        maxError = computeMaxError(d, first, last, bez, u, split);
        if (maxError < error) {
          segments.add(bez);
          return;
        }
      }
    }

    //　最も離れた点で分割して再帰
    double[] tHatCenter = centerTangent(d, split[0]);
    // split[0] lies strictly between first and last, so both halves are shorter and the recursion
    // ends at two-point ranges at worst.
    fitCubic(d, first, split[0], tHat1, tHatCenter, error, segments);
    // The shared tangent is reversed for the right half, where it must point from d[split] into
    // that half.
    fitCubic(d, split[0], last, scale(tHatCenter, -1), tHat2, error, segments);
  }

  /**
   * Least-squares inner control points for the given parameters, keeping the end tangents. A
   * degenerate or backward solution falls back to handles of a third of the chord.
   */
  private static double[][] generateBezier(double[][] d, int first, int last, double[] u,
                                           double[] tHat1, double[] tHat2) {
    double[] p0 = d[first];
    double[] p3 = d[last];
    double c00 = 0, c01 = 0, c11 = 0, x0 = 0, x1 = 0;
    // u is indexed from 0 at d[first].
    for (int i = 0; i <= last - first; i++) {
      double t = u[i];
      double[] a1 = scale(tHat1, b1(t));
      double[] a2 = scale(tHat2, b2(t));
      c00 += dot(a1, a1);
      c01 += dot(a1, a2);
      c11 += dot(a2, a2);
      double[] tmp = sub(d[first + i],
                         add(scale(p0, b0(t) + b1(t)), scale(p3, b2(t) + b3(t))));
      x0 += dot(a1, tmp);
      x1 += dot(a2, tmp);
    }
    // These are the 2x2 normal equations for the two handle lengths, solved by Cramer's rule.
    double det = c00 * c11 - c01 * c01;
    double alpha1 = 0, alpha2 = 0;
    if (det != 0) {
      alpha1 = (x0 * c11 - x1 * c01) / det;
      alpha2 = (c00 * x1 - c01 * x0) / det;
    }
    double segLength = dist(p0, p3);
    // The cutoff scales with the chord, so short and long strokes are judged alike.
    double epsilon = 1.0e-6 * segLength;
    // A handle length near zero or below it would put the control point on or behind its end
    // point.
    if (det == 0 || alpha1 < epsilon || alpha2 < epsilon) {
      alpha1 = alpha2 = segLength / 3.0;
    }
    return new double[][] { p0, add(p0, scale(tHat1, alpha1)),
                            add(p3, scale(tHat2, alpha2)), p3 };
  }

  /**
   * Largest squared distance between a point and the curve at its parameter; split[0] gets the
   * index of that point (always strictly inside the range).
   */
  private static double computeMaxError(double[][] d, int first, int last, double[][] bez,
                                        double[] u, int[] split) {
    double maxDist = 0;
    split[0] = (first + last + 1) / 2;
    // Only interior points are measured, since the ends lie on the curve by construction. With >=
    // a tie goes to the later point.
    for (int i = first + 1; i < last; i++) {
      double[] v = sub(bezier(bez, u[i - first]), d[i]);
      double dist = dot(v, v);
      if (dist >= maxDist) {
        maxDist = dist;
        split[0] = i;
      }
    }
    return maxDist;
  }

  /** Newton-Raphson の1段で各点のパラメータを曲線上の最寄り点へ近づける */
  private static double[] reparameterize(double[][] d, int first, int last, double[] u,
                                         double[][] bez) {
    // q1 holds the control points of the first derivative and q2 those of the second.
    double[][] q1 = new double[3][];
    double[][] q2 = new double[2][];
    for (int i = 0; i < 3; i++) {
      q1[i] = scale(sub(bez[i + 1], bez[i]), 3);
    }
    for (int i = 0; i < 2; i++) {
      q2[i] = scale(sub(q1[i + 1], q1[i]), 2);
    }
    double[] uPrime = new double[u.length];
    for (int i = 0; i <= last - first; i++) {
      double t = u[i];
      double[] diff = sub(bezier(bez, t), d[first + i]);
      double[] d1 = quadratic(q1, t);
      double[] d2 = add(scale(q2[0], 1 - t), scale(q2[1], t));
      double numerator = dot(diff, d1);
      double denominator = dot(d1, d1) + dot(diff, d2);
      // This is one Newton step on (B(t) - P) . B'(t) = 0, and a zero derivative leaves t as it
      // was.
      double nt = (denominator == 0) ? t : t - numerator / denominator;
      // Clamping keeps every parameter on the segment.
      uPrime[i] = Math.max(0, Math.min(1, nt));
    }
    return uPrime;
  }

  /** 弦長によるパラメータ化 (0..1) */
  private static double[] chordLengthParameterize(double[][] d, int first, int last) {
    double[] u = new double[last - first + 1];
    u[0] = 0;
    for (int i = first + 1; i <= last; i++) {
      u[i - first] = u[i - first - 1] + dist(d[i], d[i - 1]);
    }
    // With a total of 0 the points are spaced evenly instead. Points at distances 0, 3 and 4 along
    // the stroke give u = 0, 0.75, 1.
    double total = u[last - first];
    for (int i = first + 1; i <= last; i++) {
      u[i - first] = (total == 0) ? (double)(i - first) / (last - first) : u[i - first] / total;
    }
    return u;
  }

  /**
   * Tangent at a split point, pointing backward along the stroke. If the neighbours coincide
   * (the stroke turns straight back) the direction to the previous point is used.
   */
  private static double[] centerTangent(double[][] d, int center) {
    // The vector points from the next point back to the previous one, so it serves as tHat2 of the
    // left half.
    double[] t = sub(d[center - 1], d[center + 1]);
    if (t[0] == 0 && t[1] == 0) {
      // d[center - 1] and d[center] differ after the duplicate removal, so this fallback is not
      // zero.
      t = sub(d[center - 1], d[center]);
    }
    return normalize(t);
  }

  private static double[] bezier(double[][] b, double t) {
    double s = 1 - t;
    return new double[] {
      b[0][0] * s * s * s + 3 * b[1][0] * s * s * t + 3 * b[2][0] * s * t * t + b[3][0] * t * t * t,
      b[0][1] * s * s * s + 3 * b[1][1] * s * s * t + 3 * b[2][1] * s * t * t + b[3][1] * t * t * t };
  }

  private static double[] quadratic(double[][] q, double t) {
    double s = 1 - t;
    return add(add(scale(q[0], s * s), scale(q[1], 2 * s * t)), scale(q[2], t * t));
  }

  /**
   * These are the cubic Bernstein weights, and for any t they add up to 1.
   */
  private static double b0(double t) { double s = 1 - t; return s * s * s; }
  private static double b1(double t) { double s = 1 - t; return 3 * t * s * s; }
  private static double b2(double t) { double s = 1 - t; return 3 * t * t * s; }
  private static double b3(double t) { return t * t * t; }

  private static double[] add(double[] a, double[] b) {
    return new double[] { a[0] + b[0], a[1] + b[1] };
  }
  private static double[] sub(double[] a, double[] b) {
    return new double[] { a[0] - b[0], a[1] - b[1] };
  }
  private static double[] scale(double[] a, double s) {
    return new double[] { a[0] * s, a[1] * s };
  }
  private static double dot(double[] a, double[] b) {
    return a[0] * b[0] + a[1] * b[1];
  }
  private static double dist(double[] a, double[] b) {
    return Math.sqrt(dot(sub(a, b), sub(a, b)));
  }
  private static double[] normalize(double[] a) {
    double len = Math.sqrt(dot(a, a));
    // A zero vector is returned as it is.
    return (len == 0) ? a : scale(a, 1 / len);
  }
}
