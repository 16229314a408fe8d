package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** P3 item menu, P5 edit menu, P7 page menu and keys, P11 special edit and menu edit. */
public class MenuTest {
  PopieRig rig = new PopieRig();

  @After public void close() {
    rig.dispose();
  }

  /** Item menu (up) entries act on the pressed object (regist: KanaInputTest); sub-entries are chosen by going out and back to the centre. */
  @Test public void itemMenu() {
    Rectangle r = rig.add(new Rectangle(300, 200, 100, 80));
    rig.menu(350, 240, 2, 1);                   // move
    rig.drag(400, 270);
    rig.release();
    // Pressed at 350,240 and dragged to 400,270 moves by 50,30: 300 + 50 = 350 and 200 + 30 = 230.
    assertEquals(350, r.getX(), 0);
    assertEquals(230, r.getY(), 0);

    rig.menu(400, 270, 2, 3, 1);                // rotate: two dial steps counterclockwise
    rig.jog(4); rig.jog(5); rig.jog(6);
    rig.release();
    // Jogs 4, 5, 6 are two steps. 0 minus two steps of 10 degrees wraps to 340.
    assertEquals(340, r.getRotate());

    rig.menu(400, 270, 2, 9, 1);                // zoom: one step clockwise
    rig.jog(4); rig.jog(3);
    rig.release();
    // 4 to 3 is one clockwise step: 100 + 10 = 110.
    assertEquals(110, r.getZoom(), 0);

    rig.menu(400, 270, 2, 4, 1);                // fill: inner ring, up-left is red
    rig.drag(365, 235);
    rig.release();
    assertEquals(Color.red, r.getFillColor());

    rig.menu(400, 270, 2, 5, 1);                // line: inner ring, left is yellow
    rig.drag(350, 270);
    rig.release();
    assertEquals(Color.yellow, r.getLineColor());
    // The undo ring's current command is the last one recorded.
    assertEquals("LineColor", rig.fm.undoStateString());

    Str dog = rig.add(new Str("いぬ", rig.panel.getGraphics()));
    dog.setLocation(500, 400);
    dog.update();
    Color fill = dog.getFillColor();
    rig.menu(520, 420, 2, 7, 1);                // regist dropped on nothing: the string shows again
    rig.drag(600, 500);
    rig.release();
    // Dropping on nothing leaves the fill colour as it was before the entry.
    assertEquals(fill, dog.getFillColor());

    Str lion = rig.add(new Str("ライオン", rig.panel.getGraphics()));
    lion.setLocation(100, 400);
    lion.update();
    rig.menu(120, 420, 2, 6, 1);                // image: the Str and its picture become a group
    rig.release();
    // The group is appended last; it replaces lion, with the picture first and the string second.
    Group g = (Group)rig.objs().lastElement();
    assertFalse(rig.objs().contains(lion));
    assertTrue(g.getVector().get(0) instanceof Pict);
    assertSame(lion, g.getVector().get(1));
  }

  /** Edit menu (down-left): group, ungroup, duplicate, copy and paste, cut, background mode. */
  @Test public void editMenu() {
    Rectangle a = rig.add(new Rectangle(100, 100, 80, 60));
    Rectangle b = rig.add(new Rectangle(250, 100, 80, 60));
    Circle c = rig.add(new Circle(500, 300, 80, 80));
    rig.menu(200, 250, 5, 3, 1);                // grouping: lasso round a and b
    // The lasso spans 60..360 by 60..220. It holds a (100..180) and b (250..330) but not c at
    // 500,300.
    rig.drag(60, 60); rig.drag(360, 60); rig.drag(360, 220); rig.drag(60, 220);
    rig.release();
    Group g = (Group)rig.objs().lastElement();
    // c keeps its place and the new group goes to the end.
    assertEquals(Arrays.asList(c, g), rig.objs());
    assertEquals(Arrays.asList(a, b), g.getVector());
    rig.menu(200, 250, 5, 3, 1);                // grouping again, let go at once: nothing grouped
    rig.release();
    assertEquals(Arrays.asList(c, g), rig.objs());

    rig.menu(140, 130, 5, 2, 1);                // ungroup
    rig.release();
    // Ungrouping puts a and b at the end, in the group's order.
    assertEquals(Arrays.asList(c, a, b), rig.objs());

    rig.menu(540, 340, 5, 1);                   // duplicate, carried by the pen
    rig.drag(600, 380);
    rig.release();
    Circle d = (Circle)rig.objs().lastElement();
    assertNotSame(c, d);
    // The pen moved 540 to 600, so the copy is at 500 + 60 = 560 and the original does not move.
    assertEquals(560, d.getX(), 0);
    assertEquals(500, c.getX(), 0);

    rig.menu(540, 340, 5, 6, 1);                // copy
    rig.release();
    rig.menu(650, 500, 5, 4, 1);                // paste at the menu
    rig.release();
    Circle e = (Circle)rig.objs().lastElement();
    assertNotSame(c, e);
    // Paste places the copy at the menu point, not at the copied object's place.
    assertEquals(650, e.getX(), 0);
    // c, a, b, d and e.
    assertEquals(5, rig.objs().size());

    rig.menu(690, 540, 5, 7, 1);                // cut
    rig.release();
    assertFalse(rig.objs().contains(e));

    rig.menu(700, 100, 5, 9, 1);                // background mode: the page now holds the background
    rig.release();
    assertTrue(rig.panel.getEditBackGround());
    Circle f = rig.add(new Circle(20, 20, 30, 30));
    rig.menu(700, 100, 5, 9, 1);                // foreground again
    rig.release();
    assertFalse(rig.panel.getEditBackGround());
    // f was added while the background was being edited, so it went to background 0 and not to the
    // page.
    assertFalse(rig.objs().contains(f));
    assertTrue(rig.panel.getBackGroundAt(0).getObjs().contains(f));
  }

