/*
 * Undo record for a line color change: undo restores sc and redo applies gc, each followed by
 * update on the object.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;

class ChangeLineColor extends Command
{

  Obj ob;
  Color sc;
  Color gc;

  public ChangeLineColor(Obj o, Color sc, Color gc){
    ob = o;
    this.sc = sc;
    this.gc = gc;
  }
  public String stateString(){
    return "LineColor";
  }

  public void undo(PopiePanel owner){
    ob.setLineColor(sc);
    ob.update();
  }

  public void redo(PopiePanel owner){
    ob.setLineColor(gc);
    ob.update();
  }
}
