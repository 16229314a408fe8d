/*
 * Builds the eight-sector ring menu of the default state as Piccolo children around the owner's
 * position, and recomputes the selected index while dragging. paint rebuilds all children,
 * colouring itempath[2] to itempath[9] by whether the matching nextstates entry exists and is
 * enabled, and labelling each sector from getString. drag depends on owner.camera and the
 * inherited getPlace and updateMenu.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Default状態(何もないときの状態)におけるイベントハンドラと描画。
 *
 */
class DefaultState extends State {
	/** コンストラクタ */
	public DefaultState(FlowMenuEventHandler o, String name) {
		super(o, name);
	}

	/**
	 * ドラッグ推移を更新する。
	 */
	public void drag(PInputEvent e) {
		super.drag(e);

		// The point is taken relative to owner.camera; getPlace turns it into the index passed to
		// updateMenu.
		Point2D p = e.getPositionRelativeTo(owner.camera);
		index = getPlace((int) p.getX(), (int) p.getY());
		updateMenu(index);
	}

	/**
	 * 描画。
	 */
	public void paint() {
		// Old children are removed first, so each paint replaces the previous shapes instead of
		// stacking new ones on them.
		removeAllChildren();

		//各状態に応じたラベルとシェイプを仕込む
		Shape circle = new Ellipse2D.Double(
				-SIZE / 2d - SIZE / 16d,
				-SIZE / 2d - SIZE / 16d,
				SIZE + SIZE / 8d,
				SIZE + SIZE / 8d);
		// The pie has radius 5/4 SIZE and sweeps 43.5 degrees; subtracting the circle of diameter
		// 9/8 SIZE leaves a ring sector.
		Shape pie = new Arc2D.Double(
				-SIZE / 4d * 5d,
				-SIZE / 4d * 5d,
				SIZE / 2d * 5d,
				SIZE / 2d * 5d,
				0,
				-43.5,
				Arc2D.PIE);
		Shape rect = new Rectangle2D.Double(0, 0, SIZE, SIZE);

		Area inner = new Area();
		inner.add(new Area(pie));
		inner.subtract(new Area(circle));

		AffineTransform at = new AffineTransform();

		int x = owner.getX();
		int y = owner.getY();

		int x1 = 0, y1 = 0;
		//PPathとテキスト表示。
		PText text;
		Font fnt = (new PText()).getFont();
		// The font scales with SIZE: SIZE 80 gives 14 point bold in PText's default face.
		Font font = new Font(
				fnt.getFontName(),
				Font.BOLD,
				(int) (14 * SIZE / 80d));

		for (int i = 0; i < 8; i++) {
			at.setToTranslation(x, y);
			// Each copy turns a further 45 degrees, so the 43.5-degree sectors leave 1.5-degree
			// gaps; i = 0 turns by -112 degrees and i = 7 by -427.
			at.rotate(Math.toRadians(-112 - i * 45));
			Area rotpie = inner.createTransformedArea(at);
			// This loop fills slots 2 to 9 only; slots 0 and 1 are not set here.
			itempath[i + 2] = new PPath(rotpie);
			itempath[i + 2].setStroke(null);

			if (nextstates[i + 2] == null) {
				//次の状態へのリンクがnullの場合
				itempath[i + 2].setPaint(no);
			} else if (nextstates[i + 2].isEnabled()) {
				//リンクが有効なら塗りつぶす
				itempath[i + 2].setPaint(fill);
			} else {
				itempath[i + 2].setPaint(no);
			}
			//addChildしないとまったく表示されない
			addChild(itempath[i + 2]);
		}

		//ラベル追加。角度は3.141592を180度とするラジアン値。
		for (int i = 0; i < 8; i++) {
			// Each case uses its own angle and scale factor for sector i+2; for example, case 2
			// puts the label about 1.1 SIZE left of centre at the centre's height.
			switch (i) {
				case 0 :
					x1 = (int) (Math.cos(1.8325953333333336) * SIZE + x);
					y1 = (int) (-1.3 * Math.sin(2.3561940000000003) * SIZE + y);
					break;
				case 1 :
					x1 = (int) (Math.cos(2.6179933333333336) * SIZE + x);
					y1 = (int) (-1.2 * Math.sin(2.6179933333333336) * SIZE + y);
					break;
				case 2 :
					x1 = (int) (1.1 * Math.cos(3.141592) * SIZE + x);
					y1 = (int) (-1 * Math.sin(3.141592) * SIZE + y);
					break;
				case 3 :
					x1 = (int) (Math.cos(3.665190666666667) * SIZE + x);
					y1 = (int) (-1 * Math.sin(3.839723555555556) * SIZE + y);
					break;
				case 4 :
					x1 = (int) (Math.cos(4.450588666666667) * SIZE + x);
					y1 = (int) (-1 * Math.sin(4.101522888888889) * SIZE + y);
					break;
				case 5 :
					x1 = (int) (1.4 * Math.cos(5.061453777777778) * SIZE + x);
					y1 = (int) (-1 * Math.sin(5.585052444444445) * SIZE + y);
					break;
				case 6 :
					x1 = (int) (1.1 * Math.cos(0.959930888888889) * SIZE + x);
					y1 = (int) (-1 * Math.sin(0.0) * SIZE + y);
					break;
				case 7 :
					x1 = (int) (1.5 * Math.cos(1.3089966666666668) * SIZE + x);
					y1 = (int) (-1.3 * Math.sin(0.5235986666666668) * SIZE + y);
					break;
			}
			// A null label leaves that sector without text.
			String labelstr = getString(i + 2);
			if (labelstr != null) {
				text = new PText(labelstr);
				text.offset(x1, y1);
				text.setFont(font);
				addChild(text);
			}
		}
		//中央部へのラベル追加。
		text = new PText(getName());
		// The state name starts SIZE/2 - 20 pixels left of centre, so SIZE 80 puts it 20 pixels
		// left.
		text.offset(x - SIZE / 2d + 20, y);
		text.setFont(font);
		addChild(text);

	}
}
