package pv.awt;

/**
* Short date field: numeric parts separated by '/', with the century, in the order given by
* setFormat (see PVDateLong). fireAction(64) and fireAction(128) step the part at the caret.
*/
public class PVDate extends PVDateLong
{
    public PVDate()
    {
        super();
        // Numeric month; setSeparator below redraws the text with it.
        m_monthFmt = 0;
        setSeparator("/");
    }
}
