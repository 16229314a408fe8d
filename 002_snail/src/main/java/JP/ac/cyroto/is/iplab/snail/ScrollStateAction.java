/*
 * Drag state that pans the owner's camera by each drag delta. It pans only while the pointer is
 * inside the camera's view bounds, and only after the base drag handling runs.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PDimension;

import java.awt.geom.Point2D;

class ScrollStateAction extends StateAction{
	
	public ScrollStateAction( FlowMenuEventHandler owner, String name ){
		super( owner, name );
	}
	
	public void drag( PInputEvent event ){

		super.drag( event );

		Point2D p = event.getPosition();
		if( owner.camera.getViewBounds().contains( p ) ){
			PDimension delta = event.getDelta();
			owner.camera.translateView( delta.getWidth(), delta.getHeight() );
		}
	}
}
