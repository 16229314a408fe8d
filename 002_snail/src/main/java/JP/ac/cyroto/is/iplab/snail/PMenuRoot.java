/*
 * Lays its children out in one row from left to right, each starting where the previous one's
 * width ends.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PNode;

import java.util.Iterator;

class PMenuRoot extends PNode
{
    public PMenuRoot(){
    }

    public void layoutChildren(){
	double cx=0.0,cy=0.0;

	for(Iterator e = getChildrenIterator(); e.hasNext();){
	    PNode child = (PNode)e.next();
	    child.setOffset(cx-child.getX(),cy);
	    cx += child.getWidth();
	}
   
    }
}
