/*
 * Draws the classroom seat grid from SnailServer.sprop, with each seat box placed from the
 * seatlayout string and seen either from the teacher side or mirrored for the student side. Mouse
 * movement sets targetid, which is the highlighted seat, and lasttargetid, which is the seat the
 * popup menu acts on. A left click asks SnailServer.sv to focus that seat's panel. The popup
 * either drops a seat's idtable entry or sends it one of the strings in commands, and paint
 * colours each seat by whether its idtable entry is non-null.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ControlPanel extends JPanel {
	int STSIZEX;
	int STSIZEY;
	int SPACE;

	int[] tlx;
	int[] tly;
	int[] slx;
	int[] sly;
	int map[][];
	int sizex;
	int sizey;
	int targetid;
	int lasttargetid;
	boolean isTeacherView = true;// if false then student view
	Dimension dim;
	DecimalFormat df = new DecimalFormat("00");

	JPopupMenu popup;

	public ControlPanel() {
		STSIZEX = SnailServer.sprop.cpstsizex;
		STSIZEY = SnailServer.sprop.cpstsizey;
		SPACE = SnailServer.sprop.cpspace;

		// The arrays are indexed by seat id, so every id in seatlayout must lie in 0..column*row;
		// map is indexed [column][row].
		tlx = new int[SnailServer.sprop.column * SnailServer.sprop.row + 1];
		tly = new int[SnailServer.sprop.column * SnailServer.sprop.row + 1];
		slx = new int[SnailServer.sprop.column * SnailServer.sprop.row + 1];
		sly = new int[SnailServer.sprop.column * SnailServer.sprop.row + 1];
		map = new int[SnailServer.sprop.column + 1][SnailServer.sprop.row + 1];

		// 座席配置から窓サイズと各座席の位置を計算する
		sizex = SnailServer.sprop.column * (STSIZEX + SPACE) + SPACE;
		sizey = SnailServer.sprop.row * (STSIZEY + SPACE) + SPACE;

		// seatlayout is read as column tokens per row, so its token count must be a multiple of
		// column or nextToken throws; a negative token marks a cell with no seat.
		StringTokenizer st = new StringTokenizer(SnailServer.sprop.seatlayout,
				" ");
		int row = 0;
		while (st.hasMoreTokens()) {
			for (int column = 0; column < SnailServer.sprop.column; column++) {
				int seat = Integer.parseInt(st.nextToken());
				map[column][row] = seat;
				if (seat > -1) {
					tlx[seat] = SPACE + column * (STSIZEX + SPACE);
					tly[seat] = SPACE + row * (STSIZEY + SPACE);
					// slx/sly put the seat at the grid position turned by 180 degrees; with 6
					// columns, column 0 gives tlx 10 but slx 10+5*50 = 260.
					slx[seat] = SPACE
							+ (SnailServer.sprop.column - column - 1)
							* (STSIZEX + SPACE);
					sly[seat] = SPACE
							+ (SnailServer.sprop.row - row - 1)
							* (STSIZEY + SPACE);
				}
			}
			row++;
		}

		this.dim = new Dimension(sizex, sizey);

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent me) {
				int x = me.getX();
				int y = me.getY();
				// Example with STSIZEX+SPACE = 50: x = 57 gives column 1 and an offset of 7 inside
				// that cell.
				int column = x / (STSIZEX + SPACE);
				int row = y / (STSIZEY + SPACE);
				x = x % (STSIZEX + SPACE);
				y = y % (STSIZEY + SPACE);
				// Offsets under 2 pixels count as the edge between cells and clear the hover,
				// while lasttargetid keeps its previous value.
				if (y < 2 || x < 2) {
					targetid = -1;
				} else {
					if (isTeacherView) {
						lasttargetid = targetid = map[column][row];
					} else {
						// The student view draws seats mirrored, so the cell under the pointer is
						// mirrored back before map is read.
						lasttargetid = targetid = map[SnailServer.sprop.column
								- column - 1][SnailServer.sprop.row - row - 1];
					}
				}
				repaint();
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if (me.getButton() == MouseEvent.BUTTON1) { // 左クリック
					if (SnailServer.sv != null) {
						// Seat id 0 is excluded from focusing here, though it can still be
						// highlighted and used by the popup.
						if (targetid > 0) {
							System.out.println("focus: " + targetid);
							SnailServer.sv.focusToStudentPanel(targetid);
						}
					}
					repaint();
				}
			}

			public void mouseExited(MouseEvent me) {
				// Only the highlight is cleared; lasttargetid survives, so the popup can still act
				// on the seat after the pointer leaves the panel.
				targetid = -1;
				repaint();
			}
		});

		// コマンド送信メニュー
		popup = new JPopupMenu();
		// A heavyweight popup gets its own window, so it is not hidden behind heavyweight
		// components.
		popup.setLightWeightPopupEnabled(false);
		JMenuItem item;
		// "cancel" gets no listener; choosing it only closes the menu.
		item = new JMenuItem("cancel");
		popup.add(item);
		item = new JMenuItem("reset local");
		popup.add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Drops the connection entry for the seat; the popup acts on lasttargetid, which
				// is -1 (or less) after hovering a cell without a seat.
				if (lasttargetid >= 0 && SnailServer.idtable[lasttargetid] != null) {
					// Once the entry is null, paint no longer fills this seat orange and the
					// command items skip it.
					SnailServer.idtable[lasttargetid] = null;
				}
			}
		});

		// commands is static, so each new panel replaces the list seen through
		// ControlPanel.commands; every string becomes one menu item, in this order.
		commands = new Vector();
		commands.add("startcalibration");
		commands.add("sound_correct");
		commands.add("sound_wrong");
		commands.add("sound_\\Windows\\Alarm4.wav");
		commands.add("sound_\\Windows\\farecnct.wav");
		commands.add("sound_\\Windows\\discnct.wav");
		commands.add("sound_\\Windows\\RTDisconnect.wav");
		commands.add("clearpendraw");
		commands.add("savedata");
		commands.add("reconnect 1000 5000");
		commands.add("reconnect 5000 5000");
		commands.add("disconnect");
		commands.add("exitclient");

		commands.add("reinstall |2000|http://downloads.example/ppc/SnailClientCE_PPC2003.exe|\\temp\\snailtemp.exe|\\Program Files\\SnailClientCE\\SnailClientCE_PPC2003.exe|null|\\Program Files\\SnailClientCE\\SnailClientCE_PPC2003.exe|null");
		commands.add("reinstall |2000|http://192.168.0.2/SnailClientCE_PPC2003.exe|\\temp\\snailtemp.exe|\\Program Files\\SnailClientCE\\SnailClientCE_PPC2003.exe|null|\\Program Files\\SnailClientCE\\SnailClientCE_PPC2003.exe|null");
		commands.add("reinstall |3000|null|null|null|null|\\Program Files\\SnailClientCE\\SnailClientCE_PPC2003.exe|null");

		Iterator it = commands.iterator();
		while (it.hasNext()) {
			String s = (String) it.next();
			item = new JMenuItem(s);

			// Each listener keeps its own copy of the loop's string, so every item sends its own
			// command.
			class SendMesActionListener implements ActionListener {
				String mes;

				SendMesActionListener(String s) {
					mes = s;
				}

				public void actionPerformed(ActionEvent ae) {
					if (lasttargetid >= 0 && SnailServer.idtable[lasttargetid] != null) {
						SnailServer.idtable[lasttargetid].send_mes(mes + "\0"); // 文字列終端を送る
					}
				}
			}

			item.addActionListener(new SendMesActionListener(s));

			popup.add(item);
		}

		addMouseListener(new PopupListener(popup));
	}

	public void paint(Graphics g) {

		g.setColor(Color.white);
		// Clears a fixed 1000 by 1000 area whatever dim holds.
		g.fillRect(0, 0, 1000, 1000);

		g.setColor(Color.black);
		int id;
		for (int row = 0; row < SnailServer.sprop.row; row++) {
			for (int column = 0; column < SnailServer.sprop.column; column++) {
				id = map[column][row];
				if (id >= 0) {
					if (isTeacherView) {
						if (SnailServer.idtable[id] != null) {
							// Orange marks a seat with a non-null idtable entry; the red fill is
							// drawn after it, so the hovered seat shows red even when it is
							// connected.
							g.setColor(Color.orange);
							g.fillRoundRect(tlx[id], tly[id], STSIZEX, STSIZEY,
									5, 5);
							g.setColor(Color.black);
						}
						if (id == targetid) {
							g.setColor(Color.red);
							g.fillRoundRect(tlx[id], tly[id], STSIZEX, STSIZEY,
									5, 5);
							g.setColor(Color.black);
						}
						g.drawRoundRect(tlx[id], tly[id], STSIZEX, STSIZEY, 5,
								5);
						// df pads to two digits, so seat 7 is labelled "07".
						g.drawString(df.format(id), tlx[id] + 10, tly[id] + 15);
					} else {
						if (SnailServer.idtable[id] != null) {
							g.setColor(Color.orange);
							g.fillRoundRect(slx[id], sly[id], STSIZEX, STSIZEY,
									5, 5);
							g.setColor(Color.black);
						}
						if (id == targetid) {
							g.setColor(Color.red);
							g.fillRoundRect(slx[id], sly[id], STSIZEX, STSIZEY,
									5, 5);
							g.setColor(Color.black);
						}
						g.drawRoundRect(slx[id], sly[id], STSIZEX, STSIZEY, 5,
								5);
						g.drawString(df.format(id), slx[id] + 10, sly[id] + 15);
					}
				}
			}
		}

	}

	/** 現在の「望ましい」サイズを返す。 */
	public Dimension getPreferredSize() {
		return dim;
	}

	/** コンポーネントのサイズを変更する。 */
	public void setPreferredSize(Dimension dim) {
		// getSize and getMinimumSize return the same dim, so setting it changes all three sizes.
		this.dim = dim;
	}

	/** 現在のサイズを返す。 */
	public Dimension getSize() {
		return dim;
	}

	/** 最小サイズを返す。 */
	public Dimension getMinimumSize() {
		return dim;
	}

	public static Vector commands;
}
