/*
 * Shows each student's strokes in a grid of panels on a zoomable Piccolo canvas, with seats laid
 * out from a seat-layout string in the server properties. Every constructor calls setPreferences,
 * which sizes the per-seat arrays from the configured columns and rows. initialize then builds the
 * background pane, the student panels, the tool menu and the input handlers, and replays any log
 * vectors given at construction. Strokes that arrive through addStroke go to the matching panel, a
 * time-series list and an optional recognizer, and they set a dirty flag that a Swing timer checks
 * before repainting. Saved logs are read into a temporary per-seat array and replayed later by
 * afterAddSSLog.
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
import javax.swing.WindowConstants;


/**
 * <b>SnailViewer</b> は、全学生からの授業ログを受信し、
 * 瞬時に全学の表示を学生ごとに分けて見やすく学生パネルで表示します。<BR>
 * 複数呼び出しも可能なので、Recognizerごとの結果を一度に複数
 * 表示させるなどの応用もあり得ます。
 */
public class SnailViewer extends PFrame implements MyDragTarget{

    /**
     * Local bounds given to every StudentPanel built in initialize; 600 by 848 matches the default
     * STSIZEX and STSIZEY.
     */
    static Rectangle2D.Float sprect = new Rectangle2D.Float(
            0, 0, 600, 848);
    static Rectangle2D.Float sprect2 = new Rectangle2D.Float(
            0, 0, 600, 400);
    /**
     * Filters that limit a handler to the left, middle or right mouse button; the tool menu moves
     * handlers between b1mask and disablemask.
     */
    static PInputEventFilter b1mask=new PInputEventFilter(InputEvent.BUTTON1_MASK);
    static PInputEventFilter b2mask=new PInputEventFilter(InputEvent.BUTTON2_MASK);
    static PInputEventFilter b3mask=new PInputEventFilter(InputEvent.BUTTON3_MASK);
    /**
     * Mask 0, and initialize also calls rejectAllEventTypes on it, so any handler given this
     * filter receives no events; it turns off the tools that are not active.
     */
    static PInputEventFilter disablemask=new PInputEventFilter(0);
    private PLayer layer;
    /**
     * Static, so setPreferences overwrites them each time a viewer is constructed, and all viewers
     * in one JVM share the last values read.
     */
    static int COLUMN;
    static int ROW;
    static int STSIZEX = 600;
    static int STSIZEY = 848;
    static boolean pageimageoption=false;
    static Toolkit toolkit=Toolkit.getDefaultToolkit();

    /**
     * setPageImageOption(true)としないと、画面にpage imageが描画されないように設定<br>
     */
    public static void setPageImageOption(boolean opt){
        pageimageoption=opt;
    }

    /**
     * Delay in milliseconds of the Swing timer that calls checkrepaint.
     */
    static int REPAINTINTERVAL = 1000;
    int SPACE;
    /**
     * Teacher-view top-left corner of each seat's panel, indexed by student id; like the other
     * per-seat arrays it has column*row+1 slots, so ids must lie in 0..column*row.
     */
    int[] tlx;
    int[] tly;
    /**
     * Student-view corners, the teacher layout mirrored in both directions; used by
     * layoutStudentHome.
     */
    int[] slx;
    int[] sly;
    /**
     * Seat id for each [column][row] cell taken from the layout string; a negative id marks an
     * empty seat.
     */
    int[][] map;
    StudentPanel[] spary;
    int num_student;

    Color BASECOLOR = Color.lightGray;
    /**
     * Set by addStroke and cleared by checkrepaint, so bursts of strokes cause one repaint per
     * timer tick.
     */
    boolean dirty;
    boolean ready = false;
    ActionListener repaintaction;
    /**
     * One Vector of ShortStroke per student id, replayed into the panels at the end of initialize.
     */
    Vector log[];
    /**
     * Every accepted stroke, in arrival order, for the time-series window.
     */
    Vector timeserieslog;
    /**
     * 'A' or 'S'; see changeHandlingMode.
     */
    char mode='A';
    PBasicInputEventHandler flowmenuEventHandler;
    PSelectionEventHandler selectionEventHandler;
    PPanEventHandler panEventHandler;
    PZoomToEventHandler zoomeh;
    PPath pane;
    PPath sptop;
    PText modenode;
    PMenuRoot mroot;
    /**
     * View bounds relative to a panel's offset, set by setPanRegion and reapplied to other panels
     * by focusToStudentPanel; null means no stored region.
     */
    PBounds panregionbounds;

