/*
 * Draws a log of ShortStroke entries as a timeline in a Piccolo window and lets the user drag a
 * rectangle to pick out strokes. The timeline is either one small square per stroke or a histogram
 * of stacked bars, one bar per time span. initialize wires the mouse handlers and takes the time
 * range from the first and last log entries. It then builds a menu whose items clear toproot and
 * redraw it, and draws the default histogram. While the user drags, TimeSeriesEventHandler calls
 * addRegionRect on press and updateRegionRect after each move; these track the last two region
 * bounds and set stroke transparency from them. initialize must run before any view method, since
 * those use begintime, layer and cam.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;
import edu.umd.cs.piccolo.event.PPanEventHandler;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PNodeFilter;
import edu.umd.cs.piccolox.PFrame;
import edu.umd.cs.piccolox.event.PSelectionEventHandler;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public class TimeSeriesController extends PFrame
{
    static Rectangle2D.Float sprect = new Rectangle2D.Float(0,0,600,848);
    static Rectangle2D.Float sprect2 = new Rectangle2D.Float(0,0,600,400);
    
    static PInputEventFilter b1mask = new PInputEventFilter(InputEvent.BUTTON1_MASK);
    static PInputEventFilter b2mask = new PInputEventFilter(InputEvent.BUTTON2_MASK);
    static PInputEventFilter b3mask = new PInputEventFilter(InputEvent.BUTTON3_MASK);
    static PInputEventFilter disablemask = new PInputEventFilter(0);
    PLayer layer;
    PCamera cam;
    
    PPanEventHandler panEventHandler;
    PBasicInputEventHandler timeseriesEventHandler;
    PSelectionEventHandler selectionEventHandler;
    
    int WSIZEX=800;
    int WSIZEY=300;
    
    /**
     * Entries are read as ShortStroke; begintime and endtime come from the first and last entries,
     * so the range is only right if the log is stored in time order.
     */
    Vector serieslog;
    long begintime;
    long endtime;
    long duringtime;
    /**
     * Default histogram span in milliseconds (3 s), used by histView(PPath).
     */
    long bundlespan=3*1000;
    /**
     * Milliseconds per plot step in the simple view; genPlot divides elapsed time by this and
     * multiplies by 3.
     */
    long plotunit=1000;
    /**
     * Indexed by ShortStroke.id to pick each stroke's colour.
     */
    StudentPanel p_spary[];
    
    PMenuRoot mroot;
    /**
     * Parent of every plotted node; menu actions empty it and redraw, so it must stay on the
     * layer.
     */
    PPath toproot;
    
    public TimeSeriesController(){
        setSize(WSIZEX,WSIZEY);
        validate();
    }
    public TimeSeriesController(PCanvas canvas){
        super("TimeSeriesController", false, canvas);
    }
    
    PPath region=null;

    public TimeSeriesController(Vector serieslog, StudentPanel p_spary[], PCanvas canvas){
        super("TimeSeriesController", false, canvas);
        setTitle("TimeSeriesController");
        this.serieslog=serieslog;
        this.p_spary=p_spary;
        setSize(WSIZEX,WSIZEY);
        validate();
    }
    public void initialize(){
        super.initialize();
        layer      = getCanvas().getLayer();
        cam        = getCanvas().getCamera();
        
        // The left button draws the selection rectangle.
        timeseriesEventHandler=new TimeSeriesEventHandler(this);
        timeseriesEventHandler.setEventFilter(b1mask);
        getCanvas().addInputEventListener(timeseriesEventHandler);
        
        panEventHandler=new PPanEventHandler();
        panEventHandler.setEventFilter(disablemask);
        // The canvas's own pan handler moves to the middle button.
        getCanvas().getPanEventHandler().setEventFilter(b2mask);
        
        // The right button drives selection, which also takes keyboard focus.
        selectionEventHandler=new PMySelectionEventHandler(layer, layer, this);
        selectionEventHandler.setEventFilter(b3mask);
        getCanvas().addInputEventListener(selectionEventHandler);
        getCanvas().getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);
        
        // Zooming now needs the left button with Shift held.
        getCanvas().getZoomEventHandler().getEventFilter().setAndMask(InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK);
        
        System.out.println(serieslog.size());
        
        DateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // An empty log makes firstElement throw NoSuchElementException, so initialize needs at
        // least one entry.
        begintime = getSSTime(serieslog.firstElement());
        endtime = getSSTime(serieslog.lastElement());
        System.out.println("begin: "+begintime+" "+
            format.format(new Date(begintime)));
        System.out.println("end:   "+endtime+" "+
            format.format(new Date(endtime)));
        duringtime=endtime-begintime;
        
        toproot = PPath.createRectangle(0, 0, 10, 10);
        toproot.setPaint(Color.white);
        toproot.setStroke(null);
        toproot.scale(1.0);
        
        
        
        // Seven menu items: "simple" redraws the dot view, and "hist N" redraws the histogram with
        // N-second spans (N*1000 ms).
        mroot = new PMenuRoot();
        PMenu mdefault= new PMenu("simple",false);
        PMenu m1= new PMenu("hist 1",false);
        PMenu m2= new PMenu("hist 2",false);
        PMenu m3= new PMenu("hist 3",false);
        PMenu m5= new PMenu("hist 5",false);
        PMenu m7= new PMenu("hist 7",false);
        PMenu m10= new PMenu("hist 10",false);
        mroot.addChild(mdefault);
        mroot.addChild(m1);
        mroot.addChild(m2);
        mroot.addChild(m3);
        mroot.addChild(m5);
        mroot.addChild(m7);
        mroot.addChild(m10);
        mdefault.addPActionListener(new PActionListener(){
            public void actionPerformed(PInputEvent event) {
                toproot.removeAllChildren();
                simpleView(toproot);
                cam.animateViewToCenterBounds(toproot.getUnionOfChildrenBounds(null), true, 100);
            }
        });
        // Each item gets its own listener that holds its span, so one class serves all six
        // histogram choices.
        class HistActionListener implements PActionListener{
            int bundletime;
            public HistActionListener(int bundletime){
                this.bundletime=bundletime;
            }
            public void actionPerformed(PInputEvent event)
            {
                toproot.removeAllChildren();
                histView(toproot,bundletime);
                cam.animateViewToCenterBounds(toproot.getUnionOfChildrenBounds(null), true, 100);
            }
        }
        m1.addPActionListener(new HistActionListener(1000));
        m2.addPActionListener(new HistActionListener(2000));
        m3.addPActionListener(new HistActionListener(3000));
        m5.addPActionListener(new HistActionListener(5000));
        m7.addPActionListener(new HistActionListener(7000));
        m10.addPActionListener(new HistActionListener(10000));
        
        // Nodes added to the camera are drawn in view coordinates, so the menu stays fixed while
        // the layer is panned or zoomed.
        cam.addChild(mroot);
        histView(toproot);
        layer.addChild(toproot);
        // A duration of 0 jumps straight to the drawn content instead of animating.
        cam.animateViewToCenterBounds(toproot.getUnionOfChildrenBounds(null), true, 0);
    }//end of initialize
    
    /**
     * One square per log entry from genPlot, with x from time and y from student id.
     */
    public void simpleView(PPath toproot){
        for(Object obj: serieslog){
            toproot.addChild(genPlot(obj));
        }
        clearBoundingBox();
    }
    
    public void histView(PPath toproot){
        histView(toproot,bundlespan);
    }
    
    /**
     * Stacks each stroke as a rectangle on the bar of its time span. A stroke's height is (width +
     * height of its bounds) / 24 in integer division, so strokes with width plus height under 24
     * get height 0. Example: a stroke of bounds 30x18 gives h=2. On an empty bar, barheight
     * becomes 2, the rectangle spans y 98..100 above baseline b0y=100 (300/3), and barheight then
     * becomes 3. A following stroke with h=1 sits at y 96.
     */
    public void histView(PPath toproot, long spantime){
        int b0y=WSIZEY/3;//origin y of histogram
        int bw=2;//bar width is 2.
        int bsep=3;//horizontal step from one bar to the next
        int barx=0;//x of the current bar
        int barheight=0;
        int ss_after_in=0;
        // End of the first span. Example: with spantime 3000, strokes before begintime+3000 go to
        // the bar at x=0.
        long barend=begintime+spantime;
        
        
        Object s_array[]= serieslog.toArray();
        
        // Sorts a copy, so serieslog keeps its own order; the bar walk needs ascending time to
        // move only forward.
        Arrays.sort(s_array, new Comparator(){
            public int compare(Object o1,Object o2){
                ShortStroke ss1 = (ShortStroke)o1;
                ShortStroke ss2 = (ShortStroke)o2;
                return (int)(ss1.time-ss2.time);
            }
            public boolean equals(Object o){
                return false;
            }
        });
        
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat format2=new SimpleDateFormat("HH:mm:ss");
        PText pbt = new PText(format.format(new Date(begintime)));
        PText pet = new PText(format2.format(new Date(endtime)));
        pbt.setTextPaint(Color.blue);
        pet.setTextPaint(Color.red);
        // Second and minute of begintime in the default time zone; the grid below uses them to
        // place and label minute lines.
        int sec=Integer.parseInt(new SimpleDateFormat("ss").format(new Date(begintime)));
        int minute=Integer.parseInt(new SimpleDateFormat("mm").format(new Date(begintime)));
        for(int i=0;i<s_array.length;i++){
            ShortStroke s=(ShortStroke)(s_array[i]);
            
            // Puts the stroke's own transparency back to opaque in case a region update had faded
            // it.
            s.stroke.setTransparency(1.0f);
            int h=((int)(s.stroke.getBoundsReference().getWidth()+s.stroke.getBoundsReference().getHeight()))/24;
            PPath pp;
            if(s.time <barend){//in-bar
                pp = new SSPPath(s);
                barheight+=h;
                pp.setPathToRectangle(barx, b0y-barheight, bw, h);
                ss_after_in++;
                barheight++;
            }else{//create new bar
                // Every whole span skipped, even one with no strokes, still moves x forward by
                // bsep, so gaps in time show as gaps between bars. A time exactly equal to the
                // threshold starts the next bar.
                while(s.time >= barend){
                    barend+=spantime;
                    barx+=bsep;
                }
                // A new bar starts empty at the x reached by the loop above.
                ss_after_in=0;
                barheight=0;
                pp = new SSPPath(s);
                barheight+=h;
                pp.setPathToRectangle(barx, b0y-barheight, bw, h);
                ss_after_in++;
                barheight++;
            }
            // The bar piece takes a darker shade of the colour of the student panel matching the
            // stroke's id.
            pp.setPaint(p_spary[s.id].color.darker());
            pp.setTransparency(1.0f);
            pp.setStroke(null);
            toproot.addChild(pp);
        }
        
        // The begin label sits left of the origin and the end label under the last bar, both below
        // the baseline.
        pbt.setOffset(-30, 100);
        pet.setOffset(barx, 100);
        toproot.addChild(pet);
        toproot.addChild(pbt);
        
        int time=60*1000;//one minute in ms
        float[] xary=new float[2];xary[0]=0.0f;xary[1]=0.0f;
        float[] yary=new float[2];yary[0]=0.0f;yary[1]=100.0f; //->straight line
        // Each spantime of elapsed time takes 3 units of x (bsep), so one minute is
        // 3*60000/spantime units. Example: spantime 3000 gives 60 units per minute.
        double barwidth2=3.0*time/spantime;//width of one minute on the axis
        //start at the minute boundary before begintime, one grid line per minute
        for(double xoff=-3000.0*sec/spantime;
        xoff<barx+50;
        xoff += barwidth2){
            // Each minute gets a faint vertical line from y 0 to 100 and its minute number 10
            // units above; minute wraps from 59 to 0. Example: begin at hh:34:20 with spantime
            // 3000 puts the first line at x=-20 labelled 34 and the next at x=40 labelled 35.
            // Lines continue until 50 units past the last bar.
            PPath timgb=PPath.createPolyline(xary, yary);
            timgb.setStrokePaint(Color.cyan);
            timgb.setTransparency(0.2f);
            timgb.setOffset(xoff, 0);
            toproot.addChild(timgb);
            PText ptext=new PText(String.valueOf(minute));
            ptext.setTextPaint(Color.blue);
            ptext.setTransparency(0.3f);
            ptext.setOffset(xoff, -10);
            toproot.addChild(ptext);
            minute++;
            minute%=60;
        }
        
        // Redrawing drops any selection rectangle left on the layer.
        clearBoundingBox();
    }
    
    /**
     * Scales bounds about their centre. Example: (0,0,100,50) with scale 2 gives
     * (-50,-25,200,100).
     */
    public PBounds zoomBounds(PBounds b, double scale) {
        double x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight();
        double newWidth = w * scale;
        double newHeight = h * scale;
        
        return new PBounds(x - (newWidth - w) / 2, y - (newHeight - h) / 2,
        newWidth, newHeight);
    }
    
    /**
     * Returns 0 for anything that is not a ShortStroke.
     */
    public long getSSTime(Object obj){
        if(obj instanceof ShortStroke){
            ShortStroke ss = (ShortStroke)obj;
            return ss.time;
        }
        return 0l;
    }
    public PPath genPlot(Object obj){
        if(obj instanceof ShortStroke){
            ShortStroke ss = (ShortStroke)obj;
            ss.stroke.setTransparency(1.0f);
            // The division is on longs, so partial units are dropped. Example: 2500 ms after begin
            // with plotunit 1000 gives x=2 and a square at x=6.
            float x=(ss.time-begintime)/plotunit;
            PPath pp = new SSPPath(ss);
            // Each student id gets its own row, 3 units apart.
            pp.setPathToRectangle(x*3, ss.id*3, 2, 2);
            pp.setPaint(p_spary[ss.id].color.darker());
            pp.setTransparency(1.0f);
            pp.setStroke(null);
            return pp;
        }
        return null;
    }
    /**
     * Removes each PPath on the layer whose stroke paint is blue, which is how the drag handler
     * draws region rectangles.
     */
    public void clearBoundingBox(){
        Collection c = layer.getAllNodes();
        for(Object obj:c){
            if(obj instanceof PPath){
                PPath pp=(PPath)obj;
                if(pp.getStrokePaint().equals(Color.blue)){
                    layer.removeChild(pp);
                }
            }
        }
    }
    
    /**
     * Keeps one region on the layer: the previous one is removed before the new one is added.
     * setBounds shifts the old bounds into prebounds.
     */
    public void addRegionRect(PPath rect){
        if(region!=null){
            if(region.isDescendentOf(layer)) layer.removeChild(region);
        }
        region=rect;
        setBounds(region.getGlobalFullBounds());
        layer.addChild(region);
    }
    
    /**
     * accept has a side effect: when rate is 0 or more, it sets that transparency on every SSPPath
     * it visits, wherever the node is. It returns true only for SSPPaths lying wholly inside
     * bounds, other than the region itself. A negative rate means collect only.
     */
    class SSPPathNodeFilter implements PNodeFilter{
        float rate;
        PBounds bounds;
        public SSPPathNodeFilter(PBounds bounds, float rate){
            this.bounds=bounds;
            this.rate=rate;
        }
        public boolean accept(PNode node) {
            if(node instanceof SSPPath){
                SSPPath sspp=(SSPPath)node;
                if(rate>=0) sspp.setTransparencyOfSS(rate);
                if(bounds.contains(node.getBoundsReference()) && region!=sspp) return true;
                     
            }
            return false;
        }
        /**
         * Descending into every node lets the filter reach strokes under toproot.
         */
        public boolean acceptChildrenOf(PNode node) {
            return true;
        }
    }
    
    /**
     * The two most recent region bounds in global coordinates; setBounds shifts them along.
     */
    PBounds bounds=null;
    PBounds prebounds=null;
    
    public void setBounds(PBounds bounds){
        prebounds=this.bounds;
        this.bounds=bounds;
    }
    /**
     * In every branch, the shading pass sets 0.1 on all SSPPaths on the layer whatever bounds it
     * gets. The second pass then sets strokes lying wholly inside the current bounds back to 1, so
     * the branches end in the same state.
     */
    public void updateRegionRect(){
        if(region!=null){
            setBounds(region.getGlobalFullBounds());
            if(prebounds!=null){
                if(prebounds.contains(bounds)) {//pre>cur
                    //pre
                    System.out.println("pre > cur");
                    SSPPathNodeFilter shading_f=new SSPPathNodeFilter(prebounds,0.1f);
                    layer.getAllNodes(shading_f,null);
                    //cur
                    SSPPathNodeFilter shaderem_f=new SSPPathNodeFilter(bounds,-1f);
                    Collection c2=layer.getAllNodes(shaderem_f,null);
                    for(Object obj:c2){
                        SSPPath sspp=(SSPPath)obj;
                        sspp.setTransparencyOfSS(1f);
                    }
                }else if(bounds.contains(prebounds)) {//pre<cur
                    //cur
                    System.out.println("pre < cur");
                    SSPPathNodeFilter shading_f=new SSPPathNodeFilter(bounds,0.1f);
                    layer.getAllNodes(shading_f,null);
                    //cur
                    SSPPathNodeFilter shaderem_f=new SSPPathNodeFilter(bounds,-1f);
                    Collection c2=layer.getAllNodes(shaderem_f,null);
                    for(Object obj:c2){
                        SSPPath sspp=(SSPPath)obj;
                        sspp.setTransparencyOfSS(1f);
                    }
                }else{// pre#cur
                    System.out.println("pre ? cur");
                    //pre+cur
                    PBounds cpbounds = new PBounds(bounds.createUnion(prebounds));
                    SSPPathNodeFilter shading_f=new SSPPathNodeFilter(cpbounds,0.1f);
                    layer.getAllNodes(shading_f,null);
                    //cur
                    SSPPathNodeFilter shaderem_f=new SSPPathNodeFilter(bounds,-1f);
                    Collection c2=layer.getAllNodes(shaderem_f,null);
                    for(Object obj:c2){
                        SSPPath sspp=(SSPPath)obj;
                        sspp.setTransparencyOfSS(1f);
                    }
                }
            }else{
                //cur
                System.out.println("region null");
                // This runs on the first update after a region is added, when prebounds is still
                // null. One pass both fades every stroke and collects those inside the bounds,
                // which are then made opaque again.
                SSPPathNodeFilter shading_f=new SSPPathNodeFilter(bounds,0.1f);
                Collection c2=layer.getAllNodes(shading_f,null);
                for(Object obj:c2){
                    SSPPath sspp=(SSPPath)obj;
                    sspp.setTransparencyOfSS(1f);
                }
            }
        }
    }
    
    
}
