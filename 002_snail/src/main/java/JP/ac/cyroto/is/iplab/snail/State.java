package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;

/**
 * フローメニューの状態を表す。カメラに追加されて描画されるPNode。<br>
 * 中心(1)と45度ごとの8つの項目(2:上 3:左上 4:左 5:左下 6:下 7:右下 8:右 9:右上)を持つ。
 * 中心から項目へ出るとその項目のメニューへ移り、項目から中心へ戻るとその項目を実行する。
 * @see FlowMenuEventHandler
 */
class State extends PNode {
	protected FlowMenuEventHandler owner;

	/** メニューの大きさ。全状態で共通。 */
	public static int SIZE = 80;

	/** 項目のシェイプ。DefaultStateは2..9、JogStateは2..17を使う。 */
	protected PPath[] itempath = new PPath[18];
	/** 項目ごとの次の状態。添字は項目番号(2..9)。 */
	protected State[] nextstates = new State[10];

	/** 現在ペンのある項目と、その前の項目。1は中心。 */
	protected int index = 1;
	protected int old_index = 1;
	/** メニュー中心からペンまでの距離(getPlaceが設定する) */
	protected int distance;

	// 使用不可能な項目の色
	protected Color no = new Color(0, 0, 0, 120);
	// 項目の色
	protected Color fill = new Color(180, 180, 180, 240);
	// 選択されている項目の色
	protected Color choose = new Color(255, 0, 0, 180);

	/** 最後に受け取ったドラッグイベント。項目の実行に渡す。 */
	protected PInputEvent event;

	public State(FlowMenuEventHandler owner, String name) {
		this.owner = owner;
		setName(name);
		// The menu is only drawn; the pen events reach it through the owner.
		setPickable(false);
		setChildrenPickable(false);
	}

	/** 項目placeに次の状態sを置く。 */
	public void addNextState(State s, int place) {
		nextstates[place] = s;
	}

	/** 項目iの名前。次の状態がなければnull。 */
	public String getString(int i) {
		if (nextstates[i] == null) return null;
		return nextstates[i].getName();
	}

	/**
	 * 使用可能かどうか。項目を持つメニューは、使用可能な項目が一つもなければ使用不可能。
	 */
	public boolean isEnabled() {
		// A state with no next states counts as enabled; these leaves end the recursion.
		boolean leaf = true;
		for (int i = 2; i < nextstates.length; i++) {
			if (nextstates[i] != null) {
				if (nextstates[i].isEnabled()) return true;
				leaf = false;
			}
		}
		return leaf;
	}

	/** 項目iの次の状態があって使用可能か。 */
	protected boolean isItemEnabled(int i) {
		// The bound is needed because itempath indices run to 17, past the end of nextstates.
		return i < nextstates.length && nextstates[i] != null && nextstates[i].isEnabled();
	}

	/**
	 * カメラ座標(x, y)のある項目を返す。中心の円の中なら1、外なら45度ごとに2..9。
	 */
	public int getPlace(int x, int y) {
		x = x - owner.getX();
		// y is flipped so angles run counterclockwise, as DefaultState rotates its sectors.
		y = owner.getY() - y;
		distance = (int) Math.sqrt(x * x + y * y);

		// Same radius as the inner circle that DefaultState cuts out of the sectors.
		if (distance < SIZE / 2d + SIZE / 16d) return 1;

		// atan covers -90..90 only; x of 0 gives plus or minus 90.
		double theta = Math.toDegrees(Math.atan((double) y / x));
		// The left half is shifted by 180, so theta now runs from -90 to 270.
		if (x < 0) theta += 180;
		// Theta now lies in 67.5..427.5. Right (0) becomes 360, giving 8; up-right (45) becomes
		// 405, giving 9.
		if (theta < 67.5) theta += 360;
		// Straight up (90) gives 2, straight left (180) gives 4, straight down gives 6.
		return (int) ((theta - 67.5) / 45) + 2;
	}

	/**
	 * ペンのある項目をnewposに更新する。
	 * 中心から使用可能な項目のメニューへ出るとそのメニューへ、
	 * 項目から中心へ戻るとその項目の状態へ移り、StateActionならその動作を実行する。
	 */
	public void updateMenu(int newpos) {
		// Staying on the same item repaints nothing.
		if (newpos == old_index) return;

		// Restores the colour of the item the pen just left.
		if (old_index != 1 && itempath[old_index] != null) {
			itempath[old_index].setPaint(isItemEnabled(old_index) ? fill : no);
		}
		if (newpos != 1 && itempath[newpos] != null && isItemEnabled(newpos)) {
			itempath[newpos].setPaint(choose);
		}

		// A StateAction is never entered on the way out; it runs only when the pen comes back to
		// the centre.
		if (old_index == 1 && isItemEnabled(newpos)
				&& !(nextstates[newpos] instanceof StateAction)) {
			// 中心から外へ: サブメニューを開く
			enter(nextstates[newpos]);
			return;
		}
		// Both branches return before old_index is set, because enter has already reset it.
		if (newpos == 1 && isItemEnabled(old_index)) {
			// 外から中心へ: 項目を実行する
			State next = nextstates[old_index];
			enter(next);
			if (next instanceof StateAction) {
				((StateAction) next).action(event);
			}
			return;
		}
		old_index = newpos;
	}

	/**
	 * 状態nextへ移る。この状態は次に開くときのために中心へ戻し、
	 * nextは今のペンの位置から始める。
	 */
	protected void enter(State next) {
		index = old_index = 1;
		owner.changeState(next);
		// This needs event to be set, so drag or endDrag must have been called before any item is
		// entered.
		Point2D p = event.getPositionRelativeTo(owner.camera);
		next.event = event;
		// Next starts with old_index at the pen's current item. Its next updateMenu for that same
		// item therefore does nothing, instead of firing at once.
		next.index = next.old_index = next.getPlace((int) p.getX(), (int) p.getY());
		if (next.index != 1 && next.itempath[next.index] != null && next.isItemEnabled(next.index)) {
			next.itempath[next.index].setPaint(choose);
		}
	}

	/**
	 * 描画。項目を持たない状態(動作中の状態)はメニューの中心に名前だけを表示する。
	 */
	public void paint() {
		// The children are rebuilt on each call, so repeated paints never stack labels.
		removeAllChildren();
		PText text = new PText(getName());
		Font fnt = text.getFont();
		// The font scales with SIZE: 14 at 80, 28 at 160.
		text.setFont(new Font(fnt.getFontName(), Font.BOLD, (int) (14 * SIZE / 80d)));
		text.offset(owner.getX() - SIZE / 2d + 20, owner.getY());
		addChild(text);
	}

	/** ドラッグ。イベントを項目の実行のために覚えておく。 */
	public void drag(PInputEvent e) {
		event = e;
	}

	/** ペンを離したら、次に開くときのために中心へ戻す。 */
	public void endDrag(PInputEvent e) {
		event = e;
		index = old_index = 1;
	}
}
