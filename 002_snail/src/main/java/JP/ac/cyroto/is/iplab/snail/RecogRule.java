/*
 * Decides which mark item of one mark group a student's slate has marked, and writes that item's
 * integer value into the table model. The constructor fixes the item array. batch scans every
 * stroke already inside each item's box, and incremental tests one new stroke. Both write through
 * setValueWithUID, using the panel id and the item's column, and pass the deciding stroke along
 * with the value.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.util.PBounds;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/*
 * マーク組を認識させようとするルールオブジェクト
 */
class RecogRule {
	
	int num_markitem;		//マーク組内のマークの数
	MarkItem[] miary;		//マーク組内のマーク配列
	
	MarkGroup mgroup;		//認識対象のマーク組オブジェクト 
	double[] yudo;			//マークの個数だけ要素を持つ 
	
	public RecogRule( MarkGroup mg, Vector miv ){
		mgroup = mg;
		num_markitem = miv.size();
		
		miary = new MarkItem[num_markitem];
		miv.copyInto( miary );
		
		yudo = new double[num_markitem];
	}
	
	public void batch( StudentPanel spanel, TableDataModel tdm ){
		
		int num_alltrue = 0;
		int the_rmnum = 0;
		
		ShortStroke[] ssary = new ShortStroke[num_markitem];
		Collection[] cltary = new Collection[num_markitem];
		
		//マーク項目ごとの空チェック
		//空でない数とその段を取得する
		for( int i=0; i<num_markitem; i++ ){
			
			// cltary keeps each item's matching paths so that the several-items case below can
			// merge and sort them.
			cltary[i] = 
				spanel.
					getBoundsCollection( 
							new MyPPathNodeFilter( miary[i].bpath.getBoundsReference() ));
			
			if( ! cltary[i].isEmpty() ){
				num_alltrue++;
				the_rmnum=i;
			
				System.out.println( "val: "+miary[i].intvalue+" at "+"( "+spanel.id+" , "+miary[i].column+" )" );
			
				Iterator ite = cltary[i].iterator();
				while( ite.hasNext() ){
					MyPPath ppath = (MyPPath)ite.next();
					ppath.setKey( i );			//ソート後にマーク項目を特定するため
					
					// When several paths fall in one item, ssary keeps the stroke of the last path
					// the iterator returns.
					ssary[i]=ppath.ss;
				}
			}
		}
		
		//１つの段にしか該当するマークがない 
		if( num_alltrue == 0 ){
			return;
		}else if( num_alltrue == 1 ){
			// Example: with items 0 to 3 and only item 2 hit, num_alltrue is 1 and the_rmnum is 2,
			// so item 2's value is written.
			tdm.setValueWithUID( new Integer( miary[the_rmnum].intvalue ), spanel.id, miary[the_rmnum].column, ssary[the_rmnum] );
		}else{
		//複数の段に該当するマークがある
		//時刻が最も遅いストロークで描かれたマークを登録する	
			Vector allstrokes = new Vector();
			for( int i=0; i<num_markitem; i++ ){
				allstrokes.addAll( cltary[i] ); 
			}
			
			MyPPath[] all_ay = new MyPPath[allstrokes.size()];
			allstrokes.copyInto( all_ay );
			
			Arrays.sort( all_ay, 
				new Comparator(){
					public boolean equals( Object a ){return false;}
					public int compare( Object p1, Object p2 ){
				
						MyPPath pp1 = (MyPPath)p1;
						MyPPath pp2 = (MyPPath)p2;
						
						// The comparator orders paths from latest to earliest stroke time, so
						// index 0 holds the latest stroke, and its key names the item.
						return (int)(pp2.ss.time - pp1.ss.time);
					}
				});
				
				int the_rloop = all_ay[0].key;
				tdm.setValueWithUID( new Integer( miary[the_rloop].intvalue ), spanel.id, miary[the_rloop].column, all_ay[0].ss );
		}
	}
	
	public void incremental( StudentPanel spanel, ShortStroke ss, TableDataModel tdm, boolean do_reply, boolean do_reply_sound ){
		
		// Each item whose box accepts the stroke is written, so a stroke over two items writes
		// both, and the higher index is written last.
		for( int i=0; i<num_markitem; i++ ){
			if( 
				new MyPPathNodeFilter( miary[i].bpath.getBoundsReference()).
					accept( ss.stroke ) ){ 
		
				if( do_reply ){
					Object valueWUID = tdm.getValueWithUID( spanel.id, miary[i].column );
					
					//現在の値と異なる場合だけ返信する
					if( ! valueWUID.equals( new Integer(miary[i].intvalue) ) ){
						SnailServer.idtable[spanel.id].send_mes( "["+mgroup.strvalue+"] "+miary[i].strvalue+" \0" );
						
						if( do_reply_sound ){
							// A cell that still holds 0 gets one sound, and any other differing
							// value gets the other.
							if( valueWUID.equals( new Integer(0) ) ){
								SnailServer.idtable[spanel.id].send_mes( "sound_\\Windows\\Alarm4.wav\0" );
							}else{
								SnailServer.idtable[spanel.id].send_mes( "sound_\\Windows\\farecnct.wav\0" );
							}
						}
					}
				}
				
				tdm.setValueWithUID( new Integer( miary[i].intvalue ), spanel.id, miary[i].column, ss );
			}
		}
	}
}
