/*
 * A filled path for one graph item, carrying an integer value, an id shown as a black text child,
 * and the StudentPanel it belongs to. setColor picks either the panel's color or a table color
 * indexed by value, and setIDVisible shows or hides the label through transparency.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;

class GraphPPath extends PPath {
    int value;
    int id;
    ShortStroke ss;
    PText pt;
    StudentPanel stupad;

    public GraphPPath(int value, int id, ShortStroke ss, StudentPanel stupad) {
        super();
        this.value = value;
        this.id = id;
        this.ss = ss;
        this.stupad = stupad;
        pt = new PText(String.valueOf(this.id));
        pt.setTextPaint(Color.black);
        addChild(pt);
    }

    public void moveText(int x, int y) {
        pt.translate(x, y);
    }

    public void setColor(boolean useSPcolor) {
        if (useSPcolor) {
            setPaint(stupad.color);
        } else {
            // Values past the end of cellcolor fall back to white.
            if (value < ColoredCellRenderer.cellcolor.length) {
                setPaint(ColoredCellRenderer.cellcolor[value]);
            } else {
                setPaint(Color.white);
            }
        }
    }

    public void setIDVisible(boolean b) {
        if (b) {
            pt.setTransparency(1.0f);
        } else {
            pt.setTransparency(0.0f);
        }
    }
}
