package selneza.auxiliar;

import selneza.MainFrameDialog;
import selneza.listener.DoLogListener;
import selneza.listener.DoLogTaskProgressListener;
import selneza.model.VORetMigraDados;
import selneza.model.VOTable;

import static selneza.constants.ConstantsBackupRestore.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the whole data migration between two databases, splitting the tables among worker threads.
 */
public class AuxMigraDados {

    private final DoLogListener doLogListener;
    private final DoLogTaskProgressListener doLogTaskListener;

    private final AuxConnection sourceCon, destCon;
    private final int nrTabelasPorServico;

    private final List<VOTable> todasTabelas;

    private final AuxConstraints auxConstraints;
    private final AuxTriggers auxTriggers;
    private final AuxGenerators auxGenerators;

    private final AuxGetTables auxGetTables;

    /**
     * Checkpoint of the last finished step (10, 20, 30 … 80). When a step throws, the value stays
     * at the previous checkpoint, so the next call resumes there. For example, a failure while
     * recreating keys leaves 50, and the next call skips the check, dropping, cleaning, triggers
     * and data copy.
     */
    private int currentTask;

    public AuxMigraDados(DoLogListener doLogListener, DoLogTaskProgressListener doLogTaskListener,
            AuxConnection sourceCon, AuxConnection destCon, int nrTabelasPorServico,
            List<VOTable> tabelasEspecificas) {
        this.doLogListener = doLogListener;
        this.doLogTaskListener = doLogTaskListener;
        this.sourceCon = sourceCon;
        this.destCon = destCon;
        this.nrTabelasPorServico = nrTabelasPorServico;
        this.todasTabelas = tabelasEspecificas;
        this.auxConstraints = new AuxConstraints(doLogListener);
        this.auxTriggers = new AuxTriggers(doLogListener);
        this.auxGenerators = new AuxGenerators(doLogListener);
        this.auxGetTables = new AuxGetTables(doLogListener);
    }

    /**
     * Executa a migração: limpa as tabelas de destino, exclui as chaves
     * estrangeiras, inativa as triggers, copia os dados, recria as chaves,
     * ativa as triggers e atualiza os generators. A etapa atual fica guardada
     * para que uma nova chamada após um erro continue de onde parou.
     *
     * @return the not-null check's result when it stops the copy, else null
     */
    public VORetMigraDados migrar() throws SQLException {
        Date in = new Date();
        // Total used for progress only. Each step passes its own fixed position.
        int tasks = 9;
        Connection tmpSourceCon = null;
        Connection tmpDestCon = null;

        // A null list means every destination table that also exists in the source, matched
        // ignoring case. Tables missing from the source are logged by filterTables.
        List<VOTable> destTables = todasTabelas;
        if (destTables == null) {
            tmpDestCon = destCon.getNewConnection();
            tmpSourceCon = sourceCon.getNewConnection();
            //read all tables in new database
            destTables = auxGetTables.getTables(tmpDestCon);
            //read all tables in old database
            List<VOTable> sourceTable = auxGetTables.getTables(tmpSourceCon);
            //get sync tables between new database with old database
            destTables = filterTables(destTables, sourceTable);
            closeConnection(tmpDestCon);
            closeConnection(tmpSourceCon);
        }

        // A NOT NULL destination column whose source column holds nulls stops the copy here, with
        // the checkpoint unmoved, so a continued run checks again.
        if (currentTask < TASK_CAMPOS_NOT_NULL) {
            doLogTask(1, tasks, "Validando campos(nullable)");
            tmpSourceCon = sourceCon.getNewConnection();
            tmpDestCon = destCon.getNewConnection();
            VORetMigraDados ret = new AuxValidaCamposNotNull(doLogListener).validaCamposNull(tmpSourceCon, tmpDestCon);
            closeConnection(tmpSourceCon);
            closeConnection(tmpDestCon);
            if (ret != null) {
                return ret;
            }
            currentTask = TASK_CAMPOS_NOT_NULL;
        }

        // Keys are dropped and triggers inactivated before the copy, so inserts from parallel
        // threads fail on neither table order nor trigger side effects.
        if (currentTask < TASK_DROP_CONSTRAINTS) {
            doLogTask(1, tasks, "Excluindo Chaves Estrangeiras");
            tmpDestCon = destCon.getNewConnection();
            auxConstraints.dropConstraints(tmpDestCon);
            closeConnection(tmpDestCon);
            currentTask = TASK_DROP_CONSTRAINTS;
        }

        // Destination tables are emptied once their keys are gone, so the copied rows are not
        // added to old data and no key refuses the delete of a table that others reference.
        if (currentTask < TASK_LIMPAR_TABELAS) {
            doLogTask(1, tasks, "Limpando tabelas");
            tmpDestCon = destCon.getNewConnection();
            auxGetTables.limparTabelas(destTables, tmpDestCon);
            closeConnection(tmpDestCon);
            currentTask = TASK_LIMPAR_TABELAS;
        }

        if (currentTask < TASK_INATIVA_TRIGGERS) {
            doLogTask(2, tasks, "Inativando Triggers");
            tmpDestCon = destCon.getNewConnection();
            auxTriggers.inactiveTriggers(tmpDestCon);
            closeConnection(tmpDestCon);
            currentTask = TASK_INATIVA_TRIGGERS;
        }
        if (currentTask < TASK_MIGRA_DADOS) {
            doLogTask(3, tasks, "Migrando Dados");
            tmpSourceCon = sourceCon.getNewConnection();
            startServices(tmpSourceCon, destTables);
            closeConnection(tmpSourceCon);
            currentTask = TASK_MIGRA_DADOS;
        }
        // Keys come back only after every service has finished copying.
        if (currentTask < TASK_CREATE_CONSTRAINTS) {
            doLogTask(6, tasks, "Recriando Chaves Estrangeiras");
            tmpDestCon = destCon.getNewConnection();
            auxConstraints.recreateConstraints(tmpDestCon);
            closeConnection(tmpDestCon);
            currentTask = TASK_CREATE_CONSTRAINTS;
        }
        if (currentTask < TASK_ATIVA_TRIGGERS) {
            doLogTask(7, tasks, "Ativando triggers");
            tmpDestCon = destCon.getNewConnection();
            auxTriggers.activeTriggers(tmpDestCon);
            closeConnection(tmpDestCon);
            currentTask = TASK_ATIVA_TRIGGERS;
        }

        // Generators go last, so their values reflect the source when the copy ends. These two
        // connections are closed after the block.
        if (currentTask < TASK_MIGRA_GENERATORS) {
            doLogTask(8, tasks, "Migrando Generators");
            tmpDestCon = destCon.getNewConnection();
            tmpSourceCon = sourceCon.getNewConnection();
            auxGenerators.migrarDadosGenerators(tmpSourceCon, tmpDestCon);
            currentTask = TASK_MIGRA_GENERATORS;
        }

        closeConnection(tmpDestCon);
        closeConnection(tmpSourceCon);

        // Reset after full success, so the next call runs every step again.
        currentTask = TASK_NO_CURRENT_TASK;

        Date fim = new Date();
        // Integer division gives whole minutes. For example, 150000 ms gives 2.
        doLogTask(9, tasks, ((fim.getTime() - in.getTime()) / (1000 * 60) + " minutos gastos na migracao."));
        // Null: the copy ran to its end.
        return null;
    }

