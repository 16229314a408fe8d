/*
 * Shows an image and finds its colored regions. setImage loads the image, sizes the panel to it,
 * and copies its pixels into an ARGB int array. A control-click then scans that array and boxes
 * each connected region of pixels whose red and blue differ. The boxed regions are painted over in
 * a marker color, and the image is rebuilt from the changed array. setImage must run before any
 * scan, because the scan reads pixels, imgw and imgh; findnexus and scanImg share the box fields
 * lx, ly, rx and ry.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

class ImageMarkupPanel extends JPanel{
	DropTarget target = null; 
	Image img;
	int imgw, imgh;
	Dimension dim = new Dimension( 400, 600 );
	JFrame parent;
	Toolkit tk;
	Vector rectvec;
	/**
	 * Row-major ARGB pixels: the pixel at (x, y) is at index y*imgw + x.
	 */
	int[] pixels;
	int scan;
	int offset;

	/**
	 * Bounding box of the region being filled: findnexus widens it, and scanImg turns it into a
	 * rectangle.
	 */
	int lx,ly,rx,ry;
	
	public ImageMarkupPanel(){ tk = Toolkit.getDefaultToolkit(); }
	public ImageMarkupPanel( JFrame parent ){
		super();
		this.parent = parent;

		setBackground( Color.orange );
		target = new DropTarget();
		try{
			target.addDropTargetListener( new ImageDropTargetListener2( this ) );
			setDropTarget( target );
		}catch( TooManyListenersException e ){ e.printStackTrace( System.out );}


		this.addMouseListener( new MouseAdapter() { 
				public void mouseClicked( MouseEvent event ){
					System.out.println("Click: " + event.getX()+" " + event.getY() );
					// The rectangles from scanImg are not used here; they stay in rectvec. Each
					// control-click scans the array as it stands, which by then already holds the
					// marker color from earlier scans.
					if( event.isControlDown() ){ scanImg(); replaceImg(); }
				} 
		});
		addMouseMotionListener( new MouseMotionAdapter() {
				public void mouseMoved( MouseEvent event ){
				}
		});
		tk = Toolkit.getDefaultToolkit();
	}
	public void setImage( Image img ){
		this.img = img;
		imgw = img.getWidth( this );
		imgh = img.getHeight( this );
		dim = new Dimension( imgw, imgh );
		prepareImgAry();
	}
	public void setImage( String fname ){
		img = tk.getImage( fname );
		MediaTracker t = new MediaTracker( this );
			t.addImage( img, 0 );
			// Waits for the image to finish loading so that the width and height read below are
			// known; interruptions and other failures are ignored.
			try{ t.waitForAll(); }catch( Exception e ){}

		imgw = img.getWidth( this );
		imgh = img.getHeight( this );
		dim = new Dimension( imgw, imgh );
		// pack resizes the frame to the new preferred size, which is dim, the image's own size.
		parent.pack();
		parent.repaint();

		prepareImgAry();
	}
	private void prepareImgAry(){
		pixels = new int[imgw*imgh];
		scan = imgw;
		offset = 0;
		// Copies the whole image into pixels as default ARGB, with a row stride of imgw.
		PixelGrabber grabber = new PixelGrabber(img, 0, 0, imgw, imgh, pixels,  0, scan);
		try { grabber.grabPixels(); } catch (InterruptedException e) {}
	}

	public Vector scanImg(){
		rectvec = new Vector();
		for( int i=0; i< imgw*imgh ; i++ ){
			// Opaque white is background and is skipped.
			if( pixels[i] != 0xffffffff ){
				int r = (pixels[i] & 0xff0000) >>> 16;
				int g = (pixels[i] & 0x00ff00) >>> 8;
				int b = (pixels[i] & 0x0000ff);
				// Only pixels whose red and blue differ start a region. For example, 0xffff0000
				// (r=255, b=0) counts, but pure green 0xff00ff00 (r=b=0) and any gray do not.
				if( r != b ){
					lx = rx = i % imgw;
					ly = ry = i / imgw;	
					findnexus(lx,ly);
					// The box is padded by 3 pixels on every side. A region spanning x 10..20
					// gives x=7 and width 20-10+6=16.
					rectvec.add( new Rectangle(lx-3, ly-3, rx-lx+6, ry-ly+6)  );
				}
			}
		}
		return rectvec;
	}
	
	// Flood-fills the connected colored region, marking visited pixels and growing the bounding box.
	private void findnexus(int lx, int ly ){
	// The pixels still to visit are kept on a stack of their own, so a large colored area
	// cannot overflow the call stack.
	Vector todo = new Vector();
	todo.add( new int[]{ lx, ly } );
	while( !todo.isEmpty() ){
	int[] p = (int[])todo.remove( todo.size()-1 );
	lx = p[0]; ly = p[1];
	// Neighbors pushed from edge pixels can fall outside the image; they are dropped here.
	if( lx < 0 || ly < 0 || lx >= imgw || ly >= imgh ) continue;
	int cpix = ly*imgw + lx;
	if( pixels[cpix] == 0xffffffff ) continue;
	int r = (pixels[cpix] & 0xff0000) >>> 16;
	int g = (pixels[cpix] & 0x00ff00) >>> 8;
	int b = pixels[cpix] & 0x0000ff;
	if( r != b){
		// The marker color has equal red and blue, so a visited pixel counts as gray and is
		// not visited again.
		pixels[cpix] = 0x99663366;
		// The plain names are this visit's coordinates, while this.lx and this.ly are the box
		// fields. rx and ry have no local copies, so they are the fields.
		if( lx < this.lx ){ this.lx = lx; }
		if( ly < this.ly ){ this.ly = ly; }
		if( rx < lx ){ rx = lx; }
		if( ry < ly ){ ry = ly; }
		todo.add( new int[]{ lx, ly-1 } ); 
		todo.add( new int[]{ lx-1, ly } ); 
		todo.add( new int[]{ lx, ly+1 } ); 
		todo.add( new int[]{ lx+1, ly } ); 
	}
	}
	}

	final void replaceImg(){
		// Rebuilds the displayed image from the changed pixels, using the same offset and stride
		// they were grabbed with.
		MemoryImageSource source = new MemoryImageSource(imgw, imgh, pixels, offset, scan);
		img = tk.createImage(source);
		this.repaint();
	}
	public void paint( Graphics g ){
		if( img != null ) g.drawImage(img,0,0,this);
	}

	/**
	 * The panel asks for 400x600 until an image is set, and for the image's size after that.
	 */
	public Dimension getPreferredSize(){ return dim; }
	public Dimension getMinimumSize(){ return dim;}
}
