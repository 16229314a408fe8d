/*
 * Loads a serialized notebook of Page objects into the static book vector and shows it in a
 * two-tab frame. The image tab stacks every page image in a Piccolo canvas inside a scroll pane. A
 * combo box there jumps to a page, and two toggles swap the viewport between its default scroll
 * director and DocumentScrollDirector, which measures scrolling from the content's bottom-right
 * corner. The recognizer tab creates a SimpleRecognizer for the current page and then drives it
 * through currentPage.recognizer. loadPage must fill book before initialize builds the canvas, and
 * each control reads currentPage at the moment it fires.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolox.swing.PDefaultScrollDirector;
import edu.umd.cs.piccolox.swing.PScrollDirector;
import edu.umd.cs.piccolox.swing.PScrollPane;
import edu.umd.cs.piccolox.swing.PViewport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/** PageViewer class.
 * this class can show stroke-captured & pictured notebook page.
 */
public class PageViewer extends JFrame{
	/**
	 * Index and Page that the recognizer-tab controls act on; loadPage points them at the first
	 * page and the page combo box moves them.
	 */
	int currentpageNo=0;	
	Page currentPage=null;
	
	/**
	 * Static, so every PageViewer shares it; loadPage empties and refills it, but a canvas already
	 * built by initialize keeps the images it had.
	 */
	static Vector book = new Vector();
	/**
	 * Holds one PImage per page in book order, so a single combo index picks both the image here
	 * and the Page in book.
	 */
	Vector pimagevec;

	PCanvas canvas;
	JTabbedPane tabpane;

	/** no parameter constructor - you have to use loadPage later */
	public PageViewer(){
		// Builds no content: loadPage and then initialize must run before any page shows, and size
		// and visibility are left unset.
		setTitle("PageViewer");
		this.validate();
	}
	
	/** constructor
	 * load pages from specified file
	 */
	public PageViewer(String fileName){
		// Must come before initialize, which builds the canvas and the page list from whatever
		// book holds at that moment.
		loadPage(fileName);
		
		initialize();
		this.setSize(340,500);
		this.setLocation(0, 266);
		this.setTitle("PageViewer");
		this.validate();
		this.setVisible(true);
	}
	
