/*
 * Jog-dial state that zooms the selected object. up(step) zooms it and getValue reports the zoom.
 * reset pins the object's centre to the menu position and records the starting values. Each mouse
 * release records the end values as one Zoom command for undo. Every method here requires a
 * selected target.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;

class ZoomState extends JogAdapter {
  double csx; //center
  double csy;
  double sx; //current
  double sy;
  double sz;
  double cgx; //center
  double cgy;
  double gx; //after
  double gy;
  double gz;

  public ZoomState(FlowMenu ow) {
    super(ow);
    // Enables entries 1 to 9; entry 0 keeps its inherited value.
    for (int i = 0; i < 9; i++)
      enable[i + 1] = true;
  }

  public void up(int step) {
    owner.getTarget().zoomPlus(step);
    owner.repaint();
  }

  public String getValue() {
    return owner.getTarget().getZoom() + "";
  }

  public void reset() {
       // The centre is set before the starting values are read, so undo restores this same centre.
       owner.getTarget().setCenter(owner.getX(), owner.getY());
       owner.getTarget().update();

       Obj t = owner.getTarget();
       csx = owner.getX(); //center
       csy = owner.getY();
       sx = t.getX();//current
       sy = t.getY();
       sz = t.getZoom();
       super.reset();
  }


  public void mouseReleased(MouseEvent evt) {
    super.mouseReleased(evt);
    Obj t = owner.getTarget();
    cgx = owner.getX(); //center
    cgy = owner.getY();
    gx = t.getX(); //after
    gy = t.getY();
    gz = t.getZoom();
    // One command is added per release, so several jog moves within one press undo together.
    owner.addCommand(new Zoom(t, csx, csy, sx, sy, sz, cgx, cgy, gx, gy, gz));
  }
}
