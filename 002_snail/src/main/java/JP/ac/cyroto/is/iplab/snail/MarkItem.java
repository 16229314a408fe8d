/*
 * A single mark, numbered from its own class-wide counter, which is separate from MarkGroup's.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.geom.Point2D;
import java.io.Serializable;

class MarkItem extends Mark implements Serializable{
	static transient int allcount = 0;

	public MarkItem( Point2D pos, MarkPPath bpath){
		super( pos );
		setBPath( bpath);
		type = MARK;
		allcount++;
		id = allcount;
	}
	public void setValue(){
		setValue( id);
	}
	public void setValue( int avalue){
		// The int value becomes the id, the int value and the string value together, and also the
		// node's label.
		super.setValue( avalue);
		strvalue = String.valueOf( intvalue);
		if( bpath != null) bpath.setValue( avalue);
	}
}
