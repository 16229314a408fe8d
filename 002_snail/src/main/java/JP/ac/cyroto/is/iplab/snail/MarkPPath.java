/*
 * Path node holding a Mark and an optional text label drawn at the mark's position; the label's
 * style depends on whether the mark is a MarkItem.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;

class MarkPPath extends PPath
{
    Mark m;
    PText valtext = null;
    
    public MarkPPath()
    {
    }
    
    /**
     * The label is built once, and later calls only change its text, so the style and placement
     * chosen at creation stay. MarkItem labels are blue, at normal size and set just below-right;
     * other labels are black, 1.5 times larger and raised 10 units.
     */
    public void setValue(String text){
	if(valtext==null){
	    valtext = new PText(text);
	    if(m instanceof MarkItem){
		 valtext.setTextPaint(Color.blue);
		 valtext.scale(1.0);
		 valtext.setOffset(m.pos.getPoint());
		 valtext.translate(2.0,1.0);
	    }
	    else{
		valtext.setTextPaint(Color.black);
		valtext.scale(1.5);
		valtext.setOffset(m.pos.getPoint());
		valtext.translate(2.0,-10.0);
	    }
	    valtext.setTransparency(0.85f);
	    addChild(valtext);
	}
	else{
	    valtext.setText(text);
	}
    }

    /**
     * Unlike the String form, this always replaces the label with a new blue one, which drops any
     * earlier style.
     */
    public void setValue(int value){
	if(valtext!=null){
	    removeChild(valtext);
	}
 	valtext = new PText(String.valueOf(value));
	valtext.setTextPaint(Color.blue);
	valtext.scale(1.0);
	valtext.setOffset(m.pos.getPoint());
	valtext.translate(2.0,1.0);
	valtext.setTransparency(0.85f);
	addChild(valtext);
    }
}
