package selneza.auxiliar;

import selneza.listener.DoLogListener;
import selneza.model.VOConstraints;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the foreign keys read from a database in memory, so they can be dropped and later
 * recreated. Both calls must go to the same instance, because the list lives only in this object.
 */
public class AuxConstraints {

    /**
     * Filled by readConstraint. dropConstraints clears it first, so a second call on this instance
     * lists each key once.
     */
    private final List<VOConstraints> constraints = new LinkedList<>();
    private DoLogListener doLogListener;

    public AuxConstraints(DoLogListener doLogListener) {
        this.doLogListener = doLogListener;
    }

    /**
     * Le e armazena informações a respeito das chaves estrangeiras existentes
     *
     * @param destConnection
     * @throws SQLException
     */
    private void readConstraint(Connection destConnection) throws SQLException {
        // A is the foreign key and C is the unique or primary key it points to. E holds the
        // segments of the foreign key's index and D those of the referenced index, paired by
        // position. Sorting by constraint name, then position, keeps the rows of one key next to
        // each other in segment order.
        PreparedStatement st = destConnection.prepareStatement(
                "SELECT A.RDB$RELATION_NAME AS on_table, "
                + "     A.RDB$CONSTRAINT_NAME AS constraint_name, "
                + "    E.RDB$FIELD_NAME AS on_field, "
                + "    C.RDB$RELATION_NAME AS references_table, "
                + "    D.RDB$FIELD_NAME AS references_field "
                + "  FROM RDB$REF_CONSTRAINTS B, "
                + "     RDB$RELATION_CONSTRAINTS A, "
                + "     RDB$RELATION_CONSTRAINTS C, "
                + "    RDB$INDEX_SEGMENTS D, "
                + "     RDB$INDEX_SEGMENTS E, "
                + "    RDB$INDICES I "
                + "WHERE (A.RDB$CONSTRAINT_TYPE = 'FOREIGN KEY') "
                + " AND (A.RDB$CONSTRAINT_NAME = B.RDB$CONSTRAINT_NAME) "
                + " AND (B.RDB$CONST_NAME_UQ=C.RDB$CONSTRAINT_NAME) "
                + " AND (C.RDB$INDEX_NAME=D.RDB$INDEX_NAME) "
                + " AND (A.RDB$INDEX_NAME=E.RDB$INDEX_NAME) "
                + " AND (A.RDB$INDEX_NAME=I.RDB$INDEX_NAME) "
                + " AND (D.RDB$FIELD_POSITION=E.RDB$FIELD_POSITION) "
                + " order by A.RDB$CONSTRAINT_NAME, E.RDB$FIELD_POSITION");

        ResultSet rs = st.executeQuery();
        while (rs.next()) {
            // A further segment of the key just read adds its two fields to that key's entry, so
            // each key has one entry with its fields in segment order.
            VOConstraints last = constraints.isEmpty() ? null : constraints.get(constraints.size() - 1);
            if (last != null && last.getConstraintName().equals(rs.getString("constraint_name").trim())) {
                last.setOnField(last.getOnField() + "," + rs.getString("on_field"));
                last.setReferenceField(last.getReferenceField() + "," + rs.getString("references_field"));
                continue;
            }
            VOConstraints constraint = new VOConstraints();
            constraint.setConstraintName(rs.getString("constraint_name"));
            constraint.setOnTable(rs.getString("on_table"));
            constraint.setOnField(rs.getString("on_field"));

            constraint.setReferenceTable(rs.getString("references_table"));
            constraint.setReferenceField(rs.getString("references_field"));
            constraints.add(constraint);
        }
        st.close();

    }

    /**
     * Exclui todas as chaves estrangeiras do banco, guardando-as para serem
     * recriadas depois
     *
     * @param destConnection
     * @throws SQLException
     */
    public void dropConstraints(Connection destConnection) throws SQLException {
        constraints.clear();
        readConstraint(destConnection);

        int totalChaves = constraints.size();
        int nrChaves = 0;

        // Each drop runs in its own try block, so one failure is logged and the rest continue. A
        // key that failed to drop stays in the list, and recreateConstraints will still try to add
        // it.
        for (VOConstraints vo : constraints) {
            try {
                // Nothing is committed here. The drops persist when the caller commits, which
                // closeConnection in AuxMigraDados does before closing.
                String aux = "ALTER TABLE " + vo.getOnTable() + " DROP CONSTRAINT \"" + vo.getConstraintName() + "\"";
                PreparedStatement st = destConnection.prepareStatement(aux);
                st.execute();
                st.close();
                nrChaves++;
                doLog(nrChaves, totalChaves, "excluindo chave estrangeira: "
                        + vo.getOnTable() + "/" + vo.getConstraintName());

                System.out.println("Excluido chaves estrangeiras da tabela " + vo.getOnTable());
            } catch (Exception e) {
                e.printStackTrace();
                doLogError(nrChaves, totalChaves, "Erro ao excluir chave estrangeira" + e.getMessage(), e);
            }
        }
    }

    /**
     * Recria todas as chaves estrangeiras guardadas
     *
     * @param destConnection
     * @throws SQLException
     */
    public void recreateConstraints(Connection destConnection) throws SQLException {
        int nrChaves = 0;
        int totalChaves = constraints.size();
        for (VOConstraints vo : constraints) {
            // Each stored entry becomes one FOREIGN KEY naming its fields on each side.
            String aux = "alter table " + vo.getOnTable() + " add CONSTRAINT " + vo.getConstraintName()
                    + " FOREIGN KEY (" + vo.getOnField() + ") REFERENCES " + vo.getReferenceTable()
                    + " ( " + vo.getReferenceField() + " )";

            try {
                PreparedStatement st = destConnection.prepareStatement(aux);
                st.execute();
                st.close();
                doLog(nrChaves, totalChaves, "criando chave estrangeira: "
                        + vo.getOnTable() + "/" + vo.getConstraintName());
                // Committing after every key keeps earlier keys in place even when a later one
                // fails.
                destConnection.commit();
                // Incremented after the log call, so the first key is reported as 0 of total and
                // the last as total-1.
                nrChaves++;
            } catch (Exception e) {
                System.out.println("Erro ao rodar comando " + aux);
                e.printStackTrace();
                doLogError(nrChaves, totalChaves, "Erro ao criar a constraint: " + vo.getOnTable() + "/" + vo.getConstraintName() + "/" + vo.getOnField(), e);
            }
        }
    }

    //Registra o progresso da atividade
    private void doLog(int atual, int totalChaves, String log) {
        if (doLogListener != null) {
            doLogListener.doLog(atual, totalChaves, "Excluindo chaves estrangeiras", log);
        }
    }

    //Registra o erro de uma atividade
    private void doLogError(int atual, int totalChaves, String log, Exception ex) {
        if (doLogListener != null) {
            doLogListener.doLogError(atual, totalChaves, log, ex);
        }
    }
}
