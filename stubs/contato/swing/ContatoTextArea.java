// Stand-in for the unpublished contato Swing library: a plain JTextArea.
package contato.swing;

public class ContatoTextArea extends javax.swing.JTextArea {
}
