/*
 * Drives the punctuation and editing pop-up menu: do8 to do11 pass 。, 、, ー or a space to
 * cheef.add2, and do1 commits a slot, where 7 calls cheef.ret, 8 to 10 add punctuation, 11 a space
 * and 12 cheef.backspace, then returns to the previous state.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50_ extends Popie50Adaptor{
    public Popie50_(FlowMenu m){
	super(m);
	enable[2] = false;
	enable[3] = false;
	enable[4] = false;
	enable[5] = false;
	enable[6] = false;
    }

    String[] kana = {"","","","","","RET","。","、","ー","SP","BS"};
    
    public String getString(int k){
	return kana[k];
    }

    public int do1(int k){
	// The return branch leaves without cheef.showCand, unlike every other slot.
	if(7 == k){
	    cheef.ret();
	    owner.backState();
	    return 0;
	}else{
	    if(8 <= k && k <= 10){
		cheef.add(kana[k-2]);
	    }
	    // Slot 11 adds a literal space instead of kana[9], which only holds the "SP" label.
	    if(11 == k){
		cheef.add(" ");
	    }
	    if(12==k){
		cheef.backspace();
	    }
	    cheef.showCand();
	    owner.backState();
	    return 0;
	}
    }
	
    public int do6(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    public int do7(int k){
	cheef.add("");
	cheef.showCand();
	return 0;

    }
    public int do8(int k){
	cheef.add2(kana[6]);
	cheef.showCand();
	return 0;
    }
    public int do9(int k){
	cheef.add2(kana[7]);
	cheef.showCand();
	return 0;
    }
    public int do10(int k){
	cheef.add2(kana[8]);
	cheef.showCand();	
	return 0;
    }
    public int do11(int k){
	cheef.add2(" ");
	cheef.showCand();
	return 0;
    }
    public int do12(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    public int do21(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    
}
