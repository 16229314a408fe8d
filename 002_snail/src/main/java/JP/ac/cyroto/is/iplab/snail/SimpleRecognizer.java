/*
 * A Recognizer subclass that only passes the viewer and marks on to its parent.
 */
package JP.ac.cyroto.is.iplab.snail;

/**
 *  メモ集計処理用クラス
 */
class SimpleRecognizer extends Recognizer{

  /** コンストラクタ
   */
  public SimpleRecognizer(SnailViewer sv, Mark[] mry){
    super(sv,mry);
  }
}
