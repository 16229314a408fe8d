/*
 * Same sector dial as JogAdapter but with a single ring. The centre area reaches out to limit[1],
 * so any point inside it is place 1, and only the ring between limit[1] and limit[2] is drawn.
 * Subclasses supply up and getValue. Dragging across sectors calls up with a signed width, and
 * paint shows the ring, a direction label and the current value around the owner's position.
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
 * パイメニューを表示するための親クラス<br><br>
 * 
 */
abstract class JogAdapter2 extends JogAdapter {
	/**
	 * @param f	現在のメニューの状況
	 */
	public JogAdapter2(FlowMenu f) {
		super(f);
	}

	/**
	 * ドラッグに合わせて表示を更新する
	 *
	 * @param e	DRAG イベント(ButtonDown+Move)
	 */
	public void mouseDragged(MouseEvent e) {
		// 移動してたら
		state = getPlace(e.getX(), e.getY()); // 現在座標がどの位置か。
		// The step direction follows the parent rule: one or two sectors upward, or a wrap below
		// -13, calls up(-width); other changes call up(width). Because place 1 now covers
		// everything inside limit[1], setWidth always sees distance of at least limit[1] here, so
		// the step is 10.
		if (state != 1 && old_state != 1 && state != old_state) { // 扇の内部以外で&&移動してたら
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
		// The lock is taken on the first drag event only; JogAdapter's mouseReleased resets
		// lockFlag.
		if(lockFlag){
			owner.setLock(true);
			owner.setLockTarget(owner.getTarget());
			lockFlag=false;
		}
		owner.repaint();

		old_state = state;
	}

	/**
	 * メニューの描画
	 *
	 * @param g 描画先
	 */
	public void paint(Graphics g) {
	  Graphics2D g2 = (Graphics2D)g;

	  Ellipse2D e2d;
	  Arc2D arc2d;
	  Area[] ring = new Area[3];


	  int meX = owner.getX();
	  int meY = owner.getY();
	  AffineTransform at = new AffineTransform(); //回転(トランスフォーム) 用
	  // Only index 1 is built, so the ring spans limit[1] to limit[2]. A sector is shaded only
	  // while distance lies inside that band.
	  for (int j = 1; j < 2; j++){
			e2d = new Ellipse2D.Double(-JogAdapter2.limit[j] - 1, -JogAdapter2.limit[j] - 1, JogAdapter2.limit[j] * 2 + 2, JogAdapter2.limit[j] * 2 + 2);
			arc2d = new Arc2D.Double(-	JogAdapter2.limit[j+1], -JogAdapter2.limit[j+1], JogAdapter2.limit[j+1] * 2, JogAdapter2.limit[j+1] * 2, 0, -22, Arc2D.PIE);
			ring[j] = new Area();

			ring[j].add(new Area(arc2d));
			ring[j].subtract(new Area(e2d));
			for (int i = 0; i < 16; i++) {
				if ((state == i + 2) && (JogAdapter2.limit[j] < distance) && (distance < JogAdapter2.limit[j+1] || j == 2)) {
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
	  // The direction label sits just below the ring's inner edge, centred on the owner's x using
	  // the measured string width.
	  g2.drawString(str,
								meX - center,
								(int)(meY + JogAdapter2.limit[1] + 10));

	  String valueStr = getValue();
	  char[] valueTmp = new char[valueStr.length()];
	  valueStr.getChars(0, valueStr.length(), valueTmp, 0);
	  center = fm.charsWidth(valueTmp, 0, valueTmp.length)/2;
	  g2.drawString(valueStr, meX - center, meY);
	}

	/*
	 * スライダーかどうかを決定する
	 */
	public int getPlace(int x , int y) {
		int meX = owner.getX();
		int meY = owner.getY();
		int posX = x - meX;
		int posY = meY - y;
		int place = 0;
		distance = (int)Math.sqrt(posX*posX + posY*posY);
		// The wider centre cut-off means any point nearer than limit[1] counts as the centre,
		// unlike JogAdapter, which uses limit[0].
		if (distance < JogAdapter2.limit[1]){ // 内側 (width = 1)
			place = 1;
		}else{
			double theta = Math.atan((double)posY / (double)posX) / RD;
			if (posX < 0){
				theta += 180;
			}
			if (theta < 67.5){ // 範囲に収める適当な
				theta += 360;
			}
			// For example, a point up and to the left at 135 degrees gives (135 - 67.5) / 22.5 =
			// 3, so the result is place 5.
			place = (int)((theta - 67.5) / 22.5) + 2;
		}
		return place;
	}
}
