/*
 * Ma row state with a single row: do8 to do12 preview ま to も through add2, and do1 commits the
 * chosen one. The enable flags for slots 2 to 7 are cleared at construction.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50M extends Popie50Adaptor {

	public Popie50M(FlowMenu owner) {
		super(owner);

		enable[2] = false;
		enable[3] = false;
		enable[4] = false;
		enable[5] = false;
		enable[6] = false;
		enable[7] = false;
	}

	String[] kana = { "", "", "", "", "", "", "ま", "み", "む", "め", "も" };

	public String getString(int destState) {
		return kana[destState];
	}

	public int do1(int destState) {
		// Slot n maps to kana[n-2], so slot 8 gives ま and slot 12 gives も; add removes the preview
		// first.
		if (8 <= destState && destState <= 12) {
			cheef.add(kana[destState - 2]);
		}
		cheef.showCand();
		owner.backState();
		return 0;
	}

	/**
	 * Neighbouring slots 5, 6 and 7 only withdraw the preview.
	 */
	public int do5(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do6(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do7(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	/**
	 * Each preview slot uses the same n-2 column that do1 commits, so a preview and its commit
	 * always match.
	 */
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

	public int do11(int destState) {
		cheef.add2(kana[9]);
		cheef.showCand();
		return 0;
	}

	public int do12(int destState) {
		cheef.add2(kana[10]);
		cheef.showCand();
		return 0;
	}
}
