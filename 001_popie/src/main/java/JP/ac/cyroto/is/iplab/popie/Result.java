/*
 * Holds one experiment run: the user, the run type, the list of Input records and a Log. toString
 * renders it as tab-separated, CRLF-ended lines in a fixed order. The order is start, end, user
 * and type, then one line per input, then the click count, move distance and drag distance.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A class which contains the results of an experiment.
 * Used for experiment.
 *
 */
class Result implements Serializable{
	/**
	 * Each element is cast to Input in toString, so any other type throws ClassCastException
	 * there.
	 */
	public Vector inputs = new Vector();
    public User user;
	public Log log = new Log();
	public String type;

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("start:\t" + log.start + "\r\n");
		sb.append("end:\t" + log.end + "\r\n");
		sb.append("user:\t" + user + "\r\n");
		sb.append("type:\t" + type + "\r\n");
		Enumeration ee = inputs.elements();
		while(ee.hasMoreElements()){
			Input input = (Input)ee.nextElement();
			sb.append(input.toString());
			sb.append("\r\n");
		}
		ee = log.events.elements();
		while(ee.hasMoreElements()){
			MouseEvent event = (MouseEvent)ee.nextElement();
		}
		sb.append("click:\t" + log.click + "\r\n");
		sb.append("move:\t" + log.dist + "\r\n");
		sb.append("drag:\t" + log.dragDist + "\r\n");
		return(sb.toString());
	}
}
