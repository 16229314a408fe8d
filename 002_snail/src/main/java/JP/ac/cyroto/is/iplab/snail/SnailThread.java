/*
 * Serves one client connection: the constructor counts it, and run reads lines in which "login
 * <id> [key]" claims a slot in SnailServer.idtable and any other line becomes a ShortStroke
 * appended to that slot's log and the open viewers. A login for an occupied slot succeeds only
 * when it presents the owner's passkey, and it then displaces the owner. run always ends in
 * disconnect, which lowers the count and frees the slot only if this thread still owns it.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

//処理スレッド
class SnailThread extends Thread {
    private Socket socket;
    /**
     * Slot index; starts as the connection count at creation and is replaced by the id from a
     * valid login.
     */
    int id;//idmap
    /**
     * Key a later connection must present to take over this slot; stays 0 until a login gives a
     * nonzero key.
     */
    int passkey;
    DateFormat df;
	
    public SnailThread(Socket s) {
	socket = s;
	System.out.println("接続されました " + 
                s.getRemoteSocketAddress()+"  "+ SnailServer.countup(1));
        id = SnailServer.count;
        // Timestamps in replies and console lines are UTC, for example 20240101093000.
        df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        passkey = 0;
    }

    public String getRemoteHost() {
	return socket.getInetAddress().getHostAddress();
    }

    /**
     * Opens an auto-flushing writer on each call; println adds a line separator after s, and
     * callers add the trailing NUL themselves.
     */
    public void send_mes(String s) {
        try {
            PrintWriter pw = new PrintWriter(socket.getOutputStream(),
                    true);
            pw.println(s);
            if (SnailServer.sprop.printsendlog)
                System.out.println(s);
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * With id 0 the displaced thread no longer matches its old slot, so its later disconnect
     * leaves the new owner's entry alone.
     */
    public void dispose() {
        id = 0;
    }

    private static boolean isValidId(int i) {
        return i >= 0 && i < SnailServer.idtable.length
            && i < SnailServer.logvector.length;
    }
    
    public void run() {
        BufferedReader readbuf;
        PrintWriter pw;
	String str, outstr;
        try {
            readbuf = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            pw = new PrintWriter(socket.getOutputStream(), true);
            
            // Kept across login lines on this connection, so a login without a key reuses the last
            // one, initially 0.
            int key=0;
            while ((str = readbuf.readLine()) != null) {
                if (str.startsWith("login ")) {
                    System.out.println(str);
                    StringTokenizer strtok = new StringTokenizer(str);
                    strtok.nextToken();
                    // A non-numeric id throws NumberFormatException, which ends run, but finally
                    // still disconnects.
                    int reqid = Integer.parseInt(strtok.nextToken());
                    if (!isValidId(reqid)) {
                        System.out.println("invalid id: " + reqid);
                        socket.close();
                        break;
                    }
                    id = reqid;
                    if (strtok.hasMoreTokens())
                        key = Integer.parseInt(strtok.nextToken());
                    
                    Date date = new Date();
                    // Example: after "login 3 42" on a free slot, another "login 3 42" takes the
                    // slot over, while "login 3 7" gets "occupied" and is closed. A free slot
                    // claimed with key 0 keeps passkey 0, so any later login without a key matches
                    // it.
                    if (SnailServer.idtable[id] == null) {
                        outstr = "accept   " + df.format(date)
                            + " " + SnailServer.testCombo1.getSelectedItem()
                            + " " + (SnailServer.testCombo2.getSelectedItem()+"\0");
                        SnailServer.idtable[id] = this;
                        SnailServer.contpanel.repaint();
                        if (key != 0) passkey = key;
                        pw.println(outstr);
                    } else if (SnailServer.idtable[id].passkey == key) {
                        outstr = "accept   " + df.format(date)
                            + " " + SnailServer.testCombo1.getSelectedItem()
                            + " " + (SnailServer.testCombo2.getSelectedItem()+"\0");
                        SnailServer.idtable[id].dispose();
                        SnailServer.idtable[id] = this;
                        SnailServer.contpanel.repaint();
                        passkey = key;
                        pw.println(outstr);
                    } else {
                        id = 0;
                        outstr = "occupied " + df.format(date);
                        pw.println(outstr);
                        System.out.println("passkey: " + passkey + "");
                        // Closing the socket makes the next readLine throw, which ends the loop.
                        socket.close();
                    }
                } else {
                    // Lines before any login are stored under the id set in the constructor, when
                    // that id is in range.
                    ShortStroke ss = new ShortStroke(id);
                    ss.genStroke(str);
                    if (isValidId(id)) {
                        SnailServer.logvector[id].add(ss);
                    
                        if (SnailServer.sv != null) {
                            SnailServer.sv.addStroke(ss, id);
                        }
                    
                        if (SnailServer.chat != null) {
                            SnailServer.chat.addStroke(ss, id);
                        }
                    }
                    
                    // Stroke lines are expected to have at least two characters; only those two
                    // are echoed to the console.
                    outstr = str.substring(0,2);
                }

                Date date = new Date();
                System.out.println(socket.getRemoteSocketAddress() + " "
                        + df.format(date) + " 受信: len " + str.length()
                        + " " + outstr + " sid " + id + " " + SnailServer.strokecount);
                // Every line counts, logins included; passing MAXSTORESTROKES clicks logsave,
                // which saves and resets the counter.
                SnailServer.strokecount += 1;
                if (SnailServer.strokecount > SnailServer.MAXSTORESTROKES)
                    SnailServer.saveB.doClick();
            }
        } catch (SocketException se) {
            System.out.println(se.toString());
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            disconnect();
        }
    }
    
    /**
     * Always lowers the count, balancing the +1 in the constructor, and clears idtable only when
     * this thread is still the owner, so a displaced thread cannot evict its replacement.
     */
    public void disconnect() {
        SnailServer.countup(-1);
        if (isValidId(id) && SnailServer.idtable[id] == this) {
            SnailServer.idtable[id] = null;
            SnailServer.contpanel.repaint();
        }
        try {
            if (socket != null) {
                socket.close();
                System.out.println("切断しました " + socket.getRemoteSocketAddress());
            }
        } catch (IOException e) {
            System.out.println("切断されました " + socket.getRemoteSocketAddress());
        }
        
    }


    public void close_socket() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
