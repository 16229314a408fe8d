package JP.ac.cyroto.is.iplab.popie;

/**
 * Command whose undo and redo do nothing; it reports itself as "End".
 */
class End extends Command {

  public End() {
  }

  public void undo(PopiePanel p) {
  }

  public void redo(PopiePanel p) {
  }

  public String stateString() {
    return "End";
  }

}
