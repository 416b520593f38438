// Stand-in for the unpublished contato Swing library: a plain JProgressBar.
package contato.swing;

public class ContatoProgressBar extends javax.swing.JProgressBar {
}
