package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This base class has a part of the properties that are common for all
 * DataObjects.
 */
public abstract class DnDataObjectImpl implements DnDataObjectType {

	/**
	 * Type of data.
	 */
	protected int type;

	/**
	 * Storage type for the value.
	 */
	protected int storageType;

	/**
	 * The ID of the Unit type for the value.
	 */
	protected int unitType;

	/**
	 * Stream out binary data.
	 * 
	 * @param dout stream
	 */
	public abstract void streamOut(DataOutputStream dout) throws IOException;

	/**
	 * Stream in binary data.
	 * 
	 * @param din stream
	 */
	public abstract void streamIn(DataInputStream din) throws IOException;

	/**
	 * Get the content of the object as an untyped Object.
	 * 
	 * @return value
	 */
	@Override
	public abstract Object getObjectValue();

	/**
	 * constructor
	 */
	DnDataObjectImpl(int dataObjectType) {
		// The constructor sets storageType from the factory code, while type stays 0 until setType
		// is called.
		storageType = dataObjectType;
	}

	/**
	 * Set the max attribute of this object.
	 * 
	 * @param max
	 */
	@Override
	public void setMaxAttribute(DnDataObjectType max) {
		maxAttribute = max;
	}

	/**
	 * Get the max attribute of this object.
	 * 
	 * @return Max attribute
	 */
	@Override
	public DnDataObjectType getMaxAttribute() {
		return maxAttribute;
	}

	/**
	 * Set the min attribute of this object.
	 * 
	 * @param min
	 */
	@Override
	public void setMinAttribute(DnDataObjectType min) {
		minAttribute = min;
	}

	/**
	 * Get the min attribute of this object.
	 * 
	 * @return min attribute
	 */
	@Override
	public DnDataObjectType getMinAttribute() {
		return minAttribute;
	}

	/**
	 * 
	 * @param unit
	 * @return unit string
	 * 
	 * @see UnitConverter
	 */
	@Override
	public String getUnitAsShortString(int unit) {
		return UnitConverter.getUnit(unit);
	}

	/**
	 * 
	 * @param unit
	 * @return unit string
	 * 
	 * @see UnitConverter
	 */
	@Override
	public String getUnitAsLongString(int unit) {
		return UnitConverter.getUnit(unit);
	}

	/**
	 * 
	 * @return type
	 */
	@Override
	public int getType() {
		return type;
	}

	/**
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Return data type.
	 * @return storage type
	 */
	@Override
	public int getStorageType() {
		return storageType;
	}

	/**
	 * 
	 * @return true
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Determine the byte-size of this data object (See {@link #getByteSize(int)}).
	 * 
	 * @return size
	 */
	public int getByteSize() {
		// This depends on storageType, which readObject methods restore because it is not
		// serialized with the value.
		return DnDataObjectImpl.getByteSize(storageType);
	}

	/**
	 * Find the storage size (in bytes) for data of the specified type.
	 * 
	 * @param nStorageType
	 * @return size in bytes
	 */
	public static int getByteSize(int nStorageType) {
		int byteSize = 0;
		switch (nStorageType) {
		case STORAGE_TYPE_UNKNOWN:
			// Code 0 has no class in the factory but is sized like code 10.
			byteSize = 66;
			break;

		case STORAGE_TYPE_INT8:
		case STORAGE_TYPE_UINT8:
		case STORAGE_TYPE_BOOL:
			byteSize = 1;
			break;

		case STORAGE_TYPE_INT16:
		case STORAGE_TYPE_UINT16:
			byteSize = 2;
			break;

		case STORAGE_TYPE_INT32:
		case STORAGE_TYPE_UINT32:
		case STORAGE_TYPE_REAL32:
			byteSize = 4;
			break;

		case STORAGE_TYPE_STRING16:
			byteSize = 34;
			break;

		case STORAGE_TYPE_STRING32:
			byteSize = 66;
			break;

		case STORAGE_TYPE_STRING20:
			byteSize = 42;
			break;

		// Codes 12 to 17 fall through to this branch and report size 0, even though the factory
		// creates them.
		default:
			ErrorHandler.report(ErrorHandler.ERROR, "Unknown variable type!",
					"'" + nStorageType + "' is not a known type.");
			byteSize = 0;
			break;
		}

		return byteSize;
	}

	/**
	 * Min attribute of the object.
	 */
	protected DnDataObjectType minAttribute = null;

	/**
	 * Max attribute of the object.
	 */
	protected DnDataObjectType maxAttribute = null;
}
