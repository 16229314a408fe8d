/*
 * Loads a kana-reading dictionary into four hashtables and answers candidate lookups from them.
 * readPhrases, run by each constructor, fills learnWord (keyed by the first character of the
 * reading) and learnPhrase (keyed by prefix) from a "learn" file or resource, phrase (keyed by
 * prefix) from the "phrase" resource, and word (keyed by reading fragments) from the "word"
 * resource. getWords, getLearnWords and getPhrases read those tables, while the two learn methods
 * raise or decay scores of learned entries and add new ones. printLearnDic and resetLearnDic write
 * and reload the learned tables as MS932 text. getDictionary builds one shared instance behind a
 * modal progress dialog.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

//
// Dictionary
//  辞書
//

class Dictionary {
	public static final boolean ZEN = true;
	public static final boolean HAN = false;

	/**
	 * Learned single entries, keyed by the first character of their reading. The learn methods,
	 * resetLearnDic and readPhrases all insert here.
	 */
	private Hashtable learnWord = new Hashtable();
	private Hashtable learnPhrase = new Hashtable();
	private Hashtable word = new Hashtable();
	private Hashtable phrase = new Hashtable();

	/**
	 * Counts of loaded entries, used to pace the progress display and for the final summary
	 * message.
	 */
	private int learns = 0, words = 0, phrases = 0;

	private	Label message;

	/**
	 * Static, so every instance updates the bar passed to the most recent constructor.
	 */
	private static JProgressBar progressBar;

	private URL baseUrl = null;

	private Dictionary(Label mes, JProgressBar s) {
			progressBar = s;
			message = mes;
			readPhrases();
	}
	/**
	 * baseUrl only changes how printLearnDic reports a failure to open its output file.
	 */
	Dictionary(Label mes, JProgressBar s, URL u) {
			progressBar = s;
			message = mes;
			baseUrl = u;
			readPhrases();
	}

	/**
	 * Shared result for lookups that find nothing, so callers get a non-null Vector either way.
	 */
	Vector emptyVector = new Vector();
	/**
	 * Word lookups use at most 2*HASH_MAX = 4 reading characters, matching the longest
	 * full-reading key that readPhrases stores.
	 */
	protected final int HASH_MAX = 2;
	private static final int SCORE = 10000;
	private static final int REDUCE = 10;


	/**
	 * Returns the stored Vector itself rather than a copy, so changes a caller makes to it change
	 * the dictionary.
	 */
	public Vector getWords(final String yomi) {
		if (yomi == null || yomi.length() == 0)
			return emptyVector;
		// Rounds the reading down to whole character pairs and caps it at four. For example, "kan"
		// gives key "ka" and "kanaka" gives "kana"; a one-character reading gives an empty key.
		int key_size = yomi.length()/2*2;
		if (key_size > 2 * HASH_MAX)
			key_size = 2 * HASH_MAX;
		final String key = yomi.substring(0,key_size);

		Vector v = (Vector)(word.get(key));
		if (v == null)
			v = emptyVector;
		return v;
	}
	/**
	 * Keyed only by the first character, so all learned words sharing that character come back
	 * together. The stored Vector is returned without copying.
	 */
	public Vector getLearnWords(final String yomi) {
		if (yomi == null || yomi.length() == 0)
			return emptyVector;
		final String key = yomi.substring(0,1);

		Vector v = (Vector)(learnWord.get(key));
		if (v == null)
			v = emptyVector;
		return v;
	}

	public Vector getPhrases(final String preyomi) {
		return getPhrases(preyomi,1,true);
	}

	//入力されたかなの最後のかなから語句を選択する
	public Vector getPhrases(final String preyomi, int len, final boolean zen_no) {
		// Candidates are built in order: full-width letter or digit candidates when zen_no is set,
		// then dictionary matches. Nothing is sorted here, so each candidate's order comes from
		// its score field alone.
		Vector cands = new Vector();
		if (preyomi == null)
			return cands;
		String pre;
		if (zen_no) {
			if (preyomi.length()>0 && Cand.isAlpha(preyomi.substring(preyomi.length()-1))) {
			}

			// 前の文字が全角英字だったら全角英字候補を設定する
			if (preyomi.length()>0 && Cand.isZenAlpha(preyomi.substring(preyomi.length()-1))) {
				// The reading strings in transZen line up by index with the letters in zenSmall
				// and zenCapital, one per letter.
				pre = "";
				String zenSmall = "ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ";
				String zenCapital = "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ";
				String transZen[] = {"\u3048\u30fc", "\u3073\u30fc", "\u3057\u30fc", "\u3067\u3043\u30fc", "\u3044\u30fc",
						"\u3048\u3075", "\u3058\u30fc", "\u3048\u3044\u3061", "\u3042\u3044", "\u3058\u3047\u30fc",
						"\u3051\u30fc", "\u3048\u308b", "\u3048\u3080", "\u3048\u306c", "\u304a\u30fc", "\u3074\u30fc",
						"\u304d\u3085\u30fc", "\u3042\u30fc\u308b", "\u3048\u3059", "\u3066\u3043\u30fc",
						"\u3086\u30fc", "\u3076\u3044", "\u3060\u3076\u308a\u3085\u30fc", "\u3048\u3063\u304f\u3059",
						"\u308f\u3044", "\u305c\u3063\u3068"};
				if (Cand.isCapital(preyomi.substring(preyomi.length()-1))) {
				}
				// 入力と同じ大文字/小文字の候補を優先する
				if (Cand.isZenCapital(preyomi.substring(preyomi.length()-1))) {
					// Every candidate carries the letter the user actually typed as its last
					// argument. Letters of the typed case get the 1,000,000 base and the other
					// case gets 900,000, so same-case letters score higher.
					int selectChar = zenCapital.indexOf(preyomi.substring(preyomi.length()-1));
					for (int i=0;i<zenCapital.length();i++) {
						// Within a case, scores fall by 10 for every three letters, and i%3
						// separates the letters within each group of three. For example, index 0
						// gives 1000100, index 4 gives 1000091 and index 25 gives 1000021.
						cands.add(new Word(1000000+(REDUCE-i/3)*10+i%3, Cand.change(transZen[i]), zenCapital.substring(i,i+1),zenCapital.substring(selectChar,selectChar+1)));
					}
					for (int i=0;i<zenSmall.length();i++) {
						cands.add(new Word(900000+(REDUCE-i/3)*10+i%3, Cand.change(transZen[i]), zenSmall.substring(i,i+1),zenCapital.substring(selectChar,selectChar+1)));
					}
				} else {
					int selectChar = zenSmall.indexOf(preyomi.substring(preyomi.length()-1));
					for (int i=0;i<zenSmall.length();i++) {
						cands.add(new Word(1000000+(REDUCE-i/3)*10+i%3, Cand.change(transZen[i]), zenSmall.substring(i,i+1),zenSmall.substring(selectChar,selectChar+1)));
					}
					for (int i=0;i<zenCapital.length();i++) {
						cands.add(new Word(900000+(REDUCE-i/3)*10+i%3, Cand.change(transZen[i]), zenCapital.substring(i,i+1),zenSmall.substring(selectChar,selectChar+1)));
					}
				}
			}

			if (preyomi.length()>0 && Cand.isNum(preyomi.substring(preyomi.length()-1))) {
			}
			// 前の文字が全角数字だったら全角数字候補を設定する
			if (preyomi.length()>0 && Cand.isZenNum(preyomi.substring(preyomi.length()-1))) {
				pre = "";
				String numZen = "０１２３４５６７８９\uff0d";
				String transZen[] = {"ぜろ","いち","に","さん","よん","ご","ろく","なな","はち","きゅう","\u30fc"};
				// Each digit, or the full-width hyphen at index 10, scores 3000000+(10-i)*10. That
				// runs from 3000100 for '０' down to 3000000 for the hyphen, above every letter
				// candidate.
				int selectTrans = numZen.indexOf(preyomi.substring(preyomi.length()-1));
				for (int i=0;i<numZen.length();i++) {
					cands.add(new Word(3000000+(REDUCE-i)*10, Cand.change(transZen[i]), numZen.substring(i,i+1),numZen.substring(selectTrans,selectTrans+1)));
				}
			}
		}
		// Tries suffixes of preyomi from longest to shortest, down to length len. For "abc" with
		// len 1 the keys are "abc", "bc" and "c". If len exceeds the length, no dictionary
		// candidates are added.
		for (int i=preyomi.length();i>=len;i--) {
			final String preyomi_ = preyomi.substring(preyomi.length()-i);
			final Vector vlearnPhrase = (Vector)(learnPhrase.get(preyomi_));
			final Vector vphrase = (Vector)(phrase.get(preyomi_));

			//まず、ラーニング辞書から出す
			if (vlearnPhrase != null) {
				// Within each suffix, learned phrases are added before base phrases.
				cands.addAll(vlearnPhrase);
			}
			if (vphrase != null) {
				cands.addAll(vphrase);
			}
		}
		return cands;
	}

	public void learn(final String yomi, final String cand) {
		if (yomi.equals("") || cand.equals(""))
			return;
		// The new Word is compared against every stored entry through Word.equals during the decay
		// pass below.
		final Word w = new Word(SCORE, yomi,cand);

		if (cand.length() == 1)  // 一文字の学習は無視
			return;

		boolean exists=false;
		Vector v; Word w_;

		//学習時スコアの減少
		for (Enumeration enu = learnWord.keys();
		     enu.hasMoreElements(); ) {
			// Each learn call ages the whole learned-word table. Every entry unequal to w loses
			// REDUCE (10), and an equal entry gains SCORE (10000). A fresh entry at 10000
			// therefore survives 1000 other learn calls before dropping below zero.
			v = (Vector)(learnWord.get(enu.nextElement()));
			for (Enumeration e = v.elements();
			     e.hasMoreElements(); ) {
				w_ = (Word)(e.nextElement());
				if (!w_.equals(w))
					w_.score -= REDUCE;
				else {
					w_.score += SCORE;
					exists=true;
				}
			}
			// Removal runs backwards after the enumeration, so that deleting entries does not
			// disturb the pass that changes scores.
			for (int i=v.size()-1; i>=0; i--) {
				w_=(Word)(v.get(i));
				if (w_.score<0) {
					v.remove(w_);
				}
			}
		}
		// A repeated word only gets its boost and is not inserted a second time.
		if (exists) return;

		//登録
		final String key = w.yomi.substring(0,1);
		// New words go under the first character of their reading, the same key getLearnWords
		// uses.
		v = (Vector)learnWord.get(key);
		if (v==null) {
			final Vector nv = new Vector();
			nv.add(w);
			learnWord.put(key, nv);
		}
		else v.add(w);
		return;
	}

	/**
	 * Works like the two-argument learn, but on learnPhrase, matched by Word.equals and stored
	 * under the prefix key that getPhrases looks up. Empty arguments and one-character candidates
	 * are ignored.
	 */
	public void learn(final String yomi, final String cand, final String prefix) {
		if (yomi.equals("") || cand.equals("") || prefix.equals(""))
			return;
		if (cand.length() == 1)  // 一文字の学習は無視
			return;

		final Word w = new Word(SCORE, yomi, cand, prefix);

		boolean exists=false;
		Vector v; Word w_;

		//学習時スコアの減少
		for (Enumeration enu = learnPhrase.keys();
		     enu.hasMoreElements(); ) {
			v = (Vector)(learnPhrase.get(enu.nextElement()));
			for (Enumeration e = v.elements();
			     e.hasMoreElements(); ) {
				w_ = (Word)(e.nextElement());
				if (!w_.equals(w))
					w_.score -= REDUCE;
				else {
					w_.score += SCORE;
					exists=true;
				}
			}
			for (int i=v.size()-1; i>=0; i--) {
				w_=(Word)(v.get(i));
				if (w_.score<0) {
					v.remove(w_);
				}
			}
		}
		if (exists) return;

		//登録
		v = (Vector)learnPhrase.get(w.prefix);
		if (v==null) {
			final Vector nv = new Vector();
			nv.add(w);
			learnPhrase.put(w.prefix,nv);
		}
		else v.add(w);
	}

	public void printLearn() {
		printLearnDic("learn");
	}

	/**
	 * Writes learnWord entries first as "score, reading, candidate" separated by tabs, then
	 * learnPhrase entries with the prefix as a fourth field. resetLearnDic and readPhrases read
	 * this layout back.
	 */
	public void printLearnDic(final String learn) {

		FileOutputStream fo = null;
		PrintWriter p = null;

		Vector v;
		Hashtable h;
		try {
			// With a baseUrl, a failure to open the file is printed and the method returns without
			// writing. Without one, the exception reaches the outer handlers, which end the
			// process.
			if (baseUrl != null) {
				try {
					fo = new FileOutputStream(new File(learn));
				} catch (IOException e) {
					System.out.println(e);
					return;
				} catch (AccessControlException e) {
					System.out.println("Security policy Error!!");
					System.out.println(e);
					return;
				}
			} else {
				fo = new FileOutputStream(new File(learn));
			}
			// MS932 matches the encoding the readers use.
			p = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fo,"MS932")));
			Word w1;
			for (int c=0;c<2;c++) {
				if (c==0) h = learnWord;
				else      h = learnPhrase;
				for (Enumeration enu = h.keys();
			     	enu.hasMoreElements(); ) {
					v = (Vector)(h.get(enu.nextElement()));
					for (Enumeration e = v.elements();
			     		e.hasMoreElements(); ) {
						if (c==0) {
							w1 = (Word)(e.nextElement());
							p.println(w1.score+"\t"+Cand.back(w1.yomi)+"\t"+w1.cand);
						}
						else {
							w1 = (Word)(e.nextElement());
							p.println(w1.score+"\t"+Cand.back(w1.yomi)+"\t"+w1.cand+"\t"+w1.prefix);
						}
					}
				}
			}

		} catch (FileNotFoundException e2) {
			 System.exit(1);
		} catch (IOException e1) {
			System.exit(1);
		}
		p.close();
	}
	/**
	 * The tables are replaced only after the file has opened, so a missing file leaves the current
	 * learned data untouched.
	 */
	public void resetLearnDic(final String learn) {
		FileInputStream fi = null;
		BufferedReader br = null;
		try {
			fi = new FileInputStream(new File(learn));
			learnWord = new Hashtable();
			learnPhrase = new Hashtable();
			br = new BufferedReader(new InputStreamReader(fi,"MS932"));
			String line;
			StringTokenizer s;
			Word w;
			Vector v;

			while ((line = br.readLine()) != null) {
				if (line.startsWith("//")||line.equals("\r\n")) continue;
				s = new StringTokenizer(line);
				w = new Word();
				// Four tokens make a phrase entry keyed by prefix, three make a word entry keyed
				// by the reading's first character, and shorter lines are dropped. The first token
				// must parse as a long.
				if (s.hasMoreTokens()) {
					w.score = Long.parseLong(s.nextToken());
					if (s.hasMoreTokens()) {
						w.yomi = change(s.nextToken());
						if (s.hasMoreTokens()) {
							w.cand = s.nextToken();
							if (s.hasMoreTokens()) {
								w.prefix = s.nextToken();
								v = (Vector)learnPhrase.get(w.prefix);
								if (v==null) {
									final Vector nv = new Vector();
									nv.add(w);
									learnPhrase.put(w.prefix,nv);
								}
								else v.add(w);
							} else {
								final String key = w.yomi.substring(0,1);
								w.prefix = new String("");
								v = (Vector)(learnWord.get(key));
								if (v==null) {
									final Vector nv = new Vector();
									nv.add(w);
									learnWord.put(key, nv);
								}
								else v.add(w);
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
		 	System.err.println(e);
		} catch (IOException e) {
			System.err.println(e);
		} finally {
			try { if (fi != null) fi.close(); } catch (IOException e) {}
		}
	}

	// 学習辞書・語句リスト・単語リストを読み込む
	private void readPhrases() {
		// The learned list is read from a "learn" file in the working directory first, falling
		// back to the class resource of the same name when that file cannot be opened.
		InputStream fi = null;
		BufferedReader br = null;
		message.setText("Reading Japanese Learning word list");
		try {
			try {
				fi = new FileInputStream(new File("learn"));
			} catch (IOException ee) {
				fi = getClass().getResource("learn").openStream();
			} catch (AccessControlException e) {
				fi = getClass().getResource("learn").openStream();
			}
			br = new BufferedReader(new InputStreamReader(fi,"MS932"));
			String line;
			StringTokenizer s;
			Word w;
			Vector v;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("//")||line.equals("\r\n")) continue;
				s = new StringTokenizer(line);
				w = new Word();
				if (s.hasMoreTokens()) {
					w.score = Long.parseLong(s.nextToken());
					if (s.hasMoreTokens()) {
						w.yomi = change(s.nextToken());
						if (s.hasMoreTokens()) {
							w.cand = s.nextToken();
							if (s.hasMoreTokens()) {
								w.prefix = s.nextToken();
								v = (Vector)learnPhrase.get(w.prefix);
								if (v==null) {
									final Vector nv = new Vector();
									nv.add(w);
									learnPhrase.put(w.prefix,nv);
								}
								else v.add(w);
							} else {
								final String key = w.yomi.substring(0,1);
								w.prefix = new String("");
								v = (Vector)(learnWord.get(key));
								if (v==null) {
									final Vector nv = new Vector();
									nv.add(w);
									learnWord.put(key, nv);
								}
								else v.add(w);
							}
							// Every 100 learned entries the message gains a dot and the bar
							// advances by 100.
							learns++;
							if (learns%100 == 0) {
								message.setText(message.getText() + ".");
								progressBar.setValue(progressBar.getValue()+100);
							}
						}
					}
				}
			}
			br.close();
		} catch (FileNotFoundException e) {
		 	System.exit(1);
		} catch (IOException e) {
			System.exit(1);
		}
		message.setText("\nReading Japanese phrase list");
		try {
			// Phrase lines split on whitespace or commas into score, prefix, candidate and
			// reading, and are stored under the prefix. Unlike learned entries, the reading is not
			// passed through change.
			fi = getClass().getResource("phrase").openStream();
			br = new BufferedReader(new InputStreamReader(fi,"MS932"));
			String line;
			StringTokenizer s;
			Word w;
			Vector v;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("//")||line.equals("\r\n")) continue;
				s = new StringTokenizer(line, "\n\r\t "+",");
				w = new Word();
				if (s.hasMoreTokens()) {
					w.score = Integer.parseInt(s.nextToken());
					if (s.hasMoreTokens()) {
						w.prefix = s.nextToken();
						if (s.hasMoreTokens()) {
							w.cand = s.nextToken();
							if (s.hasMoreTokens()) {
								w.yomi = s.nextToken();

								v = (Vector)phrase.get(w.prefix);
								if (v==null) {
									final Vector nv = new Vector();
									nv.add(w);
									phrase.put(w.prefix,nv);
								}
								else v.add(w);

								phrases++;
								if (phrases%3000 == 0)
									message.setText(message.getText() + ".");
								if (phrases%1000 == 0)
									progressBar.setValue(progressBar.getValue()+1000);
							}
						}
					}
				}
			}
		} catch (IOException e) {
				System.err.println(e);
				System.exit(1);
		}

		message.setText("\nReading Japanese word list");
		try {
			fi = getClass().getResource("word").openStream();
			br = new BufferedReader(new InputStreamReader(fi,"MS932"));
			String line;
			StringTokenizer s;
			Word w;
			final char[] c_ = {'a','i','u','e','o'};
			final char[] C_ = {'a','i','u','e','o','A','I','U','E','O'};
			final char[] P_ = {'a','i','u','e','o','A','I','U','E','O','P','Q','R','S','T'};
			final char[] A_ = {'a','u','o','A','U','O'};
			final char[] t_ = {'a','i','u','e','o','A','I','U','E','O','t'};
			final char[] w_ = {'a','o','w','p'};
			while ((line = br.readLine()) != null) {
				if (line.startsWith("//")||line.equals("\r\n")) continue;
				// Word lines split only on tabs and commas, so spaces stay inside the reading,
				// where a space after a consonant has a meaning below.
				s = new StringTokenizer(line, "\n\r\t"+",");
				w = new Word();
				if (s.hasMoreTokens()) {
					w.score = Integer.parseInt(s.nextToken());
					if (s.hasMoreTokens()) {
						w.yomi = s.nextToken();
						if (s.hasMoreTokens()) {
							w.cand = s.nextToken();

							// Each word is stored under several keys built from two-character
							// units of its reading. For "kana", pass 0 gives "k " and "ka", and
							// pass 1 gives "k n ", "kana" and "kan ". A lookup may therefore give
							// a full reading prefix or its consonants alone.
							String[] h = new String[4];
							final int maxKey = 2;
							String b0="", b1="", b2="";
							final String yomi = w.yomi;
							// A pass runs only when its unit has a second character. Readings
							// shorter than two characters are counted but get no keys.
							for (int i=0;i<maxKey;i++ ) {
								if (yomi.length()>i*2+1) {
									switch (i) {
										case 2:
											h[3] = b2 + yomi.charAt(i*2) + " ";
										case 1:
											h[2] = b1 + yomi.charAt(i*2) + " ";
										case 0:
											h[0] = b0 + yomi.charAt(i*2) + " ";
											h[1] = yomi.substring(0, i*2+2);
									}
									// The keys from this pass become the bases for the next pass's
									// consonant-only and mixed keys.
									b0 = h[0];
									b1 = h[1];
									b2 = h[2];
									// Pass i registers i+2 keys: h[0] and h[1], plus h[2] on the
									// second pass.
									for (int j=0;j<=1+i;j++) {
										Vector v = (Vector)(word.get(h[j]));
										if (v==null) {
											Vector nv = new Vector();
											nv.add(w);
											word.put(h[j], nv);
										}
										else v.add(w);
									}
									// 子音の後が空白なら、その行の各母音との組み合わせでも登録する
									if (yomi.charAt(i*2+1) == ' ') {
										// A consonant followed by a space also registers every
										// consonant-plus-letter key in the table picked for that
										// consonant. An unlisted consonant prints an error and
										// falls back to P_.
										char[] tmp = null;
										switch (yomi.charAt(i*2)) {
										    case 'a':
										    case 'k':
										    case 's': tmp = C_; break;
										    case 'h': tmp = P_; break;
										    case 'y': tmp = A_; break;
										    case 't': tmp = t_; break;
										    case 'w': tmp = w_; break;
										    case 'm':
										    case 'r':
										    case 'n': tmp = c_; break;
										    default:
												System.out.println("error: "+yomi.charAt(i*2));
												tmp = P_; break;
										}
										final String ka;

										// ka is the reading up to and including this consonant, so
										// each letter in tmp stands in for the space.
										ka = yomi.substring(0, i*2+1);

										for (int j=0;j<tmp.length;j++) {
											Vector v = (Vector)(word.get(ka+tmp[j]));
											if (v==null) {
												Vector nv = new Vector();
												nv.add(w);
												word.put(ka+tmp[j], nv);
											}
											else v.add(w);
										}
									}
								}
							}
							// Progress for words moves in steps of 1000, with a dot every 10000.
							words++;
							if (words%10000 == 0)
								message.setText(message.getText() + ".");
							if (words%1000 == 0)
								progressBar.setValue(progressBar.getValue()+1000);
						}
					}
				}
			}
		} catch (IOException e) {
			System.err.println(e);
			System.exit(1);
		}
		// Replaces the loading messages with a summary of the three counts.
		message.setText(""+learns+" learn/"+phrases+" phrases/"+words+" words read");

	}
	private String change(String s) {
		return Cand.change(s);
	}

	static Dictionary dic = null;
	private static Dimension screenRect = Toolkit.getDefaultToolkit().getScreenSize();
	static Dialog dialog;
	static Label mess;
	static URL url;
	/**
	 * The URL is stored even when a cached instance is returned, but only the first call builds
	 * the dictionary.
	 */
	public static Dictionary getDictionary(URL u) {
		url = u;
		if (dic != null) return dic;
		// dialogを生成
		dialog = new Dialog(new Frame(""), "Message", true);
		// The dialog is modal, so setVisible(true) below blocks this thread until the loader hides
		// it.
		dialog.setBackground(Color.white);
		dialog.setResizable(false);

		mess = new Label("Loading Dictionary");
		mess.setBackground(Color.white);
		// The bar's maximum comes from the "max" resource, so readPhrases' increments fill it in
		// proportion.
		final JProgressBar s = new JProgressBar(0, getMax());
		s.setBackground(Color.white);
		s.setValue(0);
		s.setStringPainted(true);

		// ロゴ画像を表示する
		Circle circle = new Circle(0,0);
		// The logo, like the "max" resource, is loaded relative to Circle's class.
		dialog.add(new JLabel(new ImageIcon(circle.getClass().getResource("title.JPG"))),
			BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(3,1));
		panel.setBackground(Color.white);
		JLabel l1;
		panel.add(l1 = new JLabel("  Copyright(C) 2003 Example Lab  "));
		l1.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(mess);
		panel.add(s);
		dialog.add(panel, BorderLayout.SOUTH);

		dialog.pack();

		// ダイアログ位置を指定する
		Dimension size = dialog.getSize();
		// Centres the packed dialog on the screen.
		int x = (screenRect.width  - size.width ) / 2;
		int y = (screenRect.height - size.height) / 2;
		dialog.setLocation(x, y);

		// Loading runs on its own thread, which hides the dialog when done and so releases the
		// blocked setVisible call.
		Thread t = new Thread() {
			public void run() {
				dic = new Dictionary(mess, s, url);
				dialog.setVisible(false);
			}
		};

		// The loader starts only once the window has opened, so the progress dialog is on screen
		// before any reading begins.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				t.start();
			}
		});

		// ダイアログを表示する
		dialog.setVisible(true);

		// join makes sure dic has been assigned before it is returned. An interrupt returns null
		// instead.
		try {
			Thread.sleep(100);
			t.join();
		} catch (InterruptedException e) {
			System.out.println(e);
			return null;
		}

		return dic;
	}
	/**
	 * Sums the first integer token of every line in the "max" resource.
	 */
	private static int getMax() {
		int max = 100000;
		Circle c = new Circle(0,0);
		try {
			// If opening the resource throws an IOException, max keeps its default of 100000.
			InputStream fi = c.getClass().getResource("max").openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(fi));
			String line;
			StringTokenizer s;
			// Once the stream is open the sum starts from zero, and a read error keeps whatever
			// has been summed so far.
			max = 0;
			try {
				while ((line = br.readLine()) != null) {
					s = new StringTokenizer(line);
					max += Integer.parseInt(s.nextToken());
				}
			} catch (IOException e) {
			}
		} catch (IOException e) {
		}
		return max;
	}
}
