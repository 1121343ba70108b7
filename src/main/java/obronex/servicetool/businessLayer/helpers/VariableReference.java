/*
 * Holds the three numbers parsed from an ak2 variable reference; the constructor sets the fields
 * and afterwards they are only read.
 */
package obronex.servicetool.businessLayer.helpers;

import obronex.lang.UnsignedShort;

public class VariableReference {
    private int did;
    private UnsignedShort cid;
    private UnsignedShort vid;

    public VariableReference(int did, UnsignedShort cid, UnsignedShort vid) {
        this.did = did;
        this.cid = cid;
        this.vid = vid;
    }

    public int getDid() {
        return did;
    }

    public UnsignedShort getCid() {
        return cid;
    }

    public UnsignedShort getVid() {
        return vid;
    }

    /**
     * Equality uses cid and vid only, so references that differ only in did compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VariableReference that = (VariableReference) o;

        if (!cid.equals(that.cid)) return false;
        if (!vid.equals(that.vid)) return false;

        return true;
    }

    /**
     * Built from the same two fields as equals, so equal objects get equal hashes: cid 10 and vid
     * 25 give 29*10+25 = 315.
     */
    @Override
    public int hashCode() {
        int result = cid.intValue();
        result = 29 * result + vid.intValue();
        return result;
    }
}
