/*
 * Turns pointer drags into menu actions: getPlace maps a point to region 1, the centre disc, or
 * one of eight 45° sectors numbered 2 to 9 counter-clockwise from straight up, and mouseDragged
 * calls the matching doN hook when the pointer enters an enabled sector. Subclasses switch sectors
 * on in enable and override doN and getString; paint draws sectors and labels with the same
 * numbering.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
* 派生クラスで特別な作業を必要としない状態用。
*/
abstract class StateAdapter extends State {
	// 動作の回避用
	protected boolean enable[] = new boolean[10];
	// 度 <--> ラジアン変換用
	protected final double RD = 3.141592 / 180;
	// 中心を表す
	protected final int CENTER = 1;

	// ステートの実装用コンストラクタ
	public StateAdapter(FlowMenu owner) {
		super(owner);

		// デフォルトでは，動作を無効にしておく
		for (int i = 0; i < 9; i++) {
			// Index 0 is unused; indices 1 to 9 match the region numbers from getPlace.
			enable[i + 1] = false;
		}
	}

	public void reset() {
		old_state = 1;
		state = 1;
	}

	public boolean isEnable(int on) {
		if (enable.length < on) return false;
		return enable[on];
	}

	public int do1(int old, int i) { return 0; }

	public int do2(int old, int i) { return 0; }

	public int do3(int old, int i) { return 0; }

	public int do4(int old, int i) { return 0; }

	public int do5(int old, int i) { return 0; }

	public int do6(int old, int i) { return 0; }

	public int do7(int old, int i) { return 0; }

	public int do8(int old, int i) { return 0; }

	public int do9(int old, int i) { return 0; }

	public String getString(int i) { return ""; }

	public void mouseDragged(MouseEvent e) {
		// old keeps the region being left, because old_state is overwritten below before the hook
		// receives it.
		int old = old_state;
		state = getPlace(e.getX(), e.getY());
		// Only a change of region acts, so moving inside one sector does nothing.
		if (state != old_state) {
			old_state = state;
			if ( isEnable(state) && isEnable(old_state) ){
		        switch(state){
		        case 1: do1(old, distance); break;
		        case 2: do2(old, distance); break;
		        case 3: do3(old, distance); break;
		        case 4: do4(old, distance); break;
		        case 5: do5(old, distance); break;
		        case 6: do6(old, distance); break;
		        case 7: do7(old, distance); break;
		        case 8: do8(old, distance); break;
		        case 9: do9(old, distance); break;
		        }
		        owner.requireGetMenuPict();
		    } else if (state == CENTER) {
				owner.backState();
		    }
			owner.repaint();
		}
	}
	public void mouseMoved(MouseEvent e) {
	}
	public void mouseClicked(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
		owner.repaint();
		owner.reset();
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseWheelMoved(MouseWheelEvent e) {
	}
    public int getPlace(int x, int y){
        // Coordinates become relative to the menu centre, with y pointing up.
        x -= owner.getX();
        y = owner.getY() - y;
		distance = (int)Math.sqrt( x * x + y * y );
        if ( distance < SIZE / 2.0 ) {
            return CENTER;
        } else {
            // atan gives -90 to 90 degrees; adding 180 when x < 0 and 360 below 67.5 maps the
            // angle into 67.5 to 427.5, so each 45° step yields 2 to 9. A point straight left
            // gives 180, (180 - 67.5) / 45 = 2.5, truncated to 2, region 4; straight down gives
            // -90, then 270, region 6.
            double raw = Math.atan((double)y / (double)x) / RD;
            if (x < 0) raw += 180; 
            if (raw < 67.5) raw += 360;
            return (int)((raw - 67.5) / 45) + 2;
        }
    }

	public void paint(Graphics g) {
		 //オプションの図形の定義
        Graphics2D g2 = (Graphics2D)g;
        Ellipse2D ell = new Ellipse2D.Double(-SIZE / 2.0, -SIZE / 2.0, SIZE, SIZE);
        // Wedge between radius SIZE/2 and 5/4 SIZE spanning 44°, leaving a 1° gap between
        // neighbours.
        Arc2D arc = new Arc2D.Double(
            -SIZE * 5.0 / 4 , -SIZE * 5.0 / 4,
             SIZE * 5.0 / 2 ,  SIZE * 5.0 / 2,
             0, -44, Arc2D.PIE
        );

        Area areaCircle = new Area(ell);
        Area areaArc = new Area();
        areaArc.add( new Area(arc) );
        areaArc.subtract(areaCircle);

		AffineTransform trans = new AffineTransform();

        int oX = owner.getX();
        int oY = owner.getY();

        int sx = 0, sy = 0;

		g2.setColor(fill);

        // 中心の文字再設定
		Font ori = g2.getFont();
 		// Label font scales with the menu: 14 points at SIZE 80, 21 at SIZE 120.
 		Font font = new Font(ori.getFontName(),Font.BOLD, (int)(14 * SIZE / 80.0));
		g2.setFont(font);

	    for (int i = 0; i < 8; i++) {
	        g2.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

			// 設定可能 or 選択状態の色を変更
			if (state == i+2) {
				g2.setColor(choose);
			} else {
		        g2.setColor(fill);
			}
			// areaArc を回転
			trans.setToTranslation(oX, oY);
			// Rotating by -112° and a further -45° per step lines wedge i up with region i+2 from
			// getPlace; i = 0 covers about 68° to 112°, straight up.
			trans.rotate(Math.toRadians(-112-i*45));
			Area areaf = areaArc.createTransformedArea(trans);

			// 使用不可能なオプション
			if (!isEnable(i+2) ) {
				g2.setColor(no);
		    }

			g2.fill(areaf);
		}

	    for (int i = 0; i < 8; i++) {
		    // 文字
		    switch(i) {
				case 0:
				sx = (int) (oX + Math.cos(105 * RD) * SIZE);
			    sy = (int) (oY - Math.sin(90 * RD + 45 * RD) * SIZE);
				break;
				case 1:
				sx = (int) (oX + Math.cos(150 * RD) * SIZE);
			    sy = (int) (oY - Math.sin(150 * RD) * SIZE);
				break;
				case 2:
				sx = (int) (oX + 1.2 * Math.cos(180 * RD) * SIZE);
			    sy = (int) (oY - Math.sin(180 * RD) * SIZE);
				break;
				case 3:
				sx = (int) (oX + Math.cos(210 * RD) * SIZE);
			    sy = (int) (oY - Math.sin(220 * RD) * SIZE);
				break;
				case 4:
				sx = (int) (oX + Math.cos(255 * RD) * SIZE);
			    sy = (int) (oY - Math.sin(235 * RD) * SIZE);
				break;
				case 5:
				sx = (int) (oX + Math.cos(290 * RD) * SIZE);
			    sy = (int) (oY - Math.sin(320 * RD) * SIZE);
				break;
				case 6:
				sx = (int) (oX + Math.cos(55  * RD) * SIZE);
			    sy = (int) (oY - Math.sin(0 * RD) * SIZE);
				break;
				case 7:
				sx = (int) (oX + Math.cos(75  * RD) * SIZE);
			    sy = (int) (oY - Math.sin(30 * RD) * SIZE);
				break;
		    }
            g2.setColor(strColor);
        	g2.drawString(getString(i+2) , sx, sy);
		}
		// 中心の文字
        g2.setColor(strColor);
        // Centre label starts 20 pixels right of the disc's left edge, with its baseline on the
        // centre.
        g2.drawString(getString(CENTER) , (int)(oX - SIZE / 2.0 + 20), oY);
	}
}
