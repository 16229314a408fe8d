package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

/** P6 undo/redo over UndoRedo, with Root as the start of the ring. */
public class UndoRedoTest {
  PopieRig rig = new PopieRig();

  @After public void close() {
    rig.dispose();
  }

  /** Create, move and fill colour made through the menus; the undo dial (down) turns them back and forth. */
  @Test public void undoRedoCreateMoveAndColour() {
    // Sector 9 then 7 adds a circle at 200,200. Dragging to 280,260 stretches it to 80x60.
    rig.menu(200, 200, 9, 7, 1);                // add circle, stretched to 80x60
    rig.drag(280, 260);
    rig.release();
    Circle c = (Circle)rig.objs().get(0);
    Color clear = c.getFillColor();
    rig.menu(240, 230, 2, 1);                   // item > move by 50,20
    rig.drag(290, 250);
    rig.release();
    rig.menu(290, 250, 2, 4, 1);                // item > fill red
    rig.drag(255, 215);
    rig.release();
    assertEquals(Color.red, c.getFillColor());
    // Moved by 50,20: 200 + 50 = 250.
    assertEquals(250, c.getX(), 0);

    rig.menu(600, 400, 6, 1);                   // counterclockwise undoes
    // 11 to 12 is one counterclockwise step and undoes the fill colour.
    rig.jog(11);
    rig.jog(12);
    assertEquals(clear, c.getFillColor());
    // With the fill undone, the current command is Move.
    assertEquals("Move", rig.fm.undoStateString());
    rig.jog(13);
    assertEquals(200, c.getX(), 0);
    assertEquals(200, c.getY(), 0);
    rig.jog(14);
    // Undoing Create removes the circle and leaves the ring at Root.
    assertFalse(rig.objs().contains(c));
    assertEquals("No Command", rig.fm.undoStateString());
    rig.jog(15);                                // nothing before the start
    assertEquals("No Command", rig.fm.undoStateString());
    // Clockwise steps redo in order: create, move, then fill.
    rig.jog(14);                                // clockwise redoes
    rig.jog(13);
    assertTrue(rig.objs().contains(c));
    rig.jog(12);
    assertEquals(250, c.getX(), 0);
    rig.jog(11);
    assertEquals(Color.red, c.getFillColor());
    rig.release();
  }

  /** A command recorded after an undo replaces the undone one: redo then brings back nothing. */
  @Test public void newCommandDropsTheRedoBranch() {
    Circle a = rig.add(new Circle(100, 100, 20, 20));
    Circle b = rig.add(new Circle(200, 100, 20, 20));
    // rig.add does not record anything; only these two commands enter the ring.
    rig.fm.addCommand(new Create(a));
    rig.fm.addCommand(new Create(b));
    rig.fm.undo();
    Circle d = rig.add(new Circle(300, 100, 20, 20));
    rig.fm.addCommand(new Create(d));
    // The undone Create(b) was dropped when Create(d) was recorded, so redo finds nothing.
    rig.fm.redo();
    assertFalse(rig.objs().contains(b));
    rig.fm.undo();
    rig.fm.undo();
    rig.fm.undo();
    // b went with the first undo. These undo d, then a, and the third stops at Root.
    assertTrue(rig.objs().isEmpty());
  }

  /** Entering the undo dial (down) is no step of it: after an undo, opening it again redoes nothing. */
  @Test public void enteringTheDialRedoesNothing() {
    Circle c = rig.add(new Circle(100, 100, 20, 20));
    rig.fm.addCommand(new Create(c));
    rig.fm.undo();
    // Sector 6 opens the dial, and jog 10 only enters it.
    rig.menu(600, 400, 6);
    rig.jog(10);
    rig.release();
    assertFalse(rig.objs().contains(c));
  }

  /** Opening the edit menu on an object and letting go records nothing, so undo leaves it in place. */
  @Test public void editMenuWithoutAnEntryRecordsNoMove() {
    Circle c = rig.add(new Circle(300, 300, 60, 60));
    rig.menu(330, 330, 5);
    rig.release();
    // rig.add in this test records no command either, so the ring is still at its start.
    assertEquals("No Command", rig.fm.undoStateString());
    rig.fm.undo();
    assertEquals(300, c.getX(), 0);
  }
}
