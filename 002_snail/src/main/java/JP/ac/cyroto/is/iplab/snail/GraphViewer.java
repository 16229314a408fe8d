/*
 * A window with one tab per recognition rule of the Recognizer, each holding a SimpleGraphPane
 * over the recognizer's table model. Its methods pass data updates, layout, color and id settings
 * to every pane, or to pane i alone.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class GraphViewer extends JFrame {
    JTabbedPane tabpane;
    Recognizer recognizer;
    GraphPane gpary[];
    boolean changeTabWithUpdate = false;
    
    public GraphViewer(Recognizer r) {
        super("GraphViewer");
	recognizer = r;
	tabpane = new JTabbedPane();
        getContentPane().add(tabpane, BorderLayout.CENTER);
        gpary = new GraphPane[recognizer.rrary.length];
        for (int i = 0; i < recognizer.rrary.length; i++) {
            gpary[i] = new SimpleGraphPane(recognizer.tdm, recognizer.rrary[i], this);
            // Tab titles are cnames shifted by one: rule 0 is titled cnames[1], rule 1 cnames[2],
            // and so on.
            tabpane.addTab(recognizer.cnames[i + 1], gpary[i]);
        }
    }

    public void setChangeTabWithUpdate(boolean b) {
	changeTabWithUpdate = b;
    }

    public void showTab(int i) {
        tabpane.setSelectedIndex(i);
    }

    public void valcolorChanged(){
        for(int i=0;i<gpary.length;i++){
            gpary[i].valcolorchanged();
        }
    }

    /**
     * Re-renders only pane i, switches to its tab if changeTabWithUpdate is set, then repaints it.
     */
    public void dataUpdated(int i) {
        gpary[i].dataupdated();
	if(changeTabWithUpdate) {
	    showTab(i);
	}
	gpary[i].repaint();
    }

    public void updateAll() {
        for (int i = 0; i < gpary.length; i++) {
            gpary[i].dataupdated();
            gpary[i].repaint();
        }        
    }

    /**
     * Each pane gets the new model before it re-renders, so datarender reads from t.
     */
    public void updateAll(TableDataModel t) {
        for (int i = 0; i < gpary.length; i++) {
	    gpary[i].setTableDataModel(t);
            gpary[i].dataupdated();
            gpary[i].repaint();
        }        
    }

    public void layoutAllGraph() {
        for (int i = 0; i < gpary.length; i++) {
            gpary[i].layoutg();
            gpary[i].repaint();
        }        
    }

    public void colorAllGraph(boolean onlySetColor) {
	for (int i = 0; i < gpary.length; i++) {
            gpary[i].color(onlySetColor);
            gpary[i].repaint();
        }
    }    

    public void idAllGraph(boolean onlySetVisible) {
	for (int i = 0; i < gpary.length; i++) {
            gpary[i].id(onlySetVisible);
            gpary[i].repaint();
        }
    }
}
