/*
 * One ring of the menu, bound to row mapIndex of keyMap. A return to the centre presses the key
 * for the slot the stroke left. Rings in candidate mode also scroll candidates and run a scroll
 * animation as the stroke crosses neighbouring slots.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie10Ring extends Popie10Adapter {
	public Popie10Ring(FlowMenu owner, int no, boolean candSelectingMode, boolean vowelSelectingMode) {
		super(owner);
		mapIndex = no;
		this.candSelectingMode = candSelectingMode;
		this.vowelSelectingMode = vowelSelectingMode;
	}

	public int changeState(int destState) {
		int new_index = getNew(destState);
		int old_index = getOld(destState);
		owner.requireGetMenuPict();
		if (candSelectingMode) {

			// Crossing 3 to 4 or 4 to 5 scrolls with direction 1, and crossing 1 to 0 or 0 to 7
			// scrolls with direction -1. Moves in from slot 9 keep the running animation, and any
			// other move cancels the scheduled task through att.
			if ((new_index == 5 && old_index == 4)
					|| (new_index == 4 && old_index == 3)) {
				cheef.press(32);
				anime = true;
				animation = 0;
				dir = 1;
				next = SCROLL_DELAY;
				animationTimer.schedule(att = new AnimationTimerTask(this, ANIMATION_DELAY),
						ANIMATION_DELAY);
			} else if ((new_index == 7 && old_index == 0)
					|| (new_index == 0 && old_index == 1)) {
				cheef.press(31);
				anime = true;
				animation = 0;
				dir = -1;
				next = SCROLL_DELAY;
				animationTimer.schedule(att = new AnimationTimerTask(this, ANIMATION_DELAY),
						ANIMATION_DELAY);
			} else if ((new_index == 7 && old_index == 9)
					|| (new_index == 5 && old_index == 9)) {
				// keep the running animation
			} else {
				if (att != null) {
					att.cancel();
				}

				anime = false;
			}
		}

		if (new_index == CENTER) {
			// A map entry of 33 presses nothing: it clears the extended flag and stays in this
			// ring.
			if (keyMap[mapIndex][old_index] == 33) {
				setExtended(false);
			} else {
				cheef.press(keyMap[mapIndex][old_index]);
				setOuter();
				owner.setState(owner.popie10State);
			}
		} else if (new_index == OUTER && vowelSelectingMode) {
			owner.setState(popie10OutState);
		}

		return 1;
	}
}
