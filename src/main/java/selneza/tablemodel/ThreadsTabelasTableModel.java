/*
 * Read-only table model of worker rows, each a HashMap holding a String under "name", an Integer
 * under "size" and a String under "status". The three values are shown in that column order.
 */
package selneza.tablemodel;

import contato.swing.table.model.ContatoTableModel;

import java.util.HashMap;
import java.util.List;

public class ThreadsTabelasTableModel extends ContatoTableModel {


	public ThreadsTabelasTableModel(List objects) {
		super(objects);
	}

	@SuppressWarnings("rawtypes")
	boolean[] canEdit = new boolean[] { false, false };

	@SuppressWarnings("rawtypes")
	Class[] types = new Class[] {
			String.class, Integer.class, String.class
	};

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every column, including any index past the third, reports as not editable.
		switch (columnIndex) {
			case 0: return false;
			case 1: return false;
			case 2: return false;
			default:
				return false;
		}
	}
	
	@Override
	public int getColumnCount() {
		return 3;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		// Map values are cast without checks, so an entry of another type throws
		// ClassCastException, while a missing key just leaves its cell null.
		HashMap vo = (HashMap) getObjects().get(rowIndex);
		
		String name = (String) vo.get("name");
		Integer size = (Integer) vo.get("size");
		String status = (String) vo.get("status");
		
		
		switch (columnIndex) {
			case 0: return name;
			case 1: return size;
			case 2: return status;
				
			default:
				return null;
		}
	}

}