  /** Page menu (right) entries and the page keys. */
  @Test public void pageMenuAndKeys() {
    Circle c = rig.add(new Circle(100, 100, 50, 50));
    rig.menu(400, 300, 8, 7, 1);                // new
    rig.release();
    // A new page is appended and becomes current: two pages, index 1.
    assertEquals(2, rig.fm.getPages().size());
    assertEquals(1, rig.fm.getPageNumber());
    rig.menu(400, 300, 8, 1);                   // next (wraps round)
    rig.release();
    // From the last page, next wraps to 0.
    assertEquals(0, rig.fm.getPageNumber());
    rig.menu(400, 300, 8, 9, 1);                // prev
    rig.release();
    assertEquals(1, rig.fm.getPageNumber());
    rig.menu(400, 300, 8, 3, 1);                // select: the dial turns the pages
    rig.jog(4); rig.jog(5);
    rig.release();
    assertEquals(0, rig.fm.getPageNumber());

    rig.menu(400, 300, 8, 5, 1, 5, 1, 6);       // edit: copy, then paste after this page
    rig.release();
    assertEquals(3, rig.fm.getPages().size());
    // The pasted page follows page 0 and becomes current, giving three pages.
    assertEquals(1, rig.fm.getPageNumber());
    Obj copy = (Obj)rig.objs().get(0);
    assertTrue(copy instanceof Circle && copy != c);

    rig.menu(400, 300, 8, 6, 1);                // move all
    rig.drag(430, 320);
    rig.release();
    // Move all moves only the current page's objects: 100 + 30 = 130, while c on page 0 stays at
    // 100.
    assertEquals(130, copy.getX(), 0);
    assertEquals(100, c.getX(), 0);

    rig.menu(400, 300, 8, 2, 1);                // zoom
    rig.jog(4); rig.jog(3);
    rig.release();
    assertEquals(110, rig.fm.getPageZoom(), 0);
    // Page zoom also sets each object's zoom.
    assertEquals(110, copy.getZoom(), 0);

    rig.menu(400, 300, 8, 4, 1);                // full screen, Esc leaves it
    rig.release();
    assertTrue(rig.top.fullMode);
    key(KeyEvent.VK_ESCAPE);
    assertFalse(rig.top.fullMode);

    key(KeyEvent.VK_PAGE_UP);
    assertEquals(2, rig.fm.getPageNumber());
    key(KeyEvent.VK_PAGE_DOWN);
    assertEquals(1, rig.fm.getPageNumber());
    key(KeyEvent.VK_D);
    assertTrue(rig.fm.isDemoMode());
    key(KeyEvent.VK_D);
    assertFalse(rig.fm.isDemoMode());
  }

  void key(int code) {
    // Only a KEY_RELEASED is sent, on the event thread; the page and mode assertions show it is
    // enough.
    PopieRig.on(() -> rig.panel.dispatchEvent(new KeyEvent(rig.panel, KeyEvent.KEY_RELEASED,
        System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  /** Edit > special: erase, clear all, and menu edit (size, hand, Popie50). */
  @Test public void specialEditAndMenuEdit() {
    Circle c = rig.add(new Circle(100, 100, 60, 60));
    Circle d = rig.add(new Circle(300, 100, 60, 60));
    rig.menu(130, 130, 5, 8, 1, 4, 1);          // erase the target
    rig.release();
    assertEquals(Arrays.asList(d), rig.objs());
    assertEquals("Erase", rig.fm.undoStateString());
    // c is put back so that clear all removes more than one object.
    rig.add(c);
    rig.menu(500, 400, 5, 8, 1, 6, 1);          // clear all
    rig.release();
    assertTrue(rig.objs().isEmpty());
    assertEquals("Clear All", rig.fm.undoStateString());

    rig.menu(400, 300, 5, 8, 1, 8, 1, 4, 1);    // menu > hand
    rig.release();
    assertTrue(rig.fm.isLefty());
    rig.menu(400, 300, 5, 8, 1, 8, 1, 3, 1);    // menu > Popie50
    assertSame(rig.fm.popie50SelectState, rig.fm.getState());
    rig.release();
    try {
      rig.menu(400, 300, 5, 8, 1, 8, 1, 2, 1);  // menu > size: one step clockwise grows the menu
      rig.jog(4); rig.jog(3);
      rig.release();
      // One clockwise step adds 10 to the starting 80.
      assertEquals(90, State.SIZE);
    } finally {
      // State.SIZE is static and outlives the test. sizePlus takes a difference, so 80 − 90 = −10
      // restores it even if an assertion failed.
      rig.fm.menuZoomState.sizePlus(80 - State.SIZE);
    }
  }
}
