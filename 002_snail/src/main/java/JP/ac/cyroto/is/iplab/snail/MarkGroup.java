/*
 * A group mark. Each new instance takes the next number from a class-wide counter as its id, and
 * the no-argument setValue makes that id its label, int value and column.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.geom.Point2D;
import java.io.Serializable;

class MarkGroup extends Mark implements Serializable{
	static transient int allcount = 0;

	public MarkGroup( Point2D pos, MarkPPath bpath){
		super( pos );
		setBPath( bpath);
		type = GROUP;
		allcount++;
		id = allcount;
	}
	public void setValue(){
		setValue( String.valueOf( id) );
		intvalue = column = id;
	}
	public void setValue( String avalue){
		strvalue = avalue;
		if( bpath != null) bpath.setValue( avalue);
	}
}
