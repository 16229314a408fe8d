/*
 * Two JUnit tests send made-up mouse events to Piccolo canvases on the Swing event thread, then
 * check the nodes the drag left behind. Each test disposes its window in a finally block.
 */
package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.nodes.PPath;

public class SquiggleExampleTest {
	/** A left-drag on the canvas leaves one squiggle in the layer, spanning the drag. */
	@Test
	public void leftDragDrawsSquiggle() throws Exception {
		// Final so that the anonymous Runnable below can read it.
		final SquiggleExample frame = new SquiggleExample();
		try {
			// invokeAndWait returns only after all four events are handled, so the assertions see
			// the finished squiggle.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					PCanvas canvas = frame.getCanvas();
					int b1 = InputEvent.BUTTON1_DOWN_MASK;
					canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, b1, 20, 20, 1, false, MouseEvent.BUTTON1));
					canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, b1, 40, 30, 0, false, MouseEvent.BUTTON1));
					canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, b1, 80, 60, 0, false, MouseEvent.BUTTON1));
					// The release has no button-down mask because no button is held any more.
					canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 80, 60, 1, false, MouseEvent.BUTTON1));
				}
			});
			assertEquals(1, frame.layer.getChildrenCount());
			PPath squiggle = (PPath) frame.layer.getChild(0);
			// The drag runs from (20, 20) to (80, 60), a span of 60 by 40; the checks allow one
			// pixel less.
			assertTrue(squiggle.getPathReference().getBounds2D().getWidth() >= 59);
			assertTrue(squiggle.getPathReference().getBounds2D().getHeight() >= 39);
		} finally {
			frame.dispose();
		}
	}

	/** A viewer's squiggle handler leaves a drag across a seat's panel as ink on that panel. */
	@Test
	public void viewerSquiggleHandlerInksPanel() throws Exception {
		final SnailViewer sv = ViewerFixture.open();
		try {
			SwingUtilities.invokeAndWait(() -> {
				PCanvas canvas = sv.getCanvas();
				// With the canvas's own listeners removed, only the squiggle handler reacts to the
				// drag.
				for (PInputEventListener l : canvas.getInputEventListeners()) canvas.removeInputEventListener(l);
				canvas.addInputEventListener(new SquiggleEventHandler(sv));
				// Five points from (-30, -20) to (30, 20) pixels around the centre of seat 1's
				// panel.
				ViewerFixture.drag(canvas, ViewerFixture.panel(sv, 1, -30, -20), ViewerFixture.panel(sv, 1, -10, -5),
						ViewerFixture.panel(sv, 1, 10, 5), ViewerFixture.panel(sv, 1, 20, 10), ViewerFixture.panel(sv, 1, 30, 20));
			});
			assertEquals(1, sv.spary[1].ink.getChildrenCount());
		} finally {
			SwingUtilities.invokeAndWait(() -> sv.dispose());
		}
	}
}
