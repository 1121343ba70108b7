package veltaza;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class for manipulating symbol streams.
 */
class UnicodeStream extends DataInputStream {
  private final int BUFFER_SIZE_C = 512;

  private int byteOrder = 0;

  /**
   * Creates an input stream used for reading the data IO
   * @param in, given input data stream
   */
  public UnicodeStream(InputStream in) throws java.io.IOException {
    super(in);
    int c;
    c = read();
    if (c == 255) {	
      c = read();
      if (c == 254) {
        byteOrder = LITTLE_ENDIAN;
        return;
      }
      throw (new IOException("Not a Unicode file"));
    } else if (c == 254) {
      c = read();
      if (c == 255) {
        byteOrder = BIG_ENDIAN;
        return;
      }
      throw (new IOException("Not a Unicode file"));
    } else
      throw (new IOException("Not a Unicode file"));
  }

  /**
   * Gets the value of current byte order
   * @return wheter the had big or little endian
   */
  public int getByteOrder () {
    return byteOrder;
  }

  private static final int LITTLE_ENDIAN = 1;
  private static final int BIG_ENDIAN = 0;

  /**
   * Reads a line from a Unicode file
   * @throws IOException ecxeption
   */
  public String readUnicodeLine() throws java.io.IOException {
    char[] str;
    int i, c;
    String st = "";
    boolean eof = true;

    boolean flag = true;

    for (i=0, str = new char[BUFFER_SIZE_C]; flag; i++) {
      c = read();
      if (c < 0) {
        flag = false;
        break;
      }

      int h = read();
      if (h < 0) {
        flag = false;
        break;
      }

      if (byteOrder == LITTLE_ENDIAN)
        h = (h << 8) | c;
      else
        h = (c << 8) | h;

      if (h == '\r') {
        flag = false;
        eof = false;
        // skip the line feed character that follows
        if ((c=read()) >= 0)
          if ((c=read()) < 0);
        break;
      }

      str[i] = (char) h;

      // Once the buffer fills, it is flushed into st and i restarts at 0 after the loop increment.
      if (i == BUFFER_SIZE_C-1) {
        i = -1;
        st = st + String.copyValueOf(str, 0, BUFFER_SIZE_C);
      }
    }// for

    // eof stays true only when the stream ended, so this yields null for an empty read but not for an
    // empty line that ends in CR.
    if (st.equals("") && i==0 && eof) {
      return null;
    } else {
      return st + String.copyValueOf(str, 0, i);
    }
  }
}
