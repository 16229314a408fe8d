package JP.ac.cyroto.is.iplab.snail;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/*
 * 認識テーブルのセルを値ごとの色で塗るレンダラ
 * 値 0 (未回答) は白、1..9 は選ばれた配色(0..9)の色
 */
class ColoredCellRenderer extends DefaultTableCellRenderer{

	/**
	 * The index is the cell value 0..9, and slot 0 is always white.
	 */
	static Color[] cellcolor = new Color[10];	//値で引く色
	static{
		// Series 0 is in place before any renderer exists.
		changeColor( 0 );
	}

	int ncols;		//値の列は 1..ncols-1 (0 は id、ncols は合計)

	public ColoredCellRenderer( int ncols ){
		this.ncols = ncols;
		setHorizontalAlignment( SwingConstants.CENTER );
	}

	/**
	 * Series 0 and 1 spread the values over the hue circle (pale, vivid), 2..8 shade one hue
	 * from light to deep, 9 is grey.
	 */
	public static void changeColor( int series ){
		cellcolor[0] = Color.white;
		for( int v=1; v<cellcolor.length; v++ ){
			// t runs from 1/9 for v=1 to 1 for v=9.
			float t = (float)v/(cellcolor.length-1);
			if( series == 0 ){
				// The hue runs from 0 for v=1 to 8/9 for v=9, so no two values share a hue.
				cellcolor[v] = Color.getHSBColor( (v-1)/9.0f, 0.35f, 1.0f );
			}else if( series == 1 ){
				cellcolor[v] = Color.getHSBColor( (v-1)/9.0f, 0.8f, 0.95f );
			}else if( series < 9 ){
				cellcolor[v] = Color.getHSBColor( (series-2)/7.0f, 0.1f+0.8f*t, 1.0f-0.3f*t );
			}else{
				// The grey darkens from 216 at v=1 (235-19) to 60 at v=9.
				int g = 235-(int)(175*t);
				cellcolor[v] = new Color( g, g, g );
			}
		}
	}

	public Component getTableCellRendererComponent( JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column ){
		super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

		// The model index is used, so dragging columns around never colours the id or total
		// column.
		int mcol = table.convertColumnIndexToModel( column );
		if( mcol > 0 && mcol < ncols && value instanceof Integer
				&& ((Integer)value).intValue() >= 0
				&& ((Integer)value).intValue() < cellcolor.length ){
			// The value colour stays on selection; the id and total cells show the selection.
			setBackground( cellcolor[((Integer)value).intValue()] );
			setForeground( table.getForeground() );
		}else{
			// The renderer is shared by every cell, so the colour a value cell set must be
			// overwritten here.
			setBackground( isSelected ? table.getSelectionBackground() : table.getBackground() );
			setForeground( isSelected ? table.getSelectionForeground() : table.getForeground() );
		}
		return this;
	}
}