    boolean isFlash=false;
    /**
     * Last mouse position reported by the canvas mouseMoved handler; it stays null until the mouse
     * first moves, and zoomBounds_focusbyCursor reads it.
     */
    Point2D cursorpoint;
    PImage[] animeimages=new PImage[7]; // 0: working, 1: working sometimes, 2: wait, 3: sleep, 4: lsleep
    PNode current_anime=null;
    /**
     * Vertical offset of the animation image; it keeps its previous value when the new image
     * reports a height of 1 or less.
     */
    double anime_height;

    DropTarget target = null;
    /**
     * Filled by addSSLog with one Vector per seat, consumed and reset to null by afterAddSSLog.
     */
    private Vector templogv[];
    @SuppressWarnings({"NonSerializableFieldInSerializableClass"})
    PCamera cam;

    // animeimages array index
    static final int IMG_WORKING = 0;
    static final int IMG_WORKING_ST = 1;
    static final int IMG_WAIT = 2;
    static final int IMG_SLEEP = 3;
    static final int IMG_LSLEEP = 4;
    /**
     * Any id at or above this hides the current image and shows none.
     */
    static final int IMG_NULL = 100;

    @SuppressWarnings({"NonSerializableFieldInSerializableClass"})
    Recognizer recognizer=null;

    /**
     * ランタイム情報からビューワを作成
     **/
    public SnailViewer () {
        // setPreferences runs first so the per-seat arrays and layout sizes exist before the
        // window is sized from the properties.
        setPreferences();
        setTitle("SnailViewer");
        setSize(SnailServer.sprop.viewsizex,SnailServer.sprop.viewsizey);
        validate();
    }
    /**
     * The frame consists of 'PCanvas'. <br>
     */
    public SnailViewer(PCanvas pc) {
        // Uses the given canvas, with PFrame's full-screen flag set to true; unlike the other
        // constructors it sets no explicit size.
        super("SnailViewer", true, pc);
        setPreferences();
        setTitle("SnailViewer");
    }
    /**イベントログ付きでビューワを作成
     @param logv イベントログ
     **/
    public SnailViewer(Vector[] logv) {
        setPreferences();
        // Kept for initialize to replay; element i holds the strokes of student i.
        this.log=logv;
        setSize(SnailServer.sprop.viewsizex,SnailServer.sprop.viewsizey);
        validate();
    }
    /**イベントログ付きでビューワを作成
     @param logv イベントログ
     @param title ウィンドウに表示されるタイトル
     **/
    public SnailViewer(Vector[] logv, String title) {
        this(logv);
        this.setTitle("SnailViewer - "+title);
    }

    /**
     * 'S' adds the zoom-to handler and shows the "Select mode" label on the camera, and 'A'
     * removes both; any other character only updates mode. The key handler passes VK_A or VK_S,
     * whose codes equal the characters 'A' and 'S'.
     */
    public void changeHandlingMode(char c){
        mode=c;
        if(mode=='A'){
            getCanvas().removeInputEventListener(zoomeh);
            getCanvas().getCamera().removeChild(modenode);
        }
        else if(mode=='S'){
            getCanvas().addInputEventListener(zoomeh);
            getCanvas().getCamera().addChild(modenode);
        }
    }

    @SuppressWarnings({"MagicNumber"})
    public PBounds zoomBounds(PBounds b, double dz){
        double x = b.getX();
        double y = b.getY();
        double w = b.getWidth();
        double h = b.getHeight();
        double dw = w * dz;
        double dh = h * dz;
        return new PBounds(x -(dw-w)/2, y - (dh-h)/2, dw, dh);
    }

    @SuppressWarnings({"MagicNumber"})
    public PBounds zoomBounds_focusbyCursor(PBounds b, double dz){
        double x = b.getX();
        double y = b.getY();
        double w = b.getWidth();
        double h = b.getHeight();
        double dw = w * dz;
        double dh = h * dz;
        Point2D camcen=cam.getViewBounds().getCenter2D();
        double camx=camcen.getX();
        double camy=camcen.getY();
        double curx=cursorpoint.getX();
        double cury=cursorpoint.getY();
        PBounds ret=new PBounds(x -(dw-w)/2+curx-camx, y - (dh-h)/2+cury-camy, dw, dh);
        cursorpoint=ret.getCenter2D();
        moveCursorPointCenter();
        return ret;
    }

