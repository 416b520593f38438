// Stand-in for the unpublished contato Swing library: picks a file to open.
package contato.util.contatofilechooser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ContatoFileChooserUtilities {

	/**
	 * The file chosen, or null when the dialog is cancelled.
	 */
	public static File getFileToLoad(FileFilter filter) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile();
	}
}
