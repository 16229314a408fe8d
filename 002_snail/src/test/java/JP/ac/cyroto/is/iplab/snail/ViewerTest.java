package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PCanvas;

public class ViewerTest {
	SnailViewer sv;
	PCanvas canvas;
	PCamera cam;

	@Before
	public void open() throws Exception {
		sv = ViewerFixture.open();
		canvas = sv.getCanvas();
		cam = canvas.getCamera();
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> sv.dispose());
	}

	/** A stroke goes to the panel of its seat, placed by the profile's seat layout; in blink mode the panel blinks. */
	@Test
	public void strokeLandsInItsSeatPanelAndBlinks() throws Exception {
		ShortStroke ss = new ShortStroke(2);
		ss.genStroke("a b c d");
		SwingUtilities.invokeAndWait(() -> {
			sv.setFlashMode(true);
			sv.addStroke(ss, 2);
		});
		// Seat 2 is the second column: one panel width plus two gaps from the left.
		assertEquals(2 * sv.SPACE + SnailViewer.STSIZEX, sv.spary[2].getOffset().getX(), 0);
		assertEquals(0, sv.spary[1].ink.getChildrenCount());
		assertEquals(1, sv.spary[2].ink.getChildrenCount());
		// A blinkendtime of 0 means the panel is not blinking.
		assertTrue(sv.spary[2].blinkendtime > 0);
		assertEquals(0, sv.spary[1].blinkendtime);
	}

	/** A wheel notch toward the user zooms in on the point under the cursor; PgDn zooms in, PgUp out. */
	@Test
	public void wheelZoomsTowardCursorAndPageKeysZoom() throws Exception {
		double scale = cam.getViewScale();
		Point2D c = ViewerFixture.panel(sv, 2, 30, -40);
		// The view point under the pixel the events carry, rounded to int as they are.
		Point2D under = cam.localToView(new Point2D.Double((int) c.getX(), (int) c.getY()));
		SwingUtilities.invokeAndWait(() -> {
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, (int) c.getX(), (int) c.getY(), 0, false));
			canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, (int) c.getX(), (int) c.getY(), 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		});
		// A rotation of 1 multiplies the scale by 1.25 and centres the view on the point that was
		// under the cursor.
		assertEquals(scale * 1.25, cam.getViewScale(), scale * 1e-6);
		assertEquals(under.getX(), cam.getViewBounds().getCenterX(), 1e-6);
		assertEquals(under.getY(), cam.getViewBounds().getCenterY(), 1e-6);

		// a press on a panel takes the keys
		Point2D mid = cam.viewToLocal(new Point2D.Double(under.getX(), under.getY()));
		SwingUtilities.invokeAndWait(() -> {
			ViewerFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, 2, mid);
			ViewerFixture.mouse(canvas, MouseEvent.MOUSE_RELEASED, 2, mid);
			key(KeyEvent.VK_PAGE_DOWN);
		});
		// PgDn divides the scale by 0.9 and PgUp then divides it by 1.1.
		assertEquals(scale * 1.25 / 0.9, cam.getViewScale(), scale * 1e-6);
		SwingUtilities.invokeAndWait(() -> key(KeyEvent.VK_PAGE_UP));
		assertEquals(scale * 1.25 / 0.9 / 1.1, cam.getViewScale(), scale * 1e-6);
	}

	/** A log holding fewer seats than the room is refused: the viewers stay open and show none of it. */
	@Test
	public void truncatedLogIsRejected() throws Exception {
		// A log of one seat Vector, while the fixture's room has two seats.
		String bad = ViewerFixture.log(1, null).getPath();
		ChatViewer chat = chat();
		try {
			SwingUtilities.invokeAndWait(() -> {
				sv.addSSLog(bad);
				chat.addSSLog(bad);
			});
			assertTrue(sv.isDisplayable() && chat.isDisplayable());
			// Nothing from the refused log reaches the time series.
			assertEquals(0, sv.timeserieslog.size());
		} finally {
			SwingUtilities.invokeAndWait(() -> chat.dispose());
		}
	}

	/** The chat viewer's "select" button gives the left button to selection, "fmenu" takes it back. */
	@Test
	public void chatViewerModeButtonsSwitch() throws Exception {
		ChatViewer chat = chat();
		try {
			SwingUtilities.invokeAndWait(() -> click(chat, 1));
			assertSame(ChatViewer.b1mask, chat.selectionEventHandler.getEventFilter());
			SwingUtilities.invokeAndWait(() -> click(chat, 0));
			assertSame(ChatViewer.disablemask, chat.selectionEventHandler.getEventFilter());
		} finally {
			SwingUtilities.invokeAndWait(() -> chat.dispose());
		}
	}

	/** A chat viewer on the fixture's profile, initialized. */
	static ChatViewer chat() throws Exception {
		ChatViewer[] chat = new ChatViewer[1];
		SwingUtilities.invokeAndWait(() -> chat[0] = new ChatViewer());
		SwingUtilities.invokeAndWait(() -> {}); // initialize() has run
		return chat[0];
	}

	/** A left click on the i-th button of the viewer's mode menu (fmenu, select, pan). */
	static void click(ChatViewer chat, int i) {
		PCanvas c = chat.getCanvas();
		// The mode menu's buttons are mroot's children in order: fmenu, select, pan.
		Point2D p = chat.mroot.getChild(i).getGlobalFullBounds().getCenter2D();
		ViewerFixture.mouse(c, MouseEvent.MOUSE_PRESSED, 1, p);
		ViewerFixture.mouse(c, MouseEvent.MOUSE_RELEASED, 1, p);
		// Dispatching press and release does not produce a click, so the click is sent as well.
		ViewerFixture.mouse(c, MouseEvent.MOUSE_CLICKED, 1, p);
	}

	/** A key press as the canvas hands it to Piccolo's input manager. */
	void key(int code) {
		KeyEvent e = new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		// Handing the event straight to the input manager skips AWT's keyboard focus, which a test
		// window may not have.
		canvas.getRoot().getDefaultInputManager().processEventFromCamera(e, KeyEvent.KEY_PRESSED, cam);
	}
}
