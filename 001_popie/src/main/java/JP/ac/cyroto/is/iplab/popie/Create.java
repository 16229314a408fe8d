/*
 * Undoable record of an object being added: undo removes it from the panel and redo re-adds it,
 * highlighting it each time.
 */
package JP.ac.cyroto.is.iplab.popie;

class Create extends Command {

  Obj ob;

  public Create(Obj ob) {
    this.ob = ob;
  }

  public String stateString() {
    return "Create";
  }

  public void undo(PopiePanel p) {
    p.removeObj(ob);
    p.highlightTarget(ob);
  }

  public void redo(PopiePanel p) {
    p.addObj(ob);
    p.highlightTarget(ob);
  }
}
