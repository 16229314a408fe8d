/*
 * Resize handles that make a TimeSeriesController recompute its region rectangle while and after a
 * handle is dragged. addBoundsHandlesTo puts eight handles, one per side and corner, on the node
 * itself, so they live in its coordinate space. addStickyBoundsHandlesTo puts the same eight on a
 * camera but still places them by the node's bounds, so they are drawn in camera space rather than
 * scaled with the node.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PDimension;
import edu.umd.cs.piccolox.handles.PBoundsHandle;
import edu.umd.cs.piccolox.util.PBoundsLocator;

import java.awt.geom.Point2D;

class PMyBoundsHandle extends PBoundsHandle
{
    /**
     * Controller notified on every drag step and again at drag end.
     */
    TimeSeriesController tisecont;
    
    public PMyBoundsHandle(PBoundsLocator locator, TimeSeriesController tisecont)
    {
	super(locator);
	this.tisecont = tisecont;
    }
    
    public static void addBoundsHandlesTo(PNode n, TimeSeriesController tisecont)
    {
	n.addChild(new PMyBoundsHandle(PBoundsLocator.createEastLocator(n),tisecont));
	n.addChild(new PMyBoundsHandle(PBoundsLocator.createWestLocator(n),tisecont));
	n.addChild(new PMyBoundsHandle(PBoundsLocator.createNorthLocator(n),tisecont));
	n.addChild(new PMyBoundsHandle(PBoundsLocator.createSouthLocator(n),tisecont));
	n.addChild(new PMyBoundsHandle(PBoundsLocator.createNorthEastLocator(n),tisecont));
	n.addChild(new PMyBoundsHandle(PBoundsLocator.createNorthWestLocator(n),tisecont));
	n.addChild(new PMyBoundsHandle(PBoundsLocator.createSouthEastLocator(n),tisecont));
	n.addChild(new PMyBoundsHandle(PBoundsLocator.createSouthWestLocator(n),tisecont));
    }
    
    public static void addStickyBoundsHandlesTo(PNode n, PCamera c, TimeSeriesController tisecont)
    {
	c.addChild(new PMyBoundsHandle(PBoundsLocator.createEastLocator(n),tisecont));
	c.addChild(new PMyBoundsHandle(PBoundsLocator.createWestLocator(n),tisecont));
	c.addChild(new PMyBoundsHandle(PBoundsLocator.createNorthLocator(n),tisecont));
	c.addChild(new PMyBoundsHandle(PBoundsLocator.createSouthLocator(n),tisecont));
	c.addChild(new PMyBoundsHandle(PBoundsLocator.createNorthEastLocator(n),tisecont));
	c.addChild(new PMyBoundsHandle(PBoundsLocator.createNorthWestLocator(n),tisecont));
	c.addChild(new PMyBoundsHandle(PBoundsLocator.createSouthEastLocator(n),tisecont));
	c.addChild(new PMyBoundsHandle(PBoundsLocator.createSouthWestLocator(n),tisecont));
    }
    
    /**
     * The base class resizes the node first, so the controller sees the new bounds.
     */
    public void dragHandle(PDimension aLocalDimension, PInputEvent event) {
	super.dragHandle(aLocalDimension, event);
	
	tisecont.updateRegionRect();
    }
    
    /**
     * Recomputed once more on release so the final bounds are captured.
     */
    public void endHandleDrag(Point2D aLocalPoint, PInputEvent event) {
	super.endHandleDrag(aLocalPoint, event);
	
	tisecont.updateRegionRect();
    }
}