    @SuppressWarnings({"MagicNumber"})
    public PBounds plusBounds(PBounds b, int dx, int dy){
        double x = b.getX();
        double y = b.getY();
        double w = b.getWidth();
        double h = b.getHeight();
        double dw = w + dx;
        double dh = h + dy;
        return new PBounds(x -(dw-w)/2, y - (dh-h)/2, dw, dh);
    }

    @SuppressWarnings({"MagicNumber"})
    public void moveCursorPointCenter(){
        Point p=getCanvas().getLocationOnScreen();
        int width=getCanvas().getWidth();
        int height=getCanvas().getHeight();
        Robot robot;
        try{
            robot= new Robot();
            robot.mouseMove((int)(p.getX()+width/2),(int)(p.getY()+height/2));
        }catch(AWTException e){
        }
    }

    /**
     * Copies layout settings from the server properties. The per-seat arrays get column*row+1
     * slots so a student id can be used directly as an index.
     */
    public void setPreferences(){
        COLUMN = SnailServer.sprop.column;
        ROW = SnailServer.sprop.row;
	  SPACE = SnailServer.sprop.space;
	  STSIZEX = SnailServer.sprop.stsizex;
	  STSIZEY = SnailServer.sprop.stsizey;
	  REPAINTINTERVAL = SnailServer.sprop.repaintinterval;
        tlx = new int [(SnailServer.sprop.column *SnailServer.sprop.row)+1 ];
        tly = new int [(SnailServer.sprop.column *SnailServer.sprop.row)+1 ];
        slx = new int [(SnailServer.sprop.column *SnailServer.sprop.row)+1 ];
        sly = new int [(SnailServer.sprop.column *SnailServer.sprop.row)+1 ];
        map = new int [SnailServer.sprop.column+1 ][SnailServer.sprop.row+1 ];
        spary = new StudentPanel[(SnailServer.sprop.column *SnailServer.sprop.row)+1];
        setLocation(SnailServer.sprop.viewlocx,SnailServer.sprop.viewlocy);
    }

    /**
     * キャンバス、学生パネル、ツールメニュー、イベントハンドラを初期化する。<br>
     **/
    public void initialize() {
        super.initialize();

        timeserieslog=new Vector();
        layer = getCanvas().getLayer();
        cam= getCanvas().getCamera();
        // Background sized to hold every cell plus gaps: with SPACE 20, STSIZEX 600 and COLUMN 3
        // the width is (20+600)*3+20 = 1880.
        pane= PPath.createRectangle(0, 0,
                (SPACE+STSIZEX)*COLUMN+SPACE,(SPACE+STSIZEY)*ROW+SPACE);
        pane.scale(1.0);
        pane.offset(0.0,0.0);
        pane.setPaint(Color.lightGray);
        layer.addChild(pane);
        // Not pickable, so clicks on the background reach the panels and handlers rather than the
        // pane.
        pane.setPickable(false);
        //Selection用
        sptop = PPath.createRectangle(0,0,0,0);
        sptop.scale(1.0);

        // Done before any handler is given disablemask, so those handlers are really blocked.
        disablemask.rejectAllEventTypes();
        flowmenuEventHandler=new FlowMenuEventHandler(this);
        flowmenuEventHandler.setEventFilter(b1mask);
        getCanvas().addInputEventListener(flowmenuEventHandler);
        cam.addInputEventListener(new PBasicInputEventHandler(){
                public void mouseWheelRotated(PInputEvent event){
                    PCamera c=getCanvas().getCamera();
                    PBounds b=c.getViewBounds();
                    // One wheel notch gives z=0.8 (rotation 1, zoom in toward the cursor) or 1.2
                    // (rotation -1, zoom out about the view centre).
                    float z=1.0F-0.2F*event.getWheelRotation();
                    if(event.getWheelRotation()>0){
                        b=zoomBounds_focusbyCursor(b,z);
                    }else{
                        b=zoomBounds(b,z);
                    }
                    c.animateViewToCenterBounds(b, true, 0);
                }
            });

        selectionEventHandler=new PSelectionEventHandler(layer,sptop);
        selectionEventHandler.setEventFilter(disablemask);
        getCanvas().addInputEventListener(selectionEventHandler);
        // Key events go to the selection handler until a press on the layer moves keyboard focus
        // to the key handler below.
        this.getCanvas().getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);

