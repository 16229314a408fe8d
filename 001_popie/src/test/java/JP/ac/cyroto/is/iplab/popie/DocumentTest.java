package JP.ac.cyroto.is.iplab.popie;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * P8 file menu and the document format: File > save writes getSaveString in MS932 and File > open
 * reads it back (the choosers themselves are not driven); every object kind survives it.
 */
public class DocumentTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  PopieRig rig = new PopieRig();

  @After public void close() {
    rig.dispose();
  }

  /**
   * A page with every kind is cloned by page copy/paste; saved as File > save writes it, the
   * document opens back equal in a new window.
   */
  @Test public void everyKindSavesAndOpensEqual() throws Exception {
    // The space in the name checks that a path with a space survives saving and parsing.
    File png = tmp.newFile("pic 1.png");
    ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
    // The text holds punctuation and a newline, all of which must survive the line-based save
    // format.
    Str s = rig.add(new Str("文字 a(b)=c, d.e|f/g\n2行目", rig.panel.getGraphics()));
    s.setLocation(10, 20);
    Writing w = new Writing(100, 100);
    for (int i = 1; i <= 20; i++) w.moveTo(100 + 5 * i, 100 + 20 * Math.sin(i / 4.0));
    w.end();
    rig.add(w);
    Circle c = new Circle(300, 100, 80, 60);
    // Rotation, an alpha fill, zoom and invisibility are each set here so that their saving is
    // checked.
    c.setRotate(30);
    c.setFillColor(new Color(10, 20, 30, 40));
    rig.add(c);
    Rectangle r = new Rectangle(400, 100, 50, 40);
    r.setZoom(150);
    r.setVisible(false);
    rig.add(r);
    rig.add(new Triangle(500, 100, 60, 50)).setLineColor(Color.blue);
    rig.add(new Line(600, 100, -40, 70));
    rig.add(new Pict(png.getPath(), 100, 300));
    rig.add(new Group(new Vector<Obj>(Arrays.asList(new Circle(300, 300, 20, 20), new Line(300, 300, 50, 0)))));
    rig.panel.getBackGroundAt(0).addObj(new Rectangle(5, 5, 790, 590));
    rig.fm.pageCopy();                          // Page > edit > copy, paste clones every object
    rig.fm.pagePaste();
    Page p0 = (Page)rig.fm.getPages().get(0), p1 = (Page)rig.fm.getPages().get(1);
    assertEquals(p0.toString(), p1.toString());
    // Paste must make new objects rather than share the copied ones.
    for (int i = 0; i < p0.getObjs().size(); i++) assertNotSame(p0.get(i), p1.get(i));

    String saved = rig.fm.getSaveString();
    File f = tmp.newFile("doc.fma");
    // Written in MS932 as File > save writes it, since setPages reads it back in that encoding.
    try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "MS932"))) {
      out.print(saved);
    }
    PopieRig other = new PopieRig();
    try {
      other.fm.setPages(new FileInputStream(f));
      // Equal save strings show that nothing was lost, changed or reordered in the round trip.
      assertEquals(saved, other.fm.getSaveString());
      assertEquals(2, other.fm.getPages().size());
      other.panel.setPage(0);
      String[] kinds = new String[other.objs().size()];
      for (int i = 0; i < kinds.length; i++) kinds[i] = other.objs().get(i).getClass().getSimpleName();
      assertArrayEquals(new String[] {"Str", "Writing", "Circle", "Rectangle", "Triangle", "Line",
                                      "Pict", "Group"}, kinds);
      assertEquals(s.getString(), ((Str)other.objs().get(0)).getString());
      // The picture comes back at its place with the 30x20 size of the image file, so the path
      // survived.
      assertEquals(new java.awt.Rectangle(100, 300, 30, 20), ((Obj)other.objs().get(6)).getDrawShape().getBounds());
      assertEquals(1, other.panel.getBackGroundAt(0).getObjs().size());
    } finally {
      other.dispose();
    }
  }

  /**
   * Line save/parse, and the shapes the add menu drags out: dragged up-left, turned, zoomed and
   * coloured, each parses back onto the same place with the same text.
   */
  @Test public void draggedShapesSaveAndParse() {
    // Each shape starts at 200,200 and is dragged up and left to 140,120, so it ends up with
    // negative extents.
    for (Obj o : new Obj[] {new Line(200, 200), new Rectangle(200, 200), new Circle(200, 200)}) {
      o.moveTo(140, 120);
      o.end();
      o.setRotate(15);
      o.setZoom(200);
      o.setLineColor(new Color(1, 2, 3, 4));
      o.update();
      Obj back = Obj.parseObj(o.toString(), null, null);
      assertEquals(o.toString(), back.toString());
      assertEquals(o.getClass().getName(), o.getDrawShape().getBounds2D(), back.getDrawShape().getBounds2D());
    }
    Line l = (Line)Obj.parseObj(new Line(100, 100, -60, -80).toString(), null, null);
    // The line's negative offsets survive parsing as its end point.
    assertEquals(new Line2D.Double(0, 0, -60, -80).getP2(), ((Line2D.Double)l.getOriginalDrawShape()).getP2());
    // 70,60 is the midpoint from 100,100 to 40,20; 40,100 and 100,20 are corners of its bounds
    // that lie off the segment.
    assertTrue(l.contains(70, 60));             // the hit band runs along the segment only
    assertFalse(l.contains(40, 100));
    assertFalse(l.contains(100, 20));
  }

  /** File menu (left): add obj reads an item-menu .fmo, save image writes the page, print lays it out, about, dic reset. */
  @Test public void fileMenu() throws Exception {
    Circle c = rig.add(new Circle(100, 100, 60, 60));
    File fmo = tmp.newFile("items.fmo");
    try (PrintStream out = new PrintStream(new FileOutputStream(fmo))) {
      out.print(c.toString());                  // as Item > save writes the page's objects
      out.print(new Line(10, 10, 30, 40).toString());
    }
    rig.fm.addObj(new FileInputStream(fmo));
    // The two read objects are added after the circle already on the page, in file order.
    assertEquals(3, rig.objs().size());
    assertEquals(c.toString(), rig.objs().get(1).toString());
    assertTrue(rig.objs().get(2) instanceof Line);

    // The saved image gets a name not known here, so the new file is found by comparing the folder
    // before and after.
    File cwd = new File(".").getAbsoluteFile();
    java.util.List<String> before = Arrays.asList(cwd.list());
    rig.menu(400, 400, 4, 5, 1);                // save image (to the working folder)
    rig.release();
    int written = 0;
    for (File png : cwd.listFiles()) {
      if (before.contains(png.getName())) continue;
      try {
        BufferedImage im = ImageIO.read(png);
        assertEquals(800, im.getWidth());
        int dark = 0;
        // The circle spans y 100 to 160 about x=130, so its outline crosses y 95..104 at that
        // column.
        for (int y = 95; y < 105; y++) dark += im.getRGB(130, y) == 0xff000000 ? 1 : 0;
        assertTrue("the circle's top", dark > 0);
        // The circle is not filled, so its inside stays white.
        assertEquals(0xffffffff, im.getRGB(130, 130));
        written++;
      } finally {
        png.delete();
      }
    }
    // Exactly one new file means the image was saved once.
    assertEquals(1, written);

    BufferedImage paper = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    // The panel prints one page only; page index 1 must be refused.
    assertEquals(Printable.PAGE_EXISTS, rig.panel.print(paper.getGraphics(), new PageFormat(), 0));
    assertEquals(Printable.NO_SUCH_PAGE, rig.panel.print(paper.getGraphics(), new PageFormat(), 1));

    rig.menu(400, 400, 4, 9, 1);                // about
    rig.release();
    Frame about = null;
    for (Frame fr : Frame.getFrames()) if (fr.isVisible() && "about".equals(fr.getTitle())) about = fr;
    assertNotNull(about);
    about.dispose();

    Dictionary.dic = null;                      // as at startup, before the dictionary is read
    PopieMain.dicreset = false;
    rig.menu(400, 400, 4, 7);
    rig.mouseLater(400, 400);                   // dic reset: the splash dialog loads it
    // The dictionary loads off the test thread, so both flags are polled until they are set.
    PopieRig.waitFor(() -> Dictionary.dic != null && rig.fm.isDicReset());
    assertTrue(((DefaultState)rig.fm.defaultState).isEnable(3)); // the Popie sector is now open
    rig.release();
  }

  /** File > open with the name typed without .fma opens name.fma. */
  @Test public void openAddsTheExtension() throws Exception {
    // One empty background and one page holding a circle, stored in MS932 as the reader expects.
    Files.write(tmp.newFile("typed.fma").toPath(),
        ("(BackGround )\n | \n(Page\n" + new Circle(100, 100, 60, 60) + "| back = 0)\n").getBytes("MS932"));
    rig.menu(400, 400, 4, 3);
    rig.mouseLater(400, 400);                   // open: the chooser is modal
    JFileChooser[] fc = new JFileChooser[1];
    // The modal chooser is found by searching the open windows for a dialog whose first component
    // is a JFileChooser.
    PopieRig.waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog && ((JDialog)w).getContentPane().getComponent(0) instanceof JFileChooser)
          fc[0] = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
      return fc[0] != null;
    });
    // The chooser is driven on the event thread, where Swing components must be used.
    PopieRig.on(() -> {
      // The name is given without .fma; opening must add the extension.
      fc[0].setSelectedFile(new File(tmp.getRoot(), "typed"));
      fc[0].approveSelection();
    });
    PopieRig.waitFor(() -> !fc[0].isShowing());
    rig.release();
    assertEquals(1, rig.objs().size());
    assertTrue(rig.objs().get(0) instanceof Circle);
  }

  /** An image file or URL that no reader knows gets the placeholder picture. */
  @Test public void unreadableImageGetsThePlaceholder() throws Exception {
    File bad = tmp.newFile("bad.png");
    Files.write(bad.toPath(), "no image".getBytes("US-ASCII"));
    // The placeholder is recognised by its width, read from the same resource Pict uses.
    int w = ImageIO.read(Pict.class.getResource("FileNotFound.png")).getWidth();
    assertEquals(w, new Pict(bad.getPath(), 0, 0).getWidth());
    // Both the path constructor and the URL constructor must fall back to the placeholder.
    assertEquals(w, new Pict(bad.toURI().toURL(), 0, 0).getWidth());
  }
}
