package obronex.v2k.servicetool.parser;

/**
 * Attribute names of the presentation file; values with the ak2 prefix match qualified names.
 */
public interface AttributeConst {
    /** Window id attribute. **/
    public final static String ID = "id";

    /** Style and object class attribute. **/
    public final static String CLASS = "class";

    /** Link target of a hyperlink. **/
    public final static String HREF = "href";

    /** Parameter name attribute. **/
    public final static String NAME = "name";

    /** Value attribute; the action of a button. **/
    public final static String VALUE = "value";

    /** Enumeration type of a text field. **/
    public final static String TYPE = "type";

    /** Address of the controller variable. **/
    public final static String ADDRESS = "ak2:address";

    /** Unit of the variable. **/
    public final static String UNIT = "ak2:unit";

    /** Exponent of the variable value. **/
    public final static String EXPONENT = "ak2:exponent";

    /** Decimals shown of the variable value. **/
    public final static String DECIMALS = "ak2:decimals";

    /** "false" hides the unit symbol. **/
    public final static String SHOWUNIT = "ak2:showunit";

    /** Product model show code. **/
    public final static String PMSHOW = "ak2:pmshow";

    /** Product model read code. **/
    public final static String PMRD = "ak2:pmrd";

    /** Address of the variable the element depends on. **/
    public final static String DEPENDANT = "ak2:dependant";

    /** Write level. **/
    public final static String WRITE = "ak2:write";

    /** Log group variable shown by a text field. **/
    public final static String PROBEINFO = "ak2:probeinfo";

    /** Restore method of the ak2:servicetool element. **/
    public final static String RESTORE_RAC = "restore_rac";
}
