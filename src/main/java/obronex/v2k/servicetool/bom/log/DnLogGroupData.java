/*
 * Groups the data objects that describe one log group: seven settings (name, started state, type,
 * sample rate, switch rate, period, device id) and up to ten Cid/Vid probe pairs. Each object is
 * built from a variable reference string by DnBomManager's createAndAddToRefresh and then added to
 * this collection. The constructor creates the settings, and addLogProbeData fills one probe slot
 * per call. readSync caches typed copies of the settings, while the getters read the live objects.
 * A probe slot must be filled by addLogProbeData before the Cid/Vid accessors or the reference
 * builders use that index.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger16;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger8;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.text.ParseException;

/**
 * Every data object created here is both registered through DnBomManager's createAndAddToRefresh
 * and added to this collection with add, so it belongs to both.
 */
public class DnLogGroupData extends DnDataObjectCollection
{
    /**
     * Live data objects for the seven settings; the set* methods below hand these objects out
     * directly.
     */
    DnDataObject LogNameObject;
    DnDataObject LogStartedObject;
    DnDataObject LogTypeObject;
    DnDataObject SampleRateObject;
    DnDataObject SwitchRateObject;
    DnDataObject LogPeriodObject;
    DnDataObject DeviceIdObject;

    /**
     * Ten fixed slots indexed by probe number; unfilled entries stay null, and an index outside
     * 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public DnDataObject[] CidObjects = new DnDataObject[10];
    public DnDataObject[] VidObjects = new DnDataObject[10];
    /**
     * Typed values cached by readSync; each stays null until a read finds its object valid, and an
     * invalid or failed read leaves the previous value in place.
     */
    String m_LogStarted;
    String m_LogType;
    String m_SampleRate;
    String m_SwitchRate;
    String m_LogPeriod;
    String m_DeviceId;

    /**
     * The reference strings given to the constructor, kept unchanged and returned by the matching
     * get*Add methods.
     */
    String m_LogNameAdd;
    String m_LogStartedAdd;
    String m_LogTypeAdd;
    String m_SampleRateAdd;
    String m_SwitchRateAdd;
    String m_LogPeriodAdd;
    String m_DeviceIdAdd;
    String m_ProbeName;
    int m_ProbeCid = 0;

    /**
     * All seven objects are created before any is added. So if the fourth reference fails with
     * CidVidParserException, three objects have already gone through the manager but none is in
     * this collection.
     */
    public DnLogGroupData(
                     String Logname,
                     String LogStarted,
                     String LogType,
                     String SampleRate,
                     String SwitchRate,
                     String LogPeriod,
                     String DeviceId,
                     int probeCid )
                     throws CidVidParserException
    {
        LogNameObject = DnBomManager.instance().createAndAddToRefresh( Logname );
        LogStartedObject = DnBomManager.instance().createAndAddToRefresh( LogStarted );
        LogTypeObject = DnBomManager.instance().createAndAddToRefresh( LogType );
        SampleRateObject = DnBomManager.instance().createAndAddToRefresh( SampleRate );
        SwitchRateObject = DnBomManager.instance().createAndAddToRefresh( SwitchRate );
        LogPeriodObject = DnBomManager.instance().createAndAddToRefresh( LogPeriod );
        DeviceIdObject = DnBomManager.instance().createAndAddToRefresh( DeviceId );

        m_LogNameAdd = Logname;
        m_LogStartedAdd = LogStarted;
        m_LogTypeAdd = LogType;
        m_SampleRateAdd = SampleRate;
        m_SwitchRateAdd = SwitchRate;
        m_LogPeriodAdd = LogPeriod;
        m_DeviceIdAdd = DeviceId;

        // Only stored here and returned by getProbeCid.
        m_ProbeCid = probeCid;

        add( LogNameObject );
        add( LogStartedObject );
        add( LogTypeObject );
        add( SampleRateObject );
        add( SwitchRateObject );
        add( LogPeriodObject );
        add( DeviceIdObject );
    }


    /**
     * probeNr selects the array slot for both objects. If a slot is filled twice, the array keeps
     * the newer pair, but add runs again, so the older pair stays in the collection as well.
     */
    public void addLogProbeData( String Cid, String Vid, int probeNr ) throws CidVidParserException
    {
        DnDataObject CidObject = DnBomManager.instance().createAndAddToRefresh( Cid );
        DnDataObject VidObject = DnBomManager.instance().createAndAddToRefresh( Vid );
        CidObjects[probeNr] = CidObject;
        VidObjects[probeNr] = VidObject;
        add( CidObject  );
        add( VidObject  );
    }

    /**
    *   Gets the size of the area of cid
    */
    public int getCidSize()
    {
        // Always 10, the array capacity, not the number of slots filled by addLogProbeData.
        return CidObjects.length;
    }


