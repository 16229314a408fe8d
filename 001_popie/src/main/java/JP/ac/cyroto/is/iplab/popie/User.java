/*
 * User record read from six tokens: name, nick, sex, age, times, order. Construction ensures
 * ./Userdir/ exists and, for a non-empty nick, an empty learn-nick file; IO errors are printed.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

class User implements Serializable{
	public String name,nick,sex,order;
	public int age;
	public int times; //times of trial
	public User(StringTokenizer st){
	    this(st.nextToken(), st.nextToken(),st.nextToken(),Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()),st.nextToken());
	}
	/**
	 * True while order has more characters than completed trials.
	 */
	public boolean isValid(){
	    return (order.length() > times);
	}
	
	public static String userDir = "./Userdir/";
	public User(String n,String nk,String sx,int a,int t,String o){
		name = n;
		nick = nk;
		sex = sx;
		age = a;
		times = t;
		order = o;
		try{
		    File dir = new File(userDir);
		    if( !dir.exists() ) dir.mkdir(); //ローカルエリアに ./Userdir/ ができる

		    if( nick.equals("") ) return;
		    File ulDir = new File(userDir+"learn-"+nick);
		    if( !ulDir.exists() ) ulDir.createNewFile();
		}catch(IOException e){
		    System.err.println(e);
		}
	}
	public String toString(){
		String s = "";

		// times below 10 gets a leading zero: 7 gives "[07]  name"; the placeholder name is
		// returned as is.
		if(times < 10) s = "0";
		
		if (name.equals("名前を選択してください")) return name;
		return "["+s+times+"]  "+name;
	}

	/**
	 * Tab-separated in the order the StringTokenizer constructor reads.
	 */
	public String toString2(){
		return this.name+"\t"+this.nick+"\t"+this.sex+"\t"+this.age+"\t"+this.times+"\t"+this.order;
	}
}
