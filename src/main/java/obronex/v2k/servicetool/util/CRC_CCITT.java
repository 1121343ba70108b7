package obronex.v2k.servicetool.util;

/**
 * The CRC16 CCITT checksum of the data access layer under the name the servicetool code imports.
 */
public class CRC_CCITT extends obronex.ak2.dataAccessLayer.helpers.CRC_CCITT {
}
