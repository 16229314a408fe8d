/*
 * Key of four strings plus a number s; the four-string equals ignores s, and toString joins c then
 * dc.
 */
package JP.ac.cyroto.is.iplab.popie;

class CandKey
{
  public String dc;
  public String dy;
  public String c;
  public String y;
  public long s;
  public CandKey(long s, String dc, String dy, String c, String y){
    this.s = s;
    this.dc = dc;
    this.dy = dy;
    this.c = c;
    this.y = y;
  }
  /**
   * Short form that leaves dc and dy as empty strings.
   */
  public CandKey(long s, String c, String y){
    this(s, "", "", c, y);
  }
    
  public boolean equals(String dc, String dy, String c, String y){
    return this.dc.equals(dc) &&
           this.dy.equals(dy) &&
           this.c.equals(c) &&
           this.y.equals(y);
  }
  public String toString(){
    return new StringBuffer().append(c).append(dc).toString();
  }
}
