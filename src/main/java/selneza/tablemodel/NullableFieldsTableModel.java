/*
 * Table model with one VOTableNullableColumns per row, shown in three columns as table name,
 * column name and default value. Only the default value column is editable, and edits are written
 * straight back into the row object.
 */
package selneza.tablemodel;

import selneza.model.VOTableNullableColumns;

import contato.swing.table.model.ContatoTableModel;

import java.util.List;

public class NullableFieldsTableModel extends ContatoTableModel {

	public NullableFieldsTableModel(List objects) {
		super(objects);
	}

	/**
	 * Indexed by column number: only column 2, the default value, accepts edits.
	 */
	@SuppressWarnings("rawtypes")
	boolean[] canEdit = new boolean[] { false, false, true };

	@SuppressWarnings("rawtypes")
	Class[] types = new Class[] {
			String.class, String.class, String.class
	};

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return canEdit[columnIndex];
	}
	
	@Override
	public int getColumnCount() {
		return 3;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		VOTableNullableColumns vo = (VOTableNullableColumns) getObject(rowIndex);
		
		switch (columnIndex) {
			case 0: return vo.getTableName();
			case 1: return vo.getColumnName();
			case 2: return vo.getDefaultValue();
			
			default:
				return null;
		}
	}
	
	@Override
	public void setValueAt(Object aValue, int row, int column) {

		VOTableNullableColumns vo = (VOTableNullableColumns) getObject(row);
		
		switch (column) {
			// A null edit is stored as null; any other value is stored as its toString text. Edits
			// to any other column are ignored.
			case 2: vo.setDefaultValue(aValue != null ? aValue.toString() : null);
			break;
		}
	}

}
