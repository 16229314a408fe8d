/*
 * Menu state offering copy, cut and paste of whole pages on slots 5, 4 and 6, with slot 1 also
 * enabled. Each handler acts only when push is 1, then hides its owner; cut and paste also
 * repaint, since they change what is shown.
 */
package JP.ac.cyroto.is.iplab.popie;

class PageEditState extends StateAdapter {
    private final int COPY = 5;

    private final int CUT = 4;

    private final int PASTE = 6;

    // フィールド
    public PageEditState(FlowMenu f) {
        super(f);

        enable[1] = true;
        enable[COPY] = true;
        enable[CUT] = true;
        enable[PASTE] = true;
    }

    // 文字
    public String getString(int num) {
        // Labels for the edit slots; every other slot, slot 1 included, gets an empty label.
        switch (num) {
        case COPY:
            return "copy";

        case CUT:
            return "cut";

        case PASTE:
            return "paste";

        default:
            return "";
        }
    }

    // コピー
    public int do5(int push, int dir) {
        if (push == 1) {
            owner.pageCopy();

            owner.setVisible(false);
        }

        return 0;
    }

    // カット
    public int do4(int push, int dir) {
        if (push == 1) {
            owner.pageCut();

            owner.setVisible(false);
            owner.repaint();
        }

        return 0;
    }

    // ペースト
    public int do6(int push, int dir) {
        if (push == 1) {
            owner.pagePaste();

            owner.setVisible(false);
            owner.repaint();
        }

        return 0;
    }
}
