/*
 * Builds white sheets with coloured rectangles, hands them to an ImageMarkupTest frame, and checks
 * the boxes that a ctrl-click at (5,5) leaves in the panel's rectvec. The first test writes the
 * sheet to a temporary PNG and drops the file. The second sets the image directly.
 */
package JP.ac.cyroto.is.iplab.snail;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageMarkupTestTest {
	/** An image dropped from another program is shown; a ctrl-click finds the coloured boxes, not grey (red equal to blue). */
	@Test
	public void ctrlClickFindsColouredBoxes() throws Exception {
		BufferedImage sheet = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 60);
		g.setColor(Color.red);
		g.fillRect(10, 10, 11, 6);
		g.setColor(Color.blue);
		g.fillRect(50, 30, 5, 5);
		g.setColor(Color.gray);
		g.fillRect(70, 10, 8, 8);
		g.dispose();
		File file = File.createTempFile("sheet", ".png");
		file.deleteOnExit();
		ImageIO.write(sheet, "png", file);

		ImageMarkupTest frame = new ImageMarkupTest();
		try {
			ImageMarkupPanel imp = frame.imp;
			BookFixture.drop(imp, file);
			imp.dispatchEvent(new MouseEvent(imp, MouseEvent.MOUSE_CLICKED, 0,
					InputEvent.CTRL_DOWN_MASK, 5, 5, 1, false));

			// Red is listed before blue; the grey square gives no box.
			assertEquals(2, imp.rectvec.size());
			// Each expected box starts 3 pixels above and left of its fill and is 5 pixels wider
			// and taller. The 11×6 red fill at (10,10) gives 16×11 at (7,7), and 5×5 blue at
			// (50,30) gives 10×10 at (47,27).
			assertEquals(new Rectangle(7, 7, 16, 11), imp.rectvec.get(0));
			assertEquals(new Rectangle(47, 27, 10, 10), imp.rectvec.get(1));
		} finally {
			frame.dispose();
		}
	}

	/** A ctrl-click over a large coloured area finds it as one box. */
	@Test
	public void ctrlClickFindsLargeArea() throws Exception {
		BufferedImage sheet = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 300);
		g.setColor(Color.red);
		g.fillRect(0, 0, 400, 250);
		g.dispose();
		ImageMarkupTest frame = new ImageMarkupTest();
		try {
			ImageMarkupPanel imp = frame.imp;
			imp.setImage(sheet);
			imp.dispatchEvent(new MouseEvent(imp, MouseEvent.MOUSE_CLICKED, 0,
					InputEvent.CTRL_DOWN_MASK, 5, 5, 1, false));
			assertEquals(1, imp.rectvec.size());
			// The same margin applies at the image edge: 400×250 at (0,0) gives (-3,-3,405,255),
			// with no clipping to the image.
			assertEquals(new Rectangle(-3, -3, 405, 255), imp.rectvec.get(0));
		} finally {
			frame.dispose();
		}
	}
}
