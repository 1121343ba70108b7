/*
 * Wraps a device variable so callers can hold it before its value is known. The identifier is
 * given at creation, while the typed value object arrives later through setDataObject.
 * setDataObject applies any stored min and max limits and then notifies listeners of the update.
 * While the value object is missing, getters return "", 0, null or false, and some of them queue a
 * read to load it. Setters change the local value, write it to the device synchronously and queue
 * a read-back. A lock flag makes setDataObject ignore incoming objects during the write.
 */
package obronex.v2k.servicetool.bom;

import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommand;
import obronex.v2k.servicetool.bom.commands.DnCommandReadValue;
import obronex.v2k.servicetool.bom.commands.DnCommandWriteValue;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.HashSet;

public class DnDataObjectDecorator implements DnDataObject, DnDataObjectNotify {
    /**
     * Null until setDataObject runs while unlocked, or until deserialisation restores it.
     */
    private DnDataObjectType dnData = null;
    /**
     * A set, so registering the same listener twice keeps a single entry.
     */
    private HashSet<DnDataObjectEventListener> listenerList;
    private String variableIdentifier;
    /**
     * Not serialised, so a deserialised decorator has this flag false.
     */
    private boolean configVariable = false;
    
    public void setConfigVariable(boolean config){
    	configVariable = config;
    }
    
    public boolean getConfigVariable(){
    	return configVariable;
    }

    /**
     * Any nonzero value blocks setDataObject. It is 1 around local writes and can also be set
     * through setILock.
     */
    private int iDecLock = 0;
    /**
     * Limits are kept here so they can be applied to a value object that arrives later.
     */
    private DnDataObjectType temp_min = null;
    private DnDataObjectType temp_max = null;

    protected DnDataObjectDecorator(String variableRef) {
        variableIdentifier = variableRef;
        listenerList = new HashSet<DnDataObjectEventListener>();
    }

    /**
     * With nothing loaded, queues a medium-priority read and returns "" at once. The caller sees
     * the real value only after the read completes and listeners are notified.
     */
    public String getValue(int unit) {
        if (getDataObject() == null) {
            DnBomCommandManager.instance().queue(
                new DnCommandReadValue(DnCommand.MID_PRIORITY, this));
            return "";
        }
        return (getDataObject().getValue(unit));
    }

    public String getRawValue() {
        if (getDataObject() == null) {
            DnBomCommandManager.instance().queue(
                new DnCommandReadValue(DnCommand.MID_PRIORITY, this));
            return "";
        }
        return (getDataObject().getRawValue());
    }

    /**
     * Unlike getValue, the table getters do not queue a read when nothing is loaded.
     */
    public String getTableValue(int unit) {
        if (getDataObject() == null)
            return "";
        return (getDataObject().getValue(unit));
    }

    public String getStringEncodedTableValue(int unit) {
        if (getDataObject() == null)
            return "";
        return (getDataObject().getStringEncodedTableValue(unit));
    }

    /**
     * Returns 0 while unloaded, which callers cannot tell apart from a real zero; isValid returns
     * false in that case.
     */
    public double getDoubleValue(int unit) {
        if (getDataObject() == null) {
            DnBomCommandManager.instance().queue(
                new DnCommandReadValue(DnCommand.MID_PRIORITY, this));
            return 0;
        }
        return (getDataObject().getDoubleValue(unit));
    }

