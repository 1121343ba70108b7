package obronex.v2k.servicetool.parser;

/**
 * Constants for types.
 */
public interface TypeConst {
    /** Simpletype tag. **/
    public final static String SIMPLETYPE = "simpletype";

    /** Deftype tag. **/
    public final static String DEFTYPE = "deftype";

    /** Name attribute. **/
    public final static String NAME = "name";

    /** ID attribute. **/
    public final static String ID = "id";

    /** Base tag. **/
    public final static String BASE = "base";

    /** Enum tag. **/
    public final static String ENUM = "enum";

    /** Enumeration tag. **/
    public final static String ENUMERATION = "enumeration";

    /** Value tag. **/
    public final static String VALUE = "value";

    /** Text attribute. **/
    public final static String TEXT = "text";

    /** Root tag. **/
    public final static String ROOT = "root";
}
