package pv.util;

import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
  * Util Static Parsing methods
  */
public class PVConvert {

    public static final int STRING          = 1;
    public static final int STRING_CASE_OFF = 2;
    public static final int NUMBER          = 3;
    public static final int NUMBER_ANY      = 4;
    public static final int DATE            = 6;
    public static final int BOOLEAN         = 7;
    public static final int INTEGER         = 2;
    public static final int LONG            = 4;

    /** 0 -> A .... 25 -> Z, 26 -> AA ...
	@return letters from an index 
	@param  index obviously its index
	*/
    public static final String letters( int index ) {
	String s = "";
	for ( ; index >= 0 ; index = index / 26 - 1 ) 
	    s = new StringBuffer( String.valueOf( (char) (index % 26 + 65) ) ).append( s ).toString();
	return s;
    }

    // ignore the rest for mathematical exp evaluation
    // -200 or (200): a single '-' or '(' makes the result negative
    public static final String number( String s ) {
	int c = -1, d = 0, e = -1, minus = 0, len = s.length();
	char ch;
	char[] ar = s.toCharArray();
	while (++c < len ) if ((e = (int) (ch=s.charAt(c)))>=48&&e<=57||ch=='.'||ch==',') ar[d++] = ch; else if (ch=='-'||ch=='(') minus++;
	s = new String( ar, 0, d );
	return minus == 1 ? new StringBuffer( "-" ).append( s ).toString() : s;
    }