    /**
     * @throws ParseException
     *             The typed value could not be parsed correctly
     */
    public void setValue(String value, UnitFormat unitFormat) throws ValueAboveMaxException, ValueBelowMinException,
        ParseException {
        // Does nothing while no value is loaded. Device id, IP address, seconds-since-1970 and
        // id-with-name units are parsed with Long.parseLong, so input such as "12.5" throws
        // NumberFormatException rather than ParseException. Other units go through the unit's
        // format.
        if (getDataObject() == null)
            return;
        // Lock spans the local change and the synchronous write. It is released in finally even if
        // parsing or the write throws.
        iDecLock = 1;
        try {
        if (dnData instanceof DnDataObjectNumber) {
            DnDataObjectNumber dnDataNumber = (DnDataObjectNumber)dnData;
            switch (unitFormat.getUnit()) {
                case DEVICE_ID:
                case IP_ADDRESS:
                case SECONDS_SINCE_1970:
                case DEVICE_ID_AND_NAME: {
                    Number parsedNumber = Long.parseLong(value);
                    dnDataNumber.setNumber(parsedNumber);
                    break;
                }
                default:
                    // The format's parseObject throws ParseException on unparseable text. A result
                    // that is not a Number is rejected with a translated ParseException.
                    Object parsedValue = unitFormat.createFormat().parseObject(value);
                    if (parsedValue instanceof Number) {
                        Number parsedNumber = (Number)parsedValue;
                        dnDataNumber.setNumber(parsedNumber);
                    } else {
                        String errorMessage = MessageFormat.format(LanguageManager.instance()
                            .simpleTranslateJAVA("The typed value")
                            + "{0}"
                            + LanguageManager.instance().simpleTranslateJAVA("is an invalid format and is therefore discarded!"), value);
                        throw new ParseException(errorMessage, 0);
                    }
                    break;
            }

        } else {
            // Values that are not numbers are handed to the value object together with the unit's
            // int code.
            dnData.setValue(value, unitFormat.getUnit().value());
        }

        // Runs at high priority on the calling thread rather than being queued.
        new DnCommandWriteValue(DnCommand.HIGH_PRIORITY, this).execute();
        } finally {
            iDecLock = 0;
        }
        // Queued only when everything above succeeded; any exception skips the read-back.
        DnBomCommandManager.instance().queue(new DnCommandReadValue(DnCommand.HIGH_PRIORITY, this));

    }

    /**
     * Same sequence as the UnitFormat variant, but parsing is left to the value object.
     */
    public void setValue(String value, int unit) throws ValueAboveMaxException, ValueBelowMinException, ParseException {
        if (getDataObject() == null)
            return;
        iDecLock = 1;
        try {
            getDataObject().setValue(value, unit);
            new DnCommandWriteValue(DnCommand.HIGH_PRIORITY, this).execute();
        } finally {
            iDecLock = 0;
        }
        DnBomCommandManager.instance().queue(new DnCommandReadValue(DnCommand.HIGH_PRIORITY, this));

    }

    /**
     * When PersistentData.isupdate is set, only the local value changes; no write to the device
     * and no read-back take place.
     */
    public void setRawValue(String value) {
        if (getDataObject() == null)
            return;
        iDecLock = 1;
        getDataObject().setRawValue(value);
        if (!PersistentData.isupdate) {
            new DnCommandWriteValue(DnCommand.HIGH_PRIORITY, this).execute();
        }
        iDecLock = 0;

        if (!PersistentData.isupdate) {
            DnBomCommandManager.instance().queue(new DnCommandReadValue(DnCommand.HIGH_PRIORITY, this));
        }
    }

    /**
     * Kept even when no value object exists yet, so setDataObject can apply it later. A decorator
     * given as the limit is unwrapped to its current value object, which is null if it has not
     * loaded yet.
     */
    public void setMinAttribute(DnDataObjectType min) {
        temp_min = min; // allow spread of min attribute before setDataObject

        if (getDataObject() != null) {
            if (temp_min instanceof DnDataObjectDecorator) {
                getDataObject().setMinAttribute(((DnDataObjectDecorator)temp_min).getDataObject());
            } else {

                getDataObject().setMinAttribute(temp_min);
            }
        }
    }

    /**
     * Returns the value object's limit rather than the stored one, so this is null until a value
     * is loaded, even after setMinAttribute.
     */
    public DnDataObjectType getMinAttribute() {
        if (getDataObject() == null)
            return null;

        return (getDataObject().getMinAttribute());
    }

    public void setMaxAttribute(DnDataObjectType max) {
        temp_max = max; // allow spread of max attribute before setDataObject

        if (getDataObject() != null) {
            if (temp_max instanceof DnDataObjectDecorator) {
                getDataObject().setMaxAttribute(((DnDataObjectDecorator)temp_max).getDataObject());
            } else {
                getDataObject().setMaxAttribute(temp_max);
            }
        }
    }

    public DnDataObjectType getMaxAttribute() {
        if (getDataObject() == null)
            return null;

        return (getDataObject().getMaxAttribute());
    }

    public String getUnitAsShortString(int unit) {
        if (getDataObject() == null)
            return "";

        return (getDataObject().getUnitAsShortString(unit));
    }

    public String getUnitAsLongString(int unit) {
        if (getDataObject() == null)
            return "";

        return (getDataObject().getUnitAsLongString(unit));
    }

