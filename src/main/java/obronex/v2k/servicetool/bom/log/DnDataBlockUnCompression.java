package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.com.DnRac;

import java.io.DataInputStream;
import java.io.IOException;

/**
 *
 * a implementation of DnDataBlock<br>
 * where the data is uncompressed
 *
 */

public class DnDataBlockUnCompression extends DnDataBlock
{
    /**
     * reads the next data value from datastream<br>
     * does not perform relative sampling, RLE<br>
     *
     * @exception IOException from the read method
     * @return true = there is next value, false otherwise
     */
    public boolean getNextData (DnDataPair dataPair) throws IOException
    {
        // Each record is a timestamp followed by one value of the storage type.
        if (m_din.available() != 0)
        {
            dataPair.setTimeStamp(DnRac.readTimeStamp(m_din));
            dataPair.setDoubleValue(readDataDoubleValue());

            return true;
        }
        else {return false;}
    }

    /**
     * creates the block from the data stream<br>
     * reads the header and, if no error number, the data records
     * @param din InputStream with the data
     * @exception IOException from the read methods
     */
    public void streamIn( DataInputStream din ) throws IOException
    {
        super.streamIn(din);
        if (m_ErrorNumber == 0)
            readData(din);
    }
}
