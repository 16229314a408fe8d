/*
 * Base for drawable figures that keep untransformed shapes and derive on-screen shapes from a
 * location, a pivot, a rotation in degrees and a zoom percent. Setters only store values; update
 * rebuilds the fill, outline and hit-test shapes from the originals, so it must run after any
 * change before painting or calling contains. paint draws those derived shapes, and contains
 * answers hit tests from the hit-test shape. The static parse methods turn text such as "( Circle
 * ... )" into objects by reading the type name and handing the tokenizer to that subclass's
 * parser.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

abstract class Obj implements Cloneable, Serializable {
    /**
     * Location offset; update places the pivot cp at p + cp on screen.
     */
    protected Point2D.Double p = new Point2D.Double(0, 0);

    /**
     * Pivot for rotation and zoom, in the coordinates of the untransformed shapes.
     */
    protected Point2D.Double cp = new Point2D.Double(0, 0);

    /**
     * Rotation in degrees, kept within 0 to 359 by setRotate.
     */
    protected int r = 0;

    /**
     * Zoom in percent; 100 draws the original shapes at their own size.
     */
    protected double z = 100;

    /**
     * Enclosing group, or null when the object belongs to none; isGrouped tests this.
     */
    protected Group owner = null;

    protected boolean group = false;

    protected boolean isHighlight = false;

    /**
     * Fully transparent white by default, so fills show nothing until a color is set.
     */
    protected Color fill = new Color(255, 255, 255, 0);

    protected Color line = Color.black;

    /**
     * Opaque red used for the selection overlay.
     */
    protected Color highlight = new Color(255, 0, 0, 255);

    /**
     * Shapes before transformation; update derives the three shapes below from them.
     */
    protected Shape originalFillShape = null;

    protected Shape originalDrawShape = null;

    protected Shape originalContainShape = null;

    /**
     * Derived shapes, stale after any change to location, pivot, rotation or zoom until update
     * runs.
     */
    protected Shape fillShape = null;

    protected Shape drawShape = null;

    protected Shape containShape = null;

    /**
     * Outline stroke, width 2 at zoom 100; setZoom replaces it with a scaled one.
     */
    protected Stroke s = new BasicStroke(2, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND);

    /**
     * Dash pattern for ss: 10 units drawn, 15 skipped.
     */
    float ff[] = {10, 15};

    /**
     * Wide dashed stroke drawn over the outline when highlighted; setZoom does not rescale it.
     */
    protected Stroke ss = new BasicStroke(5, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND, 10, ff, 0);

    /**
     * Child objects; clone gives the copy a new vector holding the same elements.
     */
    protected Vector objs = null;

    protected boolean visible = true;

    // (non-Javadoc)
    // @see java.lang.Object#clone()
    public Object clone() {
        // Field-by-field copy: shapes, colors, strokes and owner are shared with the original,
        // while the location and pivot are cloned so moving the copy leaves the original in place.
        Object o = null;

        try {
            // Cannot fail, as the class implements Cloneable.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        // Vector.clone copies the list but not its elements, so the child objects stay shared.
        if (objs != null) {
            ((Obj) o).setObjs((Vector) objs.clone());
        }

        ((Obj) o).setLocation((Point2D.Double) p.clone());
        ((Obj) o).setCenterLocation((Point2D.Double) cp.clone());

        return o;
    }

    // コンストラクタ
    public Obj() {
    }

    public java.awt.Rectangle getBounds() {
        // Bounds of the on-screen outline, or an empty rectangle at the origin when no outline
        // exists yet.
        if (drawShape != null) {
            return drawShape.getBounds();
        } else {
            return new java.awt.Rectangle(0, 0);
        }
    }

    // ストロークを設定
    public void setStroke(Stroke s) {
        this.s = s;
    }

    // ハイライト設定
    public void setHighlight(boolean flag) {
        isHighlight = flag;
    }

    // 配列を設定
    public void setObjs(Vector objs) {
        this.objs = objs;
    }

    // 水平位置を設定
    public void setX(double x) {
        p.setLocation(x, p.getY());
    }

    // 垂直位置を設定
    public void setY(double y) {
        p.setLocation(p.getX(), y);
    }

    // 位置を設定
    public void setLocation(double x, double y) {
        p.setLocation(x, y);
    }

    public void setLocation(Point2D.Double p) {
        // Keeps the given point itself, so later changes the caller makes to it move this object
        // too.
        this.p = p;
    }

    // 中心位置を設定
    public void setCenterLocation(double x, double y) {
        cp.setLocation(x, y);
    }

    public void setCenterLocation(Point2D.Double cp) {
        this.cp = cp;
    }

    // 拡大縮小率を設定
    public void setZoom(double z) {
        // Outline width follows zoom: z = 150 gives width 3. Shapes are not rebuilt here; update
        // must run after.
        this.z = z;
        setStroke(new BasicStroke((float) (2 * this.z / 100),
                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    }

    // 中心位置を変更
    public void setCenter(double x, double y) {
        // Moves the pivot to screen point (x, y) without changing where the object appears. The
        // transform below is the inverse of update's, so dest is (x, y) in untransformed
        // coordinates and becomes the new pivot; move then sets p to (x, y) minus dest, keeping p
        // + cp at (x, y) and the whole transform unchanged. With r = 0, z = 100 and p = (10, 10),
        // setCenter(30, 20) sets cp to (20, 10) and leaves p at (10, 10).
        Point2D.Double p0 = new Point2D.Double(x, y);
        Point2D.Double dest = new Point2D.Double(0, 0);

        AffineTransform at = new AffineTransform();
        at.setToTranslation(cp.getX(), cp.getY());
        at.scale(100 / z, 100 / z);
        at.rotate(Math.toRadians(-r));
        at.translate(-p.getX() - cp.getX(), -p.getY() - cp.getY());
        at.transform(p0, dest);
        cp.setLocation(dest.getX(), dest.getY());
        move(p0.getX() - p.getX() - dest.getX(), p0.getY() - dest.getY() - p.getY());
    }

    // 回転角度を設定
    public void setRotate(int r) {
        // Normalizes into 0 to 359. Java's % keeps the sign, so 725 becomes 5 and -400 becomes
        // -40, which the next step turns into 320; -30 becomes 330.
        this.r = r;
        if (Math.abs(this.r) >= 360) {
            this.r = this.r % 360;
        }
        if (this.r < 0) {
            this.r += 360;
        }
    }

    // グループを設定
    public void setOwner(Group group) {
        owner = group;
    }

    // 塗りつぶし色を設定
    public void setFillColor(Color fill) {
        this.fill = fill;
    }

    // 色を設定
    public void setColor(Color line) {
        this.line = line;
    }

    // 色を設定
    public void setLineColor(Color line) {
        this.line = line;
    }

    // 図形を設定
    public void setOriginalFillShape(Shape shape) {
        originalFillShape = shape;
    }

    public void setOriginalDrawShape(Shape shape) {
        originalDrawShape = shape;
    }

    public void setOriginalContainShape(Shape shape) {
        originalContainShape = shape;
    }

    public void setFillShape(Shape shape) {
        fillShape = shape;
    }

    public void setDrawShape(Shape shape) {
        drawShape = shape;
    }

    public void setContainShape(Shape shape) {
        containShape = shape;
    }

    // 配列を取得
    public Vector getObjs() {
        return objs;
    }

    public Vector getVector() {
        return objs;
    }

    // 水平位置を取得
    public double getX() {
        return p.getX();
    }

    // 垂直位置を取得
    public double getY() {
        return p.getY();
    }

    // 位置を取得
    public Point2D.Double getLocation() {
        return p;
    }

    // 中心位置を取得
    public double getCenterX() {
        return cp.getX();
    }

    // 中心位置を取得
    public double getCenterY() {
        return cp.getY();
    }

    public Point2D.Double getCenterLocation() {
        return cp;
    }

    // 拡大縮小率を取得
    public double getZoom() {
        return z;
    }

    // 回転角度を取得
    public int getRotate() {
        return r;
    }

    // グループを取得
    public Group getOwner() {
        return owner;
    }

    // 塗りつぶし色を取得
    public Color getFillColor() {
        return fill;
    }

    // 色を取得
    public Color getLineColor() {
        return line;
    }

    // 図形を取得
    public Shape getOriginalFillShape() {
        return originalFillShape;
    }

    public Shape getOriginalDrawShape() {
        return originalDrawShape;
    }

    public Shape getOriginalContainShape() {
        return originalContainShape;
    }

    public Shape getFillShape() {
        return fillShape;
    }

    public Shape getDrawShape() {
        return drawShape;
    }

    public Shape getContainShape() {
        return containShape;
    }

    // 座標変換
    public abstract void moveTo(double x, double y);

    // 移動
    public void move(double x, double y) {
        // Shifts only the location; the shapes stay where they were until update runs.
        setLocation(getX() + x, getY() + y);
    }

    // 拡大縮小
    public void zoomPlus(double z1) {
        // Zoom never drops below 5 percent: at z = 10, zoomPlus(-8) would give 2, so 5 is used.
        if (getZoom() + z1 > 5) {
            setZoom(getZoom() + z1);
        } else {
            setZoom(5);
        }
        update();
    }

    // 回転
    public void rotatePlus(int r1) {
        // setRotate wraps the sum, so 350 plus 20 gives 10.
        setRotate(getRotate() + r1);
        update();
    }

    // 終了処理
    public abstract void end();

    // グループか?
    public boolean isGrouped() {
        return (owner != null);
    }

    public boolean isGroup() {
        return group;
    }

    public void update() {
        // Applied to a point, these steps run in reverse: shift the pivot to the origin, scale by
        // z/100, rotate by r degrees, then place the pivot at p + cp. With p = (0, 0), cp = (5,
        // 5), z = 200 and r = 0, the original point (6, 5) maps to (7, 5).
        AffineTransform at = new AffineTransform();
        at.setToTranslation(p.getX() + cp.getX(), p.getY() + cp.getY());
        at.rotate(Math.toRadians(r));
        at.scale(z / 100, z / 100);
        at.translate(-cp.getX(), -cp.getY());

        // Only non-null originals are transformed; a derived shape with no original keeps whatever
        // was set directly.
        if (originalFillShape != null) {
            fillShape = at.createTransformedShape(originalFillShape);
        }

        if (originalDrawShape != null) {
            drawShape = at.createTransformedShape(originalDrawShape);
        }

        if (originalContainShape != null) {
            containShape = at.createTransformedShape(originalContainShape);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void toggleVisible() {
        visible = !visible;
    }

    // 内容を表示
    public void paint(Graphics g) {
        // Requires a Graphics2D; the color and stroke stay changed on g afterwards.
        Graphics2D g2 = (Graphics2D) g;

        if (visible) {
            if (fillShape != null) {
                g2.setColor(fill);
                g2.fill(fillShape);
            }
            if (drawShape != null) {
                g2.setColor(line);
                g2.setStroke(s);
                g2.draw(drawShape);
                // Selection shows as the dashed red ss stroke over the normal outline.
                if (isHighlight) {
                    g2.setColor(highlight);
                    g2.setStroke(ss);
                    g2.draw(drawShape);
                }
            }
        } else {
            // A hidden object draws nothing unless highlighted, and then only a thin red outline,
            // so a hidden selection can still be found.
            if (drawShape != null && isHighlight) {
                g2.setColor(highlight);
                g2.setStroke(new BasicStroke(0.5f));
                g2.draw(drawShape);
            }
        }
    }

    // 含有
    public boolean contains(double x, double y) {
        // Without a hit-test shape no point ever picks this object.
        if (containShape != null) {
            return containShape.contains(x, y);
        } else {
            return false;
        }
    }

    // toString
    public abstract String toString();

    // パーズ
    public static String prepareParse(String str) {
        String cmnt = "/\\*" + "(" + "\\s|" + "." + ")*?" + "\\*/";

        return (str.replaceAll(cmnt, "").replaceAll("\\(", " ( ").replaceAll(
                "\\)", " ) ").replaceAll("\\|", " | "));
    }

    public static Vector parseObjs(String str, Graphics g, URL codebase) {
        // Reads every top-level object in the string; tokens outside parentheses are skipped.
        Vector objs = new Vector();
        str = prepareParse(str);
        StringTokenizer tokenizer = new StringTokenizer(str, "=, \n\t\r\f");

        try {
            while (tokenizer.hasMoreTokens()) {
                String t = tokenizer.nextToken();

                // Each ( starts an object whose type name follows; parseObj consumes that object's
                // tokens.
                if (t.equals("(")) {
                    objs.add(parseObj(tokenizer, g, codebase));
                }
            }

            return objs;
        } catch (NoSuchElementException e) {
            System.out.println(e);
            System.out.println("Syntax error! (Obj)");

            return null;
        }
    }

    public static Vector parseObjs(StringTokenizer tokenizer, Graphics g,
            URL codebase) {
        // Reads objects until a ) or | at this level, which is consumed, or until tokens run out;
        // Page.parse relies on this to stop at the | before a page's parameters. Running out
        // mid-object returns null.
        Vector objs = new Vector();

        try {
            while (tokenizer.hasMoreTokens()) {
                String t = tokenizer.nextToken();

                if (t.equals("(")) {
                    objs.add(parseObj(tokenizer, g, codebase));
                } else if (t.equals(")") || t.equals("|")) {
                    break;
                }
            }

            return objs;
        } catch (NoSuchElementException e) {
            System.out.println(e);
            System.out.println("Syntax error! (Objs)");

            return null;
        }
    }

    public static Obj parseObj(String str, Graphics g, URL codebase) {
        // Returns null unless the first token is (. A string with no tokens makes nextToken throw
        // NoSuchElementException, which is not caught here.
        str = prepareParse(str);

        StringTokenizer tokenizer = new StringTokenizer(str, "=, \n\t\r\f");

        String nt = tokenizer.nextToken();

        if (nt.equals("(")) {
            return parseObj(tokenizer, g, codebase);
        }

        return null;
    }

    public static Obj parseObj(StringTokenizer tokenizer, Graphics g,
            URL codebase) {
        // The caller has already consumed the opening (; the type name picks the subclass parser,
        // which reads the rest. An unknown name returns null and leaves the following tokens
        // unread. Only Group, Str and Pict receive the graphics or code base.
        Obj obj = null;
        String t = tokenizer.nextToken();

        if (t.equals("Triangle")) {
            obj = Triangle.parseTriangle(tokenizer);
        }

        if (t.equals("Circle")) {
            obj = Circle.parseCircle(tokenizer);
        }

        if (t.equals("Rectangle")) {
            obj = Rectangle.parseRectangle(tokenizer);
        }

        if (t.equals("Line")) {
            obj = Line.parseLine(tokenizer);
        }

        if (t.equals("Group")) {
            obj = Group.parseGroup(tokenizer, g, codebase);
        }

        if (t.equals("Writing")) {
            obj = Writing.parseWriting(tokenizer);
        }

        if (t.equals("Str")) {
            obj = Str.parseStr(tokenizer, g);
        }

        if (t.equals("Pict")) {
            obj = Pict.parsePict(tokenizer, codebase);
        }

        return obj;
    }
}
