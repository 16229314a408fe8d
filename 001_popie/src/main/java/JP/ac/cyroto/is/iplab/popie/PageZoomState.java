/*
 * Jog state that zooms the page: items 1 to 9 are enabled, up adds its step to the page zoom only
 * when the result stays above zero, and getValue shows the current zoom.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;

class PageZoomState extends JogAdapter{

	public PageZoomState(FlowMenu f){
		super(f);
		for(int k = 0;k < 9;k++)
			enable[k+1] = true;
	}


	public void up(int inc){
		double z;
		z = owner.getPageZoom();
		owner.setLock(false);
		if((z + inc) > 0){
			owner.zoomSite(owner.getX(), owner.getY(), z + inc);
			owner.repaint();
		}
	}

	public String getValue(){
		return ""+owner.getPageZoom();
	}

	public void reset(){
		super.reset();
	}


	public void mouseReleased(MouseEvent me){
		super.mouseReleased(me);
	}

}
