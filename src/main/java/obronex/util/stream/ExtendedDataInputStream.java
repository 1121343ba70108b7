package obronex.util.stream;

import obronex.lang.String16;
import obronex.lang.String20;
import obronex.lang.String32;
import obronex.lang.UnsignedInteger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds additional reading capabilities to the DataInputStream class.
 */
public class ExtendedDataInputStream extends DataInputStream {
	/**
	 * Creates a new ExtendedDataInputStream that reads from the specified
	 * inputStream
	 */
	public ExtendedDataInputStream(InputStream inputStream) {
		super(inputStream);
	}

	/**
	 * Reads an unsigned int from the underlying input stream by reading four
	 * bytes. If the four bytes cannot be read, an EOFException is thrown.
	 *
	 * @return The next four bytes of this input stream, interpreted as an
	 *         UnsignedInteger object with the first byte represents the high
	 *         order byte using big endian representation.
	 * @exception EOFException
	 *                if the underlying input stream is EOF
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataInputStream#readInt()
	 */
	public UnsignedInteger readUnsignedInt() throws IOException {
		long ch1 = read();
		long ch2 = read();
		long ch3 = read();
		long ch4 = read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return new UnsignedInteger((ch1 << 24) + (ch2 << 16) + (ch3 << 8)
				+ (ch4 << 0));
	}

	/**
	 * Reads a Big Endian Unicode String from the underlying input stream by
	 * reading two bytes at a time. If the two bytes cannot be read, reading
	 * stops. This will continue until "\000\000" is read - two nulls.
	 *
	 * @return The string read from the stream as a Unicode String.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataInputStream#readInt()
	 */
	public String readUTF16BE() throws IOException {
		StringBuilder str = new StringBuilder("");
		byte characterBytes[] = new byte[2];
		int numberOfBytesRead = 0;
		numberOfBytesRead = readNBytes(characterBytes, 0, 2);
		while (2 == numberOfBytesRead) {
			String character = new String(characterBytes, "UTF-16BE");
			if (character.equals("\u0000")) {
				break;
			}
			str.append(character);
			numberOfBytesRead = readNBytes(characterBytes, 0, 2);
		}
		return str.toString();
	}

	/**
	 * Reads a null-terminated String from the underlying input stream by
	 * reading one byte at a time. This will continue until 0x00 is read which
	 * is typical for C/C++ connections.
	 *
	 * @return The string read from the stream as a String.
	 * @exception IOException
	 *                if an I/O error occurs.
	 */
	public String readASCII() throws IOException {
		StringBuilder str = new StringBuilder("");
		byte characterBytes[] = new byte[1];
		int numberOfBytesRead = 0;
		numberOfBytesRead = read(characterBytes, 0, 1);
		while (1 == numberOfBytesRead) {
			String character = new String(characterBytes, "UTF-8");
			if (character.equals("\u0000")) {
				break;
			}
			str.append(character);
			numberOfBytesRead = read(characterBytes, 0, 1);
		}
		return str.toString();
	}

	/**
	 * Reads a Big Endian Unicode String with max 16 characters, including null
	 * terminations.
	 *
	 * @return The string read from the stream as a 'UCSTR16' String.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataInputStream#readInt()
	 */
	public String16 readString16() throws IOException {
		StringBuilder str = new StringBuilder("");
		byte characterBytes[] = new byte[2];
		int numberOfBytesRead = 0;
		numberOfBytesRead = readNBytes(characterBytes, 0, 2);
		while (2 == numberOfBytesRead) {
			String character = new String(characterBytes, "UTF-16BE");
			if (character.equals("\u0000")) {
				break;
			}
			str.append(character);
			numberOfBytesRead = readNBytes(characterBytes, 0, 2);
		}
		return new String16(str.toString());
	}

	/**
	 * Reads a Big Endian Unicode String with max 20 characters, including null
	 * terminations.
	 *
	 * @return The string read from the stream as a 'UCSTR20' String.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataInputStream#readInt()
	 */
	public String20 readString20() throws IOException {
		StringBuilder str = new StringBuilder("");
		byte characterBytes[] = new byte[2];
		int numberOfBytesRead = 0;
		numberOfBytesRead = readNBytes(characterBytes, 0, 2);
		while (2 == numberOfBytesRead) {
			String character = new String(characterBytes, "UTF-16BE");
			if (character.equals("\u0000")) {
				break;
			}
			str.append(character);
			numberOfBytesRead = readNBytes(characterBytes, 0, 2);
		}
		return new String20(str.toString());
	}

	/**
	 * Reads a Big Endian Unicode String with max 32 characters, including null
	 * terminations.
	 *
	 * @return The string read from the stream as a 'UCSTR32' String.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataInputStream#readInt()
	 */
	public String32 readString32() throws IOException {
		StringBuilder str = new StringBuilder("");
		byte characterBytes[] = new byte[2];
		int numberOfBytesRead = 0;
		numberOfBytesRead = readNBytes(characterBytes, 0, 2);
		while (2 == numberOfBytesRead) {
			String character = new String(characterBytes, "UTF-16BE");
			if (character.equals("\u0000")) {
				break;
			}
			str.append(character);
			numberOfBytesRead = readNBytes(characterBytes, 0, 2);
		}
		return new String32(str.toString());
	}
}
