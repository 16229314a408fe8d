/*
 * Holds one freehand drawing made of one or more pen strokes, stored relative to the start point
 * p. The constructor and moveTo collect points into a list shared by all Writings and build a
 * polyline while widening a bounding box. end() replaces the polyline with curves fitted from
 * those points and sets a contain rectangle padded around the box. append() merges another
 * Writing's curves and contain area into this one. Each result is kept in backup so plus(),
 * minus() and redraw() can show only the leading strokes. toString() and parseWriting() write and
 * read the segment list together with position, zoom, rotation, colours and visibility.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;
import java.util.Vector;

class Writing extends Obj {


  //lx,lyは左上座標、rx,ryは右下座標
  private static Vector points = new Vector(); //点を蓄積する変数
  /**
   * Polyline built while dragging; end() replaces originalDrawShape with the fitted curves.
   */
  private GeneralPath gp; //書いた線
  double sx; //描画中の線の始点
  double sy; //描画中の線の始点
  double gx; //描画中の線の終点
  double gy; //描画中の線の終点
  /**
   * Cleared by the first moveTo, which seeds gx,gy with p so that the first previous point
   * recorded is the start point.
   */
  boolean flag = true; //最初か？
  private static FitCurves fc = new FitCurves(); //フィッティング

  double lx; //containShapeの左端の座標
  double ly; //containShapeの上端の座標
  double rx; //containShapeの右端の座標
  double ry; //containShapeの下端の座標
  float[] ff = { 5, 5, 2, 5}; //破線のパターン
  /**
   * Counts strokes fitted or appended; redraw() keeps this many leading subpaths of backup, and
   * plus()/minus() change it with no bound check.
   */
  int stroke = 0; //表示するストローク数
  GeneralPath backup; //フィッティング後状態のバックアップ

  protected Color conc = fill; //囲った色
  protected Stroke con = new BasicStroke(0.8f, BasicStroke.CAP_ROUND,
				   BasicStroke.JOIN_ROUND, 10.0f, ff, 0.0f); //囲う線を引くためのストローク

  /**
   * Only positive zoom is applied. The dashed outline stroke is rebuilt for the new zoom.
   */
  public void setZoom(double z) {
    if(z > 0) {
      // Width follows the zoom percentage: z of 100 gives 0.8, and z of 200 gives 1.6.
      con = new BasicStroke((float)(0.8 * z / 100), BasicStroke.CAP_ROUND,
			    BasicStroke.JOIN_ROUND, 10.0f, ff, 0.0f); //囲う線を引くためのストローク

      super.setZoom(z);
    }
  }

  /**
   * Deep-copies all four shapes so the clone's geometry does not alias this object's paths. The
   * contain shape is copied as a path, whether it is a rectangle or the union left by append().
   */
  public Object clone() {
    Object obj = super.clone();

    // The draw shape must be a GeneralPath here; any other shape type fails the cast.
    GeneralPath org_draw = (GeneralPath)originalDrawShape;
    GeneralPath new_org_draw = (GeneralPath)org_draw.clone();
    ((Obj)obj).setOriginalDrawShape(new_org_draw);

    // Copying through the GeneralPath constructor turns any shape, whether a rectangle or an Area,
    // into a path.
    GeneralPath new_org_cont = new GeneralPath(originalContainShape);
    ((Obj)obj).setOriginalContainShape(new_org_cont);

    GeneralPath new_draw = new GeneralPath(drawShape);
    ((Obj)obj).setDrawShape(new_draw);

    GeneralPath new_cont = new GeneralPath(containShape);
    ((Obj)obj).setContainShape(new_cont);

    return obj;
  }

  public Writing(double gx, double gy) {
    //　実装
    //　pを始点で初期化
    //　点集合 pointを始点の座標を示す大きさが0の点を蓄積して初期化
    //　原始の図形を gp で作成
    //　原始図形 originalDrawShape に gp を設定
    //　lx,rx,ly,ryを現時点での始点の設定（操作点座標に0,0を設定）
    //　gp の始点の設定
    //　今回のgx, gyを渡された値で初期化

    p = new Point2D.Double(gx, gy); //←必須でいいの
    double[] d = new double[2];
    d[0] = 0;
    d[1] = 0;

    // Clearing the shared list discards points that any other unfinished Writing had gathered.
    points.removeAllElements();
    points.add(d);

    gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
    originalDrawShape = gp;
    // Bounds start at the origin because the start point is stored as 0,0, and moveTo only ever
    // widens them.
    ry = 0; rx = 0; ly = 0; lx = 0;
    gp.moveTo(0, 0);
    this.gx = gx;
    this.gy = gy;
  }

  public void moveTo(double gx, double gy) {
    //　実装
    //　一時変数配列dの作成
    //　マウスの位置を図形の中心位置からの相対座標でdに格納
    //　lxを更新
    //　rxを更新
    //　lyを更新
    //　ryを更新
    //　集合pointsにdを蓄積
    //　gpにd[0],[1]まで線を引く
    //　flagの処理

    double[] d = new double[2];
    // Points are kept relative to p, so the path's origin is the pen-down position.
    d[0] = gx - p.getX();
    d[1] = gy - p.getY();
    if (d[0] < lx) lx = d[0];
    if (rx < d[0]) rx = d[0];
    if (d[1] < ly) ly = d[1];
    if (ry < d[1]) ry = d[1];
    points.add(d);

    gp.lineTo((float)d[0], (float)d[1]);

    if (flag) {
      this.gx = p.getX();
      this.gy = p.getY();
      flag = false;
    }

    // sx,sy keep the previous absolute pointer position for drawLine, and gx,gy take the new one.
    sx = this.gx; sy = this.gy;
    this.gx = gx; this.gy = gy;

  }

  public void end() {
    //　実装
    //　pointsをフィッティングして、ベジェ曲線を生成 fc.getBezier()→ originalDrawShapeに設定
    originalDrawShape = fc.getBezier(points, 4);

    originalFillShape = null;

    //　containShapeは線の範囲を上下左右に広げたもの
    double ext_x = 0.5 * (rx - lx);
    double ext_y = 0.5 * (ry - ly);

    if (ext_x > ext_y)
      ext_y = ext_x;
    if (ext_y > ext_x)
      ext_x = ext_y;

    //最低でも30は広げる
    if (ext_x < 30) ext_x = 30;
    if (ext_y < 30) ext_y = 30;

    originalContainShape = new Rectangle2D.Double(lx - ext_x, ly - ext_y, (rx - lx + 2*ext_x), (ry - ly + 2*ext_y));

    update();

    //バックアップ
    backup = (GeneralPath)((GeneralPath)originalDrawShape).clone();
    stroke++;
  }

  public void compact() {
    // Replaces the padded contain area with the tight bounds of the curves; the cast relies on a
    // GeneralPath's bounds being a Rectangle2D.Float.
    originalContainShape = ((GeneralPath)originalDrawShape).getBounds2D();
    Rectangle2D.Float r = (Rectangle2D.Float)originalContainShape;
    double min = 8;
    double ext = 5;
    // A side under 8 grows by 5 at each end: a width of 3 at x=10 becomes 13 at x=5.
    if (r.width < min) //小さすぎたら少し大きくする
      r.setFrame(r.x - ext, r.y, r.width + ext * 2, r.height);
    if (r.height < min) //小さすぎたら少し大きくする
      r.setFrame(r.x, r.y - ext, r.width, r.height + ext * 2);
  }
  //追加
  public void append(Writing wt) {
    // A point of the other Writing is first shifted by the gap between the two positions less cp,
    // then scaled by 100/z, rotated by -r degrees and moved back by cp. This undoes this object's
    // own zoom and rotation about cp.
    AffineTransform at = new AffineTransform();
    at.setToTranslation(cp.getX(), cp.getY()); //次元合わせ
    at.rotate(Math.toRadians(-r)); //次元合わせ
    at.scale(100.0 / z, 100.0 / z); //次元合わせ

    at.translate(wt.getX() - p.getX() - cp.getX(),
		 wt.getY() - p.getY() - cp.getY()); //位置
    PathIterator pi = ((GeneralPath)wt.getOriginalDrawShape()).getPathIterator(at);
    //drawShapeではなくoriginalDrawShapeを加工して追加するように
    ((GeneralPath)originalDrawShape).append(pi, false);
    // The contain shape becomes the union of both areas and is no longer a rectangle.
    Area area = new Area(at.createTransformedShape(wt.getOriginalContainShape()));
    area.add(new Area(originalContainShape));
    originalContainShape = area;
    update();

    //バックアップ
    backup = (GeneralPath)((GeneralPath)originalDrawShape).clone();
    stroke++;
  }

  // + で呼び出される関数
  public void plus() {
    stroke++;
    redraw();
  }
  // - で呼び出される関数
  public void minus() {
    stroke--;
    redraw();
  }
  // 最後にフィッティングした状態から再描画
  public void redraw() {
    // Each SEG_MOVETO starts a stroke, and reading stops at the first moveto numbered above
    // stroke. With three subpaths and stroke 2, only the first two survive; stroke 0 leaves an
    // empty path.
    PathIterator pi = backup.getPathIterator(null);
    GeneralPath gp = new GeneralPath();

    int cou = 0;
    while (!pi.isDone()) {
      double[] d = new double[6];
      int type = pi.currentSegment(d);

        if (type == PathIterator.SEG_MOVETO) { //moveTo
	  cou++;
	  if (cou > stroke) {
	    break;
	  } else {
	    gp.moveTo((float)d[0], (float)d[1]);
	  }
	} else {
	  // Every non-moveto segment is copied as a cubic, using all six coordinates.
	  gp.curveTo((float)d[0], (float)d[1], (float)d[2], (float)d[3], (float)d[4], (float)d[5]);
	}
	pi.next();
    }
    originalDrawShape = gp;
    // The contain shape shrinks to the tight bounds of the strokes that remain.
    compact(); //コンパクト化
    update();
  }

  public void drawLine(Graphics g, double za) {
    //  新しく追加する線だけを描画するプログラム

    //　sx syに点を描く
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(Color.black);
    g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND,
				 BasicStroke.JOIN_ROUND));
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

    // Marks only the previous pointer position as a one-pixel dot scaled by the application zoom,
    // drawn straight onto the component during a drag.
    g2.drawOval((int)(sx * za), (int)(sy * za), 1, 1);
  }

  public void paint(Graphics g) {
    //　ハイライト時は囲いも描画する
    Graphics2D g2 = (Graphics2D) g;
    if (visible && (drawShape != null)) {
      g2.setStroke(s);
      // The shape is filled only when a contain shape exists, and the dashed contain outline
      // appears only while highlighted.
      if (containShape != null) {
	g2.setColor(fill);
	g2.fill(drawShape);
	if (isHighlight == true) {
	  g2.setStroke(con);
	  g2.setColor(Color.black);
	  g2.draw(containShape);
	}
      }

      g2.setColor(line);
      g2.setStroke(s);
      g2.draw(drawShape);
    }
  }

  public String toString() {
    // The path is walked twice: first to count segments, whose total is written first, then to
    // write each segment's type and its two (moveto) or six coordinates.
    double[] d = new double[6];
    int cou = 0;
    StringBuffer sb = new StringBuffer("(Writing\n");
    PathIterator pi = ((GeneralPath)originalDrawShape).getPathIterator(null);
    while(!pi.isDone()) {
      cou++;
      pi.next();
    }
    sb.append(cou + "\n");
    cou = 1;
    pi = ((GeneralPath)originalDrawShape).getPathIterator(null);
    while (!pi.isDone()) {
      int type = pi.currentSegment(d);
      if (type == PathIterator.SEG_MOVETO) {
	sb.append("/* " + cou + " */ " +
		  type + " " +
		  d[0] + " " +
		  d[1] + "\n");
      } else {
	sb.append("/* " + cou + " */ " +
		  type + " " +
		  d[0] + " " +
		  d[1] + " " +
		  d[2] + " " +
		  d[3] + " " +
		  d[4] + " " +
		  d[5] + "\n");
      }
      pi.next();
      cou++;
    }

    sb.append(" px = " + p.getX() + "\n" +
	      " py = " + p.getY() + "\n" +
	      " cx = " + cp.getX() + "\n" +
	      " cy = " + cp.getY() + "\n" +
	      " z = " + z + "\n" +
	      " r = " + r + "\n" +
	      " visible = " + visible + "\n" +
	      " fill = " + fill.getRed() + ", " + fill.getGreen() + ", " +
	        fill.getBlue() + ", " + fill.getAlpha() + "\n" +
	      " line = " + line.getRed() + ", " + line.getGreen() + ", " +
	        line.getBlue() + ", " + line.getAlpha() + ")");
    return sb.toString();
  }

  public static Writing parseWriting(StringTokenizer st) {
    // Reads the segment count, then for each segment a type and two coordinates for SEG_MOVETO or
    // six for anything else; the remaining tokens go to Paramator.
    int len = Integer.parseInt(st.nextToken());
    GeneralPath gp = new GeneralPath();
    for (int i = 0; i < len; i++) {
      int type = Integer.parseInt(st.nextToken());
      if (type == PathIterator.SEG_MOVETO) {
	gp.moveTo(Float.parseFloat(st.nextToken()),
		  Float.parseFloat(st.nextToken()));
      } else {
	gp.curveTo(Float.parseFloat(st.nextToken()),
		   Float.parseFloat(st.nextToken()),
		   Float.parseFloat(st.nextToken()),
		   Float.parseFloat(st.nextToken()),
		   Float.parseFloat(st.nextToken()),
		   Float.parseFloat(st.nextToken()));
      }
    }
    Paramator param = new Paramator(st);
    // The constructor clears the shared points list; the parsed curves then replace its empty
    // path, and compact() sets a tight contain rectangle.
    Writing wt = new Writing(param.px, param.py);
    wt.setOriginalDrawShape(gp);
    wt.compact();
    wt.setCenterLocation(param.cx, param.cy);
    wt.setZoom(param.z);
    wt.setRotate(param.r);
    wt.setFillColor(param.fill);
    wt.setLineColor(param.line);
    wt.setVisible(param.visible);
    wt.update();
    return wt;
  }
}
