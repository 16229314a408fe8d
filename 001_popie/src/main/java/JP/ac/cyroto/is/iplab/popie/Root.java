package JP.ac.cyroto.is.iplab.popie;

/**
 * The start of the command history: nothing comes before it, and undo and redo do nothing.
 */
class Root extends Command {

  public Root() {
  }

  public void undo(PopiePanel p) {
  }

  public void redo(PopiePanel p) {
  }

  /**
   * Returning null stops any walk back through the history at this command.
   */
  public Command prev() {
    return null;
  }

  public String stateString() {
    return "No Command";
  }

}
