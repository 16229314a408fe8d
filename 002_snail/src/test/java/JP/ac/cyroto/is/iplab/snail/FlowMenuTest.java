package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import edu.umd.cs.piccolo.PCanvas;

public class FlowMenuTest {
	SnailViewer sv;
	FlowMenuEventHandler fm;
	PCanvas canvas;
	ControlPanel contpanel;

	@Before
	public void open() throws Exception {
		// As in a viewer opened by SnailLogLoader, there is no server control panel.
		contpanel = SnailServer.contpanel;
		// Restored in close so later tests keep the server's panel.
		SnailServer.contpanel = null;
		sv = ViewerFixture.open();
		fm = (FlowMenuEventHandler) sv.flowmenuEventHandler;
		canvas = sv.getCanvas();
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> sv.dispose());
		SnailServer.contpanel = contpanel;
	}

	/** Presses at p and holds it still until the pie menu opens. */
	void hold(Point2D p) throws Exception {
		SwingUtilities.invokeAndWait(() -> ViewerFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, 1, p));
		// Waits up to 300 × 10 ms = 3 s for the held press to open the menu.
		for (int i = 0; i < 300 && fm.fmenu == null; i++) Thread.sleep(10);
		assertSame(fm.fmenu_orig, fm.fmenu);
	}

	/** Drags through the points given as pixel offsets from p. */
	void move(Point2D p, double... d) throws Exception {
		// d holds x,y pairs; all the drags run in one event-thread turn, so no other event runs
		// between them.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < d.length; i += 2)
				ViewerFixture.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 1, new Point2D.Double(p.getX() + d[i], p.getY() + d[i + 1]));
		});
	}

	void release(Point2D p) throws Exception {
		SwingUtilities.invokeAndWait(() -> ViewerFixture.mouse(canvas, MouseEvent.MOUSE_RELEASED, 1, p));
	}

	/** Out to a sector opens its menu; round the ring to an entry and back to the centre runs that entry. */
	@Test
	public void outToSectorAndBackRunsEntry() throws Exception {
		Point2D p = ViewerFixture.panel(sv, 1, 0, 0);
		hold(p);
		assertEquals(0, sv.spary[1].redink.getChildrenCount()); // a held press draws no red ink
		move(p, 30, 0, 72, 0, 62, 36, 51, 51, 20, 10, 0, 0); // layout (right), student (lower right), centre
		release(p);
		assertEquals(sv.slx[1], sv.spary[1].offsetx);
		assertEquals(sv.slx[2], sv.spary[2].offsetx);
		// No State node left on the camera means the menu closed on release.
		assertFalse(canvas.getCamera().getChildrenReference().stream().anyMatch(n -> n instanceof State));

		// straight out and back runs the entry in the same sector of the submenu: teacher
		hold(p);
		move(p, 30, 0, 72, 0, 20, 0);
		release(p);
		assertEquals(sv.tlx[1], sv.spary[1].offsetx);
		assertEquals(sv.tlx[2], sv.spary[2].offsetx);
	}

	/** The held press opens the menu on the event thread, never racing the drag and release handlers there. */
	@Test
	public void menuOpensOnEventThread() throws Exception {
		List<Boolean> onEventThread = new Vector<Boolean>();
		// The root menu is swapped for one that records the thread painting it; hold checks that
		// this object opened.
		fm.fmenu_orig = new DefaultState(fm, "") {
			public void paint() {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
				super.paint();
			}
		};
		Point2D p = ViewerFixture.panel(sv, 1, 0, 0);
		hold(p);
		release(p);
		assertEquals(Arrays.asList(true), onEventThread);
	}

	/** The centre circle is 1; outside it the 45-degree sectors run 2 (up) counterclockwise to 9 (upper right). */
	@Test
	public void getPlaceCentreAndEightSectors() {
		// camerap is the menu centre: 44 px out is still the centre circle, 70 px is in a sector.
		fm.camerap = new Point2D.Double(200, 200);
		State s = fm.fmenu_orig;
		assertEquals(1, s.getPlace(200, 200));
		assertEquals(1, s.getPlace(244, 200));
		int[][] dirs = {{0, -70, 2}, {-50, -50, 3}, {-70, 0, 4}, {-50, 50, 5}, {0, 70, 6}, {50, 50, 7}, {70, 0, 8}, {50, -50, 9}};
		for (int[] d : dirs) assertEquals(d[2], s.getPlace(200 + d[0], 200 + d[1]));
		// the border of sectors 8 and 9 lies 22.5 degrees above the right
		assertEquals(8, s.getPlace(270, 172));
		assertEquals(9, s.getPlace(270, 170));
	}

	/** A sector with no next state neither opens nor runs anything. */
	@Test
	public void emptySectorDoesNothing() throws Exception {
		Point2D p = ViewerFixture.panel(sv, 1, 0, 0);
		AffineTransform view = canvas.getCamera().getViewTransform();
		hold(p);
		move(p, -30, -30, -51, -51, -20, -20, 0, 0); // the upper left sector is empty
		assertSame(fm.fmenu_orig, fm.fmenu);
		release(p);
		// Neither the view nor the layout changed: offsets still match the teacher layout.
		assertEquals(view, canvas.getCamera().getViewTransform());
		assertEquals(sv.tlx[1], sv.spary[1].offsetx);
	}
}
