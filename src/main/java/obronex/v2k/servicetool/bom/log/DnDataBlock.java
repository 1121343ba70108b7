package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 *
 * the class decodes the data from the driver<br>
 * - standart data<br>
 * - uncompressed data<br>
 * - compression: RLE and relative sampling<br>
 * This class cannot be instanciated directly, but only through the concrete
 * subclasses.<br>
 * The derived classes mainly define the decoding and compression style.
 *
 */

public abstract class DnDataBlock implements DnOpCodeConst, DnStorageTypeConst
{
    /**
     * The raw record bytes kept after the header; reset() rereads from a copy so decoding can
     * restart at the beginning.
     */
    protected byte[] 	m_BodyData;
    protected DataInputStream	m_din		= null;

       // Header-Information
    DnTimeStamp                 m_StartTime, m_EndTime;
    int 			m_LogProbeNumber = 0;
    boolean 			m_CompressionUsed = false;
    int 			m_StorageType = 0;
    int 			m_DataType = 0;
    int                         m_ErrorNumber = 0;

    // methods acting on one Record
    /**
     * to find the next value<br>
     * Calls the method, that decodes the next record from the
     * data records read from the driver.<br>
     * How it decodes will depend on storage and compress amongst other things.<br>
     * The new data will be included in the DataPair<br>
     * @param dataPair DataPair with the new next value from the data records
     * @exception IOException from the read method if to few bytes are read
     * @return true = success
     */
    public abstract boolean getNextData (DnDataPair dataPair) throws IOException;

/**
    * Resets the data stream object into the original position
    */
    public void reset()
    {
        // Needs readData to have run first; m_BodyData is null for blocks with an error number,
        // and this call would then throw.
        m_din = new DataInputStream(new ByteArrayInputStream (m_BodyData.clone())); // Make a new ByteArrayInputStream object for ready reading of the bytes
    }

       // Interfaces
   /**
    * Returns the timestamp from the beginning of the block<br>
    * The DnTimeStamp that the block start from<br>
    * @return the timestamp from the beginning of the block
    */
    public DnTimeStamp getStartTime()
    {
        // A clone is returned so callers advancing the timestamp cannot move the block start;
        // getEndTime, by contrast, returns the stored object itself.
        return (DnTimeStamp)m_StartTime.clone();
    }
   /**
    * Returns the timestamp from the end of the block<br>
    * @return the timestamp from the end of the block
    */
    public DnTimeStamp getEndTime()
    {
        return m_EndTime;
    }
   /**
    * the probe number<br>
    * @return the probe number
    */
    public int getLogProbe()
    {
        return m_LogProbeNumber;
    }
   /**
    * if compression used
    * @return true compression used<br>
    * false compression not used
    */
    public boolean getCompressionUsed()
    {
        return m_CompressionUsed;
    }
   /**
    *
    * @return the datatype for the data value
    */
    public int getDataType()
    {
        return m_DataType;
    }
   /**
    *
    * @return the storagetype for the data value
    */
   public int getStorageType()
    {
        return m_StorageType;
    }

    public int getErrorNumber()
    {
        return m_ErrorNumber;
    }

   /**
    * sets the Start Time
    * @param m_StartTime The DnTimeStamp for the block start
    */
    public void setStartTime( DnTimeStamp m_StartTime )
    {
        this.m_StartTime = m_StartTime;
    }
   /**
    * sets the End Time
    * @param m_EndTime The DnTimeStamp for the block end
    */
    public void setEndTime( DnTimeStamp m_EndTime )
    {
        this.m_EndTime = m_EndTime;
    }
   /**
    * sets the log Probe Number
    * @param m_LogProbeNumber The log Probe Number
    */
    public void setLogProb( int m_LogProbeNumber )
    {
        this.m_LogProbeNumber = m_LogProbeNumber;
    }
   /**
    * sets the CompressionUsed Flag
    * @param m_CompressionUsed true compression used<br>
    *                          false compression not used
    */
    public void setCompressionUsed( boolean m_CompressionUsed )
    {
        this.m_CompressionUsed = m_CompressionUsed;
    }
   /**
    * sets the DataType
    * @param DataType the new data type
    */
    public void setDataType( int DataType )
    {
        this.m_DataType = DataType;
    }
   /**
    * sets the StorageType
    * @param StorageType the storage type
    */
    public void setStorageType( int StorageType )
    {
        this.m_StorageType = StorageType;
    }

