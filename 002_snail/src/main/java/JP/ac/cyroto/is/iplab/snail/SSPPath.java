/*
 * Piccolo path node that keeps its ShortStroke, so transparency changes reach the stroke.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.nodes.PPath;

class SSPPath extends PPath{
	
	ShortStroke ss;
	
	public SSPPath( ShortStroke ss ){
		super();
		this.ss = ss;
	}
	
	public void setTransparencyOfSS( float transparency ){
		this.ss.stroke.setTransparency( transparency );
	}
}
