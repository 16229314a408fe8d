/*
 * Ka row state with two rows that do2 and do8 toggle. do3 to do7 preview columns 1 to 5 through
 * add2 and do1 commits them, while do9 only withdraws the preview. The enable flags for slots 2
 * and 8 to 12 are cleared.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50K extends Popie50Adaptor {

	public Popie50K(FlowMenu owner) {
		super(owner);

		enable[2] = false;
		enable[8] = false;
		enable[9] = false;
		enable[10] = false;
		enable[11] = false;
		enable[12] = false;
	}

	int index = 0;

	String[][] kana = { { "〃", "か", "き", "く", "け", "こ", "〃", "", "", "", "" },
			{ "無", "が", "ぎ", "ぐ", "げ", "ご", "無", "", "", "", "" } };

	public void reset() {
		index = 0;
		super.reset();
	}

	public String getString(int destState) {
		return kana[index][destState];
	}

	public int do1(int destState) {
		// Slots 3 to 7 commit columns 1 to 5, so slot 3 with index 1 gives が. Any other slot calls
		// add2 with an empty string, which drops the pending preview.
		if (3 <= destState && destState <= 7) {
			cheef.add(kana[index][destState - 2]);
		}else{
			cheef.add2("");
		}
		cheef.showCand();
		owner.backState();
		return 0;
	}

	public int do2(int destState) {
		// Toggling between the two rows withdraws the preview so that the next one uses the new
		// row.
		index++;
		index %= 2;
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do3(int destState) {
		cheef.add2(kana[index][1]);
		cheef.showCand();
		return 0;
	}

	public int do4(int destState) {
		cheef.add2(kana[index][2]);
		cheef.showCand();
		return 0;
	}

	public int do5(int destState) {
		cheef.add2(kana[index][3]);
		cheef.showCand();
		return 0;
	}

	public int do6(int destState) {
		cheef.add2(kana[index][4]);
		cheef.showCand();
		return 0;
	}

	public int do7(int destState) {
		cheef.add2(kana[index][5]);
		cheef.showCand();
		return 0;
	}

	public int do8(int destState) {
		index++;
		index %= 2;
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do9(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}
}
