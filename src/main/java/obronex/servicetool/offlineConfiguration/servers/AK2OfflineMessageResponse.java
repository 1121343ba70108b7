/*
 * Builds the reply to an AK2 request for offline handling. The constructor copies the message id
 * and mirrors the addressing, so the request's destination device and port become the response's
 * source and the request's source becomes the destination. The source device can be replaced
 * afterwards, and the body is attached as a stream.
 */
package obronex.servicetool.offlineConfiguration.servers;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;

import java.io.DataInputStream;
import java.io.IOException;

public class AK2OfflineMessageResponse
    extends AK2MessageResponse {

  public static final int NACK_MSG_SUBCODE = 0;

  public AK2OfflineMessageResponse(int msgSubCode,
                                   AK2MessageRequest ak2MessageRequest,
                                   AK2MessageResponseType responseType) {
    setMsgId(ak2MessageRequest.getMsgId());
    setMsgSubCode(msgSubCode);

    setSrcDeviceId(ak2MessageRequest.getDstDeviceId());
    setDstDeviceId(ak2MessageRequest.getSrcDeviceId());

    setSrcPort(ak2MessageRequest.getDstPort());
    setDstPort(ak2MessageRequest.getSrcPort());

    this.responseType = responseType;
  }

  /**
   * Replaces the source device that the constructor took from the request's destination.
   */
  public void setSourceDeviceId(DalAK2DeviceId deviceId) {
    setSrcDeviceId(deviceId);
  }

  public void setBodyData(DataInputStream in) throws IOException {
    // Keeps the stream itself, not its contents, so whatever reads bodyData later consumes this
    // stream.
    this.bodyData = in;
  }
}
