/*
 * Produces synthetic samples instead of decoding driver data: streamIn reads nothing, so start
 * time, end time and sample rate must be set through the setters before getNextData is called.
 * Each call returns the next time step and a value computed from the step counter according to the
 * log probe number.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 *
 * a test implementation of DnDataBlock<br>
 * that generates synthetic data values between start and end time
 *
 */

public class DnDataBlockUnCompressionTest extends DnDataBlockCompression
{

    int m_counter = 0;
    
    public void reset()
    {
        // Only rewinds the counter; the inherited stream and decoding state are not rebuilt.
        m_counter = 0;
    }
    
    public void setSampleRate(int samplerate)
    {
        m_SampleRate = samplerate;
    }
    
    public void streamIn( DataInputStream din ) throws IOException
    {
    }
    
    public boolean getNextData (DnDataPair dataPair) throws IOException
    {
        // Step time in milliseconds: with sample rate 60 and counter 2 this is the start plus
        // 120000 ms.
        DnTimeStamp tTime = new DnTimeStamp(m_StartTime.getLocalWinterTimeInMillis() + (m_counter * m_SampleRate * 1000), (byte)0, false);
        // The end time is exclusive, so a step landing exactly on it ends the data.
        if (tTime.getLocalWinterTimeInSeconds() < m_EndTime.getLocalWinterTimeInSeconds())
        {
            dataPair.setTimeStamp(tTime);
            dataPair.setDoubleValue(makeValue());
            m_counter++;
            return true;
        }
        else
        {
            return false;
        }
    }

    private double v = 0;
    double makeValue()
    {
        if (1 == getLogProbe())
        {
            v = Math.sin(m_counter);
        }
        else if (2 == getLogProbe())
        {
            v = Math.cos(m_counter);
        }
        else if (3 == getLogProbe())
        {
            v = m_counter * Math.sin(m_counter);
        }
        else if (4 == getLogProbe())
        {
            v = Math.tan(m_counter);
        }
        else if (5 == getLogProbe())
        {
            // Probe 5 alternates 1, 0, 1, ... because v keeps the previous value between calls.
            v = (v == 0) ? 1 : 0;
        }
        else
        {
            v = 0;
        }
        return v;
    }

}
