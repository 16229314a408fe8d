/*
 * Runs a timed text-entry experiment session. The constructor reads the user list from user.txt,
 * the phrase sets from exp.txt and the dictionary, then builds a menu with a name selector.
 * Pressing start picks an input component from the user's order string at their session count and
 * shows it full screen. It then starts a thread running run(), which polls every 50 ms and
 * advances phrases when the component reports a match. When the session ends, run restores the
 * menu, increments the session count, rewrites user.txt and appends the serialized Result to the
 * user's log file.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
*実験のメインクラス
*/
public class Exp extends JFrame implements Runnable,ActionListener
{
	//パネル類
	JPanel jp,check,name,start,exit;
	JComboBox names;			//使用者の選択
	JRadioButton tmk,pp;		//仕様法の選択
	JLabel jl;					//名前表示ラベル
	JButton startButton,exitButton,quitButton;	//スタートボタン、終了ボタン
	ButtonGroup bg;
	Vector users = new Vector();	//使用者リスト
	/**
	 * Twenty sets indexed by session number: initPhrases fills them from exp.txt and run picks the
	 * set with res.user.times.
	 */
	Vector[] phrases = new Vector[20];	//文字列リスト
	Dictionary dic;					//学習辞書のインスタンス
	JFrame inputMethod;				//入力部(applet)が配置されるフレーム
	Result res = null;					//結果
	Logger logger;					//キーロガーのインスタンス
	Thread timer;					//タイマースレッド
	Font font;						//GUI用フォント
	int fontSize = 22;				//GUI文字のフォントサイズ
	private final static String windowsLookAndFeel =
			 "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	ExpComponent ec;
	
	/**
	 * True sizes frames to the default screen's bounds; false, set by -debug, packs them instead.
	 * The constructor reads it before main parses arguments, so the 1024x768 menu size is set in
	 * both modes.
	 */
	boolean fullMode = true;
	public void setFullMode(boolean mode){
		fullMode = mode;}
		
