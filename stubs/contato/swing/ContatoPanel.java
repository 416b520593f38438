// Stand-in for the unpublished contato Swing library: a JPanel laid out with GridBagLayout.
package contato.swing;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class ContatoPanel extends JPanel {

	public ContatoPanel() {
		super(new GridBagLayout());
	}
}
