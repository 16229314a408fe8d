/*
 * Takes file drops on a drop target window and shows a popup of actions at the drop point for each
 * dropped ".ssg" file. Entering drags are accepted as moves, and the other drag callbacks do
 * nothing. Only drops that offer the Java file-list flavor are read, and other files are only
 * logged. Transfer errors are printed, and the drop is completed in every case.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFrame;

class SSLogDropTargetListener implements DropTargetListener{

	MyDragTarget sserver;
	
	SSLogDropTargetListener( MyDragTarget sserver ){
		this.sserver = sserver;
	}
		
	public void drop( DropTargetDropEvent dtde ){

		//ドロップを受け入れる
		dtde.acceptDrop( dtde.getDropAction() );
		boolean isdrop = false;
		
		try{
			//ドロップされたデータを取得
			Transferable transfer = dtde.getTransferable();
			//Listでしか受け取れないぞ．
			if( transfer.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) ){
				// The file-list flavor yields a List of File objects.
				List files = (List)transfer.getTransferData( DataFlavor.javaFileListFlavor ); 
			
				for( int i=0; i<files.size(); i++ ){
					
					File file = (File)files.get(i);
					System.out.println( "(FILE) "+file.getName()+"  "+file.length()+"bytes" );
					
					// The target is cast to JFrame to host the popup, so it must be a JFrame.
					// Several ".ssg" files each open a popup at the same point.
					if( file.getName().endsWith(".ssg") ){
						(new SSLogDropActionList( sserver, file.getAbsolutePath() )).
							show( (JFrame)sserver, 
								 (int)dtde.getLocation().getX(),(int)dtde.getLocation().getY() );
					}
				}
			}
			
		}
		catch( IOException e ){ e.printStackTrace(); }
		catch( UnsupportedFlavorException e ){ e.printStackTrace(); }
		finally{	
			// This runs in finally, so the drop is closed even when reading the transfer throws.
			dtde.dropComplete( isdrop );
		}
	}
	
	public void dragEnter( DropTargetDragEvent dtde ){
		//移動としてドラッグを受け入れる
		dtde.acceptDrag( DnDConstants.ACTION_MOVE );
	}
	public void dragOver( DropTargetDragEvent dtde ){;}
	public void dropActionChanged( DropTargetDragEvent dtde ){;}
	public void dragExit( DropTargetEvent dte ){;}
}
