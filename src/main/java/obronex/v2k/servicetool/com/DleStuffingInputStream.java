package obronex.v2k.servicetool.com;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Undoes the DLE stuffing of DNIP frames: DLE DLE is read as one DLE, while DLE followed by any
 * other byte (the SOF and EOF markers) is passed on as it is, so the reader sees the markers.
 */
public class DleStuffingInputStream extends FilterInputStream {

	private static final int DLE = 0x10;

	// Byte read after a DLE that was not doubled, handed out by the next read
	private int pending = -2;

	public DleStuffingInputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		// -2 means nothing is pending. -1 cannot mean that, because an end of stream read after a
		// DLE must be handed out too.
		if (pending != -2) {
			int b = pending;
			pending = -2;
			return b;
		}
		int b = in.read();
		if (b == DLE) {
			int next = in.read();
			if (next != DLE) {
				// The byte after a lone DLE is kept for the next read. The DLE is returned now and
				// the marker follows, so the reader sees both.
				pending = next;
			}
		}
		return b;
	}

	/**
	 * Blocks for the first byte only, then takes what is there without waiting.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		int c = read();
		if (c < 0) {
			return -1;
		}
		b[off] = (byte) c;
		int n = 1;
		// Stops once nothing more is buffered, so a frame still arriving does not block the
		// caller. A pending byte counts as available.
		while (n < len && (pending != -2 || in.available() > 0)) {
			c = read();
			if (c < 0) {
				break;
			}
			b[off + n++] = (byte) c;
		}
		return n;
	}

	public int available() throws IOException {
		return (pending != -2 ? 1 : 0) + in.available();
	}
}
