/*
 * Undo record for clearing the panel: v holds the removed objects, undo adds each back and redo
 * removes each again, both in vector order.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.util.Enumeration;
import java.util.Vector;

class ClearAll extends Command
{

  Vector v;

  public ClearAll(Vector vec){
    v = vec;
  }
  public String stateString(){
    return "Clear All";
  }

  public void undo(PopiePanel owner){
    Enumeration enu = v.elements();
    while(enu.hasMoreElements()){
      owner.addObj((Obj)enu.nextElement());
    }
  }

  public void redo(PopiePanel owner){
    Enumeration enu = v.elements();
    while(enu.hasMoreElements()){
      owner.removeObj((Obj)enu.nextElement());
    }
  }
}
