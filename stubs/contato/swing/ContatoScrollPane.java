// Stand-in for the unpublished contato Swing library: a plain JScrollPane.
package contato.swing;

public class ContatoScrollPane extends javax.swing.JScrollPane {
}
