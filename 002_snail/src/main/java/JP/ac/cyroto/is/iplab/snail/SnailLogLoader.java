/*
 * Loads a saved stroke log and opens a SnailViewer on it. The constructor reads column times row
 * plus one Vectors from an object stream, gunzipping first when the name ends in ".ssg". It then
 * hands the Vectors to a ProgressBar frame together with startSnailViewer, which it finds by
 * reflection. startSnailViewer must run before showViewer, which walks every Vector and adds its
 * ShortStrokes to the viewer. main picks a profile, sets SnailServer.sprop, and shows one button
 * per log file in the working directory.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;


/**
 * SSLogViewer
 *
 */
public class SnailLogLoader{
  
  SnailViewer sv=null;
  String logfilename;
  /**
   * counts is computed from SnailServer.sprop when the object is created, so sprop must already be
   * set; with 4 columns and 5 rows it is 21.
   */
  int counts=SnailServer.sprop.column*SnailServer.sprop.row+1;
  Vector[] logvector=new Vector[counts];
  JFrame frame;
  /**
   * Constructor
   */
  public SnailLogLoader(String filename){
    
    System.out.println("筆跡情報を読み込んでいます (" + filename + ")");

	ObjectInputStream ois = null; 
	GZIPInputStream goi = null;
	FileInputStream fin = null;
	try {
		System.out.println(filename);
		fin = new FileInputStream(filename);
		if (filename.endsWith(".ssg")) {
			goi = new GZIPInputStream(fin);

			// Both branches read exactly counts objects in order; a stream with fewer ends in an
			// IOException, and the constructor returns early.
			ois = openLogStream(goi);
			for(int i=0;i<counts;i++){
			  logvector[i] = (Vector)ois.readObject();
        }
			ois.close();
			goi.close();
			fin.close();
		} else {
      ois = openLogStream(fin);
      for(int i=0;i<counts;i++){
	    logvector[i] = (Vector)ois.readObject();
      }
    ois.close();
	fin.close();
		}
    }catch (java.io.IOException e){  //入出力エラー
      System.err.println("IO Error");
      return;
    }catch(java.lang.ClassNotFoundException e){ //クラスファイルが見つからないエラー
      System.err.println("ClassNotFound Error");
      return;
    }

    // This local frame shadows the field of the same name, which stays null.
    JFrame frame = new JFrame("Preparing stroke "+filename);
    try{
    // The callback is found by name, so it must stay public and take no arguments; if it is
    // renamed, getMethod throws, and every exception in this block is caught and ignored.
    Method met = getClass().getMethod("startSnailViewer");
    ProgressBar pbar = new ProgressBar(logvector,this,met,frame);
    pbar.setOpaque(true); //content panes must be opaque
    frame.setContentPane(pbar);
    frame.setLocation(500,400);
    frame.pack();
    frame.setVisible(true);
    // logfilename is set before the progress bar starts, because startSnailViewer passes it to the
    // viewer.
    logfilename=filename;
    pbar.actionPerformed(null);
    } catch(Exception e){
    }
  }


