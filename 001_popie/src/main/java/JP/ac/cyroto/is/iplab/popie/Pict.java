/*
 * Image object that loads a picture from a URL or a file. It keeps the original and draws a copy
 * scaled by zoom z (a percentage) and rotated by r degrees. If reading fails, it falls back to a
 * bundled placeholder and then to a 1×1 image. update and paint rebuild the scaled copy when its
 * size changes, with the updating flag linking the two. parsePict builds an object from an escaped
 * file name and a Paramator, and toString writes the matching text form.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/** 画像表示用オブジェクト */
class Pict extends Obj{
	/** 元画像 */
	BufferedImage originalImage = null;
	/** 表示画像 */
	Image paintImage = null;
	/** 画像の観察子 */
	ImageObserver observer = null;
	/** 元画像の幅 */
	int width;
	/** 元画像の高さ */
	int height;
	/** update時のoldWidth */
	int ow;
	/** update時のoldHeight */
	int oh;
	/** 画像のURL */
	String file;
	/** 画像の横幅を取得する。
	 * @return 元画像の横の大きさ
	 */
	public int getWidth(){
		return originalImage.getWidth();
	}

	/**
	 * Deep copy: the pixels are drawn into a new ARGB image of the stored width and height, and
	 * both original bounds are cloned as Rectangles, so they must be Rectangles. The current
	 * shapes are copied into new paths.
	 */
	public Object clone(){
		Obj res = (Obj)super.clone();
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		img.createGraphics().drawImage(originalImage,null,null);
		((Pict)res).setOriginalImage(img);
		java.awt.Rectangle rect = (java.awt.Rectangle)((java.awt.Rectangle)originalDrawShape).clone();
		res.setOriginalDrawShape(rect);
		rect = (java.awt.Rectangle)((java.awt.Rectangle)originalContainShape).clone();
		res.setOriginalContainShape(rect);
		GeneralPath path =new GeneralPath(drawShape);
		res.setDrawShape(path);
		path =new GeneralPath(containShape);
		res.setContainShape(path);
		return res;
	}

	public void setOriginalImage(BufferedImage img){
		originalImage = img;
	}

	/** URLからの読み込み用コンストラクタ
	 * @param f 画像URL
	 * @param x 画像の基準位置のX座標の初期値
	 * @param y 画像の基準位置のY座標の初期値
	 */
	public Pict(URL f, double x, double y){
		file = f.toString();
		p = new Point2D.Double(x,y);

		try{
			originalImage = ImageIO.read(f);
			// ImageIO.read returns null when no reader fits, so this turns that case into the same
			// fallback as an I/O error.
			if(originalImage == null) throw new IOException("no reader for " + f);
		}catch(IOException e){
			try {
				originalImage = ImageIO.read(getClass().getResource("FileNotFound.png"));
			} catch(IOException ee){
				// Last resort when even the placeholder cannot be read, so width and height below
				// are always defined.
				originalImage = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
			}
		}
		width = originalImage.getWidth();
		height = originalImage.getHeight();

		// Both bounds start as the full image in its own coordinates, before any zoom or rotation.
		originalContainShape = new java.awt.Rectangle(0, 0, width,  height);
		originalDrawShape    = new java.awt.Rectangle(0, 0, width,  height);
	}
	/** ファイルパス指定用コンストラクタ
	 * @param f 画像ファイル名
	 * @param x 画像の基準位置のX座標の初期値
	 * @param y 画像の基準位置のY座標の初期値
	 */
	public Pict(String f, double x, double y){
		file = f;
		p=new Point2D.Double(x, y);
		try {
			originalImage = ImageIO.read(new File(f));
			// Same fallback chain as the URL constructor.
			if(originalImage == null) throw new IOException("no reader for " + f);
		} catch(IOException e){
			try {
				// 代替画像を読み込む
				originalImage	= ImageIO.read(getClass().getResource("FileNotFound.png"));
			} catch(IOException ee){
				originalImage	= new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
			}
		}
		width = originalImage.getWidth();
		height = originalImage.getHeight();
		originalContainShape = new java.awt.Rectangle(0, 0, width,  height);
		originalDrawShape    = new java.awt.Rectangle(0, 0, width,  height);
	}

