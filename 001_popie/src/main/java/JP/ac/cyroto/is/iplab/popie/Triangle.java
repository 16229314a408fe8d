/*
 * Triangle shape whose path is built in its own coordinates, base along y=h from x=0 to w and apex
 * at (w/2, 0), placed at point p. It keeps separate fill, draw and contain paths, each in an
 * original form and a current form. When drawn interactively, moveTo rebuilds only the draw path
 * as the pointer moves, and end copies it into the fill and contain paths and calls update.
 * parseTriangle rebuilds a triangle from tokens through Paramator.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

class Triangle extends Obj {
	/**
	 * Copies all six paths so the clone never shares a path object with this triangle; the casts
	 * need each original shape to be a GeneralPath.
	 */
	public Object clone(){
		Obj t = null;
		t = (Obj)super.clone();
		GeneralPath gp;
		gp = (GeneralPath)((GeneralPath)originalFillShape).clone();
		t.setOriginalFillShape(gp);
		gp = (GeneralPath)((GeneralPath)originalDrawShape).clone();
		t.setOriginalDrawShape(gp);
		gp = (GeneralPath)((GeneralPath)originalContainShape).clone();
		t.setOriginalContainShape(gp);
		gp = new GeneralPath(fillShape);
		t.setFillShape(gp);
		gp = new GeneralPath(drawShape);
		t.setDrawShape(gp);
		gp = new GeneralPath(containShape);
		t.setContainShape(gp);
		return t;
	}
	/**
	 * Fixed 100-by-100 starting shape; unlike the sized constructor, this one does not call
	 * update.
	 */
	public Triangle(double x,double y){
		p = new Point2D.Double(x,y);
		GeneralPath gp = new GeneralPath();
		gp.moveTo(0,100);
		gp.lineTo(100,100);
		gp.lineTo(50,0);
		gp.closePath();
		originalDrawShape = gp;
		originalFillShape = (Shape)gp.clone();
		originalContainShape = (Shape)gp.clone();
	}
	/**
	 * Drag step from anchor p: p=(10,20) and pointer (110,70) give x0=100, y0=50, so base (0,50)
	 * to (100,50) and apex (50,0); a drag up or left gives negative sizes and a flipped triangle.
	 * Fill and contain paths stay null until end.
	 */
	public void moveTo(double x,double y){
		GeneralPath gp = new GeneralPath();
		double x0 = x-p.getX();
		double y0 = y-p.getY();
		gp.moveTo(0,(float)y0);
		gp.lineTo((float)x0,(float)y0);
		gp.lineTo((float)x0/2,0);
		gp.closePath();
		originalDrawShape = gp;
		originalFillShape = null;
		originalContainShape = null;
	}
	/**
	 * Must follow moveTo, since it copies the draw path into the fill and contain paths before
	 * update.
	 */
	public void end(){
		originalFillShape = (GeneralPath)((GeneralPath)originalDrawShape).clone();
		originalContainShape = (GeneralPath)((GeneralPath)originalDrawShape).clone();
		update();
	}
	public Triangle(double x,double y,double w,double h){
		p = new Point2D.Double(x,y);
		GeneralPath gp = new GeneralPath();
		gp.moveTo(0,(float)h);
		gp.lineTo((float)w,(float)h);
		gp.lineTo((float)w/2,0);
		gp.closePath();
		originalFillShape = gp;
		originalDrawShape = (Shape)gp.clone();
		originalContainShape = (Shape)gp.clone();
		update();
	}
	public String toString(){
		Rectangle2D.Float rect = (Rectangle2D.Float)originalFillShape.getBounds2D();
		return("(Triangle\n"+
				" x = "+ rect.x +"\n"+
				" y = "+ rect.y +"\n" +
				" w = " + rect.width +"\n" +
				" h = " + rect.height +"\n" +
				" px = " + p.getX() + "\n" +
				" py = " + p.getY() +"\n"+
				" cx = " + cp.getX() +"\n"+
				" cy = " + cp.getY() +"\n"+
				" z = " + z + "\n" +
				" r = " + r +"\n" +
				" visible = " + visible +"\n" +
				" fill = "+ fill.getRed()+", "+fill.getGreen()+", "+fill.getBlue()+", "+fill.getAlpha()+"\n"+
				" line = "+ line.getRed()+", "+line.getGreen()+", "+line.getBlue()+", "+line.getAlpha()+")"
				);
	}
	/**
	 * Applies location, centre, visibility, zoom, rotation and colours from the tokens, then
	 * update.
	 */
	public static Triangle parseTriangle(StringTokenizer st){
		Paramator p = new Paramator(st);
		Triangle t = new Triangle(p.x,p.y,p.w,p.h);
		t.setLocation(p.px,p.py);
		t.setCenterLocation(p.cx,p.cy);
		t.setVisible(p.visible);
		t.setZoom(p.z);
		t.setRotate(p.r);
		t.setFillColor(p.fill);
		t.setLineColor(p.line);
		t.update();
		return t;
	}
}
