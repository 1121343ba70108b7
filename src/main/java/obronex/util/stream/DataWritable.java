package obronex.util.stream;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Defines a binary data stream writer.
 * 
 * 
 */
public interface DataWritable {
	/**
	 * Writes this object to the specified output stream.
	 * 
	 * @param dos
	 *            The binary data stream to write to
	 */
	void writeData(DataOutputStream dos) throws IOException;

	/**
	 * Gets the number of bytes that is necessary to represent this object
	 * 
	 * @return The number of byte necessary to represent the object
	 */
	int getSize();
}
