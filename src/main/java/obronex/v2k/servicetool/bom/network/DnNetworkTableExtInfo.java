package obronex.v2k.servicetool.bom.network;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

/**This class is responisble for creating objects that holds the Time stamp information
 * of the network table.
 * </p>
 *
 */
public class DnNetworkTableExtInfo
{
        /**
         * Hold the value of the current time stamp of the Network table extended info.
         *
        */
        private DnTimeStamp m_TimeStamp = null;

        /**
         * Hold the value of the current time stamp of the Network alarm table extended info.
         *
        */
        private DnTimeStamp m_AlarmTimeStamp = null;

        /**
         * Hold the value of the current scan status of the Network table extended info.
         *
        */
        private int m_scan_status;

        /**
         * Both timestamps start as fresh objects, so the getters return non-null before streamIn
         * is called.
         */
        public DnNetworkTableExtInfo()
        {
                m_TimeStamp = new DnTimeStamp();
                m_AlarmTimeStamp = new DnTimeStamp();
        }

        /**
         * Layout: timestamp, then unsigned 16-bit scan status, then an optional alarm timestamp.
         * The earlier alarm value stays if no bytes remain.
         */
        public void streamIn(DataInputStream din) throws IOException
        {
                // Read the timestamp
                m_TimeStamp = DnRac.readTimeStamp(din);

                // Read Scan Status
                m_scan_status = din.readUnsignedShort();

                // available() only reports bytes that can be read without blocking, so on a slow
                // stream the trailing alarm timestamp can be skipped.
                if(din.available() > 0)
                {
                    // Read Alarm Timestamp
                    m_AlarmTimeStamp = DnRac.readTimeStamp(din);
                }
        }

        public int getScanStatus()
        {
            return m_scan_status;
        }


        public DnTimeStamp getTimeStamp()
        {
            return m_TimeStamp;
        }

        public DnTimeStamp getAlarmTimeStamp()
        {
            return m_AlarmTimeStamp;
        }
}
