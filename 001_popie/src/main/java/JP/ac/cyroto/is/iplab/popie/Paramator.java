/*
 * Collects the position, size, centre, zoom, rotation, color and visibility settings an Obj is
 * built from. They are read as key and value tokens from a StringTokenizer up to a closing ')'
 * token, and unset numbers stay 0, colors null and visible true.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;
import java.util.StringTokenizer;

/** Objのコンストラクタ引数の集合体 */
class Paramator{
	public double x,y;
	public double w,h;
	public double px,py;
	public double cx,cy;
	public double z;
	public int r;
	public int back = 0;
	public Color fill;
	public Color line;
	public boolean visible = true;
	public Paramator(StringTokenizer l){
		String t;
		while(true){
			// There is no end check: if the tokens run out before ')', nextToken throws
			// NoSuchElementException.
			t = l.nextToken();
			if(t.equals(")")) break;
			// Each key takes the very next token as its value, so a form like "px = 1.0" parses
			// only if the tokenizer treats '=' as a delimiter. An unknown key is skipped on its
			// own.
			if(t.equals("back")) back = Integer.parseInt(l.nextToken());
			else if(t.equals("x")) x = Double.parseDouble(l.nextToken());
			else if(t.equals("y")) y = Double.parseDouble(l.nextToken());
			else if(t.equals("w")) w = Double.parseDouble(l.nextToken());
			else if(t.equals("h")) h = Double.parseDouble(l.nextToken());
			else if(t.equals("px")) px = Double.parseDouble(l.nextToken());
			else if(t.equals("py")) py = Double.parseDouble(l.nextToken());
			else if(t.equals("cx")) cx  = Double.parseDouble(l.nextToken());
			else if(t.equals("cy")) cy = Double.parseDouble(l.nextToken());
			else if(t.equals("z")) z = Double.parseDouble(l.nextToken());
			else if(t.equals("r")) r = Integer.parseInt(l.nextToken());
			else if(t.equals("visible")){
				String s = l.nextToken();
				// Values other than true or false leave visible unchanged.
				if(s.equals("true"))
					visible = true;
				else if(s.equals("false"))
					visible = false;
			} else if(t.equals("fill")){
				// Four integers in the order red, green, blue, alpha; each must lie in 0 to 255 or
				// Color throws IllegalArgumentException.
				fill = new Color(Integer.parseInt(l.nextToken()),Integer.parseInt(l.nextToken()),Integer.parseInt(l.nextToken()),Integer.parseInt(l.nextToken()));
			} else if(t.equals("line")){
				line = new Color(Integer.parseInt(l.nextToken()),Integer.parseInt(l.nextToken()),Integer.parseInt(l.nextToken()),Integer.parseInt(l.nextToken()));
			}
		}
	}
}
