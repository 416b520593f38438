// Stand-in for the unpublished contatocore library: reads dates as the program's users type them.
package contatocore.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContatoDateUtil {

	/**
	 * Reads a date typed as dd/MM/yyyy.
	 */
	public static Date strToDate(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setLenient(false);
		return format.parse(text);
	}
}
