package selneza.auxiliar;

import selneza.listener.DoLogListener;
import selneza.model.VORetMigraDados;
import selneza.model.VOTableNullableColumns;

import contatocore.util.ContatoDateUtil;

import static selneza.constants.ConstantsBackupRestore.TASK_CAMPOS_NOT_NULL;
import static selneza.constants.ConstantsFirebirdTypes.*;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Finds destination columns flagged not null whose source column holds nulls. The source is then
 * fixed either by dropping the not-null flag or by filling in a default value.
 */
public class AuxValidaCamposNotNull {
    
    private DoLogListener doLogListener;
    
    public AuxValidaCamposNotNull(DoLogListener doLogListener) {
        this.doLogListener = doLogListener;
    }
    
    /**
     * Returns a result with code TASK_CAMPOS_NOT_NULL and the problem columns, or null when no
     * column has a problem.
     */
    public VORetMigraDados validaCamposNull(Connection source,Connection dest) throws SQLException {
        List<VOTableNullableColumns> ret = getTablesFlagNullable(dest);
        
        ret = filterFieldsTableProblems(ret, source);
        
        if (ret != null && ret.size() > 0) {
            doLog(0, 0, "Verifique erros de colunas nullable");
            return new VORetMigraDados(TASK_CAMPOS_NOT_NULL, ret);
        }
        return null;
    }
    
    /**
     * Retorna os campos das tabelas de usuario com a flag de nulidade e o tipo
     *
     * @param con conexao com o banco consultado
     * @return retorna a lista de campos ordenada por tabela e coluna
     * @throws SQLException erro de banco de dados
     */
    private List getTablesFlagNullable(Connection con) throws SQLException {
        List<VOTableNullableColumns> ret = new LinkedList<>();
        
        Statement st = con.createStatement();
        // Covers only user tables: view_blr null excludes views, and the system flag filter
        // excludes system relations. getInt turns a NULL null-flag into 0, so such columns count
        // as nullable.
        String sql = "select f.rdb$relation_name, f.rdb$field_name,\n"
                + "f.RDB$NULL_FLAG,rf.RDB$FIELD_TYPE\n"
                + "from rdb$relation_fields f\n"
                + "join RDB$FIELDS rf on f.RDB$FIELD_SOURCE = rf.rdb$field_name\n"
                + "join rdb$relations r on f.rdb$relation_name = r.rdb$relation_name\n"
                + "and r.rdb$view_blr is null \n"
                + "and (r.rdb$system_flag is null or r.rdb$system_flag = 0)\n"
                + "order by 1, f.rdb$field_position;";
        ResultSet rs = st.executeQuery(sql);
        
        while (rs.next()) {
            String tableName = rs.getString(1);
            String collumnName = rs.getString(2);
            int flagNullable = rs.getInt(3);
            int fieldType = rs.getInt(4);
            VOTableNullableColumns column = new VOTableNullableColumns(tableName, collumnName, flagNullable == 1, fieldType);
            ret.add(column);
        }
        st.close();
        
        // Re-sorts case-insensitively by table name, then column name, replacing the
        // field_position order from the query.
        Collections.sort(ret, new Comparator<VOTableNullableColumns>() {
            
            @Override
            public int compare(VOTableNullableColumns o1, VOTableNullableColumns o2) {
                if (o1.getTableName().compareToIgnoreCase(o2.getTableName()) == 0) {
                    return o1.getColumnName().compareToIgnoreCase(o2.getColumnName());
                }
                return o1.getTableName().compareToIgnoreCase(o2.getTableName());
            }
        });
        
        return ret;
    }
    
    /**
     * Runs one count query on the source per column flagged not null. Progress still counts every
     * column.
     */
    private List<VOTableNullableColumns> filterFieldsTableProblems(List<VOTableNullableColumns> aux, Connection source) throws SQLException {
        int atual = 0;
        int total = aux.size();
        
        List<VOTableNullableColumns> ret = new LinkedList<>();
        for (VOTableNullableColumns f : aux) {
            if (f.isFlagNullable()) {
                checkSource(source, f, ret);
            }
            atual++;
            doLog(atual, total, " checando campo " + f.getColumnName() + "/" + f.getTableName());
        }
        
        return ret;
    }
    
    
    
    private void checkSource(Connection source, VOTableNullableColumns auxTableNullableColumns, List<VOTableNullableColumns> ret) throws SQLException {
        String sql = "select count(*) from " + auxTableNullableColumns.getTableName() + " m where " + auxTableNullableColumns.getColumnName() + " is null";
        
        Statement st = source.createStatement();
        ResultSet rs;
        try {
            rs = st.executeQuery(sql);
        } catch (SQLException ex) {
            // The source lacks this table or column, so the copy brings no nulls into it.
            st.close();
            return;
        }
        if (rs != null && rs.next()) {
            int resp = rs.getInt(1);
            if (resp > 0) {
                ret.add(auxTableNullableColumns);
            }
        }
        st.close();
    }
    
