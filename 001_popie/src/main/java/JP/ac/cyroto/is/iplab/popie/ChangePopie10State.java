/*
 * Undo record for a StringStateManager: it keeps new StringState objects built from the start and
 * goal states, and sets the manager to start on undo and to goal on redo.
 */
package JP.ac.cyroto.is.iplab.popie;

class ChangePopie10State extends Command
{
	StringStateManager ssm;
	StringState start, goal;

	public ChangePopie10State(StringStateManager ssm, StringState s, StringState g){
		start = new StringState(s);
		goal = new StringState(g);
		this.ssm = ssm;
	}
  public String toString(){
		return "" + start + goal;
  }
  public String stateString(){
    return "Popie";
  }

  public void undo(PopiePanel owner){
		ssm.setState(start);
  }

  public void redo(PopiePanel owner){
		ssm.setState(goal);
  }
}
