package JP.ac.cyroto.is.iplab.popie;

import java.util.Vector;

/**
 * Special edit submenu, entered from the edit menu: clear all, erase the target, and the menu
 * edit submenu. Both removals are recorded so that they can be undone.
 */
class SpecialEditState extends StateAdapter {

  /**
   * Item numbers are also indexes into enable; slot 1 is the label, and 4, 6 and 8 are the
   * actions.
   */
  private final int ERASE = 4;
  private final int CLEARALL = 6;
  private final int MENUEDIT = 8;

  public SpecialEditState(FlowMenu o) {
    super(o);

    enable[1] = true;
    enable[ERASE] = true;
    enable[CLEARALL] = true;
    enable[MENUEDIT] = true;
  }

  public boolean isEnable(int n) {
    // Erase needs a target; clear all needs something on the page.
    if (n == ERASE) {
      return (owner.getTarget() != null) && enable[n];
    }
    if (n == CLEARALL) {
      return !owner.getObjs().isEmpty() && enable[n];
    }
    return super.isEnable(n);
  }

  public int do1(int n, int b) {
    // Choosing a disabled item steps back to the edit menu.
    if (!isEnable(n)) {
      owner.backState();
      owner.repaint();
      return 0;
    }
    switch (n) {
      case CLEARALL:
        // The page's own vector is copied first, since removing from it while walking it would
        // skip objects.
        Vector<Obj> all = new Vector<Obj>(owner.getObjs());
        for (int i = 0; i < all.size(); i++) {
          owner.removeObj(all.get(i));
        }
        // The command holds the same copied vector, so undo gets back exactly the objects removed
        // here.
        owner.addCommand(new ClearAll(all));
        // The removed objects include the target, so the target is cleared and the menu closes.
        owner.setTarget(null);
        owner.setVisible(false);
        owner.repaint();
        break;

      case ERASE:
        // Taken before setTarget(null) clears it; the Erase command keeps it so undo can restore
        // it.
        Obj ot = owner.getTarget();
        owner.addCommand(new Erase(ot));
        owner.removeObj(ot);
        owner.setTarget(null);
        owner.setVisible(false);
        owner.repaint();
        break;

      case MENUEDIT:
        // Nothing is repainted or left here; the menu stays open in the menu edit submenu.
        owner.setState(owner.menuEditState);
        break;

      // Slot 1, the label, comes here and steps back just as a disabled item does.
      default:
        owner.backState();
        owner.repaint();
        break;
    }
    return 0;
  }

  public String getString(int n) {
    switch (n) {
      case 1:
        return "special";
      case ERASE:
        return "erase";
      case CLEARALL:
        return "clear all";
      case MENUEDIT:
        return "menu";
      default:
        return "";
    }
  }
}
