/*
 * Holds settings as public fields with built-in defaults and, when a profile path is given,
 * overwrites them line by line through reflection: gen_primitive turns the text into a value of
 * the field's type and setter stores it, so a new setting only needs a new public field. A line
 * whose name or value cannot be used is reported on standard output and leaves the default in
 * place. seatlayout is filled last from column and row when still blank.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * SnailServer / BookEditor の設定値。<BR>
 * プロファイル (*.ssf) は 1 行に 1 項目の "name=value" 形式で、# で始まる行は注釈。
 * name は下の public フィールド名で、値はフィールドの型に合わせて読み替える。
 * 書かれていない項目は初期値のまま。
 */
public class SnailProperties {
	/** 座席の列数と行数。学生 id は 1 から column*row まで */
	public int column = 6;
	public int row = 5;
	/** この画数を超えたら自動でログを保存する */
	public int maxstorestrokes = SnailServer.MAXSTORESTROKES;
	public int snail_port = SnailServer.SNAIL_PORT;
	/** サーバ窓の位置と、座席マップ (ControlPanel) の 1 席の大きさと間隔 */
	public int cplocx = 50;
	public int cplocy = 0;
	public int cpstsizex = 40;
	public int cpstsizey = 30;
	public int cpspace = 4;
	/** ビューワの学生パネルの大きさと間隔 */
	public int space = 30;
	public int stsizex = 600;
	public int stsizey = 848;
	/** ビューワの再描画間隔 (ms) */
	public int repaintinterval = 1000;
	/** ビューワの窓の大きさと位置 */
	public int viewsizex = 800;
	public int viewsizey = 700;
	public int viewlocx = 400;
	public int viewlocy = 0;
	/** 筆跡の線幅と、クライアントの座標からパネルの座標への倍率 */
	public float inkwidth = 3.0f;
	public double inkscale = 1.0;
	/** クライアントへ送った文字列を表示する */
	public boolean printsendlog = false;
	/** 座席配置: 1 行 column 個ずつ、前から順に並べた学生 id (空席は -1)。空なら 1 から順に埋める */
	public String seatlayout = "";
	/** 再生中に表示する画像ファイル。空なら表示しない */
	public String anime_working = "";
	public String anime_working_sometimes = "";
	public String anime_wait = "";
	public String anime_sleep = "";
	public String anime_lsleep = "";

	/**
	 * file が null なら初期値のまま。
	 */
	public SnailProperties(String file) {
		if (file != null) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) continue;
					// The first '=' splits the line, so a value may itself contain '='; "column =
					// 8" gives the name column and the text 8.
					int eq = line.indexOf('=');
					if (eq < 0) {
						System.out.println("ignored line: " + line);
						continue;
					}
					String name = line.substring(0, eq).trim();
					setter(this, name, gen_primitive(this, name, line.substring(eq + 1).trim()));
				}
				in.close();
			} catch (IOException e) {
				// A read error keeps whatever lines were already applied.
				System.err.println("IO Error: " + file);
			}
		}
		// Done after reading so the file's column and row count; with 6 by 5 this gives "1 2 ...
		// 30 " with a trailing space.
		if (seatlayout.trim().length() == 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 1; i <= column * row; i++) sb.append(i + " ");
			seatlayout = sb.toString();
		}
	}

	/**
	 * target の public フィールド field の型に合わせて text を値に変える。
	 * 変えられなければ null を返す。
	 */
	public static Object gen_primitive(Object target, String field, String text) {
		try {
			Class type = target.getClass().getField(field).getType();
			if (type == String.class) return text;
			text = text.trim();
			if (type == int.class) return Integer.valueOf(text);
			if (type == long.class) return Long.valueOf(text);
			if (type == short.class) return Short.valueOf(text);
			if (type == byte.class) return Byte.valueOf(text);
			if (type == double.class) return Double.valueOf(text);
			if (type == float.class) return Float.valueOf(text);
			// Any text other than true, in any case, gives false rather than an error.
			if (type == boolean.class) return Boolean.valueOf(text);
			// A char field takes exactly one character; anything else falls through to the message
			// and null.
			if (type == char.class && text.length() == 1) return Character.valueOf(text.charAt(0));
			System.out.println("cannot set " + field + " (" + type.getName() + ") from text");
		} catch (NoSuchFieldException e) {
			System.out.println("no such field: " + field);
		} catch (NumberFormatException e) {
			System.out.println("bad value for " + field + ": " + text);
		}
		return null;
	}

	/**
	 * target の public フィールド field に value を入れる。value が null なら何もしない。
	 */
	public static void setter(Object target, String field, Object value) {
		if (value == null) return;
		try {
			Field f = target.getClass().getField(field);
			// A wrapper value is unboxed into the primitive field; any failure is printed and the
			// field keeps its value.
			f.set(target, value);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