    /**
    *   Returns the Device ID in string format
    */
    public String getDidValue( int probeNr)
    {
       // The result is the same for every probeNr; it passes argument 0, whereas getDeviceId and
       // the reference builders pass 34.
       return DeviceIdObject.getValue( 0 );
    }

    /**
    *   Returns the Cid in string format
    */
    public String getCidValue( int probeNr)
    {
        // The slot must already have been filled by addLogProbeData, otherwise the null entry
        // throws NullPointerException.
        return CidObjects[probeNr].getValue( 0 );
    }

    /**
    *   Returns the Vid in string format
    */
    public String getVidValue( int probeNr)
    {
        return VidObjects[probeNr].getValue( 0 );
    }

    /**
    *   Sets Cid value in string format
    */
    public void setCidValue( int probeNr, String cid) throws ValueAboveMaxException, ValueBelowMinException, ParseException
    {
        // Range and parse checks are left to the data object's setValue, whose exceptions pass
        // straight to the caller.
        CidObjects[probeNr].setValue( cid, 0 );
    }

    /**
    *   Sets Vid value in string format
    */
    public void setVidValue( int probeNr, String vid) throws ValueAboveMaxException, ValueBelowMinException, ParseException
    {
        VidObjects[probeNr].setValue( vid, 0 );
    }

    public boolean isValid()
    {
        // Only the log type and device id count here; the name, rates, period and probe slots are
        // not checked.
        return LogTypeObject.isValid() && DeviceIdObject.isValid();
    }

    public boolean readSync()
    {
        // When the base read fails, nothing below runs and every cached field keeps its old value.
        boolean ok =super.readSync();

        if ( !ok )
            return false;


        try
        {
            if ( LogStartedObject.isValid() )
            {
                // The underlying object is cast to the width expected for each setting: 8 bits for
                // started state and type, 32 for the rates, 16 for period and device id. Any other
                // type throws ClassCastException, which the catch below handles.
                DnDataObjectUnsignedInteger8 dobj = (DnDataObjectUnsignedInteger8)LogStartedObject.getDataObject();
                if ( dobj != null )
                {
                    m_LogStarted = dobj.getValue( 0 );
                }
            }

            if ( LogTypeObject.isValid() )
            {
                DnDataObjectUnsignedInteger8 dobj = (DnDataObjectUnsignedInteger8)LogTypeObject.getDataObject();
                if ( dobj != null )
                {
                    m_LogType = dobj.getValue( 0 );
                }
            }

            if ( SampleRateObject.isValid() )
            {
                DnDataObjectUnsignedInteger32 dobj = (DnDataObjectUnsignedInteger32)SampleRateObject.getDataObject();
                if ( dobj != null )
                {
                    // Passes 3, the same argument getSampleRate gives the outer object, so the
                    // cached copy uses the same argument as the live getter.
                    m_SampleRate = dobj.getValue( 3 );
                }
            }

            if ( SwitchRateObject.isValid() )
            {
                DnDataObjectUnsignedInteger32 dobj = (DnDataObjectUnsignedInteger32)SwitchRateObject.getDataObject();
                if ( dobj != null )
                {
                    m_SwitchRate = dobj.getValue( 3 );
                }
            }

            if ( LogPeriodObject.isValid() )
            {
                DnDataObjectUnsignedInteger16 dobj = (DnDataObjectUnsignedInteger16)LogPeriodObject.getDataObject();
                if ( dobj != null )
                {
                    m_LogPeriod = dobj.getValue( 3 );
                }
            }

            if ( DeviceIdObject.isValid() )
            {
                DnDataObjectUnsignedInteger16 dobj = (DnDataObjectUnsignedInteger16)DeviceIdObject.getDataObject();
                if ( dobj != null )
                {
                    // Passes 34, matching getDeviceId and the device id used by getVariableRef.
                    m_DeviceId = dobj.getValue( 34 );
                }
            }
        }
        catch( Exception e )
        {
            // Any exception stops the remaining steps, yet the method still returns true. For
            // example, a failed cast on SampleRate leaves m_LogStarted and m_LogType updated,
            // while the rate, period and device id caches keep their old values.
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error parsing variable refrence", e);
        }

        return true;

    }

    /**
     * Package-private; returns the probeCid passed to the constructor.
     */
    int getProbeCid()
    {
        return m_ProbeCid;
    }

    /**
     * Get log probe name
     *
     */
    public String getName()
    {
        // These getters read the live data objects each time, not the values cached by readSync.
        return LogNameObject.getValue(0);
    }


    /**
     * Get log started state
     *
     *
     */
    public String getLogStarted()
    {
        return LogStartedObject.getValue(0);
    }


    /**
     * Get log type
     *
     *
     */
    public String getLogType()
    {
        return LogTypeObject.getValue(0);
    }

