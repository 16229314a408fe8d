/*
 * Menu state for page-level actions. The constructor enables item 1 and items 2 to 9, and isEnable
 * narrows that set in an applet outside write mode. getString labels each item, and do1 carries
 * out the chosen one: it switches the owner to another state, toggles full screen, creates or
 * turns pages, or arms a drag move. While a move is armed, mouseDragged shifts the site by each
 * drag step until mouseReleased disarms it. doAnything turns paging on and the lock off before the
 * inherited handling.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;

class PageState extends StateAdapter{
	public PageState(FlowMenu f){
		super(f);
		enable[1] = true;
		// ZOOM through PREV are final fields with constant initializers, so they are compile-time
		// constants and already hold their values here, though declared below.
		enable[ZOOM] = true;
		enable[SELECT] = true;
		enable[FULL] = true;
		enable[EDIT] = true;
		enable[MOVE] = true;
		enable[NEW] = true;
		enable[NEXT] = true;
		enable[PREV] = true;
	}

	public boolean isEnable(int i){
		if(owner.isApplet() && !owner.isWriteMode())
			return (i==1 || i== SELECT || i== NEXT || i== PREV) ? enable[i] : false;
		return enable[i];
	}
	private final int ZOOM = 2;
	private final int SELECT = 3;
	private final int FULL = 4;
	private final int MOVE = 6;
	private final int NEW = 7;
	private final int NEXT = 8;
	private final int PREV = 9;
	private final int EDIT = 5;


	public String getString(int i){
		switch(i){
			case ZOOM:
				return "zoom";
			case SELECT:
				return "Select";
			case FULL:
				return "full screen";
			case EDIT:
				return "edit";
			case MOVE:
				return "move";
			case NEW:
				return "new";
			case NEXT:
				return "next";
			case PREV:
				return "prev";

			default:
				return "";
		}
	}
	private boolean moving = false;
	private int ox,oy;

	public void mouseDragged(MouseEvent me){
		if(moving){
			// Moves by the change since the previous event: going from (10,10) to (14,7) moves the
			// site by (4,-3).
			owner.moveSite(me.getX() - ox, me.getY() - oy);
		}
		else
		super.mouseDragged(me);
		ox = me.getX();
		oy = me.getY();
	}

	public void mouseReleased(MouseEvent me){
		moving = false;
		owner.setPaging(false);
		owner.repaint();
		super.mouseReleased(me);
	}

	public int do1(int i,int j){
			if(! isEnable(i)){
					owner.backState();
					owner.repaint();
					return 1;
			}
			switch(i){
			case SELECT:
				owner.setState(owner.pageJogState);
				break;
			case EDIT:
				owner.setState(owner.pageEditState);
				break;
			case ZOOM:
				owner.setState(owner.pageZoomState);
				owner.setPaging(false);
				break;
			case FULL:
					owner.setVisible(false);
					owner.toggleFullScreenMode();
					break;
			case MOVE:
				owner.setVisible(false);
				moving = true;
				ox = owner.getX();
				oy = owner.getY();
				break;
			case NEW:
				owner.setVisible(false);
				owner.newPage();
				break;
			case NEXT:
				owner.pageUp();
				break;
			case PREV:
				owner.pageDown();
				break;
		}
		return 1;
	}

	public void doAnything(){
		owner.setPaging(true);
		owner.setLock(false);
		super.doAnything();
	}
}
