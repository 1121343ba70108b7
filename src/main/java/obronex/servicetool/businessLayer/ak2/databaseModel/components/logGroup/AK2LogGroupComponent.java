package obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup;

import obronex.lang.String32;
import obronex.lang.UnsignedByte;
import obronex.lang.UnsignedInteger;
import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseState;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedByte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String32;
import obronex.util.event.EventListener;

/**
 * A log group of the device (component class "cLogGroup"): name, state, type, sample and switch
 * rate, log period, the logged device and ten probes. The state is 0 for a free slot, 1 for a
 * stopped and 2 for a started group; the type is 0 for Food safety and 1 for Service.
 * The is-methods read the values loaded from the device, the setters only stage values for writing.
 */
public class AK2LogGroupComponent extends AK2Component
{
    /**
     * State and type values as the device stores them in a single byte.
     */
    private static final int STATE_DISABLED = 0;
    private static final int STATE_STOPPED = 1;
    private static final int STATE_STARTED = 2;
    private static final int TYPE_FOOD_SAFETY = 0;
    private static final int TYPE_SERVICE = 1;
    /**
     * Food safety groups may not log faster than this; the setup dialog offers them only intervals
     * of at least 900 seconds.
     */
    private static final int FOOD_SAFETY_MIN_SAMPLE_RATE = 900;

    private StringAK2String32 name;
    private DelimitedAK2UnsignedByte logState;
    private DelimitedAK2UnsignedByte logType;
    private DelimitedAK2UnsignedInteger sampleRate;
    private DelimitedAK2UnsignedInteger switchRate;
    private DelimitedAK2UnsignedShort logPeriod;
    private DelimitedAK2UnsignedShort deviceId;
    private AK2LogProbe[] logProbes;

    public AK2LogGroupComponent(AK2ComponentId componentId,
                                StringAK2String32 name,
                                DelimitedAK2UnsignedByte logState,
                                DelimitedAK2UnsignedByte logType,
                                DelimitedAK2UnsignedInteger sampleRate,
                                DelimitedAK2UnsignedInteger switchRate,
                                DelimitedAK2UnsignedShort logPeriod,
                                DelimitedAK2UnsignedShort deviceId,
                                AK2LogProbe[] logProbes)
    {
        super(componentId);
        this.name = name;
        addVariable(name);
        this.logState = logState;
        addVariable(logState);
        this.logType = logType;
        addVariable(logType);
        this.sampleRate = sampleRate;
        addVariable(sampleRate);
        this.switchRate = switchRate;
        addVariable(switchRate);
        this.logPeriod = logPeriod;
        addVariable(logPeriod);
        this.deviceId = deviceId;
        addVariable(deviceId);
        // The array is kept as given, and getLogProbes returns this same array.
        this.logProbes = logProbes;
        // Each probe registers two variables, component id before variable id, so ten probes add
        // 20 to the seven group variables, 27 in all.
        for (AK2LogProbe logProbe : logProbes)
        {
            addVariable(logProbe.getComponentId());
            addVariable(logProbe.getVariableId());
        }
    }

    public StringAK2String32 getName()
    {
        return name;
    }

    public DelimitedAK2UnsignedByte getState()
    {
        return logState;
    }

    public DelimitedAK2UnsignedByte getLogType()
    {
        return logType;
    }

    public DelimitedAK2UnsignedInteger getSampleRate()
    {
        return sampleRate;
    }

    public DelimitedAK2UnsignedInteger getSwitchRate()
    {
        return switchRate;
    }

    public DelimitedAK2UnsignedShort getLogPeriod()
    {
        return logPeriod;
    }

    public DelimitedAK2UnsignedShort getDeviceId()
    {
        return deviceId;
    }

    public AK2LogProbe[] getLogProbes()
    {
        return logProbes;
    }

    public boolean isEnabled()
    {
        // Any state but 0 counts as enabled, the started state 2 and values above 2 included.
        return logState.getValue().intValue() != STATE_DISABLED;
    }

    public boolean isStarted()
    {
        // Only state 2; a stopped group (state 1) is enabled but not started.
        return logState.getValue().intValue() == STATE_STARTED;
    }

    public boolean isFoodSafety()
    {
        // Only type 0; Service (1) and any other type value are not Food safety.
        return logType.getValue().intValue() == TYPE_FOOD_SAFETY;
    }

    /**
     * Stages the state: an enabled group is stopped, a disabled one frees its slot.
     */
    public void enable(boolean enable)
    {
        // Enabling always stages 1, also for a group loaded as started.
        logState.setValue(new UnsignedByte(enable ? STATE_STOPPED : STATE_DISABLED));
    }