    /**
     * Get sample rate
     *
     *
     */
    public String getSampleRate()
    {
        return SampleRateObject.getValue(3);
    }

    /**
     * Get switch rate
     *
     *
     */
    public String getSwitchRate()
    {
        return SwitchRateObject.getValue(3);
    }

    /**
     * Get log period
     *
     *
     */
    public String getLogPeriod()
    {
        return LogPeriodObject.getValue(3);
    }

    /**
     * Get device id
     *
     *
     */
    public String getDeviceId()
    {
        return DeviceIdObject.getValue(34);
    }

    /**
     * Get DataObject value
     */
    public DnDataObject setLogName()
    {
       // Returns the data object itself; nothing is set, despite the method's name.
       return LogNameObject;
    }

    /**
     * Get AddObject value
     */
    public String getLogNameAdd()
    {
       return m_LogNameAdd;
    }

    /**
     * Get DataObject value
     */
    public DnDataObject setLogStarted()
    {
       return LogStartedObject;
    }

    /**
     * Get AddObject value
     */
    public String getLogStartedAdd()
    {
       return m_LogStartedAdd;
    }

    /**
     * Get DataObject value
     */
    public DnDataObject setLogType()
    {
       return LogTypeObject;
    }

    /**
     * Get AddObject value
     */
    public String getLogTypeAdd()
    {
       return m_LogTypeAdd;
    }

    /**
     * Get DataObject value
     */
    public DnDataObject setSampleRate()
    {
       return SampleRateObject;
    }

    /**
     * Get AddObject value
     */
    public String getSampleRateAdd()
    {
       return m_SampleRateAdd;
    }

    /**
     * Get DataObject value
     */
    public DnDataObject setSwitchRate()
    {
       return SwitchRateObject;
    }

    /**
     * Get AddObject value
     */
    public String getSwitchRateAdd()
    {
       return m_SwitchRateAdd;
    }

    /**
     * Get DataObject value
     */
    public DnDataObject setLogPeriod()
    {
       return LogPeriodObject;
    }

    /**
     * Get AddObject value
     */
    public String getLogPeriodAdd()
    {
       return m_LogPeriodAdd;
    }

    /**
     * Get DataObject value
     */
    public DnDataObject setDeviceId()
    {
       return DeviceIdObject;
    }

    /**
     * Get AddObject value
     */
    public String getDeviceIdAdd()
    {
       return m_DeviceIdAdd;
    }

    /**
     * Created the refrence to a log probe variable
     */

    public String getVariableRef(int par)
    {
        if ( isValid() )
        {
            // The device id value (argument 34) is wrapped in a DnDid and joined with the slot's
            // Cid and Vid. par must index a slot filled by addLogProbeData.
            return ParseVariableRef.createAk2VariableRef( new DnDid( DeviceIdObject.getValue( 34) ),
                            CidObjects[par].getValue(0), VidObjects[par].getValue(0),  ParseVariableRef.ENUM_RD_WD );
        }
        else
        {
            ErrorHandler.report( ErrorHandler.ERROR, "The reference to logprobe variable is not valid",
                "It will not be possible to view the variable in trend view" );
            // An empty string is the failure result, after the error has been reported.
            return "";
        }
    }

    public int getProbeType( int par )
    {
        if ( isValid() )
        {
            try
            {
                // Builds the same reference as getVariableRef, then parses it back to read the
                // data type that ParseVariableRef derives for it.
                String  temp = ParseVariableRef.createAk2VariableRef( new DnDid( DeviceIdObject.getValue( 34) ),
                                CidObjects[par].getValue(0), VidObjects[par].getValue(0),  ParseVariableRef.ENUM_RD_WD );

                ParseVariableRef mvRef = new ParseVariableRef();
                mvRef.parse(temp);
                DnCidVidType type = mvRef.createDnCidVidType();
                return type.dataType;
            }
            catch( CidVidParserException ex )
            {
                ErrorHandler.report( ErrorHandler.ERROR, "The reference to logprobe variable is not valid",
                    "It will not be possible to view the variable in trend view" );
                // Returns 0 for both failure cases; only a parse failure is reported, while an
                // invalid group returns 0 silently below.
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    public String getNEWVariableRef( int par )
    {
        if ( isValid() )
        {
            // Uses DnDid(0) instead of the device's own id. isValid still requires DeviceIdObject
            // to be valid, even though its value is not used here.
            return ParseVariableRef.createAk2VariableRef( new DnDid( 0),
                            CidObjects[par].getValue(0), VidObjects[par].getValue(0),  ParseVariableRef.ENUM_RD_WD);
        }
        else
        {
            ErrorHandler.report( ErrorHandler.ERROR, "The reference to logprobe variable is not valid",
                "It will not be possible to view the variable in trend view" );
            return "";
        }
    }

}
