package JP.ac.cyroto.is.iplab.popie;

/**
 * Matches a reading against a key, both in the two-character code of Cand.change
 * (for example "ka", "kA", "ww", "tt"). A pair whose second character is a space
 * stands for a whole row: a typed consonant "k " in the key matches any kana of
 * its row, and an okurigana pair "k " in the reading matches any vowel of it. The
 * row sets are those Dictionary registers the word keys with.
 */
class Search{
    private String key;
    /**
     * Character position in the reading where the key is laid; 0 compares from
     * the head of the reading.
     */
    private int offset;
    /**
     * 0: prefix match either way, the shorter of key and reading decides.
     * Otherwise the reading from offset on must be exactly len characters long
     * and match the first len characters of the key.
     */
    private int len;

    public Search(String key, int offset, int len){
	this.key = key;
	this.offset = offset;
	this.len = len;
    }

    public boolean match(String yomi){
	// A reading shorter than offset cannot hold the key, and substring would throw on it.
	if (yomi.length() < offset) return false;
	String y = yomi.substring(offset);
	int n;
	if (len == 0){
	    // Example: key "kawwsI" (6 chars) against the reading "ka" (2) compares 2 characters only,
	    // so it matches as a prefix.
	    n = Math.min(key.length(), y.length());
	}else{
	    // A key shorter than len would make pair read past the end of the key.
	    if (y.length() != len || key.length() < len) return false;
	    n = len;
	}
	// Steps by two, because each kana is one two-character unit; an odd n leaves the last unit
	// cut.
	for (int i = 0; i < n; i += 2){
	    if (!pair(key, y, i, n)) return false;
	}
	return true;
    }

    // compares the two-character unit at i; a unit cut by n compares its first character only
    private static boolean pair(String a, String b, int i, int n){
	if (a.charAt(i) != b.charAt(i)) return false;
	if (i+1 >= n) return true;
	char x = a.charAt(i+1);
	char y = b.charAt(i+1);
	if (x == y) return true;
	// Example: a key pair "k " matches a reading pair "ki", because 'i' is in row('k').
	if (x == ' ') return row(a.charAt(i)).indexOf(y) != -1;
	if (y == ' ') return row(b.charAt(i)).indexOf(x) != -1;
	return false;
    }

    // second characters of the kana of a consonant's row (as Dictionary.readPhrases)
    private static String row(char c){
	switch (c){
	case 'a':
	case 'k':
	case 's': return "aiueoAIUEO";
	case 'h': return "aiueoAIUEOPQRST";
	case 'y': return "auoAUO";
	case 't': return "aiueoAIUEOt";
	case 'w': return "aowp";
	case 'm':
	case 'r':
	case 'n': return "aiueo";
	}
	// Any other consonant has no row, so its space pair matches only an identical space pair.
	return "";
    }
}
