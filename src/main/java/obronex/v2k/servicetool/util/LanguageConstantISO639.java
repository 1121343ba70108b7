/*
 * Holds two-letter ISO639 language codes as string constants, one per language, for any class that
 * implements or refers to this interface. The display group repeats the same codes value for
 * value, so changing a constant in one group leaves its twin in the other group as it was.
 */
package obronex.v2k.servicetool.util;

public interface LanguageConstantISO639 {

  public final static String DANISH = "da";
  public final static String ENGLISH = "en";
  public final static String FRENCH = "fr";
  public final static String SPANISH = "es";
  public final static String DUTCH = "nl";
  public final static String GERMAN = "de";
  public final static String RUSSIAN = "ru";
  public final static String ITALIAN = "it";
  public final static String CHINESE = "zh";
  public final static String SERBOCROATIAN = "sr";

  // only for display
  public final static String DANISH_DISPLAY = "da";
  public final static String ENGLISH_DISPLAY = "en";
  public final static String FRENCH_DISPLAY = "fr";
  public final static String SPANISH_DISPLAY = "es";
  public final static String DUTCH_DISPLAY = "nl";
  public final static String GERMAN_DISPLAY = "de";
  public final static String RUSSIAN_DISPLAY = "ru";
  public final static String ITALIAN_DISPLAY = "it";
  public final static String CHINESE_DISPLAY = "zh";
  public final static String SERBOCROATIAN_DISPLAY = "sr";
}
