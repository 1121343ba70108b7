/*
 * Reads a batch of attribute values from one device with a single request and reports the outcome
 * to a listener. addAttribute fills two tables keyed by component, variable and attribute id:
 * attributes keeps every added entry for the final event, and pendingAttributes holds only those
 * still without a value. sendRequest writes the ids of the pending entries into an attribute
 * request, and the reply comes back through handleEvent, where readData fills matching attributes
 * and removes them from pending. When a parsed reply leaves entries pending, the reader switches
 * to asking for one attribute per request and repeats until none remain or a reply fails; only
 * then does it notify the listener.
 */
package obronex.ak2.dataAccessLayer.databaseAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeId;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.util.event.EventListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

class AttributeValuesReader implements EventListener<AK2MessageResponseEvent>
{

    /**
     * Lookup key for both tables; two keys match when all three ids are equal, so an attribute
     * added twice under the same ids keeps only the latest object.
     */
    private class AttributeKey
    {
        private DalAK2ComponentId componentId;
        private DalAK2VariableId variableId;
        private DalAK2AttributeId attributeId;


        public AttributeKey(DalAK2ComponentId componentId, DalAK2VariableId variableId, DalAK2AttributeId attributeId)
        {
            this.componentId = componentId;
            this.variableId = variableId;
            this.attributeId = attributeId;
        }

        public AttributeKey(DalAK2Attribute attribute)
        {
            this(attribute.getComponentId(), attribute.getVariableId(), attribute.getAttributeId());
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AttributeKey that = (AttributeKey) o;

            if (!componentId.equals( that.componentId))
            {
                return false;
            }
            if (!variableId.equals( that.variableId))
            {
                return false;
            }
            return (attributeId.equals( that.attributeId));
        }

        @Override
        public int hashCode()
        {
            int result = (componentId != null ? componentId.hashCode() : 0);
            // With id hashes 1, 2 and 3 the result is (1 × 29 + 2) × 29 + 3 = 902; a null id
            // counts as 0.
            result = 29* result + (variableId != null ? variableId.hashCode() : 0);
            result = 29* result + (attributeId != null ? attributeId.hashCode() : 0);
            return result;
        }
    }

    private Hashtable<AttributeKey, DalAK2Attribute> attributes;
    private Hashtable<AttributeKey, DalAK2Attribute> pendingAttributes;
    private EventListener<AttributeValuesReadEvent> listener;
    /**
     * Sum of the id sizes from every addAttribute call, which is the request body size of one
     * multi-read; getSize returns it.
     */
    private int dataSize;
    private DalAK2DeviceId deviceId;
    private CommunicationManager communicationManager;
    /**
     * Set by handleEvent once a reply leaves entries pending and never cleared, so every later
     * request of this reader names one attribute.
     */
    private boolean useSingleRead;

    AttributeValuesReader(DalAK2DeviceId deviceId, EventListener<AttributeValuesReadEvent> listener, CommunicationManager communicationManager)
    {
        attributes = new Hashtable<AttributeKey, DalAK2Attribute>();
        pendingAttributes = new Hashtable<AttributeKey, DalAK2Attribute>();

        this.listener = listener;
        this.deviceId = deviceId;
        this.communicationManager = communicationManager;
        this.useSingleRead = false;
    }

    public void addAttribute(DalAK2Attribute attribute)
    {
        attributes.put(new AttributeKey(attribute), attribute);
        pendingAttributes.put(new AttributeKey(attribute), attribute);
        dataSize += attribute.getComponentId().getSize();
        dataSize += attribute.getVariableId().getSize();
        dataSize += attribute.getAttributeId().getSize();
    }

    public boolean isEmpty()
    {
        return attributes.isEmpty();
    }

    public void sendRequest() throws IOException
    {
        AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(DBSubCode.MT_GET_ATTR.getValue(), deviceId, DatabaseProperties.SRC_PORT, DatabaseProperties.DST_PORT);
        writeData(ak2MessageRequest.getBodyOutputStream());
        communicationManager.sendRequest(ak2MessageRequest, this);
    }

