/*
 * Checked exception with a message, thrown for unparsable variable references.
 */
package obronex.v2k.servicetool.bom.lookup;

public class CidVidParserException  extends Exception {
    public CidVidParserException(String message)
    {
        super(message);
    }
}
