/*
 * Holds a text item that lays its text out in rows, renders it with font metrics into an ARGB
 * image, and draws that image rotated about a center point. update() measures rows from origin,
 * position and the two candidate lengths, and fills strs, width, rows, the shapes and bi. paint()
 * only shows what the last update() produced, so any change to text, caret or zoom needs update()
 * before paint(). getPosition() replays the same row layout to map a screen point back to a
 * character index. toString() and parseStr() turn the item into an escaped text record and back.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class Str extends Obj{
	Graphics g;
	String origin;
	UndoRedo ur=null;

	public Str(){}
	
	Font font;
	FontMetrics fm;
	/**
	 * Shared by all instances and scaled by setZoom; for example, 48 at zoom 150 gives a fontsize
	 * of 72.
	 */
	static double defaultFontsize=48.0;
	Vector strs=new Vector();
	double fontsize=defaultFontsize;
	double ascent;
	double descent;
	int rows;
	double width,height;
	/**
	 * Row width limit in pixels; a row measured wider than this is cut back one char at a time.
	 */
	int maxWidth=840;

	int nl = 0;
	int position=0;
	/**
	 * These hold the x offset and width of the red block (csn chars before the caret) and of the
	 * blue block (csn2 chars after it), measured from the start of the caret row in update().
	 */
	int csx,csx2;
	int csl,csl2;

	/**
	 * Caret x from the start of its row and bottom y of the caret row, set by update() and read by
	 * setTypingLocation().
	 */
	int p_width;
	int p_height;
	BufferedImage bi=null;
	
	/**
	 * Only positive sizes are accepted, and only later setZoom calls pick up the new value.
	 */
	public static void setFontsize(double fontsize){
		if(fontsize>0.0)defaultFontsize=fontsize;
	}

	public UndoRedo getURManager(){
		return ur;
	}

	public double getZoom(){
		return z;
	}
	public void setZoom(double z){
		// Zooms below 10 are ignored, leaving both z and fontsize unchanged.
		if(z>=10.0){
			this.z=z;
			fontsize=defaultFontsize/100.0*this.z;
		}
	}

	public Str(String str,Graphics g){
		this(str,g,null);
	}

	public Str(String str,Graphics g,PopiePanel pn){
		this.g=g;
		fill=new Color(255,255,255,255);
		change(str);
		s=new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
		if(pn!=null) ur=new UndoRedo(pn);
	}

	public void prepareUR(PopiePanel pn){
		if(ur==null) ur=new UndoRedo(pn);
	}

	public UndoRedo getUR(){
		return ur;
	}


	/**
	 * Rebuilds the text as str+temp+temp2+back with the caret after temp. For str "ab", temp "c",
	 * temp2 "de" and back "f" that gives "abcdef" with position 3, red over "c" and blue over
	 * "de". The placement at the end uses p_width and p_height from the last update().
	 */
	public void setState(StringState state){
		change(state.str+"" + state.temp+state.temp2+state.back);
		setCandStrNum(state.temp.length());
		setCandStrNum2(state.temp2.length());
		setPosition(state.str.length()+state.temp.length());
		setTypingLocation();
	}
	public void undo(){
		ur.undo();
	}
	public void redo(){
		ur.redo();
	}
	/**
	 * Turning the highlight off also ends typing mode; turning it on leaves typing as it is.
	 */
	public void setHighlight(boolean b){
		if(!b)typing=b;
		super.setHighlight(b);
	}

	/**
	 * Maps a screen point to a caret index by inverting the transform that update() and paint()
	 * use and replaying the row layout of update(). A point left of, above or below all text keeps
	 * the result at 0.
	 */
	public int getPosition(int nx,int ny){
		AffineTransform tr2=new AffineTransform();
		tr2.setToTranslation(p.getX()+cp.getX(),p.getY()+cp.getY());
		tr2.rotate(Math.toRadians(r));
		tr2.translate( -cp.getX()*z/100, -cp.getY()*z/100 );
		
		Point2D.Float src=new Point2D.Float(nx,ny);
		Point2D.Float dst=new Point2D.Float();
		try{
			tr2.inverseTransform(src,dst);
		}catch(NoninvertibleTransformException ie){}
		double nnx=dst.getX();
		double nny=dst.getY();
		font=g.getFont().deriveFont((float)fontsize);
		fm = g.getFontMetrics(font);
		ascent = fm.getAscent();
		descent = fm.getDescent();
		height = ascent + descent;
		rows=0;
		width=0;
		int start=0;
		double w1=0;
		double w2=0;
		int ret=0;
		char[] chbuf=new char[origin.length()];
		origin.getChars(0,origin.length(),chbuf,0);
		for(int i=0;i<=origin.length();i++){
			// Right after a row break, w1 holds the full width of the previous row and w2 is 0, so
			// a click in that row past its end returns the index of its break.
			if((rows-1)*height < nny && nny <= rows*height){
				if(w2<w1 && w1<nnx)ret=i-1;
			}
			w1=w2;
			w2 = fm.charsWidth(chbuf,start,i-start);
			// In the current row, w1..w2 spans char i-1: a click in its left half puts the caret
			// before it (i-1), and a click in its right half puts it after it (i).
			if(rows*height<nny && nny <= (rows+1)*height){
				if(w1<w2 && w1<nnx && nnx <=(w1+w2)/2.0)ret=i-1;
				else if(w1<w2 && (w1+w2)/2.0<nnx && nnx <=w2)ret=i;
			}
			if(i==origin.length() || origin.charAt(i) == '\n'){
				rows++;
				int w = fm.charsWidth(chbuf, start, i-start);
				while(w>maxWidth){
					i--;
					w = fm.charsWidth(chbuf, start, i-start);
				}	
				// A break that would fall inside the candidate range (position-csn, position+csn2)
				// is moved to its end, so candidate text stays on one row; this must match
				// update().
				if(position-csn<i && i<position+csn2)i=position+csn2;
				w1=w2;
				w2=0;
				start = i;
				if(i!=origin.length() && origin.charAt(start)=='\n')start++;
			}
		}
		return ret;
	}

	double xx=0;
	double yy=0;
	
	/**
	 * Places the item so the caret lands at (x,y): x minus the caret's offset within its row, and
	 * y set so the middle of the caret row sits on y. With height 60 and the caret in row 0, the
	 * top is y-30.
	 */
	public void setTypingLocation(double x,double y){
		xx=x;yy=y;
		setLocation(xx-p_width,(int)(yy-p_height+height*0.5));
	}
	public void setTypingLocation(){
		setTypingLocation(xx,yy);
	}
	public void setPosition(int i){
		position = i;
	}
	public int getStrWidth(){
		return (int)width;
	}
	public int getStrHeight(){
		return (int)height;
	}
	public int getFontHeight(){
		return (int)fontsize;
	}
	int csn=0;
	int csn2=0;
	public void setCandStrNum(int n){
		csn=n;
	}
	public void setCandStrNum2(int n){
		csn2=n;
	}

	
	public String getString(){
		return origin;
	}

	public void change(String str){
		origin = new String(str);
	}


	public Object clone(){
		Object ret = super.clone();
		((Str)ret).change(origin);
		return ret;
	}	

	boolean typing=false;
	public void setTyping(boolean b){
		typing=b;
	}

	/**
	 * Lays out origin, records where the caret falls and redraws the cached image. It must run
	 * after any change to text, caret, candidate lengths, zoom or typing before paint() shows that
	 * change.
	 */
	public void update(){
		font= g.getFont().deriveFont((float)fontsize);
		fm = g.getFontMetrics(font);
		ascent = fm.getAscent();
		descent = fm.getDescent();
		height = ascent + descent;
		rows=0;
		width=0;
		strs.removeAllElements();
		int start=0;
		char[] chbuf=new char[origin.length()];
		origin.getChars(0,origin.length(),chbuf,0);
		int row=0;
		int offset=0;
		// i runs one past the end so that the last row is closed like the rows that end in '\n'.
		for(int i=0;i<=origin.length();i++){
			// Caret row and column are noted before the row is closed, so a caret at the end of a
			// row still belongs to that row.
			if(i==position){
				row = rows;
				offset = i-start;
				p_width = fm.charsWidth(chbuf,start,i-start);
				p_height = (int)((row+1)*height);
			}
			if(i==origin.length() || origin.charAt(i) == '\n'){
				rows++;
				int w = fm.charsWidth(chbuf, start, i-start);
				while(w>maxWidth){
					i--;
					w = fm.charsWidth(chbuf, start, i-start);
				}	
				if(position-csn<i && i<position+csn2){
					i=position+csn2;
					w = fm.charsWidth(chbuf, start, i-start);
				}
					
				if(width < w) width=w;
				strs.add(new String(chbuf,start,i-start));
				start = i;
				// Skipping the '\n' keeps it out of the next row's text.
				if(i!=origin.length() && origin.charAt(start)=='\n')start++;
			}
		}
		// position-offset is the start of the caret row, so these widths are measured from that
		// start; csx+csl is the caret x used for the bar below.
		csx = fm.charsWidth(chbuf,position-offset,offset-csn);
		csl = fm.charsWidth(chbuf,position-csn,csn);
		csx2 = fm.charsWidth(chbuf,position-offset,offset);
		csl2 = fm.charsWidth(chbuf,position,csn2);

		// Margins of 5 px while typing and 1 px otherwise leave room for the caret bar, so the box
		// and the image grow by 10 or 2.
		originalContainShape=new Rectangle2D.Double(0,0,width+(typing?10:2),rows*height+(typing?10:2));
		AffineTransform tr=new AffineTransform();
		// Translates to p+cp, rotates by r degrees there and shifts back by cp scaled by z/100;
		// getPosition() and paint() build the same transform.
		tr.setToTranslation(p.getX()+cp.getX(),p.getY()+cp.getY());
		tr.rotate(Math.toRadians(r));
		tr.translate( -cp.getX()*z/100, -cp.getY()*z/100 );
		containShape = tr.createTransformedShape(originalContainShape);
		originalDrawShape = originalContainShape;
		drawShape = containShape;
		bi=new BufferedImage((int)(width+(typing?10:2)),(int)(rows*height+(typing?10:2)),BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2=bi.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(font);
		g2.setColor(line);
		int k=0;
		Enumeration e=strs.elements();
		while(e.hasMoreElements()){
			g2.drawString((String)e.nextElement(),typing?5:1,(int)((typing?5:1)+ k*height + ascent));
			k++;
		}
		g2.setColor(new Color(255,0,0,120));
		g2.fillRect((typing?5:1)+csx,(int)((typing?5:1)+row*height),csl,(int)height);
		g2.setColor(new Color(0,0,255,120));
		g2.fillRect((typing?5:1)+csx2,(int)((typing?5:1)+row*height),csl2,(int)height);
		if(typing){
			g2.setColor(new Color(0,0,0,200));
			g2.setStroke(new BasicStroke(1.8f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
			// Draws an I-shaped caret: a vertical bar at the caret x with short crossbars at the
			// top and bottom of the caret row, each inset by 2 px.
			g2.drawLine(csx+csl+5,(int)(5+row*height+2),csx+csl+5,(int)(5+(row+1)*height-2));
			g2.drawLine(csx+csl+2,(int)(5+row*height+2),csx+csl+8,(int)(5+row*height+2));
			g2.drawLine(csx+csl+2,(int)(5+(row+1)*height-2),csx+csl+8,(int)(5+(row+1)*height-2));
		}
		g2.dispose();
	}

	public void resetCenterPoint(){
		cp.x = 0;
		cp.y = 0;
	}
	
	/**
	 * Fills the box first so that the text image drawn over it sits on the fill color.
	 */
	public void paint(Graphics g){//for Graphics
		Graphics2D g2=(Graphics2D)g;
		if(visible){
			g2.setColor(fill);
			g2.fill(drawShape);
			if(bi!=null){
				AffineTransform tr=new AffineTransform();
				tr.setToTranslation(p.getX()+cp.getX(),p.getY()+cp.getY());
				tr.rotate(Math.toRadians(r));
				tr.translate( -cp.getX()*z/100, -cp.getY()*z/100 );
				g2.drawImage(bi,new AffineTransformOp(tr,AffineTransformOp.TYPE_BILINEAR),0,0);
			}

			if(isHighlight){
				g2.setColor(highlight);
				g2.setStroke(s);
				g2.draw(drawShape);
			}
		}
	}
	public void moveTo(double x,double y){}
	public void end(){}
	/**
	 * Escapes newline, space, '/', parentheses, '.', ',', '=' and '|' as a backslash plus a
	 * letter, so the text becomes one token with no spaces or separators; for example, "a b."
	 * becomes "a\sb\p".
	 */
	public String toString(){
		String s1=origin.replaceAll("\n","\\\\n");
		s1=s1.replaceAll(" ","\\\\s");
		s1=s1.replaceAll("\\/","\\\\/");
		s1=s1.replaceAll("\\(","\\\\l");
		s1=s1.replaceAll("\\)","\\\\r");
		s1=s1.replaceAll("\\.","\\\\p");
		s1=s1.replaceAll(",","\\\\c");
		s1=s1.replaceAll("=","\\\\e");
		s1=s1.replaceAll("\\|","\\\\b");
		return 	"(Str \n"+
			" str = " + s1 + "\n"+
			" px = " + p.getX()+"\n"+
			" py = " + p.getY()+"\n"+
			" cx = " + cp.getX()+"\n"+
			" cy = " + cp.getY()+"\n"+
			" z = " + z+"\n"+
			" r = " + r+"\n"+
			" visible = "+visible+"\n"+
			" fill = "+fill.getRed()+", " + fill.getGreen()+", " + fill.getBlue()+", " + fill.getAlpha()+"\n"+
			" line = "+line.getRed()+", " + line.getGreen()+", "+line.getBlue()+", "+line.getAlpha()+")";
	}

	/**
	 * Skips the first token, reads the escaped text token, reverses the escapes of toString(),
	 * then reads the remaining fields through Paramator. The update() call at the end builds the
	 * image so the result can be painted directly.
	 */
	public static Str parseStr(StringTokenizer src,Graphics g){
		src.nextToken();
		String st=src.nextToken();
		st=st.replaceAll("\\\\n","\n");
		st=st.replaceAll("\\\\/","/");
		st=st.replaceAll("\\\\s"," ");
		st=st.replaceAll("\\\\l","(");
		st=st.replaceAll("\\\\r",")");
		st=st.replaceAll("\\\\e","=");
		st=st.replaceAll("\\\\p",".");
		st=st.replaceAll("\\\\c",",");
		st=st.replaceAll("\\\\b","|");
		Str ret = new Str(st,g);
		Paramator prm=new Paramator(src);
		ret.setLocation(prm.px,prm.py);
		ret.setCenterLocation(prm.cx,prm.cy);
		ret.setZoom(prm.z);
		ret.setRotate(prm.r);
		ret.setFillColor(prm.fill);
		ret.setLineColor(prm.line);
		ret.setVisible(prm.visible);
		ret.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		ret.update();
		return ret;
	}

}
