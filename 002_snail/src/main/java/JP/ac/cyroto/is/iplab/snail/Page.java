/*
 * Serializable page holding an image file's raw bytes, a page name, an optional transform and
 * marks. The recognizer is transient, so it is not serialized. The constructor reads the whole
 * image file into memory at once.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.util.PAffineTransform;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

class Page implements Serializable {
    byte[] image;
    Mark[] marks;
    transient Recognizer recognizer=null;
    public PAffineTransform at;
    public String pagename;
    public String imagefilename=null;

    Page(String imagefilename,String pagename){
	this.imagefilename = imagefilename;
	readImage(this.imagefilename);
	this.pagename = pagename;
	at=null;
    }
    
    public void readImage(String filename){
	// The file length only sets the buffer's initial capacity; reading continues until the end of
	// the stream.
	int l = (int)new File(filename).length();
	InputStream in = null;
	
	try {
	    in = new BufferedInputStream(new FileInputStream(filename));
	    byte[] buf = new byte[1024];
	    int n = -1;
	    ByteArrayOutputStream out = new ByteArrayOutputStream(l);
	    
	    while((n = in.read(buf,0,buf.length)) != -1){
		out.write(buf,0,n);
	    }
	    
	    image = out.toByteArray();
	}
	catch(FileNotFoundException e) {
	    e.printStackTrace();
	}
	catch(IOException e){
	    e.printStackTrace();
	}
	finally {
	    try { if(in != null) in.close(); } catch(IOException e) {}
	}
    }
    
    public String toString(){
	return "page "+pagename;
    }
}
