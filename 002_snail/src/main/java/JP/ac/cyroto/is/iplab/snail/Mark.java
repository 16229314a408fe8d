/*
 * Serializable data for a mark or a group of marks: position, bounding box bx/by/bw/bh, id, column
 * and values. The Piccolo node bpath and its parent are transient. rebuildPPath recreates the node
 * from the stored type and box, labels it, and attaches it to a parent. updateRect copies the
 * node's current global bounds back into the box. The base setValue methods do little; MarkGroup
 * and MarkItem override them.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;

class Mark implements Serializable{
	static final int GROUP = 1;
	static final int MARK = 2;
	public String strvalue;
	public int intvalue;
	public int id;
	public int column;
	public int type;

	MyPoint2D pos;
	public double bx,by,bw,bh;
	transient MarkPPath bpath = null;
	transient PNode parent = null;


	public Mark(Point2D pos){ this.pos = new MyPoint2D(pos); }
	public void setPoint( Point2D pos ){ this.pos = new MyPoint2D(pos); }
	public int getIntValue(){ return intvalue; }
	public String getStrValue(){ return strvalue; }
	public int getID(){ return id; }
	public int getType(){ return type; }
	public void setBPath( MarkPPath bpath ){ this.bpath = bpath; }
	public void setValue(){}
	/**
	 * Sets id as well as intvalue.
	 */
	public void setValue( int avalue ){ intvalue = id = avalue; }
	public void setValue( String avalue ){}
	
	
	public void rebuildPPath( PNode parent){
		this.parent = parent;
		// A node that already exists is reused as it is; only its label is refreshed, and it is
		// attached to the parent.
		if( bpath == null){
			if( type == GROUP){
				bpath = new GroupPPath( pos.getPoint(), this);
				bpath.setStrokePaint(Color.green);
				bpath.setStroke(new BasicStroke(1.4f));
				bpath.setTransparency(0.8f);
			} else if( type == MARK ){
				bpath = new MarkItemPPath( pos.getPoint(), this);
				bpath.setStrokePaint( Color.blue);
				bpath.setStroke( new BasicStroke( 1.0f));
				bpath.setTransparency(0.7f);
			}
			// The box is stored as doubles and truncated to ints for the path.
			bpath.setPathToRectangle((int)bx, (int)by, (int)bw, (int)bh);
		}
		if( type == GROUP ) bpath.setValue(strvalue); 
		else if( type == MARK )bpath.setValue(strvalue+"(" + String.valueOf(intvalue) + ")" ); 
		if( this.parent != null ) this.parent.addChild( bpath);
	}
	public void printMarksProp(){
		System.out.println("strvalue: " + strvalue);
		System.out.println("strvalue: " + intvalue);
		System.out.println("id      : " + id);
		System.out.println("column  : " + column);
		if( bpath != null ) System.out.println("bou  : " + bpath.getX() +" " + bpath.getY() + " " +bpath.getWidth()+" "+bpath.getHeight() );
		System.out.println("bx by bw bh: "+ bx +" "+ by +" "+ bw +" "+ bh );
	}
	public void updateRect(){
		// The label node is taken out while the full bounds are read, so the text does not enlarge
		// the stored box; it is then put back.
		bpath.removeChild( bpath.valtext);
		PBounds bounds = bpath.getGlobalFullBounds();
			bx = bounds.getX(); by = bounds.getY(); bw = bounds.getWidth(); bh = bounds.getHeight();
			// The position follows the box's top-left corner.
			pos = new MyPoint2D( bx, by );
		bpath.addChild( bpath.valtext);
	}
	public void setColumn( int a ){ column = a; }
	public String toString(){ return strvalue; }
}
