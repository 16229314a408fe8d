/*
 * Clickable menu label: a yellow, orange-outlined rectangle sized to its text that changes fill on
 * hover and press and runs one optional listener on click. Items built as modes join a shared
 * static list. Clicking one makes it the current mode and repaints every mode's outline, red for
 * the current one and orange for the rest.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

class PMenu extends PPath
{
    PText ptext;
    String text;
    PActionListener al = null;
    boolean ismode;

    Color defaultcolor;
    public static PMenu currentstate;
    /**
     * Shared by all instances; each mode item is added here when it is constructed.
     */
    public static Vector modes = new Vector();
    
    PMenu(String text,boolean ismode){
	// Placeholder rectangle, replaced below once the text size is known.
	super(new Rectangle2D.Float(0,0,3,10));
	this.text = text;
	this.ismode = ismode;

	if(this.ismode){
	    modes.add(this);
	}

	this.ptext = new PText(text);
	ptext.offset(5,3);
	// The box is the text size plus 10 wide and 5 tall, which leaves room for the 5,3 text offset.
	setPathToRectangle(0,0,(float)ptext.getWidth()+10,(float)ptext.getHeight()+5);
	
	this.addChild(ptext);
	setPaint(Color.yellow);
	setStroke(new BasicStroke(2));
	setStrokePaint(Color.orange);
	setTransparency(0.6f);
	
	defaultcolor = Color.orange;
	
	addInputEventListener(new PBasicInputEventHandler() {
		
		public void mouseEntered(PInputEvent ev){
		    setPaint(Color.orange);
		}
		
		public void mouseExited(PInputEvent ev){
		    setPaint(Color.yellow);
		}
		
		public void mousePressed(PInputEvent ev){
		    setPaint(Color.red);;
		}
		
		public void mouseReleased(PInputEvent ev){
		    setPaint(Color.orange);
		}
		
		public void mouseClicked(PInputEvent ev){
		    System.out.println(text + " is clicked.");
		    
		    // The listener runs before the mode switch, so it still sees the previous current
		    // mode.
		    if(al!=null)al.actionPerformed(ev);
		    
		    if(ismode)changecurrentmode(PMenu.this);
		}

		
	});
	
    }
    
    public String getText(){
	return text;
    }
    
    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addPActionListener(PActionListener al){
	this.al = al;
    }

    public void changemode(){

	if(currentstate == this)defaultcolor = Color.red;
	else defaultcolor = Color.orange;
	setStrokePaint(defaultcolor);

    }

    public static void changecurrentmode(PMenu current){
	currentstate = current;
	
	//foreach mode class, update linecolor.
	Enumeration e = modes.elements();
	while(e.hasMoreElements()){
	    ((PMenu)e.nextElement()).changemode();
	}

    }
}
