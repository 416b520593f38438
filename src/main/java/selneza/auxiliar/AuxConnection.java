package selneza.auxiliar;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens connections to a database of the Firebird server on this machine. The alias is a server
 * alias or the database file's absolute path.
 */
public class AuxConnection {

    private final String alias;
    private final int port;
    private final String user;
    private final String password;

    public AuxConnection(String alias, int port, String user, String password) {
        this.alias = alias;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /**
     * A new connection with auto-commit off: its users commit and close it themselves.
     */
    public Connection getNewConnection() throws SQLException {
        Connection con = DriverManager.getConnection("jdbc:firebirdsql:localhost/" + port + ":" + alias, user, password);
        con.setAutoCommit(false);
        return con;
    }
}