    /**
     * Executa todos os serviços e espera que todos terminem
     *
     * @throws SQLException
     */
    private void startServices(Connection connection, List<VOTable> tables) throws SQLException {
        // Starts one thread per service, then polls once a second until every service reports
        // isTerminou. The wait has no upper limit.
        List<AuxServiceMigraDados> services = createServices(tables);
        for (AuxServiceMigraDados a : services) {
            new Thread(a).start();
        }
        boolean flag = false;

        //Loop until every service has finished
        while (!flag) {
            // Reset on each pass. The && chain stays false once any service is still running.
            flag = true;
            for (AuxServiceMigraDados a : services) {
                //Verify if the thread has finished
                flag = flag && a.isTerminou();
            }
            try {
                //Wait 1 second
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Logger.getLogger(MainFrameDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    private void doLogTask(int current, int tasks, String tarefaAtual) {
        if (doLogTaskListener != null) {
            doLogTaskListener.doLogProgress(current, tasks, tarefaAtual);
        }
    }

    /**
     * Creates all services to carry out the migration and assigns the tables
     * that each service should run
     *
     * @param tables
     * @return
     * @throws SQLException
     */
    private List<AuxServiceMigraDados> createServices(List<VOTable> tables) throws SQLException {
        // Splits tables into groups of nrTabelasPorServico, one group per service. For example, 10
        // tables with 4 per service give 4, 4 and 2. A value of 0 makes the % throw
        // ArithmeticException.
        int count = 0;
        List<List> aux = new ArrayList<>();
        List<VOTable> tmp = new ArrayList<>();
        for (VOTable s : tables) {
            //add the selected table in a array tmp
            tmp.add(s);
            count++;
            //if the count is equal to the number of tables pre-defined to be assigned to a service
            if (count % nrTabelasPorServico == 0) {
                //Add the array tmp in the array aux (a group of tables for a single service)
                aux.add(tmp);
                tmp = new ArrayList<>();
            }
        }
        //Add the remaining tables as the last group
        if (!aux.contains(tmp)) {
            // contains compares lists by content, and an unflushed tmp is never in aux. So the
            // remainder is always added, even when empty. For example, 8 tables with 4 per service
            // give 4, 4 and 0, and an empty table list yields one empty group.
            aux.add(tmp);
        }
        //creates the list to return with the new services to be executed

        List<AuxServiceMigraDados> ret = new ArrayList<>();
        int currentThread = 1;
        for (List tempTables : aux) {
            // Each service gets its own new pair of connections. Thread numbers start at 1.
            AuxServiceMigraDados a = new AuxServiceMigraDados(tempTables, currentThread, sourceCon.getNewConnection(), destCon.getNewConnection(), doLogListener);
            ret.add(a);
            currentThread++;
        }
        return ret;
    }

    /**
     * Commit and close the connection
     *
     * @param con
     * @throws SQLException
     */
    private void closeConnection(Connection con) throws SQLException {
        // Commits before closing, so work done on the connection persists. Dropped foreign keys
        // depend on this commit. The connection is closed even when the commit fails.
        try {
            con.commit();
        } finally {
            con.close();
        }
    }

    /**
     * Filter the tables and return only the tables of the new database that
     * also exist in the old one
     *
     * @param destTables Tables of the new database
     * @param sourceTable All tables of old database
     * @return
     */
    private List<VOTable> filterTables(List<VOTable> destTables, List<VOTable> sourceTable) {
        //New array
        List<VOTable> aux = new LinkedList<>();
        //Iterate over all tables
        for (VOTable destTable : destTables) {
            //Find the table in a old database
            Optional<VOTable> found = sourceTable.stream().filter(i -> i.getName().equalsIgnoreCase(destTable.getName())).findFirst();
            //verify if exist
            if (found.isPresent()) {
                //add a filtered array
                aux.add(destTable);
            } else {
                //Do a log in case table not exist
                doLogListener.doLogComandoSQL("Tabela não existe no banco antigo " + destTable.getName());
            }
        }
        return aux;
    }

}
