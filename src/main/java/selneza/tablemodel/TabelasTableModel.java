/*
 * Read-only table model whose rows are HashMaps holding a String under "name" and a Boolean under
 * "status". Column 0 shows the name and column 1 shows the status as text.
 */
package selneza.tablemodel;

import contato.swing.table.model.ContatoTableModel;

import java.util.HashMap;
import java.util.List;

public class TabelasTableModel extends ContatoTableModel{


	public TabelasTableModel(List objects) {
		super(objects);
	}

	@SuppressWarnings("rawtypes")
	boolean[] canEdit = new boolean[] { false, false };

	@SuppressWarnings("rawtypes")
	Class[] types = new Class[] {
			String.class, String.class
	};

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return canEdit[columnIndex];
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		HashMap vo = (HashMap) getObjects().get(rowIndex);
		
		String name = (String) vo.get("name");
		Boolean status = (Boolean) vo.get("status");
		
		
		switch (columnIndex) {
			case 0: return name;
			case 1: 
				// A true status shows "ok" and false shows "erro". The Boolean is unboxed here, so
				// a row without a status entry throws NullPointerException.
				if (status) {
					return "ok";
				}

				return "erro";
				
			default:
				return null;
		}
	}

}
