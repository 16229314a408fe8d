/*
 * Drag mode that moves the owner's current target by each drag delta and brings it to the front so
 * it draws over its siblings.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PDimension;

class MoveStateAction extends StateAction
{
    public MoveStateAction(FlowMenuEventHandler owner, String modename){
	super(owner,modename);
    }

    public void drag(PInputEvent ev){
	super.drag(ev);
	ev.getPosition();

	if(owner.sptarget!=null){
	    PDimension delta = ev.getDelta();
	    owner.sptarget.translate(delta.getWidth(),delta.getHeight());
	    owner.sptarget.moveToFront();
	}
    }
}
