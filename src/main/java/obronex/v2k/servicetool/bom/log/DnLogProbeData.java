package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Groups the cid, vid and storage type objects that describe one log probe so they are read
 * together.
 */
public class DnLogProbeData extends DnDataObjectCollection
{
  //  Object to keep data from K2 device
  DnDataObject cidObject;
	
  //  Object to keep data from K2 device
  DnDataObject vidObject;

  //  Object to keep data from K2 device
  DnDataObject sampleObject;

  int          m_ProbeStorgeType = 0;

  //  Name of the logProbe
  String       m_ProbeName;

  //  identifier
  int          m_ProbeCid = 0;
	
  public DnLogProbeData(String probename, String variableCidRef, String variableVidref, String sampelref, int probeCid)
    throws CidVidParserException
  {
    cidObject = DnBomManager.instance().createAndAddToRefresh( variableCidRef);
    vidObject = DnBomManager.instance().createAndAddToRefresh( variableVidref);
    sampleObject = DnBomManager.instance().createAndAddToRefresh(sampelref);
    m_ProbeCid    = probeCid;
    m_ProbeName   = probename;
    add( cidObject );
    add( vidObject );
    add( sampleObject );
  }
	
  /*********************************************************************************************
    *
    *   Test if the data is valid
    *
    *   Return:     True  if the data is valid
    *               False if the data is not valid
    *
    ********************************************************************************************/
  public  boolean    isValid()
  {
    // The sample object is left out, so a probe can be valid while its storage type is still
    // unread.
    return cidObject.isValid() && vidObject.isValid();
  }

  /*********************************************************************************************
    *
    *   Read the data from K2 device
    *
    *   Return:     True if the data is read ok
    *               False if the data is not read ok
    *
    ********************************************************************************************/
  @Override
  public boolean     readSync()
  {
    // If the base read fails, the storage type keeps its old value.
    boolean ok = super.readSync();
    if ( !ok)
    {
      return false;
    }

    // Get the storage type;
    try
    {
      if (sampleObject.isValid())
      {
        // Throws ClassCastException if the sample object is not an unsigned 32-bit value; this is
        // caught below and reported.
        DnDataObjectUnsignedInteger32 dobj = (DnDataObjectUnsignedInteger32)sampleObject.getDataObject();

        if (dobj != null)
        {
          // The unsigned 32-bit value is cast to int, so values above Integer.MAX_VALUE become
          // negative.
          m_ProbeStorgeType = (int)dobj.getLValue();
        }
      }

    }
    catch (Exception e)
    {
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error parsing variable refrence", e );
    }
    // Returns true even when the storage type could not be read.
    return true;
  }

  /*********************************************************************************************
    *
    *   return the storage type of the probe
    *
    ********************************************************************************************/
  int  getProbeType()
  {
    return m_ProbeStorgeType;
  }

  /*********************************************************************************************
    *
    *   return the cid of the probe
    *
    ********************************************************************************************/
  int  getProbeCid()
  {
    return m_ProbeCid;
  }

  /*********************************************************************************************
    *
    *   return the name of the probe
    *
    ********************************************************************************************/
  String getName()
  {
    return m_ProbeName;
  }

  /*********************************************************************************************
    *
    *   Get the variable ref built from the read cid and vid
    *
    ********************************************************************************************/
  public String      getVariableRef()
  {
    if( isValid() )
    {
      // Builds the reference from the first read cid and vid values with DnDid(0, 0) and a final
      // argument of 1.
      return ParseVariableRef.createAk2VariableRef(new DnDid( 0, 0 ), cidObject.getDataObject().getValue( 0 ), vidObject.getDataObject().getValue( 0 ), ParseVariableRef.ENUM_RD_WD );
    }
    else
    {														
      ErrorHandler.report( ErrorHandler.ERROR, "The reference to logprobe variable is not valid", "It will not be possible to view the variable in trend view");
      // An empty string means the probe has no usable variable reference.
      return "";
    }
  }
}
