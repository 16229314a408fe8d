/*
 * Builds a five-pointed star as a GeneralPath in local coordinates, with p as its location, and
 * keeps three copies of it for filling, outlining and hit testing. A star is made at a fixed size,
 * from a width and height, or by dragging: moveTo reshapes the draw path while the other two
 * copies are null, and end must follow to rebuild them and call update. toString writes the values
 * that parseStar restores.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

class Star extends Obj {		//星型
	
	/**
	 * Original paths are copied with clone and transformed paths with the GeneralPath copy
	 * constructor, so the copy shares no path object with this star.
	 */
	public Object clone(){
		Obj that=(Obj)super.clone();
		GeneralPath gpOriginalFill= (GeneralPath)((GeneralPath)this.originalFillShape).clone();
		that.setOriginalFillShape(gpOriginalFill);
		GeneralPath gpOriginalDraw= (GeneralPath)((GeneralPath)this.originalDrawShape).clone();
		that.setOriginalDrawShape(gpOriginalDraw);
		GeneralPath gpOriginalContain= (GeneralPath)((GeneralPath)this.originalContainShape).clone();
		that.setOriginalContainShape(gpOriginalContain);
		GeneralPath gpFill= new GeneralPath(this.fillShape);
		that.setFillShape(gpFill);
		GeneralPath gpDraw= new GeneralPath(this.drawShape);
		that.setDrawShape(gpDraw);
		GeneralPath gpContain= new GeneralPath(this.containShape);
		that.setContainShape(gpContain);
		return that;
	}
	public Star(double x, double y) {
		p = new Point2D.Double(x, y);

		// Vertices are joined in pentagram order (top, lower left, right, left, lower right), so
		// the closed path crosses itself.
		GeneralPath gp=new GeneralPath();
		gp.moveTo(50,0);
		gp.lineTo(10,100);
		gp.lineTo(100,40);
		gp.lineTo(0,40);
		gp.lineTo(90,100);
		gp.closePath();

		this.originalDrawShape = gp;
		this.originalFillShape = (Shape)gp.clone();
		this.originalContainShape = (Shape)gp.clone();
	}

	public void moveTo(double x,double y){
		// Sizes the star by the drag offset from p; dragging up or left makes wx or wy negative
		// and mirrors the star.
		GeneralPath gp=new GeneralPath();
		double wx=x-p.getX();
		double wy=y-p.getY();
		gp.moveTo((float)wx/2.0f,(float)0);
		gp.lineTo((float)wx*0.1f,(float)wy);
		gp.lineTo((float)wx,(float)wy*0.4f);
		gp.lineTo((float)0,(float)wy*0.4f);
		gp.lineTo((float)wx*0.9f,(float)wy);
		gp.closePath();
		this.originalDrawShape = gp;
		this.originalFillShape = null;
		this.originalContainShape = null;
	}
	public void end(){
		this.originalFillShape = (GeneralPath)((GeneralPath)this.originalDrawShape).clone();
		this.originalContainShape = (GeneralPath)((GeneralPath)this.originalDrawShape).clone();
		this.update();
	}

	public Star(double x, double y, double w, double h) {
		p = new Point2D.Double(x, y);

		GeneralPath gp=new GeneralPath();
		// Same vertex order as the fixed-size star; w = 100, h = 100 gives exactly its points
		// (50,0), (10,100), (100,40), (0,40), (90,100).
		gp.moveTo((float)w/2.0f,(float)0);
		gp.lineTo((float)w*0.1f,(float)h);
		gp.lineTo((float)w,(float)h*0.4f);
		gp.lineTo((float)0,(float)h*0.4f);
		gp.lineTo((float)w*0.9f,(float)h);
		gp.closePath();

		this.originalFillShape = gp;
		this.originalDrawShape = (Shape)gp.clone();
		this.originalContainShape = (Shape)gp.clone();
		this.update();
	}

	public String toString(){
			// x, y, w and h are the fill path's local bounds, not p.
			Rectangle2D.Float r = (Rectangle2D.Float)this.originalFillShape.getBounds2D();
			return "(Star\n"
					+" x = "+r.x+"\n"
					+" y = "+r.y+"\n"
					+" w = "+r.width+"\n"
					+" h = "+r.height+"\n"
					+" px = "+p.getX()+"\n"
					+" py = "+p.getY()+"\n"
					+" cx = "+cp.getX()+"\n"
					+" cy = "+cp.getY()+"\n"
					+" z = "+z+"\n"
					+" r = "+ this.r+"\n"
					+" visible = "+visible+"\n"
	    			+" fill = "+fill.getRed()+", "+fill.getGreen()+", "+fill.getBlue()+", "+fill.getAlpha()+"\n"
	    			+" line = "+line.getRed()+", "+line.getGreen()+", "+line.getBlue()+", "+line.getAlpha()+")";
	}
	public static Star parseStar(StringTokenizer st){
		Paramator p= new Paramator(st);
		// The bounds set only the shape size here; location, centre, zoom, rotation, visibility
		// and colours are applied afterwards, and update is called once after all of them.
		Star t=new Star(p.x,p.y,p.w,p.h);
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
