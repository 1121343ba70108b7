/*
 * Carries a result type for log probes together with either one probe number or a vector of them;
 * whichever form is not supplied is left as 0 or null.
 */
package obronex.v2k.servicetool.bom.log;

import com.sun.java.util.collections.Vector;

import java.util.EventObject;

public class DnLogEvent extends EventObject
{
    public final static int LOGPROBE_SUCCESS 	= 1;
    public final static int LOGPROBE_ERROR	= 2;
    public final static int LOGPROBES_SUCCESS 	= 3;
    public final static int LOGPROBES_ERROR	= 4;
    private   int eventType;
    private   Vector probeNumbers;
    private   int probeNumber;

    /**
     * Package-private, so only code in this package creates these events; the vector reference is
     * stored as given.
     */
    DnLogEvent(Object src, int eventType, Vector probeNumbers)
    {
        super(src);
        this.eventType = eventType;
        this.probeNumbers = probeNumbers;
        this.probeNumber = 0;
    }

    DnLogEvent(Object src, int eventType, int probeNumber)
    {
        super(src);
        this.eventType = eventType;
        this.probeNumber = probeNumber;
        this.probeNumbers = null;
    }

    public int getEventType()
    {
        return this.eventType;
    }

    public int getProbeNumber()
    {
        return this.probeNumber;
    }

    public Vector getProbeNumbers()
    {
        return this.probeNumbers;
    }

}//class DnLogEvent
