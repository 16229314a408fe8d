/*
 * Drives the や-row pop-up menu, whose index picks large kana in row 0 or small ones in row 1: do8
 * and do12 flip index, do9 to do11 pass the current row's kana to cheef.add2, and do1 commits with
 * cheef.add and returns to the previous state.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50Y extends Popie50Adaptor{
    public Popie50Y(FlowMenu m){
	super(m);
	enable[2] = false;
	enable[3] = false;
	enable[4] = false;
	enable[5] = false;
	enable[6] = false;
	enable[7] = false;
	enable[8] = false;
	enable[12] = false;
    }

    int index = 0;
    /**
     * Entries 6 and 10 label the toggle slots with the size the next flip switches to.
     */
    String[][] kana = {{"", "", "", "", "", "", "小", "や", "ゆ", "よ", "小"},
		       {"", "", "", "", "", "", "大", "ゃ", "ゅ", "ょ", "大"}};
    public void reset(){
	index = 0;
	super.reset();
    }
	
    public String getString(int k){
	return kana[index][k];
    }

    public int do1(int k){
	// With index 1, k = 10 adds kana[1][8], "ゅ".
	if(9 <= k && k <= 11){
	    cheef.add(kana[index][k-2]);
	}
	cheef.showCand();
	owner.backState();
	return 0;
    }

    public int do7(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    public int do8(int k){
	index = (index+1) % 2;
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    public int do9(int k){
	cheef.add2(kana[index][7]); 
	cheef.showCand();
	return 0;
    }
    public int do10(int k){
	cheef.add2(kana[index][8]); 
	cheef.showCand();
	return 0;
    }
    public int do11(int k){
	cheef.add2(kana[index][9]); 
	cheef.showCand();
	return 0;
    }

    public int do12(int k){
	index=(index+1)%2;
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
