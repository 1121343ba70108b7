/*
 * Contract for binding a data object: managing listeners, supplying and reading the underlying
 * typed value, and setting its identifier.
 */
package obronex.v2k.servicetool.bom;

import java.util.TooManyListenersException;

public interface DnDataObjectListener {
    void addEventListener(DnDataObjectEventListener listener) throws TooManyListenersException;

    void removeEventListener(DnDataObjectEventListener listener);

    void setDataObject(DnDataObjectType object);

    DnDataObjectType getDataObject();

    void setIdentifier(String variableIdentifier);
}
