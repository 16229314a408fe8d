package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import edu.umd.cs.piccolo.PCanvas;

public class TimeSeriesTest {
	SnailViewer sv;
	TimeSeriesController tsc;
	PCanvas canvas;
	ShortStroke early, late;

	/** Seat 1 wrote one stroke, and another a minute later; "show all" opens the controller. */
	@Before
	public void open() throws Exception {
		sv = ViewerFixture.open();
		early = new ShortStroke(1);
		// 2s is 100 in base 36: early runs from (0, 0) to (100, 100), late from (0, 100) to (100,
		// 0).
		early.genStroke("0 0 2s 2s");
		late = new ShortStroke(1);
		late.genStroke("0 2s 2s 0");
		// A minute apart, the two strokes get separate histogram bars.
		late.time = early.time + 60000;
		SwingUtilities.invokeAndWait(() -> {
			sv.addStroke(early, 1, false);
			sv.addStroke(late, 1, false);
			sv.timeseriesview();
		});
		SwingUtilities.invokeAndWait(() -> {}); // initialize() has run
		// Finds the controller frame opened on this viewer's time-series log.
		for (Frame f : Frame.getFrames())
			if (f instanceof TimeSeriesController && ((TimeSeriesController) f).serieslog == sv.timeserieslog) tsc = (TimeSeriesController) f;
		canvas = tsc.getCanvas();
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			tsc.dispose();
			sv.dispose();
		});
	}

	/** The canvas bounds of the histogram bar of ss. */
	Rectangle2D bar(ShortStroke ss) {
		for (Object o : tsc.toproot.getChildrenReference())
			if (o instanceof SSPPath && ((SSPPath) o).ss == ss) return tsc.cam.viewToLocal(((SSPPath) o).getGlobalFullBounds());
		return null;
	}

	void press(int id, int mods, int button, double x, double y) {
		// Drag events carry a click count of 0 and the others 1, as ViewerFixture.mouse does.
		canvas.dispatchEvent(new MouseEvent(canvas, id, 0, mods, (int) x, (int) y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, button));
	}

	/** A left drag over a time range fades the viewer's strokes outside it. */
	@Test
	public void selectingTimeRangeFadesOtherStrokes() throws Exception {
		Rectangle2D a = bar(early);
		// Press 5 pixels outside the upper left of early's bar and release 5 pixels past its lower
		// right, so only early is inside.
		SwingUtilities.invokeAndWait(() -> ViewerFixture.drag(canvas, new Point2D.Double(a.getMinX() - 5, a.getMinY() - 5),
				new Point2D.Double(a.getCenterX(), a.getCenterY()), new Point2D.Double(a.getMaxX() + 5, a.getMaxY() + 5)));
		// Strokes inside the range stay opaque; those outside are faded to 0.1.
		assertEquals(1f, early.stroke.getTransparency(), 1e-6);
		assertEquals(0.1f, late.stroke.getTransparency(), 1e-6);
	}

	/** Dragged toward the upper left, the range shows the strokes it takes in as it grows. */
	@Test
	public void rangeDraggedUpLeftShowsStrokesAsItGrows() throws Exception {
		Rectangle2D a = bar(early), b = bar(late);
		double top = Math.min(a.getMinY(), b.getMinY()) - 5;
		SwingUtilities.invokeAndWait(() -> {
			// Pressed below and right of late's bar; the first drag takes in late only, the second
			// reaches left of early.
			ViewerFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, 1, new Point2D.Double(b.getMaxX() + 5, Math.max(a.getMaxY(), b.getMaxY()) + 5));
			ViewerFixture.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 1, new Point2D.Double(b.getMinX() - 5, top));
			ViewerFixture.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 1, new Point2D.Double(a.getMinX() - 5, top));
		});
		assertEquals(Arrays.asList(1f, 1f), Arrays.asList(early.stroke.getTransparency(), late.stroke.getTransparency()));
		// The release ends the drag so no drag state is left when the frames are disposed.
		SwingUtilities.invokeAndWait(() -> ViewerFixture.mouse(canvas, MouseEvent.MOUSE_RELEASED, 1, new Point2D.Double(a.getMinX() - 5, top)));
	}

	/** The range picked with the right button moves with a right drag; shift and the right button unselect it. */
	@Test
	public void rightDragMovesRangeAndShiftClickUnselects() throws Exception {
		Rectangle2D a = bar(early), b = bar(late);
		// y is 40 pixels above early's bar so the right press lands on the outline and not on a
		// bar; dx is the step from early's bar to late's, h the range's height.
		double x = a.getMinX() - 5, y = a.getMinY() - 40, dx = b.getMinX() - a.getMinX(), h = a.getMaxY() + 5 - y;
		int b3 = InputEvent.BUTTON3_DOWN_MASK, shift = InputEvent.SHIFT_DOWN_MASK;
		SwingUtilities.invokeAndWait(() -> {
			ViewerFixture.drag(canvas, new Point2D.Double(x, y), new Point2D.Double(a.getMaxX() + 5, y + h));
			// the range's outline passes through (x, y)
			press(MouseEvent.MOUSE_PRESSED, b3, MouseEvent.BUTTON3, x, y);
			press(MouseEvent.MOUSE_DRAGGED, b3, MouseEvent.BUTTON3, x + dx / 2, y);
			press(MouseEvent.MOUSE_DRAGGED, b3, MouseEvent.BUTTON3, x + dx, y);
			// The release carries no button mask, the button being up.
			press(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON3, x + dx, y);
		});
		assertTrue(tsc.selectionEventHandler.isSelected(tsc.region));
		// Eight handles: the outline's corners and side midpoints.
		assertEquals(8, tsc.region.getChildrenCount()); // the handles
		assertEquals(0.1f, early.stroke.getTransparency(), 1e-6);
		assertEquals(1f, late.stroke.getTransparency(), 1e-6);

		// on the left side of the outline, between its handles
		SwingUtilities.invokeAndWait(() -> {
			// A quarter of the height down the left side lies between the corner handle and the
			// side's middle one.
			press(MouseEvent.MOUSE_PRESSED, b3 | shift, MouseEvent.BUTTON3, x + dx, y + h / 4);
			press(MouseEvent.MOUSE_RELEASED, shift, MouseEvent.BUTTON3, x + dx, y + h / 4);
		});
		assertFalse(tsc.selectionEventHandler.isSelected(tsc.region));
		assertEquals(0, tsc.region.getChildrenCount());
	}

	/** One wheel notch zooms the histogram once. */
	@Test
	public void wheelNotchZoomsOnce() throws Exception {
		double scale = tsc.cam.getViewScale();
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100,
				0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		// A rotation of -1 divides the view scale by 1.2.
		assertEquals(scale / 1.2, tsc.cam.getViewScale(), 1e-9);
	}

	/** "play" hides the seat's strokes and shows them again one by one, also with no animation images in the profile. */
	@Test
	public void playShowsStrokesAgainWithoutAnimeImages() throws Exception {
		// The replay is awaited for at most 5 s, so the strokes are put one second apart instead
		// of a minute.
		late.time = early.time + 1000;
		SwingUtilities.invokeAndWait(() -> sv.spary[1].personaltimeseriesplay());
		// The timer is cleared to null when the replay ends.
		for (int i = 0; i < 500 && sv.spary[1].personalplaytimer != null; i++) Thread.sleep(10);
		assertNull(sv.spary[1].personalplaytimer);
		assertEquals(Arrays.asList(1f, 1f), Arrays.asList(early.stroke.getTransparency(), late.stroke.getTransparency()));
	}
}
