package selneza.listener;

public interface DoLogListener {
	
	// logs falhas
	public void doLog(int sourceCode, int code, String processo, String objeto);
	/**
	 * Same as the overload above, but the caller also passes a maximum error length.
	 */
	public void doLog(int sourceCode, int code, int maxErrorLength, String processo, String objeto);
	public void doLogError(int sourceCode, int code, String processo, Throwable tw);
	public void doLogComandoSQL(String comandoSQL);
}
