/*
 * Lets the user either draw red ink on a StudentPanel or open a flow menu, both from one
 * press-drag-release. A drag that starts over a panel draws a squiggle into that panel's redink
 * node. A press held for 300 ms with fewer than five drag steps drops the squiggle and shows the
 * menu tree on the camera instead. startDrag records the target, the offsets and the start point,
 * and schedules a timer. drag feeds both the squiggle and the active menu state. endDrag sends,
 * discards or zooms, then resets the fields that all these steps share.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class FlowMenuEventHandler extends PDragSequenceEventHandler {
    protected static Cursor handcursor = new Cursor(Cursor.HAND_CURSOR);
    protected static Cursor defaultcursor = new Cursor(Cursor.DEFAULT_CURSOR);

    protected SnailViewer sview;
    protected PPath squiggle;
    protected int strokecount; //count redink squiggle length
    protected long stime;
    protected PNode target;
    protected StudentPanel sptarget;
    protected Point2D tp;// target point
    protected State fmenu;// current menu state
    protected State fmenu_orig;
    protected PCamera camera;
    protected Point2D basep;
    protected Point2D inkbasep;
    protected Point2D camerap; // press position relative to camera
    protected PBounds sptargetbb; // sptarget boundbox
    protected Timer daemon;
    /**
     * The task scheduled by the most recent press; each task compares itself with this field, so a
     * task left over from an earlier press does nothing.
     */
    private MyTimerTask mtt = null;
    /**
     * Set once any squiggle point leaves sptargetbb; such a stroke is removed on release instead
     * of being sent.
     */
    protected boolean outofbounds = false;
    protected StringBuffer sb;

    protected Point2D prep;// previous point

    /**
     * Holds double[2] {x, y} entries in ink coordinates, one per distinct point, and is cleared at
     * the end of every drag.
     */
    protected Vector redpenv; // red pen points


    public PNode getTarget() {
        return target;
    }

    public StudentPanel getSpTarget() {
        return sptarget;
    }

    /**
     * Valid only after a startDrag has set camerap.
     */
    public int getX() {
        return (int) camerap.getX();
    }

    public int getY() {
        return (int) camerap.getY();
    }

    /**
     * Switches the visible menu state: the old state leaves the camera, and the new one is painted
     * and added on top. Adding the old state first makes it a child of the camera whatever its
     * parent was, so the removal that follows always takes it off the camera.
     */
    public void changeState(State s) {

        if (fmenu != null) {
            camera.addChild(fmenu); // detach the current menu
            camera.removeChild(fmenu);
        }
        fmenu = s;
        fmenu.paint();
        camera.addChild(fmenu);
    }

    /**
     * Builds the menu tree once into fmenu_orig. The listeners read sptarget when they fire, so
     * each action acts on the panel under the latest press. Most actions skip a null sptarget, but
     * "set" passes it on as is, so a press outside any panel makes it call setPanRegion(null), the
     * same as "unset".
     */
    FlowMenuEventHandler(SnailViewer sview) {
        this.sview = sview;
        redpenv = new Vector();
        camera = sview.getCanvas().getCamera();

        /* root menu */
        StateAction sa = null;
        DefaultState ds = null;
        // Root of the menu tree. The second argument of addNextState places each submenu.
        fmenu_orig = new DefaultState(this, "");

        /* stroke menu add */
        fmenu_orig.addNextState(ds = new DefaultState(this, "item"), 2);
        // Kept so its items can be attached after the other submenus are built.
        State itemState = ds;
        /* time series menu */
        fmenu_orig.addNextState(ds = new DefaultState(this, "time"), 4);
        ds.addNextState(sa = new StateAction(this, "show all"), 6);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                sview.timeseriesview();
            }
        });
        ds.addNextState(sa = new StateAction(this, "show this"), 5);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    sptarget.personaltimeseriesview();
                }
            }
        });
        ds.addNextState(sa = new StateAction(this, "play"), 2);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    sptarget.personaltimeseriesplay();
                }
            }
        });
        ds.addNextState(sa = new StateAction(this, "stop"), 3);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    sptarget.personaltimeseriesstop();
                }
            }
        });
        /* pan menu */
        fmenu_orig.addNextState(ds = new DefaultState(this, "pan"), 5);
        ds.addNextState(new WalkScrollStateAction(this, "walk"), 6);
        ds.addNextState(new ScrollStateAction(this, "pan"), 5);
        ds.addNextState(sa = new StateAction(this, "set"), 4);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                sview.setPanRegion(sptarget);
            }
        });
        ds.addNextState(sa = new StateAction(this, "unset"), 3);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                sview.setPanRegion(null);
            }
        });
        /* zoom menu */
        fmenu_orig.addNextState(ds = new DefaultState(this, "zoom"), 6);
        ds.addNextState(sa = new StateAction(this, "home"), 5);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                sview.zoomHome();
            }
        });
        ds.addNextState(new JogState(this, "zoom"), 6);
        /* blink menu */
        fmenu_orig.addNextState(ds = new DefaultState(this, "blink"), 7);
        ds.addNextState(sa = new StateAction(this, "blink off"), 7);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                sview.setFlashMode(false);
            }
        });
        ds.addNextState(sa = new StateAction(this, "blink on"), 6);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                sview.setFlashMode(true);
            }
        });
        /* layout menu */
        fmenu_orig.addNextState(ds = new DefaultState(this, "layout"), 8);
        ds.addNextState(sa = new StateAction(this, "teacher"), 8);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                sview.layoutHome();
            }
        });
        ds.addNextState(sa = new StateAction(this, "student"), 7);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                sview.layoutStudentHome();
            }
        });
        /* img on/off with ink clear */
        StateAction redinkClear;
        itemState.addNextState(redinkClear = new StateAction(this, "redink clear"), 7);
        StateAction inkClear;
        itemState.addNextState(inkClear = new StateAction(this, "ink clear"), 6);
        StateAction zoomFull;
        itemState.addNextState(zoomFull = new StateAction(this, "zoomfull"), 2);
        StateAction zoomIn;
        itemState.addNextState(zoomIn = new StateAction(this, "zoomin"), 4);
        StateAction imageToggle;
        itemState.addNextState(imageToggle = new StateAction(this, "img on/off"), 9);
        zoomIn.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    sview.focusToStudentPanel(sptarget.id);
                }
            }
        });
        zoomFull.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    camera.animateViewToCenterBounds(sptarget.getGlobalFullBounds(), true, 500);
                }
            }
        });
        imageToggle.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    sptarget.setPageImageVisibleToggle();
                }
            }
        });
        inkClear.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    sptarget.ink.removeAllChildren();
                }
            }
        });
        redinkClear.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    sptarget.redink.removeAllChildren();
                }
            }
        });
        /* move menu */
        fmenu_orig.addNextState(ds = new DefaultState(this, "move"), 9);
        MoveStateAction msa = null;
        ds.addNextState(msa = new MoveStateAction(this, "move"), 9);
        ds.addNextState(new MoveInkStateAction(this, "inkmove"), 8);
        ds.addNextState(sa = new StateAction(this, "inkhome"), 4);
        sa.addPActionListener(new PActionListener() {
            public void actionPerformed(PInputEvent pie) {
                if (sptarget != null) {
                    // Puts both ink layers back at their origin, undoing any inkmove.
                    sptarget.ink.setOffset(0.0, 0.0);
                    sptarget.redink.setOffset(0.0, 0.0);
                }
            }
        });
    }

    /**
     * Records the picked node. For a StudentPanel it also records the panel's global bounds and
     * the ink origin, which is the ink offset plus the panel offset. Example: panel offset
     * (100,50) and ink offset (10,5) give inkbasep (110,55), so a press at (130,75) starts the
     * squiggle at (20,20) in ink space.
     */
    public void startDrag(PInputEvent e) {
        super.startDrag(e);
        target = e.getPickedNode();

        tp = target.getOffset();
        if (target instanceof StudentPanel) {
            sptarget = (StudentPanel) target;
            sptargetbb = sptarget.getGlobalFullBounds();
            inkbasep = sptarget.ink.getOffset();
            inkbasep.setLocation(inkbasep.getX() + tp.getX(), inkbasep.getY() + tp.getY());
        } else {
            sptarget = null;
        }
        // basep is a global position, while camerap is relative to the camera and is what
        // getX/getY and the timer task use.
        basep = e.getPosition();
        camerap = e.getPositionRelativeTo(camera);
        // A new Timer is made for every press and cancelled in endDrag. The task hands its work to
        // the event thread, so it never runs in the middle of a drag or release.
        daemon = new Timer();
        // The menu check runs 300 ms after the press; mtt is set here so the task can tell whether
        // it is still the current one.
        daemon.schedule(
                mtt = new MyTimerTask(this, (float) camerap.getX(), (float) camerap.getY(), this), 300);

        // A squiggle exists only for presses on a panel. Its start point also seeds redpenv, and
        // prep is set to the press point so a first drag event at the same spot is not stored
        // twice.
        if (sptarget != null) {
            squiggle = new PPath();
            squiggle.setStrokePaint(Color.red);
            squiggle.moveTo((float) (basep.getX() - inkbasep.getX()), (float) (basep.getY() - inkbasep.getY()));
            squiggle.setStroke(new BasicStroke(3.0f));
            squiggle.setTransparency(0.7f);
            sptarget.redink.addChild(squiggle);
            strokecount = 0;
            stime = new Date().getTime();
            addRedPenVector(basep.getX() - inkbasep.getX(), basep.getY() - inkbasep.getY());
            prep=basep;
        }
    }

    /**
     * squiggle is null off a panel and once the menu has opened, so ink stops as soon as the menu
     * shows; the active menu state gets every drag either way.
     */
    public void drag(PInputEvent e) {
        super.drag(e);
        if (squiggle != null) {
            updateSquiggle(e);
        }
        if (fmenu != null) {
            fmenu.drag(e);
        }
    }

    /**
     * The menu state gets the release first, while target and sptarget are still set. Cancelling
     * the timer does not stop a task that has already queued its Runnable, and that Runnable does
     * nothing because target is nulled below.
     */
    public void endDrag(PInputEvent e) {
        super.endDrag(e);
        if (fmenu != null) {
            fmenu.endDrag(e);
        }
        daemon.cancel();// cancel daemon
        daemon = null;

        if (squiggle != null) {
            updateSquiggle(e);
            // A stroke is kept only if it has at least five updates and never left the panel.
            // strokecount counts every drag event plus the update on release, so a press and
            // release with no drag gives 1, which is treated as a tap.
            if ((strokecount >= 5) && (!outofbounds)) {
                sptarget.send_redink(redpenv);
            } else {
                sptarget.redink.removeChild(squiggle);
            }
	    // A tap (fewer than five updates) zooms the camera to the panel's bounds scaled by 1.3
	    // over 500 ms, and sets page image visibility to SnailViewer.pageimageoption.
	    if(strokecount<5 && sptarget != null) {
		camera.animateViewToCenterBounds(
		    sview.zoomBounds(sptarget.getGlobalFullBounds(), 1.3)
		    , true, 500);
		sptarget.setPageImageVisible( SnailViewer.pageimageoption );
	    }
        }
        // Any press that began off a StudentPanel ends in zoomHome, even after a menu action has
        // run.
        if(sptarget == null) {
		    sview.zoomHome();
        }

        squiggle = null;
        target = null;
        // The menu is detached and fmenu is nulled, so the next press shows no menu until its own
        // timer fires.
        if (fmenu != null) {
            camera.addChild(fmenu);// detach the current menu
            camera.removeChild(fmenu);
        }
        fmenu = null;
        outofbounds = false;
	redpenv.clear();
        sview.setCursor(defaultcursor);
    }

    /**
     * Adds the point to the path in ink coordinates and counts every call, repeats included. The
     * bounds test compares the global position with global bounds. A point equal to the previous
     * one is not added to redpenv, so redpenv can hold fewer points than strokecount.
     */
    public void updateSquiggle(PInputEvent e) {
        Point2D c = e.getPosition();
        squiggle.lineTo((float) (c.getX() - inkbasep.getX()), (float) (c.getY() - inkbasep.getY()));
        strokecount++;
        if (!sptargetbb.contains(c)) {
            outofbounds = true;
        }
        if(!c.equals(prep)){
	    addRedPenVector(c.getX() - inkbasep.getX(),c.getY() - inkbasep.getY());
        }
        prep=c;
    }
    public void addRedPenVector(double x,double y){
	double lp[] = new double[2];
	lp[0]=x;
	lp[1]=y;
	redpenv.add(lp);
    }
        

    /**
     * Runs on the Timer thread and hands its work to the Swing event thread, where the handler's
     * fields are read and changed.
     */
    static class MyTimerTask extends TimerTask {

        float x, y;
        FlowMenuEventHandler fm;
        private final FlowMenuEventHandler handler;

        public MyTimerTask(FlowMenuEventHandler handler, float x, float y, FlowMenuEventHandler fm) {
            this.handler = handler;
            this.x = x;
            this.y = y;
            this.fm = fm;
        }

        public void run() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // a press held without much stroke opens the flow menu; not once it is released or
                    // a newer press has taken over
                    if ((handler.target != null) && (handler.strokecount < 5) && (handler.mtt == MyTimerTask.this)) {

                        // Removes the partial squiggle so a press that opens the menu leaves no
                        // ink; nulling it stops drag and endDrag from extending or sending it.
                        if (handler.squiggle != null) {
                            handler.sptarget.redink.removeChild(handler.squiggle);
                            handler.squiggle = null;
                        }

                        // Every opening starts at the root state, repainted, and is added to the
                        // camera in front of its other children.
                        handler.fmenu = handler.fmenu_orig;
                        handler.fmenu.paint();
                        if (handler.fmenu != null) {
                            handler.camera.addChild(handler.fmenu);// bring fmenu in front
                        }
                        handler.sview.setCursor(handcursor);
                    }
                }
            });
        }
    }
}
