/*
 * Records a freehand stroke as straight segments relative to the start point p and shows it with a
 * dashed two-pixel stroke in near-opaque black. moveTo extends the polyline and tracks the
 * previous and current pointer positions, which drawLine uses to draw just the newest segment
 * while dragging. end and setZoom leave the object unchanged, and clone, toString and parseWriting
 * return null, an empty string and null.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;
import java.util.Vector;

class Writing2 extends Obj {

  GeneralPath gp;
  //lx,lyは左上座標、rx,ryは右下座標
  Vector points;
  boolean flag = true;

  double lx; //containShapeの左端の座標
  double ly; //containShapeの上端の座標
  double rx; //containShapeの右端の座標
  double ry; //containShapeの下端の座標
  double sx; //描画中の線の始点
  double sy; //描画中の線の始点
  double gx; //描画中の線の終点
  double gy; //描画中の線の終点
  float[] ff = { 5, 5, 5, 5}; //破線のパターン
  int stroke = 0; //表示するストローク数
  GeneralPath backup; //フィッティング後状態のバックアップ

  protected Color conc = fill; //囲った色
  protected Stroke con = new BasicStroke(2f, BasicStroke.CAP_ROUND,
					 BasicStroke.JOIN_ROUND, 1.0f, ff, 0.0f); //線を引くためのストローク
  Color line = new Color (0, 0, 0, 230);

  public void setZoom(double z) {
  }

  public Object clone() {
    return null;
  }

  public Writing2(double x, double y) {
    //　実装
    //　pを始点で初期化
    //　点集合 pointを始点の座標を示す大きさが0の点を蓄積して初期化
    //　原始の図形を gp で作成
    //　原始図形 originalDrawShape に gp を設定
    //　lx,rx,ly,ryを現時点での始点の設定（操作点座標に0,0を設定）
    //　gp の始点の設定
    //　今回のgx, gyを渡された値で初期化

    p = new Point2D.Double(x, y); //←必須でいいの
    double[] d = new double[2];
    d[0] = 0;
    d[1] = 0;

    points = new Vector();
    points.add(d);

    gp = new GeneralPath();
    originalDrawShape = gp;
    ry = 0; rx = 0; ly = 0; lx = 0;
    gp.moveTo(0, 0);
    gx = x;
    gy = y;
  }

  public void moveTo(double x, double y) {
    //　実装
    //　一時変数配列dの作成
    //　マウスの位置を図形の中心位置からの相対座標でdに格納
    //　集合pointsにdを蓄積
    //　gpにd[0],[1]まで線を引く

    double[] d = new double[2];
    // Relative to p, so the first point is the origin placed by the constructor.
    d[0] = x - p.getX();
    d[1] = y - p.getY();

    points.add(d);

    gp.lineTo((float)d[0], (float)d[1]);


    {
      // gx,gy start at the constructor's point, so the first segment drawLine shows runs from the
      // pen-down position.
      sx = gx; sy = gy;
      gx = x; gy = y;
    }

  }

  public void end() {
  }

  public void drawLine(Graphics g, double za) {
    //  新しく追加する線だけを描画するプログラム

    //　sx syから今のgx gyまで線を引く
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(Color.black);
    g2.setStroke(new BasicStroke(2f));
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

    // Both ends are absolute pointer coordinates scaled by the application zoom factor.
    g2.drawLine((int)(sx * za), (int)(sy * za), (int)(gx * za), (int)(gy * za));

  }

  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    if (visible && (drawShape != null)) {
      // Drawn only with the dashed stroke, with no fill or contain outline.
      g2.setStroke(con);
      g2.setColor(line);
      g2.draw(drawShape);
    }
  }

  public String toString() {
    return "";
  }

  public static Writing parseWriting(StringTokenizer st) {
    return null;
  }
}
