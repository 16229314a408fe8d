/*
 * Opens a control connection to each filled seat in SnailServer.idtable, sends each line typed
 * into chatinput to the chosen seat or to every connected seat, and shows what goes out and what
 * comes back in a text area per seat. The constructor fills areas before each connection starts,
 * send picks the targets and staggers their delays, and display2 is the one path that writes into
 * the areas. Closing the window disposes it, which stops each connection's timer and closes its
 * socket.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 接続中の各クライアントへ制御用の接続 (ClientControlSocket) を張り、
 * chatinput に打ったコマンドを選んだ席 (または全席) へ送って、返事を席ごとに表示する。<BR>
 * 全席へ送るときは、席ごとに interval (ms) ずつずらして送る。
 * "exit" を送った席の接続はそこで終わる。
 */
class ClientsManager extends JFrame {
	/**
	 * Always the first combo item, so the selection is never null when send compares it with
	 * equals.
	 */
	static final String ALL = "[ALL CLIENTS]";

	JTextField chatinput;
	JComboBox target;
	JTextField interval;
	/**
	 * Only connections that opened are added; send skips an entry whose socket later became null.
	 */
	Vector sockets = new Vector();
	/**
	 * Keyed by Integer seat index; seats that failed to connect still get an area.
	 */
	Hashtable areas = new Hashtable();

	public ClientsManager() {
		super("ClientsManager");
		// Disposing on close is what fires windowClosed below, where the connections are shut.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		target = new JComboBox();
		target.addItem(ALL);
		interval = new JTextField("0", 5);
		JPanel north = new JPanel();
		north.add(new JLabel("send to"));
		north.add(target);
		north.add(new JLabel("interval (ms)"));
		north.add(interval);

		JPanel seats = new JPanel(new GridLayout(0, 2));
		for (int i = 0; i < SnailServer.idtable.length; i++) {
			SnailThread st = SnailServer.idtable[i];
			if (st == null) continue;
			String addr = st.getRemoteHost();
			JTextArea area = new JTextArea(6, 20);
			area.setEditable(false);
			JScrollPane sp = new JScrollPane(area);
			sp.setBorder(BorderFactory.createTitledBorder(i + " " + addr));
			seats.add(sp);
			// 接続すると display2 が呼ばれるので、表示欄を先に作っておく
			areas.put(Integer.valueOf(i), area);
			ClientControlSocket ccs = new ClientControlSocket(i, addr, this);
			if (ccs.socket != null) {
				sockets.add(ccs);
				target.addItem(Integer.valueOf(i));
				ccs.start();
			} else {
				display2(i, "cannot connect");
			}
		}
		setTitle("ClientsManager - " + sockets.size() + " clients");

		chatinput = new JTextField();
		chatinput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send(chatinput.getText());
				chatinput.setText("");
			}
		});

		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(seats), BorderLayout.CENTER);
		getContentPane().add(chatinput, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				for (int i = 0; i < sockets.size(); i++) {
					ClientControlSocket ccs = (ClientControlSocket) sockets.get(i);
					ccs.timer.cancel();
					try {
						if (ccs.socket != null) ccs.socket.close();
					} catch (IOException ie) {
					}
				}
			}
		});
	}

	/**
	 * 選ばれた席 (全席なら接続中の全部) へ mes を送る。
	 */
	void send(String mes) {
		if (mes.length() == 0) return;
		long wait;
		try {
			wait = Long.parseLong(interval.getText().trim());
		} catch (NumberFormatException e) {
			wait = 0;
		}
		Object t = target.getSelectedItem();
		int n = 0;
		for (int i = 0; i < sockets.size(); i++) {
			ClientControlSocket ccs = (ClientControlSocket) sockets.get(i);
			// exit を送った席は socket が null になっている
			if (ccs.socket == null) continue;
			// With interval 500 and ALL chosen over three live seats, the delays are 0, 500 and
			// 1000 ms; skipped seats add no gap because n only counts sends.
			if (ALL.equals(t) || t.equals(Integer.valueOf(ccs.sid))) {
				display2(ccs.sid, "> " + mes);
				ccs.send(mes, wait * n);
				n++;
			}
		}
	}

	/**
	 * 席 sid の表示欄に text を 1 行足す。
	 */
	public void display2(final int sid, final String text) {
		final JTextArea area = (JTextArea) areas.get(Integer.valueOf(sid));
		// A seat with no area is printed to standard output instead.
		if (area == null) {
			System.out.println(sid + ": " + text);
			return;
		}
		// The area is changed only on the event thread, whichever thread calls this.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				area.append(text + "\n");
				area.setCaretPosition(area.getDocument().getLength());
			}
		});
	}
}
