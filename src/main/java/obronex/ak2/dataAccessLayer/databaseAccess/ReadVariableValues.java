/*
 * Batches reads of several variables on one device into a single multi-read request and fills the
 * registered variables from the reply. Callers add variables and then call sendRequest, which
 * writes each variable's id pair into the request body and passes the request to the
 * CommunicationManager with this object as the response listener. handleEvent then parses the
 * reply, matches each entry to a stored variable by its ids, and lets that variable read its own
 * value before notifying the listener.
 */
package obronex.ak2.dataAccessLayer.databaseAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.lang.UnsignedShort;
import obronex.util.event.EventListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

/*****************************************************************
 It is the class that implements the basic method for reading several
 variables from the server in a single multi-read request.
 ******************************************************************/
class ReadVariableValues implements EventListener<AK2MessageResponseEvent> {
    /**
     * Keyed by the pair of variable id and component id, so reply entries are matched by value and
     * not by position; a second variable with the same pair replaces the first.
     */
    private Hashtable<VariableKey, DalAK2VariableBase> variables = new Hashtable<VariableKey, DalAK2VariableBase>();
    private EventListener<ReadVariableValuesEvent> listener;
    /**
     * Running byte total of the request body: component id size plus variable id size for each
     * added variable.
     */
    private int dataSize;
    private DalAK2DeviceId deviceId;
    CommunicationManager communicationManager;

    ReadVariableValues(DalAK2DeviceId deviceId, EventListener<ReadVariableValuesEvent> listener, CommunicationManager communicationManager) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.communicationManager = communicationManager;
    }

    public void addVariable(DalAK2VariableBase variable) {
        variables.put(new VariableKey(variable), variable);
        dataSize += variable.getComponentId().getSize();
        dataSize += variable.getVariableId().getSize();

    }

    public boolean isEmpty() {
        return variables.isEmpty();
    }

    /**
     * The body is written at this point, so only variables added before this call are requested.
     */
    public void sendRequest() throws IOException {
        AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(DBSubCode.MT_MUL_RV.getValue(), deviceId, DatabaseProperties.SRC_PORT, DatabaseProperties.DST_PORT);
        writeData(ak2MessageRequest.getBodyOutputStream());
  communicationManager.sendRequest(ak2MessageRequest, this);
    }

    /**
     * Only id pairs are written, with no storage type or value. Hashtable iteration order is
     * unspecified, which is why readData looks entries up by key.
     */
    public void writeData(DataOutputStream outputStream) throws IOException {

        for (DalAK2VariableBase variable : variables.values()) {
            variable.getComponentId().writeData(outputStream);
            variable.getVariableId().writeData(outputStream);
        }
    }

    /**
     * Each reply entry is a component id, a variable id, a storage type and then the value,
     * repeated until no bytes remain. Reading stops at the first entry that was not requested or
     * whose storage type differs.
     */
    public void readData(DataInputStream in) throws IOException {
        DalAK2ComponentId componentId = new DalAK2ComponentId();
        DalAK2VariableId variableId = new DalAK2VariableId();

        // An empty body reads nothing and leaves every variable unchanged.
        while (0 < in.available()) {
            componentId.readData(in);
            variableId.readData(in);
            StorageType storageType = StorageType.readData(in);
            DalAK2VariableBase variable = variables.get(new VariableKey(variableId.getValue(), componentId.getValue()));
            if (variable == null)
                throw new InvalidValueException(MessageFormat.format("Unrequested parameter received! Received update for parameter with component id {0} and variable id {1}.", componentId.getValue(), variableId.getValue()));
            if (!variable.getStorageType().equals(storageType))
                throw new InvalidValueException(MessageFormat.format("The storage type is invalid : Read storage type {0} but expected {1}", storageType, variable.getStorageType()));

            // The variable consumes its own value bytes, so its read length must match what the
            // server sent, or every later entry is misaligned.
            variable.readData(in);
        }
    }

    public int getSize() {
        return dataSize;
    }

    public void handleEvent(AK2MessageResponseEvent event) {
        // The sender is null. values() is a view of the table, so the listener sees the values
        // just read.
        ReadVariableValuesEvent readEvent = new ReadVariableValuesEvent(null, variables.values());
        // Nack, timeout, an unreadable body and an unknown response each mark the event as invalid
        // data. A data reply that parses fully keeps the default success state.
        if (event.getResponse().isNack())
            readEvent.setInvalidDataState("Error in multi-read request", "The request was not acknowledged by the server");
        else if (event.getResponse().isTimeout())
            readEvent.setInvalidDataState("Error in multi-read request", "The request timed out");
        else if (event.getResponse().isData()) {
            try {
                readData(event.getResponse().getBodyData());
            } catch (IOException e) {
                readEvent.setInvalidDataState("Error in multi-read request", "Unable to read the input :: " + e.getMessage());
            }
        } else {
            readEvent.setInvalidDataState("Error in multi-read request", "Unknown response");
        }
        listener.handleEvent(readEvent);
    }

    private class VariableKey {
        private UnsignedShort variableId;
        private UnsignedShort componentId;

        public VariableKey(UnsignedShort variableId, UnsignedShort componentId) {
            this.variableId = variableId;
            this.componentId = componentId;

        }

                public VariableKey(DalAK2VariableBase variable) {
            this(variable.getVariableId().getValue(), variable.getComponentId().getValue());
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            VariableKey that = (VariableKey) o;

            if (!componentId.equals(that.componentId)) return false;
            if (!variableId.equals(that.variableId)) return false;

            return true;
        }

        /**
         * Example: a component hash of 3 and a variable hash of 5 give 29*3+5 = 92.
         */
        @Override
        public int hashCode() {
            int result = componentId.hashCode();
            result = 29 * result + variableId.hashCode();
            return result;
        }
    }
}
