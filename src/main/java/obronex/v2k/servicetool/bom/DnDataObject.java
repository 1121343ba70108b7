/*
 * Data object contract: a typed value, listener handling and an identifier getter.
 */
package obronex.v2k.servicetool.bom;

public interface DnDataObject extends DnDataObjectListener, DnDataObjectType {
    String getIdentifier();
}
