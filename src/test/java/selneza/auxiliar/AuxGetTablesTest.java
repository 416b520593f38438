/*
 * Checks that getTables reads only the user tables of a fresh database, in name order, with each
 * column's type, length and NOT NULL flag.
 */
package selneza.auxiliar;

import org.junit.jupiter.api.Test;
import selneza.TestDatabases;
import selneza.model.VOField;
import selneza.model.VOTable;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AuxGetTablesTest {

    @Test
    void loadsTheUserTablesSortedByNameWithTheirFields() throws Exception {
        // Created in reverse name order, so the sorted result shows the sorting is done on read.
        String path = TestDatabases.create(
                "create table PESSOA (ID integer not null, NOME varchar(40), NASC date)",
                "create table ENDERECO (ID bigint not null, RUA char(10), VALOR double precision, OBS blob sub_type text)");

        List<VOTable> tables;
        try (Connection con = TestDatabases.connection(path).getNewConnection()) {
            tables = new AuxGetTables(new RecordingListener()).getTables(con);
        }

        // Names are trimmed because catalog names may come space-padded. Only the two user tables
        // appear, with no system tables.
        assertEquals(List.of("ENDERECO", "PESSOA"), tables.stream().map(t -> t.getName().trim()).collect(Collectors.toList()));
        VOField nome = tables.get(1).getFields().stream().filter(f -> f.getName().trim().equals("NOME")).findFirst().get();
        assertEquals(37, nome.getType());
        assertEquals(40, nome.getLenght());
        assertEquals(0, nome.getNullable());
        VOField id = tables.get(0).getFields().stream().filter(f -> f.getName().trim().equals("ID")).findFirst().get();
        assertEquals(16, id.getType());
        assertEquals(1, id.getNullable());
        // The counts equal the declared columns: four for ENDERECO, three for PESSOA.
        assertEquals(4, tables.get(0).getFields().size());
        assertEquals(3, tables.get(1).getFields().size());
    }
}
