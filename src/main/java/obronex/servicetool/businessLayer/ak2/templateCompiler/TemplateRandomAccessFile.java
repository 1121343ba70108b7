package obronex.servicetool.businessLayer.ak2.templateCompiler;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Adds unsigned 32-bit reads and writes, big-endian, on top of RandomAccessFile.
 */
public class TemplateRandomAccessFile extends RandomAccessFile {

	/*
	 * Constructor.
	 */
	public TemplateRandomAccessFile(String name, String mode)
			throws FileNotFoundException {
		super(name, mode);

	}

	public TemplateRandomAccessFile(File file, String mode)
			throws FileNotFoundException {
		super(file, mode);
	}

	/*
	 * Now we define a function that reads a whole 4-byte unsigned integer.
	 * 
	 * Needed because the read() function only reads unsigned Bytes.
	 */
	public final long readUnsignedInt() throws IOException {
		// We first have to read four bytes
		long ch1 = this.read();
		long ch2 = this.read();
		long ch3 = this.read();
		long ch4 = this.read();
		// read returns -1 at end of file, so any negative byte sets the sign bit and is reported
		// as EOFException.
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();

		// Then we combine them, most significant byte first
		return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
	}

	/*
	 * writeUnsignedShort(int val) Writes the two least significant bytes of
	 * val. Throws IOException
	 */
	public final void writeUnsignedShort(int value) throws IOException {

		// Only the low 16 bits are written, high byte first; e.g. 0x1234 becomes 0x12 then 0x34.
		int by1 = (value & 0xFF00) >>> 8;
		int by2 = value & 0x00FF;

		this.writeByte(by1); // most significant byte first
		this.writeByte(by2); // least significant byte second
	}

	/**
	 * Writes the four least significant bytes of the value to the file,
	 * most significant byte first.<br>
	 * 
	 * @param value
	 *            The value to be written as unsigned integer.<br>
	 */
	public final void writeUnsignedInteger(long value) throws IOException {
		// all values are fixed data sized

		int by1 = (int) ((value & 0xFF000000) >>> 24);
		// The first mask is an int literal that sign-extends to a long, so it also keeps bits
		// above 31; the cast to int and writeByte still only write the low 8 bits of each byte.
		int by2 = (int) ((value & 0x00FF0000) >>> 16);
		int by3 = (int) ((value & 0x0000FF00) >>> 8);
		int by4 = (int) (value & 0x000000FF);

		this.writeByte(by1); // most significant byte first
		this.writeByte(by2);
		this.writeByte(by3);
		this.writeByte(by4); // least significant byte last

	}
}
