/*
 * Main window of the book editor, where each page of a book is a PageEditor in its own tab and a
 * parallel Vector of Page objects is what gets serialized. Menu actions work on the selected tab.
 * A book file holds an int count followed by that many Page objects, and loading reads them back
 * in the same order. main picks a .ssf profile, and loadProfile builds SnailProperties and the
 * window; the calling thread then stays in mainloop, where each accepted socket is served by its
 * own SnailThread_forBE. exit sends a disconnect message to each thread held in idtable before
 * quitting.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import JP.ac.cyroto.is.iplab.popie.ImageFileFilter;

public class BookEditor extends JFrame{
	static LayoutManager defaultborderlayout = new BorderLayout();

 	/**
 	 * Must be assigned before the constructor runs, since its column and row fields size the
 	 * static tables; loadProfile does this.
 	 */
 	public static SnailProperties sprop;
 	/**
 	 * TCP port that mainloop listens on for incoming connections.
 	 */
 	public static int SNAIL_PORT = 10007;
 	/**
 	 * Both tables get column*row+1 slots in the constructor, so 3 columns and 2 rows give 7; exit
 	 * scans idtable and messages each non-null entry.
 	 */
 	static Vector[] logvector;
 	static SnailThread_forBE[] idtable;

	/**
	 * The single window instance, created by loadProfile.
	 */
	static BookEditor be;
	JTabbedPane tabpane;
  	JMenuBar menubar;
  	JMenu fileM,pageM,markM,viewM;
  	JMenuItem exitMI,saveMI,openMI,importMI,propsaveMI,paddMI;
  	JMenuItem pdeleteMI,inkdeleteMI,mdeleteMI;
  	JMenuItem zoomHomeMI,showPropMI,renumberMI, printMarksMI;
 	JMenuItem genMarkfromImgMI,transformMI;
  	JCheckBoxMenuItem imagecheckableMI;

	/**
	 * Page objects in tab order. addPage and loadBook append to this Vector and to the tab pane
	 * together, and saveBook serializes it, so the two must stay in step.
	 */
	Vector pages;

 	DropTarget target=null;

	public BookEditor() {
		super("BookEditor");
		// Building a new window replaces these static tables and drops whatever they held before.
		logvector = new Vector[sprop.column*sprop.row+1];
		idtable = new SnailThread_forBE[sprop.column*sprop.row+1];
		getContentPane().setLayout(defaultborderlayout);		
 		tabpane = new JTabbedPane();
		getContentPane().add(tabpane,"Center");
		menubar = new JMenuBar();
	    fileM = new JMenu("File");
	    pageM = new JMenu("Page");
        markM = new JMenu("Mark");
	    viewM = new JMenu("View");
	    saveMI = new JMenuItem("save book file");
	    openMI = new JMenuItem("open book file");
	    importMI = new JMenuItem("import book file");
	    propsaveMI = new JMenuItem("save property file");
	    exitMI = new JMenuItem("exit");
	    paddMI = new JMenuItem("add new page");
	    renumberMI = new JMenuItem("renumbering");
	    pdeleteMI = new JMenuItem("delete active page");
	    mdeleteMI = new JMenuItem("delete selected marks");
	    inkdeleteMI = new JMenuItem("delete ink marks");
	    imagecheckableMI = new JCheckBoxMenuItem("image selectable");
	    imagecheckableMI.setState(true);
        genMarkfromImgMI = new JMenuItem("generate marks from image");
	    transformMI = new JMenuItem("transform");
	    zoomHomeMI = new JMenuItem("zoom full");
	    showPropMI = new JMenuItem("show prop");
	    printMarksMI = new JMenuItem("edit Marks");
	    fileM.add(saveMI);
        fileM.addSeparator();
        fileM.add(openMI);
        fileM.add(importMI);
        fileM.addSeparator();
        fileM.add(propsaveMI);
        fileM.addSeparator();
	    fileM.add(exitMI);
	    menubar.add(fileM);
	    pageM.add(paddMI);
        pageM.addSeparator();
        pageM.add(renumberMI);
		pageM.addSeparator();
	    pageM.add(pdeleteMI);
		pdeleteMI.setEnabled(false);
	    menubar.add(pageM);
	    markM.add(mdeleteMI);
        markM.add(inkdeleteMI);
	    markM.add(imagecheckableMI);
       	markM.add(genMarkfromImgMI);
        menubar.add(markM);
		viewM.add(zoomHomeMI);
		viewM.add(showPropMI);
		viewM.add(printMarksMI);
		menubar.add(viewM);
        setJMenuBar(menubar);
		pages = new Vector();

		paddMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadImage();
			}
		});
		saveMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveBook();
			}
		});
		openMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadBook(true);
			}
		});
		importMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadBook(false);
			}
		});
		exitMI.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit(0);
		    }
		});
		// Each Mark and View action below works only on the selected tab and does nothing when
		// that tab is not a PageEditor.
		mdeleteMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Component component = tabpane.getSelectedComponent();
				if( component != null && component instanceof PageEditor ){
					((PageEditor)component).deleteSelectedMarks();
				}
			}
		});
		inkdeleteMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Component component = tabpane.getSelectedComponent();
				if( component != null && component instanceof PageEditor ){
					((PageEditor)component).removeAllStrokes();
				}
			}
		});
      	// Applies the checkbox state to the selected page only; pages added later start selectable
      	// anyway, because addPage and loadBook pass true.
      	imagecheckableMI.addItemListener(new ItemListener(){
           	public void itemStateChanged(ItemEvent iev){
           		Component component = tabpane.getSelectedComponent();
           		if( component != null && component instanceof PageEditor ){
                  ((PageEditor)component).setImageCheckableState(imagecheckableMI.getState());
           	    }
			}
		});
		// Titles the tabs 1..n by their current position, so tabs titled 1, 3, 4 become 1, 2, 3;
		// the cast assumes every tab is a PageEditor.
		renumberMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for(int i=0;i<tabpane.getTabCount();i++){
         			PageEditor pe = (PageEditor)tabpane.getComponentAt(i);
		   	 		pe.setPageTitle(String.valueOf(i+1));
				 	tabpane.setTitleAt(i,pe.getPageTitle());
				}
			}
		});
		zoomHomeMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Component component = tabpane.getSelectedComponent();
				if( component != null && component instanceof PageEditor ){
					((PageEditor)component).zoomHome();
				}
			}
		});
		showPropMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Component component = tabpane.getSelectedComponent();
				if( component != null && component instanceof PageEditor ){
					((PageEditor)component).showImageProperties();
				}
			}
		});
		printMarksMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Component component = tabpane.getSelectedComponent();
				if( component != null && component instanceof PageEditor ){
					PageEditor pe = (PageEditor)component;
					pe.markTreeRebuild();
					pe.showPropertyByTable();
				}
			}
		});
		// Marks are generated from the page image first, and then transform is applied to the same
		// page.
		genMarkfromImgMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Component component = tabpane.getSelectedComponent();
				if( component != null && component instanceof PageEditor ){
					PageEditor pe = (PageEditor)component;
					pe.genMarkfromImg();
					pe.transform();
				}
			}
		});
		// Writes the selected page's properties out as text through printPropertyByText, after
		// rebuilding its mark tree.
		propsaveMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Component component = tabpane.getSelectedComponent();
				if( component != null && component instanceof PageEditor ){
					PageEditor pe = (PageEditor)component;
					pe.markTreeRebuild();
					pe.printPropertyByText();
				}
			}
		});
		// Closing the window goes through exit, so connected threads are told to disconnect before
		// the process ends.
		addWindowListener(new WindowAdapter() {
             public void windowClosing(WindowEvent e) {
                 exit(0);
             }
        });

        // Image drops on the frame go to ImageDropTargetListener; if registering it throws, the
        // exception is printed and the frame gets no drop target.
        target = new DropTarget();
        try{
            target.addDropTargetListener(new ImageDropTargetListener(this));
            this.setDropTarget(target);
        }catch(TooManyListenersException e){
            e.printStackTrace(System.out);
        }
	}
	/**
	 * Adds the stroke to the selected page's editor; when the selected tab is not a PageEditor,
	 * the stroke is dropped.
	 */
	public  void addStroke(ShortStroke str,int idnum){
		Component component = tabpane.getSelectedComponent();
		if( component != null && component instanceof PageEditor ){
			((PageEditor)component).addStroke(str);
		}
	}
	/**
	 * Blocks the calling thread, accepting connections forever and starting one SnailThread_forBE
	 * per socket with this editor. Any IOException, whether from binding or from accept, ends the
	 * loop with the port-occupied message, and the server socket is then closed.
	 */
	public  void mainloop(){
		ServerSocket server = null;
		Socket sck = null;
		try {
			server = new ServerSocket(SNAIL_PORT);
		  	System.out.println("SnailServer" + "が起動しました(port="+server.getLocalPort()+")");
			while(true){
				sck = server.accept();
				SnailThread_forBE serth=new SnailThread_forBE(sck,this);
				serth.start();
			}
		} catch (IOException e) {
		  	System.out.println("port "+SNAIL_PORT+" is occupied.");
		} finally {
			try {
				if (server != null){
					server.close();
				}
			}catch (IOException e){
			}
		}
	}
	public void addPage(String filename){
		// Pages are named by position, so with two pages already present the new page and its tab
		// are named "3".
		String pagename = String.valueOf(pages.size()+1);
		Page page = new Page(filename,pagename);
		if( page.image == null ) return; // the image file could not be read
		PageEditor pe = new PageEditor(page);
		pages.add(page);
		tabpane.addTab(pagename, pe);
		pe.setImageCheckableState(true);
	}
	/**
	 * Lets the user pick a .jpg file starting in the working directory and adds it as a new page;
	 * cancelling does nothing.
	 */
	public void loadImage(){
		String dir = System.getProperty("user.dir");
		JFileChooser fc;
		fc = new JFileChooser(dir);
		fc.setFileFilter(new ImageFileFilter(".jpg"));
		if ( fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION )
		{
			addPage( fc.getSelectedFile().getAbsolutePath() );
		}
	}
	/**
	 * Reads the format saveBook writes: an int count, then that many Page objects, each appended
	 * to pages and shown in a new tab after any already open. An IO or class error stops the loop,
	 * and pages read so far stay in place.
	 */
	public void loadBook(String filename){
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		int size;
		try {
			fis = new FileInputStream(filename);
			ois = new ObjectInputStream(fis);
			size = ois.readInt();
  			for(int i=0;i<size;i++){
	  			Page page = (Page)ois.readObject();
       			pages.add(page);
  				PageEditor pe = new PageEditor(page);
  				tabpane.addTab(page.pagename, pe);
       			pe.setImageCheckableState(true);
  			}
  			ois.close();
  			fis.close();
		} catch ( IOException e ) {
			System.err.println( "IO Error" );
		} catch ( ClassNotFoundException e ) {
			System.err.println( "ClassNotFound Error" );
		} finally {
			try { if( fis != null ) fis.close(); } catch ( IOException e ) {}
		}
	}
	/**
	 * With true, the open book is replaced; with false, the chosen book's pages are appended after
	 * the current ones. Cancelling the dialog changes nothing.
	 */
	public void loadBook(boolean removecurrentbook){
		String dir = System.getProperty("user.dir");
		JFileChooser fc = new JFileChooser(dir);
		fc.setFileFilter(new BookFileFilter(".book"));
		if ( fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION )
		{
    		// clear the current book before opening
    		if( removecurrentbook){
    			pages.removeAllElements();
    			tabpane.removeAll();
    		}
    		loadBook( fc.getSelectedFile().getAbsolutePath() );
		}
	}
	/**
	 * Passes the file to the selected page editor; ignored when the selected tab is not a
	 * PageEditor.
	 */
	public void loadPropertyByText(String filename){
		Component component = tabpane.getSelectedComponent();
		if( component != null && component instanceof PageEditor ){
			((PageEditor)component).loadPropertyByText(filename);
		}
	}
	/**
	 * Each editor first stores its marks into its Page, because only the Page objects are
	 * serialized. The count written first tells loadBook how many objects follow.
	 */
	public void saveBook(){
		for(int i=0;i<tabpane.getTabCount();i++){
			PageEditor pe = (PageEditor)tabpane.getComponentAt(i);
			pe.storeMarks();
		}
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// choose filename
			String dir = System.getProperty("user.dir");
			JFileChooser fc = new JFileChooser( dir );
			BookFileFilter fil = new BookFileFilter(".book");
			fc.setFileFilter( fil );
			if ( fc.showSaveDialog(new JFrame()) == JFileChooser.APPROVE_OPTION )
			{	
				StringBuffer filename = new StringBuffer( fc.getSelectedFile().getAbsolutePath() );
				// A chosen name such as notes becomes notes.book; a name already ending in .book
				// is kept as is.
				if ( ! filename.toString().endsWith(".book") ){
					filename.append( ".book" );
				}

				fos = new FileOutputStream( filename.toString() );
				oos = new ObjectOutputStream( fos );
				oos.writeInt( pages.size() );
				Enumeration en = pages.elements();
	  			while(en.hasMoreElements()){
				    Page page = (Page)en.nextElement();
				    oos.writeObject(page);
	  			}
	  			oos.close();
	  			fos.close();
			}
		} catch ( IOException e ) {
			System.err.println( "IO Error" );
			e.printStackTrace(System.err);
		} finally {
			try { if( fos != null ) fos.close(); } catch ( IOException e ) {}
			System.out.println( "Book data is written." );
		}
	}
	/**
	 * Looks for profile files in the working directory. With none, SnailProperties is built from
	 * null; with one, that profile is used directly; with several, a chooser panel is shown.
	 */
	public static void main(String args[]) {
		JFrame dialog = null;
		SelectProfilePanel spp;
		boolean done = false;
		File dir = new File(System.getProperty("user.dir"));
      	String[] profilelist = dir.list( new NullFileFilter(".ssf"));
		if( profilelist.length>1 ){
     	  dialog = new JFrame("SnailServer Profile Selecter");
          spp = new SelectProfilePanel(profilelist);
		  dialog.getContentPane().add( "Center", spp);
	  	  dialog.pack();
	  	  dialog.setVisible(true);
		  dialog.setLocation(50,0);
		  dialog.addWindowListener(new WindowAdapter() {
	      	public void windowClosing(WindowEvent e) {
		       System.exit(0);
	    	}
	      });
	      // The main thread waits on the panel's monitor until something notifies it, then
	      // disposes the dialog and loads the profile named in spp.file.
	      while( !done ){
		  	synchronized(spp){
              try{
	     	   spp.wait();
			  }catch(InterruptedException ie){
			  }
			}
		  	dialog.dispose();
	  	  	loadProfile( spp.file , args );
  	      }
		}else if( profilelist.length == 0 ){
			loadProfile( null, args );
		}else{
  	   	  	loadProfile( profilelist[0].toString(), args );
		}
    }
    /**
     * sprop has to be set before the BookEditor is built, since the constructor sizes its tables
     * from it. A first argument is opened as a book file, and mainloop then keeps this thread
     * listening on the socket.
     */
    public static void loadProfile(String profile,String[] args){
		System.out.println("selected profile: "+profile);
	  	sprop = new SnailProperties(profile);
      	be = new BookEditor();
      	Toolkit kit = Toolkit.getDefaultToolkit();
      	kit.getScreenSize();
      	be.setSize(530,700);
      	be.setVisible(true);
		be.setLocation(490, 3);
		if(args.length>0){
			be.loadBook(args[0]);
			System.out.println("Load book file "+args[0]);
		}
      	be.mainloop();
    }
	/**
	 * Sends "disconnect" plus a NUL character to each thread in idtable, then ends the process.
	 */
	public void exit(int status) {
		for(int i=0;i<idtable.length;i++){
		   if(idtable[i]!=null) idtable[i].send_mes("disconnect"+'\0');
		}
		System.exit(0);
	}
}
