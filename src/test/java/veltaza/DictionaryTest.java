/*
 * Writes small dictionary files at run time and checks BinaryDictionary, TextDictionary and
 * Translator against them. The tests cover single strings and whole component trees, the
 * missing-word mode, the original language, closing and disposing, and language-change listeners.
 * A binary file here is a block of language lines, an empty line, then tab-separated source and
 * translation pairs. The last test reads a dictionary file that must exist under workdir.
 */
package veltaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Choice;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

public class DictionaryTest {

    /**
     * Tab-separated language lines. The tests read "Deutsch" back as DE's native name and "DE" as
     * its locale country, while EN leaves both locale fields empty.
     */
    static final String EN = "en\t\t\t1252\tEnglish\tEnglish\t\t0\t0";
    static final String DE = "de\tDE\tDE\t1252\tGerman\tDeutsch\t\t0\t0";

    /** Writes UTF-16 lines with a byte order mark, as the dictionary files are stored. */
    static File write(String charset, String... lines) throws IOException {
        // deleteOnExit removes the temporary file when the JVM ends. The byte order mark is
        // written first, in the given charset, before the CRLF-ended lines.
        File f = File.createTempFile("dict", ".txt");
        f.deleteOnExit();
        StringBuffer text = new StringBuffer("\uFEFF");
        for (String line : lines) text.append(line).append("\r\n");
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.toString().getBytes(Charset.forName(charset)));
        out.close();
        return f;
    }

    BinaryDictionary german() throws IOException {
        BinaryDictionary d = new BinaryDictionary();
        // "#L" in a file entry stands for a line break, as the translation of "Two\nlines" shows.
        d.setFileName(write("UTF-16LE", EN, DE, "", "Cancel\tAbbrechen", "Two#Llines\tZwei#LZeilen").getPath());
        // Language 1 is the second language line, DE, and language 0 is the original.
        d.setLanguage(1);
        d.open();
        return d;
    }

    @Before
    public void noDefault() {
        // A Translator built without a dictionary takes the default, so clearing it keeps each
        // test independent of the one before.
        Dictionary.defaultDictionary = null;
    }

    @Test
    public void translatorTranslatesHostAndKeepsMissingWords() throws IOException {
        JPanel panel = new JPanel();
        JLabel known = new JLabel("Cancel");
        JLabel missing = new JLabel("Missing");
        panel.add(known);
        panel.add(missing);
        // translate() with no argument walks the host panel's components, replacing known texts
        // and leaving unknown ones as they are.
        Translator t = new Translator(german());
        t.setHost(panel);
        t.translate();
        assertEquals("Abbrechen", known.getText());
        assertEquals("Missing", missing.getText());
        assertEquals("Zwei\nZeilen", t.translate("Two\nlines"));
    }

    @Test
    public void translatorKeepsAnEmptyChoice() throws IOException {
        JPanel panel = new JPanel();
        // An empty Choice must come through the walk with no items added.
        Choice empty = new Choice();
        panel.add(empty);
        Translator t = new Translator(german());
        t.setHost(panel);
        t.translate();
        assertEquals(0, empty.getItemCount());
    }

    @Test
    public void missingTranslationModeAndOriginalLanguage() throws IOException {
        BinaryDictionary d = german();
        // Mode 1 turns a missing word into an empty string while known words still translate. In
        // language 0 words pass through unchanged.
        d.setMissingTranslation(1);
        assertEquals("", d.translate("Missing"));
        assertEquals("Abbrechen", d.translate("Cancel"));
        d.setLanguage(0);
        assertEquals("Missing", d.translate("Missing"));
        // Once closed, the dictionary has no languages and returns its input.
        d.close();
        assertEquals(0, d.getLanguageCount());
        assertEquals("Cancel", d.translate("Cancel"));
    }

    @Test
    public void bareTranslatorUsesFirstDictionaryCreated() throws IOException {
        BinaryDictionary first = german();
        // A second dictionary does not replace the first as the default, and once that one is
        // disposed a new Translator passes words through.
        new BinaryDictionary();
        Translator t = new Translator();
        assertSame(first, t.getDictionary());
        assertEquals("Abbrechen", t.translate("Cancel"));
        first.dispose();
        assertEquals("Cancel", new Translator().translate("Cancel"));
    }

    @Test
    public void textDictionaryReadsUtf16Files() throws IOException {
        TextDictionary d = new TextDictionary();
        // The languages and the translations come from separate files, written in both byte
        // orders.
        d.setFileName(write("UTF-16BE", EN, DE).getPath());
        d.setTranslationFileName(write("UTF-16LE", "OK\tOK", "Language\tSprache").getPath());
        d.open();
        d.setLanguage(1);
        assertEquals(2, d.getLanguageCount());
        assertEquals("Deutsch", d.getLanguageData(1).nativeName);
        assertEquals("DE", d.getLanguageData(1).getLanguageLocale().getCountry());
        assertEquals("Sprache", d.translate("Language"));
    }

    @Test
    public void changingLanguageNotifiesListeners() throws IOException {
        BinaryDictionary d = german();
        final Object[] seen = new Object[1];
        DictionaryListener l = new DictionaryListener() {
            public void languageChanged(DictionaryEventObject e) {
                seen[0] = e.getSource();
            }
        };
        d.addLanguageChangeListener(l);
        d.setLanguage(0);
        assertSame(d, seen[0]);
        seen[0] = null;
        d.removeLanguageChangeListener(l);
        // After removal, the listener no longer sees language changes.
        d.setLanguage(1);
        assertEquals(null, seen[0]);
    }

    @Test
    public void shippedGermanDictionaryOpens() {
        BinaryDictionary d = new BinaryDictionary();
        // The path is relative to the working directory.
        d.setFileName("workdir/Data/de.mld");
        d.setLanguage(1);
        d.open();
        assertEquals("de", d.getActiveLanguage());
        assertEquals("Abbrechen", d.translate("Cancel"));
    }
}
