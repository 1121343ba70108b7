/*
 * Keeps a communication trace on disk for each transport. When a connection reports that it is
 * connecting, a progress listener is attached to it. That listener appends settings messages, a
 * timestamped connect entry and a timestamped closing separator to one of three files, chosen by
 * transport mode. Every file access goes through static synchronized methods, so reads, appends
 * and deletes share the class lock and never interleave. The files stay in the working directory
 * across sessions until clearTraceFiles deletes them, and getCommunicationTrace returns a whole
 * file as one string.
 */
package obronex.v2k.servicetool.bom;

import obronex.ak2.dataAccessLayer.connections.ConnectionProgressEvent;
import obronex.ak2.dataAccessLayer.connections.SerialConnection;
import obronex.ak2.dataAccessLayer.connections.SerialModemConnection;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperConnection;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.com.DnComManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.SimpleTimeZone;

public class DnCommunicationLogger implements DnComManager.ConnectionEventHandler {
    /**
     * These mode codes pick the trace file. Any other value makes writeTrace do nothing and
     * getCommunicationTrace return null.
     */
    public static final int MODEMMODE = 1;
    public static final int IPMODE = 2;
    public static final int DIRECTMODE = 3;

    /**
     * Names are resolved against the user.dir system property. Reading, writing and deleting all
     * build the path from these same fields, so renaming one moves all three operations together.
     */
    private static String MODEMFILENAME = "communicationTraceModem";
    private static String IPFILENAME = "communicationTraceIP";
    private static String DIRECTFILENAME = "communicationTraceDirect";

    /**
     * Returns the whole trace for a mode, with every line ended by CRLF. It returns an empty
     * string when the file does not exist (for example just after clearTraceFiles), the exception
     * message on any other I/O error, and null for an unknown mode.
     */
    public static synchronized String getCommunicationTrace(int mode) {
        String trace = null;
        String traceFileName = null;
        switch (mode) {
            case MODEMMODE:
                traceFileName = System.getProperty("user.dir") + File.separator + MODEMFILENAME;
                break;
            case IPMODE:
                traceFileName = System.getProperty("user.dir") + File.separator + IPFILENAME;
                break;
            case DIRECTMODE:
                traceFileName = System.getProperty("user.dir") + File.separator + DIRECTFILENAME;
                break;
        }
        if (traceFileName != null) {
            try {
                FileReader traceReader = new FileReader(traceFileName);
                BufferedReader bufferedTraceReader = new BufferedReader(traceReader);
                StringBuilder traceBuilder = new StringBuilder();
                // ready() serves as the end test. Whatever line endings the file had, each line
                // comes back ended by CRLF.
                while (bufferedTraceReader.ready()) {
                    traceBuilder.append(bufferedTraceReader.readLine());
                    traceBuilder.append("\r\n");
                }
                bufferedTraceReader.close();
                trace = traceBuilder.toString();
            } catch (FileNotFoundException f) {
                trace = "";
            } catch (
                IOException e) {
                trace = e.getMessage();
            }
        }
        return trace;
    }

