/*
 * A jog-dial menu state. The ring outside radius limit[1] is split into 16 wedges of 22.5 degrees
 * each. Dragging from one wedge to the next zooms owner.sview by the difference between their
 * indexes. getPlace maps a pointer position to an index: 1 is the center, and 2..17 are the
 * wedges. paint draws the wedges into itempath[2..17] around the owner's position, adding a label
 * and the current value. The state shared with State includes old_index, itempath, choose and
 * fill.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

class JogState extends State {
	protected int width = 10;
	protected int value = 0;
	public JogState(FlowMenuEventHandler p_owner, String nm ){ super(p_owner, nm); }
	public String getValue(){ return String.valueOf(value); }

	public void updateMenu( int newpos ){
		if( newpos == old_index )return;
		// Index 1 is the center, which has no wedge node, so it is never highlighted.
		if( newpos != 1 )itempath[newpos].setPaint(choose);
		if( old_index != 1 )itempath[old_index].setPaint(fill);
		if( newpos != 1 && old_index != 1 ){
			int d_jog = old_index - newpos;
			// A step across the wrap point counts as one step. Going from 17 to 2 gives 15, which
			// becomes -1, the same as going from 5 to 6. Going from 2 to 17 gives -15, which
			// becomes 1.
			if( Math.abs(d_jog) > 14 ) d_jog = -d_jog/15; 
			owner.sview.zoomPane( d_jog);
		}
		old_index = newpos;
	}

	/**
	 * limit[1] is the inner radius of the ring and limit[2] its outer radius.
	 */
	protected static double limit[] = {SIZE/4.0, SIZE/2.0, SIZE/4.0*5, SIZE/4.0*5};
	public int getPlace(int x, int y ){
		int places;
		int basex = owner.getX();
		int basey = owner.getY();

		// y is flipped so that up is positive, as in the usual angle convention.
		x = x - basex; y = basey - y;
		distance = places = (int) Math.sqrt(x * x + y * y);

		if ( places < limit[1] ) places = 1;
		else {
			// Converts the atan result to degrees; x<0 adds 180, so the angle covers 67.5..427.5.
			// For example, a point to the right (x=100, y=0) gives 0, then 360, then
			// (360-67.5)/22.5=13, so the index is 15.
			double theta = Math.atan((double) y / x) / 0.01745328888888889 ;
			if ( x < 0 ) theta += 180;
			if ( theta < 67.5) theta += 360;
			places = (int) ((theta - 67.5) / 22.5) + 2;
		}
		return places;
	}

	public void drag(PInputEvent event) {
		super.drag( event );
		Point2D vn = event.getPositionRelativeTo(owner.camera);
		index = getPlace((int)vn.getX(), (int)vn.getY());
		updateMenu( index );
	}

	public void paint(){
		removeAllChildren();
		int basex = owner.getX();
		int basey = owner.getY();

		// This loop runs exactly once, with i=1.
		for( int i=1;i<2;i++ ){
		Ellipse2D.Double out = new Ellipse2D.Double(-limit[i] -1,  -limit[i] -1, limit[i]*2+2, limit[i]*2+2);
		// A 21-degree pie slice out to the outer radius, leaving a 1.5-degree gap to the next
		// 22.5-degree slot.
		Arc2D base = new Arc2D.Double(     -limit[i+1], -limit[i+1], limit[i+1]*2, limit[i+1]*2, 0, -21.0, Arc2D.PIE);

		Area area = new Area();
		area.add(new Area(base));
		// Cutting out a disk 1 pixel larger than the inner radius turns the slice into a ring
		// segment.
		area.subtract(new Area(out));

		AffineTransform trans = new AffineTransform();
		for (int j = 0; j < 16; j++) {
			trans.setToTranslation(basex, basey);
			// Each wedge is moved to the owner's position and turned a further 22.5 degrees.
			trans.rotate(Math.toRadians(-89.5 - j * 22.5 ));
			Area moved = area.createTransformedArea(trans);
			PPath item = new PPath(moved);
			item.setPaint(fill);
			item.setStroke(null);
			addChild(item);
			itempath[j + 2] = item;
		}
		}


		PText comment = new PText();
		Font basef = comment.getFont();
		Font f = new Font(basef.getFontName(), Font.BOLD, (int)(16*SIZE/80.0));

		String str = "<<++  -->>";
		char[] buffer = new char[str.length()];
		str.getChars(0, str.length(), buffer, 0);
		PText group = new PText(str); group.setFont(f);
		group.offset(basex - 45,(int) (basey +limit[1]+10) );

		String curpage = getValue();
		buffer = new char[curpage.length()];
		curpage.getChars( 0, curpage.length(), buffer, 0 );
		PText pagenum = new PText( curpage );
		pagenum.setFont(f); pagenum.offset( basex,basey);

		addChild(group);
		addChild(pagenum);
	}
	public void setWidth(int newj ){
		// Points inside the inner radius give width 1; all others give 10.
		if (newj < limit[1] ) width = 1;
		else if (newj < limit[2]) width =10;
		else width = 10;
	}

}
