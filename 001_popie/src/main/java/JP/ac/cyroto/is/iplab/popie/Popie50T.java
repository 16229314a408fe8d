/*
 * Drives the た-row pop-up menu with a plain row and a voiced row chosen by index: do3 and do10
 * flip index, do4 to do9 pass the current row's kana to cheef.add2, and do1 commits with cheef.add
 * and returns to the previous state.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie50T extends Popie50Adaptor{

    public Popie50T(FlowMenu m){
	super(m);
	enable[2] = false;
	enable[3] = false;
	enable[10] = false;
	enable[11] = false;
	enable[12] = false;
    }

    /**
     * Current row, 0 or 1; reset brings back 0.
     */
    int index = 0;
    String[][] kana ={{"", "〃", "っ", "た", "ち", "つ", "て", "と", "〃", "", ""},
		      {"", "無", "", "だ", "ぢ", "づ", "で", "ど", "無", "","" }};
    public void reset(){
	index = 0;
	super.reset();
    }
	
    public String getString(int k){
	return kana[index][k];
    }

    public int do1(int k){
	// Slots 4 to 9 map to entries 2 to 7 of the current row.
	if( 4 <= k && k <= 9){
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
	index = (index+1) % 2;
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    public int do4(int k){
	// Only row 0 fills entry 2 with "っ", so in row 1 this slot adds nothing and skips the refresh.
	if(index == 0){
	    cheef.add2(kana[index][2]);
	    cheef.showCand();
	}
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
	cheef.add2(kana[index][7]); 
	cheef.showCand();
	return 0;
    }
    public int do10(int k){
	index = (index+1)%2;
	cheef.add("");
	cheef.showCand();
	return 0;

    }
    public int do11(int k){
	cheef.add("");
	cheef.showCand();
	return 0;
    }
    
}
