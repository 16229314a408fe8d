/*
 * Drag handler for a SnailViewer canvas that draws red annotation strokes onto student panels and
 * treats short drags as clicks that move the camera. mousePressed and mouseReleased show and
 * remove a circle around the pointer. startDrag, drag and endDrag build one path whose points are
 * kept relative to the picked node's offset. A drag with fewer than three drag events discards its
 * path and animates the view instead, choosing the target and duration from what was clicked and
 * how long the button was held.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Date;

public class SquiggleEventHandler extends PDragSequenceEventHandler {
	protected PPath squiggle;
	protected PNode target;
	protected StudentPanel sptarget;
	protected SnailViewer sview;
	protected int strokecount;
	protected long stime;
	protected Point2D tp;
	protected PPath fmenu;
	protected PCamera camera;

	SquiggleEventHandler(SnailViewer sview) {
		this.sview = sview;
		camera = sview.getCanvas().getCamera();
	}

	/**
	 * Only prints the wheel rotation value.
	 */
	public void mouseWheelWotated(PInputEvent e) {
		System.out.println(e.getWheelRotation());
	}

	public void mousePressed(PInputEvent e) {
		super.mousePressed(e);
		Point2D fp = e.getPositionRelativeTo(camera);
		// A 100 by 100 circle centred on the press point in camera coordinates.
		fmenu = PPath.createEllipse((float) fp.getX() - 50, (float) fp.getY() - 50, 100, 100);
		camera.addChild(fmenu);
	}

	public void mouseReleased(PInputEvent e) {
		super.mouseReleased(e);
		camera.removeChild(fmenu);
	}

	public void startDrag(PInputEvent e) {
		super.startDrag(e);
		target = e.getPickedNode();
		if (target instanceof StudentPanel) {
			sptarget = (StudentPanel) target;
		}
		else {
			sptarget = null;
		}
		// Point coordinates subtract this offset so the path lines up with the node's own
		// coordinates once it is added to a panel's ink layer.
		tp = target.getOffset();
		Point2D p = e.getPosition();
		squiggle = new PPath();
		squiggle.setStrokePaint(Color.red);
		squiggle.moveTo((float) (p.getX() - tp.getX()), (float) (p.getY() - tp.getY()));
		squiggle.setStroke(new BasicStroke(3.0f));
		squiggle.setTransparency(0.7f);
		// A stroke over anything but a StudentPanel is built but never added to the scene.
		if (sptarget != null) {
			sptarget.ink.addChild(squiggle);
		}
		strokecount = 0;
		stime = new Date().getTime();
	}

	public void drag(PInputEvent e) {
		super.drag(e);
		updateSquiggle(e);
		strokecount++ ;
	}

	public void endDrag(PInputEvent e) {
		super.endDrag(e);
		updateSquiggle(e);
		// Fewer than three drag events count as a click. A press held 300 ms on a StudentPanel
		// outside sview.mroot zooms to it over 800 ms and hides its page image; one held 900 ms
		// centres it over 900 ms and shows the image.
		if (strokecount < 3) {
			if (sptarget != null) {
				sptarget.ink.removeChild(squiggle);
			}
			long elapsedtime = new Date().getTime() - stime;
			if (e.getPickedNode() == sview.pane) {
				camera.animateViewToCenterBounds(e.getPickedNode().getGlobalFullBounds(), true,
												 700 + elapsedtime);
			}
			else if (e.getPickedNode() == camera) {
				camera.animateViewToCenterBounds(sview.pane.getGlobalFullBounds(), true,
												 700 + elapsedtime);
			}
			else if (!e.getPickedNode().isDescendentOf(sview.mroot)) {
				if (elapsedtime < 500) {
					camera.animateViewToCenterBounds(sview.zoomBounds(e.getPickedNode()
																		.getGlobalFullBounds(), 1.3), true,
													 500 + elapsedtime);
					if (e.getPickedNode() instanceof StudentPanel) {
						((StudentPanel) e.getPickedNode()).setPageImageVisible(false);
					}
				}
				else {
					camera.animateViewToCenterBounds(e.getPickedNode().getGlobalFullBounds(), true,
													 elapsedtime);
					if (e.getPickedNode() instanceof StudentPanel) {
						((StudentPanel) e.getPickedNode()).setPageImageVisible(true);
					}
				}
			}
		}
		// Cleared here, so updateSquiggle only works between startDrag and endDrag.
		squiggle = null;
	}

	public void updateSquiggle(PInputEvent e) {
		Point2D p = e.getPosition();
		squiggle.lineTo((float) (p.getX() - tp.getX()), (float) (p.getY() - tp.getY()));
	}
}
