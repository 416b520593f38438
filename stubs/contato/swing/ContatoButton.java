// Stand-in for the unpublished contato Swing library: a plain JButton.
package contato.swing;

public class ContatoButton extends javax.swing.JButton {
}
