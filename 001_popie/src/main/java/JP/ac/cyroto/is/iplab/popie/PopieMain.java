/*
 * Runs as an AWT applet or, through main, as a standalone window, with a PopiePanel drawing panel
 * in the centre. The applet path reads page parameters into AppletParam, and the window path reads
 * command-line options. setStack reads a document from a stream, then parses backgrounds and pages
 * from one shared tokenizer into the panel. getImage renders such a document off-screen to an
 * image file, and doPost sends the panel's save string to a server. requireDicReset then gives the
 * panel its dictionary; init and main both load the document first.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class PopieMain extends Applet{
	protected PopiePanel fp;
	protected TMK10 tmk;
	/**
	 * Assigned only in main in this class; setFullScreenMode and getFrame rely on it.
	 */
	protected static Frame frame;
	protected boolean isApplet = true;
	protected boolean isExp = false;

    /**
     * Used by the applet container; takes the applet path.
     */
    public PopieMain() {
			this(true);
    }
		
		
	/*
	 * Size of the screen, used to place the window.
	 */
	 
	protected static Dimension screenRect = Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Window size; main sets 800x600 before reading options, which may override it.
	 */
	static int w;
	static int h;
	/**
	 * The file to open at startup.
	 */
	private static String fileName = null;
	/****************Applet Part****************************/
	/**
	 * The <code>getPreferredSize</code> method returns the Dimension of
	 * the applet.
	 *
	 * @return The <code>Dimension</code> of the applet.
	 */
	public Dimension getPreferredSize() {
		// Experiment mode reports a fixed 500x250 whatever the layout would choose.
		if (isExp) return new Dimension(500, 250); 
		else return super.getPreferredSize();
	}

	public PopieMain(boolean isApplet, boolean isExp) {
		this(isApplet);
		// The panel is built inside the one-argument constructor before this assignment, so
		// anything reading isExp during that construction sees false.
		this.isExp = isExp;
	}
	
	/**
	 * Builds the applet with its drawing panel and sets the look and feel.
	 */
	public PopieMain(boolean isApplet) {
		this.isApplet = isApplet;
		setLayout(new BorderLayout());
		setFont(Font.decode("serif"));
		fp = new PopiePanel(this);
		add(fp,"Center");
			
		 String lafName =
		 "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

		 // A failure is only logged, and the current look and feel stays.
		 try {
			 UIManager.setLookAndFeel(lafName);
						  } catch (UnsupportedLookAndFeelException exc) {
						  System.err.println(exc);
		} catch (ClassNotFoundException exc) {
						System.err.println(exc);
		}catch(InstantiationException er){
System.err.println(er);
}catch(IllegalAccessException er){
			System.err.println(er);
		 }
	}
	GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

	GraphicsDevice device = ge.getDefaultScreenDevice();
	boolean fullMode = false;

	public void setFullScreenMode(boolean fullScreen) {
		// Enters full screen only when no window holds it and it is asked for, and leaves only
		// when one does; asking for the present state does nothing.
		if(device.getFullScreenWindow()== null && fullScreen){
			// Decorations can be changed only on a frame that is not displayable, so the peer is
			// released first.
			frame.removeNotify();
			frame.setUndecorated(true);
			device.setFullScreenWindow(frame);
			fullMode = fullScreen;
		}
		else if(device.getFullScreenWindow()!=null && !fullScreen){
			frame.removeNotify();
			frame.setUndecorated(false);
			frame.setVisible(true);
			device.setFullScreenWindow(null);		     
			fullMode = fullScreen;
		}
	}
	public void toggleFullScreenMode() {
		// Relies on fullMode matching the device, which holds only if full screen is changed
		// through setFullScreenMode.
		setFullScreenMode(!fullMode);    
	}

    /**
     * Reads the page's applet parameters through the enclosing applet; building it also sets the
     * panel's write mode.
     */
    public class AppletParam {
		/**
		 * Output file.
		 */
		public String output;

		public String action;

		public URL base;
		/**
		 * Write mode; "write" when not given.
		 */
		public String mode;

		public boolean dic;

		public int width = 0;

		public int height = 0;

		public double zoom = 100;

		public String input;

		public int menusize = 80;

		public int fontsize = 48;

		public AppletParam(){
			getParam();
		}
		private void getParam(){
			base = getDocumentBase();

			output = getParameter("output");
			input = getParameter("input");
			mode = getParameter("mode");
			if (mode == null)
				mode = "write";
			fp.setWriteMode(mode);
			String menusize_str = getParameter("menu-size");
			if(menusize_str != null){
				// Non-numeric text throws NumberFormatException; the result is then clamped to
				// 20..200, so 10 becomes 20 and 500 becomes 200.
				menusize = Integer.parseInt(menusize_str);
			}
			if(menusize < 20){
				menusize = 20;
			}
			if(menusize > 200){
				menusize = 200;
			}
			String fontsize_str = getParameter("font-size");
			if(fontsize_str != null){
				fontsize = Integer.parseInt(fontsize_str);
			}
			// Only negative values fall back to 48; zero is kept.
			if(fontsize < 0){
				fontsize = 48;
			}


			action = getParameter("action");
			String dic_str = getParameter("dic");
			dic = false;
			// Absent or "on" enables the dictionary; any other value, such as "off", disables it.
			if(dic_str == null || dic_str.equals("on")){
				dic = true;
			}
			String zoom_str = getParameter("zoom");
			if(zoom_str != null){
				zoom = Double.parseDouble(zoom_str);
			}
		}
		
	}
	public void getImage(InputStream in,int w,int h,double scale,String type,OutputStream out){
		// The document is drawn at logical size w*100/scale, then shrunk by scale/100 into the w x
		// h output; for example, w=500 and scale=50 give a 1000-wide canvas drawn at half size.
		BufferedImage bi = new BufferedImage((int)(w * 100.0/scale),(int)(h * 100.0/scale),BufferedImage.TYPE_INT_RGB);
		BufferedImage bi2 = new BufferedImage(w,h,BufferedImage.TYPE_BYTE_INDEXED);
		// Loads the document into the panel before painting, passing the canvas graphics to the
		// parsers.
		setStack(in,bi.getGraphics());
		bi.getGraphics().setColor(Color.white);
		bi.getGraphics().fillRect(0,0,(int)(w * 100.0/scale),(int)(h * 100.0/scale));
		fp.painting(bi.getGraphics());
		AffineTransform transform = new AffineTransform();
		transform.setToScale(scale/100,scale/100);
		Graphics2D g2D = (Graphics2D)bi2.getGraphics();
		g2D.setRenderingHint(	RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2D.drawImage(bi, transform,null);
		// If writing in the asked type fails or no writer takes it, PNG is tried once; a second
		// failure is thrown to the caller.
		try{
			if(!ImageIO.write(bi2, type,out))
				throw new IOException("no writer for " + type);
		}catch(IOException e){
			try{
				ImageIO.write(bi2,"PNG",out);
			}catch(IOException ee){
				throw new java.io.UncheckedIOException(ee);
			}
		}
	}

	/**
	 * Reads the whole stream as MS932 and joins lines with spaces, so line breaks act as
	 * separators. A read failure ends the process.
	 */
	private void setStack(InputStream stream,Graphics g){
		Vector v = new Vector();
		String s = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(stream,"MS932"));
			StringBuffer sb = new StringBuffer();
			while((s = in.readLine()) != null){
				sb.append(" " + s);
			}
			s = sb.toString();
		}catch(IOException ee){
			System.out.println(ee);
			System.exit(1);
		}
		s = Obj.prepareParse(s);
		try {
			StringTokenizer token = new StringTokenizer(s,"=, \n\t\r\f");
				// Backgrounds come first and pages continue from the same tokenizer, so the order
				// is fixed. If tokens run out while parsing pages, the backgrounds are already
				// set.
				Vector bg = BackGround.parse(token,g,fp);
				fp.setBackGrounds(bg);
				Vector p = Page.parse(token,g,fp);
				fp.setPages(p);
		}catch(NoSuchElementException nse){
			System.out.println("parse error.");
		}
	}
	public void init() {
		super.init();
		// Must come first: it reads the parameters and sets the write mode before the input is
		// loaded.
		param = new AppletParam();
		if(param.input != null){
			try{
				setStack((new URL(param.base,param.input)).openStream(),fp.getGraphics());
			}catch(MalformedURLException e){
				System.out.println(e);
				// A bad URL leaves init early, skipping the dictionary and the menu size; other
				// I/O errors go on.
				return;
			}catch(IOException e){
				System.out.println(e);
			}
		}
		if(param.dic)
			requireDicReset(new Frame(""),null);
		System.out.println(param.menusize);
		fp.setMenuSize(param.menusize);
	}
	public void destroy() {
		super.destroy();
	}

	public void stop() {
		super.stop();
	}
	public AppletParam param;
	/**
	 * The body is a form-style pair list, "file=...&data=..."; the name and the saved string are
	 * URL-encoded in MS932. Returns the server's reply, or a fixed message on failure.
	 */
	public String doPost(){
		// Both the target file name and the action URL are needed.
		if(param.output == null || param.action == null)
			return("File can't be saved.");
		try {
			URL url = new URL(param.action);
			URLConnection conn = url.openConnection();
			// Output must be enabled before getOutputStream; caching is off so each save reaches
			// the server.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			System.err.println(param.action);
			OutputStream out = conn.getOutputStream();
			System.err.println(conn);
			PrintStream ps = new PrintStream(out, false, "MS932");
			ps.print("file=" + URLEncoder.encode(param.output, "MS932") + "&");
			ps.print("data=");
			ps.print(URLEncoder.encode(fp.getSaveString(), "MS932"));
			ps.flush();
			ps.close();
			// The reply is read after the request body is closed and decoded in the platform
			// charset. A read error part-way returns the text gathered so far.
			InputStream in = conn.getInputStream();
			StringBuffer sb = new StringBuffer();
			BufferedReader bin;
			try{
				bin = new BufferedReader(new InputStreamReader(in));
				String s;
				while( (s = bin.readLine()) != null){
					sb.append(s + "\n");
				}
			}catch(IOException ee){

			}
			return(sb.toString());
		}catch(MalformedURLException e){
			System.out.println(e);
			return("File can't be saved.");
		}catch(IOException e){
			return("File can't be saved.");
		}
	}
	public Frame getFrame(){
		return frame;
	}
	public boolean isApplet(){
		return isApplet;
	}
	public boolean isExp(){
		return isExp;
	}
	public URL getURL(){
		return getCodeBase();
	}
	private static boolean demoMode = false;
	public boolean isDemoMode(){
		return demoMode;
	}
	public void setDemoMode(boolean demo){
		demoMode = demo;
	}
	/**
	 * Options are read left to right and a later size option overrides an earlier one; options not
	 * listed are ignored. -debug gives 400x600 at (624,0).
	 */
	public static void main(String args[]){
		 int fx = -1;
		 int fy = -1;
		 w = 800;
		 h = 600;
		 frame = new Frame("PopiePoint");
		 int max = 0;
		 boolean user = true;
		 try{
			 for(int i=0;i < args.length;i++){
				 String opt = args[i];
				 if(opt.equals("-file") || opt.equals("-f")){
					 fileName = args[++i];
				 }
				 if(opt.equals("-demo")){
					 demoMode = true;
				 }
				 if(opt.equals("-debug")){
					 w=400;
					 h=600;
					 fx=624;
					 fy=0;
				 }else if(opt.equals("-size")){
					 w = Integer.parseInt(args[++i]);
					 h = Integer.parseInt(args[++i]);
				 }else if(opt.equals("-max")){
					 w = screenRect.width;
					 h = screenRect.height;
					 max = 1;
				 }else if(opt.equals("-fontsize")){
					 int fontsize = Integer.parseInt(args[++i]);
					 Str.setFontsize(fontsize);
				 }else if(opt.equals("-noeventomit")){
					 user = false;
				 }
			 }
		 }catch(NumberFormatException nfe){
			 System.err.println("Option error.");
			 System.exit(1);
		 }


			 // Centres the window unless -debug placed it; for example, a 1920x1080 screen and
			 // 800x600 give (560,240).
			 if(fx == -1 && fy == -1){
				 fx = (screenRect.width - w)/2;
				 fy = (screenRect.height - h)/2;
			 }
			 PopieMain top = new PopieMain(false);
			 frame.add(top,"Center");

			 frame.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent evt){
					System.exit(0);
				}	 
			});

			frame.setBackground(Color.white);

			// -max sizes the frame to the screen; otherwise the panel is sized and pack fits the
			// frame around it.
			if(max != 0)
				frame.setSize(w,h);
			else{
				top.setPanelSize(w,h);
				frame.pack();
			}
				frame.setLocation(fx,fy);
				frame.setVisible(true);
				// The file is loaded after the frame is shown; a failure is logged and startup
				// continues.
				if(fileName != null){
					try{
						System.out.println(fileName);
						top.setPages((new FileInputStream(fileName)));
					}catch(IOException e){
						System.out.println(e);
					}
				}
				top.requireDicReset(frame,null);
				top.setUserPenMode(user);
	}
	protected void setUserPenMode(boolean user){
		fp.setUserPenMode(user);
	}


	private void setPanelSize(int w,int h){
		fp.setSize(w,h);
	}
	private void setPages(FileInputStream stream){
		fp.setPages(stream);
	}
	private JProgressBar jpb;
	public boolean isDicReset(){
		return dicreset;
	}
	/**
	 * Static, so it is shared by all instances and stays true once any instance has attached a
	 * dictionary.
	 */
	static boolean dicreset = false;
	private Dialog dialog;
	private MyTextField mess;
	/**
	 * Sums the first token of each line of the "max" resource; lines "3 a" and "4 b" give 7. The
	 * 100000 default is replaced by 0 once the resource opens, and an I/O error mid-read returns
	 * the partial sum.
	 */
	private int getMax(){
		int max = 100000;
		try{
			InputStream in = getClass().getResource("max").openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String s;
			max = 0;
			while( (s = br.readLine()) != null){
				s = new StringTokenizer(s).nextToken();
				max += Integer.parseInt(s);
			}
		}catch(IOException e){
		}
		return(max);
	}
	/**
	 * As an applet it looks the dictionary up by code base, otherwise by null. It sets it on the
	 * panel, repaints, raises the shared flag and passes it on to tmk when that field is set.
	 */
	public void requireDicReset(Frame frame,TMK10 tmk){
		Dictionary dic;
		if(isApplet)
			dic = Dictionary.getDictionary(getCodeBase());
		else
			dic = Dictionary.getDictionary(null);
		fp.setDic(dic);
		fp.repaint();

		dicreset = true;

		if(this.tmk != null)
			this.tmk.setDic(dic);
	}
}
