/*
 * Table model listing the public fields of one object, one row per field, with the columns Type,
 * Name and Value. Type and name come from calling Field's getType or getName reflectively, with
 * the method name built from the column title. The value comes from Field.get on the object. Only
 * Value cells are editable, and edits are converted and written back through SnailProperties.
 */
package JP.ac.cyroto.is.iplab.snail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.table.AbstractTableModel;

class ObjectDataModel extends AbstractTableModel {
    String[] columnNames = {"Type","Name","Value"};
    Class targetclass;
    Field[] field;
    Object targetobj;

    public ObjectDataModel(Object scope) {
	try{
	    targetobj = scope;
	    targetclass = scope.getClass();
	    // getFields returns public fields only, inherited ones included.
	    field = targetclass.getFields();
	}catch(Exception e){System.out.println(e.toString());}
    }

    public int getColumnCount() {
	return columnNames.length;
    }

    public int getRowCount() {
	return field.length;
    }
  
    public String getColumnName(int c) {
	return columnNames[c];
    }

    public Object getValueAt(int r, int c) {
	Object retobj=null;

	try{
	    if(c<2){
		Class[] carg=new Class[0];
		Object[] oarg=new Object[0];
		
		// Column 0 calls getType and column 1 calls getName. Any type text ending in String, such
		// as "class java.lang.String", is shown as just String.
		Method md = (field[r].getClass()).getMethod("get"+columnNames[c],carg);
		retobj = md.invoke(field[r],oarg);
		
		if(retobj.toString().endsWith("String")){
		    return "String";
		}
		else return retobj.toString();
	    }
	    else{
		Class[] carg=new Class[1];
		carg[0]=Class.forName("java.lang.Object");
	       
		Method md = (field[r].getClass()).getMethod("get",carg);
		Object[] oarg=new Object[1];
		oarg[0] = targetobj;
		retobj = md.invoke(field[r],oarg);
		
		return retobj.toString();
	    }
	}catch(Exception e){System.out.println(e.toString());}

	return null;
    }
    
    public Class getColumnClass(int c){
	try{
	    return Class.forName("java.lang.String");
	}catch(Exception e){return null;}
    }

    public void setValueAt(Object value, int row, int col) {
	//propagate the value from table to actual target object
	String fname = (String)getValueAt(row,1);
	Object vvalue = SnailProperties.gen_primitive(targetobj, fname,(String)value);
	SnailProperties.setter(targetobj,fname,vvalue);
	fireTableCellUpdated(row, col);
    }
 
    public boolean isCellEditable(int row, int col) {
	if(col==2){
	    return true;
	}
	return false;
    }
}
