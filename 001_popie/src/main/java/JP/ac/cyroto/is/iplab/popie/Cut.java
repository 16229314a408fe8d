/*
 * Undoable record of an object being cut: undo puts it back on the panel and redo removes it
 * again, highlighting it each time.
 */
package JP.ac.cyroto.is.iplab.popie;

class Cut extends Command {

  Obj ob;

  public Cut(Obj ob) {
    this.ob = ob;
  }

  public String stateString() {
    return "Cut";
  }

  public void undo(PopiePanel p) {
    p.addObj(ob);
    p.highlightTarget(ob);
  }

  public void redo(PopiePanel p) {
    p.removeObj(ob);
    p.highlightTarget(ob);
  }
}
