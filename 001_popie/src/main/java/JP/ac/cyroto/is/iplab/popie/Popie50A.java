/*
 * Vowel row state: do2 to do6 preview a vowel through add2, do1 commits it, and do7 toggles
 * between the plain and small rows. The enable flags for slots 7 to 12 are cleared at
 * construction.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50A extends Popie50Adaptor {

	public Popie50A(FlowMenu owner) {
		super(owner);

		enable[7] = false;
		enable[8] = false;
		enable[9] = false;
		enable[10] = false;
		enable[11] = false;
		enable[12] = false;
	}

	int index = 0;

	String[][] kana = { { "あ", "い", "う", "え", "お", "小", "", "", "", "", "" },
			{ "ぁ", "ぃ", "ぅ", "ぇ", "ぉ", "大", "", "", "", "", "" } };

	public void reset() {
		index = 0;
		super.reset();
	}

	public String getString(int destState) {
		return kana[index][destState];

	}

	public int do1(int destState) {
		// Slot n commits column n-2, so slot 4 with index 0 gives う. add first removes the preview
		// left by add2, so the character is not doubled.
		if (2 <= destState && destState <= 6) {
			cheef.add(kana[index][destState - 2]);
		}

		cheef.showCand();
		owner.backState();
		super.do1(destState);
		
		return 0;
	}

	public int do21(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do2(int destState) {
		cheef.add2(kana[index][0]);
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

	/**
	 * Toggling the row withdraws any preview so the next preview uses the new row.
	 */
	public int do7(int destState) {
		index++;
		index %= 2;
		cheef.add("");
		cheef.showCand();
		return 0;
	}

	public int do8(int destState) {
		cheef.add("");
		cheef.showCand();
		return 0;
	}
}
