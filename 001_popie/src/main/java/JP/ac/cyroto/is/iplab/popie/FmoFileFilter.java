/*
 * Swing file-chooser filter that accepts directories and files ending in ".fmo". The match is
 * case-sensitive.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
   <font size="+1"><b>フロー・メニュー・オブジェクトのためのファイル・フィルター</b></font><br>
   .fmo の名前を持ったファイル，またはディレクトリを受け付けるファイル・フィルター<br>
   <hr>
 */

class FmoFileFilter extends FileFilter {
  public boolean accept(File f) {
    // A name like "a.FMO" is rejected because endsWith compares exactly.
    if (f.getName().endsWith(".fmo") || f.isDirectory()) { return true;
    } else {
      return false;
    }
  }

  public String getDescription() {
    return "FlowMenuApplet Object Data";
  }
}