    /**
     * Both type getters return 0 to mean that no value is loaded.
     */
    public int getType() {
        if (getDataObject() == null)
            return 0;

        return (getDataObject().getType());
    }

    public int getStorageType() {
        if (getDataObject() == null)
            return 0;

        return (getDataObject().getStorageType());
    }

    /**
     * Any nonzero value makes setDataObject ignore new objects until the value is set back to 0.
     */
    public void setILock(int iLock) {
        iDecLock = iLock;
    }

    public boolean isValid() {
        if (getDataObject() == null)
            return false;

        return (getDataObject().isValid());
    }

    public Object getObjectValue() {
        if (dnData == null) {
            return null;
        }

        return (dnData.getObjectValue());
    }

    /**
     * Shares the decorator's lock with notifyEventListeners; a null listener is ignored.
     */
    public synchronized void removeEventListener(DnDataObjectEventListener listener) {
        if (listener != null)
            listenerList.remove(listener);
    }

    public synchronized void addEventListener(DnDataObjectEventListener listener) {
        if (listener != null)
            listenerList.add(listener);
    }

    /**
     * Listeners are called from a snapshot array, so a listener that adds or removes listeners
     * during its callback does not disturb the loop. Callbacks run while this decorator's lock is
     * held.
     */
    public synchronized void notifyEventListeners(int eventType) {
        if (!listenerList.isEmpty()) {
            DnDataObjectEvent event = new DnDataObjectEvent(this, eventType);
            DnDataObjectEventListener[] listeners = listenerList.toArray(new DnDataObjectEventListener[0]);
            for (DnDataObjectEventListener listener : listeners) {
                listener.dataObjectEvent(event);
            }
        }
    }

    /**
     * Ignored while locked. Otherwise it replaces the value object, applies the stored limits and
     * fires UPDATE; decorator limits are unwrapped at this moment. The object must be non-null,
     * because the limits are set on it.
     */
    public void setDataObject(DnDataObjectType object) {
        if (iDecLock == 0) {

            dnData = object;

            // pass on min-and max attributes
            if (temp_min instanceof DnDataObjectDecorator) {
                dnData.setMinAttribute(((DnDataObjectDecorator)temp_min).getDataObject());
            } else {
                dnData.setMinAttribute(temp_min);
            }
            if (temp_max instanceof DnDataObjectDecorator) {
                dnData.setMaxAttribute(((DnDataObjectDecorator)temp_max).getDataObject());
            } else {
                dnData.setMaxAttribute(temp_max);
            }

            notifyEventListeners(DnDataObjectEvent.UPDATE);
        }
    }

    public DnDataObjectType getDataObject() {
        return dnData;
    }

    public void setIdentifier(String variableIdentifier) {
        this.variableIdentifier = variableIdentifier;
    }

    public String getIdentifier() {
        return variableIdentifier;
    }

    /**
     * Always writes two objects, even when dnData is null, because readObject expects two
     * objects.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Listeners, limits, the lock and the config flag are not written, so a deserialised
        // decorator starts without any of them.
        out.writeObject(dnData);
        out.writeObject(variableIdentifier);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        dnData = (DnDataObjectType)in.readObject();
        variableIdentifier = (String)in.readObject();
        // Recreated because the listener set is not serialised; without it addEventListener would
        // throw a NullPointerException.
        listenerList = new HashSet<DnDataObjectEventListener>();
    }

    /**
     * Manual demo: creates a variable through DnBomManager and registers a listener that prints
     * the value on each UPDATE. It then writes three values, printing after each, and reports any
     * exception as catastrophic.
     */
    static void main(String args[]) {
        try {
            class test implements DnDataObjectEventListener {
                public void dataObjectEvent(DnDataObjectEvent ev) {
                    if (ev.getEventType() == DnDataObjectEvent.UPDATE) {
                        DnDataObject d = (DnDataObject)ev.getSource();
                        System.out.print("EVENT!! ");
                        System.out.println(d.getValue(0));
                    }
                };
            }
            test t = new test();

            System.out.println("Test Decorator");
            DnDataObject d = DnBomManager.instance().createAndAddToRefresh("0.1.2.value.RD/WD", 0);
            d.addEventListener(t);
            d.setValue("66", 0);
            System.out.println(d.getValue(0));
            d.setValue("99", 0);
            System.out.println(d.getValue(0));
            d.setValue("69", 0);
            System.out.println(d.getValue(0));
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "", e);
        }

    }
}