    private void doLogError(int current, int total, String log, Exception ex) {
        if (doLogListener != null) {
            doLogListener.doLogError(current, total, log, ex);
        }
    }
    
    private void doLog(int atual, int total, String log) {
        if (doLogListener != null) {
            doLogListener.doLog(atual, total, "Validando campos(nullable)", log);
        }
    }
    
    /**
     * Corrige na base de dados de origem os campos descritos em @param fields.
     * A restricao not null dos campos sera removida na base de dados de
     * origem.
     *
     * @param fields lista dos campos que passarao a aceitar null
     * @param source conexao com a base de origem
     * @throws SQLException erro de banco de dados
     */
    public void corrigirFieldsChangeToNullable(List<VOTableNullableColumns> fields, AuxConnection source) throws SQLException, Exception {
        
        // Writes the system table RDB$RELATION_FIELDS directly on a fresh connection, committing
        // after each field.
        Connection con = source.getNewConnection();
        
        for (VOTableNullableColumns field : fields) {
            String cmd = "update RDB$RELATION_FIELDS set\n"
                    + "RDB$NULL_FLAG = NULL\n"
                    + "where (RDB$FIELD_NAME = ?) and\n"
                    + "(RDB$RELATION_NAME = ?)";
            
            PreparedStatement pr = con.prepareStatement(cmd);
            pr.setString(1, field.getColumnName());
            pr.setString(2, field.getTableName());
            pr.execute();
            pr.close();
            con.commit();
        }
        
        con.close();
    }
    
    /**
     * Seta os valores dos campos especificados em fields na base de origem
     *
     * @param fields campos que receberao o valor padrao
     * @param source conexao com a base de origem
     * @throws SQLException erro de banco de dados
     */
    public void corrigirFieldsNullableToDefaultValue(List<VOTableNullableColumns> fields, AuxConnection source) throws SQLException, Exception {
        
        // Each field is committed on its own, so earlier updates remain if a later one fails. The
        // SQLException is logged and rethrown.
        try (Connection con = source.getNewConnection()) {
            
            for (VOTableNullableColumns field : fields) {
                
                updateFieldBD(field, con);
                con.commit();
            }
            
            con.close();
        } catch (SQLException ex) {
            doLogError(0, 0, "Erro ao setar os valores padroes", ex);
            
            throw ex;
        }
        
    }
    
    private void updateFieldBD(VOTableNullableColumns field, Connection con) throws SQLException, Exception {
        String cmd = "update " + field.getTableName() + " set " + field.getColumnName() + " = ? where " + field.getColumnName() + " is null";
        
        PreparedStatement pr = con.prepareStatement(cmd);
        setParam(pr, field);
        
        pr.executeUpdate();
        pr.close();
    }
    
    /**
     * Parses the default string according to the type code. CHAR and VARCHAR bind the text typed.
     * BLOB binds an empty blob whatever the default is. A default that does not parse throws, and unknown codes
     * throw too.
     */
    private void setParam(PreparedStatement pr, VOTableNullableColumns field) throws Exception {
        
        switch (field.getFieldType()) {
            case SMALLINT:
                pr.setInt(1, Integer.valueOf(field.getDefaultValue()));
                break;
            case INTEGER:
                pr.setInt(1, Integer.valueOf(field.getDefaultValue()));
                break;
            case BIGINT:
                pr.setLong(1, Long.valueOf(field.getDefaultValue()));
                break;
            case FLOAT:
                pr.setFloat(1, Float.valueOf(field.getDefaultValue()));
                break;
            case DOUBLE_PRECISION:
                pr.setDouble(1, Double.valueOf(field.getDefaultValue()));
                break;
            case TIMESTAMP:
                pr.setTimestamp(1, new Timestamp(ContatoDateUtil.strToDate(field.getDefaultValue()).getTime()));
                break;
            case DATE:
                pr.setDate(1, new Date(ContatoDateUtil.strToDate(field.getDefaultValue()).getTime()));
                break;
            case TIME:
                pr.setTime(1, new Time(ContatoDateUtil.strToDate(field.getDefaultValue()).getTime()));
                break;
            case BLOB:
                Blob blob = new SerialBlob(new byte[0]);
                pr.setBlob(1, blob);
                break;
            case CHAR:
                pr.setString(1, field.getDefaultValue());
                break;
            case VARCHAR:
                pr.setString(1, String.valueOf(field.getDefaultValue()));
                break;
            default:
                throw new Exception("Tipo de campo não existe.");
                
        }
    }
    
}
