/*
 * Records a pasted object so that undo removes it and redo adds it back, highlighting it both
 * times.
 */
package JP.ac.cyroto.is.iplab.popie;

class Paste extends Command{
	Obj ob;
	public Paste(Obj o){
		ob = o;
	}
	public String stateString(){
		return "Paste";
	}
	public void undo(PopiePanel p){
		p.removeObj(ob);
		p.highlightTarget(ob);
	}
	public void redo(PopiePanel p){
		p.addObj(ob);
		p.highlightTarget(ob);
	}
}
