/*
 * Reads one logged variable's samples for a start/end window from an ordered list of DnDataBlock
 * objects, returning each as a DnDataPair converted to the variable's unit, and writes them as
 * text or XML. add takes probe-level settings from the first block and the sample rate from the
 * latest compression block. All history reads go through getRawNextData, which moves a shared
 * block cursor forward only, so reset must come before each fresh pass. Trend data arrives from
 * outside as a Vector, through exportData or exportTrendToFile, and is read by index.
 */
package obronex.v2k.servicetool.bom.log;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class DnLogProbe
{
  /**
   * Blocks in read order; dataBlockCounter is the index of the block getRawNextData is currently
   * draining.
   */
  private Vector lnkDnDataBlock = new Vector();
  private int    dataBlockCounter = 0;
  private int m_usertype       = DnBomManager.instance().getCurrentUser().getUnit();
  private Locale m_Locale    = LanguageManager.instance().getOrgLocale();
  private String m_variableRef;
  DnDataObject   m_VariableObject;
  DnTimeStamp    m_Start;
  DnTimeStamp    m_End;
  boolean        m_firstBlock  = false;
  int            m_StorageType = 0;
  int            m_DataType    = 0;
  long           m_SampleRate  = 0;
  int            m_ProbeNumber = 0;
  /**
   * Stays null until exportData or exportTrendToFile supplies a vector of DnDataPair.
   */
  Vector         m_TrendData   = null;
  /**
   * Export cursor into m_TrendData: exportTrendToFile sets it to 0 and xmlFormat/txtFormat advance
   * it to the vector's size.
   */
  int            m_TrendCount  = 0;

  DnLogProbe( DnTimeStamp start, DnTimeStamp end, String variableRef)
  {
    m_variableRef = variableRef;
    m_Start       = start;
    m_End         = end;

    try
    {
      // On a parse failure the error is reported and m_VariableObject stays null, which
      // getVariable and the trend start/stop calls then use.
      m_VariableObject = DnBomManager.instance().createAndAddToRefresh  ( variableRef );
    }
    catch( CidVidParserException e )
    {
      ErrorHandler.report( ErrorHandler.CATASTROPHIC, "DnLogProbe", e );
    }
  }

  public void clear()
  {
    lnkDnDataBlock.clear();
  }
	
  public void add( DnDataBlock dataBlock )
  {
    lnkDnDataBlock.add( dataBlock );
		
    // Only the first block added after construction or clear sets storage type, probe number and
    // data type; later blocks leave them as they are.
    if( lnkDnDataBlock.size() == 1 )
    {
      DnDataBlock currentDataBlock = (DnDataBlock)lnkDnDataBlock.firstElement();

      m_StorageType  = currentDataBlock.getStorageType();
      m_ProbeNumber  = currentDataBlock.getLogProbe();

      ParseVariableRef vRef = new ParseVariableRef();
      try
      {
        // A parse failure is ignored here, and vRef is used below whatever state it is in.
        vRef.parse( m_variableRef );
      }
      catch( CidVidParserException e )
      {
      }

      // A unit of 0 from the device database counts as unknown and triggers the fallback below.
      m_DataType = DatabaseManager.instance().getDeviceDatabase().getVariableUnit( vRef.getCidint(), vRef.getVidint() );

      if ( m_DataType == 0)
      {
        /* Fall back to the unit known by the GUI group parser */
        m_DataType =  ConverterDefinitions.mapUnit(Application.instance().getGUIGroupParser().getUnit(m_variableRef));
      }
    }

    // Every add checks the newest block, so m_SampleRate holds the rate of the last compression
    // block added; other block types leave it unchanged.
    DnDataBlock lastDataBlock = (DnDataBlock)lnkDnDataBlock.lastElement();

    if( lastDataBlock instanceof DnDataBlockCompression)
    {
      m_SampleRate = ((DnDataBlockCompression)lastDataBlock).getSampleRate();
    }
  }

  public int getStorageType()
  {
    return m_StorageType;
  }

  public DnTimeStamp getStartTime()
  {
    return m_Start;
  }

  public DnTimeStamp getEndTime()
  {
    return m_End;
  }

  public long getSampleRate()
  {
    return m_SampleRate;
  }

  public int getDataType()
  {
    return m_DataType;
  }

  public int getProbeNumber()
  {
    return m_ProbeNumber;
  }
	
  public void setProbeNumber ( int probeNumber)
  {
    m_ProbeNumber = probeNumber;
  }
	
  public String getCidVidRef()
  {
    return m_variableRef;
  }

  public DnDataObject getVariable()
  {
    return m_VariableObject;
  }

  public void startTrend()
  {
    DnBomManager.instance().setRefresh( m_VariableObject, RefreshDefinitions.REFRESH_VERY_HIGH);
  }

  public void stopTrend()
  {
    DnBomManager.instance().setRefresh( m_VariableObject, RefreshDefinitions.REFRESH_NEVER );
  }

  /**
   * Rewinds the block cursor and every block, since getRawNextData only moves forward.
   */
  public void reset()
  {
    dataBlockCounter = 0;

    for( int i = 0; i < lnkDnDataBlock.size(); i++ )
    {
      ( (DnDataBlock)lnkDnDataBlock.get( i ) ).reset();
    }
  }

  /**
   * Builds one semicolon-terminated text field for entry number, optionally prefixed with a GMT
   * timestamp field. For trend data it walks indices 0..number: with 3 entries, number 2 gives
   * entry 2 and number 3 returns null. For history it resets and rescans from the first block on
   * every call, so reading n entries one by one costs about n²/2 sample reads.
   */
  public String GetAKMtxtFormat ( int number, boolean trendData, boolean timestamp, char decimalSeparator) throws IOException
  {
    reset();
    DnDataPair dp = new DnDataPair();

    if (trendData)
    {
      // An empty trend vector falls through to the final null return.
      if(0 < m_TrendData.size())
      {
        // A local counter; the field m_TrendCount is left untouched here
        for (int m_TrendCount = 0; m_TrendCount <= number; m_TrendCount++ )
        {
          if ( m_TrendCount >= m_TrendData.size())
          {
            return null;
          }
          dp = (DnDataPair)m_TrendData.get( m_TrendCount );
        }
        if ( timestamp)
        {
          return (txtTimestamp(dp) + txtFormateDataPair(dp,decimalSeparator));
        }  	
        else
        {
          return txtFormateDataPair(dp, decimalSeparator);
        } 
      }
    }
    else if(getNextHistoryData(dp,number))
    {
      if (timestamp)
      {
        return (txtTimestamp(dp) + txtFormateDataPair(dp,decimalSeparator));
      }
      else
      {	
        return txtFormateDataPair(dp,decimalSeparator);
      }
    }
    return null;
  }


  /**
   * Skips samples before m_Start, then reads number more; the sample that ended the skip is
   * entry 0. Returns false past m_End or at the end of the data.
   */
  private boolean getNextHistoryData(DnDataPair dataPair, int number) throws IOException
  {
    boolean ok = true;

    do
    {
      // Times are compared as local winter time in seconds, so daylight-saving shifts do not
      // affect the window.
      ok = getRawNextData(dataPair);
    }
    while(ok && (dataPair.getTimeStamp().getLocalWinterTimeInSeconds() < m_Start.getLocalWinterTimeInSeconds()));

    for (int i = 0; i<number; i++)
    {
      ok = getRawNextData(dataPair);
    }  
    // A sample later than m_End ends the read with false, just as running out of data does.
    if (dataPair.getTimeStamp().getLocalWinterTimeInSeconds() <= m_End.getLocalWinterTimeInSeconds() && ok )
    {
      if(ok)
      {

        dataPair.m_DoubleValue = UnitConverter.encode(m_DataType,dataPair.m_DoubleValue);
        dataPair.setUnit(UnitConverter.getUnit(m_DataType));
      }
      return ok;
    }

    else
    {
      return false;
    }
  }

  /**
   * Unlike getNextHistoryData, this applies no start/end window; it returns the next raw sample
   * with its value encoded into m_DataType's unit and that unit set on the pair.
   */
  public boolean getNextData(DnDataPair dataPair) throws IOException
  {
    boolean ok = true;

    ok = getRawNextData(dataPair);
    if(ok)
    {
      dataPair.m_DoubleValue = UnitConverter.encode(m_DataType,dataPair.m_DoubleValue);
      dataPair.setUnit(UnitConverter.getUnit(m_DataType));
    }
    return ok;

  }


  /**
   * Tries the current block; when that block is exhausted or null, it moves the cursor to the next
   * block and tries that one block once. It returns false for an empty list or once the cursor has
   * passed the last block.
   */
  private boolean getRawNextData(DnDataPair dataPair) throws IOException
  {
    DnDataBlock m_CurrentDataBlock = null;
    if(lnkDnDataBlock.size() != 0)
    {
      if( dataBlockCounter >= lnkDnDataBlock.size() )
      {
        return false;
      }
      m_CurrentDataBlock = (DnDataBlock)lnkDnDataBlock.get( dataBlockCounter );
      if( m_CurrentDataBlock != null && m_CurrentDataBlock.getNextData( dataPair ) )
      {
        return true;
      }
      else
      {
        dataBlockCounter++;

        if( dataBlockCounter < lnkDnDataBlock.size() )
        {
          m_CurrentDataBlock = (DnDataBlock)lnkDnDataBlock.get( dataBlockCounter );

          if( m_CurrentDataBlock != null && m_CurrentDataBlock.getNextData( dataPair ) )
          {
            return true;
          }
        }
      }
    }
    return false;
  }
  /**
   * Only stores the vector for GetAKMtxtFormat; m_TrendCount is not touched.
   */
  public void exportData(Vector trendData)
  {
    m_TrendData = trendData ;
  }

  /**
   * Returns true only if the file was created and every entry was written; open or write errors
   * are reported as warnings and give false. The stream is closed only on the success path.
   */
  public boolean exportTrendToFile(Vector trendData, String path, String file, boolean xmlFormat)
  {
    m_TrendData = trendData ;
    m_TrendCount = 0;
    boolean success = false ;

    try
    {
      FileOutputStream     f = createExportFile(path,file);
      DataOutputStream   d = new DataOutputStream( f );

      //  Format file to the right format
      if ( xmlFormat )
      {
        success = xmlFormat( d, true);
      }
      else
      {
        success = txtFormat( d, true);
      }
      f.close();
    }
    catch(FileNotFoundException fex)
    {
      ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", fex);
    }
    catch(IOException ioex)
    {
      ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", ioex);
    }
    return success;
  }
	
  /**
   * Creates any missing directories and deletes an existing file of the same name, so each export
   * starts from an empty file.
   */
  private FileOutputStream createExportFile( String path, String filename) throws IOException, FileNotFoundException
  {
    File filePath = new File(path);
    filePath.mkdirs();
    File file = new File(path + File.separator + filename);
    if( file.exists() )
    {
      file.delete();
    }
    return new FileOutputStream( file );
  }

  /**
   * Writes every sample from the first block onward; no start/end filtering is applied, unlike
   * GetAKMtxtFormat.
   */
  public boolean exportHistoryToFile(String path, String filename, boolean xmlFormat)
  {
    reset();

    boolean success = false;
    try
    {
      FileOutputStream     f = createExportFile(path,filename);
      DataOutputStream   d = new DataOutputStream( f );

      //  Format file to the right format
      if ( xmlFormat )
      {
        success =xmlFormat( d, false);
      }
      else
      {
        success = txtFormat( d, false);
      }	
      f.close();
    }
    catch(FileNotFoundException fex)
    {
      ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", fex);
    }	
    catch(IOException ioex)
    {
      ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", ioex);
    }

    return success;	
  }
	
  /**
   * writeBytes keeps only the low byte of each char, so the output is single-byte text. Trend mode
   * reads from m_TrendCount onward, and history mode drains getNextData.
   */
  private boolean xmlFormat(DataOutputStream o, boolean trendData) throws IOException
  {	
    o.writeBytes("<?xml version=\"1.0\"?>");
    o.writeBytes("<DATA>\n");

    if (trendData)
    {
      for(; m_TrendCount < m_TrendData.size(); m_TrendCount++ )
      {
        DnDataPair dp = (DnDataPair)m_TrendData.get( m_TrendCount );
        xmlFormateDataPair(o, dp);
      }
    }
    else
    {
      DnDataPair dp = new DnDataPair();

      while( this.getNextData( dp ))
      {
        xmlFormateDataPair(o, dp);
      }
    }
    o.writeBytes("</DATA>\n");
    return true;
  }

  /**
   * The value is written with String.valueOf, for example 12.5, with no fixed number of decimals.
   */
  private void xmlFormateDataPair(DataOutputStream o, DnDataPair dp) throws IOException
  {
    o.writeBytes("<DATAPAIR>\n");
    o.writeBytes("<TIMESTAMP>");
    ObronexTimeFormatter timeFormatter = dp.getTimeStamp().getObronexTimeFormatter();
    String formatedTime = timeFormatter.formatedDaylightSavingFormatedTimeInMillis();
    o.writeBytes(formatedTime);
    o.writeBytes("</TIMESTAMP>\n");
    o.writeBytes("<VALUE>");
    o.writeBytes(String.valueOf(dp.getDoubleValue()));
    o.writeBytes("</VALUE>\n");
    o.writeBytes("</DATAPAIR>\n");
  }

  /**
   * One line per sample in the form time;value, taken from the same sources as xmlFormat.
   */
  private boolean txtFormat(DataOutputStream o,boolean trendData) throws IOException
  {
    if (trendData)
    {
      for(; m_TrendCount < m_TrendData.size(); m_TrendCount++ )
      {
        DnDataPair dp = (DnDataPair)m_TrendData.get( m_TrendCount );
        txtFormateDataPair(o, dp);
      }
    }
    else
    {
      DnDataPair dp = new DnDataPair();

      while( this.getNextData( dp ))
      {
        txtFormateDataPair(o, dp);
      }
    }
    return true;
  }	
  /**
   * Returns the time plus ';', or an empty string when the pair or its timestamp is null; UTC
   * offset 0 is used whatever the default zone is.
   */
  public String txtTimestamp(DnDataPair dp)
  {
    if (dp != null && dp.getTimeStamp() != null)
    {
//    Date as yyyy-mm-dd hh:mm:ss, always in GMT
      SimpleDateFormat  df      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
      df.setTimeZone(new SimpleTimeZone( 0, "GMT" ));

      ObronexTimeFormatter timeFormatter = dp.getTimeStamp().getObronexTimeFormatter();
      String time = timeFormatter.prettyPrintAsFormat( df);
      return (time + ";");
    }
    return "";
  }

  /**
   * Fixed three decimals with the caller's separator: 3.14159 with ',' gives "3,142;". NaN yields
   * the placeholder "********;", so every call adds exactly one field.
   */
  public String txtFormateDataPair(DnDataPair dp, char decimalSeparator)
  {
    double ivalue = dp.getDoubleValue();
    if ( !Double.isNaN( ivalue))
    {
      DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
      decimalFormatSymbols.setDecimalSeparator(decimalSeparator);
      DecimalFormat decimalFormat = new DecimalFormat("0.000", decimalFormatSymbols);
      return (decimalFormat.format( ivalue) + ";");
    }
    return "********;";
  }
	
  /**
   * Unlike the public overload, the value is written unrounded with String.valueOf, and the time
   * with daylight-saving formatting.
   */
  private void txtFormateDataPair(DataOutputStream o, DnDataPair dp) throws IOException
  {
    ObronexTimeFormatter timeFormatter = dp.getTimeStamp().getObronexTimeFormatter();
    String formatedTime = timeFormatter.formatedDaylightSavingFormatedTimeInMillis();
    o.writeBytes(formatedTime);
    o.writeBytes(";");
    o.writeBytes(String.valueOf(dp.getDoubleValue()));
    o.writeBytes("\n");
  }
}
