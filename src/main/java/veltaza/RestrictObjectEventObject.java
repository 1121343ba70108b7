package veltaza;

import java.util.EventObject;

/**
 * Restriction passed down the component tree while a translator walks it. The children of an
 * object get a copy of its restriction only when the restriction applies to children.
 */
public class RestrictObjectEventObject extends EventObject {

    protected boolean applyToChilds;

    /** Copies the restriction of a parent object for one of its children. */
    public RestrictObjectEventObject(RestrictObjectEventObject parent) {
        // The child's copy keeps the parent's source, so the restriction still names the object it
        // was made for.
        super(parent.getSource());
        applyToChilds = parent.applyToChilds;
    }

    public boolean getApplyToChilds() {
        return applyToChilds;
    }
}
