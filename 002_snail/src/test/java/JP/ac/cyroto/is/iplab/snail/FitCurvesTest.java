package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.Vector;

import org.junit.Test;

public class FitCurvesTest {
	/** A pen arc is fitted to cubic segments from its first to its last point, every point within 2 units. */
	@Test
	public void bezierFollowsPoints() {
		Vector v = new Vector();
		// Nineteen points on the upper half of a circle, radius 50, centre (100,100), from
		// (150,100) to (50,100); screen y grows downward.
		for (int deg = 0; deg <= 180; deg += 10) {
			double r = Math.toRadians(deg);
			v.add(new double[] {100 + 50 * Math.cos(r), 100 - 50 * Math.sin(r)});
		}
		MyPPath path = new FitCurves().getBezier(v, 4);

		float[] c = new float[6];
		PathIterator it = path.getPathReference().getPathIterator(null);
		assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c));
		assertEquals(150, c[0], 1e-3);
		assertEquals(100, c[1], 1e-3);
		// After the loop c holds the last cubic, whose end point sits at c[4], c[5].
		for (it.next(); !it.isDone(); it.next()) assertEquals(PathIterator.SEG_CUBICTO, it.currentSegment(c));
		assertEquals(50, c[4], 1e-3);
		assertEquals(100, c[5], 1e-3);

		for (Object o : v) {
			double[] p = (double[]) o;
			double best = Double.MAX_VALUE;
			float[] prev = null;
			// Flattened to 0.01, so the nearest line segment stands for the curve; 2.01 leaves the
			// flattening slack over the 2-unit bound.
			for (PathIterator f = path.getPathReference().getPathIterator(null, 0.01); !f.isDone(); f.next()) {
				float[] q = new float[6];
				f.currentSegment(q);
				if (prev != null) best = Math.min(best, Line2D.ptSegDist(prev[0], prev[1], q[0], q[1], p[0], p[1]));
				prev = q;
			}
			assertTrue("point off the curve by " + best, best <= 2.01);
		}
	}

	/** Fewer than two points throw, so callers (red ink, the besier stroke) fall back. */
	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void singlePointThrows() {
		Vector v = new Vector();
		v.add(new double[] {5, 5});
		new FitCurves().getPoints(v, 4);
	}
}
