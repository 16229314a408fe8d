/*
 * Jog state for the target's fill alpha: reset records the starting color, change applies the new
 * alpha, and release adds an undoable ChangeFillColor from start to end color.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
* 塗りつぶしの色を扱う状態クラス.
*/
class FillColorState extends ColorJogAdapter
{
	Color sc,gc;


	public FillColorState(FlowMenu g){super(g);}


	public void change(Color origin,int value)
	{
		// value becomes the alpha and must lie in 0..255 for Color.
		owner.getTarget().setFillColor(new Color(origin.getRed(),origin.getGreen(),origin.getBlue(),value));
	}

	public String getString(int e){return "fill color";}

	public void reset(){
		sc = owner.getTarget().getFillColor();
		super.reset();
		}
	
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		gc = owner.getTarget().getFillColor();

		owner.addCommand(new ChangeFillColor(owner.getTarget(),sc,gc));
	}

}
