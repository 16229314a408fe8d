/*
 * Keeps the typed text in separate buffers: the text before the caret, the two candidate parts
 * that Str.setState marks red and blue, the text after them, and four more buffers plus a counter.
 * synchro copies the contents of each buffer and det into this state's own buffers, so later edits
 * to one state leave the other alone; change is not copied.
 */
package JP.ac.cyroto.is.iplab.popie;

class StringState{

	public StringBuffer str,temp,temp2,back,stock,stocky;
	public StringBuffer old,old2;
	public int det;
	public boolean change=false;

	public StringState(){
		str = new StringBuffer();
		temp = new StringBuffer();
		temp2 = new StringBuffer();
		back = new StringBuffer();
		stock = new StringBuffer();
		stocky = new StringBuffer();
		old = new StringBuffer();
		old2 = new StringBuffer();
		det = 0;
	}


	public StringState(StringState ss){
		this();
		synchro(ss);
	}

	public void synchro(StringState ss){
		str.setLength(0);
		str.append(ss.str);

		temp.setLength(0);
		temp.append(ss.temp);

		temp2.setLength(0);
		temp2.append(ss.temp2);

		back.setLength(0);
		back.append(ss.back);

		stock.setLength(0);
		stock.append(ss.stock);
		
		stocky.setLength(0);
		stocky.append(ss.stocky);
		
		old.setLength(0);
		old.append(ss.old);

		old2.setLength(0);
		old2.append(ss.old2);

		det = ss.det;
	}

	/**
	 * Joins the four text buffers with no separators, as Str.setState does, then lists the other
	 * four.
	 */
	public String toString(){
		return 	"  "+str+temp+temp2+back+", "+stock+", "+stocky+", "+
			old+", "+old2;
	}	
}