    /**
     * Stages the values of a new group: no name, a Service log of the active device (device id 0)
     * with no rates, period or probes.
     */
    public void setDefault()
    {
        // The state is left as it is; only the setup values and probes are reset.
        name.setValue(new String32(""));
        logType.setValue(new UnsignedByte(TYPE_SERVICE));
        sampleRate.setValue(new UnsignedInteger(0));
        switchRate.setValue(new UnsignedInteger(0));
        logPeriod.setValue(new UnsignedShort(0));
        deviceId.setValue(new UnsignedShort(0));
        clearLogProbes();
    }

    /**
     * Stages the loaded name, type, rates, period and device id of the source group; state and
     * probes are left alone (see copyLogProbes).
     */
    public void copyValues(AK2LogGroupComponent source)
    {
        name.setValue(source.getName().getString32Value());
        logType.setValue(source.getLogType().getUnsignedByteValue());
        sampleRate.setValue(source.getSampleRate().getUnsignedIntegerValue());
        switchRate.setValue(source.getSwitchRate().getUnsignedIntegerValue());
        logPeriod.setValue(source.getLogPeriod().getUnsignedShortValue());
        deviceId.setValue(source.getDeviceId().getUnsignedShortValue());
    }

    /**
     * Stages the loaded probes of the source group.
     */
    public void copyLogProbes(AK2LogGroupComponent source)
    {
        // Loops over this group's slots, so the source needs at least as many probes or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < logProbes.length; i++)
        {
            logProbes[i].getComponentId().setValue(source.getLogProbes()[i].getComponentId().getUnsignedShortValue());
            logProbes[i].getVariableId().setValue(source.getLogProbes()[i].getVariableId().getUnsignedShortValue());
        }
    }

    public void clearLogProbes()
    {
        for (AK2LogProbe logProbe : logProbes)
        {
            logProbe.clear();
        }
    }

    /**
     * Starts (state 2) or stops (state 1) the group on the device and reports the outcome to the
     * listener. Before a start the group is read from the device: it must be stopped, log at least
     * one probe and, for Food safety, not sample faster than every 900 seconds.
     */
    public void start(boolean start, final EventListener<DeviceCommunicationEvent> listener)
    {
        // Stopping writes state 1 at once, without reading the group or checking its current
        // state.
        if (!start)
        {
            writeState(STATE_STOPPED, listener);
            return;
        }
        // The start checks run in the read callback on the values just read; the first failing
        // check is reported and nothing is written.
        AK2DatabaseCommunicator.readVariables(this, new EventListener<DatabaseResponseEvent>() {
            @Override
            public void handleEvent(DatabaseResponseEvent event)
            {
                // Checks go in this order. A Food safety rate of 600 gives SAMPLERATE_ERROR and
                // 900 passes; Service groups skip the rate check.
                if (event.getResponseState() != DatabaseResponseState.SUCCEEDED)
                    report(listener, DeviceCommunicationState.COMMUNICATION_ERROR);
                else if (logState.getValue().intValue() != STATE_STOPPED)
                    report(listener, DeviceCommunicationState.STATE_ERROR);
                else if (!hasLogProbes())
                    report(listener, DeviceCommunicationState.NO_LOG_PROBES);
                else if (isFoodSafety() && sampleRate.getValue().longValue() < FOOD_SAFETY_MIN_SAMPLE_RATE)
                    report(listener, DeviceCommunicationState.SAMPLERATE_ERROR);
                else
                    writeState(STATE_STARTED, listener);
            }
        });
    }

    private boolean hasLogProbes()
    {
        for (AK2LogProbe logProbe : logProbes)
        {
            // A slot counts as used by its component id alone; an empty array or ten cleared slots
            // give false.
            if (logProbe.getComponentId().getValue().intValue() != 0)
                return true;
        }
        return false;
    }

    /**
     * Writes the state; a value the device does not read back (INVALID_DATA) is a state error.
     */
    private void writeState(int state, final EventListener<DeviceCommunicationEvent> listener)
    {
        // Staged first, so that saveValue writes this state.
        logState.setValue(new UnsignedByte(state));
        logState.saveValue(new EventListener<DatabaseResponseEvent>() {
            @Override
            public void handleEvent(DatabaseResponseEvent event)
            {
                // Each response reports exactly once, so the caller's listener hears one outcome
                // per start or stop.
                switch (event.getResponseState())
                {
                case SUCCEEDED:
                    report(listener, DeviceCommunicationState.SUCCEEDED);
                    break;
                case INVALID_DATA:
                    report(listener, DeviceCommunicationState.STATE_ERROR);
                    break;
                default:
                    report(listener, DeviceCommunicationState.COMMUNICATION_ERROR);
                }
            }
        });
    }

    private void report(EventListener<DeviceCommunicationEvent> listener, DeviceCommunicationState state)
    {
        // A null listener makes this throw NullPointerException inside the response callback.
        listener.handleEvent(new DeviceCommunicationEvent(this, state));
    }
}
