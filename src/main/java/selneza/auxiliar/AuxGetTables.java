/*
 * Reads the Firebird system tables to list user tables with their columns, and empties tables with
 * delete statements, reporting progress to a listener. getTables calls getFields for each table it
 * keeps, on the same connection, and then sorts the result by name. limparTabelas commits after
 * each delete. Both methods work on a connection the caller supplies and do not close it.
 */
package selneza.auxiliar;

import selneza.listener.DoLogListener;
import selneza.model.VOField;
import selneza.model.VOTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AuxGetTables {

    private DoLogListener doLogListener;

    public AuxGetTables(DoLogListener doLogListener) {
        this.doLogListener = doLogListener;
    }

    /**
     * Retorna todas as tabelas do banco
     *
     * @param connection
     * @return
     * @throws SQLException
     */
    public List<VOTable> getTables(Connection connection) throws SQLException {
        Statement st = connection.createStatement();
        // Only relations of type 0 are read, already ordered by name.
        String sql = "SELECT rdb$relation_name FROM RDB$relations where rdb$relation_type=0 order by rdb$relation_name asc";
        ResultSet rs = st.executeQuery(sql);
        List<VOTable> tables = new ArrayList<>();
        while (rs.next()) {
            String name = rs.getString(1);
            // Names with the system prefixes RDB$ and MON$ are skipped, so only user tables are
            // returned.
            if (!name.startsWith("RDB$") && !name.startsWith("MON$")) {
                VOTable table = new VOTable();
                table.setName(name);
                table.setFields(getFields(name, connection));
                tables.add(table);
                System.out.println("Lendo estrutura da tabela: " + name);
                // Unlike doLog, this call does not test the listener for null, so getTables needs
                // a non-null listener whenever it finds a table.
                doLogListener.doLog(0, 0, "", "Lendo estrutura da tabela: " + name);
            }
        }
        st.close();
        //Ordena pelo nome, sem diferenciar maiúsculas e minúsculas
        Collections.sort(tables, new Comparator<VOTable>() {
            @Override
            public int compare(VOTable o1, VOTable o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        return tables;
    }

    public void limparTabelas(List<VOTable> tabelas, Connection con) throws SQLException {
        int atual = 0;
        int total = tabelas.size();
        for (VOTable tabela : tabelas) {
            String cmd = "delete from " + tabela.getName();
            // Try-with-resources closes each statement. A failed delete is logged and the loop
            // moves on to the next table. atual counts only successful deletes, so one failure out
            // of three tables leaves the progress at 2 of 3.
            try (PreparedStatement delete = con.prepareStatement(cmd)) {
                delete.executeUpdate();
                // Committing per table keeps each finished delete even when a later table fails.
                con.commit();
                atual++;
                doLog(atual, total, "limpando tabela " + tabela.getName());
                System.out.println("Limpando tabela " + tabela);
            } catch (SQLException e) {
                doLogError(atual, total, "Erro ao executar o comando " + cmd, e);
            }
        }
    }

    //Registra o erro de uma atividade
    private void doLogError(int current, int total, String log, Exception ex) {
        if (doLogListener != null) {
            doLogListener.doLogError(current, total, log, ex);
        }
    }

    //Registra o progresso da limpeza das tabelas
    private void doLog(int atual, int total, String log) {
        if (doLogListener != null) {
            doLogListener.doLog(atual, total, "Limpando tabelas", log);
        }
    }

    /**
     * Busca os campos de uma tabela
     *
     * @param tabela
     * @param con
     * @return
     * @throws SQLException
     */
    public List<VOField> getFields(String tabela, Connection con) throws SQLException {
        // Each column is joined to its domain in rdb$fields to get its type, length, scale,
        // precision and null flag, and the table name is bound as the only parameter.
        String command = "select rf.rdb$field_name as NOME,f.RDB$FIELD_TYPE AS TIPO,\n"
                + "f.RDB$FIELD_LENGTH AS TAMANHO,F.RDB$FIELD_SCALE AS ESCALA,\n"
                + "F.RDB$FIELD_PRECISION AS PRECISAO,rf.RDB$NULL_FLAG as NULL_FLAG from rdb$fields f\n"
                + "join rdb$relation_fields rf on rf.rdb$field_source = f.rdb$field_name\n"
                + "where rf.rdb$relation_name = ?";

        PreparedStatement st = con.prepareStatement(command);
        st.setString(1, tabela);
        ResultSet rs = st.executeQuery();
        List<VOField> fields = new ArrayList<>();
        while (rs.next()) {
            VOField aux = new VOField();
            aux.setName(rs.getString(1));
            aux.setType(rs.getInt(2));
            aux.setLenght(rs.getInt(3));
            aux.setScale(rs.getInt(4));
            aux.setPrecision(rs.getInt(5));
            //flag de not null do campo
            aux.setNullable(rs.getInt(6));
            fields.add(aux);
        }
        st.close();
        return fields;
    }
}
