package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Decodes a stream of opcodes into samples spaced m_SampleRate seconds apart, starting at the page
 * start time.
 */
public class DnDataBlockCompression extends DnDataBlock
{

    // m_SampleRate has the ScanRate Value
    protected long    m_SampleRate;
    /**
     * Decoder state: the last value, the timestamp of the next sample, and how many samples of
     * that value are still to be emitted.
     */
    boolean		            m_MissingDataValue = false;
    double 	                m_LastDataDoubleValue= 0.0;
    DnTimeStamp 		        m_ActTs = null;
    int 			            m_Repeats = 0;
    
    /**
    *  returns the Scanrate value for this data block
    */
    public long getSampleRate() { return m_SampleRate; }

    /**
    * initializes the decoding state for the next data
    */
    public void reset()
    {
        super.reset();
        m_MissingDataValue = false;
        m_LastDataDoubleValue = 0.0;
        // getStartTime returns a clone, so advancing m_ActTs leaves the block start unchanged.
        m_ActTs = getStartTime();
        m_Repeats = 0;
    }

    /**
     * reads the next data value from datastream<br>
     * performs decoding of the data block<br>
     * does perform relative sampling, RLE<br>
     * can be overloaded in derived classes.<br>
     *
     * @exception IOException from the read method
     * @return true = there is next value, false otherwise
     */
    public boolean getNextData (DnDataPair dataPair) throws IOException
    {
        int OpCode=0;
        while (true)
        {
            if (m_Repeats > 0)
            {
                // Samples of a missing value, or timed before the block start, are skipped all at
                // once: the time jumps by rate*repeats. For example, 3 repeats at 60 s move the
                // time 180 s.
                if (!m_MissingDataValue && (m_ActTs.getLocalWinterTimeInSeconds() >= getStartTime().getLocalWinterTimeInSeconds()))
                {
                    dataPair.setDoubleValue(m_LastDataDoubleValue);

                    dataPair.setTimeStamp((DnTimeStamp)m_ActTs.clone());

                    m_ActTs.setLocalWinterTimeInSeconds(m_ActTs.getLocalWinterTimeInSeconds()+m_SampleRate);

                    m_Repeats--;
                    return true;
                }
                else
                {
                    m_ActTs.setLocalWinterTimeInSeconds(m_ActTs.getLocalWinterTimeInSeconds()+m_SampleRate*m_Repeats);
                    m_Repeats = 0;
                }
            }

            // opcodes: -128 end of data, -127 first value, -126 missing value,
            //          125 daylight saving flag, 127 repeat (1 byte count),
            //          126 repeat (2 byte count), anything else a delta value

            OpCode = 0;

            // Running out of bytes is treated the same as the end opcode.
            if (m_din.available() == 0)	OpCode = CDC_NO_DATA;
            else OpCode = m_din.readByte();

            if (OpCode == CDC_NEW_VALUE)
            {
                m_LastDataDoubleValue = readDataDoubleValue();
                m_MissingDataValue = false;
                m_Repeats = 1;
            }
            else if (OpCode == CDC_RTC_INFO)
            {
                m_ActTs.setTimeDaylightSaving(m_din.readUnsignedByte() == 1);
            }
            else if (OpCode == CDC_MISS_VALUE)
            {
                m_MissingDataValue = true;
                m_ActTs.setLocalWinterTimeInSeconds(m_ActTs.getLocalWinterTimeInSeconds()+m_SampleRate);
            }
            else if (OpCode == CDC_REPEAT_BYTE)
            {
                // A repeat opcode reuses the last value; with a count of 0 it emits nothing.
                m_Repeats = m_din.readUnsignedByte();
            }
            else if (OpCode == CDC_REPEAT_WORD)
            {
                m_Repeats = m_din.readUnsignedShort();
            }
            else if (OpCode == CDC_NO_DATA)
            {
                return false;
            }
            else
            {
                // Any other byte is a signed delta from -125 to 124, applied to the last value.
                calcDataDoubleValueSum(OpCode);
                m_Repeats = 1;
            }
        }
    }

    /**
     * Integer types add the delta as it is; float adds delta/100, so a delta of 25 adds 0.25;
     * boolean toggles on a delta of ±1 and ignores other deltas.
     */
    void calcDataDoubleValueSum(int delta)
    {
	    switch (getStorageType())
		{
			case STORAGE_TYPE_INT8:     // + 1
			case STORAGE_TYPE_UINT8:     // + 1
			case STORAGE_TYPE_INT16:    // + 1
			case STORAGE_TYPE_UINT16:    // + 1
			case STORAGE_TYPE_INT32:    // + 1
			case STORAGE_TYPE_UINT32:    // + 1
				m_LastDataDoubleValue = m_LastDataDoubleValue + (double)delta;
				break;
			case STORAGE_TYPE_REAL32:    // + 0.01 auf Integerbasis
				m_LastDataDoubleValue = m_LastDataDoubleValue + (double)(delta)/(double)(100);
				break;
			case STORAGE_TYPE_BOOL:  // + 1 mit Toggling
				if ((delta == 1) || (delta == -1)) 
				{
					if (m_LastDataDoubleValue == 0)	
						m_LastDataDoubleValue=1;
					else	
						m_LastDataDoubleValue=0;
				}
				break;
		  default: 
				break;
	  }
		
	}

    /**
     * reads the Time information from datastream<br>
     *
     * @param din the datastream containing the data
     * @exception IOException from the read method
     */
    void readPageInformation( DataInputStream din ) throws IOException
    {
        // The page header holds the sample rate as an unsigned int, followed by the start time;
        // this replaces the start time from the block header.
        m_SampleRate = DnRac.readUnsignedInteger(din);
        setStartTime(DnRac.readTimeStamp(din));
    }

    /**
     * creates the block form the data stream<br>
     * first reads the header informations and then the data records<br>
     * if no error number
     *@param din InputStream with the data
     *@exception IOException from the readPageInformation() and readData() methodes
     */
    public void streamIn( DataInputStream din ) throws IOException
    {
        super.streamIn(din);
        if (m_ErrorNumber == 0)
        {
            readPageInformation(din);
            readData(din);
        }

        // This runs even when there is an error; it then uses the start time from the header.
        m_ActTs = getStartTime();
    }
}
