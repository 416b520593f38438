/*
 * Column model with three columns headed Thread, Tabelas and Status, in the order
 * ThreadsTabelasTableModel returns name, size and status.
 */
package selneza.tablemodel;

import contato.swing.table.model.ContatoTableColumnModel;

public class ThreadsTabelasColumnModel extends ContatoTableColumnModel {
	public ThreadsTabelasColumnModel() {
		super();

		addColumn(criaColuna( 0, 10,	true, "Thread"));
		addColumn(criaColuna( 1, 10,	true, "Tabelas"));
		addColumn(criaColuna( 2, 10,	true, "Status"));
	};
}
