/*
 * Piccolo node showing one student's page. It has a pale tinted background and, in child order, a
 * cover used for flashing, an ink layer of received strokes, a red-ink layer and the id label.
 * Strokes arrive through addStroke and are logged by addShortStroke for replay by a timer or a
 * TimeSeriesController. The page image, pen stroke and ink colour are static and shared by all
 * panels. send_redink encodes a fitted curve and sends it to the connection registered under this
 * panel's id in SnailServer.idtable.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.activities.PActivity;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PNodeFilter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.RectangularShape;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class StudentPanel extends PPath {
    SnailViewer parentsv;
    /**
     * A single image shared by every panel, replaced by setPageImage.
     */
    public static PImage pageimage = new PImage("samplepage.jpg");
	public static BasicStroke penStroke =
			new BasicStroke(SnailServer.sprop.inkwidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 90f);
    public static Color inkcolor = new Color(0, 0, 90);
    Color color;
    PPath cover, ink, redink;
    /**
     * Time before which no new blink starts, so strokes that arrive close together do not stack
     * flashes.
     */
    long blinkendtime;
    /**
     * Home position stored by setOffset and used by layoutHome.
     */
    int offsetx, offsety;
    int id;
    boolean imagevisible;

    /**
     * ShortStrokes in the order they arrived, kept for replay.
     */
    Vector personaltimeserieslog;
    /**
     * Non-null only while a personal playback is scheduled.
     */
    Timer personalplaytimer = null;

    public void removeStrokeAll() {
        ink.removeAllChildren();
    }

    public static void setPageImage(Page page) {
        Image img = Toolkit.getDefaultToolkit().createImage(page.image);
        pageimage = new PImage(img);
        pageimage.transformBy(page.at);
    }

    StudentPanel(RectangularShape es, Random r, int id, PInputEventListener handler, SnailViewer sv) {
        super(es);
        this.parentsv = sv;
        personaltimeserieslog = new Vector();
        // Each channel is 1 minus a random value up to 0.2, so it lies between 0.8 and 1.0; a draw
        // of 0.5 gives 0.9, a light tint.
        color =
                new Color(1.0f - r.nextFloat() / 5.0f, 1.0f - r.nextFloat() / 5.0f, 1.0f - r.nextFloat() / 5.0f);
        setPaint(color);
        setStroke(new BasicStroke(1.0f));
        scale(1.0);
        cover = new PPath(es);
        cover.setPaint(Color.white);
        // Starts fully transparent; addStroke briefly raises it to flash the panel.
        cover.setTransparency(0.0f);
        addChild(cover);
        ink = PPath.createRectangle(0, 0, 0, 0);
        ink.setPaint(null);
        ink.setStrokePaint(null);
        ink.offset(0d, 0d);
        ink.scale(1);
        addChild(ink);
        redink = PPath.createRectangle(0, 0, 0, 0);
        redink.setPaint(null);
        redink.setStrokePaint(null);
        redink.offset(0d, 0d);
        redink.scale(1);
        addChild(redink);
        PText text = new PText(String.valueOf(id));
        text.scale(2);
        text.offset(10, 10);
        addChild(text);
        this.id = id;
        imagevisible = false;
        // Children are not pickable, so picking over the ink or the label returns the panel
        // itself.
        setChildrenPickable(false);
    }

    /**
     * Records the home position only; the node does not move until layoutHome.
     */
    public void setOffset(int x, int y) {
        offsetx = x;
        offsety = y;
    }

    public void layoutHome() {
        // Animates back home at scale 1 and rotation 0 over 3 s, and only when the panel is more
        // than one unit away.
        if (getOffset().distance(offsetx, offsety) > 1) {
            animateToPositionScaleRotation(offsetx, offsety, 1.0, 0.0,
                                           3000).setStartTime(System.currentTimeMillis());
        }
    }

    public void setPageImageVisibleToggle() {
        if (imagevisible) {
            setPageImageVisible(false);
        }
        else {
            setPageImageVisible(true);
        }
    }

    public void setPageImageVisible(boolean b) {
        SnailViewer.setPageImageOption( b );
        if (b) {
            try {
                // Removes any page image already on this panel before adding the shared one,
                // catching the concurrent-modification error that removal during iteration can
                // raise.
                for (Iterator it = getChildrenIterator(); it.hasNext(); ) {
                    Object node = it.next();
                    if (node instanceof PImage) {
                        removeChild((PNode) node);
                    }
                }
            } catch (ConcurrentModificationException ce) {
                System.out.println(ce.toString());
            }
            pageimage.setTransparency(0f);
            // Index 1 puts the image above the cover but below the ink, red ink and label, so
            // strokes stay visible over it.
            addChild(1, pageimage);
            long time = System.currentTimeMillis();
            pageimage.animateToTransparency(0.8f, 500).setStartTime(time);
        }
        else {
            // Hiding only fades the image out; it stays a child.
            long time = System.currentTimeMillis();
            pageimage.animateToTransparency(0.0f, 500).setStartTime(time);
        }
        imagevisible = b;
    }

    public void addShortStroke(ShortStroke ss) {
        personaltimeserieslog.add(ss);
    }

    public void addStroke(PPath stroke, boolean b) {
        // Each stroke gets the configured scale, the shared pen and the ink colour before it joins
        // the ink layer.
        stroke.scale(SnailServer.sprop.inkscale);
        stroke.setStroke(penStroke);
        stroke.setStrokePaint(inkcolor);
        ink.addChild(stroke);
        if (b) {
            PActivity blink;
            PActivity diminish;
            long time = System.currentTimeMillis();
            // A blink lasts 1000 ms: 500 ms to fade the cover up to 0.9, then 500 ms back to 0. A
            // stroke arriving 400 ms after the one that started a blink adds no second blink.
            if (time > blinkendtime) {
                blink = cover.animateToTransparency(0.9f, 500);
                diminish = cover.animateToTransparency(0f, 500);
                blinkendtime = time + 1000;
                blink.setStartTime(time);
                diminish.startAfter(blink);
            }
        }
    }

    public void personaltimeseriesview() {
        if (personaltimeserieslog.size() > 0) {
            TimeSeriesController timeseriescontroller = new TimeSeriesController(personaltimeserieslog,
                    parentsv.spary, new MyPCanvas());
            timeseriescontroller.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
        else {
            JOptionPane.showMessageDialog(null, "Size of personal time series data is zero", "notice",
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void personaltimeseriesplay() {
        parentsv.load_AnimeImages();
        // Only one playback timer exists at a time; a call while one exists only reloads the
        // animation images.
        if (personalplaytimer == null) {
            personalplaytimer = new Timer();
            PersonalPlayTimerTask personalplaytimertask = new PersonalPlayTimerTask(personaltimeserieslog, parentsv,
                    this);
            personalplaytimer.schedule(personalplaytimertask, 0);
        }
    }

    public void personaltimeseriesstop() {
        if (personalplaytimer != null) {
            personalplaytimer.cancel();
            personalplaytimer = null;
            // After stopping, every logged stroke is set fully opaque again.
            Iterator tit = personaltimeserieslog.iterator();
            while (tit.hasNext()) {
                ShortStroke obj = (ShortStroke) tit.next();
                obj.stroke.setTransparency(1.0f);
            }
        }
    }

    public void send_redink(Vector v) {
        FitCurves fitcurve = new FitCurves();
        StringBuffer result = new StringBuffer();
        double points[][];
        // Coordinates are multiplied by 10000, truncated and written in base 36; for example 0.5
        // becomes 5000, written 3uw.
        int scale = 10000;
        try {
            points = fitcurve.getPoints(v, 4.0d);
            result.append(Integer.toString((int) (scale * points[0][0]), 36) + " " +
                    Integer.toString((int) (scale * points[0][1]), 36) + " ");
            // The first point is written before the loop. The loop skips indices divisible by 4,
            // so index 0 is not repeated and points 4, 8 and so on are left out.
            for (int i = 0; i < points.length; i++) {
                if (i % 4 != 0) {
                    result.append(Integer.toString((int) (scale * points[i][0]), 36) + " " +
                            Integer.toString((int) (scale * points[i][1]), 36) + " ");
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {}
        // Sent only when a connection is registered under this id. If getPoints yields no points,
        // result stays empty and the message is just "red " plus a terminating null character.
        if (SnailServer.idtable != null && SnailServer.idtable[id] != null) {
            SnailServer.idtable[id].send_mes("red " + result.toString() + "\0");
        }
    }

    /**
     * Returns the ink-layer nodes that the filter accepts.
     */
    public Collection getBoundsCollection(PNodeFilter filter) {
        return ink.getAllNodes(filter, null);
    }

    public void enumInkBounds() {
        Collection collection = ink.getAllNodes();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            PNode node = (PNode) iterator.next();
            // Prints bounds only for MyPPath nodes.
            if (node instanceof MyPPath) {
                System.out.println(node.getBoundsReference().toString());
            }
        }
    }

    public int countStrokes() {
        // Counts every node that getAllNodes returns from the ink layer, nested ones included.
        return ink.getAllNodes().size();
    }
}
