/*
 * Draws a bar chart of table values. It puts one 30x30 slot per recognition mark along a baseline,
 * then for each row whose value in the chosen column equals j it stacks a 25-high box above slot
 * j, topped by a count label. render fills toproot and datarender fills dataroot, and the
 * constructor adds both to the layer.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;


class SimpleGraphPane extends GraphPane {
  
  int col=0;
  
  public SimpleGraphPane(TableDataModel tdm, RecogRule rrule, GraphViewer parent){
    super(tdm,rrule,parent);

    render(toproot);
    layer.addChild(toproot);
    layer.addChild(dataroot);
    // col must be set before datarender, which reads it; it comes from the first mark's column.
    col=rrule.miary[0].column;
    datarender(dataroot);
  }

  public void render(PPath root){
    for(int i=0;i<rrule.miary.length;i++){
      ValPPath vpath = new ValPPath(rrule.miary[i]); 
      vpath.setPathToRectangle(0,0,30,30);
      valpathvec.add(vpath);
      vpath.setOffset((i*40)+70,407);
      root.addChild(vpath);
    }
    PPath line = PPath.createPolyline(new float[]{0,(rrule.miary.length*40)+70},
				     new float[]{0,0});
    line.setStrokePaint(Color.gray);
    line.setOffset(30,403);
    root.addChild(line);
  }
  public void datarender(PPath root){
    // Values run from 0 to miary.length; bucket 0 gets boxes built but is never drawn, since the
    // drawing loop starts at 1.
    int num=rrule.miary.length+1;
    Vector[] vary = new Vector[num];
    for(int i=0;i<vary.length;i++) vary[i]=new Vector();
    for(int i=0;i<tdm.getRowCount();i++){
      Object oo=tdm.getValueAt(i,col);
      if(oo instanceof Integer){
	int j=((Integer)oo).intValue();
	if((j>=0)&&(j<num)){
	GraphPPath gpath = 
	  new GraphPPath(j,i+1,tdm.getSSAt(i,col),
			 parent.recognizer.sv.spary[i+1]);
	gpath.setColor(useSPcolor);
	gpath.setIDVisible(isIDvisible);
	vary[j].add(gpath);
	}
      }
    }
    for(int j=1;j<num;j++){
      int py=375;
      for(Iterator it=vary[j].iterator(); it.hasNext();){
	GraphPPath gpath=(GraphPPath)it.next();
	gpath.setPathToRectangle(
			(((j-1)*40)+70),py,30,25);
	gpath.moveText((((j-1)*40)+74),py+2);
	root.addChild(gpath);
	// Boxes stack upward, with the first at y 375 and the next at 350, and the count label sits
	// above the last box.
	py-=25;
      }
      PText pt=new PText(String.valueOf(vary[j].size()));
      String pstr=String.valueOf(vary[j].size()*100.0/
				tdm.getRowCount());
      // The tooltip keeps one decimal digit, so 3 of 8 rows gives "37.5 %" and 1 of 3 gives "33.3
      // %".
      pt.addClientProperty("tooltip",pstr.substring(0,pstr.indexOf(".")+2)+" %");
      pt.setOffset((((j-1)*40)+70),py);
      root.addChild(pt);
    }
  }

}
