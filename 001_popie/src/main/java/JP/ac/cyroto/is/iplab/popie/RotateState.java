package JP.ac.cyroto.is.iplab.popie;

/**
 * Jog control that rotates the current target about the menu position. It needs a non-null
 * target. No undo command exists for a rotation, so nothing is recorded.
 */
class RotateState extends JogAdapter {

  public RotateState(FlowMenu ow) {
    super(ow);
    // Enables jog slots 1 to 9, leaving slot 0 as set by JogAdapter.
    for (int i = 0; i < 9; i++)
      enable[i + 1] = true;
  }

  /**
   * One step is one degree; setRotate keeps the angle in 0..359.
   */
  public void up(int step) {
    // There is no null check; the menu must only reach this state while a target is set.
    owner.getTarget().rotatePlus(step);
    owner.repaint();
  }

  public String getValue() {
    return owner.getTarget().getRotate() + "";
  }

  public void reset() {
    // Moves the pivot to the menu position without moving the drawn shape, so the target turns
    // about the point where the menu was opened.
    owner.getTarget().setCenter(owner.getX(), owner.getY());
    owner.getTarget().update();
    // The pivot moves before the base reset, so the jog starts from the new centre.
    super.reset();
  }
}
