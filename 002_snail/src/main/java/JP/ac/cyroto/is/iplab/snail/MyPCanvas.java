/*
 * Zooms a Piccolo canvas with the wheel by resizing the camera's view bounds: the camera listener
 * keeps cursorpoint current, and the wheel handler scales the bounds either around the cursor,
 * which then becomes the view centre and gets the pointer moved there, or around the current
 * centre.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.geom.Point2D;

/**
 * ホイールでズームするPCanvas。手前に回すとカーソルの方へ拡大し、奥に回すと中心から縮小する。<br>
 * CtrlやAltを押しながらのホイールはズームせず、派生クラス(PageEditor)に任せる。
 */
class MyPCanvas extends PCanvas
{
    /** 最後のカーソル位置(グローバル座標) */
    protected Point2D cursorpoint;

    public MyPCanvas(){
	super();
	getCamera().addInputEventListener(new PBasicInputEventHandler(){
		public void mouseMoved(PInputEvent e){
		    cursorpoint = e.getPosition();
		}
		public void mouseWheelRotated(PInputEvent e){
		    if(e.isControlDown() || e.isAltDown()) return;
		    cursorpoint = e.getPosition();
		    PCamera c = getCamera();
		    PBounds b = c.getViewBounds();
		    // One notch changes the view size by 20%; a fast spin is kept from shrinking it to
		    // nothing.
		    double z = Math.max(0.2, 1.0 - 0.2 * e.getWheelRotation());
		    // Positive rotation gives z below 1, a smaller view and so a zoom in; one notch gives
		    // 0.8, five or more give the floor 0.2, and -1 gives 1.2.
		    if(e.getWheelRotation() > 0){
			b = zoomBounds_focusbyCursor(b, z);
		    }else{
			b = zoomBounds(b, z);
		    }
		    // A zero duration applies the new bounds at once.
		    c.animateViewToCenterBounds(b, true, 0);
		}
	    });
    }

    /**
     * 中心を変えずにbをdz倍した範囲を返す。
     */
    public PBounds zoomBounds(PBounds b, double dz){
	double x = b.getX();
	double y = b.getY();
	double w = b.getWidth();
	double h = b.getHeight();
	double dw = w * dz;
	double dh = h * dz;
	// A 100x50 view at (0,0) with dz 0.8 becomes 80x40 at (10,5).
	return new PBounds(x - (dw - w) / 2, y - (dh - h) / 2, dw, dh);
    }

    /**
     * bをdz倍し、カーソル位置が中心に来るように動かした範囲を返す。
     * カーソルは画面の中心へ移す。
     */
    public PBounds zoomBounds_focusbyCursor(PBounds b, double dz){
	PBounds ret = zoomBounds(b, dz);
	if(cursorpoint == null) return ret;
	Point2D camcen = getCamera().getViewBounds().getCenter2D();
	// Shifting by the cursor's offset from the view centre puts the cursor point at the centre.
	ret.moveBy(cursorpoint.getX() - camcen.getX(), cursorpoint.getY() - camcen.getY());
	cursorpoint = ret.getCenter2D();
	moveCursorPointCenter();
	return ret;
    }

    /**
     * マウスカーソルをキャンバスの中心へ移す。
     */
    public void moveCursorPointCenter(){
	Point p = getLocationOnScreen();
	try{
	    Robot robot = new Robot();
	    robot.mouseMove(p.x + getWidth() / 2, p.y + getHeight() / 2);
	}catch(AWTException e){
	}
    }
}
