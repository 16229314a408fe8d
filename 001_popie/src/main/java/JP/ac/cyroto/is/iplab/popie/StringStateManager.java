package JP.ac.cyroto.is.iplab.popie;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.AccessControlException;
import java.util.Date;

/**
 * StringStateManager manages with cand, string and dictionary. <br>
 * Function key is defined at press. <br>
 * The string manager holds the start and goal state of the text being edited.
 */

public class StringStateManager {

  /**
   * State of Graphical Interface where Editing is started
   */
  protected StringState start = new StringState();
  /**
   * State of Graphical Interface where Editing is ended
   */
  protected StringState goal = new StringState();

  /**
   * Candidate used in this class
   */
  protected Cand cand;

  protected int candIndex;

  /**
   * Dictionary used in this class
   */
  protected Dictionary dic;

  /**
   * UndoRedo used in this class
   */
  public UndoRedo ur;

  public StringStateManager() {
    start = new StringState();
    goal = new StringState();
    cand = new Cand();
    candIndex = 0;

    for (int i = 0; i < isOption.length; i++)
      isOption[i] = false;
  }

  /**
   * @return Dictionary Dictionary for this Editor
   */
  public Dictionary getDic() {
    return dic;
  }

  /**
   * Set Dictionary to this system The system uses dictionary to make candidate
   * 
   * @param _dic
   *          Dictionary which you want to use
   */
  public void setDic(Dictionary _dic) {
    dic = _dic;
    /*
     * This System don't know when Dic was setted, so you should make Cand after
     * set Dictionary.
     */
  }

  /**
   * Synchronize input data to Start/Goal, and refresh candidate.
   * 
   * @param _start
   *          Start state used
   */
  public void setState(StringState _start) {
    start.synchro(_start);
    goal.synchro(_start);
    showCand();
  }

  /**
   * Synchronize goal to start, goal has been changed. You should call this
   * method when goal finished change. <br>
   * Storing start state to Undo is done in this method.
   */
  public void replaceState() {
    // An undo command is recorded only when goal was changed; start is synchronized in every case
    // so the next change is compared with the current state.
    if (goal.change) {
      ur.addCommand(new ChangePopie10State(this, start, goal));
    }
    // start must be synchronized after the command is built, because the command receives start as
    // the state before the change.
    start.synchro(goal);
    goal.change = false;
  }

  /**
   * @return StringState State of Graphical Interface where Editing is now
   */
  public StringState getState() {
    return goal;
  }

  Date startT = null;
  Date endT = null;
  int[] counter = new int[50];

  /**
   * Initialize this system and start editing the input string.
   * 
   * @param str
   *          input string
   * @param index
   *          Cursor position of input string
   * @param _ur
   *          UndoRedo used
   */
  public void startEditing(String str, int index, UndoRedo _ur) {
    startT = new Date();

    // counter holds one press count per key number, so key numbers passed to press must be below
    // 50.
    for (int i = 0; i < counter.length; i++)
      counter[i] = 0;
    ur = _ur;

    // The text before the cursor becomes the committed string and the rest goes to back; index
    // must lie between 0 and str's length or substring throws.
    goal.str.setLength(0);
    goal.str.append(str.substring(0, index));
    goal.back.setLength(0);
    goal.back.append(str.substring(index));
    goal.temp.setLength(0);
    goal.temp2.setLength(0);
    goal.stock.setLength(0);
    goal.stocky.setLength(0);
    goal.old.setLength(0);
    goal.old2.setLength(0);
    goal.det = 0;
    goal.change = false;

    removeCand();
    replaceState();
  }

