package selneza.constants;

public interface ConstantsFirebirdTypes {

	/**
	 * Each constant pairs a Firebird column type code with the Type named beside it. CHAR and
	 * VARCHAR both map to strings.
	 */
	static final int SMALLINT = 7;			// Type.SHORT 
	static final int INTEGER = 8; 		// Type.INT					
	static final int FLOAT = 10; 		// Type.FLOAT					
	static final int DATE = 12; 			// Type.DATE					
	static final int TIME = 13;			// Type.TIME					
	static final int CHAR = 14; 			// Type.STRING
	static final int BIGINT = 16; 		// Type.LONG				
	static final int DOUBLE_PRECISION = 27; 	// Type.DOUBLE					
	static final int TIMESTAMP = 35; 	// Type.TIMESTAMP (long|Date|java.util.Date)				
	static final int VARCHAR = 37; 		// Type.STRING					
	static final int BLOB = 261; 		// Type.BLOB (array de byte)				
}
