/*
 * Jog-menu state that enables menu slots 1 to 9 and, on each jog step, changes the size by the
 * direction and repaints.
 */
package JP.ac.cyroto.is.iplab.popie;

class MenuZoomState extends JogAdapter {
    public MenuZoomState(FlowMenu f) {
        super(f);
        for (int i = 0; i < 9; i++) {
            enable[i + 1] = true;
        }
    }

    public void up(int dir) {
        sizePlus(dir);
        owner.repaint();
    }

    public String getValue() {
        return getSIZE() + "";
    }

    public void reset() {
        super.reset();
    }
}