    public void writeData(DataOutputStream outputStream) throws IOException
    {
        // Hashtable iteration order is unspecified, so which attribute a single-read request names
        // does not follow the order of addAttribute calls.
        for (DalAK2Attribute variable : pendingAttributes.values())
        {
            variable.getComponentId().writeData(outputStream);
            variable.getVariableId().writeData(outputStream);
            variable.getAttributeId().writeData(outputStream);

            // in single-read mode only the first pending attribute is requested
            if (this.useSingleRead)
            {
                return;
            }
        }
    }

    public void readData(DataInputStream in) throws IOException
    {
        // These two id objects are refilled for every entry, so the key built from them is used
        // only within the same iteration.
        DalAK2ComponentId componentId = new DalAK2ComponentId();
        DalAK2VariableId variableId = new DalAK2VariableId();

        // Entries are parsed until the stream reports no bytes left; each is a component id,
        // variable id, attribute id and storage type, followed by the value the attribute reads
        // itself.
        while (0 < in.available())
        {
            componentId.readData(in);
            variableId.readData(in);

            DalAK2AttributeId attributeId = DalAK2AttributeId.readData(in);

            StorageType storageType = StorageType.readData(in);

            DalAK2Attribute attribute = pendingAttributes.get(new AttributeKey(componentId, variableId, attributeId));


            if (attribute == null)
            {
                throw new InvalidValueException(MessageFormat.format("Unrequested attribute received! Received update for attribute with component id {0}, variable id {1} and attribute id {2}.", componentId.getValue(), variableId.getValue(), attributeId.getValue()));
            }

            // The value after the storage type is decoded by the attribute itself, so a type other
            // than the one it was created with stops parsing.
            if (!attribute.getStorageType().equals(storageType))
            {
                throw new InvalidValueException(MessageFormat.format("The storage type is invalid : Read storage type {0} but expected {1}, Component ID = {2}, Variable ID = {3}, Attribute ID = {4}, ({5})", storageType, attribute.getStorageType(), componentId.getValue(),variableId.getValue(), attributeId.getValue(), attributeId));
            }

            attribute.readData(in);
            // Removing the entry marks it done; entries the reply left out stay pending and decide
            // in handleEvent whether another request follows.
            pendingAttributes.remove(new AttributeKey(componentId, variableId, attributeId));
        }
    }

    public int getSize()
    {
        return dataSize;
    }

    @Override
    public void handleEvent(AK2MessageResponseEvent argument)
    {
        // The event carries the live values view of attributes with no AK2Database source, so it
        // lists every added attribute, including any never filled.
        AttributeValuesReadEvent event = new AttributeValuesReadEvent(null, attributes.values());
        // Stays true on a nack, a timeout, an unknown reply or any exception from readData, and
        // then the finally block hands the event straight to the listener.
        boolean failed = true;

        try
        {
            if (argument.getResponse().isNack())
            {
                 event.setInvalidDataState("Error in multi-read request", "The request was not acknogled by the server");
            }
            else if (argument.getResponse().isTimeout())
            {
                event.setTimedOutState("Error in multi-read request", "The request timedout");
            }
            else
            {
                if (argument.getResponse().isData())
                {
                    try
                    {
                        readData(argument.getResponse().getBodyData());
                        failed = false;
                    }
                    catch (IOException e)
                    {
                        event.setInvalidDataState("Error in multi-read request", "Unable to read the input :: " + e.getMessage());
                    }
                }
                else
                {
                    event.setInvalidDataState("Error in multi-read request","Unknown response");
                }
            }
        }
        finally
        {
            // Example: with three attributes requested and two filled by the first reply, one
            // stays pending, so single-read mode starts and another request goes out; once its
            // reply fills the last entry, pending is empty and the listener is called.
            if (this.pendingAttributes.isEmpty() || failed)
            {
                listener.handleEvent(event);
            }
            else
            {
                // Only a successfully parsed data response with attributes still missing reaches
                // this path; errors are reported above.
                this.useSingleRead = true;
                try
                {
                    // The request again names this reader as its response listener, so its reply
                    // comes back into handleEvent.
                    sendRequest();
                }
                catch (IOException e)
                {
                    event.setInvalidDataState("Error in multi-read request", "Single read failed");
                    listener.handleEvent(event);
                }
            }
        }
    }
}
