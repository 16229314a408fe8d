/*
 * A mark path whose Mark is either a new MarkGroup built at point p and linked to this path, or a
 * Mark passed in; setValue forwards to that Mark.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.geom.Point2D;

class GroupPPath extends MarkPPath {
    public GroupPPath(Point2D p) {
	super();
	m = new MarkGroup(p, this);
    }
    public GroupPPath(Point2D p, Mark mg) {
        super();
	m = mg;
    }
    public void setValue(){
	m.setValue();
    }
}
