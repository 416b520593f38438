// Stand-in for the unpublished contato Swing library: a JTable whose rows are the objects of a
// ContatoTableModel.
package contato.swing;

import contato.swing.table.model.ContatoTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class ContatoTable extends JTable {

	public ContatoTable() {
		// A value being typed in a cell is kept when the user goes on to a button.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	private ContatoTableModel contatoModel() {
		return (ContatoTableModel) getModel();
	}

	public List getObjects() {
		return contatoModel().getObjects();
	}

	/**
	 * The object of the first selected row, or null when no row is selected.
	 */
	public Object getSelectedObject() {
		int row = getSelectedRow();
		return row < 0 ? null : contatoModel().getObject(convertRowIndexToModel(row));
	}

	public List getSelectedObjects() {
		List ret = new ArrayList();
		for (int row : getSelectedRows()) {
			ret.add(contatoModel().getObject(convertRowIndexToModel(row)));
		}
		return ret;
	}

	public void addRow(Object object) {
		getObjects().add(object);
		contatoModel().fireTableDataChanged();
	}

	/**
	 * Appends the objects; with clear set, they replace the rows the table had.
	 */
	public void addRows(List objects, boolean clear) {
		if (clear) {
			getObjects().clear();
		}
		getObjects().addAll(objects);
		contatoModel().fireTableDataChanged();
	}

	public void deleteSelectedRowsFromStandardTableModel() {
		List selected = getSelectedObjects();
		clearSelection();
		getObjects().removeAll(selected);
		contatoModel().fireTableDataChanged();
	}
}
