/*
 * Background page whose objects serialize as a parenthesized BackGround block and parse back into
 * a list of pages; painting can draw the target last.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class BackGround extends Page
{

  public BackGround(PopiePanel owner){
    super(owner);
  }
  public BackGround(PopiePanel owner, Vector v){
    super(owner, v);
  }
  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("(BackGround\n");
    Enumeration enu = objs.elements();
    while(enu.hasMoreElements()){
      sb.append(((Obj)enu.nextElement()).toString());
    }
    sb.append(")\n");
    return sb.toString();
  }
  /**
   * Reads repeated "( BackGround objects" blocks. A first token other than "(" ends the read with
   * the pages so far. Running out of tokens prints an error and returns null. In an applet the
   * code base is passed on to parseObjs.
   */
  public static Vector parse(StringTokenizer st, Graphics g, PopiePanel panel){
    Vector vec = new Vector();
    try{
      while(st.hasMoreTokens()){
        Vector v = null;
        if(!st.nextToken().equals("(")){
          return vec;
        }
        if(st.nextToken().equals("BackGround")){
          if(panel.isApplet()){
            v = Obj.parseObjs(st,g,panel.getCodeBase());
          }
          else{
            v = Obj.parseObjs(st,g,null);
          }
        };
        vec.add(new BackGround(panel, v));
      }
    } catch(NoSuchElementException e){
        System.out.println(e);
        System.out.println("Syntax error! (BackGround)");
        return null;
    }
    return vec;
  }
  public void paint(Graphics2D g){
    // When targetTop is set the target is skipped in the loop and painted afterwards, so it sits
    // above the others.
    for(int i=0;i<objs.size();i++){
      if(!targetTop || owner.getTarget() != objs.get(i)){
        ((Obj)objs.get(i)).paint(g);
      }
    }
    if(targetTop){
      owner.getTarget().paint(g);
    }
  }
  public void paint(Graphics2D g, Graphics2D before, Graphics2D fix, Obj target){
    paint(g);
  }
}
