/*
 * Stand-alone Piccolo frame where dragging with the left mouse button draws freehand lines on the
 * canvas layer. initialize swaps the canvas's default pan handler for the drawing handler, so
 * dragging no longer pans. Each drag builds one path that starts in startDrag, grows in drag and
 * endDrag, and is released at endDrag.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolox.PFrame;

import java.awt.BasicStroke;
import java.awt.event.InputEvent;
import java.awt.geom.Point2D;

public class SquiggleExample extends PFrame {
    PLayer layer;

    public SquiggleExample() {}

    public SquiggleExample(PCanvas aCanvas) {
        super("SquiggleExample", false, aCanvas);
    }

    public void initialize() {
        super.initialize();
        PBasicInputEventHandler eventHandler = createSquiggleEventHandler();
        // The filter limits drawing to the left button.
        eventHandler.setEventFilter(new PInputEventFilter(InputEvent.BUTTON1_MASK));
        getCanvas().removeInputEventListener(getCanvas().getPanEventHandler());
        getCanvas().addInputEventListener(eventHandler);
        layer = getCanvas().getLayer();
    }

    public PBasicInputEventHandler createSquiggleEventHandler() {
        return new PDragSequenceEventHandler() {
	    protected PPath squiggle;

	    public void startDrag(PInputEvent e) {
                super.startDrag(e);
                Point2D p = e.getPosition();
                squiggle = new PPath();
                squiggle.moveTo((float) p.getX(), (float) p.getY());
                // The width is the inverse of the camera's view scale, so the line looks one pixel
                // wide at the zoom in force when it starts; at view scale 2 the width is 0.5.
                squiggle.setStroke(new BasicStroke((float) (1 / e.getCamera().getViewScale())));
                layer.addChild(squiggle);
	    }

	    public void drag(PInputEvent e) {
                super.drag(e);
                updateSquiggle(e);
	    }

	    public void endDrag(PInputEvent e) {
                super.endDrag(e);
                updateSquiggle(e);
                // Dropping the reference ends the stroke, but the path stays on the layer.
                squiggle = null;
	    }

	    public void updateSquiggle(PInputEvent e) {
                Point2D p = e.getPosition();
                squiggle.lineTo((float) p.getX(), (float) p.getY());
	    }
	};
    }

    public static void main(String[] args) {
        new SquiggleExample();
    }
}
