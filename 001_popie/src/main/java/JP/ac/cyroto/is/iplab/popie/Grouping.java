/*
 * Undoable grouping. Redo removes the children, adds the group and highlights it. Undo reinserts
 * the children at the group's index and removes the group.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.util.Enumeration;
import java.util.Vector;

class Grouping extends Command {
  Vector<Obj> v;
  Obj ob;

  public Grouping(Vector<Obj> v, Obj ob) {
    this.v = v; this.ob = ob;
  }

  public String stateString() {
    return "Grouping";
  }

  public void redo(PopiePanel p) {
    Enumeration<Obj> e = v.elements();
    while (e.hasMoreElements()) {
      Obj o = e.nextElement();
      p.removeObj(o);
    }
    p.addObj(ob);
    p.highlightTarget(ob);
  }

  public void undo(PopiePanel p) {
    int i = p.getIndex(ob);
    // Inserting from last to first at one index restores the original order. For [a,b,c] at index
    // 5, c goes in first, then b before it, then a, giving a,b,c. Each child's zoom is floored, so
    // 2.7 becomes 2.0.
    for (int it = v.size() - 1; it >= 0; it--) {
      Obj o = v.get(it);
      p.insertObj(o, i);
      o.setZoom(Math.floor(o.getZoom()));
    }
    p.removeObj(ob);
  }
}
