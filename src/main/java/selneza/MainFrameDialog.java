/*
 * Swing window that copies data between two Firebird databases, compares their table structures,
 * and lets the user pick specific tables to copy. Connection settings are typed in or picked with
 * a file chooser, and every action builds fresh AuxConnection objects from the fields at that
 * moment. Copy and compare work runs on a new thread started from the event queue. Copies go
 * through chamarMigraDados, which keeps one AuxMigraDados across runs so a stopped copy can be
 * continued. Helpers report back through the listener callbacks, which fill the log, error and
 * command text areas and one progress bar per task id. A copy that stops on columns holding nulls
 * fills the Validação grid, and isValidBefore blocks new copies until those rows are fixed and
 * removed.
 */
package selneza;

import selneza.auxiliar.AuxCompareTablesStructure;
import selneza.auxiliar.AuxConnection;
import selneza.auxiliar.AuxGetTables;
import selneza.auxiliar.AuxMigraDados;
import selneza.auxiliar.AuxValidaCamposNotNull;
import selneza.constants.ConstantsBackupRestore;
import selneza.listener.DoLogListener;
import selneza.listener.DoLogTaskProgressListener;
import selneza.model.VORetMigraDados;
import selneza.model.VOTable;
import selneza.model.VOTableNullableColumns;
import selneza.tablemodel.NullableFieldsColumnModel;
import selneza.tablemodel.NullableFieldsTableModel;
import selneza.tablemodel.TabelasColumnModel;
import selneza.tablemodel.TabelasEspecificasColumnModel;
import selneza.tablemodel.TabelasEspecificasTableModel;
import selneza.tablemodel.TabelasTableModel;

import contato.dialog.ContatoDialogsHelper;
import contato.swing.ContatoButton;
import contato.swing.ContatoCheckBox;
import contato.swing.ContatoComboBox;
import contato.swing.ContatoIntegerTextField;
import contato.swing.ContatoLabel;
import contato.swing.ContatoPanel;
import contato.swing.ContatoProgressBar;
import contato.swing.ContatoScrollPane;
import contato.swing.ContatoTabbedPane;
import contato.swing.ContatoTable;
import contato.swing.ContatoTextArea;
import contato.util.contatofilechooser.ContatoFileChooserUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultCaret;

/**
 * Implements both listener interfaces because the helpers built here (AuxMigraDados,
 * AuxCompareTablesStructure, AuxGetTables, AuxValidaCamposNotNull) receive this window. The
 * migration and comparison helpers run on the worker threads started by migrar and compararBDs.
 */
public class MainFrameDialog extends javax.swing.JFrame implements DoLogListener, DoLogTaskProgressListener {

	/**
	 * Current migration run. It is null until the first copy and is reused by later copies so a
	 * run can be continued. It goes back to null only when the user chooses to restart in
	 * isValidBefore.
	 */
	private AuxMigraDados auxMigraDados;
	/**
	 * Progress bars for concurrent tasks, keyed by the id passed to doLog(int, int, int, String,
	 * String). Entries mirror the bars added to pnlTarefasSimultaneas, and setAuxMigraDados clears
	 * both together so a new run starts with no stale bars.
	 */
	private HashMap<Integer, JProgressBar> mapProgress = new HashMap<>();
	/**
	 * Held for the whole of chamarMigraDados, so copy threads started by repeated clicks run one
	 * after another and never work on the same AuxMigraDados at the same time.
	 */
	private final ReentrantLock lockMigraDados = new ReentrantLock();

	private ContatoButton btnCarregarTabelas;
	private JButton btnComparar;
	private JButton btnCopiarBD;
	private ContatoButton btnCorrigirBDDestino;
	private ContatoButton btnCorrigirBDOrigem;
	private ContatoButton btnMigrarTabelas;
	private ContatoButton btnPesquisarDestino;
	private ContatoButton btnPesquisarOrigem;
	private ContatoButton btnRemoverTabelas;
	private ContatoCheckBox chcGerarLog;
	private ContatoComboBox cmbTabelas;
	private ContatoLabel contatoLabel1;
	private ContatoLabel contatoLabel2;
	private ContatoLabel contatoLabel3;
	private ContatoLabel contatoLabel4;
	private ContatoPanel contatoPanel1;
	private ContatoPanel contatoPanel10;
	private ContatoPanel contatoPanel2;
	private ContatoPanel contatoPanel3;
	private ContatoPanel contatoPanel4;
	private ContatoPanel contatoPanel5;
	private ContatoPanel contatoPanel6;
	private ContatoPanel contatoPanel7;
	private ContatoPanel contatoPanel8;
	private ContatoPanel contatoPanel9;
	private ContatoScrollPane contatoScrollPane1;
	private ContatoTabbedPane contatoTabbedPane1;
	private ContatoTabbedPane contatoTabbedPane2;
	private ContatoTabbedPane contatoTabbedPane3;
	private JLabel jLabel1;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel6;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane4;
	private JScrollPane jScrollPane5;
	private JScrollPane jScrollPane6;
	private JScrollPane jScrollPane7;
	private ContatoLabel lblComparando;
	private ContatoLabel lblNrTabelasVerificadas;
	private ContatoPanel pnlTarefasSimultaneas;
	private ContatoPanel pnlThreads;
	private ContatoProgressBar progressTarefas;
	private ContatoProgressBar progressTask;
	private ContatoTable tblNullable;
	private ContatoTable tblTabelas;
	private ContatoTable tblTabelasEspecificas;
	private JTextField txtAliasBDDestino;
	private JTextField txtAliasBDOrigem;
	private JTextArea txtComando;
	private JTextArea txtLog;
	private JTextArea txtLog1;
	/**
	 * Value handed to the AuxMigraDados constructor; the label beside it reads "Dividir comandos a
	 * cada nr tabelas".
	 */
	private ContatoIntegerTextField txtNrTabelasPorServico;
	private ContatoTextArea txtObservacaoTabela;
	private ContatoIntegerTextField txtPortaBDDestino;
	private ContatoIntegerTextField txtPortaBDOrigem;
	private JTextField txtSenhaBDDestino;
	private JTextField txtSenhaBDOrigem;
	private JTextField txtUsuarioBDDestino;
	private JTextField txtUsuarioBDOrigem;

