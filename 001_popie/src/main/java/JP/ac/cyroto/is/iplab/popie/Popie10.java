/*
 * Sets up and draws the ring-shaped kana input layer. The constructor builds one outer state and
 * eight ring states that share the same owner menu. Rings 0 to 4 get vowel selection and rings 5
 * to 7 get candidate selection. changeState hands control from the centre to the ring matching the
 * direction of the stroke. paint lays the key labels around the menu circle, mirrored in
 * left-handed mode, and reset clears every sub-state before the inherited state.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class Popie10 extends Popie10Adapter {
	
	public Popie10(FlowMenu owner) {
		super(owner);
		popie10OutState = new Popie10Out(owner);

		popie10States[0] = new Popie10Ring(owner, 0, false, true);
		popie10States[1] = new Popie10Ring(owner, 1, false, true);
		popie10States[2] = new Popie10Ring(owner, 2, false, true);
		popie10States[3] = new Popie10Ring(owner, 3, false, true);
		popie10States[4] = new Popie10Ring(owner, 4, false, true);
		popie10States[5] = new Popie10Ring(owner, 5, true, false);
		popie10States[6] = new Popie10Ring(owner, 6, true, false);
		popie10States[7] = new Popie10Ring(owner, 7, true, false);
		
		update();
	}

	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		int size;
		String[][] str = { {"\u2020", "\uff21", "\uff2b", "\uff33", "\uff34", "\uff2e", "\uff28", "\uff2d", "\uff39", "\uff32", "\uff37", "\u25a1", "\uff01", "\uff0a", "\u21d4"},
				{"\u4f4d", "\uff21", "\uff2b", "\uff33", "\uff34", "\uff2e", "\uff28", "\uff2d", "\uff39", "\uff32", "\uff37", "\u7a7a", "\u8a18", "\u6d88", "\u623b"},
				{"\u4f4d", "\u3042", "\u304b", "\u3055", "\u305f", "\u306a", "\u306f", "\u307e", "\u3084", "\u3089", "\u308f", "\u7a7a", "\u8a18", "\u6d88", "\u623b"}};
		int reverceLefty = 1;
		if(owner.isLefty()){
			reverceLefty = -1;
		}
		// Each of the 15 labels of row 1 sits on a circle of radius 0.95*SIZE at angle -90 +
		// sign*(i-1)*15 degrees. With SIZE 80 the font is 16, label 1 is straight above the centre
		// and label 0 is at -105 degrees. Left-handed mode flips the sign, so the fan opens the
		// other way.
		for (int i = 0; i < str[1].length; i++) {
			size = 16 * SIZE / 80;
			int offX = owner.getX();
			int offY = owner.getY();
			int numRing = 1;
			g2d.setFont(getMyFont(size));
			g2d.setColor(strColor);
			g2d.drawString(str[numRing][i], offX + -size / 2
					+ (int) (SIZE * 0.95 * Math.cos(Math.toRadians(-90
							+ reverceLefty * (i-1) * 15))), offY + size / 2
					+ (int) (SIZE * 0.95 * Math.sin(Math.toRadians(-90
							+ reverceLefty*(i-1)* 15))));
		}

	}

	public Dictionary getDic() {
		return cheef.getDic();
	}

	public void setDic(Dictionary dic) {
		cheef.setDic(dic);
	}

	public void reset() {
		for (int i = 0; i < popie10States.length; i++) {
			popie10States[i].reset();
		}
		popie10OutState.reset();
		finished = false;
		super.reset();
	}

	/**
	 * Only a move that starts at CENTER and ends on index 0 to 7 switches state; any other move
	 * leaves the current state, and the result is always 0.
	 */
	public int changeState(int destState) {
		int new_index = getNew(destState);
		if (getOld(destState) == CENTER) {
			if (0 <= new_index && new_index <= 7) {
				owner.setState(popie10States[new_index]);
			}
		}
		return 0;

	}

}
