/*
 * AWT label that can append text to what it already shows.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Label;

class MyTextField extends Label {
    public MyTextField(String str) {
        super(str);
    }

    public void append(String str) {
        setText(this.getText() + str);
    }
}
