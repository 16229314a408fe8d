/*
 * Undo record for a Writing object: undo calls minus and redo calls plus, each after highlighting
 * it, so ob must be a Writing.
 */
package JP.ac.cyroto.is.iplab.popie;

class Append extends Command
{

  Obj ob;

  public Append(Obj o){
    ob = o;
  }
  public String stateString(){
    return "Append";
  }

  public void undo(PopiePanel owner){
    owner.highlightTarget(ob);
    ((Writing)ob).minus();
  }

  public void redo(PopiePanel owner){
    owner.highlightTarget(ob);
    ((Writing)ob).plus();
  }
}
