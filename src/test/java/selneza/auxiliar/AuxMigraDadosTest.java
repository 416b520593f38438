/*
 * Runs AuxMigraDados straight against pairs of databases and queries what ends in the destination.
 * STRUCTURE builds both sides alike, with keys, a composite foreign key, a generator and two
 * triggers. Each test adds its own data or differences, then calls migrar. RecordingListener
 * serves as both listeners, so the reported errors and SQL commands can be asserted. A null from
 * migrar is the finished-copy case; otherwise the result names the task where the copy stopped.
 */
package selneza.auxiliar;

import org.junit.jupiter.api.Test;
import selneza.TestDatabases;
import selneza.model.VORetMigraDados;
import selneza.model.VOTableNullableColumns;

import java.time.Duration;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static selneza.constants.ConstantsBackupRestore.TASK_CAMPOS_NOT_NULL;

class AuxMigraDadosTest {

    /**
     * TRG_ATIVA would set PEDIDO.VALOR to -1 on insert, and TRG_INATIVA starts inactive, so the
     * tests can tell whether copied rows fired them and whether trigger states survive.
     */
    private static final String[] STRUCTURE = {
        "create table CLIENTE (ID integer not null primary key, NOME varchar(40), SIGLA char(2), IDADE smallint,"
                + " SALDO double precision, NASC date, CRIADO timestamp, OBS blob sub_type text, FOTO blob, GRANDE bigint)",
        "create table PEDIDO (ID integer not null primary key, CLIENTE_ID integer, VALOR double precision,"
                + " constraint FK_PEDIDO_CLIENTE foreign key (CLIENTE_ID) references CLIENTE (ID))",
        "create table ITEM (PEDIDO_ID integer not null, NR integer not null, primary key (PEDIDO_ID, NR))",
        "create table ENTREGA (ID integer not null primary key, PEDIDO_ID integer, NR integer,"
                + " constraint FK_ENTREGA_ITEM foreign key (PEDIDO_ID, NR) references ITEM (PEDIDO_ID, NR))",
        "create generator GEN_PEDIDO",
        "create trigger TRG_ATIVA for PEDIDO active before insert as begin new.VALOR = -1; end",
        "create trigger TRG_INATIVA for CLIENTE inactive before insert as begin new.NOME = 'x'; end"
    };

