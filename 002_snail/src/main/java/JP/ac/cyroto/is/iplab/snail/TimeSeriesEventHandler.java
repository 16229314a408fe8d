/*
 * Turns a left-button drag on the canvas into a rubber-band selection rectangle. On press it
 * creates a PPath with a blue outline and hands it to TimeSeriesController.addRegionRect. Each
 * drag step reshapes the rectangle to span the press point and the current point, then asks the
 * controller to reset stroke transparency. Release triggers one final update.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;

class TimeSeriesEventHandler extends PDragSequenceEventHandler
{
    TimeSeriesController tisecont;
    Point2D pressp;
    Point2D campressp;
    Point2D dragp;
    Point2D camdragp;
    Point2D releap;
    Point2D camreleap;
    
    PPath region;
    PNode presstarget;
    PNode releatarget;
    
    TimeSeriesEventHandler(TimeSeriesController tisecont){
        this.tisecont=tisecont;
    }
    
    public void startDrag(PInputEvent ie){
        super.startDrag(ie);
        presstarget=ie.getPickedNode();
        pressp=ie.getPosition();
        campressp=ie.getPositionRelativeTo(tisecont.cam);
        
        region = new PPath();
        // The blue stroke paint is what TimeSeriesController.clearBoundingBox matches when it
        // removes regions.
        region.setStrokePaint(Color.blue);
        region.setStroke(new BasicStroke(1.0f));
        region.setTransparency(0.7f);
        
        // The rectangle starts with an empty path; drag gives it its shape.
        tisecont.addRegionRect(region);
    }
    
    public void drag(PInputEvent ie){
        super.drag(ie);
        dragp=ie.getPosition();
        camdragp=ie.getPositionRelativeTo(tisecont.cam);
        
        // The rectangle spans from the press point to the current point, in whichever direction
        // the drag goes.
        if(region!=null){
            region.setPathToRectangle(
            (float)Math.min(pressp.getX(),dragp.getX()),
            (float)Math.min(pressp.getY(),dragp.getY()),
            (float)Math.abs(dragp.getX()-pressp.getX()),
            (float)Math.abs(dragp.getY()-pressp.getY())
            );
        }
        
        // Called after every move, so strokes are shaded again as the rectangle changes.
        tisecont.updateRegionRect();
    }
    
    public void endDrag(PInputEvent ie){
        super.endDrag(ie);
        releatarget=ie.getPickedNode();
        releap=ie.getPosition();
        camreleap=ie.getPositionRelativeTo(tisecont.cam);
        if(region!=null){
        }
        
        // Update once more with the rectangle as it stood at release.
        tisecont.updateRegionRect();
    }
}
