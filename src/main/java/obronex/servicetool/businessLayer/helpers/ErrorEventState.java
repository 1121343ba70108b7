/*
 * Lists the kinds of failure an error event can report.
 */
package obronex.servicetool.businessLayer.helpers;

public enum ErrorEventState {
    TIME_OUT, FILE_WRITE_ERROR, COMMUNICATION_ERROR, INVALID_DATA
}
