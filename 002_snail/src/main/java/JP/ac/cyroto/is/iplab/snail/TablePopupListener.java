package JP.ac.cyroto.is.iplab.snail;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Popup on a table (or its header): the column under the pointer is selected as a whole before
 * the menu shows, so the menu applies to that column.
 */
class TablePopupListener extends PopupListener {
	JTable table;

	TablePopupListener(JPopupMenu popup, JTable table) {
		super(popup);
		this.table = table;
	}

	void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			int col = table.columnAtPoint(
					SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), table));
			// A point outside every column (-1) still shows the menu, with the selection
			// unchanged.
			if (col >= 0) {
				// Column-only selection stays on after the menu closes.
				table.setRowSelectionAllowed(false);
				table.setColumnSelectionAllowed(true);
				table.setColumnSelectionInterval(col, col);
			}
			super.maybeShowPopup(e);
		}
	}
}
