/*
 * Builds the recognition rules from the configured marks, shows a per-student result table in its
 * own window, and runs recognition into that table. First each mark's box is scaled by the ink
 * scale, then marks are split into items and groups. Each group gets a RecogRule holding the items
 * of the same column. The group names become the columns after "id". A listener on the model
 * writes a per-row total into the column after the last group whenever a cell changes, and it
 * updates the graph viewer if one is open. Recognition runs in batch over all panels, or per
 * stroke when incremental mode is on.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

/*
 * 各班の各生徒のデータを管理するテーブルや 
 * 認識ロジックをかかえる認識器オブジェクト
 */
class Recognizer{

	SnailViewer sv;
	JTable table;
	TableDataModel tdm;
	String[] cnames;
	JFrame tablejf;
	
	RecogRule[] rrary;
	boolean isincremental = false;
	
	JPopupMenu jpdtable;
	/**
	 * Held in a field so that resetTable can attach the same listener to each new model.
	 */
	TableModelListener totallistener;	//合計列を更新するリスナ
	
	GraphViewer gv;
	/**
	 * Cleared while random values are filled in, so the listener does not update the graph once
	 * per cell; a single updateAll follows instead.
	 */
	boolean updgraph=true;

	boolean doreply = false;
	boolean doreplywithsound = false;

	public Recognizer( SnailViewer sv, Mark[] mary ){
		this.sv = sv;

		Vector vmg = new Vector();		//マークグループオブジェクト
		Vector vmi = new Vector();		//マークアイテムオブジェクト

//================================  認識ルールの設定  ===============================
		for( int i=0; i<mary.length; i++ ){

			Mark m = mary[i];
			double px=SnailServer.sprop.inkscale ;
			m.rebuildPPath( null );
			// Example: bx 200 and by 40 with inkscale 2 give a box at (100, 20); width and height
			// are divided the same way.
			m.bpath.getBoundsReference().setRect( m.bx/px, m.by/px, m.bw/px, m.bh/px );

			// A mark that is neither an item nor a group is left out of every rule.
			if( mary[i] instanceof MarkItem ){
				vmi.add(mary[i]); continue;
			}
			if( mary[i] instanceof MarkGroup ){
				vmg.add(mary[i]); continue;
			}
		}

		//マーク組ごとに同じ列のマーク項目を集めて認識ルールを作る
		Iterator ite1 = vmg.iterator();
		int dum=0;

		rrary = new RecogRule[vmg.size()];

		while( ite1.hasNext() ){
			MarkGroup mg = (MarkGroup)ite1.next();

			Vector tv = new Vector();
			Iterator ite2 = vmi.iterator();
			while( ite2.hasNext() ){

				MarkItem mi = (MarkItem)ite2.next();
				// Items join a group only by equal column, so an item whose column has no group
				// belongs to no rule.
				if( mi.column == mg.column )
					tv.add(mi);
			}
			rrary[dum] = new RecogRule( mg, tv );
			dum++;
		}
		//rrary の準備完了
		for( int x=0; x<rrary.length; x++ ) System.out.println( rrary[x].mgroup.strvalue );

		//ルール情報からテーブルを形成する
		cnames = new String[rrary.length+1];
		// Column 0 holds the student id, and group i maps to column i+1.
		cnames[0]="id";
		for( int i=0; i<rrary.length; i++ ){
			cnames[i+1] = rrary[i].mgroup.strvalue;
		}

		jpdtable = new JPopupMenu();
		jpdtable.setLightWeightPopupEnabled(true);

		JMenuItem jmi_cancel = new JMenuItem("cancel");
		jpdtable.add( jmi_cancel );

		JMenuItem jmi_showgraph = new JMenuItem("open graph");
		jpdtable.add( jmi_showgraph );

		tdm = new TableDataModel( sv, cnames );
		tdm.addTableModelListener( totallistener =
			new TableModelListener(){

				public void tableChanged( TableModelEvent tme ){
					
					// The total column is at index rrary.length+1 and fails this test, so writing
					// the total below does not run this block again.
					if( tme.getColumn() < rrary.length+1 ){
						System.out.println( "column changed"+ tme.getColumn() );
						
						int startrow = tme.getFirstRow();
						int endrow = tme.getLastRow();
						
						System.out.println( "srow "+startrow+" erow"+endrow );
						
						for( int wholerow = startrow; wholerow<=endrow; wholerow++ ){
							
							//各列の値を合計して最後の列に入れる
							int totalval = 0;
							// Only Integer cells count: the values 2, 3 and a non-Integer give a
							// total of 5.
							for( int i=1; i<rrary.length+1; i++ ){
								
								Object value = tdm.getValueAt( wholerow, i );
								if( value instanceof Integer ){
									totalval += ((Integer)value).intValue();
								}
							}
							tdm.setValueAt( new Integer(totalval), wholerow, rrary.length+1 );
									
							if( updgraph ){
								if( gv != null ){
									// The column index is shifted by one to skip the id column.
									gv.dataUpdated( tme.getColumn()-1 );
								}
							}
						}
						table.repaint();
					}
				}
			});

		table = new JTable(tdm);
		table.setRowSorter( new TableRowSorter<TableDataModel>(tdm) );

		table.setPreferredScrollableViewportSize(
				 new Dimension( (cnames.length+1)*35, tdm.getRowCount()*16+10 ) );

		table.setDefaultRenderer( 
				Integer.class, new ColoredCellRenderer( cnames.length ) );

		TablePopupListener tplistener =
			new TablePopupListener(jpdtable,table);
		table.getTableHeader().addMouseListener(tplistener);

		JScrollPane scrollpane = new JScrollPane(table);
		tablejf = new JFrame("Recognized Data Table");
		tablejf.getContentPane().add( scrollpane );
		tablejf.pack();
		tablejf.setLocation( 860, 30 );
		tablejf.setVisible(true);
	}

