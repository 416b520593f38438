package selneza;

import org.firebirdsql.management.FBManager;
import selneza.auxiliar.AuxConnection;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Creates databases on the Firebird server of this machine (port 3050, SYSDBA/masterkey) in the
 * system temp folder, where the server's user can write, and runs SQL on them.
 */
public final class TestDatabases {

    public static final int PORT = 3050;

    private TestDatabases() {
    }

    /**
     * A new database's path, holding what the statements create.
     */
    public static String create(String... statements) throws Exception {
        String path = new File(System.getProperty("java.io.tmpdir"), "selneza-" + UUID.randomUUID() + ".fdb").getAbsolutePath();
        try (FBManager manager = new FBManager()) {
            manager.setServer("localhost");
            manager.setPort(PORT);
            manager.start();
            manager.createDatabase(path, "SYSDBA", "masterkey");
        }
        new File(path).deleteOnExit();
        execute(path, statements);
        return path;
    }

    public static AuxConnection connection(String path) {
        return new AuxConnection(path, PORT, "SYSDBA", "masterkey");
    }

    /**
     * Runs each statement and commits after each, so later ones see the tables earlier ones made.
     */
    public static void execute(String path, String... statements) throws Exception {
        try (Connection con = connection(path).getNewConnection(); Statement st = con.createStatement()) {
            for (String sql : statements) {
                st.execute(sql);
                con.commit();
            }
        }
    }

    /**
     * Each row of the query's result, its values in column order (bytes as their list).
     */
    public static List<List<Object>> query(String path, String sql) throws Exception {
        List<List<Object>> rows = new ArrayList<>();
        try (Connection con = connection(path).getNewConnection(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    row.add(value instanceof byte[] ? Arrays.toString((byte[]) value) : value);
                }
                rows.add(row);
            }
            con.commit();
        }
        return rows;
    }
}
