package veltaza;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Dictionary read from two Unicode (UTF-16) text files: the language file (language.txt)
 * with a line per language, and the translation file (translate.txt) with a line per string.
 *
 * @see Dictionary#readLanguages
 * @see Dictionary#readTranslations
 */
public class TextDictionary extends Dictionary {

    private String fileName = "";
    private String translationFileName = "";

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTranslationFileName(String translationFileName) {
        this.translationFileName = translationFileName;
    }

    public void open() {
        // A second open does not read the files again.
        if (isOpen()) return;
        try {
            UnicodeStream in = new UnicodeStream(new BufferedInputStream(new FileInputStream(fileName)));
            try {
                readLanguages(in);
            } finally {
                in.close();
            }
            in = new UnicodeStream(new BufferedInputStream(new FileInputStream(translationFileName)));
            try {
                readTranslations(in);
            } finally {
                in.close();
            }
        }
        catch (IOException e) {
            // Only the message is kept. super.open() is not reached, so the dictionary does not
            // count as open.
            throw new RuntimeException(e.getMessage());
        }
        super.open();
    }
}
