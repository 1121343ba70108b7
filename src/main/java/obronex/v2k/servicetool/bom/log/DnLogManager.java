package obronex.v2k.servicetool.bom.log;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommand;
import obronex.v2k.servicetool.bom.commands.DnCommandLogData;
import obronex.v2k.servicetool.bom.commands.DnCommandLogProbes;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.Enumeration;
import java.util.TooManyListenersException;

/**
 * Takes care of the level between dialogs, data objects and the output and
 *  imput ports of the commands. <p>
 * This class instatiates and queues log commands and notifies the
 *  registered listeners.
 *
 */

public class DnLogManager
{
    /**
     * Holds the DnLogProbe objects created for requests, keyed by probe number.
     */
    private HashMap lnkDataLogProbes;

    /**
     * Components of class cLogProbe
     */
    private Vector m_probeList;

    /**
     * Lookup based on the level number of the LogProbe
     */
    private HashMap lnkLogProbeVariableRefs;

    /**
     * Lookup based on the name of the LogProbe
     */
    private HashMap lnkNameLookup;

    public DnLogManager()
    {

      lnkDataLogProbes = new HashMap();
      lnkLogProbeVariableRefs = new HashMap();
      lnkNameLookup = new HashMap();

      // Runs during construction, so a current device and its database must already be available
      // when the manager is created.
      InitManager();
    }

