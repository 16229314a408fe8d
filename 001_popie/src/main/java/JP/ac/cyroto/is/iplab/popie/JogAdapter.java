/*
 * Draws a ring of 16 sectors around the owner's position and turns circular dragging across them
 * into value steps. getPlace maps the pointer to sector 1 (the centre) or 2 to 17, and
 * mouseDragged compares that with the previous sector to call the subclass's up. paint shades the
 * current sector and shows getValue(). The radii in limit are static and shared by every subclass,
 * and sizePlus recomputes them when the size changes.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * スライダーを表示するための抽象クラス<br><br>
 * 
 */
abstract class JogAdapter extends StateAdapter {

	protected int width = 10;
	/**
	 * Radii of the rings; for a SIZE of 80 these are 20, 40, 100 and 100.
	 */
	protected static double limit[] = {
		SIZE/4.0 , SIZE/2.0, SIZE/4.0*5.0, SIZE/4.0*5.0
	};

	/**
	 * @param f	現在のメニューの状況
	 */
	public JogAdapter(FlowMenu f) {
		super(f);
	}

	/**
	 * スライダーの表示にかかわる変数を変更する
	 *
	 * @param sizeTmp	メニュー画像拡大・縮小の程度
	 */
	public void sizePlus(int sizeTmp){
		super.sizePlus(sizeTmp);
		limit[0] = SIZE/4.0;
		limit[1] = SIZE/2.0;
		limit[2] = SIZE/4.0*5.0;
		limit[3] = SIZE/4.0*5.0;
	}

	/**
	 * 操作したスライダーの種類に応じたメソッドを呼び出す
	 *
	 * @param width 値の変化量
	 */
	abstract public void up(int width);

	/**
	 * 現在のスライダーの値を返す
	 *
	 * @return 現在のスライダーの値
	 */
	abstract public String getValue();

	boolean lockFlag=true;

	/**
	 * スライダーを操作する
	 * DragEvent(ButtonDown+Move)を受け取る。
	 * 現在のスライダーの値によって、大小関係が異なることに注意
	 */
	public void mouseDragged(MouseEvent e) {
		// 表示するのに必要
		state = getPlace(e.getX(), e.getY()); // 現在座標がどの位置か。
		// A step happens only when both the current and previous samples are outside the centre
		// and in different sectors. A move of one or two sectors upward, or a wrap such as 17 to 2
		// (difference -15), calls up(-width). Any other change, for example 6 to 5, calls
		// up(width).
		if (state != 1 && old_state != 1 && state != old_state) { //
			// スライダー以外で
			// 移動
			this.setWidth(distance);
			if ((Math.abs(state - old_state) < 3 &&
			     state - old_state > 0) ||
			    state - old_state < -13) { // 加速
				this.up(-width);
			} else { // 減速
				this.up(width);
			}
		}
		owner.setDrawing(true);
		// The owner's lock is set once, on the first drag; release re-arms it.
		if(lockFlag){
			owner.setLock(true);
			owner.setLockTarget(owner.getTarget());
			lockFlag=false;
		}
		owner.repaint();

		old_state = state;
	}

	public void mouseReleased(MouseEvent m){
      owner.setDrawing(false);
		owner.setVisible(false);
		lockFlag=true;
		owner.repaint();
		super.mouseReleased(m);
	}

	/*
	 * クリックされた地点から、種類を特定する
	 */
	public int getPlace(int x , int y) {
		int meX = owner.getX();
		int meY = owner.getY();
		x = x - meX;
		// y is flipped so that angles grow counterclockwise on screen.
		y = meY - y;
		int place = 0;
		distance = (int)Math.sqrt(x*x + y*y);
		// 距離。傾きを表さない。
		if (distance < JogAdapter.limit[0]){ // 内側 (width = 1)
			place = 1;
		}else{
			// theta is brought into degrees from 67.5 up to 427.5 and cut into 22.5-degree
			// sectors. For example, straight up (x 0, y positive) gives 90, which is place 3, and
			// straight right gives 0, then 360, which is place 15.
			double theta = Math.atan((double)y / (double)x) / RD;
			if (x < 0){
				theta += 180;
			}
			if (theta < 67.5){ // 範囲に収める適当な
				theta += 360;
			}
			place = (int)((theta - 67.5) / 22.5) + 2;

		}

		return place;
	}
	/**
	 * スライドの描画
	 *
	 * @param g 描画なのでGraphics型
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;

		Ellipse2D e2d;
		Arc2D arc2d;
		Area[] ring = new Area[3];
		int meX = owner.getX();
		int meY = owner.getY();
		AffineTransform at = new AffineTransform(); //回転(トランスフォーム) 用
		// Rings 0 and 1 are drawn. Each ring is a 22-degree pie wedge minus the inner disc (1
		// pixel larger), rotated 16 times in 22.5-degree steps. The wedge under the pointer at the
		// matching distance is filled with choose.
		for (int j = 0; j < 2; j++){
			e2d = new Ellipse2D.Double(-JogAdapter.limit[j] - 1, -JogAdapter.limit[j] - 1, JogAdapter.limit[j] * 2 + 2, JogAdapter.limit[j] * 2 + 2);
			arc2d = new Arc2D.Double(-JogAdapter.limit[j+1],	 -JogAdapter.limit[j+1], JogAdapter.limit[j+1] * 2, JogAdapter.limit[j+1] * 2, 0, -22, Arc2D.PIE);
			ring[j] = new Area();
			ring[j].add(new Area(arc2d));
			ring[j].subtract(new Area(e2d));

			for (int i = 0; i < 16; i++) {
				if ((state == i + 2) && (JogAdapter.limit[j] < distance) && (distance < JogAdapter.limit[j+1] || j == 2)) {
					g2.setColor(choose);
				} else {
					g2.setColor(fill);
				}

				g2.setStroke (new BasicStroke (2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				at.setToTranslation(meX, meY);
				at.rotate(Math.toRadians(-1 * (89.5 + i * 22.5))); // offset -89.5
				g2.fill(ring[j].createTransformedArea(at));
			}
		}

		g2.setColor(strColor);
		Font orgFont = g2.getFont();
		Font f = new Font(orgFont.getFontName(), Font.BOLD, (int)(16*SIZE/80.0));//font size
		FontMetrics fm = g2.getFontMetrics(f);

		g2.setFont(f);
		String str = "<<++  -->>";
		char[] tmp = new char[str.length()];
		str.getChars(0, str.length(), tmp, 0);
		int center = fm.charsWidth(tmp, 0, tmp.length)/2;
		g2.drawString(str,
			meX - center,
			(int)(meY + JogAdapter.limit[1] + 10));

		String valueStr = getValue();
		char[] valueTmp = new char[valueStr.length()];
		valueStr.getChars(0, valueStr.length(), valueTmp, 0);
		center = fm.charsWidth(valueTmp, 0, valueTmp.length)/2;
		g2.drawString(valueStr, meX - center, meY);
	}
	/**
	 * widthの値を設定する
	 *
	 * @param distance	距離
	 */
	public void setWidth(int distance) {
		// Distances inside limit[1] step by 1, and all farther ones step by 10.
		if (distance < JogAdapter.limit[1]){
			width = 1;
		}else if (distance < JogAdapter.limit[2]) {
			width = 10;
		}else
		{
			width = 10;
		}
	}

}
