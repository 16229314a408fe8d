/*
 * Shows a seat grid of per-student panels on a Piccolo canvas and draws the pen strokes each
 * student sends, with zooming, panning, selection and two layouts (teacher side and mirrored
 * student side). Constructors call setPreferences, which copies SnailServer.sprop into fields and
 * sizes every per-student array; initialize then reads the seat layout string into coordinates,
 * wires the input handlers, menu and key bindings, and replays any log given to the constructor.
 * Each stroke goes through addStroke to the StudentPanel for its id and onto timeserieslog, and
 * sets dirty. A Swing Timer checks dirty and repaints. A saved log file goes through addSSLog,
 * then a ProgressBar, which calls afterAddSSLog by reflection.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PInputManager;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PDragEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;
import edu.umd.cs.piccolo.event.PPanEventHandler;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolox.PFrame;
import edu.umd.cs.piccolox.event.PSelectionEventHandler;
import edu.umd.cs.piccolox.event.PZoomToEventHandler;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * The drop target built in initialize hands this frame to SSLogDropTargetListener as its
 * MyDragTarget.
 */
public class ChatViewer extends PFrame implements MyDragTarget{

	/**
	 * Static, so it applies to every viewer; focusToStudentPanel reads it to show or hide a
	 * panel's page image.
	 */
	public static void setPageImageOption(boolean b){
		pageimageoption = b;
	}
	static Rectangle2D.Float sprect = new Rectangle2D.Float(0,0,600,848);
	static Rectangle2D.Float sprect2 = new Rectangle2D.Float(0,0,600,400);

	/**
	 * Shared filters for turning handlers on or off by mouse button. disablemask has no button
	 * bits, and initialize also makes it reject all event types, so a handler given it ignores
	 * every event.
	 */
	static PInputEventFilter b1mask = new PInputEventFilter(InputEvent.BUTTON1_MASK);
	static PInputEventFilter b2mask = new PInputEventFilter(InputEvent.BUTTON2_MASK);
	static PInputEventFilter b3mask = new PInputEventFilter(InputEvent.BUTTON3_MASK);
	static PInputEventFilter disablemask = new PInputEventFilter(0);
	private PLayer layer;

	/**
	 * Static and overwritten by each instance's setPreferences, so every open viewer shares the
	 * most recent grid size.
	 */
	static int COLUMN;
	static int ROW;
	static  int STSIZEX = 600;
	static  int STSIZEY = 848;

	/**
	 * Period of the repaint Timer that runs checkrepaint.
	 */
	static int REPAINTINTERVAL = 1000;//ms

	static boolean pageimageoption = false;

	static Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * Gap in pixels between neighbouring slots and between the outer slots and the pane edge.
	 */
	int SPACE;
	/**
	 * Indexed by student id, sized column*row+1, holding the top-left of the panel in the teacher
	 * layout.
	 */
	int tlx[]; //per student
	int tly[]; //per student
	/**
	 * Same slot mirrored in both axes: with COLUMN=3 a seat at x=0 gets the x of slot 2.
	 */
	int slx[]; //student view
	int sly[]; //student view

	/**
	 * map[x][y] is the student id seated at column x, row y; ids below 0 mark empty seats.
	 */
	int map[][]; //per slot

	StudentPanel spary[]; //index = student id
	int num_student;

	Color BASECOLOR = Color.lightGray;
	/**
	 * Set by addStroke and cleared by checkrepaint, so many strokes within one timer tick cause a
	 * single repaint.
	 */
	boolean dirty;

	/**
	 * True once initialize has started the repaint timer.
	 */
	boolean ready = false;
	ActionListener repaintaction;

	/**
	 * One Vector of ShortStroke per student id, replayed by initialize.
	 */
	Vector[] log;

	/**
	 * Every accepted stroke from all students in arrival order, passed to TimeSeriesController.
	 */
	Vector timeserieslog;

	char mode = 'A';//default -- STROKERECOG mode, select, pan

	PBasicInputEventHandler flowmenuEventHandler;

	PSelectionEventHandler selectionEventHandler;
	PPanEventHandler panEventHandler;

	PZoomToEventHandler zoomeh;

	/**
	 * Background rectangle spanning the whole grid; its bounds are the target of the Escape key
	 * and zoomHome.
	 */
	PPath pane;
	/**
	 * Empty node given to the selection handler as the parent of selectable nodes.
	 */
	PPath sptop;
	PText modenode;

