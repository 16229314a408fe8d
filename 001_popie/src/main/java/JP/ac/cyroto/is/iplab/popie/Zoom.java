package JP.ac.cyroto.is.iplab.popie;

/**
 * Undo record for a zoom. It keeps the target's centre, location and zoom from before the change
 * (cs, s) and after it (cg, g). undo and redo each reapply one set in the order centre, location,
 * zoom, then update the object and highlight it in the panel.
 */
class Zoom extends Command {
  double csx;
  double csy;
  double sx;
  double sy;
  double sz;
  double cgx;
  double cgy;
  double gx;
  double gy;
  double gz;
  Obj ob;

  public Zoom(Obj ob,
	      double csx, double csy,
	      double sx, double sy, double sz,
	      double cgx, double cgy,
	      double gx, double gy, double gz) {
    this.ob = ob;
    this.csx = csx;
    this.csy = csy;
    this.sx = sx;
    this.sy = sy;
    this.sz = sz;
    this.cgx = cgx;
    this.cgy = cgy;
    this.gx = gx;
    this.gy = gy;
    this.gz = gz;
  }

  public String stateString() {
    return "Zoom";
  }

  public void undo(PopiePanel app) {
    ob.setCenter(csx, csy);
    ob.setLocation(sx, sy);
    ob.setZoom(sz);
    ob.update();
    app.highlightTarget(ob);
  }

  public void redo(PopiePanel app) {
    ob.setCenter(cgx, cgy);
    ob.setLocation(gx, gy);
    ob.setZoom(gz);
    ob.update();
    app.highlightTarget(ob);
  }
}
