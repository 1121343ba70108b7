/*
 * Batches value writes for one device into a single multi-write request and reports the server's
 * verdict. Variables are collected in insertion order. sendRequest serialises each one as
 * component id, variable id, storage type and value, and registers this object as the response
 * listener. handleEvent reads one status byte from the reply, maps it to a state on a
 * WriteVariableValuesEvent, and passes that event to the listener.
 */
package obronex.ak2.dataAccessLayer.databaseAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.util.event.EventListener;
import obronex.util.stream.DataWritable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/****************************************************************
 It is the class that implements the basic method for sending
 several variable values to the server in a single multi-write
 request.
 *****************************************************************/
class WriteVariableValues implements DataWritable, EventListener<AK2MessageResponseEvent> {
    /**
     * The status codes that the first byte of a data reply can take; one status covers the whole
     * batch.
     */
    private final static int SUCCESS = 0x00;
    private final static int INVALID_CID_VID = 0x01;
    private final static int INVALID_DATATYPE = 0x02;
    private final static int INVALID_DATATYPE_SIZE = 0x03;
    private final static int INVALID_VARIABLE_VALUE_OUT_OF_BOUNDS = 0x04;


    private DalAK2DeviceId deviceId;
  private CommunicationManager communicationManager;
  /**
   * A Vector keeps the insertion order, which is also the write order, and it keeps duplicates.
   */
  private Vector<DalAK2VariableBase> variables = new Vector<DalAK2VariableBase>();
  private int dataSize = 0;
  private EventListener<WriteVariableValuesEvent> listener;

  WriteVariableValues(DalAK2DeviceId deviceId, EventListener<WriteVariableValuesEvent> listener, CommunicationManager communicationManager) {
    this.deviceId = deviceId;
    this.communicationManager = communicationManager;
    this.listener = listener;
  }

  public void sendRequest() throws IOException
  {
    AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(DBSubCode.MT_MUL_WV.getValue(), deviceId, DatabaseProperties.SRC_PORT, DatabaseProperties.DST_PORT);

    writeData(ak2MessageRequest.getBodyOutputStream());

    communicationManager.sendRequest(ak2MessageRequest, this);
  }
  public void writeData(DataOutputStream out) throws IOException {
    for (DalAK2VariableBase variable : variables) {
      variable.getComponentId().writeData(out);
      variable.getVariableId().writeData(out);
      variable.getStorageType().writeData(out);
      variable.writeData(out);
    }
  }

    /**
     * Each variable adds the sizes of its two ids, its storage type and its value to the body
     * size.
     */
    public void addVariable(DalAK2VariableBase variable) {
    variables.add(variable);
    dataSize += variable.getComponentId().getSize();
    dataSize += variable.getVariableId().getSize();
    dataSize += variable.getStorageType().getSize();
    dataSize += variable.getSize();
  }

  public boolean isEmpty() {
    return variables.isEmpty();
  }

  public int getSize() {
    return dataSize;
  }

  /**
   * Unlike the read path, a timeout sets TIMED_OUT rather than INVALID_DATA.
   */
  public void handleEvent(AK2MessageResponseEvent event) {
    // The sender is null, and the listener receives the same Vector that was written.
    WriteVariableValuesEvent writeEvent = new WriteVariableValuesEvent(null, variables);
    if (event.getResponse().isNack())
      writeEvent.setInvalidDataState("Error in multi-write request", "The request was not acknogled by the server");
    else if (event.getResponse().isTimeout())
      writeEvent.setTimedOutState("Error in multi-write request", "The request timed out");
    else if (event.getResponse().isData()) {
      DataInputStream din = event.getResponse().getBodyData();
      try {
        // Only the first byte is read. For example, 0x04 marks the event as out of bounds, and any
        // code above 0x04 is treated as unknown.
        int responseState = din.readUnsignedByte();
       switch(responseState){
          // Success leaves the event in its default SUCCEEDED state.
          case SUCCESS:
            break;
          case INVALID_CID_VID:
            writeEvent.setInvalidDataState("Error in multi-write request", "Invalid database address (CidVid)");
            break;
          case INVALID_DATATYPE:
            writeEvent.setInvalidDataState("Error in multi-write request", "Invalid datatype");
            break;
          case INVALID_DATATYPE_SIZE:
            writeEvent.setInvalidDataState("Error in multi-write request", "Invalid datatype size");
            break;
          case INVALID_VARIABLE_VALUE_OUT_OF_BOUNDS:
            writeEvent.setInvalidDataState("Error in multi-write request", "A variable value is out of bounds (min/max limits)");
            break;
          default:
            writeEvent.setInvalidDataState("Error in multi-write request", "Unknown response");
        }
      }
      catch (IOException ex) {
        writeEvent.setInvalidDataState("Error in multi-write request", "Unable to read the input :: " + ex.getMessage());
      }
    }
    else {
      writeEvent.setInvalidDataState("Error in multi-write request", "Unknown response");
    }
    listener.handleEvent(writeEvent);
  }

}
