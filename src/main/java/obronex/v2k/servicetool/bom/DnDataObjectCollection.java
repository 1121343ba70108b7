/*
 * Groups data objects so they can be read or written with one command. A command either runs on
 * the calling thread or is queued on the shared command manager. The asynchronous read splits the
 * group into several queued read commands. It cuts a batch whenever the device id of consecutive
 * parsed identifiers changes, or when the batch's estimated size passes the maximum database
 * package size.
 */
package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommand;
import obronex.v2k.servicetool.bom.commands.DnCommandReadAttribValues;
import obronex.v2k.servicetool.bom.commands.DnCommandReadValues;
import obronex.v2k.servicetool.bom.commands.DnCommandWriteValues;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnRacImpl;

import java.util.Enumeration;

public class DnDataObjectCollection {
    /**
     * This is the legacy collections Vector. readAsync casts every element to
     * DnDataObjectDecorator, so anything added must be a decorator for that method to work.
     */
    Vector lnkDataObjects = new Vector();

    public void add(DnDataObject object) {
        lnkDataObjects.add(object);
    }

    public void remove(DnDataObject object) {
        lnkDataObjects.remove(object);
    }

    /**
     * Each synchronous variant wraps this collection in a command and runs execute on the calling
     * thread, returning its result. These read methods are synchronized, so two of them cannot run
     * at once on the same collection; writeSync is not synchronized.
     */
    public synchronized boolean readAttribSync() {
        return (new DnCommandReadAttribValues(DnCommand.MID_PRIORITY, this).execute());
    }

    public synchronized boolean readSync() {
        return (new DnCommandReadValues(DnCommand.MID_PRIORITY, this).execute());
    }

    public synchronized boolean readSyncPminitParameters() {
        return (new DnCommandReadValues(DnCommand.MID_PRIORITY, this).executePminitParameters());
    }

    public synchronized boolean readSync(DatabaseHandler dbHandler) {
        return new DnCommandReadValues(DnCommand.MID_PRIORITY, this, dbHandler).execute();
    }

    public void readAsync() {
        readAsync(DnCommand.MID_PRIORITY);
    }

    public void readAsyncLowPrio() {
        readAsync(DnCommand.LOW_PRIORITY);
    }

    /**
     * Parses the decorator's identifier text and throws CidVidParserException if it does not
     * parse.
     */
    private DnCidVidType createCidVidType(DnDataObjectDecorator dataObjectDecorator) throws CidVidParserException {
        ParseVariableRef mvRef = new ParseVariableRef();
        mvRef.parse(dataObjectDecorator.getIdentifier());
        return mvRef.createDnCidVidType();
    }

    /**
     * Walks the entries in order. Each entry whose storage type is not 5 adds 6 plus its variable
     * size to a running total. Once the total exceeds the package maximum, the current batch is
     * queued and that entry starts a new batch. Example: with a maximum of 100 and variables of
     * size 10, each entry costs 16; six entries give 96, the seventh gives 112, so six are queued.
     * Storage type 5 entries and unparseable identifiers are added without counting toward the
     * total.
     */
    public void readAsync(int commandPriority) {
        DnDataObjectCollection dataObjects = new DnDataObjectCollection();
        DnCidVidType lastIdentifier = null;
        int dataSize = 0;

        Enumeration e = getCollection().elements();
        while (e.hasMoreElements()) {
            DnDataObjectDecorator dataObjectDecorator = (DnDataObjectDecorator) e.nextElement();

            DnCidVidType identifier;
            try {
                identifier = createCidVidType(dataObjectDecorator);

                // start a new read command when the device changes
                if (lastIdentifier != null && identifier != null) {
                    // A device change only splits the batch once the batch holds something, so an
                    // empty command is never queued here.
                    if (dataObjects.getCollection().size() > 0) {
                        if (identifier.deviceId != lastIdentifier.deviceId) {
                            DnBomCommandManager.instance().queue(
                                new DnCommandReadValues(commandPriority, dataObjects));
                            dataObjects = new DnDataObjectCollection();
                            dataSize = 0;
                        }
                    }
                }

                lastIdentifier = identifier;

                if (identifier.storageType == 5) {
                    dataObjects.add(dataObjectDecorator);
                } else {
                    dataSize += 6 + DnRacImpl.getVariableSize(identifier);

                    if (dataSize > DnRacImpl.getMaxDatabasePackageSize()) {
                        DnBomCommandManager.instance().queue(new DnCommandReadValues(commandPriority, dataObjects));
                        dataObjects = new DnDataObjectCollection();
                        dataSize = DnRacImpl.getVariableSize(identifier);
                    }

                    dataObjects.add(dataObjectDecorator);
                }
            } catch (CidVidParserException ex) {
                dataObjects.add(dataObjectDecorator);
                identifier = null;
            }
        }

        // Queues whatever remains; an empty collection queues nothing at all.
        if (dataObjects.getCollection().size() > 0) {
            DnBomCommandManager.instance().queue(new DnCommandReadValues(commandPriority, dataObjects));
        }
    }

    public boolean writeSync() {
        return (new DnCommandWriteValues(DnCommand.MID_PRIORITY, this).execute());
    }

    /**
     * The whole collection is queued as one write command, without the batching readAsync applies.
     */
    public void writeAsync() {
        DnBomCommandManager.instance().queue(new DnCommandWriteValues(DnCommand.MID_PRIORITY, this));
    }

    public Vector getCollection() {
        return lnkDataObjects;
    }

    public synchronized boolean readSyncbckfileOnUpgrade() {
        return (new DnCommandReadValues(DnCommand.MID_PRIORITY, this).executeUpgrade());
    }
}