    /** 
	Converts a value to the type given by definedBy:
	String, Number, Date or Boolean.
	@param	val		 Obligatory value
	@param  definedBy 1 String, 2 lower case String, 3 Number, 4 Number from any text, 6 Date, 7 Boolean
    */
    public static final Object convert( Object val, int definedBy ) {
	if ( val == null ) return val; // special case
	switch ( definedBy ) {
	case STRING: break; // String
	case STRING_CASE_OFF: // String
	    return val.toString().toLowerCase();
	case NUMBER: // Number
	    if (val instanceof Number) return val;
	    try { return NumberFormat.getInstance().parse( val.toString() ); } catch (Exception ex) { return null; } // standard stategy
	case NUMBER_ANY: // Number
	    if (val instanceof Number) return val;
	    val = number( val.toString() ); // more than chaotic strategy works on simple strings
	    try { return NumberFormat.getInstance().parse( val.toString() ); } catch (Exception ex) { return null; }
	case DATE: // Date
	    if (val instanceof Date) return val;
	    try { return DateFormat.getDateInstance( DateFormat.SHORT ).parse( val.toString() ); } catch (Exception ex ) { return null; } 
	case BOOLEAN: // Boolean
	    if (val instanceof Boolean) return val; else {
		String s = val.toString();
		if ( s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false") ) 
		    return new Boolean( s );
		return null;
	    }
	}
	return definedBy == STRING_CASE_OFF
	    ? val.toString().toLowerCase()
	    : val.toString();
    }
	
    /** 
      * Translates an string into the Vector
      * @return Vector		The parsed structure as sequence of subvectors: rows
      * @param	text	Content that will be trnaslated
      * @param	def		Int array or string that defines data types in structure
      * @param	dateFormat A format data that will be used for the convertion of dates
      * @param	separator separates data in the row
      * @param	rowSeparator separates subvector by some pivot char (0 for a single row)
    */
    public static final Vector toVector(String text, Object def, String dateFormat, char separator, char rowSeparator) {
	int start = 0, pos, next, d, len, end;
	if ( separator == 0 ) separator = '\u0007';
	Vector aux, retVal = new Vector();
	if ( text == null ) return retVal;
	Object obj;
	len = text.length();
	int[] ar = null;
	// check structural definition if any
	if (def instanceof int[]) ar = (int[]) def;
	if (def instanceof String) {
	    // new if def is a Bit structrure definition
	    int i = ((String) def).length();
	    ar = new int[i];
	    while ( i-- > 0 )
		switch (((String) def).charAt(i)) {
		case 'd': ar[i] = Types.DOUBLE;  break;
		case 'f': ar[i] = Types.FLOAT;   break;
		case 'i': ar[i] = Types.INTEGER; break;
		case 's': ar[i] = Types.SMALLINT; break;
		case 'b': ar[i] = Types.BIT;     break;
		case 'D': ar[i] = Types.DATE;    break;
		}
	}
	if ( ar == null ) ar = new int[0];
	do {
	    d     = 0;
	    pos   = start;
	    end   = rowSeparator != 0 ? text.indexOf( rowSeparator, start ) : len;
	    if ( end < 0 ) end = len;
	    pos--;
	    aux   = new Vector();
	    while ( ++pos < end ) {
		if ((next = text.indexOf( separator, pos )) < 0 || next > end ) next = end;
		obj = text.substring( pos, next );
							  
		if ( ar.length > d ) try {
                    switch ( ar[d] ) {
		    case Types.BIT:      obj = PVConvert.convert( obj, BOOLEAN ); break;
		    case Types.NUMERIC:
		    case Types.DECIMAL:
		    case Types.REAL:
                    case Types.DOUBLE:   obj = new Double( number( (String) obj ) ); break;
		    case Types.INTEGER:  obj = new Integer( number( (String) obj ) ); break;
		    case Types.SMALLINT: obj = new Short( number( (String) obj ) ); break;
		    case Types.FLOAT:    obj = new Float( number( (String) obj ) ); break;
		    case Types.DATE: case Types.TIME: case Types.TIMESTAMP:     
			obj = toDate( (String) obj, dateFormat ); // can be also timestamp
			break;
		    }
		} catch (Exception ex) {}

		aux.addElement( obj );
		pos = next;
		d++;
	    }
	    start = end+1;

	    if ( rowSeparator != 0 ) retVal.addElement( aux ); else retVal = aux;
	} while ( start < len ); // end of rows
	return retVal;
    }

    /** Translates vector to the string
	@param	v	<code> Vector </code> with values which must be parsed
	@param	dateFormat A format data that will be used for the convertion of dates
	@param  separator separates data in the row
	@param	rowSeparator separates subvector by some pivot char (0 for a single row)
    */
    public static final String toString( Vector v, String dateFormat, char separator, char rowSeparator ) {
	Vector aux;
	Object obj;
	int start = 0, len, d, rows;
	String retVal = "";
	if ( separator == 0 ) separator = '\u0007';
	if ( v == null ) return retVal;

	do {
	    d   = -1;
	    rows = v.size();
	    obj = (rowSeparator != 0  && rows > 0) ? v.elementAt( start ) : v;
	    if ( !(obj instanceof Vector) ) return retVal;
	    aux = (Vector) obj;
	    len = aux.size();

	    // join the row's values as strings, null values stay empty
	    while ( ++d < len ) {
		try {
		    if (( obj = aux.elementAt( d )) != null )
			retVal += ( obj instanceof Date ) ? toString( (Date) obj, dateFormat ) : obj.toString();
		} catch ( Exception ex ) {}
		if ( d + 1 < len ) retVal += separator;
	    }

	    if ( rowSeparator != 0 && ++start < rows )  retVal += rowSeparator;
	}  while ( rowSeparator != 0 && start < rows ); // more objects and vector rows
	return retVal;
    }

    /** 
     * String from date in the given format, or in the SHORT style when format is null
     */
    public static final String toString( Date d, String format ) {
	try { return d == null ? "" 
		  : format == null 
		  ? DateFormat.getDateInstance( DateFormat.SHORT ).format( d )
		  : new SimpleDateFormat( format ) {{ setTimeZone( TimeZone.getDefault() ); }}.format( d ); } 
	catch (Exception ex) { return ""; }
    }

    /** 
     * Date from string for a specified format or from SHORT vocab.
     */
    public static final Date toDate( String s, String format ) {
	try { return (Date) ((s == null || s.length() < 2)
		    ? null 
		    : (format == null) 
		    ? PVConvert.convert( s, PVConvert.DATE ) 
		    : new SimpleDateFormat( format ) {{ setTimeZone( TimeZone.getDefault() ); }}.parse( s ));
	} catch (Exception ex) {
	    return null;
	}
    }
}
