package JP.ac.cyroto.is.iplab.popie;

/**
 * Menu edit submenu, entered from special edit: the size of the menu (a jog), the hand the menus
 * are laid out for, and the Popie50 kana pie input.
 */
class MenuEditState extends StateAdapter {

  /**
   * Item numbers are menu slots. Slot 1 is enabled too, falls to the default case and steps back.
   */
  private final int MENUSIZE = 2;
  private final int POPIE50 = 3;
  private final int HAND = 4;

  public MenuEditState(FlowMenu o) {
    super(o);

    enable[1] = true;
    enable[MENUSIZE] = true;
    enable[POPIE50] = true;
    enable[HAND] = true;
  }

  public int do1(int n, int b) {
    // Choosing a disabled item steps back to the special edit menu.
    if (!isEnable(n)) {
      owner.backState();
      owner.repaint();
      return 0;
    }
    switch (n) {
      case MENUSIZE:
        // The jog is reset before it is entered, so it starts from the current menu size.
        owner.menuZoomState.reset();
        owner.setState(owner.menuZoomState);
        break;

      case HAND:
        owner.setLefty(!owner.isLefty());
        // The menu closes so that it next opens laid out for the new hand.
        owner.setVisible(false);
        owner.repaint();
        break;

      case POPIE50:
        owner.setState(owner.popie50SelectState);
        owner.repaint();
        break;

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
        return "menu";
      case MENUSIZE:
        return "size";
      case POPIE50:
        return "Popie50";
      case HAND:
        // Names the hand that choosing the item switches to.
        return (owner.isLefty()) ? "right hand" : "left hand";
      default:
        return "";
    }
  }
}
