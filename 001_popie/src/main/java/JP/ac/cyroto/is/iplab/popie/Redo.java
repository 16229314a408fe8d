/*
 * A command whose undo and redo both do nothing.
 */
package JP.ac.cyroto.is.iplab.popie;

/**
 * Redo command.
 */
class Redo extends Command{
    public Redo(){}
    public void undo(PopiePanel panel){}
    public void redo(PopiePanel panel){}
}
