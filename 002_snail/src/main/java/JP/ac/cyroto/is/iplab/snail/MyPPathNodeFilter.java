/*
 * Node filter that picks MyPPath nodes overlapping a given region and prints which test matched.
 * All other node types are rejected, but their children are still searched.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PNodeFilter;

class MyPPathNodeFilter implements PNodeFilter
{
    PBounds b;

    public MyPPathNodeFilter(PBounds b)
    {
	this.b = b;
    }
    
    public boolean accept(PNode node)
    {
	if(node instanceof MyPPath)
	{
	    MyPPath smp = (MyPPath)node;

	    PBounds cur_b = smp.getBoundsReference();
	    // The tests run in order and stop at the first match: node inside region, node center
	    // inside region, region center inside node, intersection, region inside node.
	    if(b.contains(cur_b)){
		System.out.print("[bounds] b > a  ");
		return true;
	    }
	    if(b.contains(cur_b.getCenter2D())){
		System.out.print("[point]  b > a.cp  ");
		return true;
	    }
	    if(cur_b.contains(b.getCenter2D())){
		System.out.print("[point]  a > b.cp  ");
		return true;
	    }
	    if(b.intersects(cur_b)){
		System.out.print("[bounds]  b X a  ");
		return true;
	    }
	    if(cur_b.contains(b)){
		System.out.print("[bounds] a > b  ");
		return true;
	    }

	    return false;
	}
	
	return false;
    }
    
    
    public boolean acceptChildrenOf(PNode node)
    {
	return true;
    }
}
