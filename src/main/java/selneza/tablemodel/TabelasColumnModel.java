/*
 * Column model with two columns, table name and status, matching TabelasTableModel's two columns.
 */
package selneza.tablemodel;

import contato.swing.table.model.ContatoTableColumnModel;

public class TabelasColumnModel extends ContatoTableColumnModel {
	public TabelasColumnModel() {
		super();

		addColumn(criaColuna( 0, 10,	true, "Tabela"));
		addColumn(criaColuna( 1, 10,	true, "Status"));
	};
}
