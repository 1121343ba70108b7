package veltaza;

import java.awt.ComponentOrientation;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of every dictionary: the table of languages, the active language and the lookup of
 * translations. Language 0 is the language of the original strings, so with it active nothing
 * is translated. The file dictionaries keep their translations here as rows holding the string
 * in every language (column 0 being the original); a server dictionary overrides the lookup.
 * <p>
 * The first dictionary created is the default dictionary of translators that have none of
 * their own, until it is disposed.
 */
public abstract class Dictionary {

    static Dictionary defaultDictionary;

    /** whether the form name takes part in the context of a translation */
    protected boolean formContext = false;
    /** whether the component name takes part in the context of a translation */
    protected boolean componentContext = false;

    /** 0: a string without translation stays as it is; 1: it becomes "" */
    protected int missingTranslation = 0;

    private boolean opened = false;
    private boolean translationDisabled = false;
    private int activeLanguage = 0;
    private Vector listeners = new Vector();
    private Vector languages = new Vector();
    private Hashtable translations = new Hashtable();

    public Dictionary() {
        // The first dictionary constructed becomes the default, until it is disposed.
        if (defaultDictionary == null) defaultDictionary = this;
    }

    /**
     * Translates a string into the active language. A string without a translation comes back
     * as it is, or as "" when the missing translation mode is 1.
     */
    public String translate(String s) {
        // A null stays null. A closed dictionary, or language 0, returns the string unchanged even
        // when the mode is 1.
        if (s == null || !isOpen() || translationDisabled) return s;
        String result = translateString(s);
        if (result != null) return result;
        return missingTranslation == 1 ? "" : s;
    }

    /** Returns the translation of <code>s</code> in the active language, or null if there is none. */
    protected String translateString(String s) {
        String[] row = (String[]) translations.get(s);
        // A short row or an empty column counts as no translation. With the row {"Open", "Offnen"}
        // and language 2 active, this gives null.
        if (row == null || activeLanguage >= row.length || row[activeLanguage].length() == 0) return null;
        return row[activeLanguage];
    }

    /**
     * Returns the translation stored for a form, component and property, or null if there is
     * none; the translation tables of the file dictionaries have no such entries.
     */
    protected String translateString(String className, String componentName, String propertyName) {
        return null;
    }

    public void setMissingTranslation(int mode) {
        missingTranslation = mode;
    }

    //
    // Languages
    //

    public int getLanguageCount() {
        return languages.size();
    }

    public Language getLanguageData(int index) {
        return (Language) languages.elementAt(index);
    }

    /** Selects the active language by its index and notifies the listeners. */
    public void setLanguage(int index) {
        activeLanguage = index;
        // Selecting index 0 switches translation off. Any other index switches it on again.
        languageChanged(index == 0, true);
    }

    public String getActiveLanguage() {
        return getLanguageData(activeLanguage).language;
    }

    public java.util.Locale getActiveLocale() {
        return getLanguageData(activeLanguage).getLanguageLocale();
    }

    /** Tells whether the active language is written right to left. */
    public boolean getBidirectional() {
        // An index beyond the language table, such as on a closed dictionary, reports left to
        // right.
        return activeLanguage < getLanguageCount() &&
               !ComponentOrientation.getOrientation(getActiveLocale()).isLeftToRight();
    }

    /**
     * Called when the active language has changed. Translation is switched off for the language
     * of the originals; on a global change the listeners are notified.
     */
    protected void languageChanged(boolean disableTranslation, boolean globalChange) {
        translationDisabled = disableTranslation;
        if (!globalChange) return;
        DictionaryEventObject e = new DictionaryEventObject(this);
        // Listeners are notified from a copy, so they may add or remove listeners during the
        // notification.
        Vector l = (Vector) listeners.clone();
        for (int i = 0; i < l.size(); i++) {
            ((DictionaryListener) l.elementAt(i)).languageChanged(e);
        }
    }

    public void addLanguageChangeListener(DictionaryListener listener) {
        listeners.addElement(listener);
    }

    public void removeLanguageChangeListener(DictionaryListener listener) {
        listeners.removeElement(listener);
    }

    //
    // Opening / closing
    //

    public void open() {
        opened = true;
    }

    public boolean isOpen() {
        return opened;
    }

    /** Closes the dictionary and forgets its languages and translations. */
    public void close() {
        opened = false;
        // The active language index is kept; open has to read the tables again before anything is
        // translated.
        languages.removeAllElements();
        translations.clear();
    }

    /** Releases the listeners; a disposed default dictionary stops being the default. */
    public void dispose() {
        listeners.removeAllElements();
        // Disposing does not close the dictionary.
        if (defaultDictionary == this) defaultDictionary = null;
    }

    //
    // Reading the tables of the file dictionaries
    //

    /**
     * Reads language lines up to an empty line or the end of the stream. Each line holds, tab
     * separated: ISO 639 code, countries, default country, code page, English name, native
     * name, font name, font size and test (1 or 0).
     */
    protected void readLanguages(UnicodeStream in) throws IOException {
        String line;
        // The empty line ends the language section; the stream then continues with the
        // translations.
        while ((line = in.readUnicodeLine()) != null && line.length() != 0) {
            StringParser parser = new StringParser(line, '\t', true);
            Language lang = new Language();
            lang.language = parser.getStr();
            lang.setCountries(parser.getStr());
            lang.defaultCountry = parser.getStr();
            lang.codePage = parser.getInt();
            lang.englishName = parser.getStr();
            lang.nativeName = parser.getStr();
            lang.fontName = parser.getStr();
            lang.fontSize = parser.getInt();
            lang.test = parser.getBoolean();
            languages.addElement(lang);
        }
    }

    /**
     * Reads translation lines up to the end of the stream. Each line holds the
     * string in every language, tab separated, starting with the original; an empty column is
     * a missing translation. In the texts #T stands for a tab, #L and #C for a line feed and a
     * carriage return, and ## for #.
     */
    protected void readTranslations(UnicodeStream in) throws IOException {
        String line;
        while ((line = in.readUnicodeLine()) != null) {
            StringParser parser = new StringParser(line, '\t', true);
            // The row is keyed by its original in column 0. A later row with the same original
            // replaces the earlier one.
            String[] row = new String[parser.countItemCount()];
            for (int i = 0; i < row.length; i++) row[i] = parser.getStr();
            translations.put(row[0], row);
        }
    }
}