    /**
     * Only Connecting events are acted on. At that point a listener is registered on the
     * connection, so its later progress messages land in the matching trace file: modem to
     * MODEMMODE, serial to DIRECTMODE and TCP wrapper to IPMODE. The three type checks are
     * separate ifs rather than else-ifs. An object that is an instance of more than one of these
     * classes therefore gets a listener for each and writes to each matching file. Other event
     * types and connection classes are ignored.
     */
    public void connectionProgress(DnComManager.ConnectEvent progressEvent) {
        if (progressEvent.getConnectEventType() == DnComManager.ConnectEventType.Connecting) {
            if (progressEvent.getConnection() instanceof SerialModemConnection) {
                SerialModemConnection serialModem = (SerialModemConnection) progressEvent.getConnection();
                serialModem.addProgessEventListener(new EventListener<ConnectionProgressEvent>() {
                    public void handleEvent(ConnectionProgressEvent progressEvent) {
                        switch (progressEvent.getProgressEventType()) {
                            // Settings messages are written unchanged, Connecting messages get a
                            // timestamp line in front, and Closing writes a timestamp plus a
                            // separator. Other progress types are ignored.
                            case Settings:
                                writeTrace(progressEvent.getMessage(), MODEMMODE);
                                break;
                            case Connecting:
                                connectDevice(progressEvent.getMessage(), MODEMMODE);
                                break;
                            case Closing:
                                disconnectDevice(MODEMMODE);
                                break;
                        }
                    }
                });
            }
            if (progressEvent.getConnection() instanceof SerialConnection) {
                SerialConnection serial = (SerialConnection) progressEvent.getConnection();
                serial.addProgessEventListener(new EventListener<ConnectionProgressEvent>() {
                    public void handleEvent(ConnectionProgressEvent progressEvent) {
                        switch (progressEvent.getProgressEventType()) {
                            case Settings:
                                writeTrace(progressEvent.getMessage(), DIRECTMODE);
                                break;
                            case Connecting:
                                connectDevice(progressEvent.getMessage(), DIRECTMODE);
                                break;
                            case Closing:
                                disconnectDevice(DIRECTMODE);
                                break;
                        }
                    }
                });
            }
            if (progressEvent.getConnection() instanceof TcpWrapperConnection) {
                TcpWrapperConnection tcp = (TcpWrapperConnection) progressEvent.getConnection();
                tcp.addProgessEventListener(new EventListener<ConnectionProgressEvent>() {
                    public void handleEvent(ConnectionProgressEvent progressEvent) {
                        switch (progressEvent.getProgressEventType()) {
                            case Settings:
                                writeTrace(progressEvent.getMessage(), IPMODE);
                                break;
                            case Connecting:
                                connectDevice(progressEvent.getMessage(), IPMODE);
                                break;
                            case Closing:
                                disconnectDevice(IPMODE);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * The return value of delete is ignored, so a file that is missing or cannot be removed raises
     * no error. Holding the class lock keeps this from running in the middle of a read or an
     * append.
     */
    public static synchronized void clearTraceFiles() {
        File modemDataFile = new File(System.getProperty("user.dir") + File.separator + MODEMFILENAME);
        modemDataFile.delete();
        File ipDataFile = new File(System.getProperty("user.dir") + File.separator + IPFILENAME);
        ipDataFile.delete();
        File directDataFile = new File(System.getProperty("user.dir") + File.separator + DIRECTFILENAME);
        directDataFile.delete();
    }

    /**
     * Formats epoch milliseconds with the pattern dd/MM/yy HH:mm: two-digit day, month and year
     * plus 24-hour time with no seconds. Two entries written within the same minute therefore
     * carry the same timestamp.
     */
    private static String getDateTimeFormat(long date)
    {
        SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "GMT");
        Calendar calendar = Calendar.getInstance(simpleTimeZone);
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat();
        formatter.setLenient(false);
        formatter.applyPattern("dd/MM/yy HH:mm");
        calendar.setTime(new java.util.Date(date));
        return formatter.format(calendar.getTime());
    }

    /**
     * Builds the timestamp, a CRLF and the given text; writeTrace then adds the trailing CRLF.
     * This method is not synchronized itself, but the entry is still written in one piece because
     * it goes through a single writeTrace call.
     */
    public static void connectDevice(String trace, int connectionType) {
        long connectionTime = System.currentTimeMillis();
        String time = getDateTimeFormat(connectionTime);
        StringBuilder traceBuilder = new StringBuilder();
        traceBuilder.append(time);
        traceBuilder.append("\r\n");
        traceBuilder.append(trace);
        String traceData = traceBuilder.toString();
        writeTrace(traceData, connectionType);
    }

    /**
     * Appends one entry plus CRLF to the mode's file; FileWriter in append mode creates the file
     * if it is missing. An IOException is swallowed, so a failed append loses that entry without
     * telling the caller.
     */
    public static synchronized void writeTrace(String trace, int connectionType) {
        StringBuilder traceBuilder = new StringBuilder();
        traceBuilder.append(trace);
        traceBuilder.append("\r\n");
        String traceFileName = null;
        switch (connectionType) {
            case MODEMMODE:
                traceFileName = System.getProperty("user.dir") + File.separator + MODEMFILENAME;
                break;
            case IPMODE:
                traceFileName = System.getProperty("user.dir") + File.separator + IPFILENAME;
                break;
            case DIRECTMODE:
                traceFileName = System.getProperty("user.dir") + File.separator + DIRECTFILENAME;
                break;
        }
        if (traceFileName != null) {
            try {
                // A writer is opened and closed for each entry, so no file handle stays open
                // between events. That leaves the file free to be read or deleted between entries.
                FileWriter traceWriter = new FileWriter(traceFileName, true);
                traceWriter.write(traceBuilder.toString());
                traceWriter.close();
            } catch (
                IOException e) {
                // TODO error handle?
            }
        }
    }

    /**
     * Marks the end of a session: a timestamp line followed by a line of equals signs, which
     * separates one connection from the next in the file.
     */
    public static void disconnectDevice(int connectionType) {
        long disconnectionTime = System.currentTimeMillis();
        String time = getDateTimeFormat(disconnectionTime);
        StringBuilder traceBuilder = new StringBuilder();
        traceBuilder.append(time);
        traceBuilder.append("\r\n");
        traceBuilder.append("=============================");
        String traceData = traceBuilder.toString();
        writeTrace(traceData, connectionType);
    }

}
