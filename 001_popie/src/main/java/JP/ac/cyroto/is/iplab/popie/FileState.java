/*
 * Implements the "file" submenu of a FlowMenu: item labels, which items are enabled, and do1,
 * which performs the chosen item. The items are quit, an about window, save, open or add object,
 * PNG export, printing and dictionary reset. When the owner is an applet, the file, image, print
 * and quit items are disabled and save posts through the owner instead of writing a file. do1
 * returns 1 when the item is disabled, an applet save is done, or file I/O fails, and 0 otherwise.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
*ファイルの入出力に関する状態クラス
*/
class FileState extends StateAdapter
{
	/**
	 * Item indices into the inherited enable array; index 1 is the submenu title "file".
	 */
	private final int ADDOBJ = 2;
	private final int OPEN = 3;
	private final int SAVE = 4;
	private final int SAVEIMAGE = 5;
	private final int PRINT = 6;
	private final int DICRESET = 7;
	private final int QUIT = 8;
	private final int ABOUT = 9; //aboutウィンドウ

	/**
	*コンストラクタ
	*
	* @param g 呼び出し元
	*/
	public FileState(FlowMenu g)
	{
		super(g);
		enable[1] = true;
		enable[OPEN] = true;
		enable[ADDOBJ] = true;
		enable[SAVE] = true;
		enable[SAVEIMAGE] = true;
		enable[PRINT] = true;
		enable[DICRESET] = true;
		enable[QUIT] = true;
		enable[ABOUT] = true;
		
	}
	
	/**
	*項目の状態(項目のindexを与える)
	*
	* @param n 項目のindex
	* @return 状態
	*/
	public boolean isEnable(int n){
		//ファイル挿入，アイテム挿入，ファイルオープンはアプレットからは機能停止
		if((n == ADDOBJ || n == OPEN || n == SAVEIMAGE || n == QUIT|| n == PRINT) && owner.isApplet())
			return false;
		//辞書リセットは再度使うことを禁じる
		else if( n==DICRESET)
			return !owner.isDicReset() && enable[n];
		else
			return enable[n];
	}
	
	/**
	*項目名
	*
	* @param n 項目のindex
	*/
	public String getString(int n)
	{
		// Unknown indices give an empty label; the save label carries leading spaces.
		switch(n){
			case 1: return "file";
			case ADDOBJ: return "add obj";
			case OPEN : return "open";
			case SAVE : return "   save";
			case SAVEIMAGE : return "save image";
			case PRINT : return "print";
			case ABOUT : return "about";
			case DICRESET : return "dic reset";
			case QUIT : return "quit";
			
			default: return "";
		}
	
	}

