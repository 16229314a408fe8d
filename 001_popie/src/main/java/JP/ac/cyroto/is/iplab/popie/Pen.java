/*
 * Text-entry applet that records typed inputs into a Result. A read-only HTML pane shows the
 * target string above a text field, and a left panel shows a time label and an optional button. A
 * run calls start with a Result, then replaceCompText for each new target, and finally finish,
 * which logs the last input and stamps the end time. Editing state lives in the
 * StringStateManager, which needs a Dictionary from requireDicReset or setDic. setUserText writes
 * that state into the field, and isEquals compares the field with the target. doJSP keeps a scroll
 * pane aligned to a position given by setJSP.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.JTextComponent;

public class Pen extends JApplet implements ExpComponent{
    static JFrame jf;
    JPanel candJ;
    Panel cand;
    JPanel string;
    JPanel key;
    JPanel limit;
    JTextArea jta;
    JTextField jtf1;
    JTextField jtf2;
    JEditorPane jep1;
    JEditorPane jep2;
    JTextComponent user;
    JTextComponent comp;
    String compStr;
    StringState userState;
    int fontSize = 20;
    Font font;
    JScrollPane jsp;
    JList jl;

    JButton b;

    /**
     * Draws an entry as its c string in black, followed directly by its dc string in red, on a
     * fixed 300 by 28 cell that turns grey when selected.
     */
    class MyRenderer extends JLabel implements ListCellRenderer{
	CandKey ck = null;
	Font font = null;
	int size = 28;
	boolean selected;
	Color redColor = new Color(240, 0, 0);
	Color backColor = new Color(200, 200, 200);
	public Component getListCellRendererComponent(JList l, Object o, int n, boolean s, boolean c){
	    ck = (CandKey)o;
	    font = l.getFont();
	    selected = s;
	    return this;
	}
	public Dimension getPreferredSize(){
	    return new Dimension(300,size);
	}
	public void paint(Graphics g){
	    if(!selected)
		g.setColor(Color.white);
	    else
		g.setColor(backColor);
	    g.fillRect(0,0,300,size);

	    g.setFont(font);
	    FontMetrics fm;
	    fm = g.getFontMetrics();
	    g.setColor(Color.black);
	    g.drawString(ck.c,5,size - fm.getDescent());
	    char[] fs = new char[ck.c.length()];
	    ck.c.getChars(0, ck.c.length(), fs, 0);
	    // Width of the black part, so that the red part starts right after it.
	    int w = fm.charsWidth(fs, 0, fs.length);
	    g.setColor(redColor);
	    g.drawString(ck.dc,5+w,size - fm.getDescent());
	}
    }

    class MyList extends JList{
	public MyList(){
	    super();
	}
	public Dimension getPreferredScrollableViewportSize(){
	    return new Dimension(250,250);
	}
	public void paint(Graphics g){
	    super.paint(g);
	    // Re-aligns the scroll position after every repaint of the list.
	    doJSP();
	}
    }


    JLabel l;

    public void setLimitText(String s){
	l.setText(s);
    }


    // これがApplet かどうか
    boolean isApplet = false;

    protected static Dimension screenRect = Toolkit.getDefaultToolkit().getScreenSize();
    private static final String windowsLookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";


    String[] vowels = new String[6];

    String[] consstr = {"←↑→次記","決↓消　数","ＡＫＳ　空","ＴＮＨ　タ","ＭＹＲ　改","戻Ｗ進　＿"};
    int[][] keys = {{25,31,24,34, 20},{26,32,21,10,37},{ 0, 1, 2,11,17},{ 3, 4, 5,12,18},{ 6, 7, 8,13,19},{22, 9,23,14, -1}};
    /**
     * Sized from consstr: one row per string and one column per character of the first string.
     */
    JComponent[][] cons = new JComponent[consstr.length][consstr[0].length()];

    /**
     * Writes labels into column 3 of rows 1 to 5, so those cells must hold JButtons.
     */
    public void setVowels(String[] vowels){
	((JButton)cons[1][3]).setText(vowels[0]);
	((JButton)cons[2][3]).setText(vowels[1]);
	((JButton)cons[3][3]).setText(vowels[2]);
	((JButton)cons[4][3]).setText(vowels[3]);
	((JButton)cons[5][3]).setText(vowels[4]);
    }





    private StringStateManager cheef = new StringStateManager();

    Dialog d;


    JProgressBar jpb;

    public Pen(){
	this(null, null);
    }

    private MyTextField mess;

    public Pen(Logger logger, JButton b1){
	b = b1;
	font = new Font("MS Sans Serif",Font.PLAIN, fontSize);
	setFont(font);
	string = new JPanel();

	jtf2 = new JTextField(40);
	jtf2.setFont(font);

	jep1 = new MyJEditorPane("text/html","");
	jep1.setEditable(false);
	jep1.setFont(font);

	string.setLayout(new BoxLayout(string,BoxLayout.Y_AXIS));
	string.add(jep1);
	string.add(jtf2);

	user = jtf2;
	comp = jep1;



	// Starts the manager with an empty string, position 0 and a fresh undo history; setCompText
	// does the same for each new target.
	cheef.startEditing("",0,new UndoRedo(null));

	getContentPane().add(string,BorderLayout.NORTH);

	limit = new JPanel();
	limit.setLayout(new BoxLayout(limit,BoxLayout.Y_AXIS));
	limit.add(new JLabel("-- LEFT TIME --"));
	limit.add(l =  new JLabel());

	// The button is optional and is only added when one is given.
	if(b != null)
	    limit.add(b);

	getContentPane().add(limit,BorderLayout.WEST);

	// ----- ------- マウスリスナー登録 -------- -------
	if(logger == null) return;
	// Reached only with a logger: the applet, text panel, HTML pane and field all report mouse and
	// motion events to it.
	Component[] lisComp = new Component[]{this,string,jep1,jtf2};
	for(int i=0;i<lisComp.length;i++){
	    lisComp[i].addMouseListener(logger);
	    lisComp[i].addMouseMotionListener(logger);
	}
    }

    public void init(){
	isApplet = true;
	requireDicReset();
    }

    public static void main(String[] args){
		try {
			// A look-and-feel failure is only printed, and the frame still opens.
			UIManager.setLookAndFeel(windowsLookAndFeel);
		} catch (UnsupportedLookAndFeelException e) {
			System.err.println(e);
		} catch (ClassNotFoundException e) {
			System.err.println(e);
		} catch (InstantiationException e) {
			System.err.println(e);
		} catch (IllegalAccessException e) {
			System.err.println(e);
		}





	Pen pen = new Pen();


	jf = new JFrame();

	jf.getContentPane().add(pen);

	jf.pack();
	jf.addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent e){
		    System.exit(0);
		}
	    });

	jf.setVisible(true);
	// Called after the frame is shown; isApplet is still false here, so the dictionary is
	// requested with a null base.
	pen.requireDicReset();
    }

    public void setDic(Dictionary dic) {
	cheef.setDic(dic);
    }

    public void requireDicReset(){
	Dictionary d;
	if(isApplet)
	    d = Dictionary.getDictionary(getCodeBase());
	else
	    d = Dictionary.getDictionary(null);
	cheef.setDic(d);
    }

    int JSPn = -1;
    int JSPm = -1;
    int min,max,length;


    public void setJSP(int n, int m){
	JSPn = n;
	JSPm = m;
    }

    int value = -500;
    Result r;
    public void resetJSP(){
	// -500 lies far below any target, so the next doJSP scrolls unless z + 500 does not exceed
	// length/2 - 28.
	value = -500;
    }

    /**
     * Scrolls so that position JSPn of JSPm sits mid-view. The target z is that fraction of the
     * scroll range, minus half the visible amount: range 0 to 1000, visible 200, JSPn 3 and JSPm
     * 10 give z = 300 - 100 = 200. It scrolls only when z has moved more than length/2 - 28 down
     * or length/2 up from the last target, or the maximum changed, and it clamps to
     * 0..max-visible.
     */
    public void doJSP(){
	// A JSPm of 0 would divide by zero, so nothing scrolls.
	if(JSPm == 0)
	    return;
	JScrollBar jsb = jsp.getVerticalScrollBar();
	int mi = jsb.getMinimum();
	int ma = jsb.getMaximum();
	int le = jsb.getVisibleAmount();
	// Multiplying before dividing keeps the fraction in integer arithmetic.
	int z = (ma - mi) * JSPn/JSPm + mi - le/2;
	if((z - value) > (length / 2 - 28) || (value - z) > length / 2 || ma != max){
	    if(z > ma - le){
		jsb.setValue(ma - le);
	    }else if(z < 0)
		jsb.setValue(0);
	    else
		jsb.setValue(z);
	    min = mi;
	    max = ma;
	    length = le;
	    value = z;
	}
    }


    public Component getJL(){
        return jl;
    }

    public StringStateManager getCheef(){
	return cheef;
    }



    public Result getResult(){
	return r;
    }
    String compSet = "";
    /**
     * res must not be null and must already hold its log and inputs.
     */
    public void start(User u, Result res){
	r = res;
	r.type = "Pen";
	r.user = u;
	r.log.start = new Date();
	Input.start();
    }

    // 次の文字列をセットする
    public void replaceCompText(String text){
	// Logs the text typed into the field before the next string replaces it.
	r.inputs.add(new Input(user.getText()));

	// 対応文字列をセット
	setCompText(text);
    }
    public void setCompText(String text) {
	// Only the display is wrapped in HTML; compStr keeps the raw text, so isEquals compares plain
	// strings.
	comp.setText("<font size=5>" + text + "</font>");
	user.setText("");

	cheef.startEditing("",0,new UndoRedo(null));

	compStr = text;
    }

    // 編集文字列をセットする
    public void setUserText(StringState ss){
	// The plain text field shows the text as is, with the caret between temp and temp2.
	user.setText("" + ss.str + ss.temp + ss.temp2 + ss.back);
	// For example, str "ab" and temp "c" put the caret at 3, just before temp2.
	user.setCaretPosition(ss.str.length() + ss.temp.length());
	userState = ss;
    }

    public void finish(){
	// Logs the final input and clears the target before stamping the end time.
	replaceCompText("");
	r.log.end = new Date();
    }

    public boolean isEquals(){
	// Compares against the text typed into the field, or set there by setUserText.
	return compStr.equals(user.getText());
    }

}
