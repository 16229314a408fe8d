/*
 * A page holds objects in drawing order, later ones on top, together with its own undo and redo
 * history and the index of its background. Hit tests scan from the last object down so the topmost
 * match wins, while painting runs from the first up. moveSite and zoomSite apply to every object
 * and repaint the owning panel, and zoom remembers the last page zoom so each new zoom is relative
 * to it. parse reads pages in the form toString writes.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class Page implements Cloneable {
    public Vector objs;

    protected UndoRedo ur;

    /**
     * Background index; paint passes it to the owner's getBackGroundAt.
     */
    protected int back;

    protected PopiePanel owner;

    /**
     * Page zoom in percent last applied by zoomSite.
     */
    protected double zoom = 100;

    /**
     * When set, paint draws the owner's target after all other objects, so it appears on top.
     */
    protected boolean targetTop = false;

    public void setTargetTop(boolean targetTop) {
        this.targetTop = targetTop;
    }

    // (non-Javadoc)
    // @see java.lang.Object#clone()
    public Object clone() {
        // Each object is cloned so the copy's objects move independently; the copy gets a new
        // UndoRedo and default zoom and targetTop.
        Page p = new Page(owner, back);
        Enumeration e = objs.elements();

        while (e.hasMoreElements()) {
            p.addObj((Obj) ((Obj) e.nextElement()).clone());
        }

        return p;
    }

    public Page(PopiePanel owner) {
        objs = new Vector();
        ur = new UndoRedo(owner);
        this.owner = owner;
    }

    public Page(PopiePanel owner, int back) {
        this(owner);
        this.back = back;
    }

    public Page(PopiePanel owner, Vector objs) {
        // Keeps the caller's vector itself, not a copy; back stays 0 unless the four-argument form
        // sets it.
        this.objs = objs;
        ur = new UndoRedo(owner);
        this.owner = owner;
    }

    public Page(PopiePanel owner, Vector objs, int back) {
        this(owner, objs);
        this.back = back;
    }

    public int getBackNumber() {
        return back;
    }

    public Obj get(int i) {
        return (Obj) objs.get(i);
    }

    public int getIndex(Obj target) {
        return objs.indexOf(target);
    }

    public Vector getObjs() {
        return objs;
    }

    // ターゲットを返す
    public Obj getTarget(int x, int y) {
        // From the top down, so the topmost object under (x, y) is returned; null if none.
        for (int i = (objs.size() - 1); i >= 0; i--) {
            Obj ob = (Obj) objs.get(i);

            if (ob.contains(x, y)) {
                return ob;
            }
        }

        return null;
    }

    // ターゲットを返す(自分を除く)
    public Obj getTarget(int x, int y, Obj tt) {
        // Skips tt, giving the topmost object under the point other than tt.
        for (int i = (objs.size() - 1); i >= 0; i--) {
            Obj ob = (Obj) objs.get(i);

            if (ob.contains(x, y) && ob != tt) {
                return ob;
            }
        }

        return null;
    }

    // ターゲットをすべて返す
    public boolean[] getTargets(int x, int y) {
        // Flags line up with objs indices; true for every object containing the point.
        boolean[] bs = new boolean[objs.size()];

        for (int i = (objs.size() - 1); i >= 0; i--) {
            bs[i] = false;

            Obj ob = (Obj) objs.get(i);

            if (ob.contains(x, y)) {
                bs[i] = true;
            }
        }

        return bs;
    }

    public double getPageZoom() {
        return zoom;
    }

    // ページ移動
    public void moveSite(int difX, int difY) {
        for (int i = 0; i < objs.size(); i++) {
            ((Obj) objs.get(i)).move(difX, difY);
            ((Obj) objs.get(i)).update();
        }

        owner.repaint();
    }

    // ページ拡大縮小
    public void zoomSite(int cx, int cy, double z) {
        // Each pivot moves to (cx, cy) first so that point stays fixed while scaling. Object zoom
        // is rescaled by z over the old page zoom: going from 100 to 150, an object at 80 becomes
        // 120, and going back to 100 returns it to 80.
        for (int i = 0; i < objs.size(); i++) {
            ((Obj) objs.get(i)).setCenter(cx, cy);
            ((Obj) objs.get(i))
                    .setZoom(((Obj) objs.get(i)).getZoom() * 100 / zoom * z / 100);
            ((Obj) objs.get(i)).update();
        }

        // Stored so the next call scales relative to this zoom.
        zoom = z;
        owner.repaint();
    }

    // ハイライト設定
    public void highlightTarget(Obj tt) {
        // Highlights only the topmost occurrence of tt and clears every other object; a null or
        // absent tt clears all.
        boolean chk = true;

        for (int i = (objs.size() - 1); i >= 0; i--) {
            Obj ob = (Obj) objs.get(i);

            if (chk && ob == tt) {
                ob.setHighlight(true);
                ob.update();
                chk = false;
            } else {
                ob.setHighlight(false);
                ob.update();
            }
        }
    }

    // すべて非選択にする
    public void allUnSelected() {
        // Clears flags only; no repaint happens here.
        Enumeration e = objs.elements();

        while (e.hasMoreElements()) {
            ((Obj) e.nextElement()).setHighlight(false);
        }
    }

    public void setObjs(Vector objs) {
        this.objs = objs;
    }

    public void insertObj(Obj ob, int index) {
        objs.insertElementAt(ob, index);
    }

    public void addObj(Obj ob) {
        objs.add(ob);
    }

    public void removeObj(Obj ob) {
        objs.remove(ob);
    }

    public void addCommand(Command c) {
        ur.addCommand(c);
    }

    public void undo() {
        ur.undo();
    }

    public void redo() {
        ur.redo();
    }

    public String undoStateString() {
        return ur.undoStateString();
    }

    public String toString() {
        // Writes (Page, each object's text, then | back = n); parse treats the | as the end of the
        // object list.
        StringBuffer text = new StringBuffer("(Page\n");
        Enumeration e = objs.elements();

        while (e.hasMoreElements()) {
            text.append(((Obj) e.nextElement()).toString());
        }

        text.append("| back = " + back + ")\n");

        return text.toString();
    }

    // パーズ
    public static Vector parse(StringTokenizer tokenizer, Graphics g, PopiePanel owner) {
        // Reads pages until tokens run out. Each page is ( Page, its objects up to the |, then
        // parameters read by Paramator, whose back becomes the page's background index.
        Vector pages = new Vector();

        try {
            while (tokenizer.hasMoreTokens()) {
                Vector objs = null;
                String t1 = tokenizer.nextToken();

                if (t1.equals("(")) {
                    String t2 = tokenizer.nextToken();

                    // If the tokens do not begin with ( Page, objs stays null, yet a page is still
                    // added after Paramator reads on.
                    if (t2.equals("Page")) {
                        // Only applets supply a code base for parsing.
                        if (owner.isApplet()) {
                            objs = Obj.parseObjs(tokenizer, g, owner.getCodeBase());
                        } else {
                            objs = Obj.parseObjs(tokenizer, g, null);
                        }
                    }
                }

                Paramator p = new Paramator(tokenizer);

                pages.add(new Page(owner, objs, p.back));
            }

            return pages;
        } catch (NoSuchElementException e) {
            System.out.println(e);
            System.out.println("Syntax error! (Page)");

            return null;
        }
    }

    // 描画
    public void paint(Graphics2D g) {
        // Background first, then objects from bottom to top.
        owner.getBackGroundAt(back).paint(g);

        for (int i = 0; i < objs.size(); i++) {
            if (!targetTop || owner.getTarget() != objs.get(i)) {
                ((Obj) objs.get(i)).paint(g);
            }
        }

        // targetTop needs the owner to have a target, since it is painted here without a null
        // check.
        if (targetTop) {
            owner.getTarget().paint(g);
        }
    }

    public void paint(Graphics2D g, Graphics2D gff, Graphics2D g2, Obj tt) {
        // Splits the page into layers around tt: the background and objects below tt go to g,
        // objects above it to g2, and gff gets every object including tt. tt itself is never drawn
        // on g or g2.
        owner.getBackGroundAt(back).paint(g);

        int i = 0;

        while (i < objs.size() && objs.get(i) != tt) {
            ((Obj) objs.get(i)).paint(g);
            ((Obj) objs.get(i)).paint(gff);

            i++;
        }

        if (tt != null) {
            tt.paint(gff);
        }

        // Steps past tt's slot; if tt is null or absent the first loop already reached the end and
        // the second does nothing.
        i++;

        while (i < objs.size()) {
            ((Obj) objs.get(i)).paint(g2);
            ((Obj) objs.get(i)).paint(gff);

            i++;
        }
    }
}
