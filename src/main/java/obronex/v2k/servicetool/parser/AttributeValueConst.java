package obronex.v2k.servicetool.parser;

/**
 * Attribute values of the presentation file: the object classes (class attribute of an object)
 * that are printed.
 */
public interface AttributeValueConst {
    /** Week schedule. **/
    public final static String CLASS_SCHEDULE = "Schedule";

    /** Week schedule of a system manager. **/
    public final static String CLASS_SMSCHEDULE = "SMSchedule";

    /** Holiday settings. **/
    public final static String CLASS_HOLIDAY = "Holiday";

    /** Holiday settings with open and close labels. **/
    public final static String CLASS_HOLIDAY2 = "Holiday2";

    /** Group settings. **/
    public final static String CLASS_GROUPSELECTION = "groupselection";

    /** Log probe selection. **/
    public final static String CLASS_PROBESELECTION = "probeselection";

    /** Navigator buttons. **/
    public final static String CLASS_NAVIGATOR = "Navigator";

    /** Table cell showing the value of the assigned address. **/
    public final static String CLASS_ASSIGNTABLE = "AssignTable";
}
