/*
 * Table model over a plain list of row objects whose cells in columns 0 and 1 are never editable.
 */
package selneza.tablemodel;

import contato.swing.table.model.ContatoTableModel;

import java.util.List;

public class TabelasEspecificasTableModel extends ContatoTableModel{


	public TabelasEspecificasTableModel(List objects) {
		super(objects);
	}

	@SuppressWarnings("rawtypes")
	boolean[] canEdit = new boolean[] { false, false };

	@SuppressWarnings("rawtypes")
	Class[] types = new Class[] {
			String.class,
	};

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return canEdit[columnIndex];
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	/**
	 * Ignores columnIndex and returns the list element at rowIndex itself, so every column of a
	 * row shows the same object.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		return getObjects().get(rowIndex);
		
	}

}
