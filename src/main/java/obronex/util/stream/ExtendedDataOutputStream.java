package obronex.util.stream;

import obronex.lang.UnsignedByte;
import obronex.lang.UnsignedInteger;
import obronex.lang.UnsignedShort;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Adds additional writing capabilities to the DataOutputStream class.
 */
public class ExtendedDataOutputStream extends DataOutputStream {
	/** Creates an ExtendedDataOutputStream that writes to the specified stream. */
	public ExtendedDataOutputStream(OutputStream outputStream) {
		super(outputStream);
	}

	/**
	 * Writes an unsigned byte to the underlying output stream as one byte.
	 *
	 * @param value
	 *            The value that must by written as a 1 byte value.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataOutputStream#writeByte(int)
	 */
	public void writeUnsignedByte(UnsignedByte value) throws IOException {
		writeByte((byte) value.shortValue());
	}

	/**
	 * Writes an unsigned byte to the underlying output stream as one byte.
	 *
	 * @param value
	 *            The value that must by written as a 1 byte value.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataOutputStream#writeByte(int)
	 */
	public void writeUnsignedByte(short value) throws IOException {
		writeByte((byte) value);
	}

	/**
	 * Writes an unsigned short to the underlying output stream as two bytes,
	 * high byte first.
	 *
	 * @param value
	 *            The value that must by written into a 2 byte value and sent
	 *            using a big endian bit alignment.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataOutputStream#writeShort(int)
	 */
	public void writeUnsignedShort(UnsignedShort value) throws IOException {
		writeShort((short) value.intValue());
	}

	/**
	 * Writes an unsigned short to the underlying output stream as two bytes,
	 * high byte first.
	 *
	 * @param value
	 *            The value that must by written into a 2 byte value and sent
	 *            using a big endian bit alignment.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataOutputStream#writeShort(int)
	 */
	public void writeUnsignedShort(int value) throws IOException {
		writeShort((short) value);
	}

	/**
	 * Writes an unsigned int to the underlying output stream as four bytes,
	 * high byte first.
	 *
	 * @param value
	 *            The value that must by written into a 4 byte value and sent
	 *            using a big endian bit alignment.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataOutputStream#writeInt(int)
	 */
	public void writeUnsignedInt(UnsignedInteger value) throws IOException {
		writeInt(value.intValue());
	}

	/**
	 * Writes an unsigned int to the underlying output stream as four bytes,
	 * high byte first.
	 *
	 * @param value
	 *            The value that must by written into a 4 byte value and sent
	 *            using a big endian bit alignment.
	 * @exception IOException
	 *                if an I/O error occurs.
	 * @see java.io.DataOutputStream#writeInt(int)
	 */
	public void writeUnsignedInt(long value) throws IOException {
		writeInt((int) value);
	}

	/**
	 * Encodes the String object str using UTF-16BE (big-endian) unicode and
	 * writes the string to the underlying stream. A null character is added
	 * before writing to the stream.
	 *
	 * @param str
	 *            The string that is to be encoded through Unicode.
	 * @exception IOException
	 *                is thrown if an I/O error occurs.
	 */
	public void writeUTF16BE(String str) throws IOException {
		String terminatedString = str + "\u0000";
		write(terminatedString.getBytes("UTF-16BE"));
	}

	/**
	 * Encodes the String object str using UTF-8 and writes the string to the
	 * underlying stream. A null character is added before writing to the
	 * stream.
	 *
	 * @param str
	 *            The string that is to be written.
	 * @exception IOException
	 *                is thrown if an I/O error occurs.
	 *
	 */
	public void writeASCII(String str) throws IOException {
		String terminatedString = str + "\u0000";
		write(terminatedString.getBytes("UTF-8"));
	}
}
