package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * Base state of the Popie50 kana pie. The pie has 16 sectors of 22.5 degrees around a centre
 * disc, numbered as in JogAdapter.getPlace: 2 just right of straight up, then counterclockwise
 * to 17. Slots 2..12 hold the kana rows (or a row's kana), 13 and 14 are empty, and 15..17 hold
 * the first three candidates. A left-handed user gets the pie mirrored.
 *
 * Entering slot n calls doN (do21 for the slots past 12), coming back to the centre calls
 * do1 with the slot just left, and releasing the pen commits the text through cheef.
 */
abstract class Popie50Adaptor extends State {

	/**
	 * The root Popie50 state, which holds the text and the candidates.
	 */
	protected static Popie50 cheef;

	protected static final int CENTER = 1;
	protected static final int LAST_KANA = 12;
	protected static final int CAND_FIRST = 15;
	protected static final int CAND_LAST = 17;

	/**
	 * Indexed by slot. Every slot starts enabled; a row switches off the slots that hold none of
	 * its kana, which are then drawn greyed.
	 */
	boolean[] enable = new boolean[22];

	public Popie50Adaptor(FlowMenu owner) {
		super(owner);
		// enable has 22 entries, so indices up to 21 are valid and slots 2 to 17 fit.
		for (int i = 0; i < enable.length; i++) {
			enable[i] = true;
		}
	}

	public void reset() {
		old_state = CENTER;
		state = CENTER;
	}

	/**
	 * Label of slot destState + 2, so 0..10 stand for slots 2..12.
	 */
	public String getString(int destState) {
		return "";
	}

	public boolean isEnable(int destState) {
		// A slot outside the array counts as disabled.
		if (destState < 0 || enable.length <= destState) return false;
		return enable[destState];
	}

	/**
	 * Back in the centre from candidate slot 15..17 commits that candidate: slot 17 is the first
	 * one shown, slot 15 the third.
	 */
	public int do1(int destState) {
		if (CAND_FIRST <= destState && destState <= CAND_LAST && cheef.isCandEnable(destState)) {
			// Slot 17 gives candidate 0, slot 16 gives 1 and slot 15 gives 2, matching paint.
			cheef.ret(CAND_LAST - destState);
		}
		return 0;
	}

	public int do2(int destState) { return 0; }

	public int do3(int destState) { return 0; }

	public int do4(int destState) { return 0; }

	public int do5(int destState) { return 0; }

	public int do6(int destState) { return 0; }

	public int do7(int destState) { return 0; }

	public int do8(int destState) { return 0; }

	public int do9(int destState) { return 0; }

	public int do10(int destState) { return 0; }

	public int do11(int destState) { return 0; }

	public int do12(int destState) { return 0; }

	/**
	 * Entering any slot past the kana rows (13..17).
	 */
	public int do21(int destState) { return 0; }

	/**
	 * Calls the action for moving into place; old is the slot just left.
	 */
	protected void doPlace(int place, int old) {
		switch (place) {
		// The centre gets the slot just left instead of its own number, so do1 knows what to
		// commit.
		case CENTER: do1(old); break;
		case 2: do2(place); break;
		case 3: do3(place); break;
		case 4: do4(place); break;
		case 5: do5(place); break;
		case 6: do6(place); break;
		case 7: do7(place); break;
		case 8: do8(place); break;
		case 9: do9(place); break;
		case 10: do10(place); break;
		case 11: do11(place); break;
		case 12: do12(place); break;
		default: do21(place); break;
		}
	}

	/**
	 * A row is entered with the pen already on one of its slots (the slot that chose the row), so
	 * that slot's action runs at once and its kana shows as the preview.
	 */
	public void doAnything() {
		if (state != CENTER) {
			doPlace(state, old_state);
			owner.repaint();
		}
	}

	/**
	 * Actions fire only when the pen crosses into another place. old_state is updated before the
	 * action, because a row change copies it into the next state.
	 */
	public void mouseDragged(MouseEvent e) {
		// The previous place is saved before old_state is overwritten.
		int old = old_state;
		state = getPlace(e.getX(), e.getY());
		if (state != old) {
			old_state = state;
			doPlace(state, old);
			owner.repaint();
		}
	}

	public void mouseMoved(MouseEvent e) {
		// The pie follows only drags.
	}

	public void mouseClicked(MouseEvent e) {
		// The pie follows only drags.
	}

	public void mousePressed(MouseEvent e) {
		// The pie follows only drags.
	}

	/**
	 * Releasing the pen writes the text into the target Str (an empty one is removed), resets
	 * every row and closes the menu.
	 */
	public void mouseReleased(MouseEvent e) {
		// The text is written out before cheef.reset clears the rows.
		cheef.end();
		cheef.reset();
		owner.repaint();
		owner.reset();
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
	}

	/**
	 * 1 inside the centre disc, else 2..17 by 22.5 degree sector, counterclockwise from 67.5
	 * degrees (mirrored for a left-handed user).
	 */
	public int getPlace(int x, int y) {
		// Coordinates become relative to the pie centre.
		x = x - owner.getX();
		// y is flipped so the angle grows counterclockwise on screen.
		y = owner.getY() - y;
		// Mirroring x before taking the angle turns the counterclockwise order clockwise for a
		// left-handed user.
		if (owner.isLefty()) x = -x;
		// The distance is truncated to whole pixels, and the centre disc has radius SIZE / 2.
		distance = (int)Math.sqrt(x * x + y * y);
		if (distance < SIZE / 2.0) {
			return CENTER;
		}
		double theta = Math.toDegrees(Math.atan2(y, x));
		// atan2 gives -180..180. Lifting angles below 67.5 by 360 makes the range 67.5..427.5, so
		// the result stays in 2..17.
		if (theta < 67.5) {
			theta += 360;
		}
		// Straight right, 0 degrees, becomes 360 and gives (292.5 / 22.5) + 2 = 15, the first
		// candidate slot.
		return (int)((theta - 67.5) / 22.5) + 2;
	}

	/**
	 * Whether a slot is drawn as usable: a kana slot by enable, a candidate slot only while cheef
	 * has a candidate for it.
	 */
	private boolean isUsable(int place) {
		if (2 <= place && place <= LAST_KANA) return isEnable(place);
		if (CAND_FIRST <= place && place <= CAND_LAST) {
			return isEnable(place) && cheef.isCandEnable(place);
		}
		return false;
	}

	/**
	 * Screen angle (degrees, counterclockwise from the right) of the middle of a slot.
	 */
	private double middleAngle(int place) {
		// 180 - a mirrors a across the vertical axis, matching the flipped x in getPlace.
		double a = 67.5 + (place - 2) * 22.5 + 11.25;
		return owner.isLefty() ? 180 - a : a;
	}

	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		int cx = owner.getX();
		int cy = owner.getY();
		double inner = SIZE / 2.0;
		// The ring runs from SIZE / 2 out to 5 / 4 of SIZE.
		double outer = SIZE * 5.0 / 4;

		// The hub is cut out of every sector so the centre disc stays empty.
		Area hub = new Area(new Ellipse2D.Double(cx - inner, cy - inner, inner * 2, inner * 2));
		g2.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		// Slots 13 and 14 are drawn too, but isUsable rejects them, so they are always grey.
		for (int place = 2; place <= CAND_LAST; place++) {
			// Each sector is 21.5 degrees wide, leaving a 1 degree gap to its neighbours.
			Arc2D arc = new Arc2D.Double(cx - outer, cy - outer, outer * 2, outer * 2,
					middleAngle(place) - 10.75, 21.5, Arc2D.PIE);
			Area sector = new Area(arc);
			sector.subtract(hub);
			if (state == place) {
				g2.setColor(choose);
			} else {
				g2.setColor(fill);
			}
			// A slot with nothing to choose stays grey even when the pen is on it.
			if (!isUsable(place)) {
				g2.setColor(no);
			}
			g2.fill(sector);
		}

		Font orgFont = g2.getFont();
		// The label font scales with SIZE, giving 14 points at a SIZE of 80.
		g2.setFont(orgFont.deriveFont(Font.BOLD, (float)(14 * SIZE / 80.0)));
		FontMetrics fm = g2.getFontMetrics();
		g2.setColor(strColor);
		// Kana labels sit in the middle of the ring.
		double r = (inner + outer) / 2;
		for (int place = 2; place <= LAST_KANA; place++) {
			// getString counts from 0 for slot 2.
			String s = getString(place - 2);
			if (s == null || s.length() == 0) continue;
			double a = Math.toRadians(middleAngle(place));
			// Each label is centred on its point, and sin is subtracted because screen y grows
			// downward.
			g2.drawString(s,
					(int)(cx + r * Math.cos(a)) - fm.stringWidth(s) / 2,
					(int)(cy - r * Math.sin(a)) + fm.getAscent() / 2);
		}
		// Candidates are drawn just outside the ring, away from the pie, since they can be long.
		for (int place = CAND_FIRST; place <= CAND_LAST; place++) {
			if (!isUsable(place)) continue;
			// The order matches do1, so slot 17 shows candidate 0.
			String s = cheef.getCand(CAND_LAST - place);
			double a = Math.toRadians(middleAngle(place));
			int x = (int)(cx + (outer + 4) * Math.cos(a));
			// For a left-handed user the text ends at the ring instead of starting there, so it
			// grows away from the pie.
			if (owner.isLefty()) x -= fm.stringWidth(s);
			g2.drawString(s, x, (int)(cy - (outer + 4) * Math.sin(a)) + fm.getAscent() / 2);
		}
		g2.setFont(orgFont);
	}
}
