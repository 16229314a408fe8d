/*
 * Root state of the fifty-sound kana input: do2 to do12 each open one of eleven row states, and
 * those states edit the shared buffers through add, add2 and backspace. Committed text lives in
 * str and pending kana in temp, and every edit writes str plus temp into the target Str. showCand
 * rebuilds the candidate list from both buffers and the dictionary, and start scrolls a window
 * over that list. end writes the final text, or removes the target when both buffers are empty.
 */
package JP.ac.cyroto.is.iplab.popie;

public class Popie50 extends Popie50Adaptor {

	public State popieAState;
	public State popieKState;
	public State popieSState;
	public State popieTState;
	public State popieNState;
	public State popieHState;
	public State popieMState;
	public State popieYState;
	public State popieRState;
	public State popieWState;
	public State popie_State;

	public Dictionary dic;

	public Popie50(FlowMenu owner) {
		super(owner);
		cheef = this;

		popieAState = new Popie50A(owner);
		popieKState = new Popie50K(owner);
		popieSState = new Popie50S(owner);
		popieTState = new Popie50T(owner);
		popieNState = new Popie50N(owner);
		popieHState = new Popie50H(owner);
		popieMState = new Popie50M(owner);
		popieYState = new Popie50Y(owner);
		popieRState = new Popie50R(owner);
		popieWState = new Popie50W(owner);
		popie_State = new Popie50_(owner);

		str = new StringBuffer("");
		temp = new StringBuffer("");
	}

	public void dicReset() {
		if (owner.isApplet()) {
			dic = Dictionary.getDictionary(owner.getURL());
		} else {
			dic = Dictionary.getDictionary(null);
		}
	}

	public Dictionary getDic() {
		return dic;
	}

	/**
	 * getString indexes this array directly, so destState must be 0 to 10.
	 */
	String[] kana = { "あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "" };

	public String getString(int destState) {
		return kana[destState];
	}

	/**
	 * A slot is enabled when its distance from CAND_LAST is smaller than the number of candidates
	 * left after start; with 5 candidates and start 2, distances 0 to 2 qualify.
	 */
	public boolean isCandEnable(int destState) {
		return (CAND_LAST - destState) < (cand.length - start);
	}

	public int getNCand() {
		return (cand.length - start);
	}

	int start = 0;
	String[] cand = new String[0];

	public int getStart() {
		return start;
	}

	public String getCand(int i) {
		return cand[i + start];
	}

	/**
	 * start grows only while more than three candidates lie from it onward; with 5 candidates it
	 * stops at 2.
	 */
	public void up() {
		if (start + 3 < cand.length) {
			start++;
		}
	}

	public void down() {
		if (start > 0) {
			start--;
		}
	}

	public void end() {
		if (str.length() + temp.length() == 0) {
			owner.removeObj(owner.getTarget());
		} else {
			Str str = (Str) owner.getTarget();
			str.change(this.str.toString() + temp.toString());
			str.update();
		}
	}

	public void reset() {
		popieAState.reset();
		popieKState.reset();
		popieSState.reset();
		popieTState.reset();
		popieNState.reset();
		popieHState.reset();
		popieMState.reset();
		popieYState.reset();
		popieRState.reset();
		popieWState.reset();
		popie_State.reset();
		start = 0;
		add2=false;
		super.reset();
	}

	public StringBuffer str;
	public StringBuffer temp;
	/**
	 * Set when the last character in the buffers is a preview, so the next add or add2 removes it
	 * first.
	 */
	boolean add2 = false;

	/**
	 * A preview replaces the previous one: add2 of か then add2 of き leaves temp ending in き, not
	 * かき.
	 */
	public void add2(String s) {
		if (add2) {
			backspace();
		}
		temp.append(s);
		((Str) owner.getTarget()).change(this.str.toString() + temp.toString());
		((Str) owner.getTarget()).update();
		add2 = true;
		start = 0;
	}
	public void add(String s) {
		if (add2) {
			backspace();
		}
		// A space goes straight to the committed buffer; other text goes to temp, including the
		// empty string that row states use to withdraw a preview.
		if (s.equals(" ")) {
			str.append(s);
		} else {
			temp.append(s);
		}
		((Str) owner.getTarget()).change(this.str.toString() + temp.toString());
		((Str) owner.getTarget()).update();
		start = 0;
	}

	public void backspace() {
		// Deletes from temp first and falls back to str; when both are empty nothing is removed,
		// but the target is still refreshed and add2 and start are reset.
		if (temp.length() == 0) {
			if (str.length() != 0) {
				str.deleteCharAt(str.length() - 1);
			}
		} else {
			temp.deleteCharAt(temp.length() - 1);
		}
		((Str) owner.getTarget()).change(this.str.toString() + temp.toString());
		((Str) owner.getTarget()).update();
		add2 = false;
		start = 0;
	}

	public void ret() {
		// Commits the pending kana followed by a newline and empties the candidate list.
		str.append(temp + "\n");
		temp = new StringBuffer("");
		showCand2();
		((Str) owner.getTarget()).change(str.toString());
		((Str) owner.getTarget()).update();
		add2 = false;
		start = 0;
	}

	public void ret(int i) {
		// Commits the candidate at window position i, discards the pending kana and recomputes
		// candidates from the committed text alone.
		str.append(cand[i + start]);
		temp = new StringBuffer("");
		showCand();
		((Str) owner.getTarget()).change(str.toString());
		((Str) owner.getTarget()).update();
		add2 = false;
		start = 0;
	}

	Cand candidates;
	public void showCand2() {
		cand = new String[0];
	}
	public void showCand() {
		
		// With both buffers empty the list is cleared without consulting the dictionary.
		if(temp.length()+str.length()==0){
			cand = new String[0];
			return;
		}
		
		candidates = new Cand(temp.toString(), str.toString(), dic);

		cand = new String[candidates.getNCands()];
		for (int i = 0; i < candidates.getNCands(); i++) {
			cand[i] = candidates.getCandKeyAt(i).c;
		}
	}
	public void remove() {
		// Unlike reset, this clears only the inherited state, the buffers and the list; start and
		// add2 keep their values.
		super.reset();
		str = new StringBuffer();
		temp = new StringBuffer();
		cand = new String[0];
	}

	public int do2(int destState) {
		owner.setState(popieAState);
		return 0;
	}

	public int do3(int destState) {
		owner.setState(popieKState);
		return 0;
	}

	public int do4(int destState) {
		owner.setState(popieSState);
		return 0;
	}

	public int do5(int destState) {
		owner.setState(popieTState);
		return 0;
	}

	public int do6(int destState) {
		owner.setState(popieNState);
		return 0;
	}

	public int do7(int destState) {
		owner.setState(popieHState);
		return 0;
	}

	public int do8(int destState) {
		owner.setState(popieMState);
		return 0;
	}

	public int do9(int destState) {
		owner.setState(popieYState);
		return 0;
	}

	public int do10(int destState) {
		owner.setState(popieRState);
		return 0;
	}

	public int do11(int destState) {
		owner.setState(popieWState);
		return 0;
	}

	public int do12(int destState) {
		owner.setState(popie_State);
		return 0;
	}
}
