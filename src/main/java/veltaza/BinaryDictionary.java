package veltaza;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Dictionary read from one multi-language dictionary file (*.mld). The file holds the tables
 * of a <code>TextDictionary</code> in one Unicode (UTF-16) stream: the language lines, an
 * empty line, then the translation lines.
 *
 * @see Dictionary#readLanguages
 * @see Dictionary#readTranslations
 */
public class BinaryDictionary extends Dictionary {

    private String fileName = "";

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void open() {
        // A second open would append the languages again, so an open dictionary is not reread.
        if (isOpen()) return;
        try {
            UnicodeStream in = new UnicodeStream(new BufferedInputStream(new FileInputStream(fileName)));
            try {
                // Order matters: readLanguages stops at the empty line, and readTranslations goes
                // on from there in the same stream.
                readLanguages(in);
                readTranslations(in);
            } finally {
                in.close();
            }
        }
        catch (IOException e) {
            // The IOException becomes unchecked, keeping only its message. super.open is not
            // reached, so the dictionary stays closed.
            throw new RuntimeException(e.getMessage());
        }
        super.open();
    }
}
