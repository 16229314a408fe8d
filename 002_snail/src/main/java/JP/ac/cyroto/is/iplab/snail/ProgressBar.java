/*
 * Shows a progress bar and a text log for a LongTask over the given stroke-log vectors.
 * actionPerformed starts the task and a Swing timer. Each tick copies the task's progress and any
 * new message into the panel. Once the task reports done, the timer stops, the hosting frame is
 * disposed and aftercall is invoked reflectively on targetobj.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class ProgressBar extends JPanel {
	
    public static final int ONE_SECOND = 300; // ミリ秒のためこれで0.3秒 in 300

    private JProgressBar progressBar;
    private Timer timer;
    private LongTask task;
    private JTextArea taskOutput;
    private String newline = "\n";
	private Object targetobj;
	private Method aftercall;
	private JFrame parent;

    public ProgressBar(Vector[] sslv, Object targetobj, Method aftercall, JFrame parent) {
        super(new BorderLayout());
		this.targetobj = targetobj;
		this.aftercall = aftercall;
		this.parent = parent;

        task = new LongTask(sslv);        
        // The bar's maximum is fixed from the task length at construction.
        progressBar = new JProgressBar(0, task.getLengthOfTask());
        progressBar.setValue(0);
        progressBar.setStringPainted(true);

        taskOutput = new JTextArea(5, 20);
        taskOutput.setMargin(new Insets(5,5,5,5));
        taskOutput.setEditable(false);
        taskOutput.setCursor(null); //turn off viewer's cursor
        
        add(progressBar, BorderLayout.NORTH);
        add(new JScrollPane(taskOutput), BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        timer = new Timer(ONE_SECOND, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                progressBar.setValue(task.getCurrent());
                String s = task.getMessage();
                // A null message means there is nothing new to log on this tick.
                if (s != null) {
                    taskOutput.append(s + newline);
                    taskOutput.setCaretPosition(taskOutput.getDocument().getLength());
                }
                if (task.isDone()) {
                    timer.stop();
                    setCursor(null); //turn off viewer's cursor
					// The frame is disposed before the callback runs, and any exception from the
					// callback is swallowed.
					parent.dispose();
					ProgressBar.this.parent = null;
					try{
						// An empty Class array serves as the argument array, so aftercall must
						// take no parameters.
						Class[] arg = new Class[0];
						aftercall.invoke(targetobj, arg);						
					}catch(Exception e){}
                }
            }
        });

    }
	/**
	   * Starts the task and the progress timer.
	   */
    public void actionPerformed(ActionEvent evt) {
        // The timer starts only here, so the panel stays at zero until this is called.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); //show wait cursor
        task.go();
        timer.start();
    }
	
}
