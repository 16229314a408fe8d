/*
 * Handles the item menu for the current target: it moves the target, hands off to the rotate,
 * fill, line and zoom states, turns a string into a grouped picture, registers a string in the
 * dictionary, and saves all objects. do1 picks the action from the menu value. The move, image and
 * register actions only set flags and record start geometry. mouseDragged then moves the target,
 * and mouseReleased records a Move command and resets the flags. The register action also learns a
 * pairing on release and restores the fill colour.
 */
package JP.ac.cyroto.is.iplab.popie;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * アイテムメニューモードを表す。
 * 現在は移動と回転と色変更を一元化している。<br><br>
 *
 * 
 */
class ItemState extends StateAdapter {

	/**
	 * moving and dict mark a drag in progress. firstDrag stays true until the first drag event of
	 * that drag captures the start point and the lock.
	 */
	boolean moving = false, firstDrag = true;
	/**
	 * Last pointer position; each drag moves the target by the difference from it.
	 */
	int ox, oy;

	/**
	 * @param d	現在のメニューの状況
	 */
	public ItemState(FlowMenu d) {
		super(d);
		// Menu items 1 to 9 are switched on here; isEnable narrows items 6 to 8 further.
		enable[1] = true;
		enable[2] = true;
		enable[3] = true;
		enable[4] = true;
		enable[5] = true;
		enable[6] = true;
		enable[7] = true;
		enable[8] = true;
		enable[9] = true;
	}

	/**
	 * 現在可能なメニュー項目を返す
	 *
	 *@param s	メニュー項目を表す値
	 *@return	そのメニュー項目が現在可能かどうか。
	 */
	public boolean isEnable(int s) {
		// Save is offered only outside an applet.
		if (s == 8){
			return !owner.isApplet() && enable[s];
		}
		// The class-name comparison matches only Str itself, so a subclass of Str is not enabled
		// here.
		if (s == 6 || s == 7){ // Strに対してのみ辞書登録と画像表示する
			return super.isEnable(s) &&	owner.getTarget().getClass().getName().equals(
        "JP.ac.cyroto.is.iplab.popie.Str"); 
		}
		return super.isEnable(s);
	}

	private boolean dict = false; 

	/**
	 * The string highlighted on the previous drag event and its original line colour, so the
	 * highlight can be undone when the pointer leaves it.
	 */
	private Obj oldObj = null;
	private Color oldLineColor = null;

	int count = 0;
	/**
	 * Start (cs, s) and end (cg, g) centre and position of the target, passed to Move on release.
	 */
	double csx, csy, sx,sy,cgx,cgy,gx,gy;
	Color oldFillColor ;

	/**
	 * メニュー描画モードは終了する。
	 * 文字列に対する操作の終了時には、文字列選択を解除しておく。
	 *
	 */
	public void doAnything(){
		// Typing is switched off before the base class ends the menu.
		if (owner.getTarget().getClass().getName().equals(
        "JP.ac.cyroto.is.iplab.popie.Str")){
			((Str)owner.getTarget()).setTyping(false);
			((Str)owner.getTarget()).update();
		}
		super.doAnything();
	}


