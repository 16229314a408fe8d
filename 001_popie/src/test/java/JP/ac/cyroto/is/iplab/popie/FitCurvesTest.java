/*
 * Fits six synthetic strokes with FitCurves.getBezier at bound 4 and checks the GeneralPath that
 * comes back. The path must open with a moveTo on the first sample, continue with at least one
 * cubic, end on the last sample, and pass within 2.01 units of every sample once flattened. The
 * second test compares how many points getPoints returns for a straight stroke and for a wavy one.
 */
package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.Vector;

import org.junit.Test;

/** The curve fit that P1 strokes rest on (Writing.end fits with bound 4). */
public class FitCurvesTest {
  static Vector<double[]> points(double[]... p) {
    Vector<double[]> v = new Vector<double[]>();
    for (double[] d : p) v.add(d);
    return v;
  }

  /** Pen-like strokes (a wave, a sharp corner, a turn back, repeats, two points, one point) fit within 2 units with moveTo + curveTo only. */
  @Test public void fitStaysWithinBoundAndUsesCurves() {
    Vector<Vector<double[]>> strokes = new Vector<Vector<double[]>>();
    Vector<double[]> wave = new Vector<double[]>(), corner = new Vector<double[]>(), back = new Vector<double[]>();
    for (int i = 0; i <= 60; i++) {
      wave.add(new double[] {i * 5, 30 * Math.sin(i / 5.0)});
      // Right angle at i = 30: (120, 0), then i = 31 gives (120, 4) and the stroke runs straight
      // up.
      corner.add(i <= 30 ? new double[] {i * 4, 0} : new double[] {120, (i - 30) * 4});
      // Goes out to (90, 0) at i = 30, then comes back along y = 1 and ends at (0, 1), so the
      // stroke doubles over itself.
      back.add(new double[] {i <= 30 ? i * 3 : (60 - i) * 3, i <= 30 ? 0 : 1});
    }
    strokes.add(wave);
    strokes.add(corner);
    strokes.add(back);
    strokes.add(points(new double[] {0, 0}, new double[] {0, 0}, new double[] {10, 5}, new double[] {10, 5}, new double[] {20, 0}));
    strokes.add(points(new double[] {0, 0}, new double[] {50, 20}));
    strokes.add(points(new double[] {0, 0}, new double[] {0, 0}));
    for (Vector<double[]> st : strokes) {
      GeneralPath gp = new FitCurves().getBezier(st, 4);
      double[] c = new double[6];
      PathIterator it = gp.getPathIterator(null);
      assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c));
      assertArrayEquals(st.firstElement(), new double[] {c[0], c[1]}, 1e-4);
      int curves = 0;
      // After this loop c still holds the last segment's coordinates, so c[4], c[5] below are the
      // endpoint of the final cubic.
      for (it.next(); !it.isDone(); it.next(), curves++) {
        assertEquals(PathIterator.SEG_CUBICTO, it.currentSegment(c));
      }
      assertTrue(curves > 0);
      assertArrayEquals(st.lastElement(), new double[] {c[4], c[5]}, 1e-4);
      for (double[] p : st) {
        double best = Double.MAX_VALUE;
        double[] prev = null;
        // Flattening at 0.01 yields only moveTo and lineTo points, so the distance to the chain of
        // lines between consecutive points stands in for the distance to the curve.
        for (PathIterator f = gp.getPathIterator(null, 0.01); !f.isDone(); f.next()) {
          double[] q = new double[6];
          f.currentSegment(q);
          if (prev != null) best = Math.min(best, Line2D.ptSegDist(prev[0], prev[1], q[0], q[1], p[0], p[1]));
          prev = q;
        }
        assertTrue("point off the curve by " + best, best <= 2.01);
      }
    }
  }

  /** A wavy stroke is split into several segments, but a straight one needs only one. */
  @Test public void splitsOnlyWhereNeeded() {
    Vector<double[]> line = new Vector<double[]>(), wave = new Vector<double[]>();
    for (int i = 0; i <= 40; i++) {
      line.add(new double[] {i * 5, i * 2});
      wave.add(new double[] {i * 5, 30 * Math.sin(i / 3.0)});
    }
    // Four points are one cubic's start, its two control points and its end.
    assertEquals(4, new FitCurves().getPoints(line, 4).length);
    assertTrue(new FitCurves().getPoints(wave, 4).length > 8);
  }
}
