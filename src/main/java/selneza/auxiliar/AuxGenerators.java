package selneza.auxiliar;

import selneza.listener.DoLogListener;
import selneza.model.VOGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the current values of the user sequences from the source database to the destination.
 */
public class AuxGenerators {

    private List<VOGenerator> generators;
    private DoLogListener doLogListener;

    public AuxGenerators(DoLogListener doLogListener) {
        this.doLogListener = doLogListener;
    }

    /**
     * Migra os valores das sequences do banco de origem para o de destino
     *
     * @param sourceCon
     * @param destCon
     * @throws SQLException
     */
    public void migrarDadosGenerators(Connection sourceCon, Connection destCon) throws SQLException {

        // The list is rebuilt on every call, so running the migration again does not duplicate
        // generators.
        generators = new ArrayList<>();
        //Lê os nomes das sequences
        readGeneratorsName(sourceCon);
        //Lê o valor atual de cada sequence
        readGeneratorsValue(sourceCon);
        //Salva o valor da sequence no banco destino
        setGenNewBd(destCon);
    }

    /**
     * Lê os nomes das sequences que não são do sistema
     *
     * @param sourceCon
     * @throws SQLException
     */
    private void readGeneratorsName(Connection sourceCon) throws SQLException {
        try {
            // "is distinct from 1" also keeps rows whose system flag is NULL, which "<> 1" would
            // drop.
            PreparedStatement st = sourceCon.prepareStatement("select rdb$generator_name from rdb$generators where rdb$system_flag is distinct from 1");
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                VOGenerator gen = new VOGenerator();
                gen.setName(rs.getString(1));
                generators.add(gen);
            }
            st.close();
        } catch (SQLException ex) {
            doLogError(0, 0, "Erro ao recuperar nomes dos generators", ex);
            // Rethrown so that migrarDadosGenerators stops before reading values or changing the
            // destination.
            throw ex;
        }
    }

    /**
     * Carrega o valor das sequences
     *
     * @param sourceCon
     */
    private void readGeneratorsValue(Connection sourceCon) {
        int atual = 1;
        int total = generators.size();
        for (VOGenerator gen : generators) {
            try {
                // An increment of 0 in gen_id reads the current value without advancing the
                // sequence.
                PreparedStatement st = sourceCon.prepareStatement("select gen_id(" + gen.getName() + ", 0) from rdb$database");
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    // The value is read as long, the sequences' range. On failure the exception is
                    // logged and the loop moves on to the next generator.
                    gen.setValor(rs.getLong(1));
                }
                st.close();
                doLog(atual, total, "Carregando valores generators", " Lendo valor generator " + gen.getName());
            } catch (SQLException ex) {
                doLogError(atual, total, "Erro ao ler valor do generator " + gen.getName(), ex);
            }
            atual++;
        }

    }

    /**
     * set no banco novo
     *
     * @param destCon
     */
    private void setGenNewBd(Connection destCon) {
        int atual = 1;
        int total = generators.size();
        for (VOGenerator vo : generators) {
            try {
                // Sets the destination sequence to the value read from the source. The sequence is
                // referenced by the name stored in the source.
                PreparedStatement st = destCon.prepareStatement("ALTER SEQUENCE " + vo.getName() + " RESTART WITH " + vo.getValor());
                st.executeUpdate();
                st.close();
                // Committed per sequence, so one failure does not undo the others.
                destCon.commit();
                doLog(atual, total, "Atualizando generators", " Setando valor generator " + vo.getName() + " valor " + vo.getValor());
            } catch (SQLException ex) {
                doLogError(atual, total, "Erro ao setar valor do generator " + vo.getName(), ex);
            }

            atual++;
        }
    }

    //Registra o erro de uma atividade
    private void doLogError(int current, int total, String log, Exception ex) {
        if (doLogListener != null) {
            doLogListener.doLogError(current, total, log, ex);
        }
    }

    //Registra o progresso de uma atividade
    private void doLog(int atual, int total, String chave, String log) {
        if (doLogListener != null) {
            doLogListener.doLog(atual, total, chave, log);
        }
    }

}