	PMenuRoot mroot;

	/**
	 * View bounds stored relative to a panel's offset, so focusToStudentPanel can frame any panel
	 * the same way.
	 */
	PBounds panregionbounds;

	/**
	 * Flash flag used by the two-argument addStroke.
	 */
	boolean isFlash = false;

	/**
	 * Last mouse position from the move listener; zoomBounds_focusbyCursor reads it and must not
	 * run before the mouse has moved.
	 */
	Point2D cursorpoint;

	/**
	 * Slots indexed by the IMG_* constants; load_AnimeImages fills indices 0 to 4.
	 */
	PImage animeimages[] = new PImage[7];
	PNode current_anime = null;
	/**
	 * Y offset of the animation image, kept from the last image whose height was above 1.
	 */
	double anime_height;

	// drag and drop mappings
	DropTarget target = null;

	/**
	 * Logs read by addSSLog, held until afterAddSSLog turns them into strokes.
	 */
	private Vector[] templogv;

	/**
	 * Set in initialize; methods that use cam must not run before it.
	 */
	PCamera cam;

	/**
	 * 'A' removes the zoom-to handler and the mode label, 'S' adds both; any other char only
	 * changes mode.
	 */
	public void changeHandlingMode(char c){
		mode = c;
		if(mode=='A'){ // STROKERECOG mode, select, pan
			getCanvas().removeInputEventListener(zoomeh);
			getCanvas().getCamera().removeChild(modenode);
		}else if(mode=='S'){ //zoom mode
			getCanvas().addInputEventListener(zoomeh);
			getCanvas().getCamera().addChild(modenode);
		}
	}
	/**
	 * Scales the bounds by q about their centre. For (0,0,100,50) and q=1.2 the result is
	 * (-10,-5,120,60); q below 1 shows a smaller area, which zooms in.
	 */
	public PBounds zoomBounds( PBounds b, double q ){
		double x = b.getX();
		double y= b.getY();
		double w = b.getWidth();
		double h = b.getHeight();	

		double neww = w* q;
		double newh = h* q;
		double xx = x - (neww - w)/2;
		double yy = y - (newh - h)/2;
		return new PBounds(xx,yy,neww,newh);
	}
	/**
	 * Like zoomBounds, but shifts the result by the cursor's distance from the view centre. With
	 * centre (50,25) and cursor (80,25), x moves by +30. The cursor point is then reset to the new
	 * centre and the screen pointer moved to the canvas centre, so the next wheel step starts from
	 * there.
	 */
	public PBounds zoomBounds_focusbyCursor( PBounds b, double q ){
		double x = b.getX();
		double y= b.getY();
		double w = b.getWidth();
		double h = b.getHeight();	

		double neww = w* q;
		double newh = h* q;
		double xx = x - (neww - w)/2;
		double yy = y - (newh - h)/2;

		Point2D cp2d = cam.getViewBounds().getCenter2D();
		xx += (cursorpoint.getX() - cp2d.getX());
		yy += (cursorpoint.getY() - cp2d.getY());

		PBounds nb = new PBounds(xx,yy,neww,newh);	

		//update cursorpoint
		cursorpoint = nb.getCenter2D();
		moveCursorPointCenter();
		return nb;
	}

	/**
	 * Grows the bounds by x and y in total while keeping the centre: (0,0,100,100) with 50,50
	 * gives (-25,-25,150,150).
	 */
	public PBounds plusBounds( PBounds b, int x, int y ){
		double xx = b.getX();
		double yy= b.getY();
		double w = b.getWidth();
		double h = b.getHeight();	

		double neww = w+x;
		double newh = h+y;
		xx = xx - (neww - w)/2;
		yy = yy - (newh - h)/2;
		return new PBounds(xx,yy,neww,newh);
	}

	/**
	 * Uses java.awt.Robot to put the system pointer at the canvas centre on screen. If Robot
	 * cannot be created, the pointer stays put. getLocationOnScreen needs the canvas to be
	 * showing.
	 */
	public void moveCursorPointCenter(){
		Point p = getCanvas().getLocationOnScreen();
		int w = getCanvas().getWidth();
		int h = getCanvas().getHeight();

		Robot m = null;

		try {
			m = new Robot();
			m.mouseMove((int)(p.getX()+w/2), (int)(p.getY()+h/2));

		} catch (AWTException e) {}	

	}

