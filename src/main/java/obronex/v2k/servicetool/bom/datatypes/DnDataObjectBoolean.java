package obronex.v2k.servicetool.bom.datatypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * boolean implementation
 */
public class DnDataObjectBoolean extends DnDataObjectImpl {

	/**
	 * Boolean value
	 */
	private boolean bValue;

	/**
	 * Holds false until a value is set or streamed in.
	 */
	protected DnDataObjectBoolean(int dataObjectType) {
		super(dataObjectType);
	}

	protected DnDataObjectBoolean(int dataObjectType, boolean value) {
		super(dataObjectType);
		bValue = value;
	}

	/**
	 * @param unit
	 */
	@Override
	public String getValue(int unit) {
		return (!bValue) ? "0" : "1";
	}

	@Override
	public String getRawValue() {
		return (!bValue) ? "0" : "1";
	}

	/**
	 * @param unit
	 */
	@Override
	public String getTableValue(int unit) {
		return (!bValue) ? "0" : "1";
	}
	
	/**
	 * @param unit
	 */
	@Override
	public String getStringEncodedTableValue(int unit) {
		return (!bValue) ? "0" : "1";
	}

	/**
	 * @param value
	 * @param unit
	 */
	@Override
	public void setValue(String value, int unit) {
		// The unit is ignored; booleans carry no unit conversion.
		setRawValue(value);
	}

	/**
	 * @param value the raw value of the variable as a string, without unit
	 *              information and without the special Parameter Name character.
	 */
	@Override
	public void setRawValue(String value) {
		int valAsInt = Integer.parseInt(value);
		// Only exactly 1 means true, so "2" reads as false here, while streamIn treats any nonzero
		// byte as true.
		bValue = (valAsInt == 1);
	}

	/**
	 * 
	 * @return bValue
	 */
	public boolean getBValue() {
		return bValue;
	}

	/**
	 * Gets the value as a double 
	 * 
	 * @param unit
	 * 
	 * @return 1.0 if true, otherwise 0.0.
	 */
	@Override
	public double getDoubleValue(int unit) {
		if (bValue == true) {
			return 1.0;
		}
		return 0.0;
	}

	/**
	 * @param bValue
	 */
	public void setBValue(boolean bValue) {
		this.bValue = bValue;
	}

	@Override
	public void streamOut(DataOutputStream dout) throws IOException {
		if (bValue) {
			dout.writeByte(1);
		} else {
			dout.writeByte(0);
		}
	}

	@Override
	public void streamIn(DataInputStream din) throws IOException {
		int i = din.readByte();
		// Any nonzero byte is true, so a byte of 2 round-trips as 1.
		bValue = (i != 0);
	}

	/**
	 * Write value to stream.
	 * 
	 * @param out
	 *            stream
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeBoolean(bValue);
	}

	/**
	 * Read value from stream.
	 * 
	 * @param in
	 *            stream
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		bValue = in.readBoolean();
		// Serialization writes only the flag, so the storage type is restored to the boolean code
		// 8 that the factory uses.
		storageType = STORAGE_TYPE_BOOL;
	}

	@Override
	public Object getObjectValue() {
		return bValue;
	}

}