	/**
	 * estimateMenuからの命令を実行する。
	 *
	 * 3: rotateState へと遷移(回転)<br>
	 * 2: 移動開始<br>
	 * 4: fillColorState へと遷移(塗りつぶし色の変更)<br>
	 * 5: lineColorState へと遷移(線の色の変更)<br>
	 *
	 * @param a	estimateMenuから入り込む命令
	 *
	 *
	 */
	public int do1(int a , int b) {
		// Values 2, 6 and 7 do not finish the action here: they only arm a drag, and mouseDragged
		// and mouseReleased complete it.
		switch (a) {
		case 2: // item - move
			owner.setPenMode(true);
			owner.setVisible(false);
			moving = true;
			Obj tempo = owner.getTarget();
			csx = tempo.getCenterX();
			csy = tempo.getCenterY();
			sx = tempo.getX();
			sy = tempo.getY();
			break;
		case 3: // item - rotate
			owner.rotateState.reset();
			owner.setState(owner.rotateState);
			break;
		case 4: // item - fill
			owner.fillColorState.reset();
			owner.setState(owner.fillColorState);
			break;
		case 5: // item - line
			owner.lineColorState.reset();
			owner.setState(owner.lineColorState);
			break;
		case 6: // item - image
			Obj t = owner.getTarget();
			owner.setVisible(false);
			if (t == null){
				break;	
			}
			if (!t.getClass().getName().equals(
        "JP.ac.cyroto.is.iplab.popie.Str")){
				break;	
			}
			
			// getFile returns null for text not in its table, so nothing changes for unknown
			// strings.
			String file = getFile(((Str)t).getString());
			if (file == null){
				break;
			}
			Pict p;
			// In an applet the picture is resolved against owner.getURL() under "jpg/"; otherwise
			// a relative path is used. A bad URL leaves the target untouched.
			if (owner.isApplet()){

				try{
					p = new Pict(new URL(owner.getURL(), "jpg/"+file), t.getX(), t.getY());
				}catch(MalformedURLException e){
					break;
				}
			}else{
				p = new Pict("jpg/"+file, t.getX(),	t.getY());
			}
			Vector<Obj> vec = new Vector<Obj>();
			//目立たなくする
			Color c = t.getFillColor();
			t.setFillColor(Color.white);
			t.update();
			vec.add(p);
			vec.add(t);
			Group group = new Group(vec);
			// The string is swapped for a group holding the picture and the string. Setting moving
			// lets the same gesture drag the new group.
			owner.removeObj(t);
			owner.addObj(group);
			owner.setTarget(group);
			moving = true;
			csx = group.getCenterX();
			csy = group.getCenterY();
			sx = group.getX();
			sy = group.getY();

			// The picture creation, the fill change and the grouping are stored as one command
			// named "String->Image".
			Commands command = new Commands("String->Image");
			command.add(new Create(p));
			command.add(new ChangeFillColor(t,c,Color.white));
			command.add(new Grouping(vec,group));
			owner.addCommand(command);
			break;
		case 7: //辞書登録
			owner.setVisible(false);
			dict = true;
			Obj t2 = owner.getTarget();
			oldFillColor = t2.getFillColor(); //あとで戻す。
			// The fill becomes fully transparent while dragging. oldFillColor is put back on release.
			t2.setFillColor(new Color(0, 0, 0, 0));
			t2.update();
			csx = t2.getCenterX();
			csy = t2.getCenterY();
			sx = t2.getX();
			sy = t2.getY();
			break;
		case 8: // save
			owner.setVisible(false);

			// Each object's toString() is written in the owner's order. An IOException prints the
			// error and returns 1, and every other path returns 0.
			JFileChooser chooser = new JFileChooser("./");
			chooser.setFileFilter(new FmoFileFilter());

			int select = chooser.showSaveDialog(owner.getFrame());
			if (select != JFileChooser.APPROVE_OPTION)
				break;

			try{
				File saveFile = chooser.getSelectedFile();
				saveFile = getMalformedFile(saveFile, "fmo");
				FileOutputStream fs =
					new FileOutputStream(saveFile);
				PrintStream out =
					new PrintStream(fs);
				Enumeration e = owner.getObjs().elements();
				while (e.hasMoreElements()){
					Obj temp = (Obj)e.nextElement();
					out.print(temp.toString());
				}
				out.flush();
				out.close();
				fs.flush();
				fs.close();
			}
			catch(IOException e){
				System.out.println(e);
				return 1;
			}

			break;
		case 9: // zoom
			owner.zoomState.reset();
			owner.setState(owner.zoomState);
			break;
		default:
			// Any other value goes back to the previous state.
			owner.backState();
		owner.repaint();
		break;
		}
		return 0;
	}

	/**
	 * メニュー項目に表示する文字列を返す。
	 */
	public String getString(int c) {
		switch (c) {
		case 1 : return "item";
		case 2 : return "move";
		case 3 : return "rotate";
		case 4 : return "fill";
		case 5 : return "line";
		case 6 : return "image";
		case 7 : return"regist";
		case 8 : return"save";
		case 9 : return"zoom";
		}
		return "";
	}

	public void mouseDragged(MouseEvent e){
		if (moving || dict){
			owner.setDrawing(true);
			// The first drag event takes the start point from owner.getX()/getY(). Registering
			// leaves the lock off, while moving turns it on.
			if (firstDrag){
				ox = owner.getX();
				oy = owner.getY();
				firstDrag = false;
				if (dict){
					owner.setLock(false);
				}else{
					owner.setLock(true);
				}
				owner.setLockTarget(owner.getTarget());
			}

			//登録先の文字列を赤で強調表示する
			if (dict){
				Obj target = null;
				// The previous highlight is undone before a new one is applied, so at most one
				// string is red at a time.
				if (oldObj != null){
					if (oldObj.getClass().getName().equals("JP.ac.cyroto.is.iplab.popie.Str")){
						if  (oldLineColor != null){
							oldObj.setLineColor(oldLineColor);
							oldObj.update();
							oldLineColor = null;
						}
					}
				}
				target = owner.getTarget(e.getX(),e.getY(),owner.getTarget());
				if (target != null){
					if(target.getClass().getName().equals("JP.ac.cyroto.is.iplab.popie.Str")){
						// Only strings accepted by Cand.isNormal are highlighted as register
						// targets.
						if (Cand.isNormal(((Str)target).getString())){
							oldLineColor = target.getLineColor();
							target.setLineColor(Color.red);
							target.update();
						}
					}
				}
				oldObj = target;
			}
			owner.getTarget().move(e.getX()-ox, e.getY()-oy);
			owner.getTarget().update();
			owner.repaint();

			// Each event moves by the delta since the last event; for example, moving from x 100
			// to 104 shifts the target by 4.
			ox = e.getX();
			oy = e.getY();
		}
	  else{
		super.mouseDragged(e);
	  }

  }
	

