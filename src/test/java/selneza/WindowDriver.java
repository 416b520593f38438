package selneza;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Runs the main window (under Xvfb here) as a user would: types in its fields, presses its buttons
 * and answers its dialogs. Its private members are reached by reflection.
 */
public final class WindowDriver implements AutoCloseable {

    private final MainFrameDialog window;

    /**
     * The window, its origin and destination set to these databases of the server here.
     */
    public WindowDriver(String source, String dest) throws Exception {
        window = onEdt(() -> {
            MainFrameDialog w = new MainFrameDialog(null, false);
            w.setVisible(true);
            return w;
        });
        type("txtAliasBDOrigem", source);
        type("txtPortaBDOrigem", String.valueOf(TestDatabases.PORT));
        type("txtAliasBDDestino", dest);
        type("txtPortaBDDestino", String.valueOf(TestDatabases.PORT));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) throws Exception {
        Field field = MainFrameDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(window);
    }

    public void type(String field, String text) throws Exception {
        JTextField textField = get(field);
        onEdt(() -> {
            textField.setText(text);
            return null;
        });
    }

    public static boolean dialogShowing() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Presses the button without waiting, as its dialogs may block the event thread.
     */
    public void press(String button) throws Exception {
        AbstractButton b = get(button);
        SwingUtilities.invokeLater(b::doClick);
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> ret = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ret.set(task.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return ret.get();
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Waits for a dialog showing a component of that type, and returns the component.
     */
    public static <T> T dialogWith(Class<T> type) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor("a dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && type.isInstance(((JDialog) w).getContentPane().getComponent(0))) {
                    found.set(type.cast(((JDialog) w).getContentPane().getComponent(0)));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Waits for the next message or question, answers it with the given option ("Sim", or
     * OK_OPTION for a message) and returns its text.
     */
    public String answer(Object option) throws Exception {
        JOptionPane pane = dialogWith(JOptionPane.class);
        String message = onEdt(() -> {
            String text = String.valueOf(pane.getMessage());
            pane.setValue(option);
            return text;
        });
        waitFor("the dialog to close", () -> !pane.isShowing());
        return message;
    }

    @Override
    public void close() throws Exception {
        onEdt(() -> {
            window.dispose();
            return null;
        });
    }
}
