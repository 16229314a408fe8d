/*
 * Menu state that hands its action event to the one PActionListener it holds; registering another
 * replaces it, and with none set action does nothing.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PInputEvent;

class StateAction extends State {
    PActionListener pal;

    public StateAction(FlowMenuEventHandler fmeh, String label) {
        super(fmeh, label);
    }

    public void addPActionListener(PActionListener pal) {
        this.pal = pal;
    }

    public void action(PInputEvent event) {
        if (pal != null) {
            pal.actionPerformed(event);
        }
    }
}
