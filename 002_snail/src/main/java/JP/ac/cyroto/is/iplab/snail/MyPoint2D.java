/*
 * Holds only x and y as public doubles so a point can be serialized; getPoint builds a new
 * Point2D.Double each call.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * 直列化できる点。Markの位置をBookファイルに保存するために座標だけを持つ。
 */
class MyPoint2D implements Serializable{
	public double x, y;

	public MyPoint2D( Point2D p ){ this( p.getX(), p.getY() ); }
	public MyPoint2D( double x, double y ){ this.x = x; this.y = y; }
	public Point2D getPoint(){ return new Point2D.Double( x, y ); }
}
