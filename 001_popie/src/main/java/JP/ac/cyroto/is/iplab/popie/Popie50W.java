/*
 * Drives the わ-row pop-up menu: the constructor switches off slots 2 to 9, do10 to do12 pass わ, を
 * or ん to cheef.add2 and refresh candidates, and do1 commits with cheef.add before owner.backState
 * leaves the menu.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50W extends Popie50Adaptor{
    public Popie50W(FlowMenu m){
	super(m);
	enable[2] = false;
	enable[3] = false;
	enable[4] = false;
	enable[5] = false;
	enable[6] = false;
	enable[7] = false;
	enable[8] = false;
	enable[9] = false;
    }

    String[] kana = {"","","","","","","","","わ","を","ん"};
    
    public String getString(int k){
	return kana[k];
    }

    public int do1(int k){
	// Slot k = 12 adds kana[10], "ん"; other slots add nothing.
	if(10 <= k&& k <= 12){
	    cheef.add(kana[k-2]);
	}
	cheef.showCand();
	owner.backState();
	return 0;
    }

    public int do8(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    public int do9(int k){
	cheef.add("");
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
