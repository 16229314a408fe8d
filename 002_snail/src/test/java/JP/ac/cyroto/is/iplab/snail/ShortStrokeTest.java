package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class ShortStrokeTest {
	/** Tokens are base-36 x y pairs, signs allowed, narrowed to short; the path runs through every pair. */
	@Test
	public void base36PairsParsed() {
		ShortStroke ss = new ShortStroke(3);
		// Base 36: "a" = 10, "-b" = -11, "1z" = 71, "10" = 36; "1ekf" = 65535, narrowed to short
		// -1.
		MyPPath path = (MyPPath) ss.genStroke("a -b 1z 0 1ekf 10");
		assertArrayEquals(new short[] {10, 71, -1}, ss.sx);
		assertArrayEquals(new short[] {-11, 0, 36}, ss.sy);
		assertSame(ss, path.ss);
		assertEquals(new Point2D.Float(-1, 36), path.getPathReference().getCurrentPoint());
		// x spans -1..71 (width 72), y spans -11..36 (height 47).
		assertEquals(new Rectangle2D.Double(-1, -11, 72, 47), path.getPathReference().getBounds2D());
	}
}
