package JP.ac.cyroto.is.iplab.popie;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * 実験中の操作の記録。Logger が書き込み、Result と一緒に保存される。
 *
 */
class Log implements Serializable{
	/**
	 * start and end are set by the experiment component when it starts and finishes.
	 */
	public Date start;
	public Date end;
	/**
	 * The MouseEvents in the order they came; their sources are not kept when serialized.
	 */
	public Vector events = new Vector();
	/**
	 * This counts mouse presses, not completed clicks.
	 */
	public int click = 0;
	/**
	 * Distances in screen pixels: dist while the pointer moves with no button down, dragDist
	 * while it is dragged.
	 */
	public double dist = 0;
	public double dragDist = 0;
	/**
	 * Press count per key code of Keyboard; the same size as StringStateManager's counter.
	 */
	public int[] key = new int[50];
}
