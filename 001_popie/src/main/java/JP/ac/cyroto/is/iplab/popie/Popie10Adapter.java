/*
 * Drives an eight-sector pop-up menu for text entry, centred on the owner's point, plus a
 * scrolling candidate list drawn beside it. Concrete menus supply changeState, which receives each
 * transition packed as new*100+old. getPlace turns pointer events into a sector. In menus 5 to 7,
 * when the pointer is beyond the outer ring, getCandPlace turns them into a candidate slot
 * instead. Sector changes go to changeState and then to the owner's target Str. Wheel notches and
 * drag gestures reach the shared StringStateManager as press(31) or press(32). Fonts, sector
 * shapes and key tables are static, so every instance shares them, and update must run before
 * paint.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

abstract class Popie10Adapter extends State {
	/**
	 * Sector angle in degrees; eight sectors of 45 cover the full circle.
	 */
	protected static final int MOJI = 1;
	protected static State[] popie10States = new State[8];
	protected static State popie10OutState;
	protected static final int MAX_STATE_SIZE = 30;

	protected static final int
	NORTH      = 0,
	NORTH_EAST = 1,
	EAST       = 2,
	SOUTH_EAST = 3,
	SOUTH      = 4,
	SOUTH_WEST = 5,
	WEST       = 6,
	NORTH_WEST = 7,
	OUTER      = 8,
	CENTER     = 9,
	RA         = 0,
	RI         = 1,
	RU         = 2,
	RE         = 3,
	RO         = 4,
	CAND1      = 5,
	CAND2      = 6,
	CAND3      = 7,
	UP         = 11,
	DOWN       = 12;

	protected static final double
	MENU_ARC       = 45,
	X_INNER_RADIUS  = 0.5,
	Y_INNER_RADIUS  = 0.5,
	X_MIDDLE_RADIUS = 0.8,
	Y_MIDDLE_RADIUS = 0.8,
	X_MIDDLE2_RADIUS = 0.95,
	Y_MIDDLE2_RADIUS = 0.95,
	X_OUTER_RADIUS  = 1.15,
	Y_OUTER_RADIUS  = 1.15,
	Y_STRING        = -1.8,
	CAND_LEFT_X     = -2.75,
	CAND_RIGHT_X    = -1.25;
	
	protected static final int
	ANIMATION_DELAY = 1000,
	SCROLL_DELAY    = 10000,
	SCROLL_WIDTH    = 100,
	SCROLL_MIN      = 300;

	
	protected static final int
	FRAMES      = 0,
	SHOW_CAND_DELAY = 0,
	SHOWU         = 1,
	SHOWD         = 2,
	SHOW_MAX    = 3,
	SHOW_ONCE   = 3;
	
	protected static final double
	REST_VIEW_MAX = 50,
	REST_VIEW_X = 1.15,
	REST_VIEW_Y = 1.15;
	
	protected static final int FONT_SIZE = 21, FONT_REDUCE_WIDTH=3;
	/**
	 * Index i holds the font of point size (MINIMUM_FONT_SIZE+i)*SIZE/80; update fills these
	 * arrays.
	 */
	protected static Font[] fonts = new Font[50];
	protected static FontMetrics[] fms = new FontMetrics[50];
	protected static Font[] bfonts = new Font[50];
	protected static final int MINIMUM_FONT_SIZE = 6;
	/**
	 * Sector shapes indexed by direction constant, already translated to the owner's point by
	 * update; all 30 slots are allocated so update can reset each one.
	 */
	protected static Area[] pareas = new Area[30];
	
	protected static Ellipse2D.Double ed1 = new Ellipse2D.Double();
	protected static Arc2D.Double ad = new Arc2D.Double();
	protected static Area center = new Area();

	protected static final Color floating   = new Color(255,255,0,200);
	protected static final Color candColor = new Color(0,0,0);
	protected static final Color candCandColor = new Color(255,0,0);
	/**
	 * First index is the row's distance from the centre row (alpha 240, 200, 160, 120 for 0..3);
	 * second index 0 is the row background, 1..3 are the three slot markers.
	 */
	protected static Color[][] candBackColors = new Color[4][4];

	
	protected static int OLD_SIZE = 0;

	protected static int SORT_MODE = 123456789;
	/**
	 * Key code per menu (mapIndex) and sector direction; -1 marks a sector with no key, which
	 * isEnable reports as disabled.
	 */
	protected static int[][] keyMap = new int[8][8];
	protected static int[] outerKeyMap = new int[6];

	protected static String[] vowels = new String[6];
	{
		// Runs on every construction and blanks the shared vowel labels until setOuter fills them.
		for (int i=0; i<vowels.length; i++) vowels[i] = "";
	}

	protected int mapIndex = -1;
	protected static int choiceIndex = -1;
	protected boolean vowelSelectingMode = true;
	protected boolean candSelectingMode = false;
	protected static boolean finished = false;
	protected static boolean extended = false;
	protected static boolean mousemoving = false;
	protected boolean[] enable = new boolean[30];
	{
		for (int i=0; i<enable.length; i++) {
			enable[i] = false;
			// Shapes are created only once, by the first instance, and later instances reuse them.
			if (pareas[i] == null) pareas[i] = new Area();
		}
	}

	protected static Color str2Color = new Color(0,0,0,80);
	protected static int candIndex = 0;
	protected static int sign;
	protected static StringStateManager cheef = new StringStateManager();
	/**
	 * The colour table is built only while its first cell is still null. keyMap is rewritten by
	 * every instance, so its contents follow the SORT_MODE value in force at the latest
	 * construction.
	 */
	public Popie10Adapter(FlowMenu owner){
		super(owner);
		
		
		if (candBackColors[0][0] == null) {
			int a=0, r=0, g=0, b=0;
			for (int i=0; i<4; i++) {
				for (int j=0; j<4; j++) {
					switch (j) {
					case 0:
						a = 240-i*40;
						r = 204; g = 204; b =255;
						break;
					case 1:
						a = 240-i*40;
						r = 102; g = 0; b =255;
						break;
					case 2:
						a = 240-i*40;
						r = 102; g = 102; b =255;
						break;
					case 3:
						a = 240-i*40;
						r = 153; g = 153; b =255;
						break;
					}
					candBackColors[i][j] = new Color(r,g,b,a);
				}
			}
		}

		{
			// Left-handed mode mirrors the layout through a sign of -1.
			sign = owner.isLefty() ? -1 : 1;
			for (int i=0; i<keyMap.length; i++) {
				for (int j=0; j<keyMap[i].length; j++) {
					keyMap[i][j] = -1;
				}
			}
			// key codes per menu (first index) and direction (second index)
			keyMap[0][1] = 1;
			keyMap[0][0] = 0;
			keyMap[0][7] = 25;
			keyMap[0][6] = 24;
			
			keyMap[1][0] = 2;
			keyMap[1][1] = 3;
			keyMap[1][2] = 4;
			
			keyMap[2][1] = 5;
			keyMap[2][2] = 6;
			keyMap[2][3] = 7;
			
			keyMap[3][2] = 8;
			keyMap[3][3] = 9;
			keyMap[3][4] = 17;
			keyMap[3][5] = 19;
			keyMap[3][6] = 18;
			
			keyMap[4][2] = 37;
			keyMap[4][3] = 20;
			keyMap[4][4] = 21;
			keyMap[4][5] = 22;
			keyMap[4][6] = 23;
			keyMap[4][0] = 33;
			
			keyMap[5][0] = 31;
			keyMap[5][1] = 31;
			// The two sort modes swap codes 26 and 28 between the north-west and south-west
			// sectors; any other SORT_MODE leaves those cells at -1.
			if (SORT_MODE == 123456789) {
				keyMap[5][7] = 26;
				keyMap[5][6] = 27;
				keyMap[5][5] = 28;
			}
			else if (SORT_MODE == 321654987) {
				keyMap[5][7] = 28;
				keyMap[5][6] = 27;
				keyMap[5][5] = 26;
			}
			keyMap[5][4] = 32;
			keyMap[5][3] = 32;
			
			keyMap[6][0] = 31;
			keyMap[6][1] = 31;
			if (SORT_MODE == 123456789) {
				keyMap[6][7] = 26;
				keyMap[6][6] = 27;
				keyMap[6][5] = 28;
			}
			else if (SORT_MODE == 321654987) {
				keyMap[6][7] = 28;
				keyMap[6][6] = 27;
				keyMap[6][5] = 26;
			}
			keyMap[6][4] = 32;
			keyMap[6][3] = 32;
			
			keyMap[7][0] = 31;
			keyMap[7][1] = 31;
			if (SORT_MODE == 123456789) {
				keyMap[7][7] = 26;
				keyMap[7][6] = 27;
				keyMap[7][5] = 28;
			}
			else if (SORT_MODE == 321654987) {
				keyMap[7][7] = 28;
				keyMap[7][6] = 27;
				keyMap[7][5] = 26;
			}
			keyMap[7][4] = 32;
			keyMap[7][3] = 32;
			
			outerKeyMap[0] = 10;
			outerKeyMap[1] = 11;
			outerKeyMap[2] = 12;
			outerKeyMap[3] = 13;
			outerKeyMap[4] = 14;
			outerKeyMap[5] = 34;
			
		}
	}

	/**
	 * Rebuilds font tables and sector shapes for the current SIZE and owner position. Metrics are
	 * captured only when the owner has a Graphics, so fms stays empty until then.
	 */
	public void update(){
		int sign = owner.isLefty() ? -1 : 1;
		Graphics2D g = (Graphics2D)owner.getGraphics();
		for (int i=0; i<fonts.length; i++) {
			fonts[i]=owner.getFont().deriveFont((float)(MINIMUM_FONT_SIZE+i)*SIZE/80);
			bfonts[i]=owner.getFont().deriveFont(Font.BOLD,(float)(MINIMUM_FONT_SIZE+i)*SIZE/80);
			if (g != null) {
				g.setFont(fonts[i]);
				fms[i] = g.getFontMetrics();
			}
		}
		

		AffineTransform at = new AffineTransform();
		at.setToTranslation(owner.getX(),owner.getY());
		
		// Every shape is cleared before being rebuilt, so shapes from an earlier position or SIZE
		// do not remain.
		for (int i=0; i<pareas.length; i++) pareas[i].reset();
		ed1.setFrame(-X_INNER_RADIUS*SIZE, -Y_INNER_RADIUS*SIZE, X_INNER_RADIUS*SIZE*2, Y_INNER_RADIUS*SIZE*2);
		center.reset();
		center.add(new Area(ed1));
		for (int i=NORTH; i<=OUTER; i++) {
			ad.setFrame(-X_OUTER_RADIUS*SIZE, -Y_OUTER_RADIUS*SIZE, X_OUTER_RADIUS*SIZE*2, Y_OUTER_RADIUS*SIZE*2);
			// Each wedge is centred on its direction and spans 44 degrees, leaving a 1-degree gap.
			// With sign 1, i=0 starts at 112.5 and sweeps -44 to 68.5, centred straight up. Higher
			// i steps clockwise; lefty steps counter-clockwise.
			ad.setAngleStart(90+sign*(MENU_ARC/2)-sign*i*MENU_ARC);
			ad.setAngleExtent(-sign*(MENU_ARC-1));
			ad.setArcType(Arc2D.PIE);
			pareas[i].add(new Area(ad));
			// The inner circle is cut out, so the wedges form a ring around the centre hit area.
			pareas[i].subtract(center);
		}
		for (int i=0; i<pareas.length; i++) pareas[i].transform(at);
	}
	
	public void reset() {
		old_state = CENTER;
		state = CENTER;
	}
	
	/**
	 * The size maps to index size-MINIMUM_FONT_SIZE, so size 20 reads fonts[14]; sizes of 56 or
	 * more fall outside the 50-entry array.
	 */
	protected Font getMyFont(int size) {
		if (size < MINIMUM_FONT_SIZE) return fonts[MINIMUM_FONT_SIZE];
		return fonts[size-MINIMUM_FONT_SIZE];
	}

	protected FontMetrics getMyFontMetrics(int size) {
		if (size < MINIMUM_FONT_SIZE) return fms[MINIMUM_FONT_SIZE];
		return fms[size-MINIMUM_FONT_SIZE];
	}

	protected Font getMyBFont(int size) {
		if (size < MINIMUM_FONT_SIZE) return bfonts[MINIMUM_FONT_SIZE];
		return bfonts[size-MINIMUM_FONT_SIZE];
	}

	public String getString(int index) {
		return "";
	}
	public boolean isEnable(int index){
		// With no active key map, every sector is enabled; indexes of 8 and above (OUTER, CENTER)
		// are also always enabled.
		if (mapIndex == -1 || index >= 8) return true;
		return keyMap[mapIndex][index] != -1;
	}
	public void setOuter() {
		cheef.getVowels(vowels);
	}

	Timer animationTimer = new Timer();
	TimerTask att, stt;
	/**
	 * Delay for the next auto-repeat task; it starts at SCROLL_DELAY and shrinks in paint while
	 * anime is set.
	 */
	int next = SCROLL_DELAY;
	int dir = 0;
	boolean anime = false;
	int animation = 0;

    static class AnimationTimerTask extends TimerTask{
    	private Popie10Adapter adapter;
    	private int delay;
    	public AnimationTimerTask(Popie10Adapter adapter, int delay) {
    		this.adapter = adapter;
    		this.delay = delay;
    	}

    	/**
    	 * Runs on the Timer thread and moves animation one step toward zero before repainting; at
    	 * zero it does nothing.
    	 */
    	public void run() {
    		if (adapter.animation == 0) return;
    		if (adapter.animation < 0) adapter.animation++;
    		else adapter.animation--;
    		adapter.owner.repaint();
    	}
    }

    static class ScrollTimerTask extends TimerTask{
    	private Popie10Adapter adapter;
    	private int delay;
    	public ScrollTimerTask(Popie10Adapter adapter, int delay) {
    		this.adapter = adapter;
    		this.delay = delay;
    	}

    	public void run() {
    		// FRAMES is 0, so animation is reset to zero before the scroll key is pressed.
    		adapter.animation = adapter.dir * FRAMES;
    		if (adapter.dir < 0) cheef.press(31);
    		else cheef.press(32);
    		adapter.owner.repaint();
    	}
    }
    
	/**
	 * Decodes a transition packed as new*100+old; for example, 905 gives new 9 (CENTER) and old 5.
	 */
	protected int getNew(int s) {
		return s/100;
	}
	protected int getOld(int s) {
		return s%100;
	}

	public abstract int changeState(int s);

	/**
	 * Packs the current transition, hands it to the subclass and then records the current sector
	 * as the old one.
	 */
	public void doAnything(){
		changeState(state * 100 + old_state);
		old_state = state;
		owner.repaint();
	}

	/**
	 * Candidate slot index under the pointer, (line+2)*3+slot, so 3..14; 6..8 is the centre row
	 * and -1 means none.
	 */
	int candState = -1;
	int oldCandState = -1;
	static class OpStateTimerTask extends TimerTask{
		private Popie10Adapter adapter;
		public OpStateTimerTask(Popie10Adapter adapter) {
			this.adapter = adapter;
		}
		/**
		 * Fires 500 ms after the last slot change and resets the gesture state: 1 if the pointer
		 * rests above the centre row, 11 if below, else 0.
		 */
		public void run() {
			adapter.opState = 0;
			if (adapter.candState < 6) adapter.opState = 1;
			if (adapter.candState > 8) adapter.opState = 11;
			adapter.owner.repaint();
		}
	}
	TimerTask ost;
	/**
	 * Presses 32 once per slot when c is below oc and 31 once per slot when c is above; for
	 * example, c=4, oc=7 gives three presses of 32.
	 */
	public void keyMove(int c, int oc) {
		for (int i=c; i<oc; i++) cheef.press(32);
		for (int i=oc; i<c; i++) cheef.press(31);
	}
	int opState = 0;
	boolean moveUp = false;
	boolean moveDown = false;
	boolean over = false;
	Timer opStateTimer = new Timer();
	public void mouseDragged(MouseEvent e) {
		// Menus 5 to 7 treat the area beyond the outer ring as the candidate list.
		if(5 <= mapIndex && mapIndex <= 7){
			state = getPlace(e.getX(),e.getY());
			if (state == OUTER) {
				candState = getCandPlace(e.getX(), e.getY());
				// Only a move between two valid slots counts as a step; the first valid slot only
				// seeds oldCandState.
				if (candState != -1 &&
					oldCandState != -1 &&
					candState != oldCandState) {
					// Restarting the timer on each step means the idle reset runs only after 500
					// ms without movement.
					if (ost != null) ost.cancel();
					ost = new OpStateTimerTask(this);
					opStateTimer.schedule(ost, 500);
					// gesture state machine: 1-3 scroll down, 11-13 scroll up
					while(true){
						switch (opState) {
						case 0:
							// moveUp means a smaller slot index, that is, further up the list.
							moveUp = (candState < oldCandState);
							moveDown = (candState > oldCandState);
							over = false;
							if (moveUp && candState < 6) opState = 1;
							if (moveDown && candState > 8) opState = 11;
							break;
						case 1:
							moveUp = (candState < oldCandState);
							moveDown = (candState > oldCandState);
							over = false;
							// With no break, a downward move falls into case 2 and is processed in
							// the same pass.
							if (moveDown) opState = 2;
							else break;
						case 2:
							// over is computed from the move flags of the previous step, before
							// they are recomputed below.
							over = over ||
							(moveUp && candState < 6) ||
							(moveDown && candState > 8);
							moveUp = (candState < oldCandState);
							moveDown = (candState > oldCandState);
							// Each downward step scrolls by the number of slots crossed, through
							// press(31).
							if (moveDown) keyMove(candState, oldCandState);
							if (moveUp) {
								if (over) {
									over = false;
									opState = 3;
								} else opState = 0;
							}
							break;
						case 3:
							over = over ||
							(moveUp && candState < 6) ||
							(moveDown && candState > 8);
							moveUp = (candState < oldCandState);
							moveDown = (candState > oldCandState);
							// A reversal ends the stroke, and continue reruns the loop so the new
							// state handles this same step.
							if (moveDown) {
								if (over) {
									over = false;
									opState = 1;
								} else {
									opState = 0;
								}
								continue;
							}
							break;
						case 11:
							moveUp = (candState < oldCandState);
							moveDown = (candState > oldCandState);
							over = false;
							if (moveUp) opState = 12;
							else break;
						case 12:
							over = over ||
							(moveUp && candState < 6) ||
							(moveDown && candState > 8);
							moveUp = (candState < oldCandState);
							moveDown = (candState > oldCandState);
							// Mirror of case 2: each upward step scrolls through press(32).
							if (moveUp) keyMove(candState, oldCandState);
							if (moveDown) {
								if (over) {
									over = false;
									opState = 13;
								} else opState = 0;
							}
							break;
						case 13:
							over = over ||
							(moveUp && candState < 6) ||
							(moveDown && candState > 8);
							moveUp = (candState < oldCandState);
							moveDown = (candState > oldCandState);
							if (moveUp) {
								if (over) {
									over = false;
									opState = 11;
								} else {
									opState = 0;
								}
								continue;
							}
							break;
						}
						break;
					}
					System.out.println("" + moveUp + ", " + moveDown + ", " + over + ", " + opState);
					owner.repaint();
				}
				// An invalid slot keeps the last valid one, so the next step is measured from it.
				if (candState != -1) oldCandState = candState;
			} else {
				// Leaving the list area clears all gesture tracking.
				opState = 0;
				candState = -1;
				oldCandState = -1;
			}
		} else {
			opState = 0;
			candState = -1;
			oldCandState = -1;
			state = getPlace(e.getX(),e.getY());
		}
		mousemoving = false;
		// The target string is refreshed only when the sector actually changes. Its state is
		// pushed before its centre is reset and it is relaid out, both before and after the typing
		// location is set.
		if (state != old_state) {
			changeState(state * 100 + old_state);
			((Str)owner.getTarget()).resetCenterPoint();
			((Str)owner.getTarget()).setState(cheef.getState());
			// In exp mode the target is not updated here.
			if (!owner.isExp()) ((Str)owner.getTarget()).update();

			((Str)owner.getTarget()).setTypingLocation();
			if (!owner.isExp()) ((Str)owner.getTarget()).update();
			owner.repaint();
		}
		old_state = state;
	}

	/**
	 * Any pointer motion cancels the pending animation task and auto-repeat; the hover sector is
	 * tracked only in extended mode, with a repaint only on change.
	 */
	public void mouseMoved(MouseEvent e) {
		if (att != null) att.cancel();
		anime = false;
		if (extended) {
			state = getPlace(e.getX(),e.getY());
			if(old_state!=state){
				old_state = state;
				owner.repaint();
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		mousemoving = true;
	}
	public void setExtended(boolean b) {
		extended = b;
	}
	
	/**
	 * In extended mode a release returns the owner to the base popie10State at CENTER. Otherwise
	 * it ends editing, unlocks and resets the owner, and hides the menu.
	 */
	public void mouseReleased(MouseEvent e) {
		if (att != null) att.cancel();
		anime = false;
		if (extended) {
			mousemoving = true;
			owner.popie10State.setState(CENTER);
			owner.popie10State.setOldState(CENTER);
			owner.setState(owner.popie10State);
			owner.repaint();
		} else {
			cheef.getDic().printLearn();
			
			endEditing();
			owner.setLock(false);
			owner.reset();
			owner.repaint();
			owner.setTargetTop(false);
		}
	}

	public void mousePressed(MouseEvent e) {
		mousemoving = false;
		// Only an event whose modifiers equal the middle-button mask exactly is ignored.
		if(e.getModifiers()==MouseEvent.BUTTON2_MASK) return;
		// In extended mode a press is handled as a drag, so the sector under the press is selected
		// at once.
		if (extended) mouseDragged(e);
				
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Each notch is one key press: for example, a rotation of -2 presses 31 twice. anime makes
		// paint start auto-repeat scheduling.
		if(e.getWheelRotation()>0){
			anime = true;
			for(int i=0; i<e.getWheelRotation(); i++)
				cheef.press(32);
		}else if(e.getWheelRotation()<0){
			anime = true;
			for(int i=0; i<-e.getWheelRotation(); i++)
				cheef.press(31);
		}
		owner.repaint();
	}
	int distX, distY;
	boolean initEnd = false;
	/**
	 * Hook run once before the first getCandPlace call; it does nothing here.
	 */
	public void candPlaceInit() {
	}
	/**
	 * Repeats paint's row layout to find the slot under py and returns the largest index
	 * (line+2)*3+slot whose box top lies above py. It returns -1 when py is above every row.
	 */
	public int getCandPlace(int px, int py) {
		if (!initEnd) {
			candPlaceInit();
			initEnd = true;
		}
		int ret = -1;
		int y = owner.getY();
		int pitchy = 0;
		// animation weights each row between its own position and its neighbour's; at 0 the rows
		// sit at their rest positions.
		double ar = Math.abs(animation)/1.0, br = 1-ar;
		int[] py2 = new int[9];
		// Row 0's baseline is y plus its own height. Each row further down adds twice the next
		// row's height plus its ascent and the previous descent, and rows upward subtract the
		// mirror amounts.
		for (int i=-4; i<=4; i++) {
			py2[i+3+1] = y + fontHeight[3+1];
			for (int l=0; l!=i; ) {
				if (i <l)
					py2[i+3+1] -=
						(fontHeight[3+1 +l]*2 +
							ascent[3+1 +l] +
							descent[3+l]);
				else 
					py2[i+3+ 1] +=
						(fontHeight[3+1 +l+1]*2 +
							ascent[3+1 +l+1] +
							descent[3+1 +l]);
				if (i <l)
					l--;
				else
					l++;
			}
		}
		int[] py3 = new int[7];
		for (int i=-3; i<=3; i++) {
			py3[i+3] = (int)(py2[i+3+1]*br+py2[i+3+1+(animation<0 ? -1 : 1)]*ar);
		}
		int startAdd_ = 0;
		int endAdd_ = 0;
		
		for (int line=2+ startAdd_; line>=-1 -endAdd_; line--) {
			for (int showLine=0; showLine<3; showLine++) {
				if (SORT_MODE == 123456789) {
					pitchy = py3[line+3] - animeFontHeight[line+3]*(2-showLine)
					- animeFontHeight[line+3]/2 + animeAscent[line+3] -1;
				} else if (SORT_MODE == 321654987) {
					pitchy = py3[line+3] - animeFontHeight[line+3]*(showLine)
					- animeFontHeight[line+3]/2 + animeAscent[line+3] -1;
				}
				if (pitchy - animeAscent[line+3] < py && (line+2)*3+showLine > ret)
					ret = (line+2)*3+showLine;
			}
		
		}

		return ret;
	}
	public int getPlace(int px,int py){
		return getPlace(px, py, true);
	}
	// sector under the point: CENTER inside the inner circle, OUTER beyond the outer one
	public int getPlace(int px,int py, boolean isOuter){
		// Mirroring is done by the lefty angle formula below, so this local sign stays 1.
		int sign = 1;
		int x = owner.getX();
		int y = owner.getY();
		int x2 = px - x;
		// Screen y grows downward, so it is flipped to make up positive for the angle.
		int y2 = y - py;
		distX = x2;
		distY = y2;
		// distance is an inherited field and is set as a side effect, together with distX and
		// distY.
		int dist = distance = (int)Math.sqrt(x2*x2+y2*y2);
		// At the exact centre the angle is NaN, but dist is 0 there, so CENTER is returned anyway.
		double theta = Math.toDegrees(Math.atan((double)y2/(double)x2));
		if (x2<0)theta += 180;
		// Normalises to 0..360; atan gives -90..90, and 180 is added on the left half.
		theta = (theta + 360) % 360;
		int ret = CENTER;
		if(owner.isLefty()){
			// Lefty uses theta plus 292.5, so straight right gives 292/45, which is 6, WEST,
			// mirroring the right-handed layout.
			if(dist > X_INNER_RADIUS*SIZE)
				ret = (int)(NORTH+(((int)((theta + (90 + 22.5+180))%360) /MENU_ARC))*sign);
		}else{
			// Straight up: theta 90 gives (360-90+112.5)%360 = 22.5, which falls in sector 0,
			// NORTH. Straight right: 472.5%360 = 112.5, and 112/45 gives 2, EAST.
			if(dist > X_INNER_RADIUS*SIZE)
				ret = (int)(NORTH+(((int)((360 - theta + (90 + 22.5))%360)/MENU_ARC))*sign);
		}
		// Callers passing isOuter false get a sector even beyond the outer ring.
		if (dist > X_OUTER_RADIUS * SIZE && isOuter) {
			ret = OUTER;
		}

		return ret;
	}

	private BasicStroke bs = new BasicStroke(2f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND);
	
	/**
	 * Scratch buffer for measuring candidate text; a candidate longer than 1024 chars would
	 * overflow it.
	 */
	private char[] c = new char[1024];
	private Rectangle2D.Double fillrd = new Rectangle2D.Double();
	protected static int lineIndex = 0;
	/**
	 * Nine-entry arrays cover rows -4..4 at offset 4; seven-entry arrays cover rows -3..3 at
	 * offset 3, interpolated by animation.
	 */
	static int[] fontSize = new int[9];
	static int[] ascent = new int[9];
	static int[] descent = new int[9];
	static int[] fontHeight = new int[9];
	static int[] animeFontSize = new int[7];
	static int[] animeAscent = new int[7];
	static int[] animeDescent = new int[7];
	static int[] animeFontHeight = new int[7];
	/**
	 * Target's position, centre and rotation saved by startEditing and restored by endEditing.
	 */
	protected static double afterX;
	protected static double afterY;
	protected static double afterCX;
	protected static double afterCY;
	protected static double afterR;
	
	/**
	 * Draws sectors, key and vowel labels, remaining-candidate circles, the candidate rows and the
	 * scroll arrows, then schedules the next animation tick.
	 */
	public void paint(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		int x = owner.getX();
		int y = owner.getY();
		int sign = owner.isLefty() ? -1 : 1;

		for(int i=NORTH; i<=NORTH_WEST; i++){
			g2.setColor(fill);
			if(!isEnable(i)) g2.setColor(no);
			// CAND1..CAND3 are the south-west, west and north-west sectors. When a candidate
			// exists, each takes the matching slot marker colour; the sort mode reverses the
			// pairing.
			if (candSelectingMode || mapIndex == -1) {
				switch (i) {
				case CAND1:
					if (SORT_MODE == 123456789 && cheef.isCandEnable(2))
						g2.setColor(candBackColors[0][3]);
					if (SORT_MODE == 321654987 && cheef.isCandEnable(0))
						g2.setColor(candBackColors[0][1]);
					break;
				case CAND2:
					if (SORT_MODE == 123456789 && cheef.isCandEnable(1))
						g2.setColor(candBackColors[0][2]);
					if (SORT_MODE == 321654987 && cheef.isCandEnable(1))
						g2.setColor(candBackColors[0][2]);
					break;
				case CAND3:
					if (SORT_MODE == 123456789 && cheef.isCandEnable(0))
						g2.setColor(candBackColors[0][1]);
					if (SORT_MODE == 321654987 && cheef.isCandEnable(2))
						g2.setColor(candBackColors[0][3]);
					break;
				}
			}
			g2.fill(pareas[i]);
			// The current sector gets a 2-pixel outline in the choose colour.
			if (state == i){
				if(mousemoving) g2.setColor(choose);
				else g2.setColor(choose);
				g2.setStroke(bs);
				g2.draw(pareas[i]);
			}
		}
		if (mapIndex != -1) {
			String[][] bufs = {
			{	"†", "Ａ", "Ｋ", "Ｓ", "Ｔ", "Ｎ", "Ｈ", "Ｍ", "Ｙ", "Ｒ", "Ｗ", "□", "！", "＊", "⇔",},
			{	"位", "Ａ", "Ｋ", "Ｓ", "Ｔ", "Ｎ", "Ｈ", "Ｍ", "Ｙ", "Ｒ", "Ｗ", "空", "記", "消", "戻",},
			{	"位", "あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "空", "記", "消", "戻",}
			};
			for (int k=0; k<bufs[1].length; k++) {
				int size = 14*SIZE/80;
				g2.setFont(getMyFont(size));
				g2.setColor(str2Color);
				// Fifteen labels, 15 degrees apart, at 0.95*SIZE. Since screen y points down, k=1
				// sits straight up and k=0 sits 15 degrees before it.
				g2.drawString(bufs[1][k],
								-size/2+x+(int)(SIZE*X_MIDDLE2_RADIUS*Math.cos(Math.toRadians(-90 + sign*(k-1)*15))),
								size/2+y+(int)(SIZE*Y_MIDDLE2_RADIUS*Math.sin(Math.toRadians(-90 + sign*(k-1)*15))));
			}
		}
		Keyboard keyboard = new Keyboard();
		if (mapIndex != -1) {
			for (int i=0; i<=7; i++) {
				if (keyMap[mapIndex][i] == -1) continue;
				int size = 20*SIZE/80;
				g2.setFont(getMyBFont(size));
				// Key labels sit at 0.75*SIZE from the centre along each sector's direction.
				double cosa = Math.cos(Math.toRadians(90-sign*(i-NORTH)*MENU_ARC));
				double sina = Math.sin(Math.toRadians(90-sign*(i-NORTH)*MENU_ARC));
				g2.setColor(strColor);
				if (i==state) g2.setColor(choose);
				g2.drawString(keyboard.showOfKeys[keyMap[mapIndex][i]],
							 -size/2+x+(int)(SIZE*X_INNER_RADIUS*1.5*cosa),
							 +size/2+y-(int)(SIZE*Y_INNER_RADIUS*1.5*sina));
			}
		}
		
		// Vowel labels occupy sectors NORTH through SOUTH, at the outer radius.
		if (vowelSelectingMode) {
			for (int i=0; i<=4; i++) {
				int size = 16*SIZE/80;
				g2.setFont(getMyFont(size));
				double cosa = Math.cos(Math.toRadians(90-sign*(i-NORTH)*MENU_ARC));
				double sina = Math.sin(Math.toRadians(90-sign*(i-NORTH)*MENU_ARC));
				g2.setColor(Color.black);
				g2.drawString(vowels[i],
							 -size/2+x+(int)(1.15*SIZE*cosa),
							 size/2+y-(int)(1.15*SIZE*sina));
			}
		}
		
		g2.setColor(fill);
		int n = cheef.getNCands(), p = cheef.getPCands(), nnp = n+p;
		if (p > 0) {
			// Circle area is proportional to each side's share of the candidates. With SIZE 80,
			// p=1 and n=3, the radii are sqrt(0.25)*50 = 25 and sqrt(0.75)*50 ≈ 43; circles of 1
			// pixel or less are skipped.
			double r = Math.sqrt(p*SIZE/80.0/(double)nnp)*REST_VIEW_MAX;
			if (r > 1) {
				ed1.setFrame(x-sign*REST_VIEW_X*SIZE-r, y-REST_VIEW_Y*SIZE-r, r*2, r*2);
				g2.fill(ed1);
			}
		}
		
		if (n > 0) {
			double r = Math.sqrt(n*SIZE/80.0/(double)nnp)*REST_VIEW_MAX;
			if (r > 1) {
				ed1.setFrame(x-sign*REST_VIEW_X*SIZE-r, y+REST_VIEW_Y*SIZE-r, r*2, r*2);
				g2.fill(ed1);
			}
		}
		double ar = Math.abs(animation)/1.0, br = 1-ar;
		{
			// Row metrics are cached in static arrays and recomputed only when SIZE differs from
			// OLD_SIZE.
			if (OLD_SIZE != SIZE) {
				for(int i=-4; i<=4; i++){
					// Font size falls by 3 per row away from the centre. At SIZE 80 this gives 21,
					// 18, 15, 12 and 9 for rows 0 to ±4.
					fontSize[i+3+1] = FONT_SIZE-FONT_REDUCE_WIDTH*Math.abs(i);
					fontSize[i+3+1] = fontSize[i+3+1]*SIZE/80;
					FontMetrics fm = getMyFontMetrics(fontSize[i+3+ 1]);
					ascent[i+3+1] = fm.getAscent();
					descent[i+3+1] = fm.getDescent();
					fontHeight[i+3+1] =
						ascent[i+3+1] + descent[i+3+1];
				}
				for (int i=-3; i<=3; i++) {
					animeFontSize[i+3] = (int)(fontSize[i+3+1]*br+fontSize[i+3+1+(animation<0 ? -1 : 1)]*ar);
					FontMetrics fm = getMyFontMetrics(animeFontSize[i+3]);
					animeAscent[i+3] = fm.getAscent();
					animeDescent[i+3] = fm.getDescent();
					animeFontHeight[i+3] =
						animeAscent[i+3] + animeDescent[i+3];
				}
				OLD_SIZE = SIZE;
			}
			int[] px = new int[9], py = new int[9];
			for (int i=-4; i<=4; i++) {
				// Right-handed, the list starts 2.75*SIZE left of the point; lefty, it starts
				// 1.25*SIZE to the right.
				if (sign > 0)
					px[i+3+1] = (int)(x+sign*SIZE*CAND_LEFT_X);
				else
					px[i+3+1] = (int)(x+sign*SIZE*CAND_RIGHT_X);
				py[i+3+1] = y + fontHeight[3+1];
				for (int l=0; l!=i; ) {
					if (i <l)
						py[i+3+1] -=
							(fontHeight[3+1 +l]*2 +
								ascent[3+1 +l] +
								descent[3+l]);
					else 
						py[i+3+ 1] +=
							(fontHeight[3+1 +l+1]*2 +
								ascent[3+1 +l+1] +
								descent[3+1 +l]);
					if (i <l)
						l--;
					else
						l++;
				}
			}
			int[] px2 = new int[7], py2 = new int[7];
			for (int i=-3; i<=3; i++) {
				px2[i+3] = (int)(px[i+3+1]*br+px[i+3+1+(animation<0 ? -1 : 1)]*ar);
				py2[i+3] = (int)(py[i+3+1]*br+py[i+3+1+(animation<0 ? -1 : 1)]*ar);
			}

			int rectw = Math.abs((int)(SIZE * (CAND_LEFT_X - CAND_RIGHT_X)));
			int rectx = (int)(x+SIZE*CAND_LEFT_X-40);
			int recty = (int)(y - SIZE*Y_OUTER_RADIUS*1.2);
			int rects = Math.abs((int)(SIZE * CAND_LEFT_X -40))*2;
			int recth = Math.abs((int)(SIZE*Y_OUTER_RADIUS*2.8));

			int rectw3 = rects;
			int startAdd_ = 0;
			int endAdd_ = 0;
			if (animation > 0) endAdd_ = -1;
			else if (animation < 0) startAdd_ = 1;
			for (int line=2+ startAdd_; line>=-1 -endAdd_; line--) {
				g2.setFont(getMyFont(animeFontSize[line+3]));
				FontMetrics fm = getMyFontMetrics(animeFontSize[line+3]);
				boolean ed = false;
				for (int showLine=0; showLine<3; showLine++) {
					if (cheef.isCandEnable(line*3+showLine)) {
						CandKey ck = cheef.getCandKeyAt((line)*3+showLine);
						Color currentDraw = Color.black;
							
						// ed ends true when any slot in the line was drawn while not animating,
						// and this enables the tick mark below.
						ed = animation == 0;
						
						ck.c.getChars(0, ck.c.length(), c, 0);
						int cw =
						fm.charsWidth(c,0, ck.c.length());
		
						int px_ = px2[line+3];
						int py2_ = 0;
						if (SORT_MODE == 123456789) {
							py2_ = py2[line+3] - animeFontHeight[line+3]*(2-showLine)
							- animeFontHeight[line+3]/2 + animeAscent[line+3] -1;
						} else if (SORT_MODE == 321654987) {
							py2_ = py2[line+3] - animeFontHeight[line+3]*(showLine)
							- animeFontHeight[line+3]/2 + animeAscent[line+3] -1;
						}
						rectw3 = rectw;
						int recth2 = animeFontHeight[line+3] -1;
						// Row background fades with distance from the centre row, through the
						// alpha values of candBackColors.
						g2.setColor(candBackColors[Math.abs(line)][0]);
						g2.fillRoundRect(px_, py2_ -animeAscent[line+3], rectw3, recth2, 5, 5);
						// Only the resting centre row gets the 20-pixel slot marker, coloured like
						// the matching CAND sector.
						if (line==0 && animation == 0) {
							g2.setColor(candBackColors[Math.abs(line)][showLine+1]);
							g2.fillRoundRect(px_+rectw3-20, py2_ -animeAscent[line+3], 20, recth2, 5, 5);
						}
						if (candSelectingMode) {
							// The red outline marks the slot the current sector would pick; which
							// CAND sector picks which slot depends on SORT_MODE.
							if (line == 0 && (
									(state-CAND1 == showLine && SORT_MODE == 321654987) ||
									(state-CAND1 == 2-showLine && SORT_MODE == 123456789))) {
								g2.setColor(Color.red);
								g2.setStroke(new BasicStroke(1f));
								g2.drawRoundRect(px_, py2_ -animeAscent[line+3], rectw3, recth2, 5, 5);
							}
							if (line == 1 && (
									(state == SOUTH && showLine == 0) ||
									(state == SOUTH_EAST && showLine == 1)
									)) {
								g2.setColor(Color.red);
								g2.setStroke(new BasicStroke(1f));
								g2.drawRoundRect(px_, py2_ -animeAscent[line+3], rectw3, recth2, 5, 5);
							}
							if (line == -1 && (
									(state == NORTH && showLine == 2) ||
									(state == NORTH_EAST && showLine == 1)
									)) {
								g2.setColor(Color.red);
								g2.setStroke(new BasicStroke(1f));
								g2.drawRoundRect(px_, py2_ -animeAscent[line+3], rectw3, recth2, 5, 5);
							}
							// Yellow marks the drag-tracked slot, using the same index formula as
							// getCandPlace.
							if(candState == (line+2)*3+showLine){
								g2.setColor(Color.yellow);
								g2.setStroke(new BasicStroke(1f));
								g2.drawRoundRect(px_, py2_ -animeAscent[line+3], rectw3, recth2, 5, 5);
							}
						}						
						g2.setColor(currentDraw);
						g2.drawString(ck.c,px_, py2_);
						
						g2.setColor(Color.red);
						// The dc text is drawn in red right after the measured width of c.
						g2.drawString(ck.dc ,px_+cw, py2_);
						
					}
				}
			
				// A 20-pixel gray tick at the row's middle, left of the box right-handed and right
				// of it lefty.
				if(ed){
					g2.setColor(Color.gray);
					g2.setStroke(bs);
					int px_ =  px2[line+3];
					int py2_ = py2[line+3] + animeFontHeight[line+3]/2;
					int rectw2 = rectw3;
					if(sign<0)
						g2.drawLine(px_ + rectw2,py2_,px_ +rectw2 +20,py2_);
					else
						g2.drawLine(px_ -20,py2_,px_      ,py2_);
				}
			}

			int arrowX = (int)(x+SIZE*CAND_LEFT_X-20);
			int arrowY = y;
			// opState above 10 shows an up arrow; 1 to 9 shows a down arrow.
			if (opState > 10) {
				g2.setFont(getMyBFont(24));
				g2.drawString("↑",arrowX,arrowY);
			}
			if (0 < opState && opState < 10) {
				g2.setFont(getMyBFont(24));
				g2.drawString("↓",arrowX,arrowY);
			}

			
			// Each paint while animating queues a tick 1 s later, so animation steps once per
			// repaint cycle.
			if (animation != 0) {
				animationTimer.schedule(att = new AnimationTimerTask(this, ANIMATION_DELAY), ANIMATION_DELAY);
			}
			// With auto-repeat on, the delay drops by 100 ms per paint, from 10000 down to 300.
			if(animation == 0 && anime) {
				next -= SCROLL_WIDTH;
				if (next<SCROLL_MIN) next=SCROLL_MIN;
				animationTimer.schedule(att = new AnimationTimerTask(this, ANIMATION_DELAY), next);
			}
		}
	}
	/**
	 * Puts the target Str into typing mode at the caret position under the owner's point, after
	 * saving its placement for endEditing.
	 */
	public void startEditing(){
		Str t = (Str)owner.getTarget();
		int pos = t.getPosition(owner.getX(), owner.getY());
		setAfter(t.getX(), t.getY(), t.getCenterX(), t.getCenterY(), t.getRotate());
		// Rotation is cleared while editing and restored from afterR at the end.
		t.setRotate(0);
		t.prepareUR(owner.getPanel());
		cheef.startEditing(t.getString(), pos, t.getUR());
		int x = owner.getX();
		// The typing line goes 1.8*SIZE above the point. If that is off screen it moves the same
		// distance below: with SIZE 80 and y=100, -44 becomes 244.
		int y = owner.getY() + (int)(SIZE * Y_STRING);
		if (y < 0) y = owner.getY() - (int)(SIZE * Y_STRING);
		t.setTyping(true);
		t.setHighlight(true);

		t.resetCenterPoint();
		t.setState(cheef.getState());
		if (!owner.isExp()) t.update();
		t.setTypingLocation(x, y);
		if (!owner.isExp()) t.update();
	}
	private void setAfter(double x, double y, double cx, double cy, double r){
		afterX = x;
		afterY = y;
		afterCX = cx;
		afterCY = cy;
		afterR = r;
	}
	/**
	 * Commits the edit and restores the target. It relies on startEditing having stored the after*
	 * fields, which are shared statics.
	 */
	public void endEditing(){
		cheef.endEditing();
		{
			Str t = (Str)owner.getTarget();
			t.setTyping(false);
			t.setState(cheef.getState());
			if (!owner.isExp()) t.update();
			owner.setPenMode(false);
			// An empty result removes the object instead of restoring its placement.
			if(t.getString().length()==0){
				owner.removeObj(t);
			}else{
				t.setLocation(afterX, afterY);
				t.setCenterLocation(afterCX, afterCY);
				t.setRotate((int)afterR);
				t.setHighlight(false);
				if (!owner.isExp()) t.update();
			}
		}
		// The menu is hidden only after the target is final.
		owner.setVisible(false);
		owner.repaint();
	}

}
