// Stand-in for the unpublished contato Swing library: a table model with one row per object.
package contato.swing.table.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class ContatoTableModel extends AbstractTableModel {

	private final List objects;

	/**
	 * A null list gives an empty model.
	 */
	public ContatoTableModel(List objects) {
		this.objects = objects == null ? new ArrayList() : objects;
	}

	public List getObjects() {
		return objects;
	}

	public Object getObject(int row) {
		return objects.get(row);
	}

	@Override
	public int getRowCount() {
		return objects.size();
	}
}
