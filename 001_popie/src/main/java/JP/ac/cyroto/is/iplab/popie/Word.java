/*
 * Dictionary entry of yomi, cand, prefix and score. Serialization writes only prefix, cand and
 * yomi as UTF strings, so a read Word has score 0.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

   class Word implements Serializable{
	public long score;
    public String prefix,cand,yomi;
	public Word(){}
	public Word(long score, String yomi, String cand){
		this(score,yomi,cand,"");
	}
    public Word(long score,String yomi,String cand,String prefix){
		this.score = score;
		this.yomi = yomi;
		this.cand = cand;
		this.prefix = prefix;
	}

 	/**
 	 * Compares prefix, cand and yomi only; score is ignored.
 	 */
 	public boolean equals(Word w){
 		return this.prefix.equals(w.prefix) && this.cand.equals(w.cand) && this.yomi.equals(w.yomi);
 	 }
 	 private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{
		this.prefix = ois.readUTF();
		this.cand = ois.readUTF();
		this.yomi = ois.readUTF();
	}
 	 private void writeObject(ObjectOutputStream oos) throws IOException{
		oos.writeUTF(this.prefix);
		oos.writeUTF(this.cand);
		oos.writeUTF(this.yomi);
	}

}
