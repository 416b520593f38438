/*
 * Copies the rows of a list of tables from a source connection to a destination connection, and
 * runs as a Runnable. run sorts the tables by name and copies them one at a time, then closes both
 * connections and sets terminou, which isTerminou reports. For each table, the code counts the
 * source rows and reads the source field list. It builds one parameterised insert over the
 * destination fields, flags destination fields that the source lacks, and widens destination text
 * columns. It then reads the source in pages and inserts each row in turn. Progress and errors are
 * reported through the DoLogListener.
 */
package selneza.auxiliar;

import selneza.listener.DoLogListener;
import selneza.model.VOField;
import selneza.model.VOTable;

import static selneza.constants.ConstantsBackupRestore.FLAG_FALSE;
import static selneza.constants.ConstantsBackupRestore.FLAG_TRUE;
import static selneza.constants.ConstantsFirebirdTypes.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * Each instance closes both of its connections after its last table, so they cannot be used after
 * run returns.
 */
public class AuxServiceMigraDados implements Runnable {

    /**
     * run sorts this list in place, so the list the caller passed in is reordered.
     */
    private final List<VOTable> tables;
    /**
     * Set only at the end of run, after the connections have been closed or the close failure has
     * been logged.
     */
    private boolean terminou;
    private final int threadNumber;
    private final Connection sourceCon;
    private final Connection destCon;
    private final DoLogListener doLogListener;
    /**
     * Rows per FIRST/SKIP page, and also the loop test: a page that returns fewer rows than this
     * ends the table.
     */
    private static final int NR_FETCH_REGISTROS = 10000;

    public AuxServiceMigraDados(List<VOTable> tables, int threadNumber, Connection source, Connection dest, DoLogListener doLogListener) {
        this.tables = tables;
        terminou = false;
        this.threadNumber = threadNumber;
        this.sourceCon = source;
        this.destCon = dest;
        this.doLogListener = doLogListener;
    }

    @Override
    public void run() {

        // String.compareTo is case-sensitive, so for example "Z" sorts before "a".
        Collections.sort(getTables(), new Comparator<VOTable>() {

            @Override
            public int compare(VOTable o1, VOTable o2) {
                return o1.getName().compareTo(o2.getName());
            }

        });

        migrarDados();

        terminou = true;
    }

    private void migrarDados() {
        try {
            for (VOTable table : getTables()) {
                migraDadosTable(table);
                System.gc();
            }
            // migraDadosTable catches its own exceptions, so this is reached after every table. A
            // failure closing the source skips closing the destination and is logged.
            sourceCon.close();
            destCon.close();

        } catch (SQLException ex) {
            doLogError(0, 0, "Erro ao fechar conexao", ex);
        }

    }

