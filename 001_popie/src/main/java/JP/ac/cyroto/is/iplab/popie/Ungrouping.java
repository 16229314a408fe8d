/*
 * Replaces a group ob with its objects v; undo removes them and restores the group.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.util.Enumeration;
import java.util.Vector;

class Ungrouping extends Command {
	Vector v;
	Obj ob;
	
	/**
	 * Splits one group into its objects
	 * @param v
	 * objects
	 * @param ob
	 * group
	 */
	public Ungrouping(Vector v,Obj ob){
		this.v = v;
		this.ob = ob;
	}
	public String stateString(){
		return "Grouping";
	}
	public void undo(PopiePanel p){
		Enumeration e = v.elements();
		while(e.hasMoreElements()){
			Obj o = (Obj)e.nextElement();
			p.removeObj(o);
		}
		p.highlightTarget(ob);
		p.addObj(ob);
		
	}
	public void redo(PopiePanel p){
		int index = p.getIndex(ob);
		// Inserting backwards at one index leaves the objects in v's order; zoom is rounded down.
		for(int i = v.size()-1;i >= 0;i--){
			Obj o = (Obj)v.get(i);
			p.insertObj(o,index);
			o.setZoom(Math.floor(o.getZoom()));
		}
		p.removeObj(ob);
	}
}