	/** load pages from specified file.
	 * pages are loaded into static 'book' vector. 
	 * @param fileName file name. 
	 */
	public void loadPage(String fileName){
		FileInputStream infs;
		ObjectInputStream inos;
		
		int i, N;
		Page tmppage = null;
		
		try{
			infs = new FileInputStream(fileName);
			inos = new ObjectInputStream(infs);
			// The stream holds an int count N followed by N serialized Page objects, read in that
			// order.
			N = inos.readInt();
			book.removeAllElements();
			for(i = 0;i < N;i++){
				tmppage = (Page)inos.readObject();
				book.add(tmppage);
			}
			// With a count of zero, firstElement throws NoSuchElementException, which neither
			// catch block handles.
			tmppage = (Page)book.firstElement();
			// The first page is pushed to StudentPanel immediately and becomes the current page.
			StudentPanel.setPageImage(tmppage);
			this.currentpageNo = 1;
			this.currentPage = tmppage;
			inos.close();
			infs.close();
		}catch(IOException ioe){
			System.err.println("IO Error");
			System.exit(1);
		}
		catch(ClassNotFoundException cnfe){
			System.err.println("ClassNotFound Error");
			System.exit(1);
		}
		finally{
			System.out.println("book data read.");
		}
	}
		
	
	/**
	 * Builds both tabs from the pages currently in book; the listeners use the canvas created
	 * locally here.
	 */
	public void initialize(){
		pimagevec = new Vector();
		final PCanvas canvas = new MyPCanvas();
		final PScrollPane scrollPane = new PScrollPane(canvas);
		Enumeration elem = book.elements();
		Page tmppage = null;
		Image pimage;
		PImage pimg;
		double scale;
		int i = 0;
		final PViewport viewport = (PViewport)scrollPane.getViewport();
		final PScrollDirector windowSD = viewport.getScrollDirector();
		final DocumentScrollDirector documentSD = new DocumentScrollDirector(this);
		JComboBox comboB = new JComboBox();
		// Each page takes a 570-unit vertical slot: the image at the top of the slot, a 399 by 564
		// outline, then 5 units of gap. For example, the third page starts at i = 2 × 570 = 1140.
		while(elem.hasMoreElements()){
			tmppage = (Page)elem.nextElement();
			pimage = Toolkit.getDefaultToolkit().createImage(tmppage.image);
			pimg = new PImage(pimage);
			// Scales from the image's own width to 400 units, e.g. an 800-pixel-wide page gets
			// 0.5.
			scale = 400.0/pimg.getWidth();
			pimg.setScale(scale);
			pimg.offset(0,i);
			
			
			canvas.getLayer().addChild(pimg);
			// Images, combo items and book entries are added in the same order, which the combo
			// listener relies on when it uses one index for all three.
			pimagevec.add(pimg);
			
			comboB.addItem(tmppage.pagename);
			
			//注意線のための長方形を追加
			PPath rect = PPath.createRectangle(0, i, 399, 564); 
			// A null paint leaves the rectangle unfilled so the page image beneath stays visible.
			rect.setPaint(null);
			rect.setStrokePaint(Color.blue);
			canvas.getLayer().addChild(rect);
			
			
			i += (565 + 5);
		}
		JToolBar toolBar = new JToolBar();
		final JToggleButton windowStyle = new JToggleButton("Window");
		final JToggleButton documentStyle = new JToggleButton("Document");
		ButtonGroup group = new ButtonGroup();
		group.add(windowStyle);
		group.add(documentStyle);
		
		//add the buttons to the toolbar
		toolBar.add(windowStyle);
		toolBar.add(documentStyle);
		toolBar.setFloatable(false);
		
		//by default use window
		windowStyle.setSelected(true);
		
		// Reinstates the viewport's original director saved in windowSD; firing the state change
		// and revalidating make the scroll bars recompute under the new positioning rule.
		windowStyle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewport.setScrollDirector(windowSD);
                viewport.fireStateChanged();
                scrollPane.revalidate();
				
            }
        });
		
		documentStyle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Switches to bottom-right-relative scrolling, refreshing the scroll bars the same
                // way.
                viewport.setScrollDirector(documentSD);
                viewport.fireStateChanged();
                scrollPane.revalidate();
            }
        });
		
		toolBar.add(comboB);
		comboB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int index = comboB.getSelectedIndex();
				PImage rimg = (PImage)pimagevec.elementAt(index); 
				// Centers the camera on the chosen page image over a 700 ms animation, then makes
				// that page current.
				canvas.getCamera().animateViewToCenterBounds(rimg.getGlobalFullBounds(),
															 true,700);
				currentpageNo = index;
				currentPage = (Page)book.elementAt(currentpageNo);
			}
		});
		
		//setcurrent page snail
		JButton setpageB = new JButton("set current page image");
		setpageB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Sends the current page to StudentPanel again, e.g. after another page was picked
				// in the combo box.
				if(currentPage != null)
				  StudentPanel.setPageImage(currentPage);
			}
		});
		
		toolBar.add(setpageB);
		
		tabpane = new JTabbedPane();
		this.getContentPane().add(tabpane, BorderLayout.CENTER);
		
		JPanel pagedocumentP = new JPanel();
		pagedocumentP.setLayout(new BorderLayout());
		pagedocumentP.add(toolBar, BorderLayout.NORTH);
		
        pagedocumentP.add(scrollPane, BorderLayout.CENTER);
        tabpane.addTab("image", pagedocumentP);
        
