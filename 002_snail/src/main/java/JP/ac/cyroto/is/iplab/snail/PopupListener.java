package JP.ac.cyroto.is.iplab.snail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the popup menu where the pointer is, on the platform's popup trigger (press on some
 * platforms, release on others).
 */
class PopupListener extends MouseAdapter {
	JPopupMenu popup;

	PopupListener(JPopupMenu popup) {
		this.popup = popup;
	}

	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// The popup opens at the event's point in the source component's coordinates, so one
			// listener can serve several components.
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
