/*
 * Na row state with a single row: do6 to do10 preview な to の through add2, and do1 commits the
 * chosen one. do4, do5 and do11 only withdraw the preview, and the enable flags for slots 2 to 5,
 * 11 and 12 are cleared.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50N extends Popie50Adaptor {

	public Popie50N(FlowMenu owner) {
		super(owner);

		enable[2] = false;
		enable[3] = false;
		enable[4] = false;
		enable[5] = false;
		enable[11] = false;
		enable[12] = false;
	}

	String[] kana = { "", "", "", "", "な", "に", "ぬ", "ね", "の", "", "" };

	public String getString(int destState) {
		return kana[destState];
	}

	public int do1(int destState) {
		// Slot n maps to kana[n-2], so slot 6 gives な and slot 10 gives の.
		if (6 <= destState && destState <= 10) {
			cheef.add(kana[destState - 2]);
		}
		cheef.showCand();
		owner.backState();
		return 0;
	}

	public int do4(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do5(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do6(int destState) {
		cheef.add2(kana[4]);
		cheef.showCand();
		return 0;
	}

	public int do7(int destState) {
		cheef.add2(kana[5]);
		cheef.showCand();
		return 0;
	}

	public int do8(int destState) {
		cheef.add2(kana[6]);
		cheef.showCand();
		return 0;
	}

	public int do9(int destState) {
		cheef.add2(kana[7]);
		cheef.showCand();
		return 0;
	}

	public int do10(int destState) {
		cheef.add2(kana[8]);
		cheef.showCand();
		return 0;
	}

	/**
	 * Slot 11 lies past the last column, so it only withdraws the preview.
	 */
	public int do11(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}
}
