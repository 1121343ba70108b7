/*
 * Base type for a cell's properties: each subtype reports its block type, lists the cells using
 * it, builds its DAL counterpart and syncs through update and commit. It also carries a numeric
 * value that starts at 0.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;

import java.io.IOException;
import java.util.Iterator;

public abstract class BLCellProperties {
    protected float value = 0f;

    public abstract BLBlockType getObjectType();

    public abstract Iterator<BLCell> getCells();

    protected abstract DALCellProperties getDALInstance();

    public abstract boolean isUpToDate();

    public abstract void update() throws IOException;

    public abstract void commit() throws IOException;

    public float getValue() {
	return this.value;
    }
}
