/*
 * A rectangle shape on top of Obj, with its geometry kept as Rectangle2D shapes placed relative to
 * the anchor point p. It can be made interactively: the point constructor, then moveTo during a
 * drag, then end to settle it. It can also be made from parsed file values, and clone copies its
 * geometry deeply. Between moveTo and end only the draw shape exists; the fill and contain shapes
 * are null.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

/**
 * The class which represents a rectangle.
 *
 */
class Rectangle extends Obj{
/**
 * Replaces every shape with a copy so the clone shares no mutable geometry. It expects all three
 * original shapes to be set, which fails after moveTo until end.
 */
public Object clone(){
	Object ret = null;
	ret = super.clone();
	Rectangle2D fill = (Rectangle2D)((Rectangle2D.Double)originalFillShape).clone();
	((Obj)ret).setOriginalFillShape(fill);
	Rectangle2D line = (Rectangle2D)((Rectangle2D.Double)originalDrawShape).clone();
	((Obj)ret).setOriginalDrawShape(line);
	Rectangle2D contain = (Rectangle2D)((Rectangle2D.Double)originalContainShape).clone();
	((Obj)ret).setOriginalContainShape(contain);
	GeneralPath fills = new GeneralPath(fillShape);
	((Obj)ret).setFillShape(fills);
	GeneralPath lines = new GeneralPath(drawShape);
	((Obj)ret).setDrawShape(lines);
	GeneralPath contains = new GeneralPath(containShape);
	((Obj)ret).setContainShape(contains);
	return ret;
}

  /** 
   * Creates a rectangle of the default size at the given point.
   */
public Rectangle(double x,double y){
	p = new Point2D.Double(x,y);
	originalDrawShape = new Rectangle2D.Double(0,0,100,100);
	originalFillShape = new Rectangle2D.Double(0,0,100,100);
	originalContainShape = new Rectangle2D.Double(0,0,100,100);
}
	/**
	 * Resizes the rectangle while it is being dragged out.
	 */
public void moveTo(double x,double y){
	double spx = 0;
	double spy = 0;
	double lx = 0;
	double ly = 0;
	if(x - p.getX() < 0){
	        spx = x - p.getX();
		lx = -x + p.getX();
	}else{
		lx = x - p.getX();
	}
	if(y - p.getY() < 0){
	        spy = y - p.getY();
		ly = -y + p.getY();
	}else{
		ly = y - p.getY();
	}


	((Rectangle2D.Double)originalDrawShape).setFrame(spx,spy,lx,ly);
	originalFillShape =  null;
	originalContainShape = null;
}
/**
 * Passes any negative offset to move and zeroes it, so the frame starts at 0,0. In the example,
 * move(-30,0) is called and the frame becomes (0,0,30,30); fill and contain are then rebuilt as
 * copies.
 */
public void end(){
	double sx = ((Rectangle2D.Double)originalDrawShape).x;
	double sy = ((Rectangle2D.Double)originalDrawShape).y;
	double lx = ((Rectangle2D.Double)originalDrawShape).width;
	double ly = ((Rectangle2D.Double)originalDrawShape).height;
	if(sx < 0){
		move(sx,0);
	        sx -= sx;
	}
	if(sy < 0){
		move(0,sy);
	        sy -= sy;
	}
	((Rectangle2D.Double)originalDrawShape).setFrame(sx,sy,lx,ly);

	originalFillShape =  (Rectangle2D.Double)((Rectangle2D.Double)originalDrawShape).clone();
	originalContainShape = (Rectangle2D.Double)((Rectangle2D.Double)originalDrawShape).clone();
	update();
}

  /**
   * The constructor with params.
   * Called when a rectangle appended to the page from the file.
   */
public Rectangle(double x,double y,double w,double h){
	p = new Point2D.Double(x,y);
	originalFillShape = new Rectangle2D.Double(0,0,w,h);
	originalDrawShape = new Rectangle2D.Double(0,0,w,h);
	originalContainShape = new Rectangle2D.Double(0,0,w,h);
	update();
}
public String toString(){
	return("(Rectangle\n x = " + ((Rectangle2D.Double)originalFillShape).x + "\n" +
	       " y = " + ((Rectangle2D.Double)originalFillShape).y + "\n" +
	       " w = " + ((Rectangle2D.Double)originalFillShape).width + "\n" +
	       " h = " + ((Rectangle2D.Double)originalFillShape).height + "\n" +
	       " px = " + p.getX() + "\n" +
	       " py = " + p.getY() + "\n" +
	       " cx = " + cp.getX() + "\n" +
	       " cy = " + cp.getY() + "\n" +
	       " z = " + z + "\n" +
	       " r = " + r + "\n" +
	       " visible = " + visible + "\n" +
	       " fill = " + fill.getRed() + ", " + fill.getGreen() + ", " +fill.getBlue() + ", " + fill.getAlpha() + "\n" +
	       " line = " + line.getRed() + ", " + line.getGreen() + ", " +line.getBlue() + ", " + line.getAlpha() + ")");
}
  /**
   * Parse a rectangle from a tokenizer.
   * @param st The tokenizer to read from.
   */
	public static Rectangle parseRectangle(StringTokenizer st){

		// Paramator consumes this shape's values from the tokenizer; update runs after all the
		// setters so it sees the final state.
		Paramator p = new Paramator(st);
		Rectangle rc = new Rectangle(p.x,p.y,p.w,p.h);
		rc.setLocation(p.px,p.py);
		rc.setCenterLocation(p.cx,p.cy);
		rc.setVisible(p.visible);
		rc.setZoom(p.z);
		rc.setRotate(p.r);
		rc.setFillColor(p.fill);
		rc.setLineColor(p.line);
		rc.update();
		return(rc);
  }
}
