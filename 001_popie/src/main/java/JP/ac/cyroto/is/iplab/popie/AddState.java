/*
 * Handles the add menu. do1 builds a shape, person figure, menu icon or picked image at the menu
 * position, registers it with the panel and an undo Create command, and locks it. While moving is
 * set, later drags resize it through moveTo. The release calls end, drops the object and unlocks
 * the panel. Each drag's pointer position is kept in ox and oy so do1 can size the new object at
 * once.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;

class AddState extends StateAdapter
{
  /**
   * True from creation in do1 until release; while set, drags size the new object instead of going
   * to the menu.
   */
  boolean moving = false;
  boolean firstDrag = true;
  /**
   * Last drag position, which do1 uses as the new object's first sizing point.
   */
  int ox,oy;
  // The object being created; in exp mode it is not made the target.
  Obj o = null;

  public AddState(FlowMenu f){
    super(f);

    // menu slots offered while adding objects
    enable[1] = true;
    enable[2] = true;
    enable[3] = true;
    enable[4] = true;
    enable[5] = true;
    enable[7] = true;
    enable[8] = true;
    enable[9] = true;

  }

	public void mouseDragged(MouseEvent e){
    // Recorded on every drag, even when nothing is being sized, so do1 always has a current point.
    ox = e.getX();
    oy = e.getY();
    if(moving){
      owner.setDrawing(true);
      if(o != null){
        o.moveTo(e.getX(), e.getY());
        o.update();
      }
      owner.repaint();
    }
    else{
      super.mouseDragged(e);
    }
  }
	public void mouseReleased(MouseEvent e){
    moving = false;
    firstDrag = true;
    if(o != null){
      // end finalizes the object's geometry before the reference is cleared.
      o.end();
      o = null;
    }
    owner.setDrawing(false);
    owner.setLock(false);
    owner.repaint();
    super.mouseReleased(e);
  }

  /**
   * Creates the object for the chosen slot. The new object is added, recorded as a Create command
   * for undo, made the target (outside exp mode) and locked, and then sized by later drags.
   */
  public int do1(int state, int old_state){
    o = null;
    switch(state){
      case 2:
        o = new Triangle(owner.getX(), owner.getY());
        break;
      case 3:
        o = new Hito(owner.getX(), owner.getY());
        break;
      case 4:
        owner.setVisible(false);
        JFileChooser fc = new JFileChooser("./");
        fc.setFileFilter(new ImageFileFilter());
        int returnVal = fc.showOpenDialog(owner.getFrame());
        if(returnVal == JFileChooser.APPROVE_OPTION) {
          String name = fc.getSelectedFile().getPath();
          o = new Pict(name, owner.getX(), owner.getY());
          o.update();
          o.setVisible(true);
        }
      // Case 4 has no break, so control continues here: the menu returns to its earlier state
      // whether or not a file was chosen, and a chosen picture is still added below.
      default:
        owner.backState();
        owner.repaint();
        break;
      case 5:
        o = new MenuIcon(owner.getX(), owner.getY());
        break;
      case 7:
        o = new Circle(owner.getX(), owner.getY());
        break;
      case 8:
        o = new Rectangle(owner.getX(), owner.getY());
        break;
      case 9:
        o = new Line(owner.getX(), owner.getY());
        break;

    }
    if(o != null){
      owner.addObj(o);
      owner.addCommand(new Create(o));
      if(!owner.isExp()){
        owner.setTarget(o);
      }
      owner.setVisible(false);
      moving = true;
      owner.setPenMode(true);
      owner.setDrawing(true);
      o.moveTo(ox, oy);
      o.update();

      owner.setLock(true);
      owner.setLockTarget(o);
    }
    return 0;
  }

	public String getString(int state){
		switch(state){
      case 1:
        return "add";
      case 2:
        return "    \u25b2";
      case 3:
        return "person";
      case 4:
        return "Image";
      case 5:
        return "MenuIcon";
      case 7:
        return "    \u25cf";
      case 8:
        return "    \u25a0";
      case 9:
        return "Line";
		}
		return "";
	}
}
