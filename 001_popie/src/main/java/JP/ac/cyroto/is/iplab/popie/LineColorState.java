package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
* 線の色を扱う状態クラス.
*/
class LineColorState extends ColorJogAdapter
{
	Color sc,gc;


	public LineColorState(FlowMenu g){super(g);}


	public void change(Color origin,int value)
	{
		// value becomes the alpha while RGB is kept from origin. It must be in 0..255, or Color
		// throws IllegalArgumentException.
		owner.getTarget().setLineColor(new Color(origin.getRed(),origin.getGreen(),origin.getBlue(),value));
	}

	public String getString(int e){return "line color";}

	/**
	 * Keeps the line color from before the drag. ColorJogAdapter.reset stores the fill color in
	 * color[0], so it is replaced by the line color that the center disc puts back.
	 */
	public void reset(){
		// sc is taken before super.reset, so it is the color the drag starts from.
		sc = owner.getTarget().getLineColor();
		super.reset();
		color[0] = sc;
		}
	
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		// gc is read after super.mouseReleased, so the command records the color the drag ended
		// with.
		gc = owner.getTarget().getLineColor();

		// One command is added per drag, holding the colors from before and after it.
		owner.addCommand(new ChangeLineColor(owner.getTarget(),sc,gc));
	}

}
