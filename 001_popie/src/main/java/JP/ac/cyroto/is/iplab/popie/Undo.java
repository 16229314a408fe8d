/*
 * Marker command logged on each undo; its undo and redo do nothing.
 */
package JP.ac.cyroto.is.iplab.popie;

class Undo extends Command {
	public Undo(){
		super();
	}
	
	public void undo(PopiePanel p){
	}
	
	public void redo(PopiePanel p){
	}
	
}