    /**
     * Concatenates the arrays in order, e.g. the 7 STRUCTURE statements plus 9 more give 16.
     */
    private static String[] with(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    @Test
    void copiesEveryCommonTableKeepingKeysTriggersAndGenerators() throws Exception {
        // The source turns TRG_ATIVA off and sets the generator past the int range. One CLIENTE
        // row fills every column, including both blobs and a bigint.
        String source = TestDatabases.create(with(STRUCTURE,
                "alter trigger TRG_ATIVA inactive",
                "insert into CLIENTE values (1, 'Ana Maria de Souza Lima', 'SP', 30, 10.5, '2020-01-02',"
                        + " '2020-01-02 10:30:00', 'texto longo', x'CAFE', 12345678901)",
                "insert into CLIENTE (ID) values (2)",
                "insert into PEDIDO values (1, 1, 9.5)",
                "insert into PEDIDO values (2, 2, 3)",
                "insert into ITEM values (1, 1)",
                "insert into ENTREGA values (1, 1, 1)",
                "set generator GEN_PEDIDO to 5000000000"));
        // The destination's NOME is only varchar(10), narrower than the 23-character name the
        // source holds.
        String[] narrowerName = STRUCTURE.clone();
        narrowerName[0] = narrowerName[0].replace("varchar(40)", "varchar(10)");
        // The destination also has a NOT NULL column missing from the source, a table missing from
        // the source, and an old CLIENTE row.
        String dest = TestDatabases.create(with(narrowerName,
                "alter table PEDIDO add SO_DESTINO integer not null",
                "create table SO_DESTINO (ID integer not null primary key)",
                "insert into SO_DESTINO values (7)",
                "insert into CLIENTE (ID, NOME) values (9, 'velho')"));
        RecordingListener listener = new RecordingListener();

        AuxMigraDados migraDados = new AuxMigraDados(listener, listener, TestDatabases.connection(source),
                TestDatabases.connection(dest), 1, null);

        // CLIENTE must end equal to the source, so old row 9 is gone and the long name fits.
        assertNull(migraDados.migrar());
        assertEquals(TestDatabases.query(source, "select * from CLIENTE order by ID").toString(),
                TestDatabases.query(dest, "select * from CLIENTE order by ID").toString());
        // VALOR stays 9.5 and 3.0 although the destination's TRG_ATIVA is active, and the
        // destination-only SO_DESTINO column ends 0.
        assertEquals("[[1, 1, 9.5, 0], [2, 2, 3.0, 0]]", TestDatabases.query(dest, "select * from PEDIDO order by ID").toString());
        // A table only the destination has is left with its row.
        assertEquals("[[7]]", TestDatabases.query(dest, "select * from SO_DESTINO").toString());
        // Both foreign keys exist after the copy, the composite one with its columns in position
        // order.
        assertEquals("[[FK_ENTREGA_ITEM, PEDIDO_ID, 0], [FK_ENTREGA_ITEM, NR, 1], [FK_PEDIDO_CLIENTE, CLIENTE_ID, 0]]", foreignKeys(dest));
        // Trigger states match the destination's own: TRG_ATIVA active (0) and TRG_INATIVA
        // inactive (1).
        assertEquals("[[TRG_ATIVA, 0], [TRG_INATIVA, 1]]", TestDatabases.query(dest, "select trim(rdb$trigger_name), rdb$trigger_inactive"
                + " from rdb$triggers where rdb$system_flag = 0 order by 1").toString());
        // The source generator at 5000000000 is carried over, so the next value is 5000000001.
        assertEquals("[[5000000001]]", TestDatabases.query(dest, "select gen_id(GEN_PEDIDO, 1) from rdb$database").toString());
        // A logged command widens the column back to VARCHAR(40).
        assertTrue(listener.commands.stream().anyMatch(c -> c.contains("TYPE VARCHAR(40)")), listener.commands.toString());
        // The destination-only NOT NULL column is reported once as a problem, after the padding is
        // normalised.
        assertEquals("[Field com problema SO_DESTINO tabela PEDIDO]", listener.errors.toString().replaceAll(" +", " ").replace(" ]", "]"));

        // A second run over the already copied destination gives the same single error and neither
        // duplicates nor drops the foreign keys.
        listener.errors.clear();
        assertNull(migraDados.migrar());
        assertEquals("[Field com problema SO_DESTINO tabela PEDIDO]", listener.errors.toString().replaceAll(" +", " ").replace(" ]", "]"));
        assertEquals("[[FK_ENTREGA_ITEM, PEDIDO_ID, 0], [FK_ENTREGA_ITEM, NR, 1], [FK_PEDIDO_CLIENTE, CLIENTE_ID, 0]]", foreignKeys(dest));
    }

    /**
     * Lists each foreign key's name, column and position, ordered by name and position.
     */
    private static String foreignKeys(String path) throws Exception {
        return TestDatabases.query(path, "select trim(c.rdb$constraint_name), trim(s.rdb$field_name), s.rdb$field_position"
                + " from rdb$relation_constraints c join rdb$index_segments s on s.rdb$index_name = c.rdb$index_name"
                + " where c.rdb$constraint_type = 'FOREIGN KEY' order by 1, 3").toString();
    }

    /**
     * Rows that fail to read or to bind are left out, and migrar must return within 60 seconds
     * rather than hang.
     */
    @Test
    void rowsThatCannotBeReadOrBoundAreLeftOutAndTheCopyEnds() throws Exception {
        // DIFERE row 2 has 'dez', which cannot go into the destination's integer QTD. FALHA's
        // computed column divides by zero on read.
        String source = TestDatabases.create("create table DIFERE (ID integer, QTD varchar(10), NOME varchar(10))",
                "create table FALHA (ID integer, C computed by (ID / 0))",
                "insert into DIFERE values (1, '10', 'um')",
                "insert into DIFERE values (2, 'dez', 'dois')",
                "insert into FALHA (ID) values (1)");
        String dest = TestDatabases.create("create table DIFERE (ID integer, QTD integer, NOME varchar(10))",
                "create table FALHA (ID integer, C integer)");
        RecordingListener listener = new RecordingListener();
        AuxMigraDados migraDados = new AuxMigraDados(listener, listener, TestDatabases.connection(source),
                TestDatabases.connection(dest), 1, null);

        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(60), migraDados::migrar));
        // Only row 1 arrives, with '10' stored as 10.
        assertEquals("[[1, 10, um]]", TestDatabases.query(dest, "select * from DIFERE").toString());
        // No FALHA row is copied.
        assertEquals("[]", TestDatabases.query(dest, "select * from FALHA").toString());
    }

    @Test
    void stopsAtNullsForNotNullColumnsThenContinuesOnceTheSourceIsCorrected() throws Exception {
        // The source drops NOT NULL from TIPO and DATA but keeps it on ID. The first replace also
        // strips it from ID, so the second puts it back.
        String table = "create table ITEM (ID integer not null, TIPO char(1) not null, DATA date not null, NOME varchar(10))";
        String source = TestDatabases.create(table.replace("not null,", ",").replace("ID integer,", "ID integer not null,"),
                "insert into ITEM values (1, null, null, 'a')",
                "insert into ITEM values (2, 'N', '2021-05-06', null)");
        // The destination's old row shows whether anything was written before the check stopped
        // the copy.
        String dest = TestDatabases.create(table, "insert into ITEM values (3, 'X', '2000-01-01', 'velho')");
        AuxConnection sourceCon = TestDatabases.connection(source);
        RecordingListener listener = new RecordingListener();
        AuxMigraDados migraDados = new AuxMigraDados(listener, listener, sourceCon, TestDatabases.connection(dest), 999999, null);

        VORetMigraDados ret = migraDados.migrar();

        // The copy stops at the NOT NULL task and returns the flagged columns, DATA then TIPO,
        // leaving the destination untouched.
        assertEquals(TASK_CAMPOS_NOT_NULL, ret.getCurrentTask());
        List<VOTableNullableColumns> columns = (List<VOTableNullableColumns>) ret.getRetObject();
        assertEquals("[DATA, TIPO]", columns.stream().map(c -> c.getColumnName().trim()).toList().toString());
        assertEquals("[[3, X, 2000-01-01, velho]]", TestDatabases.query(dest, "select * from ITEM").toString());

        // A day/month/year date and a char value; the correction writes them into the source's
        // null cells.
        columns.get(0).setDefaultValue("25/12/2020");
        columns.get(1).setDefaultValue("S");
        new AuxValidaCamposNotNull(listener).corrigirFieldsNullableToDefaultValue(columns, sourceCon);

        // With the nulls filled, the copy finishes, the old row 3 is replaced, and row 2's null
        // NOME stays because that column is nullable.
        assertNull(migraDados.migrar());
        assertEquals("[[1, S, 2020-12-25, a], [2, N, 2021-05-06, null]]",
                TestDatabases.query(dest, "select * from ITEM order by ID").toString());
    }
}
