/*
 * Abstract base for one state of the circular menu, holding the owning FlowMenu, the current and
 * previous region numbers, the last pointer distance and the colours for drawing options. SIZE is
 * static, so resizing through any state changes the menu for every state. Subclasses supply reset,
 * mouse handling and painting.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;

/**
* 円メニューの状態を表す。<br>
* @see FlowMenu
*/
abstract class State {
	protected FlowMenu owner;

	public static int SIZE=80;

	int state;
	int old_state;
	int distance;

	// 使用不可能なオプションの色
    Color no = new Color(0,0,0,120);
	// オプションの色
	Color fill	 = new Color(180,180,180,240);
	Color strColor = new Color(0,0,0,255);
	// 選択されたオプションの色
	Color choose = new Color(255,0,0,180);

	/**
	 * Appends extension x unless the path already ends with it: "a" with "png" gives "a.png", and
	 * "a." gives "a.png" without a doubled dot.
	 */
	protected File getMalformedFile(File file, String x) {
		String path = file.getAbsolutePath();
		if (path.endsWith(x))return file;
		if (path.endsWith("."))return new File(path + x);
		return new File(path + "." + x);
	}

	public void setMenuSize(int size) {
		SIZE=size;
	}

	public void sizePlus(int x) {
		int a = SIZE + x;
		// A change that would take the menu below 40 is ignored; setMenuSize has no such floor.
		if (a < 40) return;
		SIZE = a;
	}

	public int getSIZE() {
		return SIZE;
	}

	public State(FlowMenu owner) {
		this.setOwner(owner);
	}

	public FlowMenu getOwner() {
		return owner;
	}

	public void setOwner(FlowMenu owner) {
		this.owner = owner;
	}

	abstract public void reset();
	abstract public void mouseDragged(MouseEvent e);
	abstract public void mouseMoved(MouseEvent e);
	abstract public void mouseClicked(MouseEvent e);
	abstract public void mouseReleased(MouseEvent e);
	abstract public void mousePressed(MouseEvent e);
	abstract public void mouseWheelMoved(MouseWheelEvent e);

	abstract public void paint(Graphics g);

	public int getState() { return state; }
	public int getOldState() { return old_state; }
	public void setState(int value) { state = value; }
	public void setOldState(int value) { old_state = value; }
	public void doAnything() {}
}
