/*
 * Lists where an error arises: IP or local network, device, timestamp, site name or file.
 */
package obronex.servicetool.businessLayer.helpers;

public enum ErrorEventType {

    IP_NETWORK_ERROR, IP_NETWORK_ALARM_ERROR, LOCAL_NETWORK_ERROR, LOCAL_NETWORK_ALARM_ERROR, DEVICE_ERROR, TIMESTAMP_ERROR,
    ONLINE_STATUS_ERROR, LOCAL_DEVICE_ERROR, SITE_NAME_ERROR, FILE_ERROR

}