	/**
	 * n is the item index; i is not read here.
	 */
	public int do1(int n,int i)
	{
		//機能を発動できない時
		if(!isEnable(n)){
			// A disabled item returns the menu to its previous state instead of acting.
			owner.backState();
			owner.repaint();
			return 1;
		}
		
		//処理
		if(n == QUIT)
			System.exit(1);
		else if(n == ABOUT)
		{
			JFrame finfo=new JFrame("about");
			finfo.setResizable(false); //fixed size
			finfo.setLocation(200,200);
			
			Container c=finfo.getContentPane();
			c.setBackground(Color.white);
			c.setLayout(new BorderLayout());
			
			// The title image is loaded as a class resource from this package.
			JLabel l=new JLabel(new ImageIcon(getClass().getResource("title.JPG")));
			c.add(l,BorderLayout.CENTER);
			

			JPanel jp = new JPanel();
			jp.setLayout(new GridLayout(1,1));
			jp.setBackground(Color.white);
			
			JLabel l2;
			jp.add(l2=new JLabel("   Copyright(C) 2003 IPLAB, University of CYROTO "));
			l2.setHorizontalAlignment(JLabel.CENTER);
			c.add(jp,BorderLayout.SOUTH);
			
			
			// Closing the about window only hides it.
			finfo.addWindowListener(new MyWindowListener(this,finfo));

			finfo.pack();
			
			finfo.setVisible(true);

			owner.setVisible(false);

		}
		else if(n == SAVE){
			// In applet mode, save posts through the owner and shows the returned text instead of
			// writing a file.
			if(owner.isApplet()){
				String str= owner.doPost();
				owner.setVisible(false);
				JOptionPane.showMessageDialog(owner.getPanel(),str,"Message",JOptionPane.INFORMATION_MESSAGE);
				return 1;
			}
			
			//メッセージダイアログ(テンポラリモード)
			owner.setVisible(false);
			
			JFileChooser fc = new JFileChooser("./");
			fc.setFileFilter( new FmaFileFilter());
			
			if(fc.showSaveDialog(owner.getFrame()) == JFileChooser.APPROVE_OPTION){
				//ファイルが良ければ書き込み
				try{
					File file= fc.getSelectedFile();
					file = getMalformedFile(file,"fma");
					FileOutputStream fos = new FileOutputStream(file);
					// The save text is written in MS932.
					OutputStreamWriter osw = new OutputStreamWriter(fos,"MS932");
					PrintWriter out = new PrintWriter(osw);

					out.print(owner.getSaveString());
					out.flush();
					out.close();
					fos.flush();
					fos.close();
				}catch(IOException e2){System.out.println(e2); return 1;}
			}

		} else if(n == OPEN || n==ADDOBJ){
			//ファイルオープン
			
			//メッセージダイアログ(テンポラリモード)
			owner.setVisible(false);
			
			JFileChooser fc = new JFileChooser("./");
			FileFilter ff;
			
			// OPEN uses the .fma filter and replaces pages through setPages; ADDOBJ uses the .fmo
			// filter and adds through addObj.
			if(n==OPEN)
				ff=new FmaFileFilter();
			else
				ff=new FmoFileFilter();
				
			fc.setFileFilter(ff);
			
			if(fc.showOpenDialog(owner.getFrame()) == JFileChooser.APPROVE_OPTION){
				//ファイルが良ければ開く
				try{
					File file;
					if(n==OPEN)
					file=getMalformedFile(fc.getSelectedFile(),"fma");
					else
					file=getMalformedFile(fc.getSelectedFile(),"fmo");
					
					// The stream is handed to the owner and not closed here.
					FileInputStream fis = new FileInputStream(file);

					if(n == OPEN)owner.setPages(fis); //fismode
						else if(n == ADDOBJ) owner.addObj(fis);
					
					}catch(IOException e2){System.out.println(e2); return 1;}
			}

		} else if(n == SAVEIMAGE){
		//----------------------------------------------------------------------------
		//	PNGに変換
		//----------------------------------------------------------------------------
		    Date date = new Date();

			//時間を表現方法
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

			//バッファの確保と白塗り
		    BufferedImage bufImage = new BufferedImage(owner.getWidth(), owner.getHeight(), BufferedImage.TYPE_INT_RGB);
			(bufImage.getGraphics()).setColor(Color.white);
			(bufImage.getGraphics()).fillRect(0,0,owner.getWidth(),owner.getHeight());
			
			//writeするものに関しては要検討（フレームごと）
			owner.painting(bufImage.getGraphics());

			try{
		        // The PNG goes to the working directory, named from the current time in the
		        // yyyy-MM-dd-HH-mm-ss pattern.
		        ImageIO.write(bufImage, "PNG", new File(sdf.format(date) + ".png"));
			}catch (IOException e1){
				System.out.println("Can't write!!");
			}
		} else if(n == PRINT){
			//----------------------------------------------------------------------------
			//	印刷機能
			//----------------------------------------------------------------------------
			owner.setVisible(false);
			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setPrintable(owner.getPanel());
			// Prints only if the user confirms the dialog; exceptions from print are ignored.
			if(printJob.printDialog())
				try{
					printJob.print();
				}catch(Exception pe) { }

			
		} else if(n == DICRESET){
			// Once the owner reports the reset, isEnable keeps this item disabled.
			owner.requireDicReset();
		}else{
			// Other indices, including the title at 1, return to the previous state.
			owner.backState();
			owner.repaint();
		}
		
		return 0;
		
	}
	
	/**
	*Aboutウィンドウを閉じる処理を記述するクラス
	*/
	static class MyWindowListener extends WindowAdapter{

		JFrame owner;
		private final FileState state;

		public MyWindowListener(FileState state,JFrame owner){
			this.state = state;
			this.owner = owner;
		}
		public void windowClosing(WindowEvent e)
		{
			owner.setVisible(false);
		}
	}

}
