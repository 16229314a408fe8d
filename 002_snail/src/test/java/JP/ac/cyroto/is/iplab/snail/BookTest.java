package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.util.PBounds;

public class BookTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dir;
	BookEditor be;
	/**
	 * Windows opened by a test are collected here so close disposes them with the editor.
	 */
	List<java.awt.Window> others = new ArrayList<java.awt.Window>();

	@Before
	public void open() throws Exception {
		BookFixture.profile();
		dir = tmp.getRoot();
		// profile() runs first, so both statics hold the two-seat profile by the time the editor
		// is built.
		SwingUtilities.invokeAndWait(() -> be = new BookEditor());
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			be.dispose();
			for (java.awt.Window w : others) w.dispose();
		});
	}

	PageEditor editor(BookEditor b, int i) {
		// Tab i holds the PageEditor of page i.
		return (PageEditor) b.tabpane.getComponentAt(i);
	}

	void addPage(File image) throws Exception {
		SwingUtilities.invokeAndWait(() -> be.addPage(image.getPath()));
	}

	void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	/** The marks of a page's layer, in layer order. */
	static List<Mark> marks(PageEditor pe) {
		List<Mark> l = new ArrayList<Mark>();
		for (Object o : pe.layer.getChildrenReference())
			if (o instanceof MarkPPath) l.add(((MarkPPath) o).m);
		return l;
	}

	static int count(PageEditor pe, Class<?> type) {
		int n = 0;
		for (Object o : pe.layer.getChildrenReference()) if (type.isInstance(o)) n++;
		return n;
	}

	/** One group a row of boxes and one item a box, numbered from 1 in each row, over the boxes as the page shows them. */
	@Test
	public void marksGeneratedFromImage() throws Exception {
		addPage(BookFixture.sheet(dir, "sheet.png", 3, 2));
		click(be.genMarkfromImgMI);
		PageEditor pe = editor(be, 0);
		// storeMarks runs first because the loop reads page.marks, not the layer.
		SwingUtilities.invokeAndWait(() -> pe.storeMarks());
		int groups = 0, items = 0;
		for (Mark m : pe.page.marks) {
			if (m instanceof MarkGroup) {
				groups++;
				assertEquals(String.valueOf(groups), m.strvalue);
				continue;
			}
			items++;
			// column and intvalue both count from 1, so column 1 is row 0 and value 1 is box 0.
			int row = m.column - 1, box = m.intvalue - 1;
			assertTrue(row == 0 && box < 3 || row == 1 && box < 2);
			// The centres are in page coordinates, twice the sheet's.
			assertTrue(new PBounds(m.bx, m.by, m.bw, m.bh).contains(BookFixture.cx(box), BookFixture.cy(row)));
			assertTrue(m.bw > 60 && m.bw < 80); // a 30 pixel box shown at twice its size
		}
		assertEquals(2, groups);
		assertEquals(5, items);
	}

	/** An image file that cannot be read adds no page. */
	@Test
	public void missingImageAddsNoPage() throws Exception {
		addPage(new File(dir, "missing.png"));
		assertEquals(0, be.tabpane.getTabCount());
	}

	/** A saved book (".book" added to a bare name) opened again replaces the pages and keeps their marks. */
	@Test
	public void bookSavedAndOpenedAgain() throws Exception {
		addPage(BookFixture.sheet(dir, "sheet.png", 3, 2));
		addPage(BookFixture.sheet(dir, "plain.png"));
		click(be.genMarkfromImgMI);
		BookFixture.choose(() -> be.saveMI.doClick(), new File(dir, "quiz"));
		File book = new File(dir, "quiz.book");
		assertTrue(book.exists());
		List<Mark> saved = marks(editor(be, 0));

		// With three pages open, getting two back shows that opening replaces the pages rather
		// than adding to them.
		addPage(BookFixture.sheet(dir, "extra.png"));
		BookFixture.choose(() -> be.openMI.doClick(), book);
		assertEquals(2, be.tabpane.getTabCount());
		// Tab titles number the pages from 1.
		assertEquals("2", be.tabpane.getTitleAt(1));
		List<Mark> opened = marks(editor(be, 0));
		assertEquals(saved.size(), opened.size());
		for (int i = 0; i < saved.size(); i++) {
			assertEquals(saved.get(i).getClass(), opened.get(i).getClass());
			assertEquals(saved.get(i).strvalue, opened.get(i).strvalue);
			assertEquals(saved.get(i).bx, opened.get(i).bx, 1e-9);
			// The drawn path's left edge must match the stored bx within 1.5.
			assertEquals(saved.get(i).bx, opened.get(i).bpath.getFullBoundsReference().getX(), 1.5);
		}
		assertEquals(0, marks(editor(be, 1)).size());
	}

	/** Listing a folder with the book filter gives its books and folders, not its other files. */
	@Test
	public void bookFilterListsBooks() throws Exception {
		new File(dir, "a.book").createNewFile();
		new File(dir, "a.png").createNewFile();
		new File(dir, "sub").mkdir();
		String[] names = dir.list(new BookFileFilter(".book"));
		Arrays.sort(names);
		assertEquals(Arrays.asList("a.book", "sub"), Arrays.asList(names));
	}

	/** A dropped image becomes a page and a dropped property text names the page's marks, line for line. */
	@Test
	public void dropsOnTheEditor() throws Exception {
		BookFixture.drop(be, BookFixture.sheet(dir, "sheet.png", 3, 2));
		assertEquals(1, be.tabpane.getTabCount());
		click(be.genMarkfromImgMI);
		File props = new File(dir, "names.txt");
		// Each line is "g n name" for a group or "m n name" for an item, in the layer's mark
		// order. Items show as name(n).
		Files.write(props.toPath(), Arrays.asList("g 1 Q1", "m 1 A", "m 2 B", "m 3 C", "g 2 Q2", "m 1 yes", "m 2 no"));
		BookFixture.drop(be, props);
		List<String> names = new ArrayList<String>();
		for (Mark m : marks(editor(be, 0))) names.add(m.bpath.valtext.getText());
		// The order is not checked, only the set of labels and that there are seven.
		assertTrue(names.containsAll(Arrays.asList("Q1", "A(1)", "B(2)", "C(3)", "Q2", "yes(1)", "no(2)")));
		assertEquals(7, names.size());
	}

	/** A saved property text with an empty name among the marks reads back, the empty name too. */
	@Test
	public void propertyTextWithEmptyNameReadBack() throws Exception {
		addPage(BookFixture.sheet(dir, "sheet.png", 2));
		click(be.genMarkfromImgMI);
		Mark item = marks(editor(be, 0)).stream().filter(m -> m instanceof MarkItem).findFirst().get();
		item.strvalue = "";
		File props = new File(dir, "names.txt");
		BookFixture.choose(() -> be.propsaveMI.doClick(), props);
		// The value is changed to "x" so that only reading the file can bring back "".
		item.strvalue = "x";
		BookFixture.drop(be, props);
		assertEquals("", item.strvalue);
	}

	/** A left drag makes an item, a left drag around items groups them, a right drag selects and the menu deletes. */
	@Test
	public void dragsMakeGroupAndDeleteMarks() throws Exception {
		addPage(BookFixture.sheet(dir, "plain.png"));
		PageEditor pe = editor(be, 0);
		SwingUtilities.invokeAndWait(() -> {
			// The editor has to be showing and sized before dispatched drags reach the page.
			be.setSize(530, 700);
			be.setVisible(true);
		});
		// A left drag from 100,100 to 160,140 makes one item 60 wide.
		SwingUtilities.invokeAndWait(() -> BookFixture.drag(pe, 1, 100, 100, 160, 140));
		assertEquals(1, count(pe, MarkItemPPath.class));
		PBounds b = ((PNode) pe.layer.getChildrenReference().get(pe.layer.getChildrenCount() - 1)).getBounds();
		assertEquals(100, b.getX(), 1);
		assertEquals(60, b.getWidth(), 2);

		// This drag encloses the item; the item stays and one group is added around it.
		SwingUtilities.invokeAndWait(() -> BookFixture.drag(pe, 1, 90, 90, 200, 170));
		assertEquals(1, count(pe, MarkItemPPath.class));
		assertEquals(1, count(pe, GroupPPath.class));

		click(be.imagecheckableMI);
		SwingUtilities.invokeAndWait(() -> BookFixture.drag(pe, 3, 80, 80, 220, 190));
		// The right drag covers both the item and the group, so two nodes are selected.
		assertEquals(2, pe.selectionEventHandler.getSelection().size());
		click(be.mdeleteMI);
		assertEquals(0, marks(pe).size());
	}

	/** A pen logged in on the editor's port draws on the current page; a seat past the profile is refused. */
	@Test
	public void penDrawsOnCurrentPage() throws Exception {
		addPage(BookFixture.sheet(dir, "plain.png"));
		// Port 0 picks a free port. Both clients connect before any accept and wait in the backlog
		// of 5.
		try (ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
				Socket pen = new Socket(listener.getInetAddress(), listener.getLocalPort());
				Socket stray = new Socket(listener.getInetAddress(), listener.getLocalPort())) {
			new SnailThread_forBE(listener.accept(), be).start();
			new SnailThread_forBE(listener.accept(), be).start();
			pen.setSoTimeout(5000);
			stray.setSoTimeout(5000);
			PrintWriter out = new PrintWriter(pen.getOutputStream(), true);
			// Seat 2 is in the profile's layout "1 2".
			out.println("login 2");
			assertTrue(new BufferedReader(new InputStreamReader(pen.getInputStream())).readLine().startsWith("accept"));
			// The stroke crosses box 0 of row 0, so its centre should sit at page x 110 with
			// inkscale 1.
			out.println(BookFixture.tick(0, 0));
			PageEditor pe = editor(be, 0);
			// The stroke arrives on another thread, so the test polls up to about 5 s.
			for (int i = 0; i < 500 && pe.studentpanel.getChildrenCount() == 0; i++) Thread.sleep(10);
			assertEquals(BookFixture.cx(0), pe.studentpanel.getChild(0).getFullBoundsReference().getCenterX(), 2);

			new PrintWriter(stray.getOutputStream(), true).println("login 3");
			// Seat 3 is past the profile, so the connection is closed with no reply and readLine
			// returns null.
			assertNull(new BufferedReader(new InputStreamReader(stray.getInputStream())).readLine());
		}
	}

	/** The saved book opens in PageViewer: a thumbnail a page, the combo picks the page, its image goes to the seats. */
	@Test
	public void pageViewerShowsTheBook() throws Exception {
		addPage(BookFixture.sheet(dir, "sheet.png", 3, 2));
		addPage(BookFixture.sheet(dir, "plain.png"));
		File book = new File(dir, "two.book");
		BookFixture.choose(() -> be.saveMI.doClick(), book);
		PageViewer[] pv = new PageViewer[1];
		// The viewer goes into others so close disposes it.
		SwingUtilities.invokeAndWait(() -> others.add(pv[0] = new PageViewer(book.getPath())));
		assertEquals(2, pv[0].pimagevec.size());
		// pageimage is static, so the check compares identity before and after the button.
		PImage first = StudentPanel.pageimage;
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox) find(pv[0], JComboBox.class, null)).setSelectedIndex(1);
			((AbstractButton) find(pv[0], AbstractButton.class, "set current page image")).doClick();
		});
		assertSame(PageViewer.book.get(1), pv[0].currentPage);
		assertTrue(first != StudentPanel.pageimage);
		// A 300x424 image scaled to the 600x848 seat panel gives a scale of 2.
		assertEquals(2.0, StudentPanel.pageimage.getScale(), 0.01); // the page's fit to the seat panel
	}

	static Component find(Component c, Class<?> type, String text) {
		// The cast to AbstractButton happens only when a text is asked for.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
		if (c instanceof java.awt.Container)
			for (Component k : ((java.awt.Container) c).getComponents()) {
				Component f = find(k, type, text);
				if (f != null) return f;
			}
		return null;
	}

	/** A seat handed over with its passkey keeps the key; the replaced pen's connection is closed when it leaves. */
	@Test
	public void penTakeoverKeepsPasskey() throws Exception {
		// Pens 0 and 1 both log in to seat 2 with key 77, and pen 1 takes the seat over. Pen 2 has
		// no key and gets "occupied".
		String[] login = {"login 2 77", "login 2 77", "login 2"}, reply = new String[3];
		Socket[] pen = new Socket[3], served = new Socket[3];
		try (ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			for (int i = 0; i < 3; i++) {
				pen[i] = new Socket(listener.getInetAddress(), listener.getLocalPort());
				pen[i].setSoTimeout(5000);
				// Each pen reads its reply before the next connects, which fixes the login order.
				new SnailThread_forBE(served[i] = listener.accept(), be).start();
				new PrintWriter(pen[i].getOutputStream(), true).println(login[i]);
				reply[i] = new BufferedReader(new InputStreamReader(pen[i].getInputStream())).readLine();
			}
			assertTrue(reply[1].startsWith("accept"));
			assertTrue(reply[2].startsWith("occupied"));
			pen[0].close();
			// The server closes its side of the replaced pen only after that pen leaves, so the
			// test polls up to about 5 s.
			for (int i = 0; i < 500 && !served[0].isClosed(); i++) Thread.sleep(10);
			assertTrue(served[0].isClosed());
		} finally {
			for (Socket s : pen) if (s != null) s.close();
		}
	}
}
