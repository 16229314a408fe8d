/*
 * Drag mode that moves the owner's current target's ink and redink nodes together by each drag
 * delta, so the two stay aligned. When the drag ends it prints the ink's final offset.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PDimension;

import java.awt.geom.Point2D;

class MoveInkStateAction extends StateAction
{
    public MoveInkStateAction(FlowMenuEventHandler owner, String modename){
	super(owner,modename);
    }

    public void drag(PInputEvent ev){
	super.drag(ev);
	ev.getPosition();

	// With no target, a drag does nothing beyond the base handling.
	if(owner.sptarget!=null){
	    PDimension delta = ev.getDelta();
	    owner.sptarget.ink.translate(delta.getWidth(),delta.getHeight());
	    owner.sptarget.redink.translate(delta.getWidth(),delta.getHeight());
	}
    }

    public void endDrag(PInputEvent ev){
	ev.getPosition();

	if(owner.sptarget!=null){
	    Point2D offset = owner.sptarget.ink.getOffset();
	    System.out.println("final ink offset " + "x : "+offset.getX()+"  y: "+offset.getY());
	}
    }
}