	/**
	 * setPreferences must run first because it allocates the arrays that initialize fills.
	 */
	public ChatViewer(){
		setPreferences();
		setTitle("ChatViewer");
		setSize(SnailServer.sprop.viewsizex,SnailServer.sprop.viewsizey);
		this.validate();
	}

	/**
	 * Uses the given canvas and, unlike the other constructors, sets no size and no log.
	 */
	public ChatViewer(PCanvas canvas){
		super( "ChatViewer", true, canvas );
		setPreferences();
		setTitle( "ChatViewer" );
	}
	/**
	 * The log is only stored here; initialize replays it.
	 */
	public ChatViewer(Vector[] alog){
		setPreferences();
		log = alog;
		setSize(SnailServer.sprop.viewsizex,SnailServer.sprop.viewsizey);
		validate();
	}
	public ChatViewer(Vector[] alog, String name){
		this(alog);
		setTitle("ChatViewer - "+name);
	}

	/**
	 * Allocates column*row+1 entries per student array, so ids 0 to column*row are valid. For
	 * column=5 and row=4 that is 21 entries, and map is 6 by 5.
	 */
	public void setPreferences(){

		COLUMN = SnailServer.sprop.column;
		ROW = SnailServer.sprop.row;

		SPACE = SnailServer.sprop.space;

		STSIZEX = SnailServer.sprop.stsizex;
		STSIZEY = SnailServer.sprop.stsizey;		

		REPAINTINTERVAL = SnailServer.sprop.repaintinterval;

		tlx = new int[SnailServer.sprop.column*SnailServer.sprop.row+1];
		tly = new int[SnailServer.sprop.column*SnailServer.sprop.row+1];
		slx = new int[SnailServer.sprop.column*SnailServer.sprop.row+1];
		sly = new int[SnailServer.sprop.column*SnailServer.sprop.row+1];
		map = new int[SnailServer.sprop.column+1][SnailServer.sprop.row+1];
		spary = new StudentPanel[SnailServer.sprop.column*SnailServer.sprop.row+1];
		setLocation(SnailServer.sprop.viewlocx,SnailServer.sprop.viewlocy);
	}

	public void initialize(){

		super.initialize();

		timeserieslog = new Vector();
		layer = getCanvas().getLayer(); 

		cam = getCanvas().getCamera();

		// The width covers every slot plus a gap before each and one after the last: SPACE=20,
		// STSIZEX=600 and COLUMN=3 give 1880.
		pane = PPath.createRectangle(0,0,
				(SPACE+STSIZEX)*COLUMN+SPACE,(SPACE+STSIZEY)*ROW+SPACE);
		pane.scale(1.0);
		pane.offset(0.0,0.0);
		pane.setPaint(Color.lightGray);
		layer.addChild(pane);

		// Not pickable, so the background never becomes the target of clicks.
		pane.setPickable(false);

		sptop = PPath.createRectangle(0,0,0,0);
		sptop.scale(1.0);

		disablemask.rejectAllEventTypes();
		// no flow menu here: a plain handler takes its place in the mode switches below
		flowmenuEventHandler = new PBasicInputEventHandler();

		// The wheel factor is 1-0.2 times the rotation. Rotation +1 gives 0.8, which zooms in
		// toward the cursor. Rotation -1 gives 1.2, which zooms out about the view centre.
		// Duration 0 applies it at once.
		cam.addInputEventListener(
				new PBasicInputEventHandler(){
					public void mouseWheelRotated(PInputEvent e){
						PCamera c = getCanvas().getCamera();
						PBounds b = c.getViewBounds();
						float q = 1.0F-0.2F*e.getWheelRotation();
						PBounds nb;
						if(e.getWheelRotation()>0){
							nb = zoomBounds_focusbyCursor(b,q);
						}else{
							nb = zoomBounds(b,q);
						}
						c.animateViewToCenterBounds(nb,true,0);
					}	
				}
		);

		// Layer is the marquee parent and sptop the selectable parent; the handler starts disabled
		// and also receives keyboard focus.
		selectionEventHandler = new PSelectionEventHandler(layer,sptop);
		selectionEventHandler.setEventFilter(disablemask);
		getCanvas().addInputEventListener(selectionEventHandler);
		getCanvas().getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);

