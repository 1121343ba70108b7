/*
 * Shows a count of seconds since 1970 as a date and time in GMT, and parses such text back to
 * seconds. The pattern is read from persistent settings for the unit system given to the
 * constructor.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import obronex.v2k.servicetool.util.PersistentData;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

class UnitDateFormat extends Format  {
    
    private SimpleDateFormat dateFormat;
    
    public UnitDateFormat(UnitFormat unitFormat) {
        
        String dateFormatPattern = getDateFormatPattern(unitFormat.getUnitSystem());
        dateFormat = new SimpleDateFormat(dateFormatPattern);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        dateFormat.setLenient(false);
    }
    
    public StringBuffer format(Long secondsSince, StringBuffer toAppendTo, FieldPosition pos) {
        
        // Seconds become milliseconds: 86400 gives 86400000, which the SI default pattern prints
        // as 02/01/70 00:00.
        Long dateInMilliseconds = secondsSince * 1000L;
        SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "GMT");
        Calendar calendar = Calendar.getInstance(simpleTimeZone);
        calendar.setTimeInMillis(dateInMilliseconds);
        // The GMT calendar set here stays on dateFormat, so later parseObject calls also read text
        // as GMT.
        dateFormat.setCalendar(calendar);
        dateFormat.format(calendar.getTime(), toAppendTo, pos);
        
        return toAppendTo;
    }
    
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        
        if (obj instanceof Number) {
            
            Number number = (Number)obj;
            // The long is boxed to Long, which selects the Long overload; any fraction of a second
            // in the input is dropped.
            return format(number.longValue(), toAppendTo, pos);
        }
        
        return null;
    }
    
    /**
     * Strict parsing; on a failed parse null is returned and pos carries the error.
     */
    @Override
    public Long parseObject(String source, ParsePosition pos) {
        
        Date date = dateFormat.parse(source, pos);
        if (date == null) {
            return null;
        }
        return date.getTime() / 1000L;
    }
    
    /**
     * The settings keys DateTimeFormatSI, DateTimeFormatUS and DateTimeFormatDSI override the
     * built-in patterns; the US default uses a 12-hour clock with an AM/PM marker.
     */
    private String getDateFormatPattern(UnitSystem unitSystem) {
        
        switch (unitSystem) {
                
            case SI:
                // UK, Europe, etc
                return PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
                
            case US:
                // US
                return PersistentData.getStringValue("DateTimeFormatUS", "MM/dd/yy hh:mm aa");
                
            default:
                // World
                return PersistentData.getStringValue("DateTimeFormatDSI", "dd/MM/yy HH:mm");
        }
    }
}