    public void setErrorNumber( int ErrorNumber )
    {
        m_ErrorNumber = ErrorNumber;
    }

   /**
    * reads the header informations from the data stream<br>
    * @param din InpuStream from the driver with the data from the log buffer<br>
    * @exception IOException from the read methods
    */
    public void streamIn(DataInputStream din) throws IOException
    {
        // Header order: error byte, probe number, start time, end time. The compression, data-type
        // and storage fields follow only when the error is 0. Multi-byte fields are swapped to the
        // other byte order.
        m_ErrorNumber = din.readUnsignedByte();
        m_LogProbeNumber = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
        m_StartTime = new DnTimeStamp();
        m_StartTime.streamIn(din);
        m_EndTime = new DnTimeStamp();
        m_EndTime.streamIn(din);
        if (m_ErrorNumber == 0)
        {
            // A flag byte of 0 means compression is used, so the byte is inverted with respect to
            // the field name.
            m_CompressionUsed = (din.readUnsignedByte() == 0);
            m_DataType = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_StorageType = din.readUnsignedByte();
        }
	}

   /**
    * reads the data records from the data stream<br>
    * @param din InpuStream from the driver with the data from the log buffer<br>
    * @exception IOException from the read method
    */
    protected void readData(DataInputStream din) throws IOException
    {
        // Takes whatever the stream reports as available; a single read may return fewer bytes,
        // which leaves the rest of the array zero.
        m_BodyData = new byte[din.available()];
        din.read(m_BodyData,0,din.available());
        m_din = new DataInputStream(new ByteArrayInputStream (m_BodyData.clone())); // Make a new ByteArrayInputStream object for ready reading of the bytes

    }

    /**
     * reads the next data value from datastream<br>
     *
     * @exception IOException from the read method
     * @return next Value
     */
    protected Object readDataValue() throws IOException
    {
	    // Storage types are 1 signed byte, 2 unsigned byte, 3 signed short, 4 unsigned short, 5
	    // int, 6 unsigned int (as a long), 7 float, 8 boolean.
	    switch (getStorageType())
        {
            case STORAGE_TYPE_INT8:
        	    return new Integer(m_din.readByte());
		    case STORAGE_TYPE_UINT8:
			    return new Integer(m_din.readUnsignedByte());
            case STORAGE_TYPE_INT16:
  		        return new Integer(m_din.readShort());
            case STORAGE_TYPE_UINT16:
                return new Integer(m_din.readUnsignedShort());
            case STORAGE_TYPE_INT32:
                return new Integer(DnRac.readInteger(m_din));
		    case STORAGE_TYPE_UINT32:
                return new Long(DnRac.readUnsignedInteger(m_din));
            case STORAGE_TYPE_REAL32:
                return new Float(m_din.readFloat());
            case STORAGE_TYPE_BOOL:
                return new Boolean(m_din.readUnsignedByte() != 0);
            default:
                // An unknown storage type consumes no bytes and returns null, so the stream
                // position stays on the unread value.
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unknown data value", "Wrong StorageType");
                return null;
        }
    }

    /**
     * reads the next data value from datastream<br>
     *
     * @exception IOException from the read method
     * @return next Value as a double
     */
    protected double readDataDoubleValue() throws IOException
    {
	    switch (getStorageType())
        {
            case STORAGE_TYPE_INT8:
				return m_din.readByte();
			case STORAGE_TYPE_UINT8:
				return m_din.readUnsignedByte();
			case STORAGE_TYPE_INT16:
			    return m_din.readShort();
            case STORAGE_TYPE_UINT16:
                return m_din.readUnsignedShort();
            case STORAGE_TYPE_INT32:
  		        return DnRac.readInteger(m_din);
			case STORAGE_TYPE_UINT32:
                return DnRac.readUnsignedInteger(m_din);
            case STORAGE_TYPE_REAL32:
				return m_din.readFloat();
            case STORAGE_TYPE_BOOL:
				// A boolean is mapped to 0 or 1, so it can be plotted alongside the numeric types.
				return m_din.readUnsignedByte() == 0 ? 0 : 1;
            default:
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unknown data value", "Wrong StorageType");
                // An unknown type yields 0.0 without advancing the stream.
                return 0.0;
        }
    }
}
