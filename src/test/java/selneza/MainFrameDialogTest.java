/*
 * Drives the main window through its own buttons against fresh databases made per test, checking
 * its dialogs, its grids and the rows that end in the destination. Each test builds source and
 * destination with TestDatabases and opens the window with WindowDriver, which fills both aliases
 * and ports. A press returns at once, so the test then either waits for a grid to change or
 * answers dialogs. answer takes whichever option pane shows next, so the answers must follow the
 * order in which the window raises them.
 */
package selneza;

import contato.swing.ContatoComboBox;
import contato.swing.ContatoProgressBar;
import contato.swing.ContatoTable;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selneza.WindowDriver.onEdt;
import static selneza.WindowDriver.waitFor;

/**
 * The window's jobs, through its own buttons, on databases of the Firebird server here.
 */
class MainFrameDialogTest {

    /**
     * Boxed so answer can set it as the pane's value, which closes a plain message.
     */
    private static final Integer OK = JOptionPane.OK_OPTION;

    /**
     * The source allows a null TIPO that the destination forbids. The copy must halt, the user
     * must fill a value into the source, and the copy must then succeed. A wrong source port must
     * later end in the error message.
     */
    @Test
    void copiarStopsAtTheNotNullCheckUntilTheSourceIsCorrected() throws Exception {
        String source = TestDatabases.create("create table ITEM (ID integer not null, TIPO char(1))",
                "insert into ITEM values (1, null)");
        String dest = TestDatabases.create("create table ITEM (ID integer not null, TIPO char(1) not null)");
        try (WindowDriver window = new WindowDriver(source, dest)) {
            ContatoTable nullable = window.get("tblNullable");

            window.press("btnCopiarBD");
            // The first press ends silently with the column listed. The half-second pause gives a
            // late success dialog time to appear before the test asserts that none did.
            waitFor("the column in the Nullable grid", () -> nullable.getObjects().size() == 1);
            Thread.sleep(500);
            assertFalse(WindowDriver.dialogShowing(), "a stopped copy claims no success");

            // While the grid still holds a column, a new copy is met by a question. After Sim, the
            // next dialog expected is the selection prompt, so no other message may come in
            // between.
            window.press("btnCopiarBD");
            assertTrue(window.answer("Sim").startsWith("Existem registros/campos a serem corrigidos"));
            window.press("btnCorrigirBDOrigem");
            assertEquals("Selecione os registros a serem corrigidos.", window.answer(OK));

            // With a row selected but no default typed, the destination correction is expected to
            // fail with a message naming the RDB$RELATION_FIELDS catalog table, and the row stays.
            onEdt(() -> {
                nullable.setRowSelectionInterval(0, 0);
                return null;
            });
            window.press("btnCorrigirBDDestino");
            assertTrue(window.answer(OK).contains("RDB$RELATION_FIELDS"));
            assertEquals(1, nullable.getObjects().size());

            // Column 2 of the Nullable grid holds the typed default value, and S fills the null
            // TIPO.
            onEdt(() -> {
                nullable.setValueAt("S", 0, 2);
                return null;
            });
            // Once a value is set, correcting the source succeeds and empties the grid.
            window.press("btnCorrigirBDOrigem");
            assertEquals("Registros corrigidos.", window.answer(OK));
            assertEquals(0, nullable.getObjects().size());

            // The copy now passes the check, so the destination gets the source row with S in
            // TIPO: [[1, S]].
            window.press("btnCopiarBD");
            assertTrue(window.answer("Sim").startsWith("Foi detectado"));
            assertEquals("Banco de dados copiado com sucesso.", window.answer(OK));
            assertEquals("[[1, S]]", TestDatabases.query(dest, "select * from ITEM").toString());

            // Port 1 reaches no server. Answering Não and then Sim to the restart question leads
            // to the error message and a log line.
            window.type("txtPortaBDOrigem", "1");
            window.press("btnCopiarBD");
            assertTrue(window.answer("Não").startsWith("Foi detectado"));
            assertTrue(window.answer("Sim").startsWith("Deseja realmente reiniciar"));
            assertEquals("Erro ao copiar o banco de dados.", window.answer(OK));
            assertTrue(((JTextArea) window.get("txtLog")).getText().contains("erro ao copiar o banco de dados"));
        }
    }

