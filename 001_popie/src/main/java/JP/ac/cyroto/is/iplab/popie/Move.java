/*
 * Undoable record of an object's move: undo and redo shift the object by the goal-minus-start
 * difference in opposite directions, rebuild its shapes and highlight it on the panel.
 */
package JP.ac.cyroto.is.iplab.popie;

class Move extends Command {
    Obj ob;

    double csx, csy, sx, sy, cgx, cgy, gx, gy;

    public Move(Obj ob, double csx, double csy, double sx, double sy,
            double cgx, double cgy, double gx, double gy) {
        this.ob = ob;
        this.csx = csx;
        this.csy = csy;
        this.sx = sx;
        this.sy = sy;
        this.cgx = cgx;
        this.cgy = cgy;
        this.gx = gx;
        this.gy = gy;
    }

    public String stateString() {
        return "Move";
    }

    public void undo(PopiePanel p) {
        // With sx = 10 and gx = 40, undo shifts x by -30 and redo by +30.
        ob.move(sx - gx, sy - gy);
        ob.update();
        p.highlightTarget(ob);
    }

    public void redo(PopiePanel p) {
        ob.move(gx - sx, gy - sy);
        ob.update();
        p.highlightTarget(ob);
    }
}
