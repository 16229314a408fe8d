/*
 * Editor pane that always asks layouts for a fixed 400 by 30 pixel size, whatever its content.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Dimension;

import javax.swing.JEditorPane;

class MyJEditorPane extends JEditorPane {
    public MyJEditorPane(String type, String text) {
        super(type, text);
    }

    public Dimension getPreferredSize() {
        return new Dimension(400, 30);
    }
}
