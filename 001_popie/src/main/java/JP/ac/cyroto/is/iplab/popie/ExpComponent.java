/*
 * Contract through which Exp drives an input panel: dictionary, phrases, match check, time text,
 * start and finish.
 */
package JP.ac.cyroto.is.iplab.popie;

interface ExpComponent
{
	public void start(User u, Result r);
	public void replaceCompText(String s);
	public void setCompText(String s);
	public void finish();
	public void setUserText(StringState uss);
	public boolean isEquals();
	
	public void setDic(Dictionary dic);
	
	public void setLimitText(String t);


}
