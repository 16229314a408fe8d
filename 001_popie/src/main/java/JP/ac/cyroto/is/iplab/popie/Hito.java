/*
 * Builds a fixed stick-like figure as one group of shapes placed relative to (x, y): two circles,
 * a set of line segments, a further circle to the side and a blue-filled rectangle above that
 * circle. The constructor fills objs in drawing order, records (x, y) in p and marks the object as
 * a group. moveTo then shifts every part together.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * イメージ作成用: 人
 *
 * @see Pict
 */
class Hito extends Group {

	/**
	 * @param x	絵を描くx座標
	 * @param y	絵を描くy座標
	 */
	public Hito(double x, double y) {
		objs = new Vector<Obj>();

		Circle c = new Circle(x, y, 80, 80);
		objs.add(c);
		
		Circle c2 = new Circle(x+60, y+16, 8, 8);
		objs.add(c2);
		
		Line l = new Line(x+65, y+65,-15,-15);
		objs.add(l);

		Line l2 = new Line(x+40, y+80, 0, 120);
		objs.add(l2);

		Line l3a = new Line(x+40, y+200, -40, 100);
		objs.add(l3a);

		Line l3b= new Line(x+40, y+200, 40, 50);
		objs.add(l3b);

		Line l3c = new Line(x+80, y+250, -20, 50);
		objs.add(l3c);

		Line l4a = new Line(x+40, y+110, -20, 10);
		objs.add(l4a);

		Line l4b = new Line(x+20, y+120, -10, 40);
		objs.add(l4b);

		Line l5a = new Line(x+40, y+110, 40, -10);
		objs.add(l5a);

		Line l5b = new Line(x+80, y+100, 20, -80);
		objs.add(l5b);

		Circle hand = new Circle(x+90, y, 20, 20);
		objs.add(hand);

		Obj hat1 = new Rectangle(x+90, y-15, 20, 15);
		hat1.setFillColor(Color.blue);
		objs.add(hat1);
		
		
		
		p = new Point2D.Double(x,y);
		group = true;
	}

	public void moveTo(double x, double y){
		// Moves by the offset from the recorded point; for a figure built at (100, 50),
		// moveTo(130, 50) calls move(30, 0).
		move(x-p.getX(), y-p.getY());
	}
	public void end(){
	}



}
