package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** P1 freehand, P2 select, P4 add menu. */
public class DrawingTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  PopieRig rig = new PopieRig();

  @After public void close() {
    rig.dispose();
  }

  static int moveTos(Obj o) {
    int n = 0;
    // A Writing is fitted to cubic curves, and each stroke starts with one moveTo, so counting
    // moveTos counts strokes.
    for (PathIterator it = ((GeneralPath)o.getOriginalDrawShape()).getPathIterator(null); !it.isDone(); it.next()) {
      int t = it.currentSegment(new double[6]);
      assertTrue("segment " + t, t == PathIterator.SEG_MOVETO || t == PathIterator.SEG_CUBICTO);
      if (t == PathIterator.SEG_MOVETO) n++;
    }
    return n;
  }

  /** A drag draws a fitted Writing; a stroke over it within 1 s is appended, later a new one is created. */
  @Test public void freehandStrokesFitAndMerge() {
    // 31 points from x=100 to x=300 (i*200/30) along a sine wave 10 pixels high.
    int[] wave = new int[62];
    for (int i = 0; i < 31; i++) {
      wave[2 * i] = 100 + i * 200 / 30;
      wave[2 * i + 1] = 100 + (int)Math.round(10 * Math.sin(i / 3.0));
    }
    rig.stroke(wave);
    assertEquals(1, rig.objs().size());
    Writing w = (Writing)rig.objs().get(0);
    assertSame(w, rig.fm.getTarget());
    assertEquals(1, moveTos(w));
    assertEquals("Create", rig.fm.undoStateString());

    // Drawn within 1 s and inside the Writing's margin, so it is appended rather than created.
    rig.stroke(200, 130, 200, 140, 202, 150, 204, 165, 205, 170);
    assertEquals(1, rig.objs().size());
    assertEquals(2, moveTos(w));
    assertEquals("Append", rig.fm.undoStateString());
    assertTrue("still in the merge margin", w.contains(380, 40));

    // 1 s after the stroke its margin shrinks to the drawn curves
    PopieRig.waitFor(() -> !w.contains(380, 40));
    rig.stroke(380, 40, 385, 45, 390, 52, 392, 60, 395, 70);
    assertEquals(2, rig.objs().size());
    assertEquals(1, moveTos((Writing)rig.objs().get(1)));
    assertEquals("Create", rig.fm.undoStateString());
  }

  /** Pressing on an object makes it the highlighted target; pressing on nothing clears it. */
  @Test public void pressSelects() {
    Circle c = rig.add(new Circle(400, 300, 80, 80));
    rig.click(440, 340);
    assertSame(c, rig.fm.getTarget());
    assertTrue(c.isHighlight);
    rig.click(700, 100);
    assertNull(rig.fm.getTarget());
    assertFalse(c.isHighlight);
  }

  /** Each add-menu entry creates its object at the menu and the drag stretches it (or carries it). */
  @Test public void addMenuEntries() throws Exception {
    // Indexed by add-menu slot; the null slots are not tried here.
    Class<?>[] kinds = {null, null, Triangle.class, Hito.class, null, MenuIcon.class, null,
                        Circle.class, Rectangle.class, Line.class};
    int x = 110;
    for (int s : new int[] {2, 3, 5, 7, 8, 9}) {
      rig.menu(x, 150, 9, s, 1);
      rig.drag(x + 60, 190);
      rig.release();
      Obj o = rig.fm.getTarget();
      assertEquals(kinds[s], o.getClass());
      // Hito and MenuIcon are carried by the drag, so they move rather than stretch.
      if (s == 3 || s == 5) {
        assertEquals(x + 60, o.getX(), 0);
      } else {
        // The drag of 60 by 40 from the menu point stretches the shape to those bounds.
        assertEquals(new java.awt.Rectangle(x, 150, 60, 40), o.getDrawShape().getBounds());
        assertTrue(o.contains(x + 30, 170));
      }
      // The MenuIcon is the only one of these not added to the page's objects.
      assertEquals(s != 5, rig.objs().contains(o));
      x += 120;
    }
    // Six entries were tried, and five of them are on the page.
    assertEquals(5, rig.objs().size());

    // the MenuIcon (carried to 410,190) opens the menu at once when pressed
    rig.mouse(MouseEvent.MOUSE_PRESSED, 410, 190);
    assertTrue(rig.fm.isVisible());
    assertSame(rig.fm.defaultState, rig.fm.getState());
    rig.release(410, 190);

    // image: the chooser's filter, then the Pict made from the chosen file
    File png = tmp.newFile("a.PNG");
    ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
    ImageFileFilter ff = new ImageFileFilter();
    // Directories must pass, so the chooser can browse; upper-case extensions are accepted too.
    assertTrue(ff.accept(png) && ff.accept(tmp.getRoot()));
    assertFalse(ff.accept(tmp.newFile("b.fma")));
    Pict p = new Pict(png.getPath(), 10, 20);
    p.update();
    assertEquals(new java.awt.Rectangle(10, 20, 30, 20), p.getDrawShape().getBounds());
  }

  /** The add menu acts on the object it makes only: letting go in it leaves a drawn stroke as it is. */
  @Test public void addMenuLeavesOtherObjects() {
    rig.stroke(100, 100, 130, 130, 160, 100, 190, 130, 220, 100);
    Writing w = (Writing)rig.objs().get(0);
    rig.stroke(500, 400, 520, 450, 540, 500);
    java.awt.Rectangle before = w.getDrawShape().getBounds();
    // Opening and releasing the add menu over a stroke's point must not stretch that stroke.
    rig.menu(160, 100, 9);
    rig.release();
    assertEquals(before, w.getDrawShape().getBounds());

    // in exp mode the new object is not the target, yet it is the one stretched
    rig.top.isExp = true;
    rig.add(new MenuIcon(400, 150));
    rig.menu(400, 150, 9, 7, 1);
    rig.drag(460, 190);
    rig.release();
    assertEquals(before, w.getDrawShape().getBounds());
    Obj c = (Obj)rig.objs().lastElement();
    assertEquals(new java.awt.Rectangle(400, 150, 60, 40), c.getDrawShape().getBounds());
  }
}
