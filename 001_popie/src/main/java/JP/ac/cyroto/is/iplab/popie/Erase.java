/*
 * Undoable record of an erased object: undo restores it to the panel and redo removes it again,
 * highlighting it each time.
 */
package JP.ac.cyroto.is.iplab.popie;

class Erase extends Command {

  Obj ob;

  public Erase(Obj ob) {
    this.ob = ob;
  }

  public String stateString() {
    return "Erase";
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
