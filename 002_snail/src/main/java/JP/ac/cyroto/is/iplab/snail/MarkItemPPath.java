/*
 * Path node tied to a Mark: it either creates a new MarkItem bound to itself or adopts an existing
 * Mark.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.geom.Point2D;

class MarkItemPPath extends MarkPPath
{
    public MarkItemPPath(Point2D position){
	m = new MarkItem(position,this);
    }

    public MarkItemPPath(Point2D position, Mark belongto){
	m = belongto;
    }

    public void setValue(){
	m.setValue();
    } 
}
