/*
 * Column model with a single column headed Tabela, for the table name.
 */
package selneza.tablemodel;

import contato.swing.table.model.ContatoTableColumnModel;

public class TabelasEspecificasColumnModel extends ContatoTableColumnModel {
public TabelasEspecificasColumnModel() {
		super();

		addColumn(criaColuna( 0, 10,	true, "Tabela"));
	};
}
