package obronex.v2k.servicetool.com;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * DLE stuffing for the legacy protocols, which write the frame markers through this stream as
 * well. A DLE written by write(int) is held back for one byte: followed by SOF or EOF it goes out
 * as a marker, otherwise it is doubled. Bytes written as an array (the payload) are data, and
 * every DLE among them is doubled. A single-byte DLE SOF or DLE EOF in the header or CRC is
 * therefore taken for a marker.
 */
public class DleStuffingOutputStream extends FilterOutputStream {

	private static final int DLE = 0x10;
	private static final int SOF = 0x1F;
	private static final int EOF = 0x17;

	private boolean dleHeld = false;

	public DleStuffingOutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) throws IOException {
		b &= 0xFF;
		if (dleHeld) {
			dleHeld = false;
			// A held DLE followed by SOF or EOF goes out as a marker. Any other byte shows the DLE
			// was data, so it is doubled before this byte is handled.
			if (b == SOF || b == EOF) {
				out.write(DLE);
				out.write(b);
				return;
			}
			out.write(DLE);
			out.write(DLE);
		}
		// A DLE is not written yet, because only the next byte tells a marker from data.
		if (b == DLE) {
			dleHeld = true;
		} else {
			out.write(b);
		}
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// Must come first so that a held DLE keeps its place ahead of the payload bytes.
		releaseHeldDle();
		for (int i = off; i < off + len; i++) {
			if ((b[i] & 0xFF) == DLE) {
				out.write(DLE);
			}
			out.write(b[i]);
		}
	}

	public void flush() throws IOException {
		releaseHeldDle();
		out.flush();
	}

	// A DLE still held when data or a flush follows was data
	private void releaseHeldDle() throws IOException {
		if (dleHeld) {
			dleHeld = false;
			out.write(DLE);
			out.write(DLE);
		}
	}
}
