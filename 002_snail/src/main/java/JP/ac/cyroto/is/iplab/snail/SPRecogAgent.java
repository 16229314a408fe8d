/*
 * Holds no state, and getColumnValue returns null.
 */
package JP.ac.cyroto.is.iplab.snail;

class SPRecogAgent{
	
	public SPRecogAgent(){
		
	}
	
	public Object getColumnValue(){
		return null;
	}
}