  /**
   * Use when ending Editting.
   */
  public void endEditing() {
    endT = new Date();
    // The reading before and behind the cursor (temp, temp2) is each committed when Cand.isNormal
    // accepts it; anything else is discarded.
    if (Cand.isNormal(goal.temp.toString())) {
      goal.str.append(goal.temp);
    }
    if (Cand.isNormal(goal.temp2.toString())) {
      goal.str.append(goal.temp2);
    }
    goal.temp.setLength(0);
    goal.temp2.setLength(0);
    goal.change = true;

    replaceState();

    try {
      // The log is appended to "text.log" in the working directory; an IOException is ignored and
      // an AccessControlException is only printed.
      FileOutputStream fileOut = new FileOutputStream("text.log", true);
      PrintStream out = new PrintStream(fileOut);
      out.println(goal.str);
      // Elapsed time is in milliseconds and written in seconds, e.g. 12500 ms is logged as 12.5.
      long el = endT.getTime() - startT.getTime();
      out.println(startT);
      out.println(el / 1000.0);
      // Each entry is a key number whose label and press count are written; every entry must be
      // below 50 and valid for Keyboard.charOfKeys.
      int[] b = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 21,
          26, 27, 28, 22, 23 };
      for (int i = 0; i < b.length; i++) {
        out.println(Keyboard.charOfKeys[b[i]] + "\t" + counter[b[i]]);
      }
      out.println("");
      out.close();
    } catch (IOException e) {
    } catch (AccessControlException e) {
      System.out.println(e);
    }
  }

  /**
   * @param up
   *          number you want to move up candidate pointer
   */
  public void up(int up) {
    // Moving up never goes past the first candidate: if fewer than up candidates lie before the
    // pointer, it moves back by exactly that many.
    if (getPCands() > up) {
      candIndex -= up;
    }
    else if (getPCands() > 0) {
      candIndex -= getPCands();
    }
  }

  /**
   * @param down
   *          number you want to move down candidate pointer
   */
  public void down(int down) {
    // Moving down only happens when more than down candidates remain, so the pointer always stays
    // on an existing candidate.
    if (getNCands() > down) {
      candIndex += down;
    }
  }

  /**
   * @param c
   *          String added to the editing string. When nothing is being edited,
   *          " ", ideographic full stop, ideographic comma and tab go straight
   *          to the committed string. "!" and "#" append "kigou" or "suuji"
   *          unless the editing string already ends with one of them.
   */
  public void add(String c) {
    // Separators go straight to the committed string only when nothing is being edited; otherwise
    // they join the editing string.
    if (goal.temp.length() == 0
        && (c.equals(" ") || c.equals("\u3002") || c.equals("\u3001") || c
            .equals("\t"))) {
      goal.str.append(c);
    }
    else if (c.equals("!")) {
      if (goal.temp.toString().endsWith("\u304d\u3054\u3046")
          || goal.temp.toString().endsWith("\u3059\u3046\u3058")) {
      }
      else {
        goal.temp.append("\u304d\u3054\u3046");
      }
    }
    else if (c.equals("#")) {
      if (goal.temp.toString().endsWith("\u304d\u3054\u3046")
          || goal.temp.toString().endsWith("\u3059\u3046\u3058")) {
      }
      else {
        goal.temp.append("\u3059\u3046\u3058");
      }
    }
    else {
      goal.temp.append(c);
    }

    goal.change = true;
    replaceState();
    showCand();
  }

  /**
   * If nothing is being edited, delete the last committed character, else
   * delete the last character of the editing string.
   */
  public void backspace() {
    if (goal.temp.length() == 0) {
      if (goal.str.length() != 0) {
        goal.str.deleteCharAt(goal.str.length() - 1);
        goal.change = true;
      }
    }
    else {
      goal.temp.deleteCharAt(goal.temp.length() - 1);
      // det may not point past the end of the editing string, so it is pulled back when a
      // character is removed before it.
      if (goal.temp.length() < goal.det) {
        goal.det = goal.temp.length();
      }
      goal.change = true;
    }
    replaceState();
    showCand();
  }

  /**
   * Commit the editing string as it is and start a new line.
   */
  public void ret() {
    goal.str.append(goal.temp);
    goal.str.append(goal.temp2);
    goal.str.append("\n");
    goal.temp.setLength(0);
    goal.temp2.setLength(0);

    goal.det = 0;
    goal.change = true;
    replaceState();
    removeCand();
  }

  /**
   * @param c
   *          key character starting at '1'; selects candidate c - '1'
   */
  public void ret(char c) {
    // Keys '1' to '5' select the candidates at offsets 0 to 4 from the current pointer.
    int i = c - '1';
    if (isCandEnable(i) == false)
      return;

    goal.str.append(getCandKeyAt(i).c);
    goal.temp.setLength(0);
    // When the candidate leaves no reading, the text behind the cursor in temp2 moves back into
    // temp; otherwise the candidate's remaining reading becomes the new editing string.
    if (getCandKeyAt(i).dy.length() == 0) {
      goal.temp.append(goal.temp2);
      goal.temp2.setLength(0);
    }
    else {
      goal.temp.append(getCandKeyAt(i).dy);
    }
    goal.det = 0;
    // stock and stocky collect the converted text and its reading across several partial
    // conversions so the whole phrase can be learned at once.
    goal.stock.append(getCandKeyAt(i).c);
    goal.stocky.append(getCandKeyAt(i).y);
    // old holds the last fully committed phrase and old2 the previous part of the current phrase;
    // each non-empty one is learned as context alongside the phrase.
    if (goal.old.length() != 0) {
      dic.learn(goal.stocky.toString(), goal.stock.toString(), goal.old
          .toString());
    }
    if (goal.old2.length() != 0) {
      dic.learn(goal.stocky.toString(), goal.stock.toString(), goal.old2
          .toString());
    }
    dic.learn(goal.stocky.toString(), goal.stock.toString());
    goal.old2.setLength(0);
    goal.old2.append(goal.stock);
    // When nothing of the reading remains, the phrase is finished: it becomes the context in old,
    // and the collecting buffers are cleared.
    if (goal.temp.length() == 0) {
      goal.old.setLength(0);
      goal.old.append(goal.stock);
      goal.old2.setLength(0);
      goal.stock.setLength(0);
      goal.stocky.setLength(0);
    }

    goal.change = true;
    replaceState();
    showCand();
  }

  /**
   * remove candidate
   */
  public void removeCand() {
    candIndex = 0;
    cand = new Cand();
  }

  /**
   * show candidate
   */
  public void showCand() {
    candIndex = 0;
    // Only the last 10 committed characters are passed to Cand as context.
    if (goal.str.length() > 10) {
      cand = new Cand(goal.temp.toString(), goal.str.substring(goal.str.length()
          - 10), dic, "");
    }
    else {
      cand = new Cand(goal.temp.toString(), goal.str.toString(), dic, "");
    }
    // When no candidate lies at or after the current position, the pointer moves back up to three
    // places so some candidates remain visible.
    if (getNCands() == 0) {
      up(3);
    }
  }

  public void cursorNext() {
    // With nothing being edited the cursor moves through the committed text into back; otherwise
    // it only moves inside the reading, from temp2 to temp.
    if (goal.temp.length() + goal.temp2.length() == 0 && goal.back.length() > 0) {
      goal.str.append(goal.back.charAt(0));
      goal.back.deleteCharAt(0);

      // Moving through committed text breaks the learning context, so old and old2 are cleared.
      goal.old.setLength(0);
      goal.old2.setLength(0);

      replaceState();
      showCand();
    }
    else if (goal.temp2.length() > 0) {
      goal.temp.append(goal.temp2.charAt(0));
      goal.temp2.deleteCharAt(0);

      replaceState();
      showCand();
    }
  }

  /**
   * Move the cursor one character back.
   */
  public void cursorPrev() {
    if (goal.temp.length() + goal.temp2.length() == 0 && goal.str.length() > 0) {
      goal.back.insert(0, goal.str.charAt(goal.str.length() - 1));
      goal.str.deleteCharAt(goal.str.length() - 1);

      goal.old.setLength(0);
      goal.old2.setLength(0);

      replaceState();
      showCand();
    }
    // This is a separate if, so after a move through committed text it is also tried; temp keeps
    // at least one character.
    if (goal.temp.length() > 1) {
      goal.temp2.insert(0, goal.temp.charAt(goal.temp.length() - 1));
      goal.temp.deleteCharAt(goal.temp.length() - 1);

      replaceState();
      showCand();
    }
  }

  /**
   * @param i
   *          number for which number you want to check
   * @return true If candidate i is Enable return true else return false (eg:
   *         Cand only has Cand of 3, isCandEnable(5) return false)
   */
  public boolean isCandEnable(int i) {
    return cand.isCandEnable(i + candIndex);
  }

  /**
   * @param num
   *          index of candidate relative to the current position
   * @return CandKey return nums'th candidate
   */
  public CandKey getCandKeyAt(int num) {
    return cand.getCandKeyAt(num + candIndex);
  }

  /**
   * @return NCands number of candidates from the current position on
   */
  public int getNCands() {
    return cand.getNCands() - candIndex;
  }

  /**
   * @return PCand number of candidates before the current position
   */
  public int getPCands() {
    return cand.getPCands() + candIndex;
  }

  int oldDet = -1;

  char oldPress = ' ';

  /**
   * Put the character shown on the pressed vowel key at the edit position.
   * 
   * @param oldPress_
   *          key name
   * @return boolean this method always return true
   */
  public boolean selectVowel(char oldPress_) {
    int i = 0;
    oldPress = oldPress_;
    switch (oldPress) {
      // Cases fall through on purpose so i counts how many labels lie below the pressed key: 'a'
      // gives 0, 'i' 1, 'u' 2, 'e' 3, 'o' 4.
      case 'o':
        i++;
      case 'e':
        i++;
      case 'u':
        i++;
      case 'i':
        i++;
      case 'a':
        // Keys showing "" or an ideographic space have no character, so nothing is written and det
        // stays put.
        if (vowels[i].equals("") || (vowels[i].equals("\u3000"))) {
          // no character on this key
          break;
        }
        // An option character replaces the character before det rather than the one at det, so det
        // is stepped back one first; isOption was filled by the last getHiras call and must
        // reflect the current temp and det.
        if (isOption[i]) {
          goal.det--;
        }
        // replace works when det equals temp's length, in which case the vowel is appended; det
        // then moves past the inserted character.
        goal.temp.replace(goal.det, goal.det + 1, vowels[i]);
        goal.det++;
        goal.change = true;
    }
    replaceState();
    // ';' leaves the candidate list as it is; getHiras also ignores the previous character while
    // oldPress is ';'.
    if (oldPress != ';')
      showCand();
    return true;
  }

  String[] vowels;

  boolean isOption[] = new boolean[6];

  /**
   * Fill the given array with the characters shown on the vowel keys.
   * 
   * @param _vowels
   *          array receiving one character per key; the rest is set to ""
   */
  public void getVowels(String[] _vowels) {
    vowels = _vowels;
    String dspstr = getHiras();
    int k;
    for (k = 0; k < dspstr.length(); k++) {
      vowels[k] = dspstr.substring(k, k + 1);
    }
    // k continues from where the first loop stopped, so positions after the last shown character
    // are cleared to "".
    for (k = k; k < vowels.length; k++) {
      vowels[k] = "";
    }
  }

  String[] hira = { "\u3042\u3044\u3046\u3048\u304a",
      "\u304b\u304d\u304f\u3051\u3053", "\u3055\u3057\u3059\u305b\u305d",
      "\u305f\u3061\u3064\u3066\u3068", "\u306a\u306b\u306c\u306d\u306e",
      "\u306f\u3072\u3075\u3078\u307b", "\u307e\u307f\u3080\u3081\u3082",
      "\u3084\u3000\u3086\u3000\u3088",
      "\u3089\u308a\u308b\u308c\u308d",
      "\u308f\u3000\u3093\u30fc\u3092", };

  String[] opt = {
      "\u3041\u3000\u3000\u3000\u3000",
      "\u3000\u3043\u3000\u3000\u3000",
      "\u3000\u3000\u3045\u3000\u3000",
      "\u3000\u3000\u3000\u3047\u3000",
      "\u3000\u3000\u3000\u3000\u3049",
      "\u304c\u3000\u3000\u3000\u3000",
      "\u3000\u304e\u3000\u3000\u3000",
      "\u3000\u3000\u3050\u3000\u3000",
      "\u3000\u3000\u3000\u3052\u3000",
      "\u3000\u3000\u3000\u3000\u3054",
      "\u3056\u3000\u3000\u3000\u3000",
      "\u3000\u3058\u3000\u3000\u3000",
      "\u3000\u3000\u305a\u3000\u3000",
      "\u3000\u3000\u3000\u305c\u3000",
      "\u3000\u3000\u3000\u3000\u305e",
      "\u3060\u3000\u3000\u3000\u3000",
      "\u3000\u3062\u3000\u3000\u3000",
      "\u3000\u3000\u3063\u3065\u3000",
      "\u3000\u3000\u3000\u3067\u3000",
      "\u3000\u3000\u3000\u3000\u3069",
      "\u3070\u3071\u3000\u3000\u3000",
      "\u3000\u3073\u3074\u3000\u3000",
      "\u3000\u3000\u3076\u3077\u3000",
      "\u3000\u3000\u307a\u3079\u3000",
      "\u3000\u3000\u3000\u307d\u307c",
      "\u3083\u3000\u3000\u3000\u3000",
      "\u3000\u3000\u3085\u3000\u3000",
      "\u3000\u3000\u3000\u3000\u3087",
      "\u3000\u3000\u3065\u3064\u3000",
      "\u3042\u3000\u3000\u3000\u3000",
      "\u3000\u3044\u3000\u3000\u3000",
      "\u3000\u3000\u3046\u3000\u3000",
      "\u3000\u3000\u3000\u3048\u3000",
      "\u3000\u3000\u3000\u3000\u304a",
      "\u304b\u3000\u3000\u3000\u3000",
      "\u3000\u304d\u3000\u3000\u3000",
      "\u3000\u3000\u304f\u3000\u3000",
      "\u3000\u3000\u3000\u3051\u3000",
      "\u3000\u3000\u3000\u3000\u3053",
      "\u3055\u3000\u3000\u3000\u3000",
      "\u3000\u3057\u3000\u3000\u3000",
      "\u3000\u3000\u3059\u3000\u3000",
      "\u3000\u3000\u3000\u305b\u3000",
      "\u3000\u3000\u3000\u3000\u305d",
      "\u305f\u3000\u3000\u3000\u3000",
      "\u3000\u3061\u3000\u3000\u3000",
      "\u3000\u3000\u3064\u3063\u3000",
      "\u3000\u3000\u3000\u3066\u3000",
      "\u3000\u3000\u3000\u3000\u3068",
      "\u3071\u306f\u3000\u3000\u3000",
      "\u3000\u3074\u3072\u3000\u3000",
      "\u3000\u3000\u3077\u3075\u3000",
      "\u3000\u3000\u3078\u307a\u3000",
      "\u3000\u3000\u3000\u307b\u307d",
      "\u306f\u3070\u3000\u3000\u3000",
      "\u3000\u3072\u3073\u3000\u3000",
      "\u3000\u3000\u3075\u3076\u3000",
      "\u3000\u3000\u3079\u3078\u3000",
      "\u3000\u3000\u3000\u307c\u307b",
      "\u3084\u3000\u3000\u3000\u3000",
      "\u3000\u3000\u3086\u3000\u3000",
      "\u3000\u3000\u3000\u3000\u3088"

  };

  /**
   * Get the five characters shown on the vowel keys for the current edit
   * position.
   * 
   * @return String Hiragana
   */
  public String getHiras() {

    String keys = "\uff21\uff2b\uff33\uff34\uff2e\uff28\uff2d\uff39\uff32\uff37";
    String alphabets = "\u3042\u3044\u3046\u3048\u304a"
        + "\u304b\u304d\u304f\u3051\u3053"
        + "\u3055\u3057\u3059\u305b\u305d"
        + "\u305f\u3061\u3064\u3066\u3068"
        + "\u306f\u3072\u3075\u3078\u307b"

        + "\u3084\u3086\u3088"
        + "\u3063"
        + "\u3041\u3043\u3045\u3047\u3049"

        + "\u304c\u304e\u3050\u3052\u3054"
        + "\u3056\u3058\u305a\u305c\u305e"
        + "\u3060\u3062\u3065\u3067\u3069"
        + "\u3070\u3073\u3076\u3079\u307c"
        + "\u3071\u3074\u3077\u307a\u307d"
        + "\u3083\u3085\u3087";

    // the character before the edit position may be varied by the vowel keys
    if (goal.temp.length() > goal.det - 1 && goal.det > 0 && oldPress != ';') {
      // Only the character just before det is checked; the first test also guarantees det - 1 is a
      // valid index into temp, so the substring cannot throw.
      int i3 = alphabets.indexOf(goal.temp.substring(goal.det - 1,
          goal.det));
      if (i3 != -1) {
        String b = "\u3000\u3000\u3000\u3000\u3000";
        String ending = "";
        if (goal.temp.length() > goal.det) {
          int i4 = keys.indexOf(goal.temp.substring(goal.det, goal.det + 1));
          if (i4 != -1) {
            b = hira[i4];
          }
          else {
            b = "\u3000\u3000\u3000\u3000\u3000";
          }
        }
        // alphabets and opt are parallel: the position of a character in alphabets selects the row
        // of opt with the same index, so both must keep the same length and order.
        ending = opt[i3];
        String da = "";
        // Each of the five positions takes the opt character when it is not an ideographic space,
        // else the character from the plain row b; isOption records which positions came from opt
        // so selectVowel knows to overwrite the previous character.
        for (int i = 0; i < ending.length(); i++) {
          if (ending.charAt(i) == '\u3000') {
            da = da + b.charAt(i);
            isOption[i] = false;
          }
          else {
            da = da + ending.charAt(i);
            isOption[i] = true;
          }
        }
        return da;
      }
    }

    if (goal.temp.length() > goal.det) {
      int i1 = keys.indexOf(goal.temp.substring(goal.det, goal.det + 1));
      if (i1 != -1) {

        for (int i = 0; i < isOption.length; i++) {
          isOption[i] = false;
        }

        return hira[i1];
      }
    }

    return "\u3000\u3000\u3000\u3000\u3000";
  }

  String norm = "\u3042\u3044\u3046\u3048\u304a"
      + "\u3041\u3043\u3045\u3047\u3049"
      + "\u304b\u304d\u304f\u3051\u3053"
      + "\u304c\u304e\u3050\u3052\u3054"
      + "\u3055\u3057\u3059\u305b\u305d"
      + "\u3056\u3058\u305a\u305c\u305e"
      + "\u305f\u3061\u3064\u3063\u3065\u3066\u3068"
      + "\u3060\u3062\u3067\u3069"
      + "\u306f\u3072\u3075\u3078\u307b"
      + "\u3070\u3073\u3076\u3079\u307c"
      + "\u3071\u3074\u3077\u307a\u307d"
      + "\u3084\u3086\u3088\u3083\u3085\u3087";

  /*
   * Replacement characters, looked up by the position of a character in norm.
   */
  String[] option = {
      "\u3041\u3043\u3045\u3047\u3049" + "\u3042\u3044\u3046\u3048\u304a"
          + "\u304c\u304e\u3050\u3052\u3054" + "\u304b\u304d\u304f\u3051\u3053"
          + "\u3056\u3058\u305a\u305c\u305e" + "\u3055\u3057\u3059\u305b\u305d"
          + "\u3060\u3062\u3063\u3065\u3064" + "\u3067\u3069\u305f\u3061\u3066"
          + "\u3068" + "\u3070\u3073\u3076\u3079\u307c"
          + "\u3071\u3074\u3077\u307a\u307d" + "\u306f\u3072\u3075\u3078\u307b"
          + "\u3083\u3085\u3087\u3084\u3086\u3088",

      "\u3000\u3000\u3000\u3000\u3000" +
          "\u3000\u3000\u3000\u3000\u3000" +
          "\u3000\u3000\u3000\u3000\u3000" + "\u3000\u3000\u3000\u3000\u3000" +
          "\u3000\u3000\u3000\u3000\u3000" + "\u3000\u3000\u3000\u3000\u3000" +
          "\u3000\u3000\u3063\u3000\u3000\u3000\u3000" + "\u3000\u3000\u3000\u3000" +
          "\u3071\u3074\u3077\u307a\u307d" +
          "\u3000\u3000\u3000\u3000\u3000" + "\u3000\u3000\u3000\u3000\u3000" +
          "\u3000\u3000\u3000\u3000\u3000\u3000"
    };

  Str logger;

  /**
   * Get the replacement for the last normal character of the editing string.
   * 
   * @param i
   *          index into option
   * @return String replacement character, "" if it has none
   */
  public String getTen(int i) {

    String keys = "\uff21\uff2b\uff33\uff34\uff2e\uff28\uff2d\uff39\uff32\uff37";

    String e = goal.temp.toString();

    for (int ni3 = e.length() - 1; ni3 >= 0; ni3--) {
      String a0 = e.substring(ni3, ni3 + 1);
      if (Cand.isNormal(a0)) {
        // skip the long vowel mark
        if (!(a0.equals("\u30fc")) && (Cand.isNormal(a0))) {
          // norm and each entry of option are parallel: the position of the character in norm
          // picks the replacement at the same position in option[i].
          int i3 = norm.indexOf(a0);
          if (i3 != -1) {
            String b = option[i];
            return b.substring(i3, i3 + 1);
          }
          return "";
        }
      }
    }

    // An ideographic space is returned when temp holds no character that Cand.isNormal accepts; ""
    // means the character found has no replacement.
    return "\u3000";
  }

  public void setLogger(Str _logger) {
    logger = _logger;
  }

  /**
   * Run the action bound to the pressed key.
   * 
   * @param _key
   *          Key number which is pressed, -1 for none
   */
  public void press(int _key) {
    if (logger instanceof PPStr) {
      ((PPStr) logger).press(_key);
    }

    // -1 means no key and is ignored, but is still passed to the logger first.
    if (_key == -1)
      return;

    // The count is taken before the action so every recognized key number is logged, even those
    // that no case handles.
    counter[_key]++;

    char key = Keyboard.charOfKeys[_key];

    switch (_key) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        add(Keyboard.showOfKeys[_key]);
        break;
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 34:
        selectVowel(key);
        break;
      case 17:
      case 18:
      case 20:
      case 37:
        add("" + key);
        break;
      case 19:
        ret();
        break;
      case 21:
        backspace();
        break;
      case 22:
        ur.undo();
        break;
      case 23:
        ur.redo();
        break;
      case 24:
        cursorNext();
        break;
      case 25:
        cursorPrev();
        break;
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
        ret(key);
        break;
      case 31:
        up(1);
        break;
      case 32:
        down(1);
        break;
      case 35:
        up(3);
        break;
      case 36:
        down(3);
        break;
    }
  }
}
