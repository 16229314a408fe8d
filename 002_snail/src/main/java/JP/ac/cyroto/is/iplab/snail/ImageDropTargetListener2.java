/*
 * Handles files dropped onto an ImageMarkupPanel. dragEnter accepts the drag as a move, and drop
 * passes each dropped file's absolute path to the panel's setImage. When several files arrive at
 * once, each one replaces the previous image, so the last file is the one left showing. Errors
 * while reading the transfer are printed and swallowed.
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

/**
 * Drop listener that loads every dropped file into the panel; only a drop that offers a Java
 * file list is handled, anything else is ignored.
 */
class ImageDropTargetListener2 implements DropTargetListener{
	ImageMarkupPanel img;
	ImageDropTargetListener2( ImageMarkupPanel img ){ this.img = img; }

	public void drop( DropTargetDropEvent event ){
		// The drop is accepted with whatever action the source offered; this happens before the
		// transferable's data is read.
		event.acceptDrop( event.getDropAction() );
		try{
			Transferable transfer = event.getTransferable();
			if( transfer.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) ){
				// The file-list flavor yields a raw List whose elements are cast to File one by
				// one.
				List list = (List)(transfer.getTransferData( DataFlavor.javaFileListFlavor ));
				for( int x=0;x<list.size();x++ ){
					File file  = (File)(list.get(x));
					System.out.println("(FILE) " + file.getName() + "  " + file.length() + "bytes" );
					img.setImage( file.getAbsolutePath() );
				}
			}
		} catch( IOException e){ e.printStackTrace() ; }
		catch( UnsupportedFlavorException e ){ e.printStackTrace(); }
		finally{ event.dropComplete( false ); }
	}
	public void dragEnter( DropTargetDragEvent event ){
		// Every drag that enters is accepted as a move, whatever it carries; a drop without a file
		// list is only filtered out later, in drop.
		event.acceptDrag( DnDConstants.ACTION_MOVE );

	}
	public void dragOver( DropTargetDragEvent event ){}
	public void dropActionChanged( DropTargetDragEvent event ){}
	public void dragExit( DropTargetEvent event ){} 
}
