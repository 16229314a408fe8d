/*
 * Accepts directories and names ending in the given suffix or in ".book", for both Swing file
 * choosers and java.io listings. The two accept methods apply the same test, and the description
 * always names *.book.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

// file name filter
class BookFileFilter extends FileFilter implements FilenameFilter {
	String suffix;
	BookFileFilter(String suffix){
		this.suffix = suffix;
	}

	public boolean accept(File file){
		String name = file.getName();
		if( name.endsWith( suffix ) || name.endsWith( ".book" ) || file.isDirectory() ){
			return true;
		}else{
	  	 	return false;
		}
	}
	public boolean accept(File dir, String name) {
		if( name.endsWith( suffix ) || name.endsWith( ".book" ) || new File( dir, name ).isDirectory() ){
			return true;
		}else{
	  	 	return false;
		}
	}
	public String getDescription(){
		return "book file (*.book)";
	}

}
