/*
 * Builds a ranked list of conversion candidates for one typed input string by running several
 * matching passes against a Dictionary. The constructor converts the input with change, runs the
 * passes in a fixed order, then sorts the results. Every pass writes into one shared CandKey array
 * with two regions: main candidates grow upward from index 100, and secondary candidates grow
 * downward from index 99. When addCand finds the array full it returns false, the pass sets full,
 * and later passes that check full return at once. Callers then page through both regions using
 * offsets relative to start.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Cand{
    /**
     * Total slots: indices 0-99 hold secondary candidates and indices 100-449 hold main
     * candidates.
     */
    public static final int MAXCANDKEYS=450;
    private CandKey[] cand = new CandKey[MAXCANDKEYS];

    private int ncandkeys = 100;//begin az 100 in order to asign two sided area (0 - 99 , 100 - MAXCANDKEYS)
    /**
     * Next free secondary slot, counting down; the secondary entries occupy ncandcands+1 through
     * start-1 while start is 100, and at -1 that region is full.
     */
    private int ncandcands = 99;
    /**
     * Base for all offset arguments: positive offsets reach main candidates and negative offsets
     * reach secondary ones.
     */
    private int start = 100;

    public int getStart(){
	return start;
    }
    public void setStart(int start){
	this.start = start;
    }
    public void resetStart(){
	start = 100;
    }
    public void addStart(int a){
	// Moves only onto an occupied slot, e.g. with ncandcands 95 and ncandkeys 110, addStart(-4)
	// reaches 96, while addStart(-5) would reach 95 and is ignored.
	if (ncandcands < start+a && start+a < ncandkeys) start += a;
    }
    public boolean isCandEnable(int a){
	return (ncandcands < start+a && start+a < ncandkeys);
    }
    public int getNCandCands(){
	// Counts entries between the secondary top and start; with start 100 and three secondary
	// entries (ncandcands 96) this is 100-96-1 = 3, the same value getPCands returns.
	return start-ncandcands-1;
    }
    public int getNCands(){
	// Entries at or after start, so 0 before any main candidate is added.
	return ncandkeys-start;
    }
    public int getPCands(){
	return start-ncandcands-1;
    }

    public CandKey getCandKeyAt(int index){
	if (ncandcands < start+index && start+index < ncandkeys){
	    return cand[index + start];
	}else{
	    // Out-of-range offsets yield a fresh empty CandKey instead of null.
	    return new CandKey(0, "","");
	}
    }

