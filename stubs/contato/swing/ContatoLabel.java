// Stand-in for the unpublished contato Swing library: a plain JLabel.
package contato.swing;

public class ContatoLabel extends javax.swing.JLabel {
}
