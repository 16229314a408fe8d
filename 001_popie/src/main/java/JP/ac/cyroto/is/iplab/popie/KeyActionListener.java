package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JList;

/**
 * TMK10 のキーが押されたときの処理。キー番号を StringStateManager に送り、
 * 入力文字列、母音キー、候補リストを更新する。
 */
class KeyActionListener implements ActionListener{
	private int key;
	private TMK10 tmk;

	public KeyActionListener(int key,TMK10 tmk){
		this.key = key;
		this.tmk = tmk;
	}

	public void actionPerformed(ActionEvent e){
		StringStateManager cheef = tmk.getCheef();
		// The vowel keys insert what the last getVowels put in place, so they are brought up to
		// date first; a new target text restarts editing without refreshing them.
		cheef.getVowels(tmk.vowels);
		// Presses are counted only while a Result is attached, and key must be below the 50
		// entries of the log.
		if(tmk.getResult() != null) tmk.getResult().log.key[key]++;
		cheef.press(key);
		// Moving the candidate pointer keeps the list; anything else may bring new candidates, so
		// the scroll position is looked at afresh.
		if(key != 31 && key != 32) tmk.resetJSP();
		refresh(tmk);
	}

	/**
	 * Shows tmk's current editing state: the typed text, the vowel key labels and the candidate
	 * list. The list holds the candidates before the pointer and from it on, and the current one
	 * (key 26) is selected.
	 */
	static void refresh(TMK10 tmk){
		StringStateManager cheef = tmk.getCheef();
		tmk.setUserText(cheef.getState());
		cheef.getVowels(tmk.vowels);
		tmk.setVowels(tmk.vowels);

		int p = cheef.getPCands();
		int n = cheef.getNCands();
		Vector cands = new Vector();
		// Row p of the list is candidate 0, the one at the pointer. With p = 2 and n = 3 the rows
		// hold candidates -2 to 2.
		for(int i=-p;i<n;i++){
			cands.add(cheef.getCandKeyAt(i));
		}
		JList jl = (JList)tmk.getJL();
		jl.setListData(cands);
		// When no candidate lies at or after the pointer, nothing is selected.
		if(n > 0) jl.setSelectedIndex(p);
		tmk.setJSP(p,p+n);
		jl.repaint();
	}
}
