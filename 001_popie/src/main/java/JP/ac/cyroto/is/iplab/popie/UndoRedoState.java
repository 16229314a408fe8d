/*
 * Jog state that undoes for negative n and redoes otherwise, then repaints, showing the undo
 * state.
 */
package JP.ac.cyroto.is.iplab.popie;

class UndoRedoState extends JogAdapter2 {
	public UndoRedoState(FlowMenu menu){
		super(menu);
		for(int i=0;i<9;i++) enable[i+1] = true;
	}
	public void up(int n){
		owner.setLock(false);
		if(n<0) owner.undo();
		else	owner.redo();
		owner.repaint();
	}
	
	public String getValue(){
		return owner.undoStateString();
	}
	
	public void reset(){
		super.reset();
	}
	
}