	public void resetTable(){
		System.out.println( "resetTable" );

		// A fresh model replaces the data; the listener that keeps the totals moves to it.
		tdm = new TableDataModel( sv, cnames );
		tdm.addTableModelListener( totallistener );

		table.setModel(tdm);
		// The sorter is rebuilt because the old one is bound to the replaced model.
		table.setRowSorter( new TableRowSorter<TableDataModel>(tdm) );
		table.revalidate();
		table.repaint();

		if( gv != null )
			gv.updateAll( tdm );
	}

	public void doRecog_batch(){
			for( int i=0; i<sv.spary.length; i++ ){
				StudentPanel spanel = sv.spary[i];
				System.out.println( "sid "+i );

				//strokeのないスレートは認識過程へ送られないようにする
				if( spanel != null && spanel.countStrokes() > 0 ){
				
					// Every rule runs on every panel that has strokes, and each rule writes its
					// own group's column.
					for( int j=0; j<rrary.length; j++ )
						rrary[j].batch( sv.spary[i], tdm ); 
				}
			}
	}

	public void doRecog_incremental( StudentPanel sp, ShortStroke ss ){

		// Strokes are ignored unless setIncrementalRecog(true) has been called.
		if( isincremental ){
			for( int i=0; i<rrary.length; i++ ){
				rrary[i].incremental( sp, ss, tdm ,doreply,doreplywithsound);
			}
		}
	}

	public void setIncrementalRecog( boolean bool ){
		isincremental = bool;
	}

	public void setRandomValues(){
		System.out.println( "randomValue" );
		updgraph=false;

		Random rand = new Random();

		for( int i=0; i<tdm.getRowCount(); i++ ){
			for( int j=1; j<rrary.length+1; j++ ){
			
				// Each group column takes the value of one randomly chosen item; nextInt needs
				// each group to have at least one item.
				int ranint = rand.nextInt(rrary[j-1].miary.length);
				tdm.setValueAt( new Integer( rrary[j-1].miary[ranint].intvalue ),i,j );
			}
		}

		updgraph=true;
		table.repaint();

		if( gv != null )
			gv.updateAll();
	}

	public void showGraphViewer(){
		gv = new GraphViewer( this );
		gv.setLocation( 860, 30 );
		gv.setSize( 350, 500 );
		gv.setVisible( true );
	}

	public void valcolorChanged(){
		table.repaint();
		if( gv != null ) gv.valcolorChanged();
	}
	
	public void layoutAllGraph(){
		if( gv != null ) gv.layoutAllGraph();
	}
	
	public void colorAllGraph( boolean flg ){
		if( gv != null ) gv.colorAllGraph( flg );
	}
	
	public void idAllGraph( boolean flg ){
		if( gv != null ) gv.idAllGraph( flg );
	}

	public void setChangeTabWithUpdate( boolean flg ){
		if( gv != null ) gv.setChangeTabWithUpdate( flg );
	}

	public void setDoReply( boolean flg ){
		doreply = flg;
	}

	public void setDoReplyWithSound( boolean flg ){
		doreplywithsound = flg;
	}
	
	public void saveTableData(){
		
		
		try{
			String dir = System.getProperty("user.dir");
			JFileChooser fchooser = new JFileChooser(dir);
			
			NullFileFilter fltr = new NullFileFilter(".csv");
			FileOutputStream fos = null;
			PrintWriter pw = null;
			fchooser.setFileFilter(fltr);
			if( fchooser.showSaveDialog( new JFrame() ) == 
				JFileChooser.APPROVE_OPTION ){
					StringBuffer saveFilename = new StringBuffer( fchooser.getSelectedFile().getAbsolutePath() );
					
					// The ".csv" suffix is added only when the chosen name lacks it.
					if( ! saveFilename.toString().endsWith(".csv") )
						saveFilename.append(".csv");
					fos = new FileOutputStream(saveFilename.toString());
					pw = new PrintWriter(fos);
				}else{
					return;
				}
			StringBuffer sb;
			
			// The first line holds the row count and the column count less two.
			pw.println( ""+tdm.getRowCount()+", "+(tdm.getColumnCount()-2) );
			
			sb = new StringBuffer();
			for( int i=0; i<tdm.getColumnCount(); i++ )
				sb.append( ""+tdm.getColumnName(i)+", " );
				
			// The substring removes the trailing ", " from the header and from every row.
			pw.println( sb.substring( 0, sb.length()-2 ) );
			
			for( int row=0; row<tdm.getRowCount(); row++ ){
				sb = new StringBuffer();
				for( int column=0; column<tdm.getColumnCount(); column++ ){
					
					sb.append( ""+tdm.getValueAt(row,column)+", ");
					
				}
				pw.println( sb.substring( 0, sb.length()-2 ) );
			}
			pw.close();
			fos.close();
		}
		catch( IOException e ){
			System.err.println( "IO Error" );
			e.printStackTrace( System.err );
		}
		finally{
			System.out.println( "CSV data is written." );
		}
		
	}
}