	boolean updating = false;
	/** 描画オブジェクトのアップデート処理。
	 * 拡大縮小処理・回転処理をしてshapeを再計算する。
	 */
	public void update(){
		super.update();

		// z is a percentage: z 150 with a 200-pixel-wide image gives tz 1.5 and nw 300.
		double tz = z/100d;
		int nw = (int)(originalImage.getWidth() * tz);
		int nh = (int)(originalImage.getHeight() * tz);

		// Rescales when there is no scaled copy yet, or when the size changed and updating is
		// clear. Setting updating afterwards means a later update, and the next paint, skip
		// rescaling on a size change alone until a visible paint clears the flag.
		if(paintImage == null || ((ow != nw || oh != nh) && !updating)){
			System.out.println("filter image");
			Toolkit tk = Toolkit.getDefaultToolkit();
			ImageFilter filter = new AreaAveragingScaleFilter(nw, nh);
			paintImage = tk.createImage(new FilteredImageSource(originalImage.getSource(), filter));
			ow = nw;
			oh = nh;
		}
		updating = true;

	}

	/** 画像の描画
	 */
	public void paint(Graphics g){
		Graphics2D g2d = (Graphics2D)g;

		AffineTransform af1 = new AffineTransform();
		double tz = z/100d;

		// Moves to p + cp, rotates r degrees there, then shifts back by cp scaled by tz, so the
		// zoomed image turns about its point cp·tz, which lands at p + cp.
		af1.setToTranslation(p.getX() + cp.getX(), p.getY() + cp.getY());
		af1.rotate(Math.toRadians(r));
		af1.translate(-cp.getX() * tz, -cp.getY() * tz);

		int nw = (int)(originalImage.getWidth() * tz);
		int nh = (int)(originalImage.getHeight() * tz);

		if(visible){
			if(paintImage == null || ((ow != nw || oh != nh) && !updating)){
				System.out.println("filter image");
				Toolkit tk = Toolkit.getDefaultToolkit();
				ImageFilter filter = new AreaAveragingScaleFilter(nw, nh);
				paintImage = tk.createImage(new FilteredImageSource(originalImage.getSource(), filter));
				ow = nw;
				oh = nh;
			}

			g2d.drawImage(paintImage,af1,null);
			// Cleared only here, after a visible paint; an invisible object leaves it set.
			updating = false;
			super.paint(g);
		}
	}

	/** 移動ではなにもしない */
	public void moveTo(double x, double y){
	}

	/** なにもしない */
	public void end(){
	}


	/** 文字列から画像オブジェクトを生成する。
	 * @param st 文字列でエンコードされた画像情報
	 * @param url 基準URL
	 * @return 生成画像オブジェクト
	 */
	public static Pict parsePict(StringTokenizer st, URL url){
		String file = st.nextToken();
		// Reverses the backslash escapes toString writes, so the name can again hold newlines,
		// spaces, parentheses, '=', '.', ',', '|' and backslashes.
		file = file.replaceAll("\\\\n","\n").replaceAll("\\\\s", " ").replaceAll("\\\\l","(").replaceAll("\\\\r",")").replaceAll("\\\\e","=").replaceAll("\\\\p",".").replaceAll("\\\\c", ",").replaceAll("\\\\b","|").replaceAll("\\\\/","\\\\");
		System.out.println("file name: " + file);
		Paramator pa = new Paramator(st);
		Pict tex;
		// Without a base URL the name is a file path. Otherwise it is resolved against url, and a
		// malformed result returns null.
		if(url == null){
		  tex = new Pict(file, pa.px, pa.py);
		} else {
			try{
				URL nu = new URL(url,file);
				tex = new Pict(nu, pa.px, pa.py);
			}catch(MalformedURLException e){
				System.out.println(e);
				return null;
			}
		}
		tex.setCenterLocation(pa.cx, pa.cy);
		tex.setZoom(pa.z);
		tex.setRotate(pa.r);
		tex.setLineColor(pa.line);
		tex.setVisible(pa.visible);
		// Builds the scaled copy for the parsed zoom.
		tex.update();
		return tex;
	}

	/** 画像オプジェクトの状態を文字列に変換する。
	 */
	public String toString(){
		String file = this.file.replaceAll("\n","\\\\n").replaceAll("\\\\","\\\\/").replaceAll(" ", "\\\\s").replaceAll("\\(","\\\\l").replaceAll("\\)","\\\\r").replaceAll("\\.","\\\\p").replaceAll(",", "\\\\c").replaceAll("=", "\\\\e").replaceAll("\\|","\\\\b");
		// line must be non-null here; its four components are written in the order Paramator reads
		// them.
		return "(Pict \n" + file + "\n" + " px = " + p.getX() + "\n" + " py = " + p.getY() + "\n" + " cx = " + cp.getX() + "\n" + " cy = " + cp.getY() + "\n" + " z = " + z + "\n" + " r = " + r + "\n" + " visible = " + visible + "\n"+ " line = " + line.getRed() + ", " + line.getGreen() + ", " + line.getBlue() + ", " + line.getAlpha() + ")";
	}
}
