/*
 * Scrolls while the pen is held: each drag stores the pen's offset from the menu centre, and a
 * Swing timer calls walk every INTERVAL ms until the pen is lifted.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PInputEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * ペンを押している間、押した点からのペンのずれに比例した速さでカメラを歩かせる(スクロールする)。
 * ずれの方向へ視点が進む。中心の円の中では止まる。
 */
class WalkScrollStateAction extends StateAction{
	/** 歩く間隔(ms) */
	static final int INTERVAL = 40;
	/** 一回に進む、ずれに対する割合(画面上のピクセル) */
	static final double RATE = 0.1;

	protected double dx, dy;
	protected Timer walker;

	public WalkScrollStateAction( FlowMenuEventHandler owner, String name ){
		super( owner, name );
		walker = new Timer( INTERVAL, new ActionListener(){
			public void actionPerformed( ActionEvent ae ){
				walk();
			}
		});
	}

	public void drag( PInputEvent event ){

		super.drag( event );

		// The offset is taken in camera coordinates from the press point, the centre of the menu.
		Point2D p = event.getPositionRelativeTo( owner.camera );
		// Inside the centre circle the offset is zeroed but the timer keeps running, so moving out
		// again resumes walking.
		if( getPlace( (int)p.getX(), (int)p.getY() ) == 1 ){
			dx = dy = 0;
		}else{
			dx = p.getX() - owner.getX();
			dy = p.getY() - owner.getY();
		}
		if( !walker.isRunning() ) walker.start();
	}

	/**
	 * 一歩進む。ビューの拡大率で割って、画面上の速さを拡大率によらず一定にする。
	 */
	protected void walk(){
		double scale = owner.camera.getViewScale();
		// An offset of 50 at scale 2 moves the view by 2.5 units, which is 5 screen pixels per
		// tick at any zoom.
		owner.camera.translateView( -dx * RATE / scale, -dy * RATE / scale );
	}

	public void endDrag( PInputEvent event ){
		super.endDrag( event );
		walker.stop();
		dx = dy = 0;
	}
}
