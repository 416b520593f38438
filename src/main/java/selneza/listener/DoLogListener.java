package selneza.listener;

public interface DoLogListener {
	
	// registra o progresso de uma atividade
	public void doLog(int current, int total, String key, String log);
	/**
	 * Same as the overload above, for the progress bar of the worker numbered id.
	 */
	public void doLog(int id, int current, int total, String key, String log);
	public void doLogError(int current, int total, String log, Throwable t);
	public void doLogComandoSQL(String comandoSQL);
}
