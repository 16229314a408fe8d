/*
 * Selection handler whose marquee and drag steps also make a TimeSeriesController recompute its
 * region rectangle. It decorates selected nodes with PMyBoundsHandle resize handles tied to that
 * controller.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolox.event.PSelectionEventHandler;

class PMySelectionEventHandler extends PSelectionEventHandler
{
    TimeSeriesController tisecont ;

    public PMySelectionEventHandler(PLayer marqueeParent, PLayer selectableParent,TimeSeriesController tisecont)
    {
	super(marqueeParent,selectableParent);
	this.tisecont = tisecont;
    }

    public void endDrag(PInputEvent e)
    {
	super.endDrag(e);
	
	tisecont.updateRegionRect();
    }
    
    public void drag(PInputEvent e){
	super.drag(e);
	
	tisecont.updateRegionRect();
    }
    
    public void startDrag(PInputEvent e){
	super.startDrag(e);
    }
    
    public void decorateSelectedNode(PNode node)
    {
	PMyBoundsHandle.addBoundsHandlesTo(node,tisecont);
    }
    
    public void unselect(PNode node)
    {
	// Returns early for nodes that are not selected, so handles are removed only from selected
	// ones.
	if(!isSelected(node)) return;
	
	PMyBoundsHandle.removeBoundsHandlesFrom(node);
	
	super.unselect(node);
    }
}
