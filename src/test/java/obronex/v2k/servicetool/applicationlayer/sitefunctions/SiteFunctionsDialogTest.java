/*
 * Builds the site functions dialog and the communication trace dialog directly on a fresh Frame,
 * without starting the application. The current DnDid is static state: each test sets its own, and
 * restore puts back the value captured for that test and disposes of the frame. The first test
 * checks that the dialog's title follows the current DnDid. The second logs an IP connection and
 * checks that the trace shows it only after the IP button is clicked. text walks the component
 * tree depth first and returns the first JTextArea's text.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obronex.v2k.servicetool.bom.DnCommunicationLogger;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.CommunicationTraceDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

/**
 * The "Communication and Site Functions" dialog (action LogonDialogCmd) and its communication
 * trace: the site functions (backup, copy, print, overview) are offered only on the system
 * manager 11:001; the trace shows what the IP connection logged. Needs a display (xvfb-run).
 */
public class SiteFunctionsDialogTest {

    /**
     * JUnit makes a new instance for each test method, so this captures the DnDid that was current
     * before each test.
     */
    private final DnDid connected = DnDid.getCurrentDid();
    private final Frame frame = new Frame();

    @After
    public void restore() {
        DnDid.setCurrentDid(connected);
        frame.dispose();
    }

    @Test
    public void siteFunctionsAreOfferedOnlyOnTheSystemManager() {
        // The title is chosen when the dialog is built, so each DnDid is set before its own dialog
        // is constructed.
        DnDid.setCurrentDid(new DnDid(44, 1));
        SiteFunctionsDialog onSystemManager = new SiteFunctionsDialog(frame);
        assertEquals("Communication and Site Functions", onSystemManager.getTitle());
        onSystemManager.dispose();

        DnDid.setCurrentDid(new DnDid(0, 0));
        SiteFunctionsDialog onController = new SiteFunctionsDialog(frame);
        assertEquals("Communication Functions", onController.getTitle());
        onController.dispose();
    }

    @Test
    public void traceShowsTheIpConnection() {
        DnCommunicationLogger.clearTraceFiles();
        DnCommunicationLogger.connectDevice("127.0.0.1 : 1047", DnCommunicationLogger.IPMODE);
        CommunicationTraceDialog trace = new CommunicationTraceDialog(frame);
        // Before any trace button is clicked, the text area is empty.
        assertEquals("", text(trace));
        trace.ipButton.doClick();
        // The logged connection is the last line of the trace, ended by CRLF.
        assertTrue(text(trace).endsWith("127.0.0.1 : 1047\r\n"));
        trace.dispose();
        DnCommunicationLogger.clearTraceFiles();
    }

    /**
     * Returns null when no JTextArea lies below c; a nested null does not stop the search of the
     * remaining children.
     */
    private static String text(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextArea) {
                return ((JTextArea) child).getText();
            }
            if (child instanceof Container) {
                String text = text((Container) child);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