		// A second pan handler, disabled until the pan menu item turns it on.
		panEventHandler = new PPanEventHandler();
		panEventHandler.setEventFilter(disablemask);    		
		getCanvas().addInputEventListener(panEventHandler);		
		zoomeh = new PZoomToEventHandler();

		// The canvas's built-in pan handler moves to the middle button, leaving the left button to
		// whichever handler the menu enables.
		getCanvas().getPanEventHandler().setEventFilter(b2mask);

		// Registered only for its mouseMoved override, which records the cursor position.
		getCanvas().addInputEventListener(
				new PInputManager(){
					public void mouseMoved(PInputEvent e){
						cursorpoint = e.getPosition();					
					}
				}
		);


		getCanvas().getCamera().animateViewToCenterBounds(pane.getBounds(),true,0);

		// Tokens are read row by row, COLUMN per row, and each pass of the while loop fills one
		// row. A short last row makes nextToken throw, and a non-numeric token makes parseInt
		// throw. With column=3 and "0 1 -1 2 3 4", student 2 sits at x=0,y=1, so
		// tly[2]=SPACE+(SPACE+STSIZEY).
		int y=0; 
		int x;
		Random ransa = new Random();

		PDragEventHandler spdh = new PDragEventHandler();

		StringTokenizer st= new StringTokenizer(SnailServer.sprop.seatlayout," ");
		while( st.hasMoreTokens()){
			for(x=0;x<SnailServer.sprop.column;x++){
				int k = Integer.parseInt(st.nextToken());
				map[x][y] = k;
				if(k>-1){
					tlx[k] = SPACE+(SPACE+STSIZEX)*x;
					tly[k] = SPACE+(SPACE+STSIZEY)*y;
					slx[k] = SPACE+(SPACE+STSIZEX)*(COLUMN-x-1);
					sly[k] = SPACE+(SPACE+STSIZEY)*(ROW-y-1);
				}
			}
			y++;
		}

		// Added after pane, so selectable content draws above the background.
		layer.addChild(sptop);

		// Each menu item gives b1mask to one handler and disablemask to the other two, so the left
		// button drives exactly one of them.
		mroot = new PMenuRoot();
		PMenu fmenu = new PMenu("fmenu",true);
		PMenu selectmenu = new PMenu("select",true);
		PMenu panmenu = new PMenu("pan",true);

		PMenu.changecurrentmode(fmenu);

		mroot.addChild(fmenu);
		mroot.addChild(selectmenu);
		mroot.addChild(panmenu);

		fmenu.addPActionListener(new PActionListener() {
			public void actionPerformed(PInputEvent pe) {
				flowmenuEventHandler.setEventFilter(b1mask);
				selectionEventHandler.setEventFilter(disablemask);
				panEventHandler.setEventFilter(disablemask);    		
			}
		});

		selectmenu.addPActionListener(new PActionListener() {
			public void actionPerformed(PInputEvent pe) {
				flowmenuEventHandler.setEventFilter(disablemask);
				selectionEventHandler.setEventFilter(b1mask);    		
				panEventHandler.setEventFilter(disablemask);
			}
		});
		panmenu.addPActionListener(new PActionListener() {
			public void actionPerformed(PInputEvent pe) {
				flowmenuEventHandler.setEventFilter(disablemask);
				selectionEventHandler.setEventFilter(disablemask);    		
				panEventHandler.setEventFilter(b1mask);    		
			}
		});

		// Attached to the camera rather than the layer, so the menu stays fixed on screen while
		// the view zooms and pans.
		getCanvas().getCamera().addChild(mroot);