public Cand(String t, String y, Dictionary d){
	this(t, y, d, "");
}
    /**
     * Adds no candidates and leaves temp null, so only the accessors are usable on this object.
     */
    public Cand(){}
    /**
     * Static, so the matching passes of every Cand instance run one at a time.
     */
    static Object lock = new Object(); 
    /**
     * Set once the array refuses an entry; the guarded passes then return without searching.
     */
    boolean full = false;
    /**
     * Raw input; passes index it at half a code position, because change turns each character it
     * knows into two code characters.
     */
    String temp;

    public Cand(String t,
		String y,
		Dictionary d,
		String prefix){
	temp = t;
	// Word lookups use the code form k, while phrase lookups use the separate y argument.
	String k = change(t);
	Vector keys = d.getWords(k);
	Vector lkeys = d.getLearnWords(k);
	Vector pkeys = d.getPhrases(y);
	// Pass order decides which entries reach the array before it fills and which slot a duplicate
	// keeps. Enumerations are rebuilt on every iteration so each pass reads its list from the
	// beginning. Indices 9 and 10 do nothing.
	for (int i = -1; i < 12; i++){
	    Enumeration keyenum = keys.elements();
	    Enumeration lkeyenum = lkeys.elements();
	    Enumeration pkeyenum = pkeys.elements();
	    switch (i){
	    case -1:
		number(k);
		break;
	    case 0:
		//tool
		hiraAndKata(k,y);
		break;
	    case 1:
		//preguess:
		guess(k,y,pkeyenum,k.length(),GUESSEXACT);
		break;
	    case 2:
		//guess
		guess(k,y,pkeyenum, 0,GUESSHEAD);
		break;
	    case 3:
		//candidates from learned words
		exactMatch(k,y,lkeyenum,EXACT);
		break;
	    case 4:
		multiMatch(k,y,d,1);
		break;
	    case 5:
		headMatch(k,y,lkeyenum,LEARNHEAD);
		break;
	    case 6:
		//new candidates from first level dictionary
		exactMatch(k,y,keyenum,LEARNEXACT);
		break;
	    case 7:
		headMatch(k,y,keyenum,HEAD);
		break;
	    case 8:
		prefixMatch(k, y, d, PREFIX);
		break;
	    case 11:
		candcand(k,y);
		break;
	    }
	}

	class MyComparator2 implements Comparator{
	    public boolean equals(Object o){
		return false;
	    }
	    public int compare(Object o1, Object o2){
		CandKey d1 =(CandKey)o1;
		CandKey d2=(CandKey)o2;
		// Larger score sorts first, so the sort at 127 leaves the main region in descending score
		// order.
		long d = d2.s - d1.s;
		if( d >0) return 1;
		else if (d <0) return -1;
		else return 0;
	    }
	};
	Arrays.sort(cand,100,this.ncandkeys,new MyComparator2());


	// Runs only with at least two main candidates. It keeps the top-scoring entry at 100 and
	// reorders the rest.
	if( ncandkeys > 100+1 ){
	    class MyComparator1 implements Comparator{
		public boolean equals(Object o){
		    return false;
		}
		public int compare(Object o1, Object o2){
		    CandKey d1=(CandKey)o1;
		    CandKey d2=(CandKey)o2;
		    // Rank key is (2*(code length of input - reading length))^2, smaller first. E.g. input
		    // code length 8: a reading of length 8 gives 0 and a reading of length 6 gives 16, so
		    // full-length readings come first and score breaks ties.
		    int k = change(temp).length();

		    int dpop1 = k-d1.y.length();
		    int dpop2 = k-d2.y.length();

		    dpop1*=2;
		    dpop2*=2;

		    dpop1 *=  dpop1;//x 2乗
		    dpop2 *=  dpop2;//x 2乗

		    int  dpop = dpop1 - dpop2;
		    long  d = d2.s  - d1.s;
		    if( dpop > 0) return 1;
		    else if( dpop < 0) return -1;
		    else if( d > 0) return 1;
		    else if( d < 0) return -1;
		    else return 0;
		}
	    }

	    Arrays.sort(cand,100+1,this.ncandkeys,new MyComparator1());	
	}

	for (int i = start; i < start+20 && i < ncandkeys; i ++){
	}
    }

    /**
     * Collects every numeric parse of k into numck and adds the parses to the secondary region,
     * shortest text first.
     */
    public  void  number(String k){
	numck.removeAllElements();
	number2(k,new int[100],0);

	CandKey[] k2=new CandKey[numck.size()];
	for(int i=0;i<numck.size();i++) k2[i]=(CandKey)numck.get(i);
	Arrays.sort(k2,0,k2.length,new Comparator(){
	public boolean equals(Object o){ return false;}
         public int compare(Object o1, Object o2){
		CandKey c1=(CandKey)o1;
		CandKey c2=(CandKey)o2;		    
		long d = c1.c.length()-c2.c.length();
		if( d>0){ return  1; }
		else if( d<0){ return -1;}
		else return 0;
         }
	});
	for(int i=0;i<k2.length;i++){
		 addCandCand(k2[i].dc,k2[i].dy,k2[i].c,k2[i].y);
	}

    }
    /**
     * Parallel to numInt: a token at index i in k stands for numInt[i]. The values are digits 0-10
     * and the scale words 100, 1000 and 10000.
     */
    String[] numStr={"s r ","a t ","n ","s w ","y w ",
                     "k ","r k ","n n ","h t ","k y a ",
                     "s y a ","h y k ","s w ","m w "};
    int[] numInt={0,1,2,3,4,5,6,7,8,9,10,100,1000,10000};
    /**
     * Counts decimal digits; 0 has zero digits, which lets a lone leading zero come only from
     * zeroA.
     */
    public  int keta(int i){int c=0;while(i>0){i/=10;c++;} return c;}
    String[] zenStr={"０","１","２","３","４","５","６","７","８","９"};
    String[] hanStr={"0","1","2","3","4","5","6","7","8","9"};
    String[] yomi={"ぜろ","いち","に","さん","よん","ご","ろく","なな","はち","きゅう"};

    /**
     * Shared result list for number2; number clears it before each parse.
     */
    Vector numck=new Vector();

    /**
     * Recursive descent: each token that k starts with is stored in numArray[arrayCounter], and
     * the rest of k is parsed again, so every way of splitting k is tried. Siblings overwrite the
     * same slot, so each complete parse sees only its own path.
     */
    public  void number2(String k,int[] numArray,int arrayCounter){
	String yomistr="";
	// Whole input consumed: evaluate the token sequence. saniq holds finished groups, ichiq the
	// current group, and tempflg is true when the last token was a scale word or nothing came yet.
	// E.g. [3,100,5]: 3 sets ichiq 3; 100 makes it 300; 5 moves 300 into saniq and sets ichiq 5,
	// so the value is 305 with reading さんひゃくご.
	if(k.length()==0){
		int maxscale=100000;
		int saniq=0;int sanhq=0;
		int ichiq=0;boolean tempflg=true;int oku=0;
		for(int i=0;i<arrayCounter;i++){
			if(numArray[i]<10){
				if(tempflg){
					saniq+=ichiq;
					ichiq=numArray[i];
				}else{
					// Two digits in a row are joined as decimal digits ([1,2] gives 12) only if no
					// scale word came before, and a scale word may not follow such a run.
					if(oku==1){
						return;
					}
					sanhq=1;
					ichiq=ichiq*10+numArray[i];
				}
				yomistr+=yomi[numArray[i]];
				tempflg=false;
			}else{
				if(sanhq==1){
					return;
				}
				// Scale words must strictly decrease, and 10000 is the largest accepted because
				// maxscale starts at 100000.
				if(maxscale<=numArray[i]){return;}
				oku=1;
				maxscale=numArray[i];
				if(tempflg){
					saniq+=ichiq;ichiq=1;
				}
				ichiq*=numArray[i];
				switch(numArray[i]){
					case  10: yomistr+="じゅう";break;
					case  100: yomistr+="ひゃく";break;
					case  1000: yomistr+="せん";break;
					// A bare 10000 with no digit before it is read with いち in front.
					case  10000: if(tempflg){yomistr+="いち";} yomistr+="まん";break;
				}
				tempflg=true;
			}
			System.out.print(numArray[i]+"\t");
		}
		int syoki=saniq+ichiq;

		String sss="";String zeroA="";
		String rest=yomistr;
		// Each leading ぜろ in the reading becomes a fullwidth zero, so [0,5] gives ０５ even though
		// the value is 5.
		while(rest.startsWith("ぜろ")){
			zeroA+="０";
			rest=rest.substring(2);
		}
		// Drops parses of fewer than two digits unless they carry a leading zero, so single digits
		// are not offered.
		if(keta(syoki)<2&&zeroA.length()<1){return;}
		{
			int d=keta(syoki);
			for(int i=0;i<d;i++){
				sss=zenStr[syoki%10]+sss;
				syoki/=10;
			}
		}
		System.out.println("\nresult: "+syoki);
		System.out.println(yomistr+", "+zeroA+sss);
		CandKey ck = new CandKey(1,"","",zeroA+sss,yomistr);
		numck.add(ck);
	}else{
		// Non-matching tokens are skipped. If no token matches the remaining k, that branch adds
		// nothing.
		String k2=new String(k);

		for(int i=0;i<numStr.length;i++){
			if(!k2.startsWith(numStr[i])){continue;}
			numArray[arrayCounter]=numInt[i];
			number2(k2.substring(numStr[i].length()),numArray,arrayCounter+1);
		}
	}
    }


    /**
     * Splits temp at its leading run of kana and offers that run twice as a secondary candidate,
     * once unchanged and once with hiragana turned to katakana. The remaining text becomes the
     * leftover.
     */
    public  void  hiraAndKata(String k, String y){
	if (full) return;
	if(k.length() >0){
	    int i;
	    for (i = 0; i < temp.length() && isNormal(temp.substring(i,i+1)); i++);
	    if (i > 0) {
		String key = temp.substring(0,i);
		String opt = temp.substring(i);
		addCandCand(opt, opt, key, change(key));
		addCandCand(opt, opt, hiraToKata(key), change(key)); 
	    }
	}
    }
    /**
     * Weights multiplied into each word score, one per pass type; they set how the passes rank
     * against each other after merging.
     */
    static private final int EXACT = 2000000;
    static private final int HEAD = 5000;
    static private final int GUESSEXACT = 50000;
    static private final int GUESSHEAD = 20000;
    static private final int LEARNEXACT = 20000;
    static private final int LEARNHEAD = 30000;
    static private final int PREFIX = 100;
    static private final int HTRANS = 1;
    static private final int HPTRANS = 1;
    static private final int MULTI = 1;
    
    /**
     * Adds every phrase that matches a Search over k, with surfix passed as its third argument.
     * The constructor passes k.length() for the exact pass and 0 for the head pass.
     */
    public  void  guess(String k,
			String y,
			Enumeration keyenum,
			int surfix,
			int pri){
	if (full) return;
	synchronized(lock){//lock top

	    Search a= new Search(k,0,surfix); // for jc
	    while(keyenum.hasMoreElements()){//for n
		
		Word w = (Word)keyenum.nextElement();	

		if(a.match(w.yomi) && ! addCand(w.score*pri,w.cand,w.yomi)){
		    full = true;
		    break;
		}
		// Inside the loop, so the two letter-case entries are offered only when there is at least
		// one phrase; addCandCand drops the repeats.
		if (surfix == 0 && y.length() > 0 && isAlpha(y.substring(y.length()-1))){
		    addCandCand("大文字","えいごおおもじ","","");
		    addCandCand("小文字","えいごこもじ","","");
		}
	    }
	}
    }

    public  void exactMatch(String k,
			    String y,
			    Enumeration keyenum,
			    int pri){
	if (full) return;	
	synchronized(lock){//lock top
	    if (k.length() > 0){

		Search a= new Search(k, 0, k.length());
		// Short keys are boosted here and again for unsplit words at 358, so a non-split word for
		// a k of at most 2 code characters gets a factor of 10000.
		if (k.length()<=2){pri*=100;}
		while(keyenum.hasMoreElements()){//for n
		
		    Word w = (Word)keyenum.nextElement();
		    if(a.match(w.yomi)){
			int i = 0;
			// A space marks a split in the reading; i/2 is the matching character position in
			// temp. The character before the space is cut from the reading, and the last
			// character of the candidate (its okurigana) from the candidate, and both are
			// replaced by the actual text.
			if (((i = w.yomi.indexOf(" ")) != -1)){
			    // E.g. a space at reading index 5 gives i/2 = 2, so sur is temp from character 2
			    // on.
			    String sur = temp.substring(i/2);
			    String ko ;
			    String dai;
			    // A kana-only tail, including an empty one since checker accepts "", is joined to
			    // the stem. Anything else is kept as the leftover for later conversion.
			    if (isNormal(sur)) {
				dai = "";
				ko = "";
			    } else {
				dai = sur;
				ko = sur;
				sur = "";
			    }
			    if(!addCand(w.score*pri, dai, ko, w.cand.substring(0, w.cand.length()-1)+sur,  w.yomi.substring(0,i-1)+change(sur))){
				full = true;
				break;
			    }
			}else if(!addCand(w.score*pri*((k.length()<3)?100:1),
					  w.cand,w.yomi)){
			    full = true;
			    break;
			}
		    }
		}
	    }
	}
    }

    public  void headMatch(String k,
			   String y,
			   Enumeration keyenum,
			   int pri){
	if (full) return;
	synchronized(lock){//lock top
	// Matches readings from the head of k; a reading shorter than k covers only the first
	// yomi.length()/2 input characters.
	Search a = new Search(k,0,0);
	if(k.length()>0){
	    while(keyenum.hasMoreElements()){//for n
		Word w=(Word)keyenum.nextElement();
		if(a.match(w.yomi)){
		    if(w.yomi.length()<k.length()){
			// The uncovered tail of temp becomes the leftover, e.g. a 4-character reading under a
			// 6-character k leaves temp from character 2.
			if(!addCand(w.score*pri, temp.substring(w.yomi.length()/2),  temp.substring(w.yomi.length()/2), w.cand, w.yomi)){
			    full = true;
			    break;
			}
		    }else{
			if(!addCand(w.score*pri,w.cand, w.yomi)){
			    full = true;
			    break;
			}
		    }
		}
	    }
	}
	}
    }

    /**
     * Tries each entry of prefix_list whose code form ends k: it searches words for the part
     * before that ending and offers each word followed by each particle listed after it.
     */
    public  void prefixMatch(String k, String y, Dictionary d, int pri){
	if (full) return;
	synchronized(lock){//lock top
	String[][] prefix_list={
	    {"k ","が","か"},
	    {"kA","が"},
	    {"ka","か","が"},
	    {"n ","の","に"},
	    {"no","の"},
	    {"ni","に"},
	    {"n m ","にも"},
	    {"nimo","にも"},
	    {"w ","を"},
	    {"wo","を"},
	    {"h ","は"},
	    {"ha","は"},
	    {"t ","で","だ","と"},
	    {"tE","で"},
	    {"tA","だ"},
	    {"to","と"},
	    {"m ","も"},
	    {"mo","も"},
	    {"t s ","です"},
	    {"tEsu","です"},
 	    {"、","、"},
 	    {"。","。"},
	};
	// learned words first, then the dictionary words
	for(int j = 0; j < 2; j++){
	    Vector words;
	    if (j == 1) words = d.getWords(k);
	    else words = d.getLearnWords(k);
	    prefixes:
	    for(int z = 0; z < prefix_list.length; z++){
		// Column 0 is the ending as it appears in k; columns 1 and up are the texts appended to
		// the word, whose readings are added through change.
		if(k.endsWith(prefix_list[z][0])){
		    Enumeration keyenum = words.elements();
		    Search a= new Search(k.substring(0,k.length()-prefix_list[z][0].length()),
					 0, k.length()-prefix_list[z][0].length());
		    while (keyenum.hasMoreElements()){
			Word w = (Word)keyenum.nextElement();
			// Words whose readings contain a split are skipped, since a particle cannot follow a
			// cut stem.
			if (a.match(w.yomi) && w.yomi.indexOf(' ') == -1){
			    for(int i = 1; i < prefix_list[z].length; i++){
				if (!addCand(w.score * pri,
					     w.cand+prefix_list[z][i],
					     w.yomi+change(prefix_list[z][i]))){
				    full = true;
				    // Leaves the prefix loop for this word list only; the second list stops at its
				    // first match because addCand keeps returning false.
				    break prefixes;
				}
			    }
			}
		    }
		}
	    }
	}
	}
    }

    /**
     * Strips an odd number n of trailing code characters from k, searches the rest, and replaces
     * the word's last character with the input's last (n+1)/2 characters. E.g. k of length 10: n =
     * 3, 5, 7 keep 7, 5, 3 code characters and take 2, 3, 4 input characters.
     */
    public  void okuriMatch2(String k,
			     String y,
			     Enumeration keyenum,
			     int pri){
	if (full) return;
	synchronized(lock){//lock top
	    if (k.length() > 0){
		Vector words = new Vector();
		while(keyenum.hasMoreElements()) words.add(keyenum.nextElement());
		for (int n = 3; n <= k.length()-2; n += 2){
		    Search a = new Search(k.substring(0, k.length()-n), 0, k.length()-n);
		    keyenum = words.elements();
		    while(keyenum.hasMoreElements()){
			Word w = (Word)keyenum.nextElement();
			if (!a.match(w.yomi)) continue;
			String sur = temp.substring(temp.length()-(n+1)/2);
			String dai;
			if (isNormal(sur)) {
			    dai = "";
			} else {
			    dai = sur;
			    sur = "";
			}
			if(!addCand(w.score*pri, dai, dai,
				    w.cand.substring(0, w.cand.length()-1)+sur,
				    w.yomi.substring(0, w.yomi.length()-1)+change(sur))){
			    full = true;
			    break;
			}
		    }
		}
	    }
	}
    }

    /**
     * Builds multi-word conversions. Phase one collects single words that cover a head of the
     * input. Phase two extends their leftovers with following phrases over three rounds. The
     * result is added to the main region.
     */
    public  void multiMatch(String k, String y, Dictionary d, int pri){
	String pref="";
	String suf="";
	int max = 100;
	CandKey[] ck = new CandKey[max];
	CandKey[] ck2 = new CandKey[max];
	int n = 0;
	int cnt = 0;
	// Needs at least four input characters, because heads shorter than 3 characters are not tried.
	if (temp.length() < 4) return;
	if (full) return;
	synchronized(lock){//lock top
	    // collect head words covering the first h characters of the input
	    heads:
	    for (int h = temp.length()-1; h > 2; h--){
		String head = change(temp.substring(0,h));
		String rest = temp.substring(h);
		if (!full){
		    Search a = new Search(head, 0, head.length());
		    if (head.length() > 0){
			for (int j = 0; j < 2; j++){
			    Enumeration keyenum;
			    if (j == 1) keyenum = d.getWords(head).elements();
			    else keyenum = d.getLearnWords(head).elements();
			    while (keyenum.hasMoreElements()){
				if (n >= max) break heads;
				Word w = (Word)keyenum.nextElement();
				if (a.match(w.yomi)){
				    int sp;
				    if ((sp = w.yomi.indexOf(" ")) != -1){
					// The stem is kept; the typed okurigana and the rest stay as the leftover.
					String okuri = temp.substring(sp/2);
					// 100000*h favours longer heads. The split reading drops its last two code
					// characters, which are the pair before the space.
					ck[n] = new CandKey(w.score*pri + 100000*h, okuri, okuri,
							    w.cand.substring(0, w.cand.length()-1),
							    w.yomi.substring(0, w.yomi.length()-2));
				    } else {
					ck[n] = new CandKey(w.score*pri + 100000*h, rest, rest, w.cand, w.yomi);
				    }
				    n++;
				}
			    }
			}
		    }
		}
	    }
	    // extend the remaining part with following phrases, up to three times
	    for (int round = 0; round < 3; round++){
		// Best first, so when ck fills up, the higher-scoring bases are extended first.
		Arrays.sort(ck, 0, n, new Comparator(){
		    public boolean equals(Object o){ return false;}
		    public int compare(Object o1, Object o2){
			CandKey c1=(CandKey)o1;
			CandKey c2=(CandKey)o2;
			if (c1.s - c2.s > 0) return -1;
			if (c1.s - c2.s < 0) return 1;
			return 0;
		    }
		});
		int m = 0;
		for (int j = 0; j < n; j++) ck2[m++] = ck[j];
		n = 0;
		for (int j = 0; j < m; j++){
		    if (n >= max) break;
		    // Tries the longest leftover prefix first and stops at the first length that yields a
		    // match. A match of len characters adds w.score*pri*5^len, e.g. 25 times the word
		    // score for two characters.
		    for (int len = ck2[j].dc.length(); len > 0; len--){
			String head = change(ck2[j].dc.substring(0, len));
			String rest = ck2[j].dc.substring(len);
			if (full) continue;
			// When the prefix uses up the whole leftover, 0 is passed as the third argument;
			// otherwise the head length is passed.
			Search a = new Search(head, 0, rest.length() == 0 ? 0 : head.length());
			if (head.length() <= 0) continue;
			Enumeration keyenum = d.getPhrases(ck2[j].c, ck2[j].c.length(), false).elements();
			boolean found = false;
			while (keyenum.hasMoreElements() && n < max){
			    Word w = (Word)keyenum.nextElement();
			    if (a.match(w.yomi)){
				ck[n++] = new CandKey(ck2[j].s + (long)(w.score*pri*Math.pow(5, len)),
						      rest, rest,
						      ck2[j].c+w.cand,
						      ck2[j].y+w.yomi);
				found = true;
			    }
			}
			if (found || n >= max) break;
		    }
		    if (n >= max) break;
		    // The unextended base is kept next to its extensions, so every round can only add
		    // entries, until max is reached.
		    ck[n++] = ck2[j];
		}
	    }
	    Arrays.sort(ck, 0, n, new Comparator(){
		public boolean equals(Object o){ return false;}
		public int compare(Object o1, Object o2){
		    CandKey c1=(CandKey)o1;
		    CandKey c2=(CandKey)o2;
		    // Entries with the shortest leftover are added first, then by score. Insertion order
		    // decides which entries fit when the array fills.
		    if (c1.dc.length() < c2.dc.length()) return -1;
		    if (c1.dc.length() > c2.dc.length()) return 1;
		    if (c1.s - c2.s > 0) return -1;
		    if (c1.s - c2.s < 0) return 1;
		    return 0;
		}
	    });
	    for (int j = 0; j < n; j++){
		if (!addCand(ck[j])){
		    full = true;
		    break;
		}
	    }
	}
    }

    /**
     * Tries heads of the input from longest to shortest, using dictionary words only. Each match
     * is weighted by 2^h and leaves the rest of the input as its leftover.
     */
    public  void headTrans(String k, String y, Dictionary d, int pri){
	String pref="";
	String suf="";
	if (full) return;
	synchronized(lock){//lock top
	    for (int h = temp.length()-1; h > 0; h--){
		String head = change(temp.substring(0,h));
		String rest = temp.substring(h);
		if (!full){
		    Search a = new Search(head, 0, head.length());
		    if (head.length() > 0){
			Enumeration keyenum = d.getWords(head).elements();
			while (keyenum.hasMoreElements()){
			    Word w = (Word)keyenum.nextElement();
			    if (a.match(w.yomi)){
				int sp;
				if ((sp = w.yomi.indexOf(" ")) != -1){
				    // Only the one input character at the split is used: kana is appended to the
				    // candidate, and anything else goes in front of the leftover.
				    String sur = temp.substring(sp/2, sp/2+1);
				    String dai;
				    if (isNormal(sur)) {
					dai = "";
				    } else {
					dai = sur;
					sur = "";
				    }
				    if (!addCand(w.score*pri*(long)Math.pow(2, h),
						 dai+rest, dai+rest,
						 w.cand+sur,
						 w.yomi.substring(0, sp-1)+change(sur))){
					full = true;
					// Ends only this head's word loop; the !full check then skips every shorter
					// head.
					break;
				    }
				} else if (!addCand(w.score*pri*(long)Math.pow(2, h), rest, rest, w.cand, w.yomi)){
				    full = true;
				    break;
				}
			    }
			}
		    }
		}
	    }
	}
    }

    /**
     * Combines head splitting with particle endings. For each ending and each head that ends with
     * it, the matched word plus particle is extended by the kana that open the rest of the input,
     * and the text after those kana becomes the leftover.
     */
    public  void headPrefixTrans(String k, String y, Dictionary d, int pri){
	String pref="";
	String suf="";
	if (full) return;	
	synchronized(lock){//lock top
	String[][] prefix_list={
	    {"k ","が","か"},
	    {"kA","が"},
	    {"ka","か","が"},
	    {"n ","の","に"},
	    {"no","の"},
	    {"ni","に"},
	    {"n m ","にも"},
	    {"nimo","にも"},
	    {"w ","を"},
	    {"wo","を"},
	    {"h ","は"},
	    {"ha","は"},
	    {"t ","で","だ","と"},
	    {"tE","で"},
	    {"tA","だ"},
	    {"to","と"},
	    {"m ","も"},
	    {"mo","も"},
	    {"t s ","です"},
	    {"tEsu","です"},
 	    {"、","、"},
 	    {"。","。"},
	};

	for(int z  = 0; z<prefix_list.length; z++){
	    // h stops at temp.length()-1, so suf is never empty, as getNormal and removeNormal need.
	    for(int h = temp.length() - 1; h > 1; h --){
		pref = change(temp.substring(0,h));
		suf  = temp.substring(h);
		if(pref.endsWith(prefix_list[z][0])){
		    Enumeration keyenum = d.getWords(pref).elements();
		    Search a= new Search(pref.substring(0,pref.length()-prefix_list[z][0].length()),
					 0, pref.length()-prefix_list[z][0].length()); // for jc
		    String np=getNormal(suf);
		    String ns=removeNormal(suf);
		    while (keyenum.hasMoreElements()){
			Word w = (Word)keyenum.nextElement();
			if (a.match(w.yomi) && w.yomi.indexOf(' ') == -1){
			    for(int i = 1; i < prefix_list[z].length; i++){
				// Weight 2^z favours entries later in prefix_list.
				if (!addCand(w.score * pri * (long)Math.pow(2, z),
					     ns, ns,
					     w.cand+prefix_list[z][i]+np,
					     w.yomi+change(prefix_list[z][i]+np))){
				    full = true;
				    return;
				}
			    }
			}
		    }
		}
	    }
	}
	}
    }
    /**
     * Counts full-length readings among the main candidates, weights each by count*length^2, and
     * offers their kana back-conversions as secondary entries, most frequent first.
     */
    public  void candcand(String k, String y){
	String pref="";
	String suf="";
	if (k.length() == 0) return;

	pref = "";
	suf = "";
	full = false;
	Hashtable table = new Hashtable();
	for (int i = start; i < ncandkeys; i++){
	    // A reading counts only when it has two code characters per input character.
	    if (cand[i].y.length() == temp.length()*2){
		String key = cand[i].y;
		int [] a = (int[])table.get(key);
		if (a != null) {
		    a[0]++;
		    table.put(key, a);
		} else {
		    a = new int[1];
		    a[0] = 1;
		    table.put(key, a);
		}
	    }
	}
	class Key{
	    String key;
	    int count;
	}
	Key[] keys = new Key[table.size()];
	int s = 0;
	Enumeration myenum = table.keys();
	while(myenum.hasMoreElements()){
	    keys[s] = new Key();
	    String key = (String)myenum.nextElement();
	    keys[s].key = key;
	    int p[] = (int[])table.get(key);
	    // E.g. a reading of length 8 seen twice weighs 2*64 = 128.
	    keys[s].count = p[0]*key.length()*key.length();
s++;
	}
	class Comp implements Comparator {
	    public boolean equals(Object o){
		return false;
	    }
	    public int compare(Object o1, Object o2){
		Key d1 = (Key) o1;
		Key d2 = (Key) o2;
		if (d1.count == d2.count){
		    return d1.key.compareTo(d2.key);
		}
		// Higher weight first; equal weights fall back to string order so the result is
		// deterministic.
		return d2.count - d1.count;	
	    }
	    
	};
	Arrays.sort(keys, new Comp());

	for (int i = 0; i < keys.length; i++){
	    String opt = temp.substring(keys[i].key.length()/2);
	    addCandCand(back(keys[i].key)+opt, back(keys[i].key)+opt , "", "");
	} 
	    
	if (full) return;

    }
    private boolean addCand(CandKey ck){
	return addCand(ck.s, ck.dc, ck.dy, ck.c, ck.y);
    }
    // add a candidate into candidate list
    private boolean addCand(long score, String c, String  y){
	return addCand(score, new String(""), new String(""), c, y);
    }
    //add a candidate into candidate list
    private boolean addCand(long score,
			    String dc,
			    String dy,
			    String c,
			    String  y){
	if (ncandkeys < MAXCANDKEYS){
	    for(int i=start;i<ncandkeys;i++){
		// An entry equal in all four strings merges by adding its score, so the same word found by
		// several passes rises in rank.
		if(cand[i].equals(dc, dy, c, y)){
		    cand[i].s += score;
		    return true;
		}
	    }
	    cand[ncandkeys] = new CandKey(score, dc, dy, c,y );
	    ncandkeys++;
	    return true;
	} else {
	    return false;
	}
    }
    //add a candidate into candidate list
    private boolean addCandCand(String dc,
				String dy,
				String c,
				String  y){
	if (ncandcands >=0){
	    for(int i=start-1;i>ncandcands;i--){
		if(cand[i].equals(dc, dy, c, y)){
		    return true;
		}
	    }
	    cand[ncandcands] = new CandKey(0, dc, dy, c,y );
	    ncandcands--;
	    return true;
	} else {
	    return false;
	}
    }
    /**
     * Maps each hiragana to the katakana at the same index; any other character passes through
     * unchanged.
     */
    private static String hiraToKata(String h){
	String kata = "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲンガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポァィゥェォャュョッ";
	String hira = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁぃぅぇぉゃゅょっ";
	int i;
	String r = new String(h);

	StringBuffer sb = new StringBuffer();
	while (r.length() > 0){
	    String hira1 = r.substring(0,1);
	    if (( i =  hira.indexOf(hira1)) != -1) {
		sb.append( kata.charAt(i));
	    } else {
		sb.append(hira1);
	    }
	    r = r.substring(1, r.length() );
	}
	return sb.toString();
    }
    /**
     * True when every character of t appears in check, and true for an empty t.
     */
    public static boolean checker(String t, String check){
	for (int i = 0; i < t.length(); i++){
	    if (check.indexOf(t.substring(i,i+1)) == -1){
		return false;
	    }
	}
	return true;
    }
    public static boolean isOption(String t){
	return checker(t,"がぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽゃゅょぁぃぅぇぉっ");
    }
    public static boolean isAlpha(String t){
	return checker(t,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }
    public static boolean isZenAlpha(String t){
	return checker(t,"ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ");
    }
    public static boolean isCapital(String t){
	return checker(t,"ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }
    public static boolean isZenCapital(String t){
	return checker(t,"ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ");
    }
    public static boolean isNum(String t){
	return checker(t,"0123456789-");
    }
    public static boolean isZenNum(String t){
	return checker(t,"０１２３４５６７８９\uff0d");
    }
    /**
     * Kana test covering hiragana, katakana and the long-vowel mark.
     */
    public static boolean isNormal(String t){
	return (checker(t, "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁぃぅぇぉゃゅょっーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲンガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポァィゥェォャュョッ"));

    }
    /**
     * Leading run of kana characters in t; t must be non-empty.
     */
    public static String getNormal(String t){
	StringBuffer sb = new StringBuffer("");
	String c = t.substring(0,1);
	while (true){
	    if (isNormal(c)){
		sb.append(c);
		t = t.substring(1);
		if (t.length() == 0) break;
		c = t.substring(0, 1);
	    } else {
		break;
	    }   
	}
	return sb.toString();
    }
    /**
     * Text after the leading kana run, or "" when t is entirely kana; t must be non-empty.
     */
    public static String removeNormal(String t){
	String c = t.substring(0,1);
	while (true){
	    if (isNormal(c)){
		t = t.substring(1);
		if (t.length() == 0) {
		    t = "";
		    break;
		}
		c = t.substring(0, 1);
	    } else {
		break;
	    }   
	}
	return t;
    }
    /**
     * A character found at index m of alphaInput1 becomes the two characters at 2m of alpha1. Any
     * other character is copied unchanged as a single character, so the output is two code
     * characters per known character.
     */
    public static String change(String t){
	int m;
	String alphaInput1 = "ＡＫＳＴＮＨＭＹＲＷあいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁぃぅぇぉゃゅょっーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲンガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポァィゥェォャュョッabcdefghijklmnopqrstuvwxyz";
	String alpha1 = "a k s t n h m y r w aaaiauaeaokakikukekosasisusesotatitutetonaninunenohahihuhehomamimumemoyayuyorarirurerowawowwkAkIkUkEkOsAsIsUsEsOtAtItUtEtOhAhIhUhEhOhPhQhRhShTaAaIaUaEaOyAyUyOttwpaaaiauaeaokakikukekosasisusesotatitutetonaninunenohahihuhehomamimumemoyayuyorarirurerowawowwkAkIkUkEkOsAsIsUsEsOtAtItUtEtOhAhIhUhEhOhPhQhRhShTaAaIaUaEaOyAyUyOtta b c d e f g h i j k l m n o p q r s t u v w x y z ";
	String out1 = new String("");
	while (t.length()>0) {
	    String c = t.substring(0,1);
	    if ((m = alphaInput1.indexOf(c)) < 0)
		out1 = out1 + c;
	    else { 
		out1 = out1 + alpha1.substring(m*2, m*2+2);
	    }
	    t = t.substring(1);
	}
	return  out1;
    }
    /**
     * Reads the code two characters at a time and maps a found pair at index m back to character
     * m/2; pairs not found are kept as they are. A trailing odd character is dropped.
     */
    public static String back(String out){
	String alphaInput = "ＡＫＳＴＮＨＭＹＲＷあいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁぃぅぇぉゃゅょっー";
	String alpha = "a k s t n h m y r w aaaiauaeaokakikukekosasisusesotatitutetonaninunenohahihuhehomamimumemoyayuyorarirurerowawowwkAkIkUkEkOsAsIsUsEsOtAtItUtEtOhAhIhUhEhOhPhQhRhShTaAaIaUaEaOyAyUyOttwp";
	String text = "";
	int m;
	while (out.length() > 1){
	    String c = out.substring(0,2);
	    if((m=alpha.indexOf(c)) <0)	text += c;
	    else { 
		text = text + alphaInput.substring(m/2, m/2 + 1);
	    }
	    out = out.substring(2);
	}
	return text;
    }
    /**
     * Replaces voiced and small kana with the plain kana at the same index; other characters are
     * unchanged.
     */
    public static String normalize(String t){
	String o = "がぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽゃゅょぁぃぅぇぉゃゅょ";
	String p = "かきくけこさしすせそたちつてとはひふへほはひふへほやゆよあいうえおやゆよ";
	int m = 0;
	String out = new String(t);
	StringBuffer sb = new StringBuffer();

	while ( out.length() > 0) {
	    String c = out.substring(0,1);
	    if((m = o.indexOf(c)) != -1) { 
		sb.append(p.charAt(m));
	    } else
		sb.append(c);
	    out = out.substring(1, out.length());
	}

	return sb.toString();
    }
    /**
     * Returns the voiced, semi-voiced or small variants of a plain kana, or "" for any other
     * input.
     */
    public static String options(String a){
	if (a.equals("あ")) return "ぁ";
	if (a.equals("い")) return "ぃ";
	if (a.equals("う")) return "ぅ";
	if (a.equals("え")) return "ぇ";
	if (a.equals("お")) return "ぉ";
	if (a.equals("か")) return "が";
	if (a.equals("き")) return "ぎ";
	if (a.equals("く")) return "ぐ";
	if (a.equals("け")) return "げ";
	if (a.equals("こ")) return "ご";
	if (a.equals("さ")) return "ざ";
	if (a.equals("し")) return "じ";
	if (a.equals("す")) return "ず";
	if (a.equals("せ")) return "ぜ";
	if (a.equals("そ")) return "ぞ";
	if (a.equals("た")) return "だ";
	if (a.equals("ち")) return "ぢ";
	if (a.equals("つ")) return "っづ";
	if (a.equals("て")) return "で";
	if (a.equals("と")) return "ど";
	if (a.equals("は")) return "ばぱ";
	if (a.equals("ひ")) return "びぴ";
	if (a.equals("ふ")) return "ぶぷ";
	if (a.equals("へ")) return "べぺ";
	if (a.equals("ほ")) return "ぼぽ";
	if (a.equals("や")) return "ゃ";
	if (a.equals("ゆ")) return "ゅ";
	if (a.equals("よ")) return "ょ";
	return "";
    }
    /**
     * Returns the kana row for a fullwidth row letter, or "" for any other input.
     */
    public static String gets(String a){
	if (a.equals("Ａ")) return "あいうえおぁぃぅぇぉ";
	if (a.equals("Ｋ")) return "かきくけこがぎぐげご";
	if (a.equals("Ｓ")) return "さしすせそざじずぜぞ";
	if (a.equals("Ｔ")) return "たちつってとだぢづでど";
	if (a.equals("Ｎ")) return "なにぬねの";
	if (a.equals("Ｈ")) return "はひふへほばびぶべぼぱぴぷぺぽ";
	if (a.equals("Ｍ")) return "まみむめも";
	if (a.equals("Ｙ")) return "やゆよゃゅょ";
	if (a.equals("Ｒ")) return "らりるれろ";
	if (a.equals("Ｗ")) return "わをんー";
	return "";
    }
    /**
     * Maps each kana to the row letter of the gets row that contains it, using the same rows as
     * gets. Characters found in no row are copied unchanged.
     */
    public static String inverse(String a){
	String ins = new String(a);
	String[] ks = {"あいうえおぁぃぅぇぉ", "かきくけこがぎぐげご", "さしすせそざじずぜぞ", "たちつってとだぢづでど",
		       "なにぬねの", "はひふへほばびぶべぼぱぴぷぺぽ", "まみむめも", "やゆよゃゅょ", "らりるれろ", "わをんー"};
	String alpha = "ＡＫＳＴＮＨＭＹＲＷ";
	String o = "";
	while(ins.length() > 0){
	    String c = ins.substring(0,1);
	    int line = -1;
	    for (int i = 0; i < ks.length; i++){
		if (ks[i].indexOf(c) != -1) line = i;
	    }
	    if (line != -1) {
		o += alpha.substring(line, line+1);
	    } else {
		o+=c;
	    }
	    ins = ins.substring(1);
	}
	return o;
    }
}
