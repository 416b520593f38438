// Stand-in for the unpublished contato Swing library: a plain JCheckBox.
package contato.swing;

public class ContatoCheckBox extends javax.swing.JCheckBox {
}