	/**
	* フルスクリーン表示を行う.
	*
	* @param full true:スクリーンモード、false:通常モード
	* @param src  フレームの指定
	*/
	JFrame frame;
	/**
	 * Keeps at most one frame shown through the field frame, hiding the previous one when src
	 * differs. Calling with full true and src null hides the current frame and clears any
	 * exclusive full-screen window, which is why callers pass null before the frame they want
	 * shown. With full false the current frame is hidden and forgotten.
	 */
	public void setFullScreenMode(boolean full,JFrame src)
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();
		Rectangle bounds = gc.getBounds();
		if(full) {
			if(frame != src && frame != null) frame.setVisible(false);
			frame = src;
			if(frame != null){
				//フルスクリーンモードにする場合
				if(fullMode){
					frame.setLocation(0,0);
					frame.setSize(bounds.width,bounds.height);
					frame.setVisible(true);
				}
				else{ //ウィンドウモード
					frame.pack();
					frame.setVisible(true);
				}
				frame.repaint();
				}
			else {		
				gd.setFullScreenWindow(null);
			}
		}else{
			//フルスクリーン→ウィンドウモード
			if(frame != null) frame.setVisible(false);
			frame = null;
		}
	}

	/**
	* コンストラクタ
	*
	* @param str タイトルの文字列
	*/
	public Exp(String str)
	{
		super(str);

		//各パネルの初期化
		jp = new JPanel();
		name = new JPanel();
		start = new JPanel();
		exit = new JPanel();

		//使用者の読み込み
		names = new JComboBox();
		// initUser adds entries to names, so the combo box must be created first.
		initUser();
		initPhrases();
		initDic();
			
		//各ラベルを作成
		jl = new JLabel("名前：");
		startButton = new JButton("スタート");
		exitButton = new JButton("終了");
		
		//フォントの初期化
		font = new Font("MS Sans Serif",Font.PLAIN,fontSize);
		names.setFont(font);
		startButton.setFont(font);
		jl.setFont(font);
		exitButton.setFont(font);
		
		JButton dammy = new JButton(""); //ダミーのボタン
		
		name.add(jl);
		name.add(names);
		start.add(dammy);
		start.add(new Label("    "));
		start.add(startButton);
		exit.add(exitButton);
			
		//レイアウトの設定
		jp.setLayout(new BoxLayout(jp,BoxLayout.Y_AXIS));
		// Blank labels pad the vertical box above and below the three rows.
		jp.add(new JLabel("  "));
		jp.add(new JLabel("  "));
		jp.add(new JLabel("  "));
		jp.add(name);
		jp.add(start);
		jp.add(exit);
		jp.add(new JLabel("  "));
		jp.add(new JLabel("  "));
		jp.add(new JLabel("  "));
		jp.add(new JLabel("  "));

		
		//リスナの登録			
        startButton.addActionListener(this);
			
		exitButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.exit(0);
				}	
		});

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e){System.exit(0);}
		});
		
		//jpをセット
		getContentPane().add(jp,BorderLayout.CENTER);
		if(fullMode)
			setSize(1024,768);
	}
	
	/**
	*アクションイベント（とりあえずスタートボタン）
	*
	* @param e アクションイベント変数
	*/
	public void actionPerformed(ActionEvent e)
	{

		// users.get(0) is the placeholder entry from initUser, compared by identity.
		User u = ((User)names.getSelectedItem());

		//名前を選択していないときのエラー処理
		if(u == users.get(0)){
			showMessage("名前が選択されていません。");
			return;
		}

		if(!u.isValid()){
			showMessage("あなたの実験は終了しました。ご協力ありがとうございました。");
			return;
		}
		
		//入力部の作成
		inputMethod=new JFrame("入力パネル");
		
		//ウィンドウを閉じる操作では何もしない
		inputMethod.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	
		// A fresh Result per session; the Logger writes into its log.
		res = new Result();

		logger = new Logger(res.log);

		
		//Quitボタンの追加
		if(quit){
			quitButton = new JButton("quit");
			quitButton.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
					{
						setStop(true);
					}
				}
			);
		}else{
			quitButton = null;
		}
		
		// u.times indexes the order string: 'T' picks TMK10, 'P' PP10 and 'K' Pen. Any other
		// character leaves ec as it was.
		if( u.order.charAt(u.times)=='T')
			ec = new TMK10(logger,quitButton);
		else if( u.order.charAt(u.times)=='P')
		{
			// PP10 gets a synthetic left-button press at (300,130) through its fm.fp.fm handler so
			// that its key logger starts running.
			ec = new PP10(logger,quitButton);
			//ボタンを押してキーロガーを走らせる
			((PP10)ec).fm.fp.fm.mousePressed(
			  new MouseEvent((PP10)ec,MouseEvent.MOUSE_PRESSED,(new Date()).getTime(),InputEvent.BUTTON1_MASK,300,130,1,false,MouseEvent.BUTTON1));
		}
		else if( u.order.charAt(u.times)=='K')
			ec = new Pen(logger,quitButton);
		// Each component is also a JApplet, so it can be placed in the frame's content pane.
		inputMethod.getContentPane().add((JApplet)ec);
		
		//学習辞書の登録
		dic.resetLearnDic(User.userDir+"learn-"+u.nick);
		
		ec.setDic(dic);
		
		timer=new Thread(this);

		//新たに全画面を作成
		setFullScreenMode(true,inputMethod);
		
		// The message dialog is modal, so the session and timer start only after the user
		// dismisses it.
		showMessage(inputMethod,"準備はＯＫですか？");

		ec.start((User)names.getSelectedItem(),res);
		
		// The timer starts last, so run sees ec and res already set.
		timer.start();
			
	}
	
	/**
	*次の文章を出すタイムリミットの変更
	*
	* @param min 分単位の時間
	*/
	public void setLimitTime(int min){
		// Minutes to milliseconds; for example 15 gives 900000, the default.
		limitTime = min*60000;
	}

	/**
	*時間がきたときの処理(有効ならquitボタンを使う)
	*
	* @param quit quit有効/無効
	*/
	public void setQuit(boolean quit){
		this.quit = quit;
	}
	
	long limitTime = 15 * 60 * 1000;
	boolean quit = false;

	Dialog d;
	Label l;
	boolean threadStop = false;
	public void setStop(boolean flag){
		threadStop = flag;
	}

	/**
	* 実験記録スレッドのメイン.
	*/
	Date startDate,endDate;
	public void run()
	{
		// Cleared so that a quit from an earlier session does not end this one.
		threadStop = false;

		startDate = new Date();

		int index = 0;
		ec.setCompText((String)phrases[res.user.times].get(index));

		while(!threadStop){

			endDate = new Date();

			// Remaining milliseconds, negative once the limit has passed. For v=754321, min is 12,
			// sec is 34 and the hundredths are 32, which displays as "12:34.32".
			long v = limitTime - (endDate.getTime() - startDate.getTime());
			long min = v/60000;
			long sec = (v%60000)/1000;
			long msec = (v%60000)%1000/10;
			String min2="",sec2="",msec2="";
			if(min <10) min2 = "0";
			min2=min2+min;
			if(sec <10) sec2 = "0";
			sec2=sec2+sec;
			if(msec<10) msec2 = "0";
			msec2=msec2+msec;
	
			//時間表示
			if(res.user.times<2)
				ec.setLimitText("Practice: "+(phrases[res.user.times].size()-index)+" line");
			else
				ec.setLimitText(""+min2+":"+sec2+"."+msec2);
				
			//文字列が一致した場合の処理
			if(ec.isEquals()){
				
				int limit=0;

				// Sessions 0 and 1 are practice: they show the lines left, have no time limit and
				// end after the last phrase. Later sessions are timed and wrap back to phrase 0.
				limit = phrases[res.user.times].size();

				index++;

				if(index>=limit)
					if(res.user.times<2)
						break;
					else index=0;
			
				ec.replaceCompText((String)phrases[res.user.times].get(index));
			}

			//制限時間内に完了しなかった場合
			if(v<0 && res.user.times >= 2)
				break;

			// Polls the component every 50 ms.
			try{
				Thread.sleep(50);
			}catch(InterruptedException e){
				System.out.println(e);
			}
		}
		

		//全画面表示を通常の画面表示に切り替える
		setFullScreenMode(true,null);
		// Hides the input frame and clears full screen, then shows the menu again.
		setFullScreenMode(true,this);
		
		ec.finish();
		
		//終了後の処理
		res.user.times++;
		// Rewrites user.txt so the incremented session count persists.
		printUser();

		
		if(res.user.times>2) //練習の時は更新しない
		dic.printLearnDic(User.userDir+"learn-"+res.user.nick);

		System.out.println(res);

	 	try{
			Date date = new Date();
			// Opened in append mode, so each session adds its own object stream header followed by
			// one Result.
			FileOutputStream fos = new FileOutputStream(User.userDir+"log-"+res.user.nick,true);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(res);
			oos.flush();
			oos.close();
		}catch(IOException ioe){System.out.println(ioe);}
			// Cleared so the finished session's result is not reused.
			res = null;
	}
	

	/**
	*メッセージダイアログを出す(親はこのフレーム)
	*
	* @param m 文字列
	*/
	public void showMessage(String m){
		showMessage(this,m);
	}
	
	/**
	*メッセージダイアログを出す
	*
	* @param p 親のコンポーネント
	* @param m 文字列
	*/
	public void showMessage(Component p,String m){
		JOptionPane.showMessageDialog(p,m);
	}
	
	
	/**
	* 使用者リストを出力する.
	*/
	public void printUser()
	{
		User t;

		try{
			// Overwrites user.txt in MS932, one toString2 line per user, skipping the placeholder.
			FileOutputStream fos = new FileOutputStream(User.userDir+"user.txt");
			PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos,"MS932")));


			Enumeration elem = users.elements();

			//先頭のフェイクユーザは出力しない
			elem.nextElement();
	
			while(elem.hasMoreElements()){
				t = ((User)elem.nextElement());
					
				out.println(t.toString2());

			}
			
			out.flush();
			out.close();
		}
		catch(IOException e){System.out.println(e);}
		
	}
	
	/**
	* 使用者リストを初期化する.
	*/

	public void initUser()
	{
		//とりあえず名前を選択してもらうようにするためのフェイクユーザ
		users.add(new User("名前を選択してください","","",0,0,""));
		// If user.txt is missing, only the placeholder is offered. Any other read error exits with
		// status 1.
		try{
			//フィルの読み込み
	        FileInputStream fis = new FileInputStream(User.userDir+"user.txt");
			InputStreamReader isr = new InputStreamReader(fis,"MS932");
			BufferedReader in = new BufferedReader(isr);
			User t;
			StringTokenizer a;
			String str;
			
			while(null != (str = in.readLine()))
			{
				a= new StringTokenizer(str,"\t");
				// Each line is tab-separated. A line with too few fields throws
				// NoSuchElementException and is skipped.
				try{
					t = new User(a);
					users.add(t);
				}catch(NoSuchElementException ne){System.out.println(ne);}
			}

			//名前のセット
	       	for(int i=0;i<users.size();i++)
			{
	        	// The placeholder is added first, so index 0 is the prompt entry.
	        	names.addItem(users.get(i));
			}
			fis.close();
	 	}catch(FileNotFoundException fne){System.out.println(fne);names.addItem(users.get(0));}
		catch(IOException ioe){System.out.println(ioe);System.exit(1);}
	}

	/**
	* 練習・実験文字列を初期化する.
	*/
	public void initPhrases()
	{
		//ベクタの初期化
		for(int i=0;i<phrases.length;i++)
		{
			// Every set gets an empty Vector, so sets with no lines in the file are empty rather
			// than null.
			phrases[i]=new Vector();
		}
	
		try
		{
			//フィルの読み込み

	        FileInputStream fis = new FileInputStream(User.userDir+"exp.txt");
			InputStreamReader isr = new InputStreamReader(fis,"MS932");
			BufferedReader in = new BufferedReader(isr);
			StringTokenizer a;
			
			String phs;
			String str;
			int n;
			while( null !=(str=in.readLine()))
			{
				// Whitespace-separated fields: the first is the set number and the second is the
				// phrase, so "3 abc" adds "abc" to phrases[3]. Tokens after the second are
				// ignored.
				a = new StringTokenizer(str);
				n=Integer.parseInt(a.nextToken());
				phs=a.nextToken();
				phrases[n].add(phs);
			}

		}
		catch(FileNotFoundException fne){System.out.println(fne);System.exit(1);}
		catch(IOException ioe){System.out.println(ioe);System.exit(1);}
	}
	
	/**
	* 辞書を初期化する.
	*/
	public void initDic()
	{
		dic = Dictionary.getDictionary(null);
	}

	/**
	* メインメソッド
	*/
	public static void main(String[] args)
	{
		try{ 
			// If the look and feel cannot be set, the failure is only printed and the default
			// stays.
			UIManager.setLookAndFeel(windowsLookAndFeel);
		} 
		catch (UnsupportedLookAndFeelException exc) 
		{
			System.err.println(exc);
		} 
		catch (ClassNotFoundException exc) 
		{
			System.err.println(exc);
		} 
		catch (InstantiationException exc) 
		{
			System.err.println(exc);
		} 
		catch (IllegalAccessException exc) 
		{
			System.err.println(exc);
		}
		try{
			Exp m = new Exp("実験メニュー");
			for(int i=0;i<args.length;i++){
				if(args[i].equals("-limit")){
					// -limit consumes the next argument as minutes.
					m.setLimitTime(Integer.parseInt(args[i+1]));
					i++;
				}
				if(args[i].equals("-quit")) m.setQuit(true);
				if(args[i].equals("-debug")) m.setFullMode(false);
			}
			m.setVisible(true);
			// Null first hides any shown frame, then the menu itself is shown.
			m.setFullScreenMode(true,null);
			m.setFullScreenMode(true,m);
			m.repaint();
		}catch(NullPointerException ne){System.err.println(ne);}
    }
}
