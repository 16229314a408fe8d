/*
 * Calls rebuildStroke on every ShortStroke in each non-null Vector of the array, on a SwingWorker
 * thread. Progress is published through volatile fields that other threads poll: current, done and
 * statMessage. stop sets canceled, but the work loop checks that flag only before a pass, so a
 * pass already running still completes.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingWorker;

public class LongTask {

	private final Vector[] logvector;
    private int lengthOfTask;
    volatile int current = 0;
    volatile boolean done = false;
    volatile boolean canceled = false;
    volatile String statMessage;


    public LongTask(Vector[] logvector ) {
        lengthOfTask = logvector.length;
		this.logvector = logvector;
    }

    public void go() {
		done = false; // before the worker starts, so a poller never sees the last run's end
		final SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {
				public Object doInBackground() {
					current = 0;
					done = false;
					canceled = false;
					statMessage = null;
					// The work runs inside ActualTask's constructor, on the worker thread.
					return new ActualTask();
				}
			};
		worker.execute();
    }

    public int getLengthOfTask() {
        return lengthOfTask;
    }

    public int getCurrent() { return current; }

    public void stop() {
        canceled = true;
        statMessage = null;
    }

    public boolean isDone() { return done; }

    public String getMessage() { return statMessage; }

    class ActualTask {
        ActualTask( ) {
			// done is set at the end of the first pass, so this loop runs at most once.
			while (!canceled && !done) {
				for(int i=0;i<logvector.length;i++){
					if(logvector[i] !=null){
						Enumeration<ShortStroke> e = logvector[i].elements();
						while( e.hasMoreElements() ){
							ShortStroke tss = e.nextElement();
							tss.rebuildStroke();
						}
					}
					// current ends at the last index, not the length. With 3 vectors, it stops at
					// 2.
					current = i;
					statMessage = "sid " + current + " is finished.";
				}
				done = true;
				statMessage = "sid " + current + " is finished.";
            }
        }
    }
}
