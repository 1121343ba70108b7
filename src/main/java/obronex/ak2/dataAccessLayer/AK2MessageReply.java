/*
 * Answers a received message by sending to its source device with the ports swapped and the same
 * message id.
 */
package obronex.ak2.dataAccessLayer;

public class AK2MessageReply extends AK2MessageRequest
{
	public AK2MessageReply(int msgSubCode, AK2MessageBase ak2MessageBase)
	{
		super(msgSubCode, ak2MessageBase.getSrcDeviceId(), ak2MessageBase.getDstPort(), ak2MessageBase.getSrcPort());

		this.setMsgId(ak2MessageBase.getMsgId());
	}
}
