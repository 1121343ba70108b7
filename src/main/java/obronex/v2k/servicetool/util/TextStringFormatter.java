package obronex.v2k.servicetool.util;

import java.text.MessageFormat;

/**
 * Use this class instead of using <i>MessageFormat.format()</i> function directly.
 * This avoids the problem in which MessageFormat.format() swallows the ' characters.
 */
//**************************************************************************
//--------------------//
public class TextStringFormatter {

    /**
     * This function performs the text string formatting, in which place-holders {n}
     * are replaced by text achieved by
     * {@link MessageFormat#format(String, Object[])}.
     * The function replaces each ' character in the template string by &apos;&apos;,
     * since {@link MessageFormat#format(String, Object[])}
     * swallows these silently.
     * @param _pattern The template text string with place-holders {n}.
     * @param _args variable length list of arguments.
     * @return the fully formatted input string.
     */
    //--------------------//
    public static String format (String _pattern, Object... _args) {

        String result = _pattern;
        try {
            // Doubling every apostrophe makes MessageFormat print them literally, so a quoted
            // placeholder like '{0}' is filled in and not left as text.
            result = result.replaceAll("'", "''");
            result = MessageFormat.format (result,_args);
        }
        catch (IllegalArgumentException ex) {
            result = _pattern;
        }

        return result;

    } // format
    //...................................................................... format ...

}
//**************************************************************************
//  END
//**************************************************************************
