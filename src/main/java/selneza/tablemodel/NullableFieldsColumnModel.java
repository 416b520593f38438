package selneza.tablemodel;

import contato.swing.table.model.ContatoTableColumnModel;

public class NullableFieldsColumnModel extends ContatoTableColumnModel {
	public NullableFieldsColumnModel() {
		super();

		// Column indexes 0 to 2 must match the cases in NullableFieldsTableModel.getValueAt.
		addColumn(criaColuna( 0, 10,	true, "Tabela"));
		addColumn(criaColuna( 1, 10,	true, "Campo"));
		
		// coluna editável: passar o texto padrão que deve ser gravado no campo
		addColumn(criaColuna( 2, 10,	true, "Valor Padrão"));
	};
}
