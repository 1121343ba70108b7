/*
 * Base for response events: it carries the outcome state and two error texts. Handlers create the
 * event in the success state and call one setter only when something fails.
 */
package obronex.ak2.dataAccessLayer.helpers;

import obronex.util.event.Event;

/*********************************************
 Implement the interaction with the processed
 response. Can be good or bad.
 ********************************************/
public abstract class CommunicationResponseEvent<TSender> extends Event<TSender> {
    /**
     * The default is success. Each setter overwrites both error texts and the state, so the last
     * call wins.
     */
    private CommunicationResponseState responseState = CommunicationResponseState.SUCCEDED ;
    /**
     * Stays null unless one of the setters is called.
     */
    private String errorDescription;
    private String errorDetailes;

    protected CommunicationResponseEvent(TSender sender) {
        super(sender);
    }

    public void setTimedOutState(String errorDescription, String errorDetailes) {
        this.errorDescription = errorDescription;
        this.errorDetailes = errorDetailes;
        this.responseState = CommunicationResponseState.TIMED_OUT ;
    }

    public void setInvalidDataState(String errorDescription, String errorDetailes) {
        this.errorDescription = errorDescription;
        this.errorDetailes = errorDetailes;
        responseState = CommunicationResponseState.INVALID_DATA;
    }

    public CommunicationResponseState getResponseState() {
        return responseState;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetailes() {
        return errorDetailes;
    }
}
