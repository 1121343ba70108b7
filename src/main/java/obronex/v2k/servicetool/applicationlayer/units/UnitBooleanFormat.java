/*
 * Formats numbers as the translated words "true" or "false" and parses such text back to a Float
 * of 1 or 0, translating through LanguageManager on each call.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import obronex.v2k.servicetool.util.LanguageManager;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

class UnitBooleanFormat extends Format  {
    
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    
    public StringBuffer format(Float object, StringBuffer toAppendTo, FieldPosition pos) {

        LanguageManager lm = LanguageManager.instance();
        String toAppend;
        
        // Values below 1, negatives included, print as false, and 1 and above print as true: 0.5
        // gives false, 2 gives true.
        if (object < 1f) {
            
            toAppend = lm.simpleTranslateJAVA(FALSE);
            
        } else {
            
            toAppend = lm.simpleTranslateJAVA(TRUE);
        }
        
        toAppendTo.append(toAppend);
        
        return toAppendTo;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if( obj instanceof Number ) {
            Number number = (Number)obj;
            float value = number.floatValue();
            // The primitive float is boxed to Float, which makes the Float overload the most
            // specific match.
            return format( value, toAppendTo, pos );
        }
        return null;
    }

    @Override
    public Float parseObject(String source, ParsePosition pos) {
        
        Float result = 0f;

        LanguageManager lm = LanguageManager.instance();
        String trueString = lm.simpleTranslateJAVA(TRUE).toLowerCase();
        // Only the translated true word matches, ignoring case and surrounding spaces; any other
        // text yields 0. Setting the index to the source length marks all input as consumed, so an
        // empty string leaves it at 0 and Format.parseObject(String) then throws ParseException.
        if (source != null) {
            if (trueString.equals(source.trim().toLowerCase())){
                result = 1f;
            }
            pos.setIndex(source.length());
        }
        return result ;
    } 
}
