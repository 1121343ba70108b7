/*
 * Splits reads and writes of device variables, and reads of attributes, into size-bounded requests
 * sent through the shared CommunicationManager. Each method walks its list in order and adds the
 * byte size of every item to a running total. When the next item would push the total past the
 * limit, it sends the current request object and starts a fresh one for that item. All request
 * objects of a call share the caller's listener, and the method returns how many requests it sent.
 * An empty list sends nothing and returns zero.
 */
package obronex.ak2.dataAccessLayer.databaseAccess;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;

public class AK2Database
{
    /**
     * Upper bound in bytes for the summed item sizes of one request; an item is always counted
     * whole, so a request never holds part of one.
     */
    private final int MAX_DATABASE_PACKAGE_SIZE = 250;

    private CommunicationManager communicationManager;

    public AK2Database(CommunicationManager communicationManager)
    {
        this.communicationManager = communicationManager;
    }

    public int writeVariableValues(DalAK2DeviceId deviceId, Vector<DalAK2VariableBase> variables, EventListener<WriteVariableValuesEvent> listener) throws IOException
    {
        int size = 0;
        int variableSize = 0;
        int messageCount = 0;
        WriteVariableValues writeVariableValues = new WriteVariableValues(deviceId, listener, communicationManager);
        for (DalAK2VariableBase variable : variables)
        {
            variableSize = variable.getComponentId().getSize();

            variableSize += variable.getVariableId().getSize();

            variableSize += variable.getStorageType().getSize();

            variableSize += variable.getSize();

            // With items of 100 bytes each, the third gives 200 + 100 = 300 > 250, so the first
            // two go out together and the third opens a new request. The final send after the loop
            // then makes the count 2.
            if (size + variableSize > MAX_DATABASE_PACKAGE_SIZE)
            {
                writeVariableValues.sendRequest();
                writeVariableValues = new WriteVariableValues(deviceId, listener, communicationManager);
                size = 0;
                messageCount++;
            }

            size += variableSize;
            writeVariableValues.addVariable(variable);
        }

        if (!writeVariableValues.isEmpty())
        {
            writeVariableValues.sendRequest();
            messageCount++;
        }

        // If a send throws, the earlier requests are already out and the exception propagates
        // without a count.
        return messageCount;
    }

    public int readVariableValues(DalAK2DeviceId deviceId, Vector<DalAK2VariableBase> variables, EventListener<ReadVariableValuesEvent> listener) throws IOException
    {

        ReadVariableValues readVariableValues = new ReadVariableValues(deviceId, listener, communicationManager);
        int size = 0;
        int messageCount = 0;

        for (DalAK2VariableBase variable : variables)
        {
            int variableSize = variable.getComponentId().getSize();

            variableSize += variable.getVariableId().getSize();

            variableSize += variable.getStorageType().getSize();

            variableSize += variable.getSize();

            if (size + variableSize > MAX_DATABASE_PACKAGE_SIZE)
            {
                readVariableValues.sendRequest();
                readVariableValues = new ReadVariableValues(deviceId, listener, communicationManager);
                size = 0;
                messageCount++;
            }

            size += variableSize;
            readVariableValues.addVariable(variable);
        }

        if (!readVariableValues.isEmpty())
        {
            readVariableValues.sendRequest();
            messageCount++;
        }

        return messageCount;
    }

    public int readAttributeValues(DalAK2DeviceId deviceId, Vector<DalAK2Attribute> attributes, EventListener<AttributeValuesReadEvent> listener) throws IOException
    {

        AttributeValuesReader attributeValuesReader = new AttributeValuesReader(deviceId, listener, communicationManager);
        int size = 0;
        int messageCount = 0;

        for (DalAK2Attribute attribute : attributes)
        {
            int attributeSize = attribute.getComponentId().getSize();

            attributeSize += attribute.getVariableId().getSize();

            attributeSize += attribute.getAttributeId().getSize();

            attributeSize += attribute.getStorageType().getSize();

            // These five sizes match the fields AttributeValuesReader.readData consumes per
            // attribute in a reply, so the limit bounds reply size; the request itself carries
            // only the three ids.
            attributeSize += attribute.getSize();

            if (size + attributeSize > MAX_DATABASE_PACKAGE_SIZE)
            {
                attributeValuesReader.sendRequest();
                attributeValuesReader = new AttributeValuesReader(deviceId, listener, communicationManager);
                size = 0;
                messageCount++;
            }

            size += attributeSize;
            attributeValuesReader.addAttribute(attribute);
        }

        if (!attributeValuesReader.isEmpty())
        {
            attributeValuesReader.sendRequest();
            messageCount++;
        }

        return messageCount;
    }
}
