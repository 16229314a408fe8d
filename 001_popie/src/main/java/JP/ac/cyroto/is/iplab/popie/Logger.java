package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * キーロガー。登録されたコンポーネントのマウス操作を Log に記録する。
 * One Logger may listen to many components, so positions are taken in screen coordinates.
 */
class Logger implements MouseListener,MouseMotionListener{
	private Log log;
	private int lastX,lastY;
	private boolean hasLast = false;

	public Logger(Log log){
		this.log = log;
	}

	/**
	 * Keeps the event and returns the distance from the last known position, which then becomes
	 * this event's position. The first event gives 0.
	 */
	private double record(MouseEvent e){
		// Every event is kept, including clicked, entered and exited ones.
		log.events.add(e);
		int x = e.getXOnScreen();
		int y = e.getYOnScreen();
		double d = 0;
		// The cast to double before squaring keeps large screen offsets from overflowing int.
		if(hasLast) d = Math.sqrt((double)(x-lastX)*(x-lastX)+(double)(y-lastY)*(y-lastY));
		lastX = x;
		lastY = y;
		hasLast = true;
		return d;
	}

	/**
	 * A press counts as one click, so a tap that slides a little is still counted.
	 */
	public void mousePressed(MouseEvent e){
		record(e);
		log.click++;
	}
	public void mouseReleased(MouseEvent e){
		// The stretch up to the release is part of a drag.
		log.dragDist += record(e);
	}
	public void mouseClicked(MouseEvent e){
		// A click comes at the spot of its release, so no distance is totalled here.
		record(e);
	}
	public void mouseEntered(MouseEvent e){
		addDist(e,record(e));
	}
	public void mouseExited(MouseEvent e){
		addDist(e,record(e));
	}
	/**
	 * Crossing into or out of a component happens while moving or dragging, so the distance goes
	 * to the drag total when a button is down.
	 */
	private void addDist(MouseEvent e,double d){
		// Holding any of the three buttons counts as a drag.
		int buttons = MouseEvent.BUTTON1_DOWN_MASK|MouseEvent.BUTTON2_DOWN_MASK|MouseEvent.BUTTON3_DOWN_MASK;
		if((e.getModifiersEx() & buttons) != 0) log.dragDist += d;
		else log.dist += d;
	}
	public void mouseMoved(MouseEvent e){
		log.dist += record(e);
	}
	public void mouseDragged(MouseEvent e){
		log.dragDist += record(e);
	}
}
