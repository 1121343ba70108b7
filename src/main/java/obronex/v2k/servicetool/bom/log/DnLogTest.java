/*
 * Console harness for DnLogManager. doTest requests probes 1 to 3 for one fixed time window. When
 * a probe reports LOGPROBE_SUCCESS, logEvent prints its samples, exports its history to a file,
 * then subscribes to the probe variable and starts its trend, so dataObjectEvent prints each
 * refreshed value.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.IOException;

public class DnLogTest implements DnLogEventListener, DnDataObjectEventListener
{

  @Override
  public void dataObjectEvent(DnDataObjectEvent ev)
  {
    DnDataObject d = (DnDataObject)ev.getSource();

    if (d != null)
    {
      System.out.println(d.getIdentifier() + " " + d.getDoubleValue(0));
    }
  }

  @Override
  public void logEvent(DnLogEvent ev)
  {
    if (ev.getEventType() == DnLogEvent.LOGPROBE_SUCCESS )
    {
      try
      {	
        print(ev.getProbeNumber());
        // print has already drained getNextData, but exportHistoryToFile calls reset first, so the
        // export still starts from the first sample.
        exportToFile(ev.getProbeNumber());
        DnLogProbe probe = log.getLogProbe(ev.getProbeNumber());
        DnDataObject d = probe.getVariable();
        // The listener is registered before startTrend, so refreshes triggered by raising the
        // refresh rate reach dataObjectEvent.
        d.addEventListener( this );
        probe.startTrend();
      }
      catch(Exception e)
      {
        System.out.println ( "Exception! " + e);
      }
    }
    else if (ev.getEventType() == DnLogEvent.LOGPROBE_ERROR)
    {
      System.out.println("Error");
    }
  }

  /**
   * Field initializers run before the constructor body, so log is already set when the listener is
   * registered.
   */
  DnLogManager log = new DnLogManager();

  public DnLogTest()
  {
    try
    {
      log.addEventListener(this);
    }
    catch(Exception e)
    {
    }
  }

  void print(int probeNumber) throws IOException
  {
    System.out.println("LOG PROBE IS READY!!\n");

    DnDataPair dp = new DnDataPair();

    System.out.println("Start time: " + log.getLogProbe(probeNumber).getStartTime().formatControllerLocalWinterTime());
    System.out.println("End time: " + log.getLogProbe(probeNumber).getEndTime().formatControllerLocalWinterTime());
    System.out.println("Log data type: " + log.getLogProbe(probeNumber).getDataType());
    System.out.println("ProtbeStorgeType: " + log.getProbeStorageType(probeNumber));

    while( log.getLogProbe(probeNumber).getNextData( dp ))
    {
      System.out.println("Time: " + dp.getTimeStamp().formatControllerLocalWinterTime() + " Value: " + dp.getDoubleValue());
    }
  }

  public void exportToFile(int probeNumber) throws IOException
  {
    System.out.println("LOG PROBE IS READY!!\n");
    System.out.println("EXPORT TO FILE!!\n");
    System.out.println("Start time: " + log.getLogProbe(probeNumber).getStartTime().formatControllerLocalWinterTime());
    System.out.println("End time: " + log.getLogProbe(probeNumber).getEndTime().formatControllerLocalWinterTime());

    // Probe 1 is exported as XML and the other probes as text, each file named after its probe
    // number.
    if (probeNumber == 1)
    {
      log.getLogProbe(probeNumber).exportHistoryToFile("d:\\data" ,probeNumber + ".xml", true);
    }
    else
    {
      log.getLogProbe(probeNumber).exportHistoryToFile("d:\\data", probeNumber + ".txt", false);
    }
  }

  public void doTest()
  {
    DnTimeStamp start = new DnTimeStamp();
    start.set(2002, 4, 29, 13, 45, 0);
    System.out.println("start tid: " + start.formatControllerLocalWinterTime());
    DnTimeStamp end = new DnTimeStamp();
    end.set(2002, 4, 29, 18, 0, 0);
    System.out.println("end tid  : " + end.formatControllerLocalWinterTime());

    log.requestLogProbe(1, start,end, true);
    log.requestLogProbe(2, start,end, true);
    log.requestLogProbe(3, start,end, true);
  }
}
