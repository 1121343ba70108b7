/*
 * Works out the character encoding of an XML stream. Four leading bytes are matched first against
 * byte order marks, then against fixed declaration-start patterns, to pick a CharacterSet. Once a
 * CharacterSet is chosen, the same stream is read on up to the first '>', and the quoted value
 * after "encoding" is returned. Reading consumes the stream, so the steps must run in this order
 * on input that has not yet been read.
 */
package xml;

import java.io.IOException;
import java.io.InputStream;

public class XMLEncodingInformationExtractor {
	/**
	 * Returns the declared name first, then the detected set's name, and otherwise UTF-8 when
	 * nothing matched; in that case only the first four bytes are read.
	 */
	public String getEncoding(InputStream is) throws IOException {
		CharacterSet characterSet = getCharacterSet(is);
		String encodingDeclaration = null;
		if (characterSet != null) {
			encodingDeclaration = getEncodingDeclaration(is, characterSet);
		}
		if (encodingDeclaration != null)
			return encodingDeclaration;
		else if (characterSet != null)
			return characterSet.getCharsetName();
		else
			return CharacterSet.UTF8.getCharsetName();
	}

	protected CharacterSet getCharacterSet(InputStream is) throws IOException {
		byte[] startOfFile = new byte[4];
		// These four bytes are consumed, so the declaration scan that follows starts at the fifth
		// byte.
		is.read(startOfFile, 0, startOfFile.length);

		// Byte order marks are checked before the declaration patterns, so a mark decides when
		// both would match.
		ByteOrderMark byteOrderMark = getByteOrderMark(startOfFile);
		if (byteOrderMark != null)
			return byteOrderMark.getCharacterSet();

		EncodingDecleration encoding = getEncoding(startOfFile);
		if (encoding != null)
			return encoding.getCharacterSet();

		return null;

	}

	protected String getEncodingDeclaration(InputStream is, CharacterSet characterSet) throws IOException {
		String charsetName = characterSet.getCharsetName();
		int charLength = characterSet.getCharLength();

		StringBuilder sb = new StringBuilder();
		while (true) {
			byte[] charByte = new byte[charLength];
			// Each pass reads one fixed-width unit of charLength bytes and decodes it alone; a
			// short read ends the scan with an exception.
			if (is.read(charByte) < charLength) {
				throw new IOException("Unexpected end of stream");
			}
			String decodedChar =  new String(charByte,charsetName) ;
			sb.append(decodedChar);
			if (">".equals(decodedChar))
				break;
		}

		String xmlHeader = sb.toString();
		int encodingIndex = xmlHeader.indexOf("encoding");
		if (encodingIndex < 0)
			return charsetName;
		int equalsIndex = xmlHeader.indexOf('=', encodingIndex);
		if (equalsIndex < 0)
			return charsetName;
		int startIndex = equalsIndex + 1;
		if (startIndex < 0)
			return charsetName;
		// The character after '=' is taken as the quote, and one blank before it is skipped. For
		// example, with encoding="UTF-16" the quote is the double quote, the value runs to the
		// next double quote, and UTF-16 is returned.
		String quoteChar = xmlHeader.substring(startIndex, startIndex + 1);
		// support white space before the quote
		if ("".equals(quoteChar.trim())) {
			startIndex++;
			quoteChar = xmlHeader.substring(startIndex, startIndex + 1);
		}
		int endIndex = xmlHeader.indexOf(quoteChar, startIndex + 1);
		if (endIndex < 0)
			return charsetName;
		String encoding = xmlHeader.substring(startIndex + 1, endIndex);
		return encoding.trim();
	}

	private ByteOrderMark getByteOrderMark(byte[] fileByteOrderMark) {
		ByteOrderMark[] byteOrderMarks= ByteOrderMark.values();
		for (ByteOrderMark byteOrderMark :byteOrderMarks)
			if (byteOrderMark.isFileByteOrderMark(fileByteOrderMark))
				return byteOrderMark;
		return null;
	}

	private EncodingDecleration getEncoding(byte[] startOfFile) {
		EncodingDecleration[] encodings= EncodingDecleration.values();
		for (EncodingDecleration encoding: encodings )
			if (encoding.isFileEncoding(startOfFile))
				return encoding;
		return null;
	}

	private enum ByteOrderMark {

		UTF16_BIG_ENDIAN(CharacterSet.UTF16BE,
				new byte[] { (byte) 0xFE, (byte) 0xFF }),

		UTF16_LITTLE_ENDIAN(CharacterSet.UTF16LE, new byte[] { (byte) 0xFF,
				(byte) 0xFE 	}),
			
		UTF8(CharacterSet.UTF8,
				new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF } );

		private CharacterSet characterSet;
		private byte[] mark;

		ByteOrderMark(CharacterSet characterSet, byte[] mark) {
			this.characterSet = characterSet;
			this.mark = mark;
		}

		/**
		 * Only mark.length bytes are compared, so a two-byte mark checks just the first two of the
		 * four bytes read.
		 */
		public boolean isFileByteOrderMark(byte[] fileByteOrderMark) {
			for (int i = 0; i < mark.length; i++) {
				if (mark[i] != fileByteOrderMark[i])
					return false;
			}
			return true;
		}

		public CharacterSet getCharacterSet() {
			return characterSet;
		}
	}

	/**
	 * Holds four-byte patterns for the start of a declaration with no byte order mark, each tied
	 * to the set it implies.
	 */
	private enum EncodingDecleration {
		UTF16_BIG_ENDIAN(CharacterSet.UTF16BE , new byte[] {0x00, 0x3c, 0x00, 0x3f }),

		UTF16_LITTLE_ENDIAN(CharacterSet.UTF16LE, new byte[] { 0x3c, 0x00, 0x3f, 0x00 }),
			
		UTF8(CharacterSet.UTF8,
				new byte[] { 0x3C, 0x3F, 0x78, 0x6D });

		private CharacterSet characterSet;
		private byte[] encoding;

		EncodingDecleration(CharacterSet characterSet, byte[] mark) {
			this.encoding = mark;
			this.characterSet = characterSet;
		}

		public boolean isFileEncoding(byte[] startTag) {
			for (int i = 0; i < encoding.length; i++) {
				if (encoding[i] != startTag[i])
					return false;
			}
			return true;
		}

		public CharacterSet getCharacterSet() {
			return characterSet;
		}
	}

	
}
