// Stand-in for the unpublished contato Swing library: a plain JTabbedPane.
package contato.swing;

public class ContatoTabbedPane extends javax.swing.JTabbedPane {
}
