package veltaza;

import java.util.Locale;

/**
 * Description of one language of a dictionary.
 */
public class Language {

    /** ISO 639 language code */
    public String language = "";
    /** ISO 3166 code of the country the language is used in by default ("" for none) */
    public String defaultCountry = "";
    public int codePage;
    public String englishName = "";
    public String nativeName = "";
    public String fontName = "";
    public int fontSize;
    /** true for a test (pseudo) language */
    public boolean test;

    /** the countries the language is used in, as listed in the dictionary */
    String countries = "";

    /**
     * The list is kept as read from the dictionary, without parsing.
     */
    public void setCountries(String list) {
        countries = list;
    }

    /** Returns the locale of the language in its default country. */
    public Locale getLanguageLocale() {
        // An empty default country gives a locale with the language only.
        return new Locale(language, defaultCountry);
    }
}
