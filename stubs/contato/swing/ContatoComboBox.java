// Stand-in for the unpublished contato Swing library: a plain JComboBox.
package contato.swing;

public class ContatoComboBox extends javax.swing.JComboBox {
}
