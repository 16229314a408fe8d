/*
 * Command history as a doubly linked list between fixed Root and End nodes, with now marking the
 * last applied command; commands logs every command plus Undo and Redo markers.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.util.StringTokenizer;
import java.util.Vector;

/**コマンドの履歴を保持し、アンドゥ・リドゥを行うクラス。*/
public class UndoRedo{
	PopiePanel owner;
	Command root, end, now;
	Vector commands; //undoredo のフラグを入れる.
	
	/**コンストラクタ*/
	public UndoRedo(PopiePanel owner){
		this.owner = owner;
		this.root = new Root();
		this.end = new End();
		this.root.addNext(this.end); this.root.addPrev(null);
		this.end.addPrev(this.root); this.end.addNext(null);
		this.commands = new Vector();
		this.now = this.root;
	}
	
	/**
	 * Links c right after now and before end, dropping any commands past now, so new work discards
	 * the redo branch.
	 */
	public void addCommand(Command c){
		System.err.println(c);
		this.commands.add(c);
		if(this.now == end){
			this.now = this.end.prev();
		}
		this.now.addNext(c);
		c.addPrev(this.now);
		c.addNext(this.end);
		this.end.addPrev(c);
		
		this.now = c;
	}
	
	/**
	 * Root has no prev, so undo stops at root.
	 */
	public void undo(){
		if(this.now.prev() != null){
			this.now.undo(this.owner);
			this.now = this.now.prev();
			commands.add(new Undo());
		}
	}
	
	public void redo(){
		// Redo never steps onto End.
		if(this.now.next() != null && this.now.next() != this.end){
			this.now = this.now.next();
			this.now.redo(this.owner);
			commands.add(new Redo());
		}
	}
	
	public String toString(){
		return "";
	}
	
	public String undoStateString(){
		return this.now.stateString();
	}
	
	public void parseCommands(StringTokenizer st){
	}
}
