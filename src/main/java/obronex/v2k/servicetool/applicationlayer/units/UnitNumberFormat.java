/*
 * A DecimalFormat that passes values through an optional conversion before formatting and through
 * its inverse after parsing. It appends a unit symbol to the formatted text. NaN and infinity get
 * fixed strings instead of DecimalFormat's output.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import obronex.math.BijectiveFunction;
import obronex.math.Function;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;

public class UnitNumberFormat extends DecimalFormat {

  private static final String INTEGER_FORMAT = "#";
  private static final String NOT_A_NUMBER_STRING = "*****";
  private static final String INFINITY_STRING = "∞";

  private BijectiveFunction conversion;
  private String decimalFormat;
  private String unitSymbol;
  
  UnitNumberFormat(String decimalFormat, BijectiveFunction conversion, String unitSymbol) {
    this.decimalFormat = decimalFormat;
    this.conversion = conversion;
    this.unitSymbol = unitSymbol;
  }
  
  public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition) {
    double convertedNumber = number;
    if (conversion != null) {
      convertedNumber = conversion.evaluate(number).doubleValue();
    }

    if (Double.isNaN(convertedNumber)) {
      result.append(NOT_A_NUMBER_STRING);
    } else if (Double.isInfinite(convertedNumber)) {
      if (convertedNumber < 0)
        result.append("-");

      result.append(INFINITY_STRING);
    } else {
      // The pattern is applied again on every call because formatting a long switches this same
      // instance to the integer pattern.
      applyPattern(decimalFormat);
      super.format(convertedNumber, result, fieldPosition);
    }

    // A blank or whitespace-only symbol is left out together with its separating space.
    if (unitSymbol != null && !unitSymbol.trim().equals("")) {
    	result.append(" ");
    	result.append(unitSymbol);
    }

    return result;
  }

  public StringBuffer format(long number, StringBuffer result, FieldPosition fieldPosition) {
    // Longs always use the integer pattern. The converted result is cut down with longValue.
    applyPattern(INTEGER_FORMAT);
    if (conversion == null) {
      super.format(number, result, fieldPosition);
    } else {
      super.format(conversion.evaluate(number).longValue(), result, fieldPosition);
    }

    if (unitSymbol != null && !unitSymbol.trim().equals("")) {
    	result.append(" ");
    	result.append(unitSymbol);
    }

    return result;
  }
  
  public Number parse(String text, ParsePosition pos) {
    Number result = super.parse(text, pos);
    if (result == null)
      return null;
    // On success the index moves to the end of the text, so trailing text such as the unit symbol
    // counts as consumed.
    pos.setIndex(text.length());
    
    if (conversion != null) {
      // The inverse turns the displayed value back into the stored unit.
      result = conversion.getInverseFunction().evaluate(result);
    }
    return result;
  }

  public Function getConversion() {
    return conversion;
  }
}