		// Key events reach this handler only after a mouse press on the layer has given it
		// keyboard focus.
		layer.addInputEventListener(
				new PBasicInputEventHandler(){    	
					public void keyPressed(PInputEvent e){
						System.out.println("keyCode="+e.getKeyCode());

						if(e.getKeyCode()==KeyEvent.VK_ESCAPE){//esc   	    		
							getCanvas().getCamera().animateViewToCenterBounds(pane.getBounds(),true,1000);
						}
						if(e.getKeyCode()==KeyEvent.VK_HOME){//home   	    		
							layoutHome();
						}
						if(e.getKeyCode()==KeyEvent.VK_PAGE_DOWN){//page down   	    			
							PCamera c = getCanvas().getCamera();
							PBounds b = c.getViewBounds();
							// A factor of 0.9 shrinks the view bounds, which zooms in; Page Up's
							// 1.1 zooms out.
							PBounds nb = zoomBounds(b,0.9);
							c.animateViewToCenterBounds(nb,true,0);
						}
						if(e.getKeyCode()==KeyEvent.VK_PAGE_UP){//page up	    			
							PCamera c = getCanvas().getCamera();
							PBounds b = c.getViewBounds();
							PBounds nb = zoomBounds(b,1.1);
							c.animateViewToCenterBounds(nb,true,0);
						}
						if(e.getKeyCode()==KeyEvent.VK_A||e.getKeyCode()==KeyEvent.VK_S){//A|S
							// VK_A and VK_S have the same values as the chars 'A' and 'S', so the
							// cast yields the mode letters.
							changeHandlingMode((char)e.getKeyCode());
						}						
						if(e.getKeyCode()==KeyEvent.VK_SPACE){//SPACE	    			
							System.out.println("scale: "+getCanvas().getCamera().getViewScale() );   		
						}
					}
					public void mousePressed(PInputEvent e){
						e.getInputManager().setKeyboardFocus(this);
					}

				}
		);

