/*
 * Timer task that prints its fixed message as one line to the writer each time it runs.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.io.PrintWriter;
import java.util.TimerTask;

/*
 * 定期的にスレートにメッセージを送る
 */
class SendTask extends TimerTask{
	
	PrintWriter pw;
	String mes;
	
	public SendTask( PrintWriter pw, String mes ){
		this.pw = pw;
		this.mes = mes;
	}

	public void run(){
		pw.println( mes );
	}
}