        panEventHandler=new PPanEventHandler();
        panEventHandler.setEventFilter(disablemask);
        getCanvas().addInputEventListener(panEventHandler);
        zoomeh=new PZoomToEventHandler();
        // The canvas's built-in pan handler reacts only to the middle button; the separate
        // panEventHandler is the left-button pan tool chosen from the menu.
        getCanvas().getPanEventHandler().setEventFilter(b2mask);
        getCanvas().addInputEventListener(new PInputManager(){
                public void mouseMoved(PInputEvent e){
                    cursorpoint=e.getPosition();
                }
            });
        // Starts with the whole pane in view, with no animation delay.
        cam.animateViewToCenterBounds(pane.getBounds(), true, 0);

        int count=0;
        Random r=new Random();
        PDragEventHandler peh=new PDragEventHandler();
        // Each pass of the while loop reads exactly column tokens as one row, so the layout string
        // must hold a multiple of column ids, or nextToken throws. With SPACE 20 and STSIZEX 600,
        // column i=2 gets tlx 20+2*620=1260; with COLUMN 3, column i=0 gets the mirrored slx 1260.
        StringTokenizer sToken=new StringTokenizer(SnailServer.sprop.seatlayout," ");
        while (sToken.hasMoreTokens()) {
            for(int i=0;i< SnailServer.sprop.column ;i++){
                int id=Integer.parseInt(sToken.nextToken());
                map[i][count]=id;
                if(id>-1){
                    tlx[id]=SPACE+i*(SPACE+STSIZEX);
                    tly[id]=SPACE+count*(SPACE+STSIZEY);
                    slx[id]=SPACE+(COLUMN-i-1)*(SPACE+STSIZEX);
                    sly[id]=SPACE+(ROW-count-1)*(SPACE+STSIZEY);
                }
            }
            count++;
        }
        // Builds panels row by row for every non-negative seat id, counting them into num_student;
        // all panels share one drag handler.
        int num_count=0;
        for (int j=0;j<ROW;j++){
            for(int i=0;i<COLUMN;i++){
                int id=map[i][j];
                if(id>-1){
                    StudentPanel sp=new StudentPanel(sprect,r,id,peh,this);
                    // offset moves the panel relative to its current offset, and setOffset then
                    // fixes it at the teacher-view corner.
                    sp.offset(tlx[id],tly[id]);
                    sp.setOffset(tlx[id],tly[id]);
                    spary[id]=sp;
                    sptop.addChild(sp);
                    num_count++;
                }
            }
        }
        num_student=num_count;
        layer.addChild(sptop);

        //Tool menu
        mroot=new PMenuRoot();
        PMenu pmn1 = new PMenu("fmenu", true);
        PMenu pmn2 = new PMenu("select", true);
        PMenu pmn3 = new PMenu("pan",true);
        PMenu.changecurrentmode(pmn1);
        mroot.addChild(pmn1);
        mroot.addChild(pmn2);
        mroot.addChild(pmn3);
        pmn1.addPActionListener(new PActionListener(){
                public void actionPerformed(PInputEvent e){
                    flowmenuEventHandler.setEventFilter(b1mask);
                    selectionEventHandler.setEventFilter(disablemask);
                    panEventHandler.setEventFilter(disablemask);
                }
            });
        pmn2.addPActionListener(new PActionListener(){
                public void actionPerformed(PInputEvent e){
                    flowmenuEventHandler.setEventFilter(disablemask);
                    selectionEventHandler.setEventFilter(b1mask);
                    panEventHandler.setEventFilter(disablemask);
                }
            });
        pmn3.addPActionListener(new PActionListener(){
                public void actionPerformed(PInputEvent e){
                    flowmenuEventHandler.setEventFilter(disablemask);
                    selectionEventHandler.setEventFilter(disablemask);
                    panEventHandler.setEventFilter(b1mask);
                }
            });
        getCanvas().getCamera().addChild(mroot);

