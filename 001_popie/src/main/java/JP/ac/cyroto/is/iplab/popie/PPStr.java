/*
 * Text object whose content comes from a StringState: getString joins its str, temp, temp2 and
 * back parts, and the cursor sits after str plus temp. setState also hands the state to the owner,
 * and press counts key codes in the owner's result log when one exists.
 */
package JP.ac.cyroto.is.iplab.popie;

import javax.swing.text.JTextComponent;

class PPStr extends Str {
    JTextComponent user;

    PP10 owner;

    StringState ss;

    public StringState getStringState() {
        return ss;
    }

    public PPStr(JTextComponent user, PP10 owner) {
        super("", null, null);
        this.user = user;
        this.owner = owner;
    }

    // キーを押す
    public void press(int k) {
        if (k != -1) {
            if (owner.getResult() != null) {
                owner.getResult().log.key[k]++;
            }
        }
    }

    public void setState(StringState ss) {
        owner.setUserText(ss);
        this.ss = ss;
    }

    // カーソル位置取得
    public int getPosition(int word, int letter) {
        if (ss == null) {
            return 0;
        }

        // Example: str "ab" and temp "c" give 3; word and letter are ignored.
        return ("" + ss.str + ss.temp).length();
    }

    // 文字列取得
    public String getString() {
        if (ss == null) {
            return "";
        }

        return "" + ss.str + ss.temp + ss.temp2 + ss.back;
    }
}
