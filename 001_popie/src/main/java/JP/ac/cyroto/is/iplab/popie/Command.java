/*
 * Base of undoable actions: subclasses undo and redo against the panel. prev and next collect
 * links to neighbouring commands, and prev() and next() return the newest link, throwing
 * NoSuchElementException when none exists.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.util.Vector;

abstract class Command
{
  public Vector next, prev;

  public Command(){
    prev = new Vector();
    next = new Vector();
  }

  public String toString(){
    return stateString();
  }

  public String stateString(){
    return "";
  }

  public abstract void undo(PopiePanel owner);

  public abstract void redo(PopiePanel owner);

  public Command prev(){
    return (Command)prev.lastElement();
  }
  public Command next(){
    return (Command)next.lastElement();
  }
  public void addPrev(Command c){
    prev.add(c);
  }
  public void addNext(Command c){
    next.add(c);
  }
}