    /**
     * Get fixed data for all the probe objects and fill the lookups
     * by name and by level number of the LogProbe.
     */
    private void InitManager()
    {
        try
        {
            // These calls discard their results; a missing current device shows up here as an
            // exception.
            DnBomManager.instance().getCurrentDevice().getDnDid();

            DnDid.getDidAsInt(DnDid.getCurrentDid());
            m_probeList = DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cLogProbe");


            DnLogProbeData collection = null;
            // Probe numbers count from 1 at the lowest Cid, so they stay dense only when the probe
            // Cids are consecutive. Example: Cids 40, 41, 43 become numbers 1, 2, 4.
            int m_minProbeCid = Integer.MAX_VALUE;

            // Find the lowest Cid, probe numbers are counted from it starting at 1
            Enumeration e = m_probeList.elements();
            while ( e.hasMoreElements() )
            {
                Component c = (Component) e.nextElement();
                int cid = c.getCid();
                if ( m_minProbeCid > cid)
                    m_minProbeCid = cid;
            }

            // Create a collection for each Probe
            e = m_probeList.elements();
            while ( e.hasMoreElements() )
            {
                Component c = (Component) e.nextElement();
                Variable v = null;

                // This lookup is overwritten before being used; only the ComponentId, VariableId
                // and SampleRate lookups feed the references.
                v = c.getVariable("log ComponentId ");
                int cid = c.getCid();

                v = c.getVariable("ComponentId");
                String cidref = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid , v.getVid(), ParseVariableRef.ENUM_RD_WD);

                v = c.getVariable("VariableId");
                String vidref = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);

                v = c.getVariable("SampleRate");
                String sampelrref = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), cid, v.getVid(), ParseVariableRef.ENUM_RD_WD);

                // create a probe and read it synchronously
                collection = new DnLogProbeData(c.getName(), cidref, vidref ,  sampelrref, cid);
                // Each probe is read synchronously here, so construction waits for one device read
                // per probe.
                collection.readSync();

                // Update all the lookups;
                lnkLogProbeVariableRefs.put(new Integer(cid - m_minProbeCid + 1), collection);
                lnkNameLookup.put(c.getName(), new Integer(cid - m_minProbeCid + 1) );
            }


        }
        catch ( CidVidParserException e )
        {
            // A parse error stops the loop, so probes after the failing one get no entries in
            // either lookup.
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "in DnLogProbe", e);
        }

    }


    /**
     * Requests a LogProbe number logProbeNumber.
     *
     * @param logProbeNumbers The LogProbe number to be requested
     * @param start The start time stamp or null if all data is to be requested
     * @param end The end time stamp or null if all data is to be requested
     * @param compression Indicate whether data should automatically be
     * compressed if it is saved to disk.
     */
    public void requestLogProbes(Vector logProbeNumbers, DnTimeStamp start, DnTimeStamp end, boolean compression)
    {

        // Create and insert the requested LogProbes
        for( int i=0; i< logProbeNumbers.size(); i++)
        {
            Integer probeNumber = (Integer)logProbeNumbers.get(i);
            createLogProbe(probeNumber.intValue(), start, end);
        }

        // Queue the command for execution
        DnBomCommandManager.instance().queue( new DnCommandLogProbes(DnCommand.HIGH_PRIORITY,
              logProbeNumbers, start, end, compression, this) );
    }

    /**
     * Requests a LogProbe number logProbeNumber.
     *
     * @param logProbeNumber The LogProbe number to be requested
     * @param start The start time stamp or null if all data is to be requested
     * @param end The end time stamp or null if all data is to be requested
     * @param compression Indicate whether data should automatically be
     * compressed if it is saved to disk.
     */
    public void requestLogProbe(int logProbeNumber, DnTimeStamp start, DnTimeStamp end, boolean compression)
    {

        // Create and insert the requested LogProbe

        createLogProbe(logProbeNumber, start, end);

        // Queue the command for execution
        DnBomCommandManager.instance().queue( new DnCommandLogData(DnCommand.HIGH_PRIORITY,
              logProbeNumber, start, end, compression, this) );
    }

    /**
     * Adds a DnDataBlock to the correct LogProbe.
     *
     * @param dataBlock The DnDataBlock to add.
     */
    public void add(DnDataBlock dataBlock)
    {
        // The block's probe must have been requested before; otherwise getLogProbe returns null
        // and this throws.
        getLogProbe( dataBlock.getLogProbe() ).add(dataBlock);
    }

    /**
     * Gets the level number of the named logprobe
     * @return Returns the level number of the logprobe
     */
    public int getLogProbeNumber( String logProbeName )
    {
        Integer probeNumber = (Integer) lnkNameLookup.get(logProbeName);
         // An unknown name gives a null lookup and a NullPointerException here.
         return probeNumber.intValue();
    }

    /**
     * Gets the name of a IAC level <b>(The AK naming)</b>
     */
    public String getLogName(int logProbeNumber)
    {
        DnLogProbeData l = (DnLogProbeData) lnkLogProbeVariableRefs.get( new Integer(logProbeNumber) );
        if ( l != null )
        {
            return l.getName();
        }
        else
        {
            return  "";
        }
    }

    /**
     * Gets the list of names to all the Logprobes
     */
    public Vector getLogProbeListNames()
    {
        Vector v = new Vector();
        Component c = null;
        // Lists every cLogProbe component in database order, including any whose setup failed in
        // InitManager.
        int listSize = m_probeList.size() ;
        for ( int i = 0; i < listSize; i++ )
        {
            c = (Component) m_probeList.get(i);
            v.add( c.getName() );
        }
        return v;


    }

    /**
     * Gets the log probe specified by number.
     *
     * @param number The specified log probe number.
     */
    public DnLogProbe getLogProbe(int number)
    {
        return (DnLogProbe) lnkDataLogProbes.get(new Integer(number));
    }


    /**
     * Gets The type of storage
     *
     * @return the type of the AK data to be read from variable
     */
    public int getProbeStorageType(int logProbeNumber)
    {
        // Throws NullPointerException for a number with no probe data, unlike getLogName, which
        // returns "".
        return ((DnLogProbeData) lnkLogProbeVariableRefs.get( new Integer(logProbeNumber) )).getProbeType();
    }

    /**
     * Creates a LogProbe number logProbeNumber. If a LogProbe having the specified
     *  number already exists, it will be replaced.
     *
     * @param logProbeNumber The level of the logprobe to be created
     * @param start The start time stamp or null if all data is to be requested.
     * @param end The end time stamp or null if all data is to be requested.
     */
    private void createLogProbe( int logProbeNumber, DnTimeStamp start, DnTimeStamp end)
    {
            // Replaces any earlier probe under the same number, dropping the data it had
            // collected; the number must exist in the lookup or this throws.
            lnkDataLogProbes.put(
                new Integer(logProbeNumber) ,
                new DnLogProbe( start,  end,
                             ( (DnLogProbeData)lnkLogProbeVariableRefs.get( new Integer(logProbeNumber)) ).getVariableRef())
            );
    }

    /**
     * Removes the LogProbe specified by logProbeNumber
     *
     * @param logProbeNumber Number of the LogProbe to be removed.
     */
    private void removeLogProbe(int logProbeNumber)
    {
        lnkDataLogProbes.remove( new Integer(logProbeNumber));
    }


    /**
     * Adds the specified DnLogEventListener.
     *
     * @param event The DnLogEventListener to be added.
     * @exception TooManyListenersException
     */
    public void addEventListener(DnLogEventListener event)  throws TooManyListenersException
    {
        try
        {
            // Any failure while adding is reported as TooManyListenersException; there is no limit
            // on the number of listeners.
            eventListeners.addElement(event);
        }
        catch( Exception d)
        {
            throw new TooManyListenersException();
        }
    }

    /**
     * Removes the specified DnLogEventListener.
     *
     * @param event The DnLogEventListener to be removed.
     */
    public void removeEventListener(DnLogEventListener event)
    {
        eventListeners.removeElement(event);
    }

    /**
    * Notifies DnLogEventListener's about LogProbe events.
    *
    * @param src The source of the event.
    * @param eventType The type of event. See DnLogEvent for details.
    * @param probeNumbers The Vector of level numbers of LogProbes affected by the event.
    */
    public void notifyEventListeners(Object src, int eventType, Vector probeNumbers)
    {
        // Nothing is created when no listeners are registered.
        if ( eventListeners.size() == 0 )
            return;

        DnLogEvent event = new DnLogEvent(src, eventType, probeNumbers);
        DnLogEventListener eventReceiver = null;

        // Listeners are called in registration order on the calling thread; a listener that throws
        // stops delivery to the listeners after it.
        for( int i=0; i<eventListeners.size(); i++)
        {
            eventReceiver = (DnLogEventListener)eventListeners.elementAt(i);
            eventReceiver.logEvent(event);
        }
    }

    /**
     * Notifies DnLogEventListener's about LogProbe events.
     *
     * @param src The source of the event.
     * @param eventType The type of event. See DnLogEvent for details.
     * @param probeNumber The level number of the LogProbe affected by the event.
     */
    public void notifyEventListeners(Object src, int eventType, int probeNumber)
    {
        if ( eventListeners.size() == 0 )
            return;

        DnLogEvent event = new DnLogEvent(src, eventType, probeNumber);
        DnLogEventListener eventReceiver = null;

        for( int i=0; i<eventListeners.size(); i++)
        {
            eventReceiver = (DnLogEventListener)eventListeners.elementAt(i);
            eventReceiver.logEvent(event);
        }
    }

    /**
     * Created when the field is initialised, before the constructor body runs, so it already
     * exists during InitManager.
     */
    private Vector eventListeners = new Vector();

}
