/*
 * The two outcomes a NetworkEvent reports; new events start as SUCCEDED.
 */
package obronex.servicetool.businessLayer.helpers;

public enum NetworkEventState {
    SUCCEDED, FAILED
}
