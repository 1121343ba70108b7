package obronex.ak2.dataAccessLayer.helpers;

/********************************************************
 This is the enum class with possible response types.
 ******************************************************/
public enum CommunicationResponseState {
    /**
     * The default state of a response event is SUCCEDED.
     */
    SUCCEDED, TIMED_OUT, INVALID_DATA;
}
