/*
 * Jog-menu state that turns pages: a positive direction moves up a page, any other down, and the
 * value shows the page number counted from 1.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;

class PageJogState extends JogAdapter2 {
    // フィールド
    public PageJogState(FlowMenu f) {
        super(f);
    }

    //リリース
    public void mouseReleased(MouseEvent e) {
        // Ends paging before the parent class handles the release.
        owner.setPaging(false);

        super.mouseReleased(e);
    }

    // 上げる
    public void up(int dir) {
        if (dir > 0) {
            owner.pageUp();
        } else {
            owner.pageDown();
        }
    }

    // ページ値
    public String getValue() {
        return "Page " + (owner.getPageNumber() + 1);
    }
}
