/*
 * Text-entry experiment screen: a target string and the user's in-progress text on top, a
 * scrolling candidate list and a 6-by-5 grid of soft keys in the centre, and a remaining-time
 * label on the left. Each key sends its code from keys through a KeyActionListener, edit state
 * lives in the StringStateManager cheef, setUserText renders that state, and isEquals compares its
 * committed part with the target and marks the first mismatch. start must receive a Result before
 * replaceCompText or finish, which log each finished string into it. Each repaint of the list
 * calls doJSP, keeping it scrolled to the spot set by setJSP.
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
import java.awt.GridLayout;
import java.awt.List;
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

public class TMK10 extends JApplet implements ExpComponent 
{
    static JFrame jf;
    JPanel candJ;
    Panel cand;
    JPanel string;
    JPanel key;
    JPanel limit;
    
    JTextArea jta;
    JTextField jtf1,jtf2;
    JEditorPane jep1,jep2;
    /**
     * comp shows the target (upper pane) and user the typed text (lower pane); both are HTML
     * panes, so every text written to them is wrapped in font tags.
     */
    JTextComponent user,comp;
    /**
     * Target text without markup; isEquals compares against it and slices it by index.
     */
    String compStr;
    /**
     * Last state given to setUserText; isEquals reads only its str part, so temp, temp2 and back
     * never count toward a match.
     */
    StringState userState;

    //システム設定
    int fontSize = 20;
    Font font;
    
    JScrollPane jsp;
    JList jl;
    
	JButton b;
	public void setLimitText(String s){l.setText(s);}
	JLabel l;
    
    
	boolean isApplet = false;
	
	protected static Dimension screenRect = Toolkit.getDefaultToolkit().getScreenSize();
	private static final String windowsLookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

	String[] vowels = new String[6];
	/**
	 * Each character is one key face, laid out row by row; '＿' becomes a blank label, '戻', '進' and
	 * 'タ' get word labels, and any other character is shown as itself.
	 */
	String[] consstr = {
	    "←↑→次記",
	    "決↓消　数",
	    "ＡＫＳ　空","ＴＮＨ　タ",
	    "ＭＹＲ　改","戻Ｗ進　＿"
	};
	/**
	 * Code handed to KeyActionListener for the key at the same row and column of consstr; the -1
	 * sits under the blank '＿' cell, which gets no listener.
	 */
	int[][] keys = {
	    {25,31,24,34,20},
	    {26,32,21,10,37},
	    {0,1,2,11,17},
	    {3,4,5,12,18},
	    {6,7,8,13,19},
	    {22,9,23,14,-1}
	};
	/**
	 * Sized from the first row, which works because every consstr row has five characters.
	 */
	JComponent[][] cons = new JComponent[consstr.length][consstr[0].length()];
	
    /**
     * strs needs at least five entries; they relabel column 3 of rows 1 to 5, the full-width-space
     * cells, which are buttons, so the casts hold.
     */
    public void setVowels(String[] strs){
	((JButton)cons[1][3]).setText( strs[0] );
	((JButton)cons[2][3]).setText( strs[1] );
	((JButton)cons[3][3]).setText( strs[2] );
	((JButton)cons[4][3]).setText( strs[3] );
	((JButton)cons[5][3]).setText( strs[4] );
    }
    
    private StringStateManager cheef = new StringStateManager();
    Dialog d;
    JProgressBar jpb;
    private MyTextField mess;
    /**
     * No logger and no extra button, as used by main.
     */
    public TMK10(){
	this(null,null);
    }
    
    /**
     * b, if given, is shown under the time label; a null log skips all mouse listener registration
     * at the end.
     */
    public TMK10(Logger log,JButton b){
	this.b = b;
	font = new Font("MS Sans Serif",Font.PLAIN,fontSize);
	setFont(font);
	
	string = new JPanel();
	jep1 = new MyJEditorPane("text/html","");
	jep1.setEditable(false);
	jep1.setFont(font);
	jep2 = new MyJEditorPane("text/html","");
	jep2.setEditable(false);
	jep2.setFont(font);
	string.setLayout(new BoxLayout(string,BoxLayout.Y_AXIS));
	string.add(jep1);
	string.add(jep2);
	user = jep2;
	comp = jep1;
	
	jl = new MyList(this);
	MyRenderer mr = new MyRenderer(this);
	jl.setCellRenderer(mr);
	jl.setFont(font);
	jl.addMouseListener(new ListSelectListener(this));
	
	// jl is a MyList, a JList, so the JList branch builds candJ with a scroll pane, and jsp, which
	// doJSP reads, is set.
	if(getJL() instanceof List){
	    cand = new Panel();
	}else if(getJL() instanceof JList){
	    candJ = new JPanel();
	}
	
 	// Fresh editing state: empty text, position 0, a new history not bound to a panel.
 	cheef.startEditing("",0,new UndoRedo(null));
	
	int hgap=0,vgap=0,space=4;
	
	key = new JPanel();
	key.setLayout(new GridLayout(consstr.length,consstr[0].length(),hgap,vgap));
	
	for(int i=0;i<consstr.length;i++){
	    for(int j=0;j<consstr[i].length();j++){
		if(consstr[i].charAt(j)=='＿'){
		    key.add(cons[i][j] = new JLabel(""));
		}
		else{
		    // Word-label keys get smaller fonts (8 and 14) than the 20 used for single characters.
		    int size = fontSize;
		    if(consstr[i].charAt(j)=='戻'){
			cons[i][j] = new JButton("やり直す");
			size = 8;
		    }else if(consstr[i].charAt(j)=='進'){
			cons[i][j] = new JButton("やり直しを戻す");
			size = 8;
		    }else if(consstr[i].charAt(j)=='タ'){
			cons[i][j] = new JButton("タブ");
			size = 14;
		    }else{
			cons[i][j] = new JButton(""+consstr[i].charAt(j));
		    }
		    cons[i][j].setFont(new Font(font.getName(),Font.PLAIN,size));
		    ((JButton)cons[i][j]).addActionListener(new KeyActionListener(keys[i][j],this));
		    key.add(cons[i][j]);
		}
		
	    }
	}
	
	if(getJL() instanceof List){
	    cand.add(jl);
	    cand.add(key);
	    getContentPane().add(cand,BorderLayout.CENTER);	    
	}else if(getJL() instanceof JList){
	    jsp = new JScrollPane(jl);
	    jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    candJ.add(jsp);
	    candJ.add(key);
	    getContentPane().add(candJ,BorderLayout.CENTER);
	}
	getContentPane().add(string,BorderLayout.NORTH);
	
	limit = new JPanel();
	
	limit.setLayout(new BoxLayout(limit,BoxLayout.Y_AXIS));
	
	limit.add(new JLabel("-- LEFT TIME --"));
	l = new JLabel();
	limit.add(l);
	if(this.b != null) limit.add(this.b);
	getContentPane().add(limit,BorderLayout.WEST);
	
	// ----- ------- マウスリスナー登録 -------- -------
	
	Component[] lisComp = new Component[]{this,string,cand,key,jta,jtf1,jtf2,jep1,jep2};
	
	if(log == null) return;
	for(int i=0;i<lisComp.length;i++){
	    if(lisComp[i] == null) continue;
	    lisComp[i].addMouseListener(log);
	    lisComp[i].addMouseMotionListener(log);
	}
	for(int i=0;i<consstr.length;i++){
	    for(int j=0;j<consstr[0].length();j++){
		if(cons[i][j] == null) continue;
		cons[i][j].addMouseListener(log);
		cons[i][j].addMouseMotionListener(log);
	    }
	}
    }
    
    /**
     * Applet entry point; isApplet makes requireDicReset load the dictionary relative to the code
     * base.
     */
    public void init(){
	this.isApplet = true;
	this.requireDicReset();
    }

    public static void main(String args[]){
	try{
	    // Failure to set the look and feel is only printed; the window still opens with the
	    // default.
	    UIManager.setLookAndFeel(windowsLookAndFeel);
	}catch(UnsupportedLookAndFeelException e){
	    System.err.println(e);
	}catch(java.lang.ClassNotFoundException e){
	    System.err.println(e);
	}catch(InstantiationException e){
	    System.err.println(e);
	}catch(IllegalAccessException e){
	    System.err.println(e);
	}
	
	TMK10 cpm = new TMK10();
	// The JFrame..
	jf = new JFrame();
	jf.getContentPane().add(cpm);
	jf.pack();
	jf.addWindowListener(new WindowAdapter(){
	    public void windowClosing(WindowEvent e){
		System.exit(0);	//すべてのスレッドを終了する
	    }
	});
	// Show it.
	jf.setVisible(true);
	// Dictionary is loaded after the window is shown, with a null base since isApplet is false.
	cpm.requireDicReset();
    }
    
    public void setDic(Dictionary d ){cheef.setDic(d);}
    public void requireDicReset(){
            Dictionary dic;
	    if(isApplet)	dic = Dictionary.getDictionary(this.getCodeBase());
	    else 		dic = Dictionary.getDictionary(null);
	    cheef.setDic(dic);
    }
    
    /**
     * Position n out of m set by setJSP; m of 0 makes doJSP do nothing, avoiding a division by
     * zero.
     */
    int JSPn = -1,JSPm = -1;
    int min,max,length;
    public void setJSP(int n,int m){ JSPn = n; JSPm = m; }
    /**
     * Scroll target from the last jump; -500 is far enough below any real target that the next
     * doJSP nearly always scrolls.
     */
    int value = -500;
    Result r;
    public void resetJSP(){
	value = -500;
    }
    
    /**
     * Maps n/m onto the scroll range, centred by half the visible amount: with min 0, max 1000,
     * visible 200, n 3, m 10, nv = 1000*3/10 + 0 - 100 = 200. It scrolls only when nv moved more
     * than about half a view from the last target or the range changed, clamping to [0,
     * max-visible].
     */
    public void doJSP(){
	if(JSPm==0) return;
	JScrollBar js = jsp.getVerticalScrollBar();
	int min = js.getMinimum();
	int max = js.getMaximum();
    	int v = js.getVisibleAmount();
	int nv = (max-min) * JSPn/JSPm + min - v/2;
	if(nv-value > this.length/2-28 || value-nv > this.length/2 || max != this.max){
	    if(nv > max - v) js.setValue(max-v);
	    else if(nv<0)    js.setValue(0);
	    else	     js.setValue(nv);
	    this.min = min; this.max = max;
	    this.length = v;
	    // Stores the unclamped nv, so later comparisons are against the computed target, not the
	    // clamped scroll value.
	    this.value = nv;
	}
    }
    
    public Component getJL(){return jl;}
    public StringStateManager getCheef(){return cheef;}
    
    public Result getResult(){ return r;}

    String compSet = "";

    /**
     * Must run before replaceCompText, setUserText logging or finish, since they write into r.
     */
    public void start(User user,Result r){
        this.r = r;
	this.r.type = "Touch Me Key 10";
        this.r.user = user;
        this.r.log.start = new Date();
        Input.start();
    }
    
    /**
     * Logs the whole current edit (str, temp, temp2, back) as one Input before showing the next
     * target.
     */
    public void replaceCompText(String str){
        StringState s = cheef.getState();
        r.inputs.add(new Input(""+s.str+s.temp+s.temp2+s.back));
        setCompText(str);
    }
    /**
     * Also clears the typed pane and restarts editing, so old edit state never carries over to a
     * new target.
     */
    public void setCompText(String str){
	comp.setText("<font size=5>"+str+"</font>");
	user.setText("");
	cheef.startEditing("",0,new UndoRedo(null));
	compStr = str;
    }
    /**
     * Renders str plain, temp underlined red, a "|" marker, temp2 blue, then back.
     */
    public void setUserText(StringState s){
	user.setText((
			"<font size=5>"+s.str+"<u><font color=red>"+s.temp+"</font></u>"+
			"|"+
			"<font color=blue>"+s.temp2+"</font>"+s.back+
			"</font>"));
	userState = s;
    }
    
    /**
     * replaceCompText("") logs the last edit before the end time is stamped.
     */
    public void finish(){
        this.replaceCompText("");
        this.r.log.end = new Date();
    }
    
    
    /**
     * Returns true only when the committed text equals the target, repainting the target with its
     * first mismatched part marked.
     */
    public boolean isEquals(){
	try{
	    String expected = compStr;
	    String typed = "";
	    if(userState!=null)
		typed = ""+userState.str;
	    int i=typed.length();
	    // When typed is not a prefix, i becomes the first differing index: target "abcd", typed
	    // "abx" gives i=2, j=3, so "c" is marked red.
	    if(!expected.startsWith(typed) && typed.length() > 0){
		for(i=0;i<expected.length()&&i<typed.length()&&expected.charAt(i)==typed.charAt(i);i++);
	    }
	    // Typed text longer than the target marks the target from i to its end.
	    int j = Math.min(typed.length(),expected.length());
	    String compText = "<font size=5>"+expected.substring(0,i)+"<u><font color=red>"+expected.substring(i,j)+"</font></u>"+expected.substring(j)+"</font>";
	    // compSet caches the last markup so the pane is rewritten and the bell printed only when
	    // the marking changes.
	    if(!compText.equals(compSet)){
		comp.setText(compText);
		compSet = compText;
		// A bell character is printed whenever the mismatch lies inside the typed text.
		if(i!=typed.length())System.out.println("\007");
	    }
	    return expected.equals(typed);
	}catch(IndexOutOfBoundsException e){
	    System.out.println(e);
	}
	return false;
    }
    
    /**
     * One shared label draws every cell: getListCellRendererComponent only stores the value, font
     * and selection, and paint draws ck.c in black followed by ck.dc in red on a fixed 300-by-28
     * cell, grey when selected.
     */
    static class MyRenderer extends JLabel implements ListCellRenderer {
	CandKey ck = null;
	Font f = null;
	int size = 28;
	boolean selected;
	Color redColor = new Color(240,0,0);
	Color backColor = new Color(200,200,200);
	MyRenderer(TMK10 tmk10){}
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
            ck = (CandKey)value;
            f = list.getFont();
	    selected = isSelected;
	    return this;
	}
	public Dimension getPreferredSize(){
	    return new Dimension(300,size);
	}
	public void paint(Graphics g){
	    if(!selected) g.setColor(Color.white);
	    else	  g.setColor(backColor);
	    g.fillRect(0,0,300,size);
	    g.setFont(f);
	    FontMetrics fm = g.getFontMetrics();
	    
	    g.setColor(Color.black);
	    g.drawString(ck.c,5,size-fm.getDescent());
	    char[] c = new char[ck.c.length()];
	    ck.c.getChars(0,ck.c.length(),c,0);
	    // Width of ck.c, used as the x offset so ck.dc starts right after it.
	    int w = fm.charsWidth(c,0,c.length);
	    g.setColor(redColor);
	    g.drawString(ck.dc,5+w,size-fm.getDescent());
	}
    }
    
    /**
     * Fixed 250-by-250 viewport; paint calls doJSP after drawing so the scroll position follows
     * each repaint.
     */
    static class MyList extends JList {
	private final TMK10 tmk10;
	public MyList(TMK10 tmk10){ super(); this.tmk10 = tmk10; }
	public Dimension getPreferredScrollableViewportSize(){
	    return new Dimension(250,250);
	}
	public void paint(Graphics g){
	    super.paint(g);
	    tmk10.doJSP();
	}
    }
}
