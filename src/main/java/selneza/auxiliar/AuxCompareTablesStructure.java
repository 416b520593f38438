package selneza.auxiliar;

import selneza.listener.DoLogListener;
import selneza.model.VOField;
import selneza.model.VOTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Compares each source table's columns with the destination's, matching names without regard to
 * case. Each result is a map with the keys "name", "status" and "observacao".
 */
public class AuxCompareTablesStructure {

    private final AuxConnection sourceCon, destCon;
    private DoLogListener doLogListener;

    public AuxCompareTablesStructure(AuxConnection sourceCon, AuxConnection destCon,
            DoLogListener doLogListener) {
        this.sourceCon = sourceCon;
        this.destCon = destCon;
        this.doLogListener = doLogListener;
    }

    /**
     * Compara as estruturas das tabelas do banco de origem com as do banco de
     * destino
     *
     * @return one map per source table; an empty list when the comparison fails
     */
    public List<HashMap> compareTablesInternal() {
        try {
            // Loading the Firebird JDBC driver class registers it with DriverManager before any
            // connection is opened.
            Class.forName("org.firebirdsql.jdbc.FBDriver");
            //Cria conexão com o banco de origem
            Connection source = sourceCon.getNewConnection();
            //Cria a conexão com o banco de destino
            Connection dest = destCon.getNewConnection();

            List<VOTable> tables1 = new AuxGetTables(doLogListener).getTables(source);
            List<VOTable> tables2 = new AuxGetTables(doLogListener).getTables(dest);

            // Counting starts at 1, so progress runs from 1 to total, not from 0.
            int cont = 1;

            //Carrega as tabelas de origem marcando se existem no destino
            List<HashMap> result = getDifTabelas(tables1, tables2);

            int total = result.size();
            //Itera em todas as tabelas
            for (HashMap hashMap : result) {
                String tabela = (String) hashMap.get("name");
                // True only when the table exists in both databases. compararTabelas may still set
                // it to false when columns differ.
                Boolean status = (Boolean) hashMap.get("status");
                //Verifica se o status da tabela é true
                if (status) {
                    //Compara a tabela
                    compararTabelas(tabela, hashMap);
                } else {
                    //Seta a observação de tabela não existe
                    hashMap.put("observacao", "Tabela não existe.");
                }
                //Registra o progresso da atividade
                doLog(cont, total, "comparando tabela " + tabela);
                cont++;
            }

            source.close();
            dest.close();
            return result;
        } catch (Exception ex) {
            doLogError(0, 0, "Erro ao comparar as tabelas", ex);
            return new ArrayList<>();
        }
    }

    /**
     * Retorna todas as tabelas da primeira lista, cada uma com o status
     * indicando se também existe na segunda
     *
     * @param tables1
     * @param tables2
     * @return
     */
    private List getDifTabelas(List<VOTable> tables1, List<VOTable> tables2) {
        //Lista de resultados
        List<HashMap> result = new ArrayList<>();
        //Itera nas tabelas atuais
        for (VOTable t1 : tables1) {
            // A table counts as present when a destination name matches ignoring case. The first
            // match ends the search.
            boolean achou = false;
            //Itera nas tabelas referencial
            for (VOTable t2 : tables2) {
                //Verifica se a tabela existe
                if (t1.getName().equalsIgnoreCase(t2.getName())) {
                    //Seta como existente
                    achou = true;
                    break;
                }
            }

            // Raw map with fixed string keys. Readers of the result must use exactly "name",
            // "status" and "observacao".
            HashMap h = new HashMap();
            //Grava o nome da tabela
            h.put("name", t1.getName());
            //Verifica se existe a tabela
            if (!achou) {
                //caso contrario grava o status de falha
                h.put("status", false);
            } else {
                //Marca como existente para os campos serem comparados a seguir
                h.put("status", true);
            }
            //Adiciona a lista de resultados
            result.add(h);
        }
        return result;
    }

    /**
     * Opens its own pair of connections for every table it compares. Only columns of the source
     * table are checked, so a column that exists only in the destination is never reported.
     */
    private void compararTabelas(String tabela, HashMap hashMap) throws SQLException {

        Connection source = sourceCon.getNewConnection();
        Connection dest = destCon.getNewConnection();

        List<VOField> fields1 = new AuxGetTables(doLogListener).getFields(tabela, source);
        List<VOField> fields2 = new AuxGetTables(doLogListener).getFields(tabela, dest);

        StringBuilder sb = new StringBuilder();

        //Itera em todos os campos extraidos da tabela referencial
        for (VOField field : fields1) {
            //Pega o nome do campo
            String name1 = field.getName();
            //Pega se o campo aceita null
            Integer nullable1 = field.getNullable();
            //Pega o tipo do campo
            Integer type1 = field.getType();
            VOField found = null;

            for (VOField field2 : fields2) {
                String name2 = field2.getName();
                // Column names are matched ignoring case, the same rule used for table names.
                if (name1.equalsIgnoreCase(name2)) {
                    found = field2;
                    break;
                }
            }

            if (found != null) {
                Integer nullable2 = found.getNullable();
                // Null-aware comparison: the flags differ when exactly one is null, or when both
                // are set with different values.
                if (nullable1 == null && nullable2 != null
                        || nullable1 != null && nullable2 == null
                        || nullable1 != null && !nullable1.equals(nullable2)) {
                    sb.append("Campo difere not null: ").append(name1)
                            .append(" BD1: ").append(nullable1)
                            .append(" BD2: ").append(nullable2).append("\n");
                }

                Integer type2 = found.getType();
                // These are Integer objects, so they are compared with equals rather than ==,
                // which would compare references.
                if (!type2.equals(type1)) {
                    sb.append("Campo difere entre BDs: ").append(name1).append("\n");
                }
            } else {
                sb.append("Campo não existe: ").append(name1).append("\n");
            }

        }
        // The observation is always written, as an empty string when nothing differs. Status turns
        // false only when at least one difference was appended.
        hashMap.put("observacao", sb.toString());
        if (sb.length() > 0) {
            hashMap.put("status", false);
        }
        source.close();
        dest.close();
    }

    //Registra o erro
    private void doLogError(int current, int total, String log, Exception ex) {
        if (doLogListener != null) {
            doLogListener.doLogError(current, total, log, ex);
        }
    }

    //Registra o progresso da atividade
    private void doLog(int atual, int total, String log) {
        if (doLogListener != null) {
            doLogListener.doLog(atual, total, "Limpando tabelas", log);
        }
    }

}
