package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;

/**
 * Hands the responses from the receive thread to the DnRacImpl call waiting for them. The receive
 * thread waits in DnRacImpl.handleEvent until a response has been handled, so one place is
 * enough; a message put before the last one was taken replaces it.
 */
public class AK2MessageQueueSize1 {

	private AK2MessageResponse message = null;

	public synchronized void putMessage(AK2MessageResponse response) {
		message = response;
		notifyAll();
	}

	/**
	 * Waits until a message is there and takes it.
	 */
	public synchronized AK2MessageResponse popMessage() throws InterruptedException {
		// A loop rather than an if, because notifyAll wakes every waiter and another may take the
		// message first. Spurious wakeups are covered as well.
		while (message == null) {
			wait();
		}
		AK2MessageResponse response = message;
		// Cleared on take, so the next pop waits for a new response instead of returning this one
		// again.
		message = null;
		return response;
	}

	public synchronized void clear() {
		message = null;
	}

	/**
	 * Wakes the call waiting for a response with a communication error, when the connection is
	 * lost or closed.
	 */
	public void releaseUseConnectionError() {
		putMessage(AK2MessageResponse.CommunicationErrorMessage);
	}
}
