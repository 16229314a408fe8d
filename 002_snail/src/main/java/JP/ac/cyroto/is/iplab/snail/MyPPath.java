/*
 * Path node that carries a ShortStroke and an integer key, both set by constructor or setter.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.nodes.PPath;

class MyPPath extends PPath
{
    ShortStroke ss;
    int key;
    
    public MyPPath()
    {
    }

    public MyPPath(ShortStroke ss)
    {
	this.ss = ss;
    }

    public void setSS(ShortStroke ss){
	this.ss = ss;
    }

    public void setKey(int key){
	this.key = key;
    }
}
