/*
 * Single callback through which DnLogEvent results are delivered.
 */
package obronex.v2k.servicetool.bom.log;

import java.util.EventListener;

public interface DnLogEventListener extends EventListener
{
    public void logEvent(DnLogEvent e);
}
