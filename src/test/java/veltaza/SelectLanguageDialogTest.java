package veltaza;

import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;

import org.junit.Test;

public class SelectLanguageDialogTest {

    /**
     * Change language (LanguageManager.changeLanguage): the dialog lists the dictionary's
     * languages by their native names in the current language's texts; the one chosen with OK
     * becomes the dictionary's language and the texts follow it, Cancel chooses none.
     */
    @Test
    public void chosenLanguageChangesTheTexts() {
        BinaryDictionary dictionary = new BinaryDictionary();
        dictionary.setFileName("workdir/Data/de.mld");
        dictionary.open();
        dictionary.setLanguage(0);
        SelectLanguageDialog dialog = new SelectLanguageDialog(new Frame(), new Translator(dictionary), true);
        // The language list is taken to be the dialog's first component, so a component added
        // ahead of it breaks this cast.
        List languages = (List) dialog.getComponent(0);
        assertEquals("Deutsch", languages.getItem(1));
        assertEquals("Cancel", dialog.cancelButton.getLabel());

        languages.select(1);
        press(dialog, dialog.okButton);
        dictionary.setLanguage(dialog.getLanguage());
        assertEquals("Abbrechen", new Translator(dictionary).translate("Cancel"));
        // Only a dialog built after the language change is checked for the new label.
        assertEquals("Abbrechen", new SelectLanguageDialog(new Frame(), new Translator(dictionary), true).cancelButton.getLabel());

        dialog = new SelectLanguageDialog(new Frame(), new Translator(dictionary), true);
        press(dialog, dialog.cancelButton);
        assertEquals(-1, dialog.getLanguage());
        dictionary.dispose();
    }

    /**
     * Calls actionPerformed directly, with the button as the event's source and its label as the
     * command, so the dialog is never shown and no event queue runs.
     */
    private static void press(SelectLanguageDialog dialog, Button button) {
        // Each press starts from result false, whatever an earlier press left there.
        dialog.result = false;
        dialog.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }
}
