/*
 * Outer-area state: an outward move presses the key mapped to the slot it came from and records it
 * in oldKey, and a return to the centre presses slot 5's key and restores the main ring state.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie10Out extends Popie10Adapter {

	public Popie10Out(FlowMenu owner) {
		super(owner);
		vowelSelectingMode = true;
		candSelectingMode = false;
	}
	//前キーを保持
	static int oldKey = -1;
	public int changeState(int destState) {
		int new_index = getNew(destState);
		int old_index = getOld(destState);

		if (new_index == OUTER) {
			cheef.press(outerKeyMap[old_index]);
			oldKey = outerKeyMap[old_index];
			setOuter();
		}

		if (new_index == CENTER) {
			cheef.press(outerKeyMap[5]);
			setOuter();
			owner.setState(owner.popie10State);
		}

		return 1;
	}

}
