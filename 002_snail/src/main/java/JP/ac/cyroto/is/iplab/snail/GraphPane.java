/*
 * A Piccolo canvas for one recognition rule's graph, with a layout/color/id menu and a blue
 * tooltip fixed to the camera. Data nodes live under dataroot. dataupdated clears it and calls
 * datarender, which draws nothing here. color and id toggle flags and apply them to each
 * GraphPPath under dataroot. valcolorchanged refreshes the ValPPath nodes in valpathvec and, when
 * the graph uses value colors, recolors the graph paths.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

class GraphPane extends MyPCanvas_noPointerZoom {
    PPath toproot;
    PPath dataroot;
    RecogRule rrule;
    TableDataModel tdm;
    PCamera cam;
    PLayer layer;
    GraphViewer parent;
    boolean useSPcolor = false;
    boolean isIDvisible = false;
    //for color update
    Vector valpathvec;

    public GraphPane(TableDataModel tdm, RecogRule rrule, GraphViewer parent) {
        super();
        this.tdm = tdm;
        this.rrule = rrule;
        this.parent = parent;
        toproot = PPath.createRectangle(40, 0, 10, 450);
        toproot.setStroke(null);
        dataroot = PPath.createRectangle(40, 0, 10, 10);
        dataroot.setStroke(null);

        cam = getCamera();
        layer = getLayer();

        //valcolorchanged table cell color update for graph
        valpathvec = new Vector();

        //PMenuRoot as root
        PMenuRoot root = new PMenuRoot();

        //PMenu for graph layout
        PMenu layoutMenu = new PMenu("layout", false);
        root.addChild(layoutMenu);
        layoutMenu.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                layoutg();
            }
        });

        //PMenu for graph color set
        PMenu colorMenu = new PMenu("color", false);
        colorMenu.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                color();
            }
        });

        //PMenu for graph ID visible
        PMenu idMenu = new PMenu("id", false);
        idMenu.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                id();
            }
        });

        root.addChild(colorMenu);
        root.addChild(idMenu);

        // The menu hangs on the camera rather than the layer, so it stays fixed while the view
        // pans and zooms.
        cam.addChild(root);

        //tool tip
        final PText text = new PText();
        // The tooltip must not be pickable, or picking under the pointer would find the text
        // itself instead of the node beneath.
        text.setPickable(false);
        text.scale(2.0);
        text.setTextPaint(Color.blue);
        cam.addChild(text);

        PBasicInputEventHandler handler = new PBasicInputEventHandler() {
            public void mouseMoved(PInputEvent event) {
                updateToolTip(event);
            }

            public void mouseDragged(PInputEvent event) {
                updateToolTip(event);
            }

            public void updateToolTip(PInputEvent event) {
                // The text is the picked node's "tooltip" client property; a node without one
                // gives null.
                String s = (String) (event.getInputManager().getMouseOver().getPickedNode().getClientProperty("tooltip"));
                Point2D nodePos = event.getCanvasPosition();
                // The canvas position is converted to camera-local coordinates, so the label sits
                // 18 left of and 38 above the pointer in any view.
                event.getPath().canvasToLocal(nodePos, cam);
                text.setText(s);
                text.setOffset(nodePos.getX() - 18, nodePos.getY() - 38);
            }
        };
        cam.addInputEventListener(handler);
    }

    public void layoutg() {
        // Fits the union of the layer's children into view over 100 ms.
        cam.animateViewToCenterBounds(layer.getUnionOfChildrenBounds(null), true, 100);
    }

    public void color(){
	color(!useSPcolor);
    }

    public void color(boolean b) {
        useSPcolor = b;
        // getAllNodes walks dataroot and all its descendants; only GraphPPath nodes are recolored.
        Iterator itr = dataroot.getAllNodes().iterator();
        while (itr.hasNext()) {
            PNode pn = (PNode) itr.next();
            if (pn instanceof GraphPPath) {
                ((GraphPPath) pn).setColor(useSPcolor);
            }
        }
    }

    public void id(){
	id(!isIDvisible);
    }
    
    public void id(boolean b) {
	isIDvisible = b;
        Iterator itr = dataroot.getAllNodes().iterator();
        while (itr.hasNext()) {
            PNode pn = (PNode) itr.next();
            if (pn instanceof GraphPPath) {
                ((GraphPPath) pn).setIDVisible(isIDvisible);
            }
        }
    }

    // rendering is left to subclasses
    public void render(PPath r) {
    }

    public void datarender(PPath r) {
    }

    public void datarender_i(PPath r) {
    }

    public void valcolorchanged() {
        for (Object o : valpathvec) {
            ValPPath vpp = (ValPPath) o;
            vpp.updatePaintColor();
        }
        // In panel-color mode the value table plays no part, so only value-colored paths need new
        // paint.
        if (!useSPcolor) {
            Iterator itr = dataroot.getAllNodes().iterator();
            while (itr.hasNext()) {
                PNode pn = (PNode) itr.next();
                if (pn instanceof GraphPPath) {
                    ((GraphPPath) pn).setColor(useSPcolor);
                }
            }
        }
    }

    public void setTableDataModel(TableDataModel tdm) {
	this.tdm = tdm;
    }

    /**
     * Children are removed first so a re-render never stacks onto the old drawing.
     */
    public void dataupdated() {
        dataroot.removeAllChildren();
        datarender(dataroot);
    }
}
