/*
 * Loads the maximum and minimum limit values of delimited variables from their devices and reports
 * the outcome once to a listener. read groups the variables by device and creates one
 * AttributeValuesReaderOnOneDevice per device. Each constructor sends the request and adds the
 * number of expected replies to the shared messageCount. Each successful reply stores its limits
 * into the variables and lowers the count. The listener hears success when the count reaches zero,
 * or it hears the first timeout, invalid-data reply or send failure. listenerNotified keeps it to
 * one call.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.databaseAccess.AK2Database;
import obronex.ak2.dataAccessLayer.databaseAccess.AttributeValuesReadEvent;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Variable;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;

public class MinMaxLimitValuesReader {
    private Vector<DelimitedAK2Variable> variables;
    private EventListener<DatabaseResponseEvent> listener;
    /**
     * Replies still expected across all devices: raised by each send, lowered by each successful
     * reply. For example, two devices expecting 2 and 1 replies give 3, and success is reported
     * after the third successful reply.
     */
    private int messageCount;
    /**
     * Set once the listener has been called; from then on no event reaches it.
     */
    private boolean listenerNotified;

    public MinMaxLimitValuesReader(Vector<DelimitedAK2Variable> variables, EventListener<DatabaseResponseEvent> listener) {
        this.variables = variables;
        this.listener = listener;
    }

    /**
     * Holds the reader's lock while every per-device request is sent. Replies take the same lock,
     * so they are handled only after all counts are added. With an empty variable list no request
     * is sent and the listener is never called.
     */
    public synchronized void read() {

        // Copies into a Vector of AK2Variable because the helper takes that element type.
        Vector<AK2Device> differentDevices = DatabaseHelper.getDifferentDevices(new Vector<AK2Variable>(variables));
        for (AK2Device dstDevice : differentDevices) {
            // The object is passed as the reply listener to readAttributeValues, so it needs no
            // other reference here.
            new AttributeValuesReaderOnOneDevice(dstDevice, variables);
        }
    }

    /**
     * Sends one device's limit request and handles its replies, resolving each returned attribute
     * through dstDevice.
     */
    private class AttributeValuesReaderOnOneDevice implements EventListener<AttributeValuesReadEvent> {

        private AK2Device dstDevice;

        public AttributeValuesReaderOnOneDevice(AK2Device dstDevice, Vector<DelimitedAK2Variable> variables) {
            try {
                this.dstDevice = dstDevice;
                Vector<DalAK2Attribute> dalVariables = new Vector<DalAK2Attribute>();
                DalAK2Attribute attribute;
                // Only the variables on this device are sent, as its replies are looked up on it.
                // Each variable adds two attributes, max then min.
                for (DelimitedAK2Variable variable : variables) {
                    if (!variable.getComponent().getDevice().equals(dstDevice))
                        continue;
                    attribute = variable.getDalAK2MaxLimitValue();
                    dalVariables.add(attribute);
                    attribute = variable.getDalAK2MinLimitValue();
                    dalVariables.add(attribute);
                }
                // The request is addressed by the device's network address and its device address.
                DalAK2DeviceId dalDeviceId = new DalAK2DeviceId(dstDevice.getNetwork().getNetworkAddr().getValue(),
                        dstDevice.getDeviceAddr().getValue());
                AK2Database ak2Database = new AK2Database(dstDevice.getCommunicationManager());
                // The returned number is how many successful replies this device contributes to
                // the count, since each one decrements it once.
                messageCount += ak2Database.readAttributeValues(dalDeviceId, dalVariables, this);
            } catch (IOException e) {
                // A send failure reports a communication error and sets listenerNotified, so a
                // later reply does not notify the listener a second time.
                if (!listenerNotified && listener != null) {
                    DatabaseResponseEvent responseEvent = new DatabaseResponseEvent(AK2DatabaseCommunicator.getInstance());
                    responseEvent.setCommunicationErrorMessage("Failed to send the message", e.getMessage());
                    listener.handleEvent(responseEvent);
                }
                listenerNotified = true;
            }
        }

        @Override
        public void handleEvent(AttributeValuesReadEvent event) {
            synchronized (MinMaxLimitValuesReader.this) {
                // A failure reply ends the whole read for the listener even while other devices
                // are pending. Their later successful replies still store limits but notify no
                // one.
                switch (event.getResponseState()) {
                    case TIMED_OUT:
                    case INVALID_DATA:
                        if (!listenerNotified) {
                            DatabaseResponseEvent responseEvent = new DatabaseResponseEvent(AK2DatabaseCommunicator.getInstance(), event);
                            if (listener != null) {
                                listener.handleEvent(responseEvent);
                            }
                            listenerNotified = true;
                        }
                        break;
                    case SUCCEDED: {
                        AK2Component component;
                        AK2ComponentId componentId;
                        // Each attribute names its component and variable, which are looked up on
                        // this device. The variable is cast to DelimitedAK2Variable to take the
                        // limit.
                        for (DalAK2Attribute attribute : event.getAttributes()) {
                            componentId = new AK2ComponentId(attribute.getComponentId().getValue());
                            component = dstDevice.getComponent(componentId);
                            AK2VariableId variableId = new AK2VariableId(attribute.getVariableId().getValue());
                            DelimitedAK2Variable variable = (DelimitedAK2Variable)component.getVariable(variableId);
                            // Attributes other than MAX_LIMIT and MIN_LIMIT are ignored.
                            switch (attribute.getAttributeId()) {
                                case MAX_LIMIT:
                                    variable.setLoadedMaxLimitValue(attribute);
                                    break;
                                case MIN_LIMIT:
                                    variable.setLoadedMinLimitValue(attribute);
                                    break;
                                default:
                                    break;
                            }
                        }
                        messageCount--;
                        // Success is reported only when the count reaches zero and no earlier
                        // failure has been reported.
                        if (messageCount == 0 && !listenerNotified) {
                            // The success event is built from the last reply, so its descriptions
                            // come from that reply.
                            DatabaseResponseEvent responseEvent = new DatabaseResponseEvent(AK2DatabaseCommunicator.getInstance(), event);
                            if (listener != null) {
                                listener.handleEvent(responseEvent);
                            }
                            listenerNotified = true;
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }
}
