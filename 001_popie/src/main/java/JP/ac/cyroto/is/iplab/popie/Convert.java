/*
 * Reads whitespace-separated lines from standard input in the MS932 encoding and prints them as
 * comma-separated lines, with one column rewritten by change. A line needs at least three tokens.
 * With a fourth token, that token is encoded and all four columns are printed. With only three,
 * the second column is encoded and printed between the first and third. Any line whose encoding
 * comes out empty is dropped.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class Convert{
  public static void main(String args[]){
    BufferedReader dis;
    String col1,str,col2,code;
    StringTokenizer tokenizer;

    try{
      dis = new BufferedReader(new InputStreamReader(System.in,"MS932"));

      while((str = dis.readLine()) != null){
	if(str.startsWith("//")|| str.equals("\r\n"))continue;

	//半角スペース区切りのデータをすべて取り出す
	tokenizer = new StringTokenizer(str);

	// Lines with fewer than three tokens are skipped without output.
	if(!tokenizer.hasMoreTokens())continue;

	// 1列目のデータ
	col1 = tokenizer.nextToken();

	if(!tokenizer.hasMoreTokens())continue;
	
	// 2列目のデータ 必ず必要なデータ
	col2 = tokenizer.nextToken();

	if(!tokenizer.hasMoreTokens())continue;
	// 3列目のデータ
	str = tokenizer.nextToken();

	// Tokens after the fourth are ignored.
	if(tokenizer.hasMoreTokens()){
	  // 4列目のデータ
	  code = change(tokenizer.nextToken());
	  // An empty code means some character had no mapping, so the whole line is dropped.
	  if(code.length() != 0)
	    System.out.println(col1+","+col2+","+str+","+code);
	}
	else{
	  code = change(col2);
	  if(code.length() != 0)
	    System.out.println(col1+","+code+","+str);
	}
      }
    }catch(IOException e){
      System.err.println(e);
    }
  }

  /**
   * Looks up each character's position i in ind and appends the two characters at value[2i, 2i+2).
   * For example, "か" sits at index 5 and becomes "ka". A single character missing from ind makes
   * the whole result empty, and an empty input also yields "".
   */
  static public String change(String str){
    String ind="あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁ"
      +"ぃぅぇぉゃゅょっーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲンガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポァ"
      +"ィゥェォャュョッabcdefghijklmnopqrstuvwxyz";

    String value="aaaiauaeaokakikukekosasisusesotatitutetonaninunenohahihuhehomamimumemoyayuyorarirurerowawowwkAkIkUkEkOsAsIsUsEsOtAtItUtEtOhAhIhUhEhOhPhQhRhShTaAaIaUaEaOyAyUyOttwpaaaiauaeaokakikukekosasisusesotatitutetonaninunenohahihuhehomamimumemoyayuyorarirurerowawowwkAkIkUkEkOsAsIsUsEsOtAtItUtEtOhAhIhUhEhOhPhQhRhShTaAaIaUaEaOyAyUyOtt"
      +"a b c d e f g h i j k l m n o p q r s t u v w x y z ";

    String ret = new String("");
    int idx;

    while(str.length()>0){
      idx = ind.indexOf(str.substring(0,1));   
      if(idx < 0 )return "";
      ret += value.substring(idx*2,idx*2+2);
      str = str.substring(1);
    }

    return ret;
  }
}
