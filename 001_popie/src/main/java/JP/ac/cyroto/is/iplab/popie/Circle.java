/*
 * Ellipse object anchored at p, with its frame held in three original shapes: draw, fill and
 * contain. While the ellipse is being added, moveTo sets only the draw frame, running from the
 * anchor to the pointer. end then gives that frame a non-negative origin and rebuilds the fill and
 * contain shapes from it. clone gives the copy its own shape objects. toString writes the fields,
 * and parseCircle reads them back through Paramator.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;

class Circle extends Obj
{

  /**
   * Each original ellipse is cloned and each transformed shape is wrapped in a new GeneralPath, so
   * the copy does not share shape objects with this one.
   */
  public Object clone(){
    Obj b = null;
    b = (Obj)super.clone();
    Ellipse2D.Double gc = (Ellipse2D.Double)((Ellipse2D.Double)originalFillShape).clone();
    b.setOriginalFillShape(gc);
    gc = (Ellipse2D.Double)((Ellipse2D.Double)originalDrawShape).clone();
    b.setOriginalDrawShape(gc);
    gc = (Ellipse2D.Double)((Ellipse2D.Double)originalContainShape).clone();
    b.setOriginalContainShape(gc);
    GeneralPath gp = new GeneralPath(fillShape);
    b.setFillShape(gp);
    gp = new GeneralPath(drawShape);
    b.setDrawShape(gp);
    gp = new GeneralPath(containShape);
    b.setContainShape(gp);
    return b;
  }

  /**
   * Starts with a 100 by 100 frame at the anchor, which moveTo and end replace while the object is
   * being added.
   */
  public Circle(double x, double y){
    p = new Point2D.Double(x,y);
    originalDrawShape = new Ellipse2D.Double(0,0,100,100);
    originalFillShape = new Ellipse2D.Double(0,0,100,100);
    originalContainShape = new Ellipse2D.Double(0,0,100,100);
  }
  /**
   * Frames the area between the anchor and (x, y), with a negative origin when the pointer is left
   * of or above the anchor. For example, anchor (50,50) and pointer (20,80) give frame
   * (-30,0,30,30). Fill and contain stay cleared until end rebuilds them.
   */
  public void moveTo(double x, double y){
    double min_x=0, min_y=0, w, h;
    if(x - p.getX()<0){
      min_x = x - p.getX();
      w = -x + p.getX();
    }else{
      w = x - p.getX();
    }
    if(y - p.getY()<0){
      min_y = y - p.getY();
      h = -y + p.getY();
    }else{
      h = y - p.getY();
    }
    ((Ellipse2D.Double)originalDrawShape).setFrame(min_x, min_y, w, h);
    originalFillShape = null;
    originalContainShape = null;
  }

  /**
   * A negative origin is passed to move and then zeroed. The frame (-30,0,30,30) becomes
   * move(-30,0) and frame (0,0,30,30), and fill and contain become clones of it.
   */
  public void end(){
    double x, y, w, h;
    x = ((Ellipse2D.Double)originalDrawShape).x;
    y = ((Ellipse2D.Double)originalDrawShape).y;
    w = ((Ellipse2D.Double)originalDrawShape).width;
    h = ((Ellipse2D.Double)originalDrawShape).height;
    if(x < 0){      
      move(x, 0);
      x = x - x;
    }
    if(y < 0){
      move(0, y);
      y = y - y;
    }
    ((Ellipse2D.Double)originalDrawShape).setFrame(x, y, w, h);
    originalFillShape = 
        (Ellipse2D.Double)((Ellipse2D.Double)originalDrawShape).clone();
    originalContainShape = 
        (Ellipse2D.Double)((Ellipse2D.Double)originalDrawShape).clone();
    update();
  }

  public Circle(double x, double y, double w, double h){
    p = new Point2D.Double(x,y);
    originalFillShape = new Ellipse2D.Double(0,0,w,h);
    originalDrawShape = new Ellipse2D.Double(0,0,w,h);
    originalContainShape = new Ellipse2D.Double(0,0,w,h);
    update();
  }
  /**
   * Geometry is read from the fill shape, which is set only by a sizing constructor or by end.
   */
  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("(Circle\n");
    sb.append(" x = ").append(((Ellipse2D.Double)originalFillShape).x).append("\n");
    sb.append(" y = ").append(((Ellipse2D.Double)originalFillShape).y).append("\n");
    sb.append(" w = ").append(((Ellipse2D.Double)originalFillShape).width).append("\n");
    sb.append(" h = ").append(((Ellipse2D.Double)originalFillShape).height).append("\n");
    sb.append(" px = ").append(p.getX()).append("\n");
    sb.append(" py = ").append(p.getY()).append("\n");
    sb.append(" cx = ").append(cp.getX()).append("\n");
    sb.append(" cy = ").append(cp.getY()).append("\n");
    sb.append(" z = ").append(z).append("\n");
    sb.append(" r = ").append(r).append("\n");
    sb.append(" visible = ").append(visible).append("\n");
    sb.append(" fill = ").append(fill.getRed()).append(", ");
    sb.append(fill.getGreen()).append(", ");
    sb.append(fill.getBlue()).append(", ");
    sb.append(fill.getAlpha()).append("\n");
    sb.append(" line = ").append(line.getRed()).append(", ");
    sb.append(line.getGreen()).append(", ");
    sb.append(line.getBlue()).append(", ");
    sb.append(line.getAlpha());
    sb.append(")");
    return sb.toString();
  }
  /**
   * Builds the circle from the parsed size, then sets anchor, center, visibility, zoom, rotation
   * and colors before one final update.
   */
  public static Circle parseCircle(StringTokenizer st){
      Paramator p = new Paramator(st);
      Circle c = new Circle(p.x,p.y,p.w,p.h);
      c.setLocation(p.px, p.py);
      c.setCenterLocation(p.cx, p.cy);
      c.setVisible(p.visible);
      c.setZoom(p.z);
      c.setRotate(p.r);
      c.setFillColor(p.fill);
      c.setLineColor(p.line);
      c.update();
      return c;
  }
}
