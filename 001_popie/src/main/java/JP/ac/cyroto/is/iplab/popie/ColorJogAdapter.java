/*
 * Ring color picker drawn around the menu position, with slots set by the pointer. The outer ring
 * holds 56 generated colors, the inner ring nine fixed colors, and the center disk brings back the
 * color saved at reset. getPlace maps the pointer to a slot, mouseDragged passes that slot's color
 * and alpha to the subclass's change, and the target is redrawn unhighlighted until release.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

abstract class ColorJogAdapter extends StateAdapter{
	protected final int cnum = 8*7;
  /**
   * Slot 0 holds the color saved by reset; slots 1 to 56 hold the generated colors.
   */
  protected Color[] color = new Color[cnum + 1]; 
  protected Color[] fix = 
              {Color.black, Color.red, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta, Color.pink, Color.white};
  abstract public void change(Color c, int t);

  public ColorJogAdapter(FlowMenu f){
		super(f);
		color[0] = null;
		// Each of the 7 rows picks a gray pattern per channel, and each of the 8 steps multiplies
		// the pattern value by 31. Row 0 rises in red and is zero in green and blue, so it runs
		// from (31,0,0) to (248,0,0).
		int[] r = {2, 3, 4, 1, 1, 2, 3};
		int[] g = {1, 2, 3, 3, 4, 1, 2};
		int[] b = {1, 1, 1, 2, 3, 3, 3};
		int gray[][] = {{0, 0, 0, 0, 0, 0, 0, 0},
										{1, 2, 3, 4, 5, 6, 7, 8},
										{8, 8, 8, 8, 8, 8, 8, 8},
										{7, 6, 5, 4, 3, 2, 1, 0}};
		for(int m=0;m<7;m++){
			for(int n=0;n<8;n++){
				color[m*8 + n + 1] = new Color(gray[r[m]-1][n] * 31, gray[g[m]-1][n] * 31, gray[b[m]-1][n] * 31, 255);
			}
		}
	}

	public void mouseDragged(MouseEvent e){
    owner.getTarget().setHighlight(false);
		state = getPlace(e.getX(), e.getY());              
		// Slots 58 to 66 are the inner ring, so slot 58 maps to fix[0].
		if(state > cnum+1){
			change(fix[state - cnum - 2], 255);
		}else{
			// Slot 1 is the center disk. Outer slots use color[state - 1], with alpha 255 at
			// distance 3/4 SIZE falling to 0 at 5/4 SIZE and clamped below; at distance SIZE the
			// alpha is 127.
			if(state == 1){
        before(); 
      }else{
        // alpha fades out towards the outer edge of the ring
        change(color[state - 1],
               (int)(0xff * (1 - 2.0*(distance - SIZE/4.0*3)/SIZE)) < 0 ? 
               0 : (int)(0xff * (1 - 2.0*(distance - SIZE/4.0*3)/SIZE)));
      }
		}
    owner.setDrawing(true);
    owner.getTarget().update();
		owner.repaint();
		old_state = state;
	}

	public void mouseReleased(MouseEvent e){
    owner.getTarget().setHighlight(true);
    owner.setDrawing(false);
    owner.repaint();
    super.mouseReleased(e);
	}
  public void before(){
    change(color[0], color[0].getAlpha());
  }
	/**
	 * Returns 1 inside radius SIZE/2, 58 to 66 up to 3/4 SIZE and 2 to 57 beyond; it also stores
	 * distance for the alpha.
	 */
	public int getPlace(int m_x, int m_y){
    int center_x = owner.getX();
    int center_y = owner.getY();
    int dx = m_x - center_x;
    int dy = center_y - m_y;
    this.distance = (int)Math.sqrt(dx*dx + dy*dy);
    int s;
		if(distance < SIZE/2.0){
			s = 1;
		}else if(distance < SIZE/4.0*3){
			double tq = Math.atan((double) dy / dx);
			// radians to degrees
			double q = tq / RD;
			if(dx < 0) q += 180;
			// Angles are shifted into [90, 450) so that q - 90 counts counterclockwise from
			// straight up. A pointer straight left gives q = 180, sector 90*9/360 = 2 and slot 60,
			// which is fix[2].
			if(q < 90) q += 360;
			s = cnum + (int)((q - 90) * fix.length / 360.0) + 2;
		}else{
			double tq = Math.atan((double) dy / dx);
			double q = tq / RD;
			if(dx < 0) q += 180;
			if(q < 90) q += 360;
			s = (int)((q - 90) * cnum / 360.0) + 2;
		}
		return s;
	}

  public void reset(){
    // Saves the target's fill color; before() relies on this having run.
    color[0] = owner.getTarget().getFillColor();
    super.reset();
  }

  public void paint(Graphics g){
		Graphics2D g2 = (Graphics2D) g;
		// Each wedge is a pie slice with the inner disk cut away, rotated once per slot.
		Ellipse2D gapCir = new Ellipse2D.Double(-SIZE/4.0*3 - .5, -SIZE/4.0*3 - .5, SIZE/2.0*3 + 1, SIZE/2.0*3 + 1);
		Arc2D outerArc = new Arc2D.Double(-SIZE/4.0*5, -SIZE/4.0*5, SIZE/2.0*5, SIZE/2.0*5, 0, -360.0/cnum, Arc2D.PIE);
		Ellipse2D iniCir = new Ellipse2D.Double(-SIZE/2.0, -SIZE/2.0, SIZE, SIZE);
		Arc2D innerArc = new Arc2D.Double(-SIZE/4.0*3, -SIZE/4.0*3, SIZE/2.0*3, SIZE/2.0*3, 0, -360.0/fix.length, Arc2D.PIE);
    Area outerDo = new Area();
    outerDo.add(new Area(outerArc));
    outerDo.subtract(new Area(gapCir));
    Area innerDo = new Area();
    innerDo.add(new Area(innerArc));
    innerDo.subtract(new Area(iniCir));

		AffineTransform t = new AffineTransform();
    int x = owner.getX();
    int y = owner.getY();
    int m;

		for(m=0;m<cnum;m++){
			g2.setColor(color[m + 1]);
			g2.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      t.setToTranslation(x, y);
      t.rotate(Math.toRadians(-90.0-360.0*(m+1)/cnum));
			g2.fill(outerDo.createTransformedArea(t));
		}
		for(m=0;m<fix.length;m++){
			g2.setColor(fix[m]);
			g2.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      t.setToTranslation(x, y);
      t.rotate(Math.toRadians(-90.0 - 360.0*(m+1)/fix.length));
			g2.fill(innerDo.createTransformedArea(t));
		}

    g2.setColor(strColor);
		g2.drawString(this.getString(1), (int)(x-SIZE/2.0+20), y);
	}
  public void doAnything(){
    // Locks the panel onto the current target before the inherited action runs.
    owner.setLock(true);
    owner.setLockTarget(owner.getTarget());
    super.doAnything();
  }
}
