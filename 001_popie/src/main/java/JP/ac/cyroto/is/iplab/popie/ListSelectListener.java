package JP.ac.cyroto.is.iplab.popie;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * TMK10 の候補リストをクリックしたとき、その候補を選ぶ。
 */
class ListSelectListener extends MouseAdapter{
	private TMK10 tmk;

	public ListSelectListener(TMK10 tmk){
		this.tmk = tmk;
	}

	/**
	 * The list shows the candidates from -PCands on (see KeyActionListener.refresh), so row i is
	 * i - PCands away from the pointer. The pointer is moved onto it and key 26 takes it.
	 */
	public void mouseReleased(MouseEvent e){
		JList jl = (JList)tmk.getJL();
		int index = jl.locationToIndex(e.getPoint());
		if(index < 0) return;
		Rectangle r = jl.getCellBounds(index,index);
		// Below the last row locationToIndex still gives the last one.
		if(r == null || !r.contains(e.getPoint())) return;

		StringStateManager cheef = tmk.getCheef();
		// With PCands 2, a click on row 4 gives d = 2 and moves the pointer down two.
		int d = index - cheef.getPCands();
		if(d > 0) cheef.down(d);
		else if(d < 0) cheef.up(-d);
		// If no candidate is at the pointer, the pointer stays moved but nothing is chosen.
		if(!cheef.isCandEnable(0)) return;
		cheef.getVowels(tmk.vowels);
		// A click is counted as a press of key 26.
		if(tmk.getResult() != null) tmk.getResult().log.key[26]++;
		cheef.press(26);
		tmk.resetJSP();
		KeyActionListener.refresh(tmk);
	}
}
