package selneza.listener;

public interface DoLogTaskProgressListener {
	/**
	 * Each progress line carries the current step and the number of steps.
	 */
	public void doLogProgress(int atual, int total, String log);
}
