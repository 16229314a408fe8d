package JP.ac.cyroto.is.iplab.snail;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

class SelectProfilePanel extends JPanel implements ActionListener{
	
	String file;
	
	/**
	 * Stores the path of the button label as the chosen file and wakes a thread waiting on
	 * this panel.
	 */
	public synchronized void actionPerformed( ActionEvent ae ){
		String label = ae.getActionCommand();
		// The label is "path  (nKB)", so the path is all before the last "  (", spaces included.
		file = label.substring( 0, label.lastIndexOf( "  (" ) );
		System.out.println( file );
		notify();
	}
	
	public SelectProfilePanel( String[] profarray ){
		
		this.setLayout( new BorderLayout() );
		
		JPanel jpcommand = new JPanel();
			JButton jbexit = new JButton("exit");
			jbexit.addActionListener( 
				new ActionListener(){
					public void actionPerformed( ActionEvent ae ){ System.exit(0); }
				}
			);
			
		JPanel jpscroll = new JPanel();
		jpscroll.setLayout( new BoxLayout( jpscroll, BoxLayout.Y_AXIS ) );
		for( int i=0; i<profarray.length; i++ ){
			
			long length = (new File(profarray[i])).length();
			// Size is shown in whole kilobytes, e.g. 2047 bytes shows as 1KB.
			JButton jb = new JButton(profarray[i]+"  ("+(length/1024)+"KB)");
			jb.addActionListener(this);
			jpscroll.add(jb);
		}
		
		jpcommand.add(jbexit);
		this.add("North", jpcommand);
		this.add("Center", jpscroll);
	}
}
