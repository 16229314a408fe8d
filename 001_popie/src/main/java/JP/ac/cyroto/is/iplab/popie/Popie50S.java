/*
 * Drives the さ-row pop-up menu with two rows of labels, plain and voiced, chosen by index: do3 and
 * do9 flip index, do4 to do8 pass the current row's kana to cheef.add2, and do1 commits with
 * cheef.add and returns to the previous state.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50S extends Popie50Adaptor{

    public Popie50S(FlowMenu m){
	super(m);
	enable[2]=false;
	enable[3]=false;
	enable[9]=false;
	enable[10]=false;
	enable[11]=false;
	enable[12]=false;
    }

    /**
     * Current row of kana, 0 or 1; kept between calls until reset or a toggle.
     */
    int index = 0;
    public void reset(){
	index = 0;
	super.reset();
    }
    String[][] kana = {{"", "〃", "さ", "し", "す", "せ", "そ", "〃", "", "", ""},
		       {"", "無", "ざ", "じ", "ず", "ぜ", "ぞ", "無", "","","" }};
    public String getString(int k){
	return kana[index][k];
    }
    public int do1(int k){
	// For k = 5 and index 1 this adds kana[1][3], "じ".
	if(4 <= k && k <= 8){
	    cheef.add(kana[index][k-2]);
	}
	cheef.showCand();
	owner.backState();
	return 0;
    }

    public int do2(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }

    public int do3(int k){
	index = (index+1)%2;
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    public int do4(int k){
	cheef.add2(kana[index][2]);
	cheef.showCand();
	return 0;
    }
    public int do5(int k){
	cheef.add2(kana[index][3]);
	cheef.showCand();
	return 0;
    }
    public int do6(int k){
	cheef.add2(kana[index][4]);
	cheef.showCand();
	return 0;
    }
    public int do7(int k){
	cheef.add2(kana[index][5]);
	cheef.showCand();
	return 0;
    }
    public int do8(int k){
	cheef.add2(kana[index][6]);
	cheef.showCand();
	return 0;
    }
    public int do9(int k){
	index = (index+1)%2;
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    public int do10(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }
}
