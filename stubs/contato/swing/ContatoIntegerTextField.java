// Stand-in for the unpublished contato Swing library: a text field holding a whole number.
package contato.swing;

import javax.swing.JTextField;

public class ContatoIntegerTextField extends JTextField {

	/**
	 * The number typed, or null when the field is empty.
	 */
	public Integer getInteger() {
		String text = getText().trim();
		return text.isEmpty() ? null : Integer.valueOf(text);
	}

	public void setInteger(Integer value) {
		setText(value == null ? "" : value.toString());
	}
}
