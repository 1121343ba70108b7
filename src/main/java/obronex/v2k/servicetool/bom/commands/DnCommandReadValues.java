package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.PmInitCache;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PlantData;

import java.util.Enumeration;

/**
 * A Command to read mulitple Values from a Device at once. Attribute and memory reads go one at
 * a time, database reads in one batched read; each data object gets the value read for it.
 */
public class DnCommandReadValues extends DnCommandImpl {

    /**
     * Every element must be a DnDataObjectDecorator; execute casts each one.
     */
    private DnDataObjectCollection dataObjectCollection; // collection of DnDataObjectDecorator
    /**
     * Database of the device read, for sizing the batched read of a device other than the
     * current one; null uses the current device's database.
     */
    private DatabaseHandler dbHandler = null;

    public DnCommandReadValues(int priority, DnDataObjectCollection dataObjectCollection) {
        super(priority);
        this.dataObjectCollection = dataObjectCollection;
    }

    public DnCommandReadValues(int priority, DnDataObjectCollection dataObjectCollection, DatabaseHandler dbHandler) {
        super(priority);
        this.dataObjectCollection = dataObjectCollection;
        this.dbHandler = dbHandler;
    }

    /**
     * Stops at the first identifier that cannot be parsed or single read that fails, returning
     * false; the batched values are handed out only when every one of them was read.
     */
    public boolean execute() {
        // An empty collection reads nothing and returns false.
        boolean b = false;
        try {
            DnRac rac = DnComManager.instance().getRac();
            DnCidVidType identifier = null;
            DnDataObjectDecorator dataObjectDecorator = null;
            // These three vectors are parallel: entry i of each belongs to the same variable.
            Vector multipleIdentifiers = new Vector();
            Vector multipleDecorators = new Vector();
            Vector multipleVariableValues = new Vector();

            for (Enumeration e = dataObjectCollection.getCollection().elements(); e.hasMoreElements();)
            {
                dataObjectDecorator = (DnDataObjectDecorator) e.nextElement();

                ParseVariableRef mvRef = new ParseVariableRef();

                if (mvRef.parse(dataObjectDecorator.getIdentifier()))
                    identifier = mvRef.createDnCidVidType();
                else
                    identifier = null;

                // One unusable reference stops the whole command. Earlier single reads keep their
                // values, and the collected database reads are never sent.
                if (identifier == null)
                {
                    ErrorHandler.report(ErrorHandler.ERROR, "Could not lookup the address of the variable", mvRef.toString());
                    return b;
                }

                switch (mvRef.getStorageCommand())
                {
                    case ParseVariableRef.ENUM_RD_WD:
                    case ParseVariableRef.ENUM_RD_WM:
                        // collected and read together after the loop
                        multipleIdentifiers.add(identifier);
                        multipleDecorators.add(dataObjectDecorator);
                        break;
                    default:
                        // attribute and memory reads go one at a time
                        b = new DnCommandReadValue(getPriority(), dataObjectDecorator).execute();
                        if (!b) return b;
                        break;
                }
            }

            // With no database reads, b is the result of the last single read. All earlier ones
            // succeeded, or the loop would have returned.
            if (multipleIdentifiers.size() != 0)
            {
                // The batch goes to the device of the last parsed identifier; readAsync starts a
                // new collection when the device changes.
                b = rac.racMultipleReadValue(new DnDid(identifier.getDid()), multipleIdentifiers, multipleVariableValues, dbHandler);
                // When the batched read fails, no data object in the batch changes.
                if (b)
                {
                    // The values come back in the order of the identifiers.
                    for (int i = 0; i < multipleDecorators.size(); i++)
                    {
                        // The loop expects one DnRacValue per identifier in the values vector.
                        DnRacValue value = (DnRacValue) multipleVariableValues.elementAt(i);
                        ((DnDataObjectDecorator) multipleDecorators.elementAt(i)).setDataObject(value.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // An exception is reported, and b is returned as it stood when the exception was
            // thrown.
            ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandReadValues", e);
        }
        return b;
    }

    /**
     * Reads the product-model (pminit) variables and, online, keeps their raw values in the
     * PmInitCache, from which the next start initialises the product model before the device
     * answers.
     */
    public boolean executePminitParameters() {
        boolean b = execute();
        // The cache is written only when every read succeeded, online, and not on a stand-alone
        // controller.
        if (b && !PlantData.isRunningOffline()
                && !SiteManager.getInstance().getSite().isStandAloneContrl()) {
            PmInitCache pmInitCache = PmInitCache.getInstance();
            for (Enumeration e = dataObjectCollection.getCollection().elements(); e.hasMoreElements();)
            {
                DnDataObjectDecorator dataObjectDecorator = (DnDataObjectDecorator) e.nextElement();
                // Data objects that still have no value are left out of the cache.
                if (dataObjectDecorator.getDataObject() != null) {
                    pmInitCache.setValue(dataObjectDecorator.getIdentifier(), dataObjectDecorator.getDataObject().getRawValue());
                }
            }
            // The property file is saved once, after all the values are set.
            pmInitCache.savePropertyFile();
        }
        return b;
    }

    /**
     * Reads the configuration variables for the backup taken before an upgrade. The backup needs
     * every value, read the same way as execute().
     */
    public boolean executeUpgrade() {
        return execute();
    }

    /**
     * Reads share type 1, so DnBomCommandManager.clear(1) drops queued refreshes.
     */
    public int getCommandType() {
        return 1;
    }
}