	public MainFrameDialog(java.awt.Frame parent, boolean modal) {

		// Widgets must exist first, because every later step works on components created by
		// initComponents.
		initComponents();

		// ALWAYS_UPDATE moves the caret to the end on every document change, including appends
		// made from worker threads. As a result the log and error areas keep scrolling to the
		// newest text.
		DefaultCaret caret = (DefaultCaret) txtLog.getCaret();
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		caret = (DefaultCaret) txtLog1.getCaret();
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

		// Default value shown in the split field until the user edits it.
		txtNrTabelasPorServico.setInteger(999999);

		// These three calls replace the placeholder DefaultTableModels installed by initComponents
		// with the project's models. They must come after initComponents, otherwise the tables
		// would still be null.
		initTableTabsEspecificas();

		initTableThreads();

		initTableNullableFields();

		// Lets the two fixed bars draw the text that updateProgress and the doLog callbacks set on
		// them.
		progressTarefas.setStringPainted(true);
		progressTask.setStringPainted(true);

	}

	private void initTableTabsEspecificas() {
		// Starts with an empty (null) list. The combo box adds rows and the Remover button deletes
		// the selected ones; btnMigrarTabelasActionPerformed reads whatever is left.
		tblTabelasEspecificas.setModel(new TabelasEspecificasTableModel(null));
		tblTabelasEspecificas.setColumnModel(new TabelasEspecificasColumnModel());
	}

	private void initTableNullableFields() {
		// Starts empty. trataRetorno adds rows, and the two Corrigir buttons remove the selected
		// rows once they are fixed.
		tblNullable.setModel(new NullableFieldsTableModel(null));
		tblNullable.setColumnModel(new NullableFieldsColumnModel());
	}

