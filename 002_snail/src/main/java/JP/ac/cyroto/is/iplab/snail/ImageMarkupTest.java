/*
 * Entry point: opens a frame at (300, 100) with an ImageMarkupPanel in its center, sized by pack.
 * Images arrive only by dropping files onto the panel, and closing the window exits the JVM.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class ImageMarkupTest extends JFrame{ 
	ImageMarkupPanel imp = new ImageMarkupPanel( this );

	public static void main( String[] args ){ ( new ImageMarkupTest()).setVisible( true );}
	public ImageMarkupTest(){
		super("ImageMarkupTest");
		getContentPane().add( "Center", imp );
		pack();
		setLocation( 300, 100 );
		addWindowListener( new WindowAdapter(){
				public void windowClosing( WindowEvent e ){ System.exit( 0 ); }});
	}
}