/******************** 認識用コントロールタブ ********************/		
		JPanel recognizerP = new JPanel();
		JButton setRecognizerB = new JButton("set recognizer");
		setRecognizerB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Builds a fresh SimpleRecognizer over the current page's marks and attaches it to
				// both the SnailServer viewer and the page, replacing any earlier one. When no
				// viewer exists yet, it first clicks SnailServer.runviewB and then uses
				// SnailServer.sv.
				if(currentPage != null && SnailServer.sv != null){
					SnailServer.sv.setVisible(true);
					SimpleRecognizer rec = new SimpleRecognizer(SnailServer.sv,
																currentPage.marks);
					SnailServer.sv.setRecognizer(rec);
					currentPage.recognizer = rec; 
				}else{
					SnailServer.runviewB.doClick();
					SimpleRecognizer rec = new SimpleRecognizer(SnailServer.sv,
																currentPage.marks);
					SnailServer.sv.setRecognizer(rec);
					currentPage.recognizer = rec; 
				}
			}
		});
		
		JButton recognizesubmitB = new JButton("recognize now");
		recognizesubmitB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(currentPage != null && currentPage.recognizer != null)
				   currentPage.recognizer.doRecog_batch();
			}
		});
		
		JButton resetTableB = new JButton("reset Table");
		resetTableB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// This handler, like the random-values, graph-viewer, layout, color and id
				// handlers, dereferences currentPage.recognizer directly, so set recognizer must
				// already have run for the current page.
				currentPage.recognizer.resetTable();
			}
		});
		
		JCheckBox incrementalrecogCB = new JCheckBox("realtime recognizing");
		incrementalrecogCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(currentPage != null && currentPage.recognizer != null)
				   currentPage.recognizer.setIncrementalRecog(e.getStateChange() == 1); 
			}
		});
		
		JCheckBox doreplyCB = new JCheckBox("do reply");
		doreplyCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(currentPage != null && currentPage.recognizer != null)
				   currentPage.recognizer.setDoReply(e.getStateChange() == 1);
			}
		});
		
		JCheckBox doreplywithsoundCB = new JCheckBox("(with sound)");
		doreplywithsoundCB.addItemListener(new ItemListener(){
			public void  itemStateChanged(ItemEvent e){
				if(currentPage != null && currentPage.recognizer != null)
				   currentPage.recognizer.setDoReplyWithSound(e.getStateChange() == 1);
			}			
		});
		
		
		String[] valcolorstr = {"0","1","2","3","4","5","6","7","8","9"};
		JComboBox valcolorJCB = new JComboBox(valcolorstr);
		valcolorJCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox box = (JComboBox)e.getSource();
				// The index 0 to 9 picks a color series in ColoredCellRenderer for all tables; the
				// recognizer, when present, is then told to redraw.
				ColoredCellRenderer.changeColor(box.getSelectedIndex());
				if(currentPage != null && currentPage.recognizer != null)
				   currentPage.recognizer.valcolorChanged();
			}
		});
		
			
		JButton setRandValB = new JButton("set Random values");
		setRandValB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				currentPage.recognizer.setRandomValues();
			}
		});

		JButton savecsvB = new JButton("save as CSV");
		savecsvB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(currentPage.recognizer != null)
				    currentPage.recognizer.saveTableData();
			}
		});
		
		JButton showGraphviewerB = new JButton("show graph viewer");
		showGraphviewerB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				currentPage.recognizer.showGraphViewer();
			}
		});

		JButton graphlayoutB = new JButton("layout");
		graphlayoutB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				currentPage.recognizer.layoutAllGraph(); 
			}
		});

		JToggleButton graphcolorB = new JToggleButton("color");
		graphcolorB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JToggleButton ltb = (JToggleButton)e.getSource();
				currentPage.recognizer.colorAllGraph(ltb.isSelected());
			}
		});

		JToggleButton graphshowidB = new JToggleButton("id");
		graphshowidB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JToggleButton ltb = (JToggleButton)e.getSource();
				currentPage.recognizer.idAllGraph(ltb.isSelected());
			}
		});
		
		JCheckBox changetabwithupdateCB = new JCheckBox("change tab to show updated graph");
		changetabwithupdateCB.addItemListener(new ItemListener(){
			public void  itemStateChanged(ItemEvent e){
				if(currentPage != null && currentPage.recognizer != null)
				   currentPage.recognizer.setChangeTabWithUpdate(e.getStateChange() == 1);
			}			
		});
		
		// The recognizer tab stacks three titled boxes, Recognizer, Table and Graph, each a
		// vertical BoxLayout of flow-layout rows holding the controls above.
		JPanel recogP = new JPanel();
		recogP.setBorder(BorderFactory.createTitledBorder("Recognizer"));
		recogP.setLayout(new BoxLayout(recogP, BoxLayout.Y_AXIS));
		
		JPanel recognizer2P = new JPanel();
		recognizer2P.add(setRecognizerB);
		recogP.add(recognizer2P);
		
		JPanel recognizer3P = new JPanel();
		recognizer3P.add(recognizesubmitB);
		recognizer3P.add(incrementalrecogCB);
		recogP.add(recognizer3P);
		
		JPanel doreplyP = new JPanel();
		doreplyP.add(doreplyCB);
		doreplyP.add(doreplywithsoundCB);
		recogP.add(doreplyP);
		
		recognizerP.add(recogP);
		
		JPanel tableP = new JPanel();
		tableP.setBorder(BorderFactory.createTitledBorder("Table"));
		tableP.setLayout(new BoxLayout(tableP, BoxLayout.Y_AXIS));

		JPanel colorslcP = new JPanel();
		JPanel tablecntP = new JPanel();
		JPanel tablesavcsvP = new JPanel();
		
		colorslcP.add(new JLabel("change color series"));
		colorslcP.add(valcolorJCB);
		tableP.add(colorslcP);
		tablecntP.add(resetTableB);
		tablecntP.add(setRandValB);
		tableP.add(tablecntP);
		tablesavcsvP.add(savecsvB);
		tableP.add(tablesavcsvP);
		
		recognizerP.add(tableP);
		
		JPanel graphP = new JPanel();
		graphP.setBorder(BorderFactory.createTitledBorder("Graph"));
		graphP.setLayout(new BoxLayout(graphP, BoxLayout.Y_AXIS));

		
		JPanel graph1P = new JPanel();
		graph1P.add(showGraphviewerB);
		graphP.add(graph1P);		
		JPanel graphshowcntP = new JPanel();
		graphshowcntP.add(graphlayoutB);
		graphshowcntP.add(graphcolorB);
		graphshowcntP.add(graphshowidB);
		graphP.add(graphshowcntP);
		
		JPanel graph2P = new JPanel();
		graph2P.add(changetabwithupdateCB);
		graphP.add(graph2P);
		
		recognizerP.add(graphP);
		
		tabpane.addTab("recognizer", recognizerP);
		this.getContentPane().validate();
	}
	
	
	/**
	 * DocumentScrollDirector扱う.
	 */
	public static class DocumentScrollDirector extends PDefaultScrollDirector {
		
		private final PageViewer pageViewer;
	
		public DocumentScrollDirector(PageViewer pageViewer) {
			this.pageViewer = pageViewer;
		}
		
		/**
		 * Upper left corner of document should start in the lower left corner of
		 * the viewport.
		 */
		public Point getViewPosition(Rectangle2D origViewBounds) {
			// Measures from the far edges. The union of all layer content, in camera coordinates,
			// and the visible area is formed first. The result is the distance from the visible
			// area's right and bottom edges to that union's right and bottom edges. E.g. content
			// spanning x 0 to 400 with the view covering 0 to 300 gives 400 − 300 = 100; the +0.5
			// rounds to the nearest pixel.
			Point result = new Point();
	
			// With no camera attached the position stays (0, 0).
			if (camera != null) {
				PBounds viewBounds = new PBounds();
		
				Iterator i = camera.getLayersReference().iterator();
				while (i.hasNext()) {
					PLayer each = (PLayer) i.next();
					viewBounds.add(each.getFullBoundsReference());
				}
		
				camera.viewToLocal(viewBounds);
				// Including the visible area keeps the result non-negative even when the view
				// reaches past the content.
				viewBounds.add(origViewBounds);
		
				double xOffset = (origViewBounds.getX() + origViewBounds.getWidth())
					- viewBounds.x;
				double yOffset = (origViewBounds.getY() + origViewBounds.getHeight())
					- viewBounds.y;
		
				result.setLocation((int)((viewBounds.width - xOffset) + 0.5),
								   (int)((viewBounds.height - yOffset) + 0.5));
			}
	
			return result;
		}
	
		/**
		 * Pan with lower left corner of document in bottom left corner of viewport.
		 */
		public void setViewPosition(double x, double y) {
			// scrollInProgress blocks re-entry while the camera transform is being replaced; with
			// no camera nothing moves.
			if (camera != null && !scrollInProgress) {
				scrollInProgress = true;
	
				// Get the bounds of all the layers of the camera
				PBounds viewBounds = new PBounds();
	
				Iterator i = camera.getLayersReference().iterator();
		
				while (i.hasNext()) {
					PLayer each = (PLayer) i.next();
					viewBounds.add(each.getFullBoundsReference());
				}
		
				// When we pan in the perspective view we try to keep the view
				// filled if there is anything to fill it with.
				PAffineTransform viewT = camera.getViewTransform();
				// Content bounds are converted into camera coordinates in place so they can be
				// unioned with the camera's own bounds.
				viewT.transform(viewBounds, viewBounds);
		
				// Note that here we keep the camera bounds flush with
				// the bottom left corners.
				PBounds camBounds = camera.getBoundsReference();
		
				// make sure the camera itself is fully contained in this new view location
				viewBounds.add(camBounds);
		
				// Inverts getViewPosition: x and y count back from the union's right and bottom
				// edges, so (0, 0) puts the camera flush with the bottom-right corner.
				Point2D pos = new Point2D.Double(viewBounds.x + viewBounds.width - (x + camBounds.width), viewBounds.y
												 + viewBounds.height - (y + camBounds.height));
		
				camera.localToView(pos);
		
				// The only translation will come from the current scroll pos of the
				// scrollbar. This gives the illusion that the page is appended to
				// the view.
				double newX = -(viewT.getScaleX() * pos.getX() + viewT.getShearX() * pos.getY());
				// Scale and shear are kept; only the translation is set, to minus the scaled and
				// sheared pos, so pos maps to the camera's origin.
				double newY = -(viewT.getShearY() * pos.getX() + viewT.getScaleY() * pos.getY());
				viewT.setTransform(viewT.getScaleX(), viewT.getShearY(), viewT.getShearX(), viewT.getScaleY(), newX, newY);
				camera.setViewTransform(viewT);
				scrollInProgress = false;
			}
		}
	}
}
