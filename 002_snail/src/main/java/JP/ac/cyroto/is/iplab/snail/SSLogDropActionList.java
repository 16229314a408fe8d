/*
 * Popup menu for a dropped log path. Its entries are cancel, open the log in a new SnailLogLoader
 * (added only when the target is the server), and add the log to the current viewer through the
 * target's addSSLog. The add entry is disabled when the target is the server and no viewer exists.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class SSLogDropActionList extends JPopupMenu{

	MyDragTarget sserv;
	String path;

	public SSLogDropActionList( MyDragTarget sserv, String str_path ){
		super();

		this.sserv = sserv;
		this.path = str_path;

		this.setLightWeightPopupEnabled( true );

		JMenuItem jmi_cancel = new JMenuItem( "cancel" );
		add( jmi_cancel );
		this.addSeparator();

		JMenuItem jmi_new_viewer = new JMenuItem( "open new viewer" );
		if( sserv instanceof SnailServer ){	
			add( jmi_new_viewer );
		}
		JMenuItem jmi_cur_viewer = new JMenuItem( "add this stroke to current viewer" );
		add( jmi_cur_viewer );

		if( sserv instanceof SnailServer && SnailServer.sv == null ) jmi_cur_viewer.setEnabled( false );

		jmi_new_viewer.addActionListener(
			new ActionListener(){
				public void actionPerformed( ActionEvent ae ){
					new SnailLogLoader( path );
				}
			}
		);
		jmi_cur_viewer.addActionListener(
			new ActionListener(){
				public void actionPerformed( ActionEvent ae ){
					sserv.addSSLog( path );
				}
			}
		);
	}
}
