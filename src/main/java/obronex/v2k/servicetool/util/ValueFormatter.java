/*
 * Keeps one shared DecimalFormat for turning numbers into text and back. It is built from the
 * default locale's number format, plus a pattern stored under the persisted key "DecimalFormat"
 * when that key is set. The single instance is made on the first call to instance() and registers
 * for language-change and current-user events. Each such event replaces the formatter with a fresh
 * one, which discards any pattern set through applyPattern.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.TooManyListenersException;

import veltaza.DictionaryEventObject;
import veltaza.DictionaryListener;

/**
 * The ValueFormatter does value formatting and is able to listen to application events that result in an
 * update of the formatter (eg language changes)
 */
public class ValueFormatter implements DnUserEventListener, DictionaryListener {

  private static ValueFormatter m_instance = null;

  private DecimalFormat m_formatter = null;

  protected ValueFormatter() {
    m_formatter = createNumberFormatter();
    LanguageManager.instance().getDictionary().addLanguageChangeListener(this);
    try {
      DnBomManager.instance().getCurrentUser().addEventListener(this);
    }
    catch(TooManyListenersException ex) {
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in initialisation", ex);
    }
  }

  public static ValueFormatter instance() {
    if(m_instance == null) {
      m_instance = new ValueFormatter();
    }

    return m_instance;
  }

  /**
   * If building fails, the error is reported and the result so far is returned; it is null when
   * the cast to DecimalFormat fails.
   */
  private DecimalFormat createNumberFormatter() {
    DecimalFormat f = null;
    try {
      f = (DecimalFormat) DecimalFormat.getNumberInstance();
      String pattern = PersistentData.getStringValue("DecimalFormat", "");
      if(!pattern.equals("")) {
        f.applyPattern(pattern);
      }
    }
    catch(Exception e) {
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot initialize number format handling", e);
    }
    return f;
  }

  public void applyPattern(String pattern) {
    // Uses locale-specific pattern symbols; the pattern lasts only until the next language or user
    // event rebuilds the formatter.
    m_formatter.applyLocalizedPattern(pattern);
  }

  public double parse(String v) throws ParseException {
    return m_formatter.parse(v).doubleValue();
  }

  /**
   * NaN is shown as a fixed placeholder instead of the formatter's own NaN symbol.
   */
  public String format(double value) {
    if(Double.isNaN(value))
      return "*****";

      return m_formatter.format(value);
  }

  public String format(float value) {
    if(Float.isNaN(value))
      return "*****";

      return m_formatter.format(value);
  }

  // DnUserEventListener
  public void userEvent(DnUserEvent ev) {
    m_formatter = createNumberFormatter();
  }

  // DictionaryListener
  public void languageChanged(DictionaryEventObject e) {
    m_formatter = createNumberFormatter();
  }

}
