package veltaza;

/**
 * A toolkit-specific part of the translator (e.g. <code>SwingModule</code>): it knows the text
 * components, the default targets and the objects whose texts are not plain bean properties.
 */
public abstract class Module {

    /**
     * No state is kept here; every call gets the translator it works for.
     */
    public Module() {
    }

    /** Tells whether the object is a text (input) component of this toolkit. */
    public abstract boolean isTextComponent(Object o);

    /** Adds the targets this toolkit translates by default. */
    public abstract void addDefaultTargets(BaseTranslator t);

    /** Translates the menus of the translator's host; returns true if the host has them. */
    public abstract boolean translateMenu(BaseTranslator t);

    /**
     * Translates the texts of an object this toolkit handles itself; returns true if the object
     * was handled, false to leave it to the translator.
     */
    public abstract boolean translateObject(BaseTranslator t, Object target, RestrictObjectEventObject filter);
}