  private static ObjectInputStream openLogStream(InputStream in) throws IOException {
    ObjectInputStream ois = new ObjectInputStream(in);
    // The filter accepts only Vector, Object and ShortStroke and rejects any other class in the
    // stream.
    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
        "java.util.Vector;java.lang.Object;" + ShortStroke.class.getName() + ";!*"));
    return ois;
  }

  public void startSnailViewer(){
    sv = new SnailViewer(logvector,logfilename);
    sv.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // The new viewer is also published through SnailServer.sv.
    SnailServer.sv = sv;
  }

  /**
   * Needs sv from startSnailViewer; the Vector index i is passed to addStroke as the cell of each
   * stroke, and a null Vector is only reported.
   */
  public void showViewer(){
    //logvector配列の中から筆跡をひとつ取り出し。
    //筆跡情報が無いときはnullとして処理
    //Vectorの中に複数の筆跡がある
    for(int i=0;i< logvector.length;i++){
      if(logvector[i] != null){
	for (Enumeration e=logvector[i].elements();e.hasMoreElements();){
	  ShortStroke ss = (ShortStroke)e.nextElement();
	  sv.addStroke(ss,i,false);
	}
      }else{
	System.out.println("logvector["+i+"] is null");
      }
    }
  }

  /**
   * quit SnailLogLoader
   */
  public void exit(int num){
    // num is ignored, and the process always exits with status 0.
    System.out.println("SnailLogLoader を終了します。");
    System.exit(0);

  }
  
  static public void load(){
    
    String dirname=System.getProperty("user.dir");
    JFileChooser jfc=new JFileChooser(dirname);
    jfc.setFileFilter(new SSFileFilter(".ss"));
    JFrame jf=new JFrame();
    int state=jfc.showOpenDialog(jf);
    if(state==JFileChooser.APPROVE_OPTION){
      // Constructing the loader does all the loading and opens the window, so the reference is not
      // kept.
      SnailLogLoader ssl = new SnailLogLoader(jfc.getSelectedFile().getPath());
    }
  }

  /**
   * main methos
   */
  public static void main(String[] args){
    //TODO:loglist[]無い場合のならな対応！
    
    File wd=new File(System.getProperty("user.dir"));
    String[] profiles=wd.list(new NullFileFilter(".ssf"));
    // One .ssf file in the working directory is used directly, several are offered in a dialog,
    // and none leaves profile null.
    String profile=profiles.length==1?profiles[0]:profiles.length>1?(String)JOptionPane.showInputDialog(null,"profile","SnailLogLoader",JOptionPane.QUESTION_MESSAGE,null,profiles,profiles[0]):null;
    System.out.println("selected profile: "+profile);
    // This must run before any SnailLogLoader is created, because its counts field reads sprop.
    SnailServer.sprop=new SnailProperties(profile);
    String[] loglist=wd.list(new SSFileFilter(".ss"));

    JFrame fwin=new JFrame("SnailLogLoader");

    JPanel upjp=new JPanel();
    JButton bex=new JButton("exit");
    bex.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e){
	  System.exit(0);
	}
      });
    JButton blo=new JButton("load Log");
    blo.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e){
	  load();
	}
      });
    JButton blo2=new JButton("load Book");
    blo2.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e){
    String dirname=System.getProperty("user.dir");
    JFileChooser jfc=new JFileChooser(dirname);
    jfc.setFileFilter(new BookFileFilter(".book"));
    JFrame jf=new JFrame();
    int state=jfc.showOpenDialog(jf);
    if(state==JFileChooser.APPROVE_OPTION){
		PageViewer	pv = new PageViewer(jfc.getSelectedFile().getPath());
		pv.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}
	}
      });
    DirectActionListener dal=new DirectActionListener();
    JPanel midjp= new JPanel();
    midjp.setLayout(new BoxLayout(midjp,BoxLayout.Y_AXIS));
    JButton bs[] = new JButton[loglist.length];
    for(int i=0;i<bs.length;i++){
      long len=new File(loglist[i]).length();
      // Size is shown in whole kilobytes by integer division, so 2500 bytes shows as 2KB; all
      // buttons share one DirectActionListener.
      bs[i] = new JButton(loglist[i]+"  ("+(len/1024)+"KB)");
      bs[i].addActionListener(dal);
      midjp.add(bs[i]);
    }

    upjp.add(blo);
    upjp.add(blo2);
    upjp.add(bex);
    
    fwin.getContentPane().add(BorderLayout.NORTH,upjp);
    fwin.getContentPane().add(BorderLayout.CENTER,midjp);

    fwin.pack();
    fwin.setVisible(true);
    fwin.setLocation(50,0);
    fwin.addWindowListener(new WindowAdapter(){
	public void windowClosing(WindowEvent e){
	  System.exit(0);
	}
      });
  }
}
