/*
 * Base for events that pass their sender to Event and carry a result. Each event starts as
 * SUCCEDED. setFailedState marks it FAILED and keeps the causing exception, and both can be read
 * back through getResponseState and getException.
 */
package obronex.servicetool.businessLayer.helpers;

import obronex.util.event.Event;

public abstract class NetworkEvent<TSender> extends Event<TSender> {

    private NetworkEventState networkEventState = NetworkEventState.SUCCEDED;
    private Exception exception;

    protected NetworkEvent(TSender sender) {
        super(sender);
    }

    public void setFailedState(Exception e) {
        networkEventState = NetworkEventState.FAILED;
        exception = e;
    }

    public NetworkEventState getResponseState() {
        return networkEventState;
    }

    public Exception getException(){
        return exception;
    }
}
