/*
 * Serves one socket connection for BookEditor. It reads text lines: a line starting with "login "
 * claims a slot in the shared static table BookEditor.idtable, and every other line becomes a
 * ShortStroke that goes to bookeditor.addStroke under the current id. Each slot holds one thread.
 * A new login takes over an occupied slot only with the occupant's passkey. When the read loop
 * ends, the finally block runs disconnect, which frees the slot only if this thread still owns it.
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

class SnailThread_forBE extends Thread {
    private Socket socket;
    /**
     * Formats the accept and occupied timestamps as 14 UTC digits, year down to second, as set up
     * in the constructor.
     */
    DateFormat df;
    BookEditor bookeditor;
    /**
     * id stays 0 until a login succeeds, so stroke lines read before any login are filed under
     * slot 0; a passkey of 0 means none was given.
     */
    int id, passkey;

    public SnailThread_forBE(Socket socket, BookEditor bookeditor) {
        this.bookeditor = bookeditor;
        this.socket = socket;
        df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        passkey = 0;
    }

    public String getRemoteHost() {
        return socket.getInetAddress().getHostAddress();
    }

    /**
     * Opens a new autoflushing writer on each call, so the line goes out at once; it is echoed to
     * the console when printsendlog is set.
     */
    public void send_mes(String message) {
        PrintWriter outpw;
        try {
            outpw = new PrintWriter(socket.getOutputStream(), true);
            outpw.println(message);
            if (BookEditor.sprop.printsendlog) {
                System.out.println(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting id to 0 makes this thread's later disconnect look at slot 0 instead of the slot it
     * lost, so it cannot clear the thread that replaced it.
     */
    public void dispose() {
        id = 0;
    }

    public void run() {
        BufferedReader inbr = null;
        PrintWriter outpw;
        try {
            String inputs = null, message = null;
            inbr = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            outpw = new PrintWriter(socket.getOutputStream(), true);
            // Declared outside the loop, so a passkey from an earlier login line on this
            // connection carries into a later login that gives none.
            int login_passkey = 0;
            while ((inputs = inbr.readLine()) != null) {
                if (inputs.startsWith("login ")) {
                    System.out.println(inputs);
                    StringTokenizer st = new StringTokenizer(inputs);
                    st.nextToken();
                    int login_id = Integer.parseInt(st.nextToken());
                    // An id outside the table bounds ends the connection without any reply.
                    if (login_id < 0 || login_id >= BookEditor.idtable.length) {
                        socket.close();
                        break;
                    }
                    id = login_id;
                    if (st.hasMoreTokens()) {
                        login_passkey = Integer.parseInt(st.nextToken());
                    }
                    Date mydate = new Date();
                    if (BookEditor.idtable[id] == null) {
                        message = "accept   " + df.format(mydate) + "    0  0\0";
                        BookEditor.idtable[id] = this;
                        // A free slot is taken whatever passkey is sent; only a nonzero one is
                        // stored.
                        if (login_passkey != 0) {
                            passkey = login_passkey;
                        }
                        outpw.println(message);
                    }
                    else {
                        // Taking over needs the sent passkey to equal the occupant's, so a login
                        // with no passkey (0) matches an occupant that stored none. The old thread
                        // is disposed before the slot is overwritten.
                        if (BookEditor.idtable[id].passkey == login_passkey) {
                            message = "accept   " + df.format(mydate) + "    0  0\0";
                            BookEditor.idtable[id].dispose();
                            BookEditor.idtable[id] = this;
                            passkey = login_passkey;
                            outpw.println(message);
                        }
                        else {
                            // Resetting id first keeps the finally block's disconnect from
                            // clearing the real occupant of the requested slot.
                            id = 0;
                            message = "occupied " + df.format(mydate);
                            outpw.println(message);
                            System.out.println("passkey: " + passkey + "");
                            socket.close();
                        }
                    }
                }
                else {
                    // 描画データの処理
                    ShortStroke shortstroke = new ShortStroke(id);
                    // Each non-login line is treated as one stroke, and the whole line is handed
                    // to genStroke.
                    shortstroke.genStroke(inputs);
                    bookeditor.addStroke(shortstroke, id);
                }
            }
        } catch (SocketException e) {
            System.out.println(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            disconnect();
        }
    }

    public void disconnect() {
        // Only the thread stored in the slot may clear it.
        if (BookEditor.idtable[id] == this) {
            BookEditor.idtable[id] = null;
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

    /**
     * Closes without touching the table; the readLine blocked in run then fails, and its finally
     * block calls disconnect.
     */
    public void close_socket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
