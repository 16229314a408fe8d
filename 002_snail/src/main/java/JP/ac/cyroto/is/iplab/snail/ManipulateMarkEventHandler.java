/*
 * Drag handler for a PageEditor. On press, a blue rubber-band MarkItemPPath is added to
 * pageeditor.layer, and dragging resizes it to span the press point and the current point. On
 * release, green-stroked paths lying wholly inside the band are removed. If any MarkItemPPath lies
 * inside, the band is discarded and the enclosed marks are renumbered and framed by a new green
 * GroupPPath. Otherwise the band is kept as a new mark if it was dragged more than 5 units right
 * and down, and removed if not.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PNodeFilter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

class ManipulateMarkEventHandler extends PDragSequenceEventHandler {
	PageEditor	pageeditor;
	Point2D pressp;
	Point2D campressp;
	Point2D dragp;
	Point2D camdragp;
	Point2D releap;
	Point2D camreleap;
	MarkItemPPath	region;
	PNode presstarget;
	PNode releatarget;

	 
	ManipulateMarkEventHandler(PageEditor pageeditor){
		super();
		this.pageeditor = pageeditor;
	}
	public void startDrag( PInputEvent event ){
		super.startDrag(event);
		System.out.println("startDrag");
		presstarget = event.getPickedNode();
		pressp = event.getPosition();
		campressp = event.getPositionRelativeTo(pageeditor.cam);
		System.out.println( pressp.toString()) ;

		region = new MarkItemPPath( pressp);
		region.setStrokePaint( Color.BLUE);
		region.setStroke( new BasicStroke( 1f));
		region.setTransparency( 0.7f);
		pageeditor.layer.addChild( region);
	}
	public void drag( PInputEvent event ){
		super.drag(event);
		dragp = event.getPosition();
		camdragp = event.getPositionRelativeTo(pageeditor.cam); 
		System.out.println( dragp.toString()) ;
		if( region != null){
			// Taking min and abs lets the band be dragged in any direction from the press point.
			region.setPathToRectangle(	( int)Math.min( pressp.getX(), dragp.getX()), ( int)Math.min( pressp.getY(), dragp.getY()),
										( int)Math.abs(dragp.getX() - pressp.getX()),( int)Math.abs(dragp.getY() - pressp.getY()));
		}
	}
	public void endDrag( PInputEvent event ){
		super.endDrag(event);
		releatarget = event.getPickedNode();
		System.out.println("endDrag");
		releap = event.getPosition();
		camreleap = event.getPositionRelativeTo(pageeditor.cam);
		System.out.println( releap.toString()) ;

		if( region != null){

		}

		
		Vector garbagev = new Vector();
		// Accepts the non-green PPaths lying wholly inside the band, other than the band itself.
		// Green ones are only collected here and removed after the walk, so the layer is not
		// changed while getAllNodes is traversing it.
		Collection left= pageeditor.layer.getAllNodes(new PNodeFilter(){

				public boolean accept( PNode node){
					if( node instanceof PPath){
						PPath cpath = (PPath)node;
						if( region.getBoundsReference().contains( node.getBoundsReference()) ){
							if( cpath.getStrokePaint().equals( Color.GREEN) ){
								garbagev.add( cpath);
								return false;
							} else if(region != node){

								return true;
							}
						}
					}
					return false;
				}
				public boolean acceptChildrenOf( PNode node){ return true;}
		},new Vector());

		for( Iterator it = garbagev.iterator(); it.hasNext();){
			pageeditor.layer.removeChild( (PNode)it.next() );
		}

		boolean escapeflag = false;
		int leftid = -1;
		PBounds boundlist = new PBounds();
		for( Iterator it = left.iterator(); it.hasNext();){
			PNode nd =(PNode) it.next();
			if( nd instanceof MarkItemPPath){ escapeflag = true; 
				MarkItemPPath mip = (MarkItemPPath)nd;
				// Marks are renumbered from 1 in the order the walk returns them. Ids 7, 9, 8 give
				// leftid 6 and values 1, 3, 2. setValue also overwrites the id, so the first
				// mark's own id becomes 1.
				if( leftid == -1 ) leftid = mip.m.getID() - 1;
				mip.m.setValue( mip.m.getID() - leftid);
				// boundlist becomes the union of the enclosed marks' bounds, and the group frame
				// is drawn to it.
				boundlist.add( mip.getBoundsReference());
			}
		}
		if( escapeflag ){
			pageeditor.layer.removeChild( region);
			region = null;
            GroupPPath marktarget = new GroupPPath(boundlist.getOrigin());
            marktarget.setStrokePaint(Color.green);
            marktarget.setStroke(new BasicStroke(1.4f));
            marktarget.setTransparency(0.8f);
            marktarget.setPathToRectangle((int)boundlist.x, (int)boundlist.y, (int)boundlist.width, (int)boundlist.height);
			pageeditor.layer.addChild( marktarget);
			marktarget.m.setValue();
		} else if( releap.getX() - pressp.getX() > 5 && releap.getY() - pressp.getY() > 5){
			region.m.setValue();
		}else{
			pageeditor.layer.removeChild( region );
		}

	}
}
