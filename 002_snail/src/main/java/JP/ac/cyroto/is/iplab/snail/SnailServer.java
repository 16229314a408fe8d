/*
 * Runs a Swing control window and a TCP server that accepts pen-stroke clients, giving each socket
 * its own SnailThread, and keeps a stroke log for each client slot. Startup goes main, then
 * loadProfile, then the constructor, then mainloop; the constructor sizes the shared static arrays
 * logvector and idtable to column*row+1 from SnailProperties, so sprop must be loaded first.
 * Strokes collect in logvector and are written as a gzip-compressed stream of serialized Vectors
 * by the logsave button, by exit, or when strokecount passes the limit. addSSLog reads such a file
 * back and passes the loaded data, plus afterAddSSLog as a reflective Method, to a ProgressBar.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TooManyListenersException;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class SnailServer extends JFrame implements MyDragTarget {
    /**
     * Set by loadProfile before any SnailServer is built; the constructor and every client thread
     * read grid size, port and limits from it.
     */
    public static SnailProperties sprop;
    
    /**
     * Connected sockets as adjusted by countup; the count button recomputes it from idtable
     * instead, which counts only logged-in slots.
     */
    public static int count;
    /**
     * Lines received since the last logsave; client threads add one per line and the logsave
     * handler resets it to 0.
     */
    public static int strokecount = 0;
    /**
     * Default only; the constructor replaces both this and SNAIL_PORT with the profile values.
     */
    public static int MAXSTORESTROKES=1000000;
    public static int SNAIL_PORT=10007;
    
    static LayoutManager defaultborderlayout = new BorderLayout();
    static LayoutManager defaultflowlayout = new FlowLayout();

    static JLabel countlabel;
    /**
     * One Vector of ShortStroke per slot, indexed by client id; with 4 columns and 3 rows there
     * are 13 slots, ids 0 through 12.
     */
    static Vector[] logvector;
    /**
     * Thread that currently owns each slot id; null means the slot is free.
     */
    static SnailThread[] idtable;

    static SnailViewer sv=null;
    static PageViewer pv=null;
    static Date starttime;
    static ControlPanel contpanel;
    static JButton saveB;
    static JButton runviewB;
    static ChatViewer chat = null;

    /**
     * The selected items of both combos are sent, leading spaces included, in every login accept
     * reply.
     */
    static String[] testComboData1 =
        {"   0", "3000", "2000", "1500", "1000", " 800", " 600", " 400", " 200"};
    static String[] testComboData2 =
        {" 0"," 5", "10", "15", "20", "25", "30"};
    static JComboBox testCombo1;
    static JComboBox testCombo2;
    
    /**
     * Strokes read by addSSLog, held until afterAddSSLog merges them and clears this.
     */
    private Vector[] templogv;
    JPopupMenu popup;
    
    /**
     * Returns a name built from the previous starttime and resets starttime to now, so each saved
     * log is named after the start of its collection period. Started at 10:00:00 and saved at
     * 10:30:00, the file is named with 10-00-00 and the next period starts at 10:30:00. On the
     * first call starttime is null, so it names the file after the current time.
     */
    static String getLogFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        if (starttime == null) {
            starttime = new Date();
            return "sslog_" + sdf.format(starttime) + ".ssg";
        } else {
            Date bfs = starttime;
            starttime = new Date();
            return "sslog_" + sdf.format(bfs) + ".ssg";
        }
    }
    
    /**
     * onoff is +1 when a SnailThread is created and -1 when it disconnects; the new total is
     * returned and becomes that thread's initial id.
     */
    public static int countup(int onoff) {
        count += onoff;
        countlabel.setText(String.valueOf(count));
        return count;
    }
    
    /**
     * Blocks the calling thread, starting one SnailThread per accepted socket; only an IOException
     * from binding or accepting ends the loop, after which the server socket is closed.
     */
    public void mainloop() {
        ServerSocket s = null;
        try {
            s = new ServerSocket(SnailServer.SNAIL_PORT);
            System.out.println("SnailServer\u304c\u8d77\u52d5\u3057\u307e\u3057\u305f(port=" + s.getLocalPort() + ")");
            while (true) {
                Socket c = s.accept();
                SnailThread st = new SnailThread(c);
                st.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (s != null)
                    s.close();
            } catch (IOException ie) {
            }
        }
    }

    /**
     * Tells each registered client to disconnect, writes logvector to a new log file only if at
     * least one slot holds strokes, then ends the JVM with status 0; code is ignored, and a write
     * error exits with 1 instead.
     */
    public void exit(int code) {
        int i;
        for (i=0; i<idtable.length; i++) {
            if (idtable[i]!=null)
                idtable[i].send_mes("disconnect\0");
        }
        boolean logwrite = false;
        for (i=0; i<logvector.length; i++) {
            if (logvector[i].size() > 0) {
                logwrite = true;
                break;
            }
        }
        if (logwrite) {
            System.out.println("筆跡情報を保存しています。");
            FileOutputStream fstream = null;
            ObjectOutputStream ostream = null;
            GZIPOutputStream zstream = null;
            try {
                fstream = new FileOutputStream(getLogFileName());
                zstream = new GZIPOutputStream(fstream);
                ostream = new ObjectOutputStream(zstream);
                // One object per slot in index order; addSSLog reads back exactly column*row+1
                // objects, so a log loads only under a profile with enough slots.
                for (i=0; i<logvector.length; i++) {
                    ostream.writeObject(logvector[i]);
                }
                ostream.close();
                zstream.close();
                fstream.close();
            } catch (IOException e) {
                System.err.println("IO Error");
                System.exit(1);
            } finally {
                System.out.println("log wrote.");
            }
        }
        System.out.println("SnailServer を終了します。");
        System.exit(0);
    }

    /**
     * Needs sprop already loaded; copies port and stroke limit into the statics, sizes the shared
     * arrays, builds the panels and popup, and installs the drop target.
     */
    public SnailServer() {
        super("SnailServer");
        //パラメータファイルを読み込ませるようにする.
        this.MAXSTORESTROKES = sprop.maxstorestrokes;
        this.SNAIL_PORT = sprop.snail_port;
        logvector = new Vector[sprop.column * sprop.row +1];
        idtable = new SnailThread[sprop.column * sprop.row +1];

        contpanel = new ControlPanel();
        JLabel usidlabel;
        JPanel buttonpanel = new JPanel();
        JPanel upanel = new JPanel();
        JPanel centerpanel = new JPanel();

        usidlabel = new JLabel("        clients: ");
        countlabel = new JLabel("  0");
        JButton countB = new JButton("count");
        countB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Recounts from idtable, so the label shows slots held by logged-in clients rather
                // than the running socket total.
                count = 0;
                for (int i=0; i<idtable.length; i++) {
                    if (idtable[i] != null) count++;
                }
                countlabel.setText(String.valueOf(count));
            }
        });
        JButton setB = new JButton("set");
        setB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ClientsManager cm = new ClientsManager();
                cm.setSize(600,500);
                cm.setLocation(41, 267);
                cm.validate();
                cm.repaint();
                cm.setVisible(true);
                cm.chatinput.requestFocus();
            }
        });
        JButton exitB = new JButton("exit");
        exitB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit(0);
            }
        });

        runviewB = new JButton("viewer");
        runviewB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click builds a new SnailViewer and replaces sv, so client threads and
                // afterAddSSLog feed only the latest viewer.
                sv = new SnailViewer();
                sv.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            }
        });

        JButton pageB = new JButton("Book");
        pageB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc;
                int returnVal;
                String userDir = System.getProperty("user.dir");
                fc = new JFileChooser(userDir);
                fc.setFileFilter(new BookFileFilter(".book"));
                JFrame frame = new JFrame();
                returnVal = fc.showOpenDialog(frame);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File pfile = fc.getSelectedFile();
                    pv = new PageViewer(pfile.getPath());
                    pv.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                }
            }
        });

        saveB = new JButton("logsave");
        saveB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FileOutputStream fstream = null;
                ObjectOutputStream ostream = null;
                GZIPOutputStream zstream = null;
                // Restarting the counter means the automatic save fires again only after another
                // MAXSTORESTROKES lines.
                strokecount = 0;
                int i;
                
                // Fresh empty Vectors are swapped in before writing, so client threads keep adding
                // to the new set while the old set, now reachable only through copylogvector, is
                // serialized.
                Vector[] nv = new Vector[sprop.column * sprop.row + 1];
                for (i=0; i<sprop.column*sprop.row+1; i++)
                    nv[i] = new Vector(100);
                Vector[] copylogvector = logvector;
                logvector = nv;
                
                System.out.println("筆跡情報を保存しています。");
                try {
                    fstream = new FileOutputStream(getLogFileName());
                    zstream = new GZIPOutputStream(fstream);
                    ostream = new ObjectOutputStream(zstream);
                    for (i=0; i<copylogvector.length; i++) {
                        ostream.writeObject(copylogvector[i]);
                    }
                    ostream.close();
                    zstream.close();
                    fstream.close();
                } catch (IOException ie) {
                    System.err.println("IO Error");
                    System.exit(1);
                } finally {
                    System.out.println("log wrote.");
                }
                // Clears the viewer so it matches the emptied log.
                if (sv != null)
                    sv.removeStrokeAll();
            }
        });

        // SnailThread reads these selections at each login and sends them in the accept reply.
        testCombo1 = new JComboBox(testComboData1);
        testCombo2 = new JComboBox(testComboData2);
        
        upanel.add(testCombo1);
        upanel.add(testCombo2);
        upanel.add(usidlabel);
        upanel.add(countlabel);
        upanel.add(countB);
        upanel.add(setB);
        buttonpanel.add(pageB);
        buttonpanel.add(runviewB);
        buttonpanel.add(saveB);
        buttonpanel.add(exitB);
        centerpanel.add(contpanel);

        getContentPane().add(buttonpanel, "North");
        getContentPane().add(centerpanel, "Center");
        getContentPane().add(upanel, "South");
        
	popup = new JPopupMenu();

	popup.setLightWeightPopupEnabled(true);

	JMenuItem item = new JMenuItem("[ALL CLIENTS]");
	popup.add(item);
	popup.addSeparator();
	JMenuItem cancelitem = new JMenuItem("cancel");
	popup.add(cancelitem);

	// One popup item per ControlPanel command; choosing it sends that command with a trailing NUL
	// to every non-null slot in idtable.
	Iterator it = ControlPanel.commands.iterator();
        while (it.hasNext()) {
            String command = (String)it.next();
            JMenuItem mitem = new JMenuItem(command);
            class SendAllMesActionListener implements ActionListener {
                String mes;
                SendAllMesActionListener(String mes) {
                    this.mes = mes;
                }
                public void actionPerformed(ActionEvent e) {
                    for (int i=0; i<idtable.length; i++) {
                        if (idtable[i]!=null)
                            idtable[i].send_mes(mes + "\0");
                    }
                }
            };
            
            mitem.addActionListener(new SendAllMesActionListener(command));
            popup.add(mitem);
        }
	
        // PopupListener receives the window's mouse events and shows this menu.
        addMouseListener(new PopupListener(popup));
        
        // Closing the window takes the same notify, save and exit path as the exit button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit(0);
            }
        });

        // Every slot starts with an empty Vector, so size() in exit and add in the client threads
        // never meet a null slot.
        for (int i=0; i<sprop.column * sprop.row +1; i++) {
            logvector[i] = new Vector(100);
            idtable[i] = null;
        }
        // Starts the first collection period; the returned name is not needed here.
        getLogFileName();

        // Drops on the window go to SSLogDropTargetListener, which is given this frame.
        target = new DropTarget();

        try {
            target.addDropTargetListener(new SSLogDropTargetListener(this));
            setDropTarget(target);
        } catch (TooManyListenersException e) {
            e.printStackTrace(System.out);
        }

    }

    DropTarget target = null;

    /**
     * Looks for .ssf profile files in the working directory: none loads defaults via
     * loadProfile(null), one loads it at once, and more than one opens a selector and waits for a
     * choice.
     */
    public static void main(String args[]) {
        String userDir = System.getProperty("user.dir");
        File f = new File(userDir);
        String[] files = f.list(new NullFileFilter(".ssf"));
        
        if (files.length > 1) {
            JFrame frame = new JFrame("SnailServer Profile Selecter");
            SelectProfilePanel profilepanel = new SelectProfilePanel(files);
            Container contentPane = frame.getContentPane();
            contentPane.add("Center", profilepanel);
            frame.pack();
            frame.setVisible(true);
            frame.setLocation(50, 0);
            
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
            
            // flag is never changed, but loadProfile ends in the blocking mainloop, so the body
            // repeats only if the server loop ends.
            boolean flag = false;
            //loop
            while (!flag) {
                // Blocks on profilepanel's monitor; once the wait returns, even through an
                // interrupt, the chosen name is read from profilepanel.file.
                synchronized (profilepanel) {
                    try {
                        profilepanel.wait();
                    } catch (InterruptedException e) {
                    }
                }
                frame.dispose();
                loadProfile(profilepanel.file);
            }
        } else if (files.length == 0) {
            loadProfile(null);
        } else if (files.length == 1) {
            loadProfile(files[0]);
        }
    }

    /**
     * Does not return while the server runs, because mainloop blocks the caller.
     */
    public static void loadProfile(String file) {
        System.out.println("selected profile: " + file);
        sprop = new SnailProperties(file);

        SnailServer frame = new SnailServer();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        toolkit.getScreenSize();
        frame.pack();
        frame.setVisible(true);
        frame.setLocation(sprop.cplocx, sprop.cplocy);
        
        InetAddress ia;
        try {
            // The title shows the local address so clients know where to connect.
            ia = InetAddress.getLocalHost();
            String hostaddress = ia.getHostAddress();
            System.out.println(hostaddress);
            frame.setTitle("SnailServer " + hostaddress);
        } catch (UnknownHostException e) {
            e.printStackTrace(System.out);
        }
        frame.mainloop();    
    }
    
    /**
     * Reads column*row+1 Vectors from file, gzip-wrapped for .ssg names and a plain object stream
     * otherwise. An IO or class error prints a message and returns with nothing merged; on success
     * a window with a ProgressBar opens.
     */
    public void addSSLog(String file) {
	ObjectInputStream istream = null;
        GZIPInputStream zstream = null;
	int i=0;
	
        int csize = sprop.column * sprop.row + 1;
        this.templogv = new Vector[csize];
	System.out.println("筆跡情報を読み込んでいます (" + file + ")");
	try {
            System.out.println(file);
            FileInputStream ifs = new FileInputStream(file);
	    if (file.endsWith(".ssg")) {
                zstream = new GZIPInputStream(ifs);
                istream = new ObjectInputStream(zstream);
                // The file must hold at least csize objects; fewer ends the stream early with an
                // IOException and aborts the load.
                for (i=0; i<csize; i++) {
                    templogv[i] = (Vector)istream.readObject();
                }
                istream.close();
                zstream.close();
                ifs.close();
            } else {
                istream = new ObjectInputStream(ifs);
                for (i=0; i<csize; i++) {
                    templogv[i] = (Vector)istream.readObject();
                }
                istream.close();
                ifs.close();
            }
	} catch (IOException e) {
	    System.err.println("IO Error");
	    return;
	} catch (ClassNotFoundException ce) {
	    System.err.println("ClassNotFound Error");
            return;
        }

        JFrame frame = new JFrame("Adding stroke " + file);
        try {
            // Looks up the public no-argument afterAddSSLog for ProgressBar; any exception while
            // building the progress window is ignored.
            Method method = this.getClass().getMethod("afterAddSSLog");
            ProgressBar bar = new ProgressBar(templogv, this, method, frame);
            bar.setOpaque(true);
            frame.setContentPane(bar);
            frame.setLocation(500, 400);
            frame.pack();
            frame.setVisible(true);
            // Called with a null event to start the bar at once.
            bar.actionPerformed(null);
        } catch (Exception e) {
        }
    }
    
    /**
     * Appends each loaded stroke to the slot with the same index and to the viewer; sv must exist
     * whenever any loaded slot holds strokes, because addStroke is called on it without a check.
     */
    public void afterAddSSLog() {
        Enumeration en;

        for (int i=0; i<templogv.length; i++) {
            if (templogv[i] != null) {
                en = templogv[i].elements();
                while (en.hasMoreElements()) {
                    ShortStroke ss = (ShortStroke) en.nextElement();
                    logvector[i].add(ss);
                    sv.addStroke(ss, i);
                }
            }
        }
        // Drops the loaded data; the beep marks completion.
        templogv = null;
        System.out.println("log reconstructed.");
        Toolkit.getDefaultToolkit().beep();
    }

}
