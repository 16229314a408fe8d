/*
 * Serializable holder for a book name and its pages; the Vector constructor prints the page count
 * and copies the elements into the array in order.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.io.Serializable;
import java.util.Vector;

public class Book implements Serializable {
	long time;
	Page[] pages;
	public String bookname;
	public Book(){}
	public Book(Vector pages,String bookname){
		System.out.println(pages.size());
  		this.pages = new Page[pages.size()];
		this.pages = (Page[])pages.toArray(this.pages);
		this.bookname = bookname;
  	}
	public String toString(){
		return "book "+bookname;
	}
}
