/*
 * Accepts directories, files whose lowercased name ends in .jpg, .jpeg, .gif or .png, and files
 * ending in an optional extra suffix, and gives a description naming these patterns.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
   <font size="+1"><b>画像ファイルのためのファイル・フィルター</b></font><br>
   .jpg .jpeg .gif .png の名前を持ったファイル(大文字小文字を問わない)，
   指定された接尾辞のファイル，またはディレクトリを受け付けるファイル・フィルター<br>
   <hr>
 */

public class ImageFileFilter extends FileFilter {
  /**
   * Kept lowercase, because accept compares them against the lowercased file name.
   */
  private static final String[] SUFFIXES = { ".jpg", ".jpeg", ".gif", ".png" };

  /** 追加で受け付ける接尾辞 (null なら無し) */
  private String suffix = null;

  public ImageFileFilter() {
  }

  public ImageFileFilter(String suffix) {
    this.suffix = suffix;
  }

  public boolean accept(File f) {
    // Directories always pass, so the chooser can still browse into them.
    if (f.isDirectory()) {
      return true;
    }
    String name = f.getName().toLowerCase();
    // The extra suffix is lowercased as well, so ".PSD" accepts "a.psd".
    if (suffix != null && name.endsWith(suffix.toLowerCase())) {
      return true;
    }
    for (int i = 0; i < SUFFIXES.length; i++) {
      if (name.endsWith(SUFFIXES[i])) {
        return true;
      }
    }
    return false;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer("Image Files (*.jpg, *.jpeg, *.gif, *.png");
    // A suffix already in the list, such as ".PNG", is not named twice.
    if (suffix != null && !java.util.Arrays.asList(SUFFIXES).contains(suffix.toLowerCase())) {
      sb.append(", *").append(suffix);
    }
    return sb.append(")").toString();
  }
}
