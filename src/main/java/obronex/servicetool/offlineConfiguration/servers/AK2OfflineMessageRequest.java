/*
 * Wraps an AK2 request for offline handling by keeping its serialized form in the inherited
 * bodyData buffer. The copy constructor writes the source request through writeData, readData
 * appends further bytes from an input stream, and getBodyDataAsBytes returns the buffer without
 * its first ten bytes.
 */
package obronex.servicetool.offlineConfiguration.servers;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AK2OfflineMessageRequest
    extends AK2MessageRequest {

  public AK2OfflineMessageRequest(int msgSubCode, DalAK2DeviceId dstDeviceId, int srcPort, int dstPort) {
    super(msgSubCode, dstDeviceId, srcPort, dstPort);
  }

  // copy constructor
  public AK2OfflineMessageRequest(AK2MessageRequest ak2MessageRequest) throws IOException {

    super(ak2MessageRequest.getMsgSubCode(), ak2MessageRequest.getDstDeviceId(),
          ak2MessageRequest.getSrcPort(), ak2MessageRequest.getDstPort());

    // Copied so that a response built from this request carries the same message id.
    this.setMsgId(ak2MessageRequest.getMsgId());

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream stream = new DataOutputStream(bos);
    ak2MessageRequest.writeData(stream);
    bodyData = bos;
  }

  public byte[] getBodyDataAsBytes() {
    byte[] data = bodyData.toByteArray();
    // Example: a 14-byte buffer yields a 4-byte body taken from offsets 10 to 13; a buffer shorter
    // than 10 bytes makes the size negative and the allocation throws.
    byte[] body = new byte[data.length - 10]; // 10bytes skipped
    System.arraycopy(data, 10, body, 0, body.length);

    return body;
  }

  // Appends all bytes still available in the stream to the cached body data.
  public void readData(DataInputStream in) throws IOException {

    // Relies on available() reporting every remaining byte; a stream that reports fewer leaves the
    // rest unread.
    int size = in.available();
    byte[] tmp = new byte[size];
    in.readFully(tmp);
    bodyData.write(tmp);
  }
}