	public void mouseReleased(MouseEvent e){
		if (moving || dict){
			Obj o = owner.getTarget();
			
			cgx = o.getCenterX();
			cgy = o.getCenterY();
			gx = o.getX();
			gy = o.getY();
			// A Move command is recorded for both moving and registering, with the geometry from
			// do1 and the current geometry.
			owner.addCommand(new Move(o,csx,csy,sx,sy,cgx,cgy,gx,gy));
			if (dict){
				// When dropped on a Str, the target's text goes through Cand.change and is learned
				// as input for the dragged string's text, and the target string is removed.
				Obj target = owner.getTarget(e.getX(), e.getY(),owner.getTarget());
			  if (target != null){
					if (target.getClass().getName().equals(
            "JP.ac.cyroto.is.iplab.popie.Str")){
			  		String in = "";
			  		String out = "";
			  		in = ((Str)target).getString();
			  		out = ((Str)o).getString();
			  		owner.learn(Cand.change(in),out);
			  	  owner.removeObj(target);
				  }
			  }
				o.setFillColor(oldFillColor);
				o.update();
			}
		}
		// The flags are reset on every release, even when no drag was armed, so the next press
		// starts fresh.
		dict = false;

		moving = false;
		firstDrag = true;
		owner.setDrawing(false);
		owner.repaint();
		super.mouseReleased(e);
	}

	//文字列に対応する画像ファイル名を返す。なければ null
	public String getFile(String key){
		String table[][] = {
			{"北川一郎", "member01.jpg"},
			{"北川先生", "member01.jpg"},
			{"北川教授", "member01.jpg"},
			{"森下", "member02.jpg"},
			{"森下健太", "member02.jpg"},
			{"西村勇気", "member03.jpg"},
			{"西村", "member03.jpg"},
			{"アレックス", "member04.jpg"},
			{"アレックスブラウン", "member04.jpg"},
			{"野口", "member05.jpg"},
			{"野口直樹", "member05.jpg"},
			{"石田", "member06.jpg"},
			{"石田翔太", "member06.jpg"},
			{"陳", "member07.jpg"},
			{"陳明華", "member07.jpg"},
			{"東野和夫", "member08.jpg"},
			{"東野", "member08.jpg"},
			{"東野先生", "member08.jpg"},
			{"藤本", "member09.jpg"},
			{"藤本誠", "member09.jpg"},
			{"川口", "member10.jpg"},
			{"川口美咲", "member10.jpg"},
			{"松尾", "member11.jpg"},
			{"松尾拓也", "member11.jpg"},
			{"南雲", "member12.jpg"},
			{"南雲先生", "member12.jpg"},
			{"南雲浩二", "member12.jpg"},
			{"マリア", "member13.jpg"},
			{"ペトロヴァマリア", "member13.jpg"},
			{"春合宿", "springcamp02.jpg"},
			{"研究室メンバー", "springcamp02.jpg"},
			{"村上", "member14.jpg"},
			{"村上聡", "member14.jpg"},
			{"今井", "member15.jpg"},
			{"今井大輝", "member15.jpg"},
			{"原田", "member16.jpg"},
			{"原田修", "member16.jpg"},
			{"林", "member17.jpg"},
			{"林美玲", "member17.jpg"},
			{"デュボア","member18.jpg"},
			{"デュボアピエール","member18.jpg"},
			{"上田","member19.jpg"},
			{"上田亮","member19.jpg"},

			{"ライオン","lion.jpg"},
			{"ぞう","elephant.jpg"},
			{"象","elephant.jpg"},
			{"キリン","giraffe.jpg"},
			{"チーター","leopard.jpg"},
		};

		// The key must match a first-column entry exactly, and the first match wins; for example,
		// "ライオン" returns "lion.jpg".
		for (int i = 0 ; i < table.length ; i++){
			if (table[i][0].equals(key)){
				return table[i][1];
			}
		}

		return null;
	}
}