        // Keyboard shortcuts on the layer, which only take effect once a mouse press on the layer
        // has given this handler keyboard focus.
        layer.addInputEventListener(new PBasicInputEventHandler() {
                public void keyPressed(PInputEvent e) {
                    System.out.println("keyCode="+e.getKeyCode());
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        // Escape zooms back to the whole pane over 1000 ms.
                        getCanvas().getCamera().animateViewToCenterBounds(pane.getBounds(),true,1000);
                    }
                    if (e.getKeyCode() == KeyEvent.VK_HOME) {
                        layoutHome();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                        PCamera c=getCanvas().getCamera();
                        PBounds b=c.getViewBounds();
                        // Page Down shrinks the view bounds by 0.9 (zoom in); Page Up enlarges
                        // them by 1.1 (zoom out).
                        b=zoomBounds(b,0.9);
                        c.animateViewToCenterBounds(b, true, 0);
                    }
                    if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
                        PCamera c=getCanvas().getCamera();
                        PBounds b=c.getViewBounds();
                        b=zoomBounds(b,1.1);
                        c.animateViewToCenterBounds(b, true, 0);
                    }
	    if (e.getKeyCode() == KeyEvent.VK_A || e.getKeyCode() == KeyEvent.VK_S) {
                        changeHandlingMode((char)e.getKeyCode());
                    }
                    if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                        System.out.println("scale: "+getCanvas().getCamera().getViewScale());
                    }
                }
                public void mousePressed(PInputEvent e){
                    e.getInputManager().setKeyboardFocus(this);
                }
            }
            );

        // Each tick repaints only when new strokes have arrived since the last tick.
        repaintaction=new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    checkrepaint() ;
                }
            };
        new Timer(REPAINTINTERVAL,repaintaction).start();
        // Reported by isReady; set only after the timer and the handlers are in place.
        ready = true;
        modenode=new PText("Select mode");
        modenode.setScale(2.0);

        // Replays the constructor's logs without flash; a null element is reported and skipped.
        if(log!=null){
            for (int i=0;i<log.length;i++){
                if(log[i]!=null){
                    for(Enumeration e = log[i].elements();e.hasMoreElements();){
                        addStroke((ShortStroke)e.nextElement(),i,false);
                    }
                }else{
                    System.out.println("logvector[" + i + "] is null");
                }
            }
        }
        // Lets log files be dropped onto the window; SSLogDropTargetListener receives the drops.
        target=new DropTarget();
        try{
            target.addDropTargetListener(new SSLogDropTargetListener(this));
            this.setDropTarget(target);
        }catch(TooManyListenersException te){
            te.printStackTrace(System.out);
        }
    }



    /**
     * Puts every panel back at its teacher-view corner and marks the control panel, when present,
     * as in teacher view.
     */
    public void layoutHome(){
        // change isTeacherView flag
        if(SnailServer.contpanel!=null) SnailServer.contpanel.isTeacherView=true;
        for(int i=0;i<(SnailServer.sprop.column *SnailServer.sprop.row)+1;i++){
            if(spary[i]!=null){
                spary[i].setOffset(tlx[i],tly[i]);
                spary[i].layoutHome();
            }
        }
    }

    /**
     * Same as layoutHome but with the mirrored student-view corners, and it clears the
     * teacher-view flag.
     */
    public void layoutStudentHome(){
        // change isTeacherView flag
        if(SnailServer.contpanel!=null) SnailServer.contpanel.isTeacherView=false;
        for(int i=0;i<(SnailServer.sprop.column *SnailServer.sprop.row)+1;i++){
            if(spary[i]!=null){
                spary[i].setOffset(slx[i],sly[i]);
                spary[i].layoutHome();
            }
        }
    }

    public void zoomHome(){
        getCanvas().getCamera().animateViewToCenterBounds(pane.getBounds(),true,1000);
    }
    /**
     * Zoom step of 0.08 per unit: i=1 gives 0.92 (zoom in), i=-1 gives 1.08 (zoom out).
     */
    public void zoomPane(int i){
        PCamera cam=getCanvas().getCamera();
        cam.animateViewToCenterBounds(
            zoomBounds(cam.getViewBounds(),1.0F-0.08F*i),true,0);
    }
    /**
     * Opens a time-series window over all recorded strokes and panels; with no strokes it shows a
     * notice instead.
     */
    public void timeseriesview(){
        if(timeserieslog.size()>0){
            TimeSeriesController TSC = new TimeSeriesController(timeserieslog,spary,new MyPCanvas());
            TSC.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }else{
            JOptionPane.showMessageDialog(null,"Size of time series data is zero","notice",JOptionPane.INFORMATION_MESSAGE);
        }
    }
    /**
     * Stores the current view bounds shifted by minus the panel's offset, so the same part of a
     * panel can later be shown on any other panel; null clears it.
     */
    public void setPanRegion(StudentPanel sp){
        if(sp!=null){
            PBounds b=cam.getViewBounds();
            Point2D p=sp.getOffset();
            panregionbounds=b;
            b.moveBy(-p.getX(),-p.getY());
        }else{
            panregionbounds=null;
        }
    }

    public boolean isReady(){
        return ready;
    }

    /**
     * A seat with no panel is ignored. sid must still be within the array, or it throws. An
     * accepted stroke is drawn, stored on the panel, logged for the time series, fed to the
     * recognizer when one is set, and marked for repaint.
     */
    public void addStroke(ShortStroke sstroke,int sid,boolean flash) {
        if(spary[sid]!=null){
            spary[sid].addStroke(sstroke.stroke,flash);
            spary[sid].addShortStroke(sstroke);
            timeserieslog.add(sstroke);
            dirty = true;
            if(recognizer!=null){
                recognizer.doRecog_incremental(spary[sid],sstroke);
            }
        }
    }

    /**
     * Uses the flash setting chosen with setFlashMode.
     */
    public void addStroke(ShortStroke sstroke,int sid) {
        addStroke(sstroke,sid,isFlash);
    }

    public void removeStrokeAll() {
        for (int i=0;i<spary.length;i++){
            if(spary[i]!=null)spary[i].removeStrokeAll();
        }
    }

    public void checkrepaint() {
        if (dirty) this.repaint();
        dirty = false;
    }

    public void camviewrepaint(){
        cam.repaintFromLayer(cam.getViewBounds(),layer);
    }

    public void camviewpan(PBounds b){
        cam.animateViewToIncludeBounds(plusBounds(b,50,50),0);
    }

    /**
     * The panel's page image follows the static option. With a stored pan region the same relative
     * view is shown on this panel; otherwise the panel's full bounds enlarged 1.3 times about
     * their centre are shown, over 1000 ms.
     */
    public void focusToStudentPanel(int sid){
        if(spary[sid]!=null){
            spary[sid].setPageImageVisible(pageimageoption);
            if(panregionbounds!=null){
                PBounds b=new PBounds(panregionbounds);
                Point2D p=spary[sid].getOffset();
                b.moveBy(p.getX(),p.getY());
                cam.animateViewToCenterBounds(b,true,1000);
            }else{
                cam.animateViewToCenterBounds(zoomBounds(spary[sid].getGlobalFullBounds(),1.3),true,1000);
            }
        }
    }

    public void setFlashMode(boolean b){
        isFlash=b;
    }

    /**
     * Toolkit.createImage loads in the background, so this polls the width up to 10 times at 200
     * ms (about 2 s) and returns the image even if it is still not loaded.
     */
    public Image  getImage(String path) {
        final  int max_retry = 10;
        final  int interval = 200;
        Image im=toolkit.createImage(path);
        for(int i=1;i<max_retry+1;i++){
            try {
                Thread.sleep(interval);
            }catch( Exception ee ) {
            }
            if(im.getWidth(this) > 0){
                return im;
            }
            System.out.println("retry "+i);
        }
        return im;
    }

    /**
     * Loads each configured image path that is non-empty and not yet loaded, so repeated calls
     * load nothing new.
     */
    public void load_AnimeImages(){
        if(SnailServer.sprop.anime_working.length() > 0 && animeimages[IMG_WORKING] == null){
            animeimages[IMG_WORKING] = new PImage(getImage(SnailServer.sprop.anime_working));
            System.out.println("IMG_WORKING");
        }
        if(SnailServer.sprop.anime_working_sometimes.length() > 0 && animeimages[IMG_WORKING_ST] == null){
            animeimages[IMG_WORKING_ST] = new PImage(getImage(SnailServer.sprop.anime_working_sometimes));
            System.out.println("IMG_WORKING_ST");
        }
        if(SnailServer.sprop.anime_wait.length() > 0 && animeimages[IMG_WAIT] == null){
            animeimages[IMG_WAIT] = new PImage(getImage(SnailServer.sprop.anime_wait));
            System.out.println("IMG_WORKING_WAIT");
        }
        if(SnailServer.sprop.anime_sleep.length() > 0 && animeimages[IMG_SLEEP] == null){
            animeimages[IMG_SLEEP] = new PImage(getImage(SnailServer.sprop.anime_sleep));
            System.out.println("IMG_WORKING_SLEEP");
        }
        if(SnailServer.sprop.anime_lsleep.length() > 0 && animeimages[IMG_LSLEEP] == null){
            animeimages[IMG_LSLEEP] = new PImage(getImage(SnailServer.sprop.anime_lsleep));
            System.out.println("IMG_WORKING_LSLEEP");
        }
    }

    /**
     * Removes any image now on the camera, then shows the chosen one at the left edge with its
     * bottom at the frame height.
     */
    public void show_AnimeImages(int img_id,float factor){
        if(current_anime != null){
            cam.removeChild(current_anime);
            current_anime=null;
        }
        if(img_id < IMG_NULL && animeimages[img_id] != null){
            current_anime=animeimages[img_id];
            if(current_anime.getHeight()>1.0){
                anime_height = getHeight()-current_anime.getHeight();
            }
            cam.addChild(current_anime);
            current_anime.setOffset(0.0,anime_height);
        }else{
            System.out.println("img null");
        }
    }

    public void setRecognizer(Recognizer r){
        recognizer=r;
    }

    /**
     * Reads column*row+1 serialized Vectors, one per seat in id order, gunzipping first when the
     * name ends in .ssg. On an IO or class error it prints a message and returns before any stroke
     * is added.
     */
    public void addSSLog(String fnam){
        templogv = new Vector[(SnailServer.sprop.column*SnailServer.sprop.row)+1];
        System.out.println("\u001b$BI.@W>pJs$rFI$_9~$s$G$$$^$9\u001b(B ("+fnam+")");
        FileInputStream fis=null;
        GZIPInputStream gis=null;
        ObjectInputStream ois=null;
        try {
            System.out.println(fnam);
            fis= new FileInputStream(fnam);
            if(fnam.endsWith(".ssg")){
                gis=new GZIPInputStream(fis);
                ois = new ObjectInputStream(gis);
                for(int j=0;j<templogv.length;j++){
                    templogv[j]=(Vector)ois.readObject();
                }
                ois.close();
                gis.close();
                fis.close();
            }else{
                ois = new ObjectInputStream(fis);
                for(int j=0;j<templogv.length;j++){
                    templogv[j]=(Vector)ois.readObject();
                }
                ois.close();
                fis.close();
            }
        } catch( IOException e ) {
            System.err.println( "IO Error" );
            return;
        }
        catch( ClassNotFoundException e ) {
            System.err.println( "ClassNotFound Error" );
            return;
        }

        JFrame frame = new JFrame("Adding stroke "+fnam);

        try{
            // afterAddSSLog is found by name and handed to ProgressBar in a separate window; any
            // exception while setting it up is ignored.
            Method afterMethod=this.getClass().getMethod("afterAddSSLog");
            ProgressBar pb= new ProgressBar(templogv,this,afterMethod,frame);
            pb.setOpaque(true);
            frame.setContentPane(pb);
            frame.setLocation(500,400);
            frame.pack();
            frame.setVisible(true);
            pb.actionPerformed(null);
        } catch(Exception e){
        }
    }

    /**
     * Needs templogv filled by addSSLog. Replays each seat's strokes with the current flash mode,
     * then drops the temporary log and beeps.
     */
    public void afterAddSSLog(){
        for(int i=0;i<templogv.length;i++){
            if(templogv[i]!=null){
                for(Enumeration e=templogv[i].elements();e.hasMoreElements();){
                    addStroke((ShortStroke)e.nextElement(),i);
                }
            }
        }
        templogv=null;
        System.out.println("log reconstructed.");
        Toolkit.getDefaultToolkit().beep();
    }
}
