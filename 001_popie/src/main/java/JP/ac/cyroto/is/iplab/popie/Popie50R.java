/*
 * Drives the ら-row pop-up menu: getString labels slots from kana, do8 to do12 hand the matching
 * kana to cheef.add2 and refresh candidates, and do1 commits a slot through cheef.add before
 * owner.backState leaves the menu.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50R extends Popie50Adaptor{
    public Popie50R(FlowMenu m){
	super(m);
	enable[2] = false;
	enable[3] = false;
	enable[4] = false;
	enable[5] = false;
	enable[6] = false;
	enable[7] = false;
    }

    String[] kana = {"","","","","","", "ら", "り", "る", "れ", "ろ"};
    
    public String getString(int k){
	return kana[k];
    }

    public int do1(int k){
	// Slot k maps to kana[k-2], so k = 10 adds "る"; other slots add nothing but still refresh and
	// leave.
	if( 8 <= k && k <= 12){
	    cheef.add(kana[k-2]);
	}
	cheef.showCand();
	owner.backState();
	return 0;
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
	cheef.add2(kana[9]);
	cheef.showCand();
	return 0;
    }
    public int do12(int k){
	cheef.add2(kana[10]);
	cheef.showCand();
	return 0;
    }
    public int do21(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    
}
