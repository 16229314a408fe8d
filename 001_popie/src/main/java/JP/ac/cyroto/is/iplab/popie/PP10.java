package JP.ac.cyroto.is.iplab.popie;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Popie10 を使う実験用の入力部。
 * The pie menu of a PopieMain in experiment mode edits a PPStr, which hands each new state to
 * setUserText; the typed text is shown here rather than on the drawing panel.
 */
public class PP10 extends JApplet implements ExpComponent
{
    PopieMain fm;
    PPStr target;

    JPanel string;
    JPanel limit;
    JEditorPane jep1,jep2;
    JTextComponent user,comp;
    String compStr;
    StringState userState;

    int fontSize = 20;
    Font font;

    JButton b;
    JLabel l;
    public void setLimitText(String s){l.setText(s);}

    Result r;

    public PP10(Logger log,JButton b){
	this.b = b;
	// Style 0 is Font.PLAIN.
	font = new Font("MS Sans Serif",0,fontSize);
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
	// The lower pane shows what the user types and the upper pane shows the target text.
	user = jep2;
	comp = jep1;

	fm = new PopieMain(false,true);
	target = new PPStr(user,this);
	// The PPStr has no shapes to draw; its text appears in user instead.
	target.setVisible(false);
	fm.fp.fm.setTarget(target);
	// Every key the pie menu presses is counted through the PPStr.
	Popie10Adapter.cheef.setLogger(target);

	getContentPane().add(string,BorderLayout.NORTH);
	getContentPane().add(fm,BorderLayout.CENTER);

	limit = new JPanel();
	limit.setLayout(new BoxLayout(limit,BoxLayout.Y_AXIS));
	limit.add(new JLabel("-- LEFT TIME --"));
	l = new JLabel();
	limit.add(l);
	if(this.b != null) limit.add(this.b);
	getContentPane().add(limit,BorderLayout.WEST);

	// ----- ------- マウスリスナー登録 -------- -------
	if(log == null) return;
	// Each component gets its own listeners. Logger works in screen coordinates, so moves from one
	// component to another join up.
	Component[] lisComp = new Component[]{this,string,jep1,jep2,fm,fm.fp};
	for(int i=0;i<lisComp.length;i++){
	    lisComp[i].addMouseListener(log);
	    lisComp[i].addMouseMotionListener(log);
	}
    }

    public void setDic(Dictionary dic){fm.fp.setDic(dic);}

    public Result getResult(){ return r;}

    String compSet = "";

    public void start(User user,Result r){
	this.r = r;
	this.r.type = "Popie 10";
	this.r.user = user;
	this.r.log.start = new Date();
	Input.start();
    }

    public void replaceCompText(String str){
	// The state is read before setCompText starts editing afresh and replaces it.
	StringState s = Popie10Adapter.cheef.getState();
	// Logs the full typed string (text, conversion, tail) before the target changes.
	r.inputs.add(new Input(""+s.str+s.temp+s.temp2+s.back));
	setCompText(str);
    }
    /**
     * A new target restarts the pie menu's editing from an empty string with a fresh undo
     * history, and shows that empty state.
     */
    public void setCompText(String str){
	// The target is set as HTML, so markup in str is rendered rather than shown.
	comp.setText("<font size=5>"+str+"</font>");
	Popie10Adapter.cheef.startEditing("",0,new UndoRedo(null));
	target.setState(Popie10Adapter.cheef.getState());
	compStr = str;
	fm.fp.repaint();
    }
    public void setUserText(StringState s){
	// The caret mark '|' sits between temp (red, underlined) and temp2 (blue).
	user.setText((
			"<font size=5>"+s.str+"<u><font color=red>"+s.temp+"</font></u>"+
			"|"+
			"<font color=blue>"+s.temp2+"</font>"+s.back+
			"</font>"));
	userState = s;
    }

    public void finish(){
        // The last typed text is logged against an empty target before the end time is stamped.
        this.replaceCompText("");
        this.r.log.end = new Date();
    }

    /**
     * Redraws the target with the first wrong part marked, and returns true only on an exact
     * match of the committed text.
     */
    public boolean isEquals(){
	try{
	    String expected = compStr;
	    String typed = "";
	    if(userState!=null)
		typed = ""+userState.str;
	    int i=typed.length();
	    // When typed is a prefix of the target, i stays at its length and nothing is marked.
	    // Otherwise i becomes the length of the common prefix.
	    if(!expected.startsWith(typed) && typed.length() > 0){
		for(i=0;i<expected.length()&&i<typed.length()&&expected.charAt(i)==typed.charAt(i);i++);
	    }
	    // Typed text longer than the target marks the target from i to its end.
	    int j = Math.min(typed.length(),expected.length());
	    // Expected "abcd" and typed "abx" give i = 2 and j = 3, so "c" is underlined red and "d"
	    // stays plain.
	    if(i > j) i = j;
	    String compText = "<font size=5>"+expected.substring(0,i)+"<u><font color=red>"+expected.substring(i,j)+"</font></u>"+expected.substring(j)+"</font>";
	    // The pane is set again only when the marking changes.
	    if(!compText.equals(compSet)){
		comp.setText(compText);
		compSet = compText;
	    }
	    // Only the committed str counts, and temp, temp2 and back are ignored.
	    return expected.equals(typed);
	}catch(IndexOutOfBoundsException e){
	    System.out.println(e);
	}
	return false;
    }
}
