/*
 * Lets a user draw strokes with the mouse and sends each one to a server over TCP. initialize
 * swaps panning for a drag handler and then calls connect, which logs in with the session id and
 * reads one reply line. While dragging, a red preview follows the mouse, and points are collected
 * both as base-36 text and as doubles. When the drag ends, the text is sent as one line and the
 * preview is replaced by a Bezier curve fitted from the collected points.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolox.PFrame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * sample client for SnailServer 
 */

public class SnailSampleClient extends PFrame {
  public static final int SNAIL_PORT=10007;
  public static final int SNAIL_UDP_PORT=1500;

  PLayer layer;
  Socket socket=null;
  PrintWriter out;
  BufferedReader in;

  String svip;
  String sid;
  void connect(){
    try {
      String s;
      // svip and sid must already be set, since the socket and the login line use them.
      socket = new Socket(svip,SNAIL_PORT);
      System.out.println("接続しました"+socket.getRemoteSocketAddress());
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      // Autoflush is on, so each println reaches the server at once.
      out = new PrintWriter(socket.getOutputStream(), true);
      out.println("login "+sid);

      // Only the first reply line is read: a reply starting with "occupied" ends the process, and
      // any other reply just ends the loop.
      while ((s = in.readLine()) != null) {
	System.out.println(s);
	if(s.startsWith("occupied")){
	  System.exit(0); //二重使用を許すときは考え直す
	}
	break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public SnailSampleClient(){
    super();

  }

  public SnailSampleClient(PCanvas canvas) {
    super("SnailSampleClient", false, canvas);
  }

  /**
   * Only stores the server address and session id, which connect reads later.
   */
  public SnailSampleClient(String svip,String sid){
    this.svip=svip;
    this.sid=sid;
  }

  public void initialize() {
    super.initialize();
    final PBasicInputEventHandler squiggleEventHandler =
      createSquiggleEventHandler();
    // Only left-button drags draw.
    squiggleEventHandler.setEventFilter(new PInputEventFilter(InputEvent.BUTTON1_MASK));

    // The pan handler is removed so that a drag draws instead of moving the view.
    getCanvas().removeInputEventListener(getCanvas().getPanEventHandler());
    getCanvas().addInputEventListener(squiggleEventHandler);

    layer = getCanvas().getLayer();
    addWindowListener(new WindowAdapter(){
	public void windowClosing(WindowEvent e){
	  System.exit(0);
	}
      });
    connect();
  }

  public PBasicInputEventHandler createSquiggleEventHandler() {
    return new PDragSequenceEventHandler() {
      protected PPath squiggle;
      protected StringBuffer sb;
      protected Vector v=new Vector();
      double fx;
      double fy;

      double fsx;
      double fsy;

      public void startDrag(PInputEvent e) {
        super.startDrag(e);
        Point2D p = e.getPosition();
	fx = p.getX();
	fy = p.getY();
        squiggle = new PPath();
        squiggle.setStrokePaint(Color.red);
        squiggle.moveTo((float)fx, (float)fy);
        // Line width is the inverse of the view scale, so the preview stays one unit wide on
        // screen at any zoom; at scale 2 the width is 0.5.
        squiggle.setStroke(new BasicStroke((float)(1/e.getCamera().getViewScale())));
        layer.addChild(squiggle);
	// The start point opens the text in the same base-36 pair format that ShortStroke.genStroke
	// parses; (100,36) becomes "2s 10 ".
	sb = new StringBuffer(Integer.toString((int)fx,36)+ " "+Integer.toString((int)fy,36)+" ");
	double[] data = new double[2];
	data[0]=fx;
	data[1]=fy;
	v.add(data);
      }

      public void drag(PInputEvent e) {
        super.drag(e);
        updateSquiggle(e);
      }

      public void endDrag(PInputEvent e) {
        super.endDrag(e);
        updateSquiggle(e);

        layer.removeChild(squiggle);
        squiggle = null;
	System.out.println(sb.toString());
	// The whole stroke goes out as one line.
	out.println(sb.toString());
        sb=null;
	FitCurves fit=new FitCurves();
	PPath stroke = fit.getBezier(v,4);
	layer.addChild(stroke);
	// v belongs to the handler and is shared across drags, so it is cleared after fitting to let
	// the next stroke start empty.
	v.removeAllElements();
      }

      public void updateSquiggle(PInputEvent e) {
        Point2D p = e.getPosition();
	double ax = p.getX();
	double ay = p.getY();
        squiggle.lineTo((float)ax, (float)ay);
	// A point is kept only when both coordinates differ from the last kept point in fsx and fsy,
	// which start at 0 and are not set from the start point; coordinates are truncated to int for
	// the text.
	if((ax != fsx) && (ay!=fsy)){
	  double[] data = new double[2];
	  data[0]=ax;
	  data[1]=ay;
	  v.add(data);
	  fsx= ax;
	  fsy= ay;
	  sb.append(Integer.toString((int)ax,36)+ " "+Integer.toString((int)ay,36)+" ");
	}
      }
    };
  }

  // Main
  public static void main(String argv []){
    if(argv.length!=2){
      System.out.println("usage: SnailSampleClient server sid");
      return;
    }
    SnailSampleClient ssc = new SnailSampleClient(argv[0],argv[1]);
  }

}
