package veltaza;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;

/**
 * Lets the user choose one of the languages of a translator's dictionary, listed by their
 * native names.
 */
public class SelectLanguageDialog extends ModalDialog {

    private List list = new List();

    public SelectLanguageDialog(Frame owner, Translator translator, boolean modal) {
        super(owner, "Language");
        // With modal false, showModal returns at once with result still false, so getLanguage
        // gives -1.
        setModal(modal);

        Panel buttons = new Panel();
        // The dialog listens to both buttons; actionPerformed tells them apart by source.
        okButton.addActionListener(this);
        buttons.add(okButton);
        cancelButton.addActionListener(this);
        buttons.add(cancelButton);
        setLayout(new BorderLayout());
        add("Center", list);
        add("South", buttons);

        // The names are added after translating, as they are shown in their own languages.
        translator.setHost(this);
        translator.translate();
        Dictionary dictionary = translator.getDictionary();
        for (int i = 0; i < dictionary.getLanguageCount(); i++) {
            list.add(dictionary.getLanguageData(i).nativeName);
        }
    }

    /** Returns the index of the chosen language in the dictionary, or -1 if none was chosen. */
    public int getLanguage() {
        // OK with no line selected also gives -1, from List.getSelectedIndex.
        return result ? list.getSelectedIndex() : -1;
    }
}
