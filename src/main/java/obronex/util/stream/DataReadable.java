package obronex.util.stream;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Defines a binary data stream reader.
 * 
 * 
 */
public interface DataReadable {
	/**
	 * Reads this object from the specified input stream.
	 * 
	 * @param dis
	 *            The binary data stream to read from
	 */
	void readData(DataInputStream dis) throws IOException;
}