    /**
     * Lists every destination field in array order, with placeholders in the same order, e.g.
     * fields a,b on T give "insert into T(a,b) values(?,?);". Fields missing from the source stay
     * in the list.
     */
    private String getQueryInsertInto(VOField[] fields,VOTable table) throws SQLException {
        StringBuilder sb = new StringBuilder();
        sb.append("insert into ");
        sb.append(table.getName());
        sb.append("(");

        for (VOField field : fields) {
            sb.append(field.getName());
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        sb.append(" values(");

        for (VOField field : fields) {
            sb.append("?");
            sb.append(",");

        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(");");

        return sb.toString();
    }

    /**
     * Uses one prepared statement for the whole page and counts each row tried, including rows
     * whose insert failed, because excuteCommandInsertInto swallows those errors. Progress is base
     * plus acu against the full count, so the third row of the page at base 10000 shows 10003. An
     * error from rs.next stops the page and returns the count so far.
     */
    private int insertInto(String aux, ResultSet rs, int nrColums, VOTable table, int numberTh, int base, int nrRegistros,VOField[] fields) throws SQLException {
        int acu = 0;
        try (PreparedStatement st = destCon.prepareStatement(aux)) {
            while (rs.next()) {
                excuteCommandInsertInto(st, rs, nrColums, aux, fields,table);
                acu++;
                doLog(acu + base, nrRegistros, "Migrando tabela " + table.getName(), "Thread" + numberTh + ": inseridos na tabela " + table.getName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            doLogError(acu, 0, "Erro ao rodar comando " + aux, ex);
        }

        return acu;
    }

    /**
     * Logging and swallowing here lets the rest of the page go on after a single bad row.
     */
    private void excuteCommandInsertInto(PreparedStatement insertInto, ResultSet rs, int nrColum, String comando,VOField[] fields,VOTable table) throws SQLException {
        try {
            setFieldsValue(insertInto, nrColum, rs,fields,table);
            insertInto.executeUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
            doLogError(0, 0, "Erro ao rodar comando " + comando, ex);
        }
    }

    /**
     * Fields with flagMigrar FLAG_FALSE are never read from the source, so they are bound as null
     * unless a default below applies.
     */
    private void setFieldsValue(PreparedStatement st, int nrColum, ResultSet rs,VOField[] fields,VOTable table) throws SQLException {
        // JDBC indexes start at 1 and follow the fields order, which matches the placeholders from
        // getQueryInsertInto.
        int contadorReadObject = 1;
        // A value that fails to bind leaves its placeholder unset, not holding the previous row's.
        st.clearParameters();
        for (VOField field : fields) {
            Object obj = null;

            if (field.getFlagMigrar() == FLAG_TRUE) {
                // The source column is looked up by the trimmed field name.
                obj = rs.getObject(field.getName().trim());
            }
            
            // Only when getNullable() is 1 and the value is null: numeric types get 0, CHAR and
            // VARCHAR get "", and DATE, TIME and TIMESTAMP get the current moment. Other types
            // stay null.
            if (field.getNullable() == 1 && obj == null){
                if(field.getType() == BIGINT || field.getType() == INTEGER ||field.getType() == SMALLINT ||field.getType() == DOUBLE_PRECISION || field.getType() == FLOAT ){
                    obj = 0;
                }
                if(field.getType() == CHAR || field.getType() == VARCHAR){
                    obj = "";
                }
                if(field.getType() == DATE || field.getType() == TIME|| field.getType() == TIMESTAMP){
                    obj = new Date();
                }
            }
            
            try {
                st.setObject(contadorReadObject, obj);
            } catch (Throwable t) {
                t.printStackTrace();
                doLogListener.doLogComandoSQL("Campo com tipo incorreto entre os BDs" + field.getName() + " em " + table.getName());
            }
            contadorReadObject++;
        }
    }

    private void doLogError(int current, int total, String log, Exception ex) {
        if (doLogListener != null) {
            doLogListener.doLogError(current, total, log, ex);
        }
    }
    
    private void doLog(int atual, int total, String key, String log) {
        if (doLogListener != null) {
            // threadNumber goes along so the listener can tell apart lines from several running
            // instances.
            doLogListener.doLog(threadNumber, atual, total, key, log);
        }
    }
    
    /**
     * @return the tables
     */
    public List<VOTable> getTables() {
        return tables;
    }

    /**
     * @return the terminou
     */
    public boolean isTerminou() {
        return terminou;
    }

    /**
     * Order matters here. buildSQLSelect sets flagMigrar to FLAG_FALSE on fields missing from the
     * source, and setFieldsValue reads that flag for every row. compararTabelasECorrigir widens
     * destination columns before any row is inserted. Any exception is printed and swallowed, so
     * the next table still runs.
     */
    private void migraDadosTable(VOTable currentTable) throws SQLException {
        
        try {
            System.out.println("Tabela: " + currentTable);
            // Taken once before copying. A failure here is rethrown, caught by the outer catch,
            // and the whole table is skipped.
            int nrRegistros = getNrRegistros(currentTable);
            VOTable sourceTable = new VOTable();
            sourceTable.setName(currentTable.getName());
            // Source fields are read from sourceCon's own metadata, so they can differ from the
            // destination's field list in currentTable.
            sourceTable.setFields(new AuxGetTables(doLogListener).getFields(currentTable.getName(),sourceCon));

            int base = 0;
            int auxInt = 0;
            int acu = 0;
            // The array holds the same VOField objects as currentTable, so flags set by
            // buildSQLSelect stay on the table's fields.
            VOField[] fields = currentTable.getFields().toArray(new VOField[0]);
            String sqlInsert = getQueryInsertInto(fields,currentTable);
            // It is called here for the flags it sets; the page select below reads m.* instead.
            buildSQLSelect(fields,currentTable,sourceTable);
            compararTabelasECorrigir(currentTable,sourceTable,destCon);
            // Reads a page of NR_FETCH_REGISTROS rows per pass, until the rows handled reach the
            // source count taken before copying or a pass reads less than a page. A failed select
            // ends the table. Both sides commit after each pass.
            do {
                // On the third pass with table T this gives "SELECT  FIRST 10000 SKIP 20000 m.*
                // from T m".
                String cmdSelect = "SELECT  FIRST " + NR_FETCH_REGISTROS + " SKIP " + base + " m.* from " + currentTable.getName() + " m";
                
                ResultSet rs;
                
                try {
                    rs = sourceCon.createStatement().executeQuery(cmdSelect);
                    auxInt = insertInto(sqlInsert, rs, fields.length, currentTable, threadNumber, base, nrRegistros,fields);
                    // Closes the statement that owns rs, which a new createStatement call opens on
                    // every pass.
                    rs.getStatement().close();
                    acu += auxInt;
                    // Advances by a full page even when fewer rows came back, but the loop test
                    // ends the table in that case.
                    base += NR_FETCH_REGISTROS;
                    sourceCon.commit();
                    destCon.commit();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    // auxInt may still hold the previous page's count when the select itself
                    // fails.
                    doLogError(auxInt, base, "Erro ao executar comando \n" + cmdSelect, ex);
                    break;
                }
            } while (acu < nrRegistros && auxInt == NR_FETCH_REGISTROS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 0 when the count query yields no row. An SQLException is logged with the table and
     * rethrown.
     */
    private int getNrRegistros(VOTable table) throws SQLException {
        String cmd = "select count(*) from " + table.getName();
        try (Statement st = sourceCon.createStatement()) {
            ResultSet r = st.executeQuery(cmd);
            if (!r.next()) {
                return 0;
            }
            return r.getInt(1);
        } catch (SQLException ex) {
            doLogError(0, 0, "Erro ao recuperar o nr de registros \n" + table, ex);
            throw ex;
        }
    }

    /**
     * Destination fields are matched to source fields by case-insensitive name. Text columns are
     * only widened, never shrunk, and each change is committed at once. For example, source length
     * 80 against destination length 50 on VARCHAR gives "alter table T ALTER c TYPE VARCHAR(80);". A
     * scale difference is only logged. A field missing from the source is logged with a null
     * exception.
     */
    private void compararTabelasECorrigir(VOTable currentTable,VOTable sourceTable,Connection destCon) throws SQLException{
        for(VOField field: currentTable.getFields()){
            
            Optional<VOField> aux = sourceTable.getFields().stream().filter(it -> it.getName().equalsIgnoreCase(field.getName())).findFirst();
            
            if (aux.isPresent()) {
                
                VOField found = aux.get();
                
                // A VARCHAR source turns a destination CHAR or VARCHAR into VARCHAR of the source
                // length.
                if (found.getType() == VARCHAR && (field.getType() == VARCHAR || field.getType() == CHAR) && found.getLenght() > field.getLenght()) {
                    
                    String sqlCommand = "alter table " + currentTable.getName() + 
                            " ALTER " + field.getName() + 
                            " TYPE VARCHAR(" + found.getLenght() + ");";
                    
                    doLogListener.doLogComandoSQL(sqlCommand);
                    try (PreparedStatement alter = destCon.prepareStatement(sqlCommand)) {
                        alter.execute();
                    }
                    destCon.commit();
                }
                
                // A CHAR source gives CHAR of the source length, so e.g. a destination VARCHAR(20)
                // against a source CHAR(30) becomes CHAR(30).
                if (found.getType() == CHAR && (field.getType() == VARCHAR || field.getType() == CHAR) && found.getLenght() > field.getLenght()) {
                    String sqlCommand = "alter table " + currentTable.getName() + 
                            " ALTER " + field.getName() + 
                            " TYPE CHAR(" + found.getLenght() + ");";
                    
                    doLogListener.doLogComandoSQL(sqlCommand);
                    try (PreparedStatement alter = destCon.prepareStatement(sqlCommand)) {
                        alter.execute();
                    }
                    destCon.commit();
                }
                
                // Compares absolute values, so the sign of the stored scale does not affect the
                // check.
                if (Math.abs(found.getScale()) > Math.abs(field.getScale())) {
                    
                    doLogListener.doLogComandoSQL("Tabela " + currentTable.getName() + " campo " + field.getName() + " possuem escalas diferentes.");
                }
            } else {
                doLogError(0, 0, "Field com problema " + field.getName() + " tabela " + currentTable.getName() , null);
            }
        }
    }
    
    /**
     * Selects only the fields found in the source, e.g. "select a,b from T". As a side effect, it
     * marks every missing field flagMigrar FLAG_FALSE on the shared VOField.
     */
    private String buildSQLSelect(VOField[] fields, VOTable table,VOTable sourceTable) {
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        for (VOField field : fields) {
            // Uses the same case-insensitive name match as compararTabelasECorrigir.
            Optional<VOField> found = sourceTable.getFields().stream().filter(i -> i.getName().equalsIgnoreCase(field.getName())).findFirst();
            if(found.isPresent()){
                sb.append(field.getName());
                sb.append(",");
            }else{
                // The insert keeps this field's placeholder, so setFieldsValue binds null or a
                // default for it.
                field.setFlagMigrar(FLAG_FALSE);
                System.out.println("Field nao existe no BD de origem " + field);
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(" from ");
        sb.append(table.getName());
        return sb.toString();
    }
    

}
