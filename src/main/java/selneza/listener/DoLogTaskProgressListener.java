package selneza.listener;

public interface DoLogTaskProgressListener {
	/**
	 * Each progress line carries both a migration id and an item id.
	 */
	public void doLogProgress(int idMigration, int id, String log);
}
