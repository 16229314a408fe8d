/*
 * Ha row state with three rows that do6 and do12 cycle through. do7 to do11 preview a kana through
 * add2 and do1 commits it, while do5 and do21 only withdraw the preview. The enable flags for
 * slots 2 to 6 and 12 are cleared.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50H extends Popie50Adaptor {

	public Popie50H(FlowMenu owner) {
		super(owner);

		enable[2] = false;
		enable[3] = false;
		enable[4] = false;
		enable[5] = false;
		enable[6] = false;
		enable[12] = false;
	}

	int index = 0;

	String[][] kana = { { "", "", "", "", "〃", "は", "ひ", "ふ", "へ", "ほ", "〃" },
			{ "", "", "", "", "○", "ば", "び", "ぶ", "べ", "ぼ", "○" },
			{ "", "", "", "", "無", "ぱ", "ぴ", "ぷ", "ぺ", "ぽ", "無" } };

	public void reset() {
		index = 0;
		super.reset();
	}

	public String getString(int destState) {
		return kana[index][destState];

	}

	public int do1(int destState) {
		// Slot n commits column n-2: with index 1, slot 8 gives kana[1][6], which is び.
		if (7 <= destState && destState <= 11) {
			cheef.add(kana[index][destState - 2]);
		}
		cheef.showCand();
		owner.backState();
		return 0;
	}

	public int do5(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do6(int destState) {
		index++;
		// The row index wraps 0, 1, 2, 0, so repeated steps always stay inside the three rows.
		index %= 3;
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do7(int destState) {
		cheef.add2(kana[index][5]);
		cheef.showCand();
		return 0;
	}

	public int do8(int destState) {
		cheef.add2(kana[index][6]);
		cheef.showCand();
		return 0;
	}

	public int do9(int destState) {
		cheef.add2(kana[index][7]);
		cheef.showCand();
		return 0;
	}

	public int do10(int destState) {
		cheef.add2(kana[index][8]);
		cheef.showCand();
		return 0;
	}

	public int do11(int destState) {
		cheef.add2(kana[index][9]);
		cheef.showCand();
		return 0;
	}

	public int do12(int destState) {
		index++;
		index %= 3;
		cheef.add("");
		cheef.showCand();
		return 0;
	}
	public int do21(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}
}
