package JP.ac.cyroto.is.iplab.popie;

/**
 * Key codes of the Popie10 rings and the TMK10 soft keyboard, as StringStateManager.press()
 * runs them. charOfKeys is the character a code stands for (the consonant letter put into the
 * reading, the vowel selectVowel takes, '1'..'5' for ret(char), the text add() receives, else
 * the key's glyph, which endEditing logs) and showOfKeys the short label drawn on the key.
 */
class Keyboard {
	/**
	 * The array is indexed by key code and has 38 entries. showOfKeys must keep the same order and
	 * length.
	 */
	public static char[] charOfKeys = {
		// 0-9 consonant rows: the full-width letters getHiras and Cand.change read
		'Ａ', 'Ｋ', 'Ｓ', 'Ｔ', 'Ｎ', 'Ｈ', 'Ｍ', 'Ｙ', 'Ｒ', 'Ｗ',
		// 10-14 vowels for selectVowel, 15-16 vowel slots with no kana
		'a', 'i', 'u', 'e', 'o', '\u3000', '\u3000',
		// 17 space, 18 tab, 19 return, 20 symbol ("!" adds きごう), 21 backspace
		' ', '\t', '改', '!', '消',
		// 22 undo, 23 redo, 24 cursor next, 25 cursor prev
		'戻', '進', '→', '←',
		// 26-30 candidates 1-5 (ret(char) counts from '1')
		'1', '2', '3', '4', '5',
		// 31 up, 32 down, 33 leave the extended ring,
		// 34 next (';' stops the vowel keys varying the previous kana), 35 up 3, 36 down 3
		'↑', '↓', '終', ';', '⇑', '⇓',
		// 37 number ("#" adds すうじ)
		'#',
	};

	/**
	 * Slots 15 and 16 show no label.
	 */
	public static String[] showOfKeys = {
		"Ａ", "Ｋ", "Ｓ", "Ｔ", "Ｎ", "Ｈ", "Ｍ", "Ｙ", "Ｒ", "Ｗ",
		"あ", "い", "う", "え", "お", "", "",
		"空", "タ", "改", "記", "消",
		"戻", "進", "→", "←",
		"１", "２", "３", "４", "５",
		"↑", "↓", "終", "次", "⇑", "⇓",
		"数",
	};
}
