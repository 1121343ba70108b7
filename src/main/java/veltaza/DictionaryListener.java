package veltaza;

import java.util.EventListener;

/**
 * Listener notified when the active language of a <code>Dictionary</code> changes.
 *
 * @see Dictionary#addLanguageChangeListener
 */
public interface DictionaryListener extends EventListener {

    /** Called after the dictionary has switched to another language. */
    public void languageChanged(DictionaryEventObject e);
}
