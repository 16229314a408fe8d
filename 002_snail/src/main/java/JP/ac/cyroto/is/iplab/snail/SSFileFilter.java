/*
 * Filters files for Swing choosers and filename listings, passing the given suffix or ".ssg". The
 * chooser form also passes directories, so users can move through folders.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

class SSFileFilter extends FileFilter implements FilenameFilter{
	
	String suffix=null;
	
	SSFileFilter(String suf){
		suffix = suf;
	}
	
	public boolean accept( File f ){
		
		String suf = f.getName();
		if( suf.endsWith(suffix) || suf.endsWith(".ssg") || f.isDirectory() )
			return true;
		else
			return false;
	} 
	
	public boolean accept( File dir, String name ){
		if( name.endsWith(suffix) || name.endsWith(".ssg") )
			return true;
		else
			return false;
	}

	public String getDescription(){
		return "ss log (*.ss, *.ssg)";
	}
}