	/**
	 * Sets up the comparison grid that compararBDs fills. Selecting a row shows its "observacao"
	 * entry in the text area beside it. Rows are cast to HashMap, so the comparison result must
	 * hold maps with that key.
	 */
	private void initTableThreads() {

		tblTabelas.setModel(new TabelasTableModel(null));
		tblTabelas.setColumnModel(new TabelasColumnModel());
		tblTabelas.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				final HashMap h = (HashMap) tblTabelas.getSelectedObject();
				// A null selected object leaves the text area showing its previous text.
				if (h != null) {
					String observacao = (String) h.get("observacao");
					txtObservacaoTabela.setText(observacao);
				}
			}
		});

	}

	/**
	 * Creates every widget and places it with GridBagLayout constraints. The connection panel
	 * comes first, the tabbed work area sits at row 1 and a status label at row 8. Table models
	 * set here are placeholders that the constructor's init methods replace.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		contatoPanel1 = new ContatoPanel();
		lblNrTabelasVerificadas = new ContatoLabel();
		contatoPanel2 = new ContatoPanel();
		jLabel1 = new JLabel();
		txtAliasBDOrigem = new JTextField();
		txtAliasBDDestino = new JTextField();
		btnPesquisarOrigem = new ContatoButton();
		btnPesquisarDestino = new ContatoButton();
		contatoLabel1 = new ContatoLabel();
		contatoLabel2 = new ContatoLabel();
		txtPortaBDDestino = new ContatoIntegerTextField();
		txtPortaBDOrigem = new ContatoIntegerTextField();
		jLabel3 = new JLabel();
		txtUsuarioBDOrigem = new JTextField();
		jLabel4 = new JLabel();
		txtSenhaBDOrigem = new JTextField();
		txtUsuarioBDDestino = new JTextField();
		jLabel6 = new JLabel();
		txtSenhaBDDestino = new JTextField();
		contatoTabbedPane2 = new ContatoTabbedPane();
		contatoPanel3 = new ContatoPanel();
		contatoTabbedPane1 = new ContatoTabbedPane();
		jScrollPane1 = new JScrollPane();
		txtLog = new JTextArea();
		jScrollPane2 = new JScrollPane();
		txtLog1 = new JTextArea();
		contatoScrollPane1 = new ContatoScrollPane();
		pnlThreads = new ContatoPanel();
		pnlTarefasSimultaneas = new ContatoPanel();
		progressTarefas = new ContatoProgressBar();
		progressTask = new ContatoProgressBar();
		contatoPanel5 = new ContatoPanel();
		contatoTabbedPane3 = new ContatoTabbedPane();
		contatoPanel9 = new ContatoPanel();
		jScrollPane5 = new JScrollPane();
		tblNullable = new ContatoTable();
		contatoPanel10 = new ContatoPanel();
		btnCorrigirBDOrigem = new ContatoButton();
		btnCorrigirBDDestino = new ContatoButton();
		jScrollPane7 = new JScrollPane();
		txtComando = new JTextArea();
		btnCopiarBD = new JButton();
		contatoLabel3 = new ContatoLabel();
		txtNrTabelasPorServico = new ContatoIntegerTextField();
		chcGerarLog = new ContatoCheckBox();
		contatoPanel4 = new ContatoPanel();
		jScrollPane3 = new JScrollPane();
		tblTabelas = new ContatoTable();
		jScrollPane4 = new JScrollPane();
		txtObservacaoTabela = new ContatoTextArea();
		btnComparar = new JButton();
		lblComparando = new ContatoLabel();
		contatoPanel6 = new ContatoPanel();
		cmbTabelas = new ContatoComboBox();
		contatoLabel4 = new ContatoLabel();
		jScrollPane6 = new JScrollPane();
		tblTabelasEspecificas = new ContatoTable();
		contatoPanel7 = new ContatoPanel();
		btnMigrarTabelas = new ContatoButton();
		btnRemoverTabelas = new ContatoButton();
		contatoPanel8 = new ContatoPanel();
		btnCarregarTabelas = new ContatoButton();

		// EXIT_ON_CLOSE ends the JVM when this window closes. main also adds a windowClosing
		// listener that calls System.exit.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		contatoPanel1.add(lblNrTabelasVerificadas, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(3, 0, 3, 0);
		getContentPane().add(contatoPanel1, gridBagConstraints);

		// In contatoPanel2, source fields sit on row 1 and destination fields on row 3, with
		// headers on rows 0 and 2. The columns are 0 path or alias, 1 port, 2 search button, 3
		// user, 4 password.
		jLabel1.setText("Banco de Dados Origem");
		contatoPanel2.add(jLabel1, new GridBagConstraints());

		// The initial texts are only defaults. Every connection is built from whatever the fields
		// hold when an action runs.
		txtAliasBDOrigem.setText("mentor");
		txtAliasBDOrigem.setMinimumSize(new java.awt.Dimension(500, 30));
		txtAliasBDOrigem.setPreferredSize(new java.awt.Dimension(500, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		contatoPanel2.add(txtAliasBDOrigem, gridBagConstraints);

		txtAliasBDDestino.setText("mentor");
		txtAliasBDDestino.setMinimumSize(new java.awt.Dimension(500, 30));
		txtAliasBDDestino.setPreferredSize(new java.awt.Dimension(500, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		contatoPanel2.add(txtAliasBDDestino, gridBagConstraints);

		btnPesquisarOrigem.setText("Pesquisar");
		btnPesquisarOrigem.setMaximumSize(new java.awt.Dimension(100, 30));
		btnPesquisarOrigem.setMinimumSize(new java.awt.Dimension(100, 30));
		btnPesquisarOrigem.setPreferredSize(new java.awt.Dimension(100, 30));
		btnPesquisarOrigem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnPesquisarOrigemActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(btnPesquisarOrigem, gridBagConstraints);

		btnPesquisarDestino.setText("Pesquisar");
		btnPesquisarDestino.setMaximumSize(new java.awt.Dimension(100, 30));
		btnPesquisarDestino.setMinimumSize(new java.awt.Dimension(100, 30));
		btnPesquisarDestino.setPreferredSize(new java.awt.Dimension(100, 30));
		btnPesquisarDestino.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnPesquisarDestinoActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(btnPesquisarDestino, gridBagConstraints);

		contatoLabel1.setText("Porta BD");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(contatoLabel1, gridBagConstraints);

		contatoLabel2.setText("Porta BD");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(contatoLabel2, gridBagConstraints);

		txtPortaBDDestino.setText("3052");
		txtPortaBDDestino.setMinimumSize(new java.awt.Dimension(70, 30));
		txtPortaBDDestino.setPreferredSize(new java.awt.Dimension(70, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(txtPortaBDDestino, gridBagConstraints);

		txtPortaBDOrigem.setText("3051");
		txtPortaBDOrigem.setMinimumSize(new java.awt.Dimension(70, 30));
		txtPortaBDOrigem.setPreferredSize(new java.awt.Dimension(70, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(txtPortaBDOrigem, gridBagConstraints);

		jLabel3.setText("Usuario");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		contatoPanel2.add(jLabel3, gridBagConstraints);

		txtUsuarioBDOrigem.setText("SYSDBA");
		txtUsuarioBDOrigem.setMinimumSize(new java.awt.Dimension(60, 30));
		txtUsuarioBDOrigem.setPreferredSize(new java.awt.Dimension(60, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(txtUsuarioBDOrigem, gridBagConstraints);

		jLabel4.setText("Senha");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		contatoPanel2.add(jLabel4, gridBagConstraints);

		txtSenhaBDOrigem.setText("masterkey");
		txtSenhaBDOrigem.setMinimumSize(new java.awt.Dimension(60, 30));
		txtSenhaBDOrigem.setPreferredSize(new java.awt.Dimension(60, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(txtSenhaBDOrigem, gridBagConstraints);

		txtUsuarioBDDestino.setText("SYSDBA");
		txtUsuarioBDDestino.setMinimumSize(new java.awt.Dimension(60, 30));
		txtUsuarioBDDestino.setPreferredSize(new java.awt.Dimension(60, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(txtUsuarioBDDestino, gridBagConstraints);

		jLabel6.setText("Banco de Dados Destino");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		contatoPanel2.add(jLabel6, gridBagConstraints);

		txtSenhaBDDestino.setText("masterkey");
		txtSenhaBDDestino.setMinimumSize(new java.awt.Dimension(60, 30));
		txtSenhaBDDestino.setPreferredSize(new java.awt.Dimension(60, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 0, 0);
		contatoPanel2.add(txtSenhaBDDestino, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		getContentPane().add(contatoPanel2, gridBagConstraints);

		// txtLog receives doLog output only while "Gerar Log" is ticked, while txtLog1 (tab Erros)
		// receives every doLogError message. Both wrap at word boundaries.
		txtLog.setColumns(20);
		txtLog.setLineWrap(true);
		txtLog.setRows(5);
		txtLog.setWrapStyleWord(true);
		txtLog.setFocusCycleRoot(true);
		jScrollPane1.setViewportView(txtLog);

		contatoTabbedPane1.addTab("Log", jScrollPane1);

		txtLog1.setColumns(20);
		txtLog1.setLineWrap(true);
		txtLog1.setRows(5);
		txtLog1.setWrapStyleWord(true);
		txtLog1.setFocusCycleRoot(true);
		jScrollPane2.setViewportView(txtLog1);

		contatoTabbedPane1.addTab("Erros", jScrollPane2);

		// pnlTarefasSimultaneas, at row 3, receives one bar per task id from createAndAddProgress.
		// progressTarefas (row 0) is driven by doLog(int, int, String, String) and progressTask
		// (row 1) by doLogProgress.
		pnlTarefasSimultaneas.setBorder(javax.swing.BorderFactory.createTitledBorder("Tarefas simultaneas"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		pnlThreads.add(pnlTarefasSimultaneas, gridBagConstraints);

		progressTarefas.setMaximumSize(new java.awt.Dimension(32767, 30));
		progressTarefas.setMinimumSize(new java.awt.Dimension(10, 30));
		progressTarefas.setPreferredSize(new java.awt.Dimension(146, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		pnlThreads.add(progressTarefas, gridBagConstraints);

		progressTask.setMaximumSize(new java.awt.Dimension(32767, 20));
		progressTask.setMinimumSize(new java.awt.Dimension(10, 30));
		progressTask.setPreferredSize(new java.awt.Dimension(146, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		pnlThreads.add(progressTask, gridBagConstraints);

		contatoScrollPane1.setViewportView(pnlThreads);

		contatoTabbedPane1.addTab("Tarefas", contatoScrollPane1);

		// Placeholder model, replaced by initTableNullableFields.
		tblNullable.setModel(new DefaultTableModel(
				new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane5.setViewportView(tblNullable);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		contatoPanel9.add(jScrollPane5, gridBagConstraints);

		btnCorrigirBDOrigem.setText("Corrigir no banco de origem");
		btnCorrigirBDOrigem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCorrigirBDOrigemActionPerformed(evt);
			}
		});
		contatoPanel10.add(btnCorrigirBDOrigem, new GridBagConstraints());

		btnCorrigirBDDestino.setText("Corrigir no banco de destino");
		btnCorrigirBDDestino.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCorrigirBDDestinoActionPerformed(evt);
			}
		});
		contatoPanel10.add(btnCorrigirBDDestino, new GridBagConstraints());

		contatoPanel9.add(contatoPanel10, new GridBagConstraints());

		// The Validação tab holds the nullable grid and the two fix buttons that empty it.
		contatoTabbedPane3.addTab("Nullable", contatoPanel9);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.weighty = 0.1;
		contatoPanel5.add(contatoTabbedPane3, gridBagConstraints);

		contatoTabbedPane1.addTab("Validação", contatoPanel5);

		txtComando.setColumns(20);
		txtComando.setLineWrap(true);
		txtComando.setRows(5);
		txtComando.setWrapStyleWord(true);
		txtComando.setFocusCycleRoot(true);
		jScrollPane7.setViewportView(txtComando);

		// doLogComandoSQL appends SQL commands to this Comandos tab.
		contatoTabbedPane1.addTab("Comandos", jScrollPane7);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		contatoPanel3.add(contatoTabbedPane1, gridBagConstraints);

		// Copies without a table list; see btnCopiarBDActionPerformed().
		btnCopiarBD.setText("Copiar BD");
		btnCopiarBD.setMaximumSize(new java.awt.Dimension(100, 25));
		btnCopiarBD.setMinimumSize(new java.awt.Dimension(100, 25));
		btnCopiarBD.setPreferredSize(new java.awt.Dimension(100, 25));
		btnCopiarBD.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCopiarBDActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		contatoPanel3.add(btnCopiarBD, gridBagConstraints);

		contatoLabel3.setText("Dividir comandos a cada nr tabelas");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		contatoPanel3.add(contatoLabel3, gridBagConstraints);

		txtNrTabelasPorServico.setMinimumSize(new java.awt.Dimension(100, 25));
		txtNrTabelasPorServico.setPreferredSize(new java.awt.Dimension(100, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		contatoPanel3.add(txtNrTabelasPorServico, gridBagConstraints);

		chcGerarLog.setText("Gerar Log");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.insets = new Insets(3, 0, 3, 0);
		contatoPanel3.add(chcGerarLog, gridBagConstraints);

		contatoTabbedPane2.addTab("Migrar Dados", contatoPanel3);

		jScrollPane3.setMinimumSize(new java.awt.Dimension(350, 27));

		// Placeholder model, replaced by initTableThreads.
		tblTabelas.setModel(new DefaultTableModel(
				new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane3.setViewportView(tblTabelas);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 0, 3);
		contatoPanel4.add(jScrollPane3, gridBagConstraints);

		txtObservacaoTabela.setColumns(20);
		txtObservacaoTabela.setRows(5);
		jScrollPane4.setViewportView(txtObservacaoTabela);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		contatoPanel4.add(jScrollPane4, gridBagConstraints);

		btnComparar.setText("Comparar");
		btnComparar.setMaximumSize(new java.awt.Dimension(100, 25));
		btnComparar.setMinimumSize(new java.awt.Dimension(100, 25));
		btnComparar.setPreferredSize(new java.awt.Dimension(100, 25));
		btnComparar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCompararActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		contatoPanel4.add(btnComparar, gridBagConstraints);

		lblComparando.setText("Comparando...");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		contatoPanel4.add(lblComparando, gridBagConstraints);

		contatoTabbedPane2.addTab("Comparar estruturas", contatoPanel4);

		// Every selection change in this combo adds the chosen table to the grid below it; see
		// cmbTabelasItemStateChanged().
		cmbTabelas.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cmbTabelasItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		contatoPanel6.add(cmbTabelas, gridBagConstraints);

		contatoLabel4.setText("Tabelas");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		contatoPanel6.add(contatoLabel4, gridBagConstraints);

		// Placeholder model, replaced by initTableTabsEspecificas.
		tblTabelasEspecificas.setModel(new DefaultTableModel(
				new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane6.setViewportView(tblTabelasEspecificas);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		contatoPanel6.add(jScrollPane6, gridBagConstraints);

		btnMigrarTabelas.setText("Migrar dados tabelas");
		btnMigrarTabelas.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnMigrarTabelasActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		contatoPanel7.add(btnMigrarTabelas, gridBagConstraints);

		btnRemoverTabelas.setText("Remover");
		btnRemoverTabelas.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnRemoverTabelasActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		contatoPanel7.add(btnRemoverTabelas, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		contatoPanel6.add(contatoPanel7, gridBagConstraints);

		btnCarregarTabelas.setText("Carregar tabelas");
		btnCarregarTabelas.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCarregarTabelasActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		contatoPanel8.add(btnCarregarTabelas, gridBagConstraints);

		contatoPanel6.add(contatoPanel8, new GridBagConstraints());

		contatoTabbedPane2.addTab("Migrar Tabelas especificas", contatoPanel6);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(3, 5, 0, 0);
		// The tabbed area is the only content-pane child with non-zero weights, so it takes all
		// extra space when the window grows.
		getContentPane().add(contatoTabbedPane2, gridBagConstraints);

		// pack sizes the window from preferred sizes; main then overrides this with 1200 by 800.
		pack();
	}

	private void btnCopiarBDActionPerformed(java.awt.event.ActionEvent evt) {
		// Each ActionEvent wrapper here delegates to the no-argument overload of the same name,
		// which holds the logic.
		btnCopiarBDActionPerformed();
	}

	/**
	 * Opens a chooser that shows directories and files ending in .fdb in any letter case, because
	 * the name is lowercased before the check. A chosen file's absolute path replaces the source
	 * path field. A null result leaves the field as it was.
	 */
	private void btnPesquisarOrigemActionPerformed(java.awt.event.ActionEvent evt) {
		File f = ContatoFileChooserUtilities.getFileToLoad(new javax.swing.filechooser.FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().toLowerCase().endsWith(".fdb");
			}

			@Override
			public String getDescription() {
				return "Arquivos FDB";
			}
		});
		if (f != null) {
			txtAliasBDOrigem.setText(f.getAbsolutePath());
		}
	}

	/**
	 * Same as the source search, but writes the path to the destination field.
	 */
	private void btnPesquisarDestinoActionPerformed(java.awt.event.ActionEvent evt) {
		File f = ContatoFileChooserUtilities.getFileToLoad(new javax.swing.filechooser.FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().toLowerCase().endsWith(".fdb");
			}

			@Override
			public String getDescription() {
				return "Arquivos FDB";
			}
		});
		if (f != null) {
			txtAliasBDDestino.setText(f.getAbsolutePath());
		}
	}

	private void btnCompararActionPerformed(java.awt.event.ActionEvent evt) {
		compararBDs();
	}

	private void btnCarregarTabelasActionPerformed(java.awt.event.ActionEvent evt) {
		btnCarregarTabelasActionPerformed();
	}

	private void cmbTabelasItemStateChanged(java.awt.event.ItemEvent evt) {
		cmbTabelasItemStateChanged();
	}

	private void btnMigrarTabelasActionPerformed(java.awt.event.ActionEvent evt) {
		btnMigrarTabelasActionPerformed();
	}

	private void btnRemoverTabelasActionPerformed(java.awt.event.ActionEvent evt) {
		// Removes rows only from the grid. Removed tables drop out of the list that the next
		// "Migrar dados tabelas" click hands on.
		tblTabelasEspecificas.deleteSelectedRowsFromStandardTableModel();
	}

	private void btnCorrigirBDDestinoActionPerformed(java.awt.event.ActionEvent evt) {
		btnCorrigirBDDestinoActionPerformed();
	}

	private void btnCorrigirBDOrigemActionPerformed(java.awt.event.ActionEvent evt) {
		btnCorrigirBDOrigemActionPerformed();
	}

	/**
	 * Tries to switch to the Metal look and feel. Any of the four failures is only logged, and
	 * Swing keeps its default look. The window is then built on the event thread.
	 */
	public static void main(String args[]) {
		try {
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Metal".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(MainFrameDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(MainFrameDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(MainFrameDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(MainFrameDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
		/* Create and display the dialog */
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrameDialog dialog = new MainFrameDialog(new javax.swing.JFrame(), true);
				// setSize after construction replaces the size chosen by pack in initComponents.
				dialog.setSize(1200, 800);
				dialog.setLocationRelativeTo(null);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Passes null for the table list, whereas btnMigrarTabelasActionPerformed passes the grid
	 * rows. When isValidBefore continues an existing run, the argument has no effect, because the
	 * existing AuxMigraDados is reused.
	 */
	private void btnCopiarBDActionPerformed() {
		if (!isValidBefore()) {
			return;
		}
		migrar(null);
	}

	private void btnMigrarTabelasActionPerformed() {
		if (!isValidBefore()) {
			return;
		}
		// Copying into a new list keeps later grid edits (Remover, combo selections) from changing
		// the list handed to the worker thread. An empty grid gives an empty list, not null, so
		// this path never matches Copiar BD's null.
		List<VOTable> tabelas = (List<VOTable>) tblTabelasEspecificas.getObjects();
		List aux = new ArrayList<>();
		aux.addAll(tabelas);
		migrar(aux);
	}

	/**
	 * Posts to the event queue, which starts a plain thread running chamarMigraDados so the
	 * database work does not block the window. tabelas is final so the anonymous classes can
	 * capture it. Several clicks start several threads, and lockMigraDados makes them run in turn.
	 */
	private void migrar(final List<VOTable> tabelas) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				startEvent();
			}

			private void startEvent() {

				new Thread() {
					@Override
					public void run() {
						chamarMigraDados(tabelas);
					}
				}.start();

			}
		});
	}

	/**
	 * Same pattern as migrar. Connections are built from the field values read when the worker
	 * thread starts. The result replaces the rows of the previous comparison.
	 */
	private void compararBDs() {
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				startEvent();
			}

			private void startEvent() {

				new Thread() {
					@Override
					public void run() {
						// The comparison runs on the worker thread, with connections built from
						// the fields as they read when the thread starts.
						tblTabelas.addRows(new AuxCompareTablesStructure(prepareAuxConnectionSource(), prepareAuxConnectionDest(), MainFrameDialog.this).compareTablesInternal(), true);
					}
				}.start();

			}
		});
	}

	/**
	 * Loading the driver class by name registers the Firebird JDBC driver before any connection is
	 * opened. A migration object is built only when none exists. So a continued run keeps the
	 * connection settings, split size and table list it was created with, and the tabelas argument
	 * and any field edits are ignored until the run is restarted. One run goes at a time: a copy
	 * asked for while another runs waits until that one ends.
	 */
	private void chamarMigraDados(List<VOTable> tabelas) {
		lockMigraDados.lock();
		try {
			Class.forName("org.firebirdsql.jdbc.FBDriver");
			if (auxMigraDados == null) {
				// This window is passed as the first two arguments so AuxMigraDados can report
				// back through the callback methods below.
				setAuxMigraDados(new AuxMigraDados(this, this, prepareAuxConnectionSource(), prepareAuxConnectionDest(), txtNrTabelasPorServico.getInteger(),
						tabelas));
			}
			// A result means the copy stopped at the not-null check: its fields are listed and no
			// success is claimed.
			VORetMigraDados ret = getAuxMigraDados().migrar();
			trataRetorno(ret);
			if (ret != null) {
				return;
			}
			ContatoDialogsHelper.showInfo("Banco de dados copiado com sucesso.");
			doLog("Banco de dados copiado com sucesso.");
		} catch (Throwable ex) {
			Logger.getLogger(SelneZa.class.getName()).log(Level.SEVERE, null, ex);
			txtLog.append("erro ao copiar o banco de dados\n");
			txtLog.append(ex.getMessage());
			JOptionPane.showMessageDialog(null, "Erro ao copiar o banco de dados.");
		} finally {
			lockMigraDados.unlock();
		}
	}

	/**
	 * Runs on the event thread. It opens a new source connection, lists the source tables through
	 * AuxGetTables, and replaces the combo's items with them. On SQLException an error dialog is
	 * shown and the old items stay.
	 */
	private void btnCarregarTabelasActionPerformed() {
		try {
			List<VOTable> tabelas = new AuxGetTables(this).getTables(prepareAuxConnectionSource().getNewConnection());
			cmbTabelas.setModel(new DefaultComboBoxModel(tabelas.toArray()));
		} catch (SQLException ex) {
			Logger.getLogger(MainFrameDialog.class.getName()).log(Level.SEVERE, null, ex);
			ContatoDialogsHelper.showError("Erro ao carregar as tabelas.");
		}
	}

	/**
	 * A combo selection change fires a deselect and a select event, and both read the new selected
	 * item. The contains check, which uses VOTable's equals, keeps the table from being added
	 * twice.
	 */
	private void cmbTabelasItemStateChanged() {
		VOTable tabela = (VOTable) cmbTabelas.getSelectedItem();
		if (!tblTabelasEspecificas.getObjects().contains(tabela)) {
			tblTabelasEspecificas.addRow(tabela);
		}
	}

	/**
	 * Sets the value first, then replaces the bar text with msg.
	 */
	private void updateProgress(final int tar, final int numTar, JProgressBar progress, String msg) {
		updateProgress(tar, numTar, progress);
		progress.setString(msg);
	}

	/**
	 * The percentage is truncated toward zero: 3 of 8 gives 0.375 × 100 = 37.5, shown as 37. With
	 * numTar 0 the double division gives Infinity, cast to Integer.MAX_VALUE and clamped by the
	 * bar's model to its maximum. If tar is also 0 it gives NaN, cast to 0.
	 */
	private void updateProgress(final int tar, final int numTar, JProgressBar progress) {
		progress.setValue((int) (((tar * 1.0) / numTar) * 100));
	}

	/**
	 * Returns a new object on every call, built from the source fields as they read now; the port
	 * comes from the integer field's getInteger.
	 */
	private AuxConnection prepareAuxConnectionSource() {
		return new AuxConnection(txtAliasBDOrigem.getText(), txtPortaBDOrigem.getInteger(), txtUsuarioBDOrigem.getText(), txtSenhaBDOrigem.getText());
	}

	private AuxConnection prepareAuxConnectionDest() {
		return new AuxConnection(txtAliasBDDestino.getText(), txtPortaBDDestino.getInteger(), txtUsuarioBDDestino.getText(), txtSenhaBDDestino.getText());
	}

	/**
	 * Gate run before every migration. Pending rows in the nullable grid block the run, and the
	 * question's answer is ignored. If a run already exists, "Sim" continues it. Otherwise a
	 * second question follows: "Sim" discards the old run so chamarMigraDados builds a new one,
	 * and any other answer cancels.
	 */
	private boolean isValidBefore() {
		// showQuestion serves only as a notice here: whatever the answer, the copy does not start
		// while the grid has rows.
		if (!tblNullable.getObjects().isEmpty()) {
			ContatoDialogsHelper.showQuestion("Existem registros/campos a serem corrigidos. Verifique antes de continuar.");
			return false;
		}
		if (getAuxMigraDados() != null) {
			int res = ContatoDialogsHelper.showQuestion("Foi detectado que um serviço de migração foi iniciado, deseja continua-lo ou iniciar novamente?(Sim - Continuar)/(Não - Reiniciar)");
			if (res == JOptionPane.YES_OPTION) {
				return true;
			}
			res = ContatoDialogsHelper.showQuestion("Deseja realmente reiniciar(Sim - Continuar)/(Não - Cancelar)");
			if (res != JOptionPane.YES_OPTION) {
				return false;
			}
			// Going through the setter also empties the task progress panel and map.
			setAuxMigraDados(null);
		}
		return true;
	}

	public AuxMigraDados getAuxMigraDados() {
		return auxMigraDados;
	}

	/**
	 * Clears the per-task bars and the map along with the run, so the task ids of the next run get
	 * fresh bars.
	 */
	public void setAuxMigraDados(AuxMigraDados auxMigraDados) {
		this.auxMigraDados = auxMigraDados;
		pnlTarefasSimultaneas.removeAll();
		mapProgress.clear();
	}

	/**
	 * Only task TASK_CAMPOS_NOT_NULL is acted on; its result is a list of columns holding nulls,
	 * appended to the nullable grid. While that grid has rows, isValidBefore refuses further runs
	 * until the rows are corrected and removed.
	 */
	private void trataRetorno(VORetMigraDados ret) {
		if (ret == null) {
			return;
		}
		// tarefa de campos nullable a validar
		if (ret.getCurrentTask() == ConstantsBackupRestore.TASK_CAMPOS_NOT_NULL) {
			List<VOTableNullableColumns> aux = (List<VOTableNullableColumns>) ret.getRetObject();
			tblNullable.addRows(aux, false);
		}
	}

	/**
	 * Per-task callback. The first report for an id creates its bar and later reports reuse it.
	 * The bar ends up showing key, because updateProgress overwrites the log text set just before.
	 * The log text itself goes to the log area when "Gerar Log" is ticked.
	 */
	@Override
	public void doLog(int id, int current, int total, String key, String log) {
		JProgressBar progress = mapProgress.get(id);
		if (progress == null) {
			progress = createAndAddProgress(id);
			mapProgress.put(id, progress);
		}
		progress.setString(log);
		updateProgress(current, total, progress, key);
		doLog(log);
	}

	/**
	 * Each bar goes on row id of the panel, so bars stack in id order whatever order the ids first
	 * arrive in. weightx 1 with horizontal fill stretches the bar across the panel. revalidate and
	 * repaint make a bar added during a run show up at once.
	 */
	private JProgressBar createAndAddProgress(int id) {
		JProgressBar progress = new JProgressBar();
		progress.setStringPainted(true);
		GridBagConstraints gb = new GridBagConstraints();
		progress.setSize(500, 30);
		gb.gridx = 0;
		gb.gridy = id;
		gb.weightx = 1;
		gb.fill = GridBagConstraints.HORIZONTAL;
		pnlTarefasSimultaneas.add(progress, gb);
		pnlTarefasSimultaneas.revalidate();
		pnlTarefasSimultaneas.repaint();
		return progress;
	}

	/**
	 * Overall-progress callback: progressTarefas gets the value and uses log as its label, and log
	 * also goes to the log area.
	 */
	@Override
	public void doLog(int current, int total, String key, String log) {
		doLog(log);
		updateProgress(current, total, progressTarefas, log);
	}

	@Override
	public synchronized void doLogError(int current, int total, String log, Throwable t) {
		txtLog1.append(log);
		txtLog1.append("\n\n");
	}

	@Override
	public void doLogProgress(int atual, int total, String log) {
		updateProgress(atual, total, progressTask, log);
		progressTask.setString(log);
	}

	/**
	 * Reads the checkbox at each call, so ticking or unticking it during a run affects only later
	 * messages.
	 */
	private synchronized void doLog(String log) {
		if (chcGerarLog.isSelected()) {
			txtLog.append(log);
			txtLog.append("\n");
		}
	}

	/**
	 * Passes the selected nullable rows and a source connection to
	 * AuxValidaCamposNotNull.corrigirFieldsNullableToDefaultValue, on the event thread. Rows leave
	 * the grid only after that call returns. On an exception they stay and keep isValidBefore
	 * blocking copies.
	 */
	private void btnCorrigirBDOrigemActionPerformed() {
		if (tblNullable.getSelectedObjects().isEmpty()) {
			ContatoDialogsHelper.showInfo("Selecione os registros a serem corrigidos.");
			return;
		}
		try {
			new AuxValidaCamposNotNull(this).corrigirFieldsNullableToDefaultValue((List<VOTableNullableColumns>) tblNullable.getSelectedObjects(),
					prepareAuxConnectionSource());
			tblNullable.deleteSelectedRowsFromStandardTableModel();
			ContatoDialogsHelper.showInfo("Registros corrigidos.");
		} catch (Exception ex) {
			Logger.getLogger(MainFrameDialog.class.getName()).log(Level.SEVERE, null, ex);
			ContatoDialogsHelper.showError("Erro ao setar valor padrao nos campos.\n" + ex.getMessage());
		}
	}

	/**
	 * Same shape as the source fix, but calls corrigirFieldsChangeToNullable with a destination
	 * connection. Either button removes the fixed rows, so each row needs to be handled through
	 * only one of them to unblock copies.
	 */
	private void btnCorrigirBDDestinoActionPerformed() {
		if (tblNullable.getSelectedObjects().isEmpty()) {
			ContatoDialogsHelper.showInfo("Selecione os registros a serem corrigidos.");
			return;
		}
		try {
			new AuxValidaCamposNotNull(this).corrigirFieldsChangeToNullable((List<VOTableNullableColumns>) tblNullable.getSelectedObjects(),
					prepareAuxConnectionDest());
			tblNullable.deleteSelectedRowsFromStandardTableModel();
			ContatoDialogsHelper.showInfo("Campos corrigidos.");
		} catch (Exception ex) {
			Logger.getLogger(MainFrameDialog.class.getName()).log(Level.SEVERE, null, ex);
			ContatoDialogsHelper.showError("Erro ao corrigir os campos.\n" + ex.getMessage());
		}
	}

	@Override
	public void doLogComandoSQL(String sqlCommand) {
		txtComando.append(sqlCommand);
		txtComando.append("\n\n");
	}

}