    /**
     * The source has three tables and the destination two. Each source table is listed as ok or
     * erro, and selecting a row explains it in the observation box.
     */
    @Test
    void compararListsEachSourceTableWithWhatDiffers() throws Exception {
        String source = TestDatabases.create("create table IGUAL (ID integer not null, NOME varchar(10))",
                "create table DIFERE (A integer, B integer, C varchar(10), D integer not null)",
                "create table FALTA (X integer)");
        String dest = TestDatabases.create("create table IGUAL (ID integer not null, NOME varchar(10))",
                "create table DIFERE (B bigint, C varchar(10), D integer)");
        try (WindowDriver window = new WindowDriver(source, dest)) {
            ContatoTable tabelas = window.get("tblTabelas");
            // Fetched once and then polled, so the waits see the grid's changes only through this
            // same list.
            List rows = tabelas.getObjects();

            window.press("btnComparar");
            waitFor("the compared tables", () -> rows.size() == 3);
            // Rows come in name order, trimmed because names may be space-padded.
            assertEquals("[DIFERE erro, FALTA erro, IGUAL ok]", onEdt(() -> {
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < 3; i++) {
                    sb.append(i > 0 ? ", " : "").append(String.valueOf(tabelas.getValueAt(i, 0)).trim()).append(' ').append(tabelas.getValueAt(i, 1));
                }
                return sb.append(']').toString();
            }));
            JTextArea observacao = window.get("txtObservacaoTabela");
            // Selecting a row fills the observation box; runs of spaces are collapsed and spaces
            // before line ends cut, so padded names compare.
            String diferenca = onEdt(() -> {
                tabelas.setRowSelectionInterval(0, 0);
                return observacao.getText().replaceAll(" +", " ").replace(" \n", "\n");
            });
            // A exists only in the source, B is integer against bigint, and D is NOT NULL only in
            // the source (1 against 0). C matches, so it is never named.
            assertTrue(diferenca.contains("Campo não existe: A\n"), diferenca);
            assertTrue(diferenca.contains("Campo difere entre BDs: B\n"), diferenca);
            assertTrue(diferenca.contains("Campo difere not null: D BD1: 1 BD2: 0\n"), diferenca);
            assertFalse(diferenca.contains(": C"), diferenca);
            // Row 1 is FALTA, which the destination lacks.
            assertEquals("Tabela não existe.", onEdt(() -> {
                tabelas.setRowSelectionInterval(1, 1);
                return observacao.getText();
            }));
            assertEquals(100, ((ContatoProgressBar) window.get("progressTarefas")).getValue());

            // A second comparison replaces the rows rather than adding to them: the first row is a
            // new object and the count stays 3.
            Object first = rows.get(0);
            window.press("btnComparar");
            waitFor("the new comparison", () -> !rows.isEmpty() && rows.get(0) != first);
            assertEquals(3, rows.size());

            // With the destination port wrong, the grid is emptied and the error goes to txtLog1.
            window.type("txtPortaBDDestino", "1");
            window.press("btnComparar");
            waitFor("the grid to empty", rows::isEmpty);
            assertTrue(((JTextArea) window.get("txtLog1")).getText().contains("Erro ao comparar as tabelas"));
        }
    }

    /**
     * All three tables hold different values on each side. Only B is finally chosen, so only B's
     * row is replaced, giving 10, 2, 30.
     */
    @Test
    void migrarTabelasCopiesOnlyTheChosenTables() throws Exception {
        String[] structure = {"create table A (ID integer)", "create table B (ID integer)", "create table C (ID integer)"};
        String source = TestDatabases.create(structure);
        TestDatabases.execute(source, "insert into A values (1)", "insert into B values (2)", "insert into C values (3)");
        String dest = TestDatabases.create(structure);
        TestDatabases.execute(dest, "insert into A values (10)", "insert into B values (20)", "insert into C values (30)");
        try (WindowDriver window = new WindowDriver(source, dest)) {
            ContatoComboBox combo = window.get("cmbTabelas");
            ContatoTable escolhidas = window.get("tblTabelasEspecificas");

            window.press("btnCarregarTabelas");
            waitFor("the tables in the combo", () -> combo.getItemCount() == 3);
            // Selecting B, then C, then B again leaves [B,C]: choosing a table already listed adds
            // no second entry.
            String chosen = onEdt(() -> {
                combo.setSelectedIndex(1);
                combo.setSelectedIndex(2);
                combo.setSelectedIndex(1);
                return escolhidas.getObjects().toString().replace(" ", "");
            });
            assertEquals("[B,C]", chosen);

            // Row 1 is C, so removing it leaves only B to copy.
            onEdt(() -> {
                escolhidas.setRowSelectionInterval(1, 1);
                return null;
            });
            window.press("btnRemoverTabelas");
            waitFor("C to leave the grid", () -> escolhidas.getObjects().size() == 1);
            window.press("btnMigrarTabelas");
            assertEquals("Banco de dados copiado com sucesso.", window.answer(OK));
            assertEquals("[[10], [2], [30]]", TestDatabases.query(dest,
                    "select ID from A union all select ID from B union all select ID from C").toString());

            // A second run is started, and the button is pressed again while its data step shows.
            // Both presses are answered Sim, two success messages are expected, and the
            // destination keeps the first copy's rows.
            ContatoProgressBar task = window.get("progressTask");
            window.press("btnMigrarTabelas");
            assertTrue(window.answer("Sim").startsWith("Foi detectado"));
            waitFor("the copy's data step", () -> "Migrando Dados".equals(task.getString()));
            window.press("btnMigrarTabelas");
            assertTrue(window.answer("Sim").startsWith("Foi detectado"));
            assertEquals("Banco de dados copiado com sucesso.", window.answer(OK));
            assertEquals("Banco de dados copiado com sucesso.", window.answer(OK));
            assertEquals("[[10], [2], [30]]", TestDatabases.query(dest,
                    "select ID from A union all select ID from B union all select ID from C").toString());
        }
    }

    /**
     * Empty aliases suffice because no database is opened. The approved file must appear as the
     * destination alias, as its absolute path.
     */
    @Test
    void pesquisarPutsTheChosenFileInTheDatabaseField() throws Exception {
        File file = File.createTempFile("escolhido", ".fdb");
        file.deleteOnExit();
        try (WindowDriver window = new WindowDriver("", "")) {
            window.press("btnPesquisarDestino");
            JFileChooser chooser = WindowDriver.dialogWith(JFileChooser.class);
            onEdt(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
                return null;
            });
            JTextField alias = window.get("txtAliasBDDestino");
            waitFor("the chosen path", () -> alias.getText().equals(file.getAbsolutePath()));
        }
    }
}
