// Stand-in for the unpublished contato Swing library: message and question dialogs.
package contato.dialog;

import javax.swing.JOptionPane;

public class ContatoDialogsHelper {

	public static void showInfo(String message) {
		JOptionPane.showMessageDialog(null, message, "Informação", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showError(String message) {
		JOptionPane.showMessageDialog(null, message, "Erro", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns 0 for "Sim", 1 for "Não" and -1 when the dialog is closed.
	 */
	public static int showQuestion(String message) {
		Object[] options = { "Sim", "Não" };
		return JOptionPane.showOptionDialog(null, message, "Pergunta", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}
}
