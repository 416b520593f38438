/*
 * Switches off the user triggers of a database and later switches back on only those that were
 * active before. inactiveTriggers reads the triggers with system flag 0 into a list, then sets
 * each one inactive. activeTriggers walks that same list, so it must run on the same instance
 * after inactiveTriggers. Triggers that were already inactive stay inactive.
 */
package selneza.auxiliar;

import selneza.listener.DoLogListener;
import selneza.model.VOTrigger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

public class AuxTriggers {

    /**
     * Filled by readTriggers and kept until the next inactiveTriggers call clears it.
     */
    private final List<VOTrigger> triggers = new LinkedList<>();
    private DoLogListener doLogListener;

    public AuxTriggers(DoLogListener doLogListener) {

        this.doLogListener = doLogListener;
    }

    public void inactiveTriggers(Connection connection) throws SQLException {

        triggers.clear();
        readTriggers(connection);

        for (VOTrigger trigger : triggers) {
            Statement s = connection.createStatement();
            s.execute("ALTER TRIGGER " + trigger.getTriggerName() + " INACTIVE;");
            s.close();
        }
    }

    public void activeTriggers(Connection connection) throws SQLException {

        for (VOTrigger t : triggers) {
            // Skips triggers that were already inactive before inactiveTriggers ran.
            if (t.getActive()) {
                Statement s = connection.createStatement();
                s.execute("ALTER TRIGGER " + t.getTriggerName() + " ACTIVE;");
                s.close();
            }
        }
    }

    private void readTriggers(Connection connection) throws SQLException {

        ResultSet rs = connection.prepareStatement("SELECT r.RDB$TRIGGER_NAME as NAME,  r.RDB$TRIGGER_INACTIVe AS INATIVA FROM RDB$TRIGGERS r where r.RDB$SYSTEM_FLAG = 0").executeQuery();

        while (rs.next()) {
            String name = rs.getString(1);
            int inativa = rs.getInt(2);

            VOTrigger trigger = new VOTrigger();
            trigger.setTriggerName(name);
            // a coluna indica se a trigger esta inativa
            trigger.setActive(inativa == 0);
            triggers.add(trigger);
        }
        rs.getStatement().close();
    }

}
