package obronex.v2k.servicetool.util;

/**
 * The byte order helpers of the data access layer under the name the servicetool code imports.
 * Everything, the swapbyteorder flag included, is inherited, so both names share one flag.
 */
public class ByteOrder extends obronex.ak2.dataAccessLayer.helpers.ByteOrder {
}
