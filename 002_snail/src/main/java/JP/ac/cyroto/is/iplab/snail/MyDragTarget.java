/*
 * Callbacks for adding a log entry with a modality, then handling what follows.
 */
package JP.ac.cyroto.is.iplab.snail;

interface MyDragTarget
{ 
    public void addSSLog(String modality);
    public void afterAddSSLog();
}
