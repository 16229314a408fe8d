/*
 * Holds one pen stroke as parallel short arrays of x and y coordinates and turns it into a Piccolo
 * path. genStroke parses a line of whitespace-separated base-36 x y pairs, fills sx and sy, and
 * stamps time with the current clock. rebuildStroke later redraws the stroke from sx and sy alone,
 * which are all that survive serialization because the path field is transient. Both public entry
 * points use the straight-line builders, while the Bezier variants pass the points to FitCurves
 * instead.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.nodes.PPath;

import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class ShortStroke implements Serializable {
  /** posision of x */
  short [] sx;
  /** posision of y */
  short [] sy;
  /** ID of this stroke*/
  short id;
  /** path built from this stroke data */
  transient PPath stroke;
  /** time created this stroke */
  long time;

  /**
   * Constructor
   */
  public ShortStroke(int id){
    this.id=(short)id;
  }
   /**
   * make stroke from String data
   */
  public PPath genStroke(String line){
    return genStroke_old(line);
  }
  public PPath genStroke_besier(String line){
    StringTokenizer tok = new StringTokenizer(line);
    Vector v = new Vector();
    time = new Date().getTime();
    int n = tok.countTokens();
    int idx=0;
    // Each x y token pair fills one slot; for "a 1k 14 1k" the two points are (10,56) and (40,56).
    sx = new short[n/2];
    sy = new short[n/2];
    // Tokens are parsed in base 36 and narrowed to short.
    short x = (short)Integer.parseInt(tok.nextToken(),36);
    short y = (short)Integer.parseInt(tok.nextToken(),36);
    sx[idx]=x;
    sy[idx]=y;
    short xp=x;
    short yp=y;
    double data[] = new double[2];
    data[0]=x;
    data[1]=y;
    v.add(data);
    while(tok.hasMoreElements()){
      idx++;
      x=(short)Integer.parseInt(tok.nextToken(),36);
      y=(short)Integer.parseInt(tok.nextToken(),36);
      sx[idx]=x;
      sy[idx]=y;
      // A point is sent to curve fitting only when both x and y change from the previous point, so
      // moves along one axis alone are skipped; sx/sy still keep every point.
      if((x != xp) && (y != yp)){
	data = new double[2];
	data[0]=x;
	data[1]=y;
	v.add(data);
      }
      xp = x;
      yp = y;
    }
    FitCurves fit=new FitCurves();
    try {
      // If fitting throws ArrayIndexOutOfBoundsException, the stroke falls back to the polyline
      // from genStroke_old, which parses line again and overwrites sx, sy and time.
      stroke = fit.getBezier(v,4);
    }catch(ArrayIndexOutOfBoundsException e){
      stroke = genStroke_old(line);
    }
    ((MyPPath)stroke).setSS(this);
    return stroke;
  }
  public PPath genStroke_old(String line){
    StringTokenizer tok = new StringTokenizer(line);
    time = new Date().getTime();
    int n = tok.countTokens();
    int idx=0;
    sx = new short[n/2];
    sy = new short[n/2];
    // The path is created before parsing and given this object, and the first pair becomes its
    // moveTo start.
    stroke = new MyPPath(this);
    short x = (short)Integer.parseInt(tok.nextToken(),36);
    short y = (short)Integer.parseInt(tok.nextToken(),36);
    stroke.moveTo(x,y);
    sx[idx]=x;
    sy[idx]=y;
    while(tok.hasMoreElements()){
      idx++;
      x=(short)Integer.parseInt(tok.nextToken(),36);
      y=(short)Integer.parseInt(tok.nextToken(),36);
      stroke.lineTo(x,y);
      sx[idx]=x;
      sy[idx]=y;
    }
    return stroke;
  }

  /**
   * reproduce stroke from posision data
   */
  public PPath rebuildStroke_old(){
    stroke = new MyPPath(this);
    // The loop begins at index 0, so the first segment runs from the start point to itself.
    stroke.moveTo(sx[0],sy[0]);
    for(int i=0;i<sx.length;i++){
      stroke.lineTo(sx[i],sy[i]);
    }
    return stroke;
  }
  public PPath rebuildStroke(){
    return rebuildStroke_old();
  }
  public PPath rebuildStroke_besier(){
    Vector v = new Vector();
    short xp=0;
    short yp=0;
    for(int i=0;i<sx.length;i++){
      short x = sx[i];
      short y = sy[i];
      if((x != xp) && (y != yp)){
	double[] data;
	// A midpoint between consecutive kept points is added before each kept point, except when the
	// previous point has a zero coordinate, which includes the first point because xp and yp start
	// at 0; after (10,20), the point (30,40) adds (20,30) and then (30,40).
	if((xp!=0)&&(yp!=0)){
	  data = new double[2];
	  data[0] = (x+xp)/2.0;
	  data[1] = (y+yp)/2.0;
	  v.add(data);
	}
	data = new double[2];
	data[0] = x;
	data[1] = y;
	v.add(data);
      }
      xp = x;
      yp = y;
    }
    FitCurves fit=new FitCurves();
    stroke = fit.getBezier(v,4);
    ((MyPPath)stroke).setSS(this);
    return stroke;
  }
}
