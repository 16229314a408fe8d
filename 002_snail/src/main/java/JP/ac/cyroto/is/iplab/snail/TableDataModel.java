package JP.ac.cyroto.is.iplab.snail;

import javax.swing.table.AbstractTableModel;

/*
 * 認識結果を座席ごとに保持するテーブルモデル
 * 行 i は座席 id i+1 の PersonalData、列は id ＋ マーク組 ＋ 合計
 */
class TableDataModel extends AbstractTableModel{

	SnailViewer sv;
	String[] cnames;		//id とマーク組の列名
	PersonalData[] pdary;	//行ごとのデータ

	public TableDataModel( SnailViewer sv, String[] cnames ){
		this.sv = sv;
		this.cnames = cnames;

		// spary is indexed by seat id with slot 0 unused, so seats 1..n get rows 0..n-1, as
		// SimpleGraphPane assumes when it pairs row i with spary[i+1].
		pdary = new PersonalData[sv.spary.length-1];
		// Each PersonalData is sized to every column including total, and carries its seat id i+1.
		for( int i=0; i<pdary.length; i++ )
			pdary[i] = new PersonalData( getColumnCount(), i+1 );
	}

	public int getRowCount(){
		return pdary.length;
	}

	/** The names in cnames plus one total column at the end. */
	public int getColumnCount(){
		return cnames.length+1;
	}

	public String getColumnName( int column ){
		if( column < cnames.length ) return cnames[column];
		return "total";
	}

	public Class getColumnClass( int column ){
		return Integer.class;
	}

	public Object getValueAt( int row, int column ){
		// Row and column are not checked: row must be below pdary.length and column below
		// getColumnCount.
		return pdary[row].row[column];
	}

	/**
	 * Fires a cell-level event, so listeners can tell which column changed.
	 */
	public void setValueAt( Object value, int row, int column ){
		pdary[row].row[column] = value;
		fireTableCellUpdated( row, column );
	}

	/** The stroke that gave the value of a cell, or null. */
	public ShortStroke getSSAt( int row, int column ){
		return pdary[row].getSS( column );
	}

	public void setValueWithUID( Object value, int uid, int column, ShortStroke ss ){
		// uid runs from 1 to n. The stroke is stored before setValueAt, so listeners of the cell
		// event can already read it.
		pdary[uid-1].setSS( ss, column );
		setValueAt( value, uid-1, column );
	}

	public Object getValueWithUID( int uid, int column ){
		return getValueAt( uid-1, column );
	}
}
