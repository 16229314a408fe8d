/*
 * Canvas variant whose cursor-focused zoom just delegates to plain zoomBounds with the same scale.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.util.PBounds;

class MyPCanvas_noPointerZoom extends MyPCanvas
{
    public PBounds zoomBounds_focusbyCursor(PBounds b,double scale){
	return zoomBounds(b, scale);
    }
}
