/*
 * Takes files dropped onto a BookEditor and routes each one by its name suffix. ".book" files load
 * a book, ".txt" files load properties, and anything else is added as a page. Each file is passed
 * by its absolute path and logged with its size to standard output.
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

class ImageDropTargetListener implements DropTargetListener {
    BookEditor beditor;
    
    ImageDropTargetListener(BookEditor beditor) {
        super();
        this.beditor = beditor;
    }

    public void drop(DropTargetDropEvent dtde) {
        // The drop is accepted with whatever action the source proposed, before the data is read.
        dtde.acceptDrop(dtde.getDropAction());
        try {
            Transferable tr = dtde.getTransferable();
            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List list = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                for (int i = 0; i < list.size(); i++) {
                    File f = (File) list.get(i);
                    System.out.println("(FILE) " + f.getName() + "  " +
                                       f.length() + "bytes");
                    // The suffix test is case-sensitive, so "a.BOOK" is added as a page.
                    if (f.getName().endsWith(".book")) {
                        beditor.loadBook(f.getAbsolutePath());
                    } else if (f.getName().endsWith(".txt")) {
                        beditor.loadPropertyByText(f.getAbsolutePath());
                    } else {
                        beditor.addPage(f.getAbsolutePath());
                    }
                }
            }
        }
        catch (IOException ex) {
            // A failure reading the transfer data is printed, and no more files from that drop are
            // processed.
            ex.printStackTrace();
        }
        catch (UnsupportedFlavorException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path and reports the drop as not successful, even when files were
            // loaded.
            dtde.dropComplete(false);
        }
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        // Drags are accepted as moves on entry; the other drag callbacks do nothing.
        dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dtde) {
    }
}
