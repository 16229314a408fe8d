/*
 * Suffix filter that works both in Swing file choosers, where directories also pass so they can be
 * browsed, and as a FilenameFilter, where only the suffix counts.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

class NullFileFilter extends FileFilter implements FilenameFilter {
    String suffix;
    
    NullFileFilter (String suffix) {
	this.suffix = suffix;
    }
    
    public boolean accept(File f){
	if(f.getName().endsWith(suffix) || f.isDirectory())return true;
	else return false;
    }

    public boolean accept(File dir, String name) {
	if(name.endsWith(suffix))return true;
	else return false;
    }
    
    public String getDescription(){
	return suffix;
    }
}
