/*
 * Groups steps under one label. undo reverts the steps newest first, and redo replays them in the
 * order they were added. add also prints each command to standard output.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.util.Vector;

class Commands extends Command
{
  Vector v;
  String str;


  public Commands(){
    super();
    v = new Vector();
    str = "Commands";
  }

  public Commands(String s){
    super();
    v = new Vector();
    str = s;
  }
  public void add(Command c){
    System.out.println(c);
    v.add(c);
  }
  public String stateString(){
    return str;
  }

  public void undo(PopiePanel owner){
    for(int i=v.size()-1;i>=0;i--){
      ((Command)v.get(i)).undo(owner);
    }
  }

  public void redo(PopiePanel owner){
    for(int i=0;i<v.size();i++){
      ((Command)v.get(i)).redo(owner);
    }
  }
}
