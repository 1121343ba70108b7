package veltaza;

import java.util.EventObject;

/**
 * Event passed to <code>DictionaryListener</code>s; its source is the dictionary whose
 * language changed.
 */
public class DictionaryEventObject extends EventObject {

    /**
     * The source is the dictionary. EventObject rejects a null source with
     * IllegalArgumentException.
     */
    public DictionaryEventObject(Object source) {
        super(source);
    }
}
