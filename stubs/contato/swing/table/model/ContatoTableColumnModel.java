// Stand-in for the unpublished contato Swing library: a column model that builds its columns.
package contato.swing.table.model;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class ContatoTableColumnModel extends DefaultTableColumnModel {

	public TableColumn criaColuna(int modelIndex, int width, boolean resizable, String header) {
		TableColumn column = new TableColumn(modelIndex, width);
		column.setResizable(resizable);
		column.setHeaderValue(header);
		return column;
	}
}