		// 表示内容更新用タイマー
		repaintaction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkrepaint();

			}
		};
		new Timer(REPAINTINTERVAL,repaintaction).start();
		ready = true;


		modenode = new PText("Select mode");
		modenode.setScale(2.0);


		// Array index i is the student id; replayed strokes never flash, and strokes for ids
		// without a panel are dropped by addStroke.
		if(log!=null){
			//履歴がある場合
			for(int i=0;i<log.length;i++){
				//すべての学生に対して
				if(log[i]!=null){
					for (Enumeration e = log[i].elements(); e.hasMoreElements();) {
						addStroke((ShortStroke)e.nextElement(),i,false);
					}
				}else{
					System.out.println("logvector["+i+"] is null");
				}
			}
		}			

		//drop target
		this.target = new DropTarget();
		try {
			this.target.addDropTargetListener(new SSLogDropTargetListener(this));
			this.setDropTarget(this.target);

		} catch (TooManyListenersException tmle) {
			tmle.printStackTrace(System.out);
		}
	}

	/**
	 * Marks the teacher view, then places each existing panel at its teacher-layout slot and lets
	 * the panel lay out its own content.
	 */
	public void layoutHome(){
		//students distinction
		SnailServer.contpanel.isTeacherView = true;

		int n = SnailServer.sprop.column*SnailServer.sprop.row+1;

		for(int k=0;k<n;k++){
			if(spary[k]!=null){  	    				
				spary[k].setOffset(tlx[k],tly[k]);
				spary[k].layoutHome();
			}
		}

	}

	/**
	 * Same as layoutHome, but uses the mirrored coordinates and marks the student view.
	 */
	public void layoutStudentHome(){
		//students distinction
		SnailServer.contpanel.isTeacherView = false;

		int n = SnailServer.sprop.column*SnailServer.sprop.row+1;

		for(int k=0;k<n;k++){
			if(spary[k]!=null){  	    				
				spary[k].setOffset(slx[k],sly[k]);
				spary[k].layoutHome();
			}
		}

	}

	public void zoomHome(){
		getCanvas().getCamera().animateViewToCenterBounds(pane.getBounds(),true,1000);
	}

	/**
	 * Each unit of wh changes the view by 8%: wh=1 gives 0.92 (zoom in), wh=-2 gives 1.16 (zoom
	 * out).
	 */
	public void zoomPane(int wh){
		PCamera c = getCanvas().getCamera();
		PBounds b = c.getViewBounds();
		PBounds nb = zoomBounds(b,1-0.08F*wh);
		c.animateViewToCenterBounds(nb,true,0);
	}

	/**
	 * Opens a time series window only when at least one stroke has been recorded; otherwise it
	 * shows a notice.
	 */
	public void timeseriesview(){
		if(timeserieslog.size()>0){
			TimeSeriesController tsc = new TimeSeriesController(timeserieslog,spary,new MyPCanvas());
			tsc.setDefaultCloseOperation(this.DISPOSE_ON_CLOSE);
		}else{
			JOptionPane.showMessageDialog(null,
					"Size of time series data is zero",
					"notice",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Stores the current view shifted by minus the panel's offset. A view at (1300,900) over a
	 * panel at (1240,868) is stored as (60,32).
	 */
	public void setPanRegion(StudentPanel sp){
		if(sp!=null){
			PBounds b = cam.getViewBounds();
			Point2D offset = sp.getOffset();
			panregionbounds = b;
			panregionbounds.moveBy(-offset.getX(),-offset.getY());
		}else{
			panregionbounds = null;
		}


	}
	public boolean isReady(){
		return ready;
	}

	/**
	 * sid must be within spary's length. Ids with no panel are ignored and set neither the log nor
	 * dirty. The recognizer, if set, runs after the stroke is stored.
	 */
	public void addStroke(ShortStroke ss, int sid, boolean flash){

		if(spary[sid]!=null){
			spary[sid].addStroke(ss.stroke, flash);
			spary[sid].addShortStroke(ss);
			timeserieslog.add(ss);
			dirty = true;
			if(recognizer!=null){
				recognizer.doRecog_incremental(spary[sid], ss);
			}
		}
	}
	public void addStroke(ShortStroke ss, int sid){
		addStroke(ss, sid, isFlash);
	}
	public void removeStrokeAll(){
		for(int i=0;i<spary.length;i++){
			if(spary[i]!=null){
				spary[i].removeStrokeAll();
			}
		}
	}

	//scheduler to repaint
	public void checkrepaint(){
		// Repaints only when something changed since the last tick, then clears the flag.
		if(dirty){
			repaint();
		}
		dirty = false;
	}
	public void camviewrepaint(){
		cam.repaintFromLayer(cam.getViewBounds(),layer);
	}

	/**
	 * Adds a 25-unit margin on every side, then moves the view just enough to include it, without
	 * animation.
	 */
	public void camviewpan(PBounds newb){
		PBounds b = plusBounds(newb, 50, 50);
		PCamera c = getCanvas().getCamera();
		c.animateViewToIncludeBounds(b,0);
	}

	/**
	 * With a stored pan region, the same relative frame is moved onto this panel's offset.
	 * Otherwise the panel's full bounds are widened by 30%. Both animate over one second.
	 */
	public void focusToStudentPanel(int sid){
		if(spary[sid]!=null){				
			spary[sid].setPageImageVisible(pageimageoption);		
			PBounds b ;
			if(panregionbounds!=null){
				b = new PBounds(panregionbounds);
				Point2D offset = spary[sid].getOffset();
				b.moveBy(offset.getX(),offset.getY());
			}else{
				b = zoomBounds(spary[sid].getGlobalFullBounds(),1.3);
			}

			cam.animateViewToCenterBounds(b,true,1000);
		}
	}

	public void setFlashMode(boolean b){
		isFlash  = b;
	}

	// waits for the image to finish loading, retrying up to rep times
	public Image getImage(String str){
		// Polls every 200 ms up to 10 times, blocking the calling thread for about two seconds at
		// most. It returns the image even if its width never became positive.
		int rep = 10;
		Image img = toolkit.createImage(str);
		
		for(int i=1;i<rep+1;i++){
			try {Thread.sleep(200);} catch(Exception e){}
			if(img.getWidth(this)>0.0){
				return img;
			}
			System.out.println("retry "+i);
		}
		
		return img;
	}

	/**
	 * Indexes into animeimages; show_AnimeImages treats IMG_NULL or any higher value as "show
	 * nothing".
	 */
	static final int IMG_WORKING=0;
	static final int IMG_WORKING_ST=1;
	static final int IMG_WAIT=2;
	static final int IMG_SLEEP=3;
	static final int IMG_LSLEEP=4;
	static final int IMG_NULL=100;

	/**
	 * Loads only images whose path is configured and not yet loaded, so calling it again reloads
	 * nothing.
	 */
	public void load_AnimeImages(){
		if(SnailServer.sprop.anime_working.length()>0&&animeimages[IMG_WORKING]==null){
			animeimages[IMG_WORKING] = 
				new PImage(getImage(SnailServer.sprop.anime_working));
			System.out.println("IMG_WORKING");
		}
		if(SnailServer.sprop.anime_working_sometimes.length()>0&&animeimages[IMG_WORKING_ST]==null){
			animeimages[IMG_WORKING_ST] = 
				new PImage(getImage(SnailServer.sprop.anime_working_sometimes));
			System.out.println("IMG_WORKING_ST");
		}
		if(SnailServer.sprop.anime_wait.length()>0&&animeimages[IMG_WAIT]==null){
			animeimages[IMG_WAIT] = 
				new PImage(getImage(SnailServer.sprop.anime_wait));
			System.out.println("IMG_WORKING_WAIT");
		}
		if(SnailServer.sprop.anime_sleep.length()>0&&animeimages[IMG_SLEEP]==null){
			animeimages[IMG_SLEEP] = 
				new PImage(getImage(SnailServer.sprop.anime_sleep));
			System.out.println("IMG_WORKING_SLEEP");
		}
		if(SnailServer.sprop.anime_lsleep.length()>0&&animeimages[IMG_LSLEEP]==null){
			animeimages[IMG_LSLEEP] = 
				new PImage(getImage(SnailServer.sprop.anime_lsleep));
			System.out.println("IMG_WORKING_LSLEEP");
		}

	}
	/**
	 * Removes the shown image first. For n below IMG_NULL it pins image n to the camera's left
	 * edge at frame height minus image height: 800 minus 120 gives y=680.
	 */
	public void show_AnimeImages(int n, float scale){

		if(current_anime!=null){
			cam.removeChild(current_anime);
			current_anime =null;
		}

		if(n<IMG_NULL){
			current_anime =animeimages[n]; 

			if(current_anime.getHeight()>1.0){
				anime_height = getHeight() - current_anime.getHeight();
			}

			cam.addChild(current_anime); 
			current_anime.setOffset(0.0,anime_height);    	    		

		}else{
			System.out.println("img null");
		}		

	}

	/**
	 * Optional; when null, strokes are stored without recognition.
	 */
	Recognizer recognizer = null;
	public void setRecognizer(Recognizer rec){
		recognizer = rec;
	}



	/**
	 * Reads column*row+1 serialized Vectors in order, one per student id; a ".ssg" file is
	 * gzip-compressed. An IO or class error prints a message and returns before any stroke is
	 * added.
	 */
	public void addSSLog(String path){

		int n = SnailServer.sprop.column*SnailServer.sprop.row+1;

		templogv = new Vector[n];

		System.out.println
		("\u001b$BI.@W>pJs$rFI$_9~$s$G$$$^$9\u001b(B ("+path+")");

		ObjectInputStream ois = null;
		FileInputStream fis = null;

		try {	
			System.out.println(path);

			fis = new FileInputStream(path);

			if(path.endsWith(".ssg")){

				GZIPInputStream gis = new GZIPInputStream(fis);
				ois = new ObjectInputStream(gis);
				for(int k=0;k<n;k++){
					this.templogv[k] = (Vector)ois.readObject();
				}

				ois.close ();
				gis.close();
				fis.close();				
			}else{
				ois = new ObjectInputStream(fis);
				for(int k=0;k<n;k++){
					this.templogv[k] = (Vector)ois.readObject();
				}
				ois.close ();
				fis.close();
			}		

		} catch (IOException e ) {
			System.err.println ("IO Error");
			return;
		} catch (ClassNotFoundException e ) {
			System.err.println ("ClassNotFound Error");
			return;
		}

		JFrame jf = new JFrame("Adding stroke " + path);
		try {
			
			// Looked up by name with no parameters, so afterAddSSLog must stay public and keep its
			// signature for the ProgressBar to call it.
			Method meth = this.getClass().getMethod("afterAddSSLog");
			ProgressBar pb = 
				new ProgressBar(templogv, this, meth, jf);
			pb.setOpaque(true); //content panes must be opaque
			jf.setContentPane(pb);

			jf.setLocation(500, 400);
			jf.pack();
			jf.setVisible(true);
		
			// Starts the progress bar run by hand, since no event triggers it here.
			pb.actionPerformed(null);
		} catch (Exception e) {
		}
		
	}

	/**
	 * Adds every stored stroke under its array index, using the current flash mode. It then drops
	 * the temporary logs and beeps to signal the end.
	 */
	public void afterAddSSLog(){
		for(int key=0;key<this.templogv.length;key++){
			if(this.templogv[key]!=null){
				for(Enumeration e = this.templogv[key].elements();e.hasMoreElements();){
					ShortStroke si = (ShortStroke)e.nextElement();
					addStroke(si, key);
				}
			}
		}
		this.templogv = null;
		System.out.println("log reconstructed.");
		Toolkit.getDefaultToolkit ().beep ();
	}	
}
