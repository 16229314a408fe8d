/*
 * Opens a SnailLogLoader on the action command's first whitespace-separated token; an empty
 * command throws.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

class DirectActionListener implements ActionListener {
	public void actionPerformed(ActionEvent ae) {
		StringTokenizer st = new StringTokenizer(ae.getActionCommand());
		new SnailLogLoader(st.nextToken());
	}
}
