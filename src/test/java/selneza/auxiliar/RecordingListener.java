/*
 * Records what the Aux classes report, so tests can assert on it. Only two of the five callbacks
 * keep anything: each error's processo text and each SQL command, in report order. Both lists are
 * synchronized wrappers that tests read or clear directly.
 */
package selneza.auxiliar;

import selneza.listener.DoLogListener;
import selneza.listener.DoLogTaskProgressListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the errors and SQL commands the Aux classes report, as the window would show them.
 */
public class RecordingListener implements DoLogListener, DoLogTaskProgressListener {

    public final List<String> errors = Collections.synchronizedList(new LinkedList<>());
    public final List<String> commands = Collections.synchronizedList(new LinkedList<>());

    /**
     * Plain log lines are dropped.
     */
    @Override
    public void doLog(int sourceCode, int code, String processo, String objeto) {
    }

    @Override
    public void doLog(int sourceCode, int code, int maxErrorLength, String processo, String objeto) {
    }

    /**
     * Keeps only the processo text; the Throwable is not stored.
     */
    @Override
    public void doLogError(int sourceCode, int code, String processo, Throwable tw) {
        errors.add(processo);
    }

    @Override
    public void doLogComandoSQL(String comandoSQL) {
        commands.add(comandoSQL);
    }

    /**
     * Progress reports are dropped.
     */
    @Override
    public void doLogProgress(int idMigration, int id, String log) {
    }
}
