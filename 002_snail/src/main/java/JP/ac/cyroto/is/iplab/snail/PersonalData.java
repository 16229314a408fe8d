package JP.ac.cyroto.is.iplab.snail;

/** Class PersonalData.
 * keep separated data for personal viewing and removing in each row. 
 */
class PersonalData{

	Object[] row;
	ShortStroke[] ssary;
	/** constructor
	 * @param col length of column.
	 * @param num initial value of the first element. */
	public PersonalData(int col, int num){
		row = new Object[col];
		ssary = new ShortStroke[col];
		row[0] = new Integer(num);
		for(int i = 1;i < col;i++){
			row[i]= new Integer(0);
		}
	}
	/** set stroke.
	 * @param ss short stroke to change color.
	 * @param colnum target column number. */
	public void setSS(ShortStroke ss, int colnum){
		// colnum must lie in 0 to col-1. Unset columns return null from getSS.
		ssary[colnum] = ss;	
	}
	/** get stroke.
	 * @param colnum target column number.
	 * @return apropriate short stroke. */
	public ShortStroke getSS(int colnum){
		return ssary[colnum];
	}
}
