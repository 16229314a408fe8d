/*
 * Records one typed string with the time span it took. The shared static lastTime chains
 * consecutive inputs, so start() must be called before the first one.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.io.Serializable;
import java.util.Date;

/**
 * 入力を表す。文字列とその時刻。デバッグ用。
 *
 */
class Input implements Serializable{

	private static Date lastTime;
	public String inputString;
	public Date inputStart;
	public Date inputEnd;

	public Input(String s){
		inputString = s ;
		// The start is the previous input's end time or the last start() call, so consecutive
		// inputs cover back-to-back intervals.
		inputStart = lastTime;
		lastTime = new Date();
		inputEnd = lastTime;
	}

	public static void start(){
		lastTime = new Date();
	}


	public String toString(){
		long start = inputStart.getTime();
		long end = inputEnd.getTime();
		long t = end-start;
		double sec = t/1000.0;
		return "inputString: "+inputString+"  : "+ sec+ "sec";
	}
}
