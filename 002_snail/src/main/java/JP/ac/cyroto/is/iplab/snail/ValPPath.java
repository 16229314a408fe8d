/*
 * A path node for a MarkItem: it is filled with the colour table entry at the item's intvalue. It
 * carries a child text of the first character of strvalue drawn at double size, and both carry the
 * full string as a tooltip.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

class ValPPath extends PPath{
    String val;
    int intval;
    PText  pt;
    MarkItem mi;
    public ValPPath(MarkItem mi){
        this.mi=mi;
        val=this.mi.strvalue;
        intval=this.mi.intvalue;
        
        updatePaintColor();
        updateText();
        
        addClientProperty("tooltip",val);
    }
    public void updatePaintColor(){
        // intval must be a valid index into ColoredCellRenderer.cellcolor.
        this.setPaint(ColoredCellRenderer.cellcolor[intval]);
    }
    public void updateText(){
        // An empty strvalue makes substring throw, so MarkItem values need at least one character.
        pt=new PText(val.substring(0,1));
        pt.addClientProperty("tooltip",val);
        System.out.println(val.substring(0,1));
        System.out.println(pt.getWidth());
        pt.scale(2.0);
        System.out.println(pt.getWidth());
        //centre the scaled letter horizontally in a 30-wide cell
        double offset2values=(30.0-(pt.getBounds().getWidth()*2.0))/2.0 - 2.0;
        pt.translate(offset2values/2.0,0); // translate works in the scaled units

        this.addChild(pt);
    }

}
