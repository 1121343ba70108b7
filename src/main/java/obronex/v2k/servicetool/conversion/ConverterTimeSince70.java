/*
 * Turns a count of seconds into date and time text through TimeFormatter, using one lazily created
 * instance. The numeric encode and decode return 0 whatever the input or unit.
 */
package obronex.v2k.servicetool.conversion;

import obronex.v2k.servicetool.util.TimeFormatter;

import java.util.Calendar;

public class ConverterTimeSince70 implements Converter {

    private static ConverterTimeSince70 m_instance = null;

    protected ConverterTimeSince70() {
    }

    // lazily created shared instance
    public static ConverterTimeSince70 instance() {

        if (m_instance == null) {
            m_instance = new ConverterTimeSince70();
        }

        return m_instance;
    }

    public double encode(double value) {

        return 0;

    }

    // formats seconds since 1970 as a controller date/time string
    public String Stringencode(double value) {

        // The cast drops any fraction before the value is scaled to milliseconds: 12.9 becomes 12
        // and then 12000.
        long newvalue = (long) value;
        newvalue = newvalue * 1000;
        String myStr = "";

        Calendar.getInstance();
        myStr = TimeFormatter.instance().controllerUserspecificDateTimeFormat(newvalue, 0);
        return myStr;

    }

    public double decode(double value) {

        return 0;

    }

    public String getUnit() {
        return "";
    }
}
