package obronex.ak2.dataAccessLayer.databaseAccess;

/**
 * Port numbers placed in database message headers.
 */
final class DatabaseProperties
{
    private DatabaseProperties(){}

    /**
     * Message destination port.
     */
    public static final int DST_PORT = 0x0001;
    /**
     * Message source port.
     */
    public static final int SRC_PORT = 0x0002;
}
