/*
 * Undo record for a fill color change: undo restores sc and redo applies gc, each followed by
 * update on the object.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;

class ChangeFillColor extends Command
{

  Obj ob;
  Color sc;
  Color gc;

  public ChangeFillColor(Obj o, Color sc, Color gc){
    ob = o;
    this.sc = sc;
    this.gc = gc;
  }
  public String stateString(){
    return "FillColor";
  }

  public void undo(PopiePanel owner){
    ob.setFillColor(sc);
    ob.update();
  }

  public void redo(PopiePanel owner){
    ob.setFillColor(gc);
    ob.update();
  }
}
