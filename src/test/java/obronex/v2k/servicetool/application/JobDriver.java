package obronex.v2k.servicetool.application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.gui.GUITableElement;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ActionManager;

import pv.awt.PVButton;
import pv.awt.PVEdit;
import pv.awt.PVTable;
import pv.awt.PVTableActionEvent;

/**
 * Takes the job tests through the program's windows the way a user's clicks reach them, in the
 * program that ApplicationOfflineStartTest started offline.
 */
final class JobDriver {

    /** PVTable's event for a click on a cell, which opens the cell's editor or follows its link. */
    private static final int CELL_CLICKED = 0xFF000009;

    private JobDriver() {
    }

    /** Follows a link to a window of the controller's views (as its hyperlinks and navigator buttons do). */
    static Frame show(String window) throws Exception {
        // Already on that window: shown() would wait for a frame other than the current one, which
        // never comes, so return at once.
        if (window.equals(GUIWindowHandler.instance().getCurrentWindowName())) {
            return current();
        }
        // Taken before following, so shown() can tell the new window's frame from the one it
        // replaces.
        Frame before = current();
        follow(window);
        return shown(window, before);
    }

    /** Waits until the window opened in place of the frame before shows, and gives its frame. */
    static Frame shown(String window, Frame before) throws Exception {
        // each window gets a frame of its own once it is built
        while (!window.equals(GUIWindowHandler.instance().getCurrentWindowName()) || current() == before
                || !current().isShowing()) {
            Thread.sleep(100);
        }
        return current();
    }

    /** What a link of the views does with its href: the action, on the event thread. */
    static void follow(String href) {
        // invokeLater, not invokeAndWait: an action that opens a modal dialog returns only once
        // the dialog closes, and the test thread must stay free to drive it.
        EventQueue.invokeLater(() -> ActionManager.instance().action(href));
    }

    /** The frame of the current window. */
    static Frame current() {
        // Assumes the current window's container is a Frame; any other container throws
        // ClassCastException here.
        return (Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer();
    }

    /** A click on a cell of the first table of the current window: the table makes it current and hands it to the cell's element. */
    static void clickCell(int row, int col) throws InterruptedException {
        // a user clicks a value once it shows (the window's frame may still be changing)
        while (!(find(current(), PVTable.class).getValueAt(row, col) instanceof GUITableElement)
                || "".equals(String.valueOf(find(current(), PVTable.class).getValueAt(row, col)))) {
            Thread.sleep(100);
        }
        PVTable table = find(current(), PVTable.class);
        GUITableElement element = (GUITableElement) table.getValueAt(row, col);
        EventQueue.invokeLater(() -> {
            // Made current before the element acts, so the element sees this cell as the table's
            // current one.
            table.setCurrentCell(row, col);
            element.actionPerformed(new PVTableActionEvent(table, CELL_CLICKED, row, col, null));
        });
    }

    /** A mouse click on a component (image buttons act on press and release, links on the click). */
    static void click(Component c) {
        EventQueue.invokeLater(() -> {
            // Press, release, then click, all in one event-thread task, so no other event lands
            // between them; the point is (1,1), one click, no modifiers.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false));
            }
        });
    }

    /** Presses a button that opens a modal dialog: on the event thread, without waiting for it. */
    static void pressOpening(Container c, String text) throws InterruptedException {
        Component button = ApplicationOfflineStartTest.findButton(c, text);
        // A disabled button would ignore the press, so wait until it is enabled.
        while (!button.isEnabled()) {
            Thread.sleep(100);
        }
        // Not waited for: the modal dialog the button opens blocks until closed.
        EventQueue.invokeLater(() -> {
            if (button instanceof AbstractButton) {
                ((AbstractButton) button).doClick();
            } else {
                // Components that are not Swing buttons get an ACTION_PERFORMED whose command is
                // the button's text.
                button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, text));
            }
        });
    }

    /** Types into the text field of a dialog (an AWT one or the program's masked one) and presses its button. */
    static void enter(Dialog dialog, String text, String button) throws Exception {
        // An AWT TextField is used when the dialog has one; otherwise the dialog must hold a
        // PVEdit.
        TextField field = find(dialog, TextField.class);
        PVEdit masked = find(dialog, PVEdit.class);
        // Set and finished on the event thread before the button is pressed.
        EventQueue.invokeAndWait(() -> {
            if (field != null) {
                field.setText(text);
            } else {
                masked.setText(text);
            }
        });
        ApplicationOfflineStartTest.press(dialog, button);
    }

    /** The value the controller holds for an address, read from it. */
    static String read(String address) throws Exception {
        // A one-value collection read synchronously; the result is the value's first entry (index
        // 0).
        DnDataObject value = DnBomManager.instance().createAndAddToRefresh(address);
        DnDataObjectCollection read = new DnDataObjectCollection();
        read.add(value);
        read.readSync();
        return value.getValue(0);
    }

    /** The window of the type once it shows (the backup dialogs have no title). */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        // Collected anew on each pass and returned on the first pass that finds one.
        List<T> shown = new ArrayList<T>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    shown.add(type.cast(w));
                }
            }
            return !shown.isEmpty();
        });
        return shown.get(0);
    }

    /**
     * Closes the dialog by its window's close box once its job has ended (it stays open while one
     * runs, up to just after it enables its buttons), and waits for the job's thread, which after
     * a restore drops the other windows, to end.
     */
    static void closeOnceDone(Dialog dialog) throws Exception {
        waitUntil(() -> {
            // The close is sent again on each pass because the dialog ignores it while its job
            // runs. invokeAndWait ensures the event is handled before isShowing is read.
            EventQueue.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            return !dialog.isShowing();
        });
        // Matched by the exact thread name "Dialog thread".
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Dialog thread")));
    }

    /** The first component of the type inside the container. */
    static <T> T find(Container c, Class<T> type) {
        // Null when the container holds none (Class.cast passes null through).
        return type.cast(ApplicationOfflineStartTest.findComponent(c, type));
    }

    /** The n-th component (from 0, depth first) of the type inside the container. */
    static <T> T find(Container c, Class<T> type, int n) {
        // Depth first, each component before its children; throws IndexOutOfBoundsException when
        // there are n or fewer.
        List<T> found = new ArrayList<T>();
        collect(c, type, found);
        return found.get(n);
    }

    /** The program's own button (pv.awt.PVButton) with the text. */
    static PVButton button(Container c, String text) {
        List<PVButton> found = new ArrayList<PVButton>();
        collect(c, PVButton.class, found);
        for (PVButton b : found) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // Null when no PVButton's text matches exactly, spaces included.
        return null;
    }

    private static <T> void collect(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                collect((Container) child, type, found);
            }
        }
    }

    interface Condition {
        /**
         * May throw, so conditions can call read() or invokeAndWait directly.
         */
        boolean holds() throws Exception;
    }

    /** Waits for what the program does on its own threads. */
    static void waitUntil(Condition condition) throws Exception {
        // Polls every 100 ms with no limit of its own; each test's timeout is what ends a wait
        // that never holds.
        while (!condition.holds()) {
            Thread.sleep(100);
        }
    }
}
