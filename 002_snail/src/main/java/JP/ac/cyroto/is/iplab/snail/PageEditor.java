/*
 * Edits one Page on a Piccolo canvas. It shows a randomly tinted 600x848 panel with the page image
 * laid semi-transparently over it, and lets the user align that image with the wheel and keys,
 * handle marks with the mouse buttons and generate marks from boxes found in the image. Marks live
 * as path nodes directly on the layer. storeMarks copies them and the image transform back into
 * the Page. markTreeRebuild indexes each group under the Swing tree root top, with the items its
 * rectangle contains beneath it. That tree drives the text export, the text import and the
 * property table, so it reflects the layer only as of its last rebuild.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;
import edu.umd.cs.piccolo.event.PPanEventHandler;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PNodeFilter;
import edu.umd.cs.piccolox.event.PSelectionEventHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

class PageEditor extends MyPCanvas{
    PLayer layer;
    PCamera cam;
    PPanEventHandler panEventHandler;
    PBasicInputEventHandler manipumarkEventHandler;
    PSelectionEventHandler selectionEventHandler;
    Image ii;
    PImage pi;
    String name;
    PPath studentpanel;
    Page page;
    DefaultMutableTreeNode top;
    /**
     * Each mouse button gets its own filter, so the left, middle and right buttons reach different
     * handlers below.
     */
    static PInputEventFilter b1mask = new PInputEventFilter(InputEvent.BUTTON1_MASK);
    static PInputEventFilter b2mask = new PInputEventFilter(InputEvent.BUTTON2_MASK);
    static PInputEventFilter b3mask = new PInputEventFilter(InputEvent.BUTTON3_MASK);
    static PInputEventFilter disablemask = new PInputEventFilter(0);

    /**
     * The width is read from BookEditor.sprop once, when the class loads; round caps and joins
     * give smooth ink lines.
     */
    public static BasicStroke penStroke = new BasicStroke(BookEditor.sprop.inkwidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,90f);
    public static Color inkcolor = new Color(   0,   0, 90);

    PageEditor(Page page_) {
				super();
                page = page_;

                layer = getLayer();
                cam = getCamera();
                
                top = new DefaultMutableTreeNode(page);

				// background color
				setBackground(Color.lightGray);

				// image, mark rectangle, strokes
				ii = Toolkit.getDefaultToolkit().createImage(page.image);
				name = page.pagename;

				// Same size as getPreferredSize, so the panel fills the canvas at scale 1.
				studentpanel = PPath.createRectangle(0, 0, 600, 848);
                // Each channel is lowered by up to 1/6, giving a random pale tint; for example
                // g1=0.12 gives red 0.88.
                Random rand = new Random();
                float g1 = rand.nextFloat()/6;
                float g2 = rand.nextFloat()/6;
                float g3 = rand.nextFloat()/6;

				Color color = new Color(1f-g1, 1f-g2, 1f-g3);
				studentpanel.setPaint(color);
				studentpanel.setStroke(new BasicStroke(1));
				studentpanel.scale(1.0);
				// Not pickable, so mouse handlers reach the marks above the panel rather than the
				// panel itself.
				studentpanel.setPickable(false);

				layer.addChild(studentpanel);

				pi = new PImage(ii);
				pi.setPickable(false);
				pi.setTransparency(0.6f);

                // Only on first open: stretch the image to fill the panel exactly, e.g. a
                // 1200x1696 image gives sx=sy=0.5; later opens reuse the transform saved by
                // storeMarks.
                if (page.at == null) {
					// fit the image to the panel
					double sx = studentpanel.getWidth() / ii.getWidth(this);
					double sy = studentpanel.getHeight() / ii.getHeight(this);
					page.at = new PAffineTransform(sx,0,0,sy,0,0);
				}
                pi.transformBy(page.at);

				layer.addChild(pi);
                cam.addInputEventListener(new PBasicInputEventHandler() {
                     // Ctrl scales the image by 2% per wheel notch and Alt by 0.2%, e.g. three
                     // notches with Ctrl multiply the scale by 1.06; both checks are independent,
                     // so Ctrl+Alt applies both.
                     public void mouseWheelRotated(final PInputEvent event) {
                        if (event.isControlDown()) {
							double oldzoom = pi.getGlobalScale();
							double zoom = 1.0 + 0.02 * event.getWheelRotation();
							pi.setGlobalScale(oldzoom * zoom);
                        }
                        if (event.isAltDown()) {
							double oldzoom = pi.getGlobalScale();
							double zoom = 1.0 + 0.002 * event.getWheelRotation();
							pi.setGlobalScale(oldzoom * zoom);
                        }
                     }
				});
            // left click: manipulate marks

            manipumarkEventHandler = new ManipulateMarkEventHandler(this);
            // Left button goes to mark manipulation, as the handler is attached to the canvas with
            // this filter.
            manipumarkEventHandler.setEventFilter(b1mask);
            addInputEventListener(manipumarkEventHandler);

            // right click: select marks

            selectionEventHandler = new PSelectionEventHandler(layer, layer);
						selectionEventHandler.setEventFilter(b3mask);
            addInputEventListener(selectionEventHandler);

            // middle drag: pan
            getPanEventHandler().setEventFilter(b2mask);

            // The and-mask requires the left button and Shift together, so a plain left drag stays
            // with the mark handler.
            getZoomEventHandler().getEventFilter().setAndMask(InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK);

            // give keyboard focus to the selection handler by default, so we don't have to click it first

            getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);

            // key presses rotate and stretch the background image

            addKeyListener(new KeyAdapter() {
               // A and F rotate by 0.005 radians and S and D by 0.001. W and Q stretch x by 1% and
               // R and E stretch y by 1%. 0.99 does not undo 1.01 exactly: W then Q leaves 0.9999.
               public void keyPressed(final KeyEvent e) {

                    System.out.println("keycode: " + e.getKeyCode());
                  
                    int keycode = e.getKeyCode();
					double oldr = pi.getRotation();                    

                    if (keycode == KeyEvent.VK_A) {
						pi.setRotation(oldr+0.005);
                    }
                    else
                    if (keycode == KeyEvent.VK_F) {
						pi.setRotation(oldr-0.005);
                    }
                    else
                    if (keycode == KeyEvent.VK_S) {
						pi.setRotation(oldr+0.001);
                    }
                    else
                    if (keycode == KeyEvent.VK_D) {
						pi.setRotation(oldr-0.001);
                    }

                    // transformBy concatenates in the image's local frame, so stretches combine
                    // with the rotation already applied.
                    if (keycode == KeyEvent.VK_W) {
						PAffineTransform transform = new PAffineTransform(1.01,0,0,1,0,0);
						pi.transformBy(transform);
                    }

                    if (keycode == KeyEvent.VK_Q) {
						PAffineTransform transform = new PAffineTransform(0.99,0,0,1,0,0);
						pi.transformBy(transform);
                    }
                    
                    if (keycode == KeyEvent.VK_R) {
						PAffineTransform transform = new PAffineTransform(1,0,0,1.01,0,0);
						pi.transformBy(transform);
                    }

                    if (keycode == KeyEvent.VK_E) {
						PAffineTransform transform = new PAffineTransform(1,0,0,0.99,0,0);
						pi.transformBy(transform);
                    }

                }
            });

				// Recreates the path nodes of marks saved in the Page, so they appear on the layer
				// again.
				if (page.marks != null) {
					for(int i=0; i<page.marks.length; i++) {
						Mark mark = page.marks[i];
						mark.rebuildPPath(layer);
					}
				}

    }

	public void setPageTitle(String str){
		name = str;
		page.pagename = str;
	}

	/**
	 * The stroke is scaled by inkscale and added under studentpanel, not the layer, so the
	 * layer-child scans in storeMarks and transform never see it.
	 */
	public void addStroke(ShortStroke ss){
		PPath sstroke = ss.stroke;
		sstroke.scale(BookEditor.sprop.inkscale);
		sstroke.setStroke(penStroke);
		sstroke.setStrokePaint(inkcolor);
		studentpanel.addChild(sstroke);
		repaint();
		// Logs each point; it assumes sx and sy have the same length.
		for(int i=0;i<ss.sx.length;i++){
			System.out.println("(x,y)= "+ss.sx[i]+" "+ss.sy[i]);
		}
		System.out.println();
	}

    public String getPageTitle(){
		return( page.pagename );
	}

    public Dimension getPreferredSize(){
        return(new Dimension(600,848));
    }

	/**
	 * Takes a given PBounds and scales it up/down by the given scale.
	 * @param _bounds   The bounds to scale.
	 * @param scaleBy   The amount by which to scale the bounds
	 * @return  Returns the scaled bounds as a new object.
	 */
	public PBounds zoomBounds(PBounds _bounds, double scaleBy) {
		// The center stays fixed: bounds (0,0,100,50) scaled by 2 give (-50,-25,200,100).
		double xOrig = _bounds.getX();
		double yOrig = _bounds.getY();
		double wOrig = _bounds.getWidth();
		double hOrig = _bounds.getHeight();
		
		double wScaled = wOrig * scaleBy;
		double hScaled = hOrig * scaleBy;
		
		return new PBounds(xOrig - (wScaled - wOrig) / 2, yOrig - (hScaled - hOrig) / 2, wScaled, hScaled);
	}
	
	/**
	 * Zooms to the home page (the studentpanel's bounds).
	 */
	public void zoomHome() {
		// Passing true scales the view to fit the panel as well as centering it, over 1000 ms.
		cam.animateViewToCenterBounds(studentpanel.getBounds(), true, 1000);
	}

	public void deleteSelectedMarks() {
		// Only PPath nodes in the selection are removed from the layer; afterwards the whole
		// selection is cleared.
		Collection selectedNodes = selectionEventHandler.getSelection();
		for (Iterator it = selectedNodes.iterator(); it.hasNext(); ) {
			PNode node = (PNode)it.next();
			if (node instanceof PPath) {
				PPath ppath = (PPath)node;
				layer.removeChild(ppath);
			}
		} 
		selectionEventHandler.unselect(selectedNodes);
	}

	public void removeAllStrokes() {
		// getAllNodes walks the layer and all its descendants, but removal is asked of the layer
		// itself.
		Collection allnodes = layer.getAllNodes();
		for (Iterator it = allnodes.iterator(); it.hasNext(); ) {
			PNode node = (PNode)it.next();
			if (node instanceof MarkPPath) {
				MarkPPath markPPath = (MarkPPath)node;
				layer.removeChild(markPPath);
			}
		} 
	}

	public void setImageCheckableState(boolean state) {
			pi.setPickable(state);
	}

	public void showImageProperties() {
	}
	
	/**
	 * Assumes scanImg returns rectangles row by row, with all boxes of a row sharing one y. Each
	 * item is numbered from 1 within its row, and a change in y closes the previous row with a
	 * group rectangle. Example: three boxes at y=10 and one at y=40 give items 1, 2 and 3 plus a
	 * group, then item 1 in a new row.
	 */
	public void genMarkfromImg() {
		
		ImageMarkupPanel imp = new ImageMarkupPanel();
		imp.setImage(ii);
		ArrayList<Rectangle> recs = new ArrayList<Rectangle>(imp.scanImg());

		Rectangle prevrec=null;
 		int count = 1;
 		MarkGroup.allcount = 0;
		// An empty PBounds takes the first rectangle added to it as is; later adds grow it to the
		// union.
		PBounds prevbounds = new PBounds();

		Iterator it = recs.iterator();
		while(it.hasNext()) {
			Rectangle p = (Rectangle)it.next();
			MarkItemPPath mm = new MarkItemPPath(p.getLocation());
			mm.setStrokePaint(Color.blue);
			mm.setStroke(new BasicStroke(1));
			mm.setTransparency(0.7f);
			mm.setPathTo(p);
			layer.addChild(mm);

 			// a new row starts: close the group of the previous row
 			if (prevrec != null && prevrec.y != p.y) {
 				
 				GroupPPath groupPPath = new GroupPPath(prevbounds.getOrigin());
				groupPPath.setStrokePaint(Color.green);
				groupPPath.setStroke(new BasicStroke(1.4f));
				groupPPath.setTransparency(0.8f);
				
				// The group outline is padded by 1 pixel on each side, so it encloses its items.
				groupPPath.setPathToRectangle((int)prevbounds.x-1,(int)prevbounds.y-1,(int)prevbounds.width+2,(int)prevbounds.height+2);
				layer.addChild(groupPPath);
				groupPPath.m.setValue();
				
				prevbounds = new PBounds();
 				// Reset before setValue below, so the first item of the new row gets 1.
 				count = 1;

 			}
			mm.m.setValue(count);

				
			count++;
		prevbounds.add(p);
 		prevrec = p;
		}
		// Closes the final row, which the loop never closes because no later rectangle changes y.
		GroupPPath groupPPath = new GroupPPath(prevbounds.getOrigin());
		groupPPath.setStrokePaint(Color.green);
		groupPPath.setStroke(new BasicStroke(1.4f));
		groupPPath.setTransparency(0.8f);
		
		groupPPath.setPathToRectangle((int)prevbounds.x-1,(int)prevbounds.y-1,(int)prevbounds.width+2,(int)prevbounds.height+2);
		layer.addChild(groupPPath);
		groupPPath.m.setValue();
		
	}

	/**
	 * Concatenates the image's current transform onto every group and item path directly on the
	 * layer, then updateRect lets each mark record its new place. Each call concatenates again
	 * onto whatever the paths already hold.
	 */
	public void transform() {
		PAffineTransform transform = pi.getTransform();
		Iterator it = layer.getChildrenIterator();
		while(it.hasNext()){
			PNode node = (PNode)it.next();
			if (node instanceof GroupPPath) { 
				GroupPPath groupPPath = (GroupPPath)node;
				groupPPath.transformBy(transform);
				groupPPath.m.updateRect();
			}
			if (node instanceof MarkItemPPath) {
				MarkItemPPath markItemPPath = (MarkItemPPath)node;
				markItemPPath.transformBy(transform);
				markItemPPath.m.updateRect();
			}
		}
	}
	
	/**
	 * Accepts item paths whose bounds lie entirely inside the given bounds. Both sides are local
	 * bounds, which leave out each node's own transform.
	 */
	class GroupPPathNodeFilter implements PNodeFilter {
		PBounds bounds;
		public GroupPPathNodeFilter(PBounds bounds_) {
			bounds = bounds_;
		}
		public boolean accept(PNode node) {
			if (node instanceof MarkItemPPath) {
				PBounds mbounds = node.getBoundsReference();
				if (bounds.contains(mbounds)) {
					return true;
				}
			}
			return false;
		}

		/**
			* Accepts the children of every node.
			*
			* @param node Node to query
			* @return always <code>true</code>
			*/
		public boolean acceptChildrenOf(PNode node) {
			return true;
		}
	}
	
	public void markTreeRebuild() {
			// Groups follow the layer's child order, and that order fixes the line order of the
			// text export and import. An item inside two overlapping groups appears under both.
			top.removeAllChildren();
			Iterator it = layer.getChildrenIterator();
			while(it.hasNext()) {
				Object o = it.next();
				if (o instanceof GroupPPath) {
					GroupPPath groupPPath = (GroupPPath)o;
					DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(groupPPath.m);
					top.add(groupNode);
					GroupPPathNodeFilter filter = new GroupPPathNodeFilter(groupPPath.getBounds());
					Collection allnodes = layer.getAllNodes(filter, null);
					for (Iterator it_ = allnodes.iterator(); it_.hasNext(); ) {
						PNode node = (PNode)it_.next();
						if (node instanceof MarkItemPPath) {
							MarkItemPPath markItemPPath = (MarkItemPPath)node;
							DefaultMutableTreeNode markNode = new DefaultMutableTreeNode(markItemPPath.m);
							groupNode.add(markNode);
						}
					}

				}
			}
			System.out.println("Mark Tree has been updated.");
	}
	public void storeMarks() {
			// Saves the image alignment, so the next PageEditor for this page restores it.
			page.at = pi.getTransform();

			// The first pass counts the MarkPPath children, so the array is sized exactly for the
			// second pass.
			int marknum = 0;
			Iterator it = layer.getChildrenIterator();
			while(it.hasNext()){
				Object o = it.next();
				if (o instanceof MarkPPath) marknum++;
			}
			page.marks = new Mark[marknum];
			int count=0;
			it = layer.getChildrenIterator();
			while(it.hasNext()){
				PNode node = (PNode)it.next();
				if (node instanceof MarkPPath) { 
					MarkPPath markPPath = (MarkPPath)node;
					page.marks[count] = markPPath.m;
					markPPath.m.updateRect();
					count++;
				}
			}
			System.out.println("Mark Location is updated.");
			
			// Copies each group's column to every item path its rectangle contains, using the same
			// containment test as the tree.
			it = layer.getChildrenIterator();
			while(it.hasNext()) {
				Object o = it.next();
				if (o instanceof GroupPPath) {
					GroupPPath groupPPath = (GroupPPath)o;
					int column = groupPPath.m.column;
					GroupPPathNodeFilter filter = new GroupPPathNodeFilter(groupPPath.getBounds());
					Collection allnodes = layer.getAllNodes(filter, null);
					for (Iterator it_ = allnodes.iterator(); it_.hasNext(); ) {
						PNode node = (PNode)it_.next();
						if (node instanceof MarkItemPPath) {
							MarkItemPPath markItemPPath = (MarkItemPPath)node;
							markItemPPath.m.setColumn(column);
						}
					}
				}
			}
			System.out.println("Mark column data is updated.");
	}
	public void loadPropertyByText(String fn) {
			// Rebuilds the tree and stores the marks first, so the lines match the current layer.
			// Lines are consumed in tree order, each group line followed by its item lines, which
			// is the order printPropertyByText writes. The file must hold at least one line per
			// tree node.
			markTreeRebuild();
			storeMarks();

			String buf[] = FileReadWriter.getLines(fn);

		int lnum = 0;
        for (Enumeration e = top.children(); e.hasMoreElements();) {
	        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
	        Object o = node.getUserObject();
			if (o instanceof MarkGroup) {
				MarkGroup m = (MarkGroup)o;
				stringprop(buf[lnum],m);
				m.rebuildPPath(layer);
				lnum++;
		        for (Enumeration e_ = node.children(); e_.hasMoreElements();) { 
			        DefaultMutableTreeNode node_ = (DefaultMutableTreeNode) e_.nextElement();
			        Object o_ = node_.getUserObject();
					if (o_ instanceof MarkItem) {
						MarkItem mi = (MarkItem)o_;
						stringprop(buf[lnum],mi);
						mi.rebuildPPath(layer);
						lnum++;
					}
				}
			}
		}
		System.out.println("Property text is read.");
		}
	private void stringprop(String string, Mark mark) {
		// Expects "type int value" separated by spaces. The value must be a single token, and any
		// further tokens are ignored; a missing value reads as the empty string it was written from.
		StringTokenizer stk = new StringTokenizer(string," ");
		// skip the leading type token ("g" or "m")
		stk.nextToken();
		// Integer.parseInt throws NumberFormatException when the second token is not a whole
		// number.
		mark.intvalue = Integer.parseInt(stk.nextToken());
		mark.strvalue = stk.hasMoreTokens() ? stk.nextToken() : "";
		mark.rebuildPPath(layer);
	}
	
	/**
	 * Writes one "g int str" line per group and one "m int str" line per item, in tree order. A
	 * strvalue containing spaces reads back only up to its first space.
	 */
	public void printPropertyByText() {
		FileOutputStream out;
		PrintWriter pwt;
		try {
			String currentpath = System.getProperty("user.dir");
			final JFileChooser jfc = new JFileChooser(currentpath);
			NullFileFilter filter = new NullFileFilter(".txt");
			jfc.setFileFilter(filter);

	        if(jfc.showSaveDialog(this) == jfc.APPROVE_OPTION) {
				StringBuffer sb = new StringBuffer(
					jfc.getSelectedFile().getAbsolutePath());
				// Adds the .txt extension when the chosen name lacks it.
				if (!sb.toString().endsWith(".txt")) 
					sb.append(".txt");

				out = new FileOutputStream(sb.toString());
				pwt = new PrintWriter(out);

		        for (Enumeration e = top.children(); e.hasMoreElements();) {
			        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			        Object o = node.getUserObject();
					if (o instanceof MarkGroup) {
						MarkGroup m = (MarkGroup)o;
						pwt.println("g"+" "+m.intvalue+" "+m.strvalue);
				        for (Enumeration e_ = node.children(); e_.hasMoreElements();) { 
					        DefaultMutableTreeNode node_ = (DefaultMutableTreeNode) e_.nextElement();
					        Object o_ = node_.getUserObject();
							if (o_ instanceof MarkItem) {
								MarkItem mi = (MarkItem)o_;
								pwt.println("m"+" "+mi.intvalue+" "+mi.strvalue);
							}
						}

					}
				}
				pwt.close();
				out.close();
			}
        } catch (IOException e) {
			System.err.println("IO Error");
			e.printStackTrace(System.err);
        } finally {
			// Runs on cancel and on error too, since it sits in finally.
			System.out.println("Preference data is written.");
        }
	}

	/**
	 * Opens a window showing the tree as last rebuilt, beside a table of the selected node's user
	 * object. The table model is replaced on every selection.
	 */
	public void showPropertyByTable() {
        final JFrame frame = new JFrame("Property of Page/Marks");
        final JTree tree = new JTree(top);
        final JTable table = new JTable();
        JScrollPane treeView = new JScrollPane(tree);
        JScrollPane tableView = new JScrollPane(table);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(treeView);
        splitPane.setRightComponent(tableView);
        splitPane.setPreferredSize(new Dimension(550,300));

        splitPane.setDividerLocation(100);
        frame.getContentPane().add(splitPane);
        frame.pack();
        frame.setLocation(400, 400);
        frame.setVisible(true);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
        	public void valueChanged(TreeSelectionEvent event) {
        		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        		// The last selected component is null when the selection is cleared, so the table
        		// is left as it was.
        		if (node == null) {
                    return;
        		} else {
                    Object nodeInfo = node.getUserObject();
                    ObjectDataModel model = new ObjectDataModel(nodeInfo);
                    table.setModel(model);
                    for(int i=0;i<model.getColumnCount();i++ ) {
                    	TableColumn col = table.getColumnModel().getColumn(i);
                    	// Only the first three columns get widths; any further columns keep the
                    	// default.
                    	if(i == 0) {
                    		col.setPreferredWidth(20);
 	                    } else if(i == 1) {
    	                	col.setPreferredWidth(20);
        	            } else if(i == 2) {
            	        	col.setPreferredWidth(300);
                    	}
                    }
                    table.revalidate();
                    table.repaint();
        		}
			}
		});
	}
}
