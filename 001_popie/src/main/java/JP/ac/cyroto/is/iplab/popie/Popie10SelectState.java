/*
 * Start menu for text entry with directions 1, 3, 5, 7 and 9 enabled. Choosing 3, 5, 7 or 9 sets
 * handedness and the extended layout, switches to the ring input state and makes a text object the
 * locked target. getString labels each direction, with left and right swapped when lefty is set.
 * doAnything moves the caret of an existing text target to the menu position.
 */
package JP.ac.cyroto.is.iplab.popie;

class Popie10SelectState extends StateAdapter {
	public Popie10SelectState(FlowMenu owner) {
		super(owner);
		enable[3] = true;
		enable[5] = true;
		enable[7] = true;
		enable[9] = true;
		enable[1] = true;
	}

	@Override
	public int do1(int destState, int idx) {
		// A disabled direction returns to the previous state without touching handedness or the
		// target.
		if (!isEnable(destState)) {
			owner.backState();
			owner.repaint();
			return 1;
		}
		// 7 and 9 flip the lefty flag on each pick; 3 and 5 leave it as it is.
		if (destState == 9 || destState == 7) {
			if (!owner.isLefty()) {
				owner.setLefty(true);
			} else {
				owner.setLefty(false);
			}
		}
		if (destState == 3 || destState == 5) {
			if (!owner.isLefty()) {
				owner.setLefty(false);
			} else {
				owner.setLefty(true);
			}
		}

		// The extended layout is on for 5 and 7 only.
		if (destState == 3 || destState == 5 || destState == 7 || destState == 9) {
			((Popie10) owner.popie10State).setExtended(destState == 5 || destState == 7);
			((Popie10) owner.popie10State).update();

			owner.setPenMode(false);

			owner.setState(owner.popie10State);
			Obj obj = owner.getTarget();
			// An empty text is created at the menu position only when the target is not already
			// text and expression mode is off, and its creation is recorded as a command.
			if ((obj == null || !(obj instanceof Str)) && !owner.isExp()) {
				Str str = new Str("", owner.getGraphics(), owner.getPanel());
				str.setLocation(owner.getX(), owner.getY());
				owner.setTarget(str);
				owner.addObj(str);
				owner.addCommand(new Create(str));
				obj = owner.getTarget();
			}

			// In expression mode with a non-text target, editing does not start and nothing is
			// locked.
			if (obj instanceof Str) {
				((Popie10) owner.popie10State).startEditing();
				owner.setTargetTop(true);
				owner.setLock(true);
				owner.setLockTarget(obj);
			}
			owner.repaint();

		}
		return 1;
	}

	@Override
	public String getString(int destState) {
		if (destState == 5 && owner.isLefty()) {
			return "L extend";
		} else if (destState == 5 && !owner.isLefty()) {
			return "R extend";
		} else if (destState == 7 && owner.isLefty()) {
			return "R extend";
		} else if (destState == 7 && !owner.isLefty()) {
			return "L extend";
		} else if (destState == 3 && owner.isLefty()) {
			return "left";
		} else if (destState == 3 && !owner.isLefty()) {
			return "right";
		} else if (destState == 9 && owner.isLefty()) {
			return "right";
		} else if (destState == 9 && !owner.isLefty()) {
			return "left";
		}
		return "";
	}

	public void doAnything() {
		Obj obj = owner.getTarget();
		// The exact class-name test accepts only Str itself, not its subclasses.
		if (obj != null && obj.getClass().getName().equals("JP.ac.cyroto.is.iplab.popie.Str")) {
			Str str = (Str) obj;
			str.setPosition(str.getPosition(owner.getX(), owner.getY()));
			str.setTyping(true);
			owner.setLockTarget(str);
			str.update();
			owner.repaint();
		}
	}
}
