package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.log.DnDataBlock;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.TruncateUnsigned;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**

Remote Access Class

This class define basis class to access a controller
*/
public abstract class DnRac
{
  /**
   *Set time and date in the controller 
   */
  public abstract boolean racSetTime(DnDid did,DnTimeClk date_time);

  /**
  Gets the time and value from the device controller

	@param receptacleForDT The DnControllerTime object that needs to be filled with time information, when the function returns
	
	@return True if the operation was successful, False if not.
  */
  public abstract boolean racGetTime(DnDid did,DnControllerTime receptacleForDT);
  
  /**
  Gets the network table info  from the device controller

	@param networkTableExtInfoObject The DnNetworkTableExtInfo object that needs to be filled with extended network table information, when the function returns
	
	@return True if the operation was successful, False if not.
  */
   public abstract boolean racGetNwTableExtInfo(DnDid did,DnNetworkTableExtInfo networkTableExtInfoObject);

  /**
  Gets the extended deviceInfo from the device controller

	@param deviceInfoExtObject The DnDeviceInfoExt object that needs to be filled with extended deviceInfo information, when the function returns
	
	@return True if the operation was successful, False if not.
  */
  public abstract boolean racGetDeviceInfoExt(DnDid did,DnDeviceInfoExt deviceInfoExtObject);
  
  /**
  Set the device name in the device controller

	@param deviceName The Name that needs to be set in the device
	
	@return True if the operation was successful, False if not.
  */
  public abstract boolean racSetDeviceName(DnDid did,String deviceName);
  
  /**
  Clears the DB2 in the device controller and will leave factory settings
	
	@return True if the operation was successful, False if not.
  */
  public abstract boolean racSetDB2Factory(DnDid did);
  
  /**
  Deletes all the files in the provided FD
	
	@return True if the operation was successful, False if not.
  */
  public abstract boolean racDeleteFileSystem(DnDid did);
  
  /**
  Deletes all the files in all the FD(1 to 8)
	
	@return True if the operation was successful, False if not.
  */
  public abstract boolean racDeleteAllFileSystem(DnDid did);
  
  /**
  Sets the extended deviceInfo into the device controller

	@param deviceInfoExtObject The DnDeviceInfoExt object that holds the required parameters that needs to set into the controller
	
	@return True if the operation was successful, False if not.
  */
  public abstract boolean racSetDeviceInfoExt(DnDid did,DnDeviceInfoExt deviceInfoExtObject);	


  public abstract boolean racGetCidVidType(DnDid did, String temp, String VID, String pName, DnCidVidType ct2);

  /**
   * Reads CID, VID and data type from the device controller for the parameter name provided
   * @param ct1 The DnCidVidType object that is set with parameter name and has to be filled with the data which is read from the device, when the function returns.
   * @param racValue1 The DnRacValue object that holds data type for the parameter, when the function returns
   */
  public abstract boolean racGetValue(DnDid did, DnCidVidType ct1, DnRacValue racValue1);
  
  /**
  Put parameter to the device controller
  
  @param ct The <code>DnCidVidType</code> object that is filled with CID, VID and parameter type/data type, to be sent to the device
  @param racValue The <code>DnRacValue</code> object that is filled with parameter value
   
  @return True if the operation was successful, False if not.
  */
  public abstract boolean racPutValue(DnDid did ,DnCidVidType ct,DnRacValue racValue);

  /**
  Read parameter from the device controller
  
  @param ct The <code>DnCidVidType</code> object that is filled with CID, VID and parameter type/data type, when the function returns.
  @param racvalue The <code>DnRacValue</code> object that is filled with parameter value, when the function returns.
   
  @return True if the operation was successful, False if not.
  */
  public abstract boolean racReadValue(DnDid did, DnCidVidType ct,DnRacValue racvalue);

  public abstract boolean racReadHMIValue(DnDid did ,int PICK,DnDeviceIdentification Deviceinfo);

  public abstract boolean racReadAk2DependantValue(DnDid did ,int PICK,int PIndex);
  
  /**
   * Only the shown signature is known; the Vector carries the values to write.
   */
  public abstract boolean racWriteForUnlockingController(Vector vect);
  public abstract int racReadForUnlockingController(DnDid did ,int PIndex,int SubIndex);
  
  public abstract boolean racMultipleReadValue(DnDid did, Vector vc12,Vector vc23,DatabaseHandler dbase);
  public abstract boolean racNameParamReadValue(DnDid did, Vector vc12,Vector vc23,DatabaseHandler dbase);
  public abstract boolean racMultipleReadSelectParameter(Vector vcDn, Vector vcDn1);
  public abstract boolean racMultipleWriteValue(DnDid did, Vector vcDn, Vector vcDn1);
  public abstract boolean racMultipleWriteValueSelectParameter(Vector vcSave);
  public abstract boolean racMultipleBackupWriteValue(DnDid did, Vector vc12,Vector vc23,boolean flag);
  public abstract boolean racMultipleRestoreWriteValue(DnDid did, Vector vc12,Vector vc23);

  /**
  Write parameter to the device controller
  
  @param ct The <code>DnCidVidType</code> object that is filled with CID, VID and parameter type/data type, to be sent to the device
  @param racValue The <code>DnRacValue</code> object that is filled with parameter value
   
  @return True if the operation was successful, False if not.
  */
  public abstract boolean racWriteValue(DnDid did ,DnCidVidType ct,DnRacValue racValue); 
  /**
  Get information about a file from device controller
  
  @param ct The <code>DnCidVidType</code> object that is filled with CID, VID and parameter type/data type, to be sent to the device
  @param racValue The <code>DnRacValue</code> object that is filled with parameter value
   
  @return True if the operation was successful, False if not.
  */
  public abstract boolean racGetFdAttr(DnDid did ,DnCidVidType ct,DnRacValue racValue); 
  


  /**
  Get information about a file from device controller
  
  @param ct The <code>DnCidVidType</code> object that is filled with CID, VID and parameter type/data type, to be sent to the device
  @param racValue The <code>DnRacValue</code> object that is filled with parameter value
   
  @return True if the operation was successful, False if not.
  */
  public abstract boolean racGetAttr(DnDid did ,DnCidVidType ct,DnRacValue racValue); 
  
  /**
  put file to device controller
  
  @param ct The <code>DnCidVidType</code> object that is filled with CID, VID and parameter type/data type, to be sent to the device
  @param racValue The <code>DnRacValue</code> object that is filled with parameter value
   
  @return True if the operation was successful, False if not.
  */
  public abstract boolean racPutAttr(DnDid did ,DnCidVidType ct,DnRacValue racValue); 

  public abstract int racGetFile(DnDid did ,String fname,String fileNameInDisk);
  public abstract int racPutFile(DnDid did ,String fname,String fileNameInDisk);

  public abstract boolean racLogin(DnDid did ,DnUser user);
  public abstract boolean racLogoff(DnDid did ,DnUser user);

  public abstract boolean racGetUserList(DnDid did ,int Instance,DnUserList user);
  public abstract boolean racGetUserListLoggedIn(DnDid did ,int Instance,DnUserList user);

  /**
  Getting user list from device controller
  
  @param user The DnUserObjectManager object that is filled with user objects
   
  @return True if the operation was successful, False if not.
  */
  public abstract boolean racGetAllUserList(DnDid did ,int Instance,DnUserObjectManager user);
  public abstract boolean racInsertUser(DnDid did, DnUser user,DnUserErrorCode userError);
  public abstract boolean racUpdateUser(DnDid did, DnUser user,DnUserErrorCode userError);

  /**
  Delete user record
  @param user The user to delete
  @param userErrorCode The DnUserErrorCode object that is filled with the error code

  @return True if the operation was successful, False if not.
  */
  public abstract boolean racDeleteUser( DnDid did ,DnUser user,DnUserErrorCode userErrorCode);

  public abstract long racGetEventRecords(DnDid did ,int fileID,long indexTo,int total,DnEventManager eventFilter,boolean runtime );
  public abstract long racGetAlarmRecords(DnDid did ,int fileID,long indexTo,int total,DnAlarmManager alarmFilter,boolean runtime);
  public abstract long racGetAlarmRecordsNewActive(DnDid did ,int Instance,long CurrentIndex,int Total,DnAlarmManager alarmFilter,boolean cidvidtypeSet,boolean bRunTime);
  public abstract long racGetAlarmRecordsNewCleared(DnDid did, int Instance,long CurrentIndex,int Total,DnAlarmManager alarmfilter,boolean cidvidtypeSet,int NoOfRecords,boolean bRunTime);
  public abstract boolean racAckResetAlarmRecords(DnDid did ,int flag,Vector VCAlarm,DnAlarmManager Alarmfilter);
  
  //Functions FOR Network List
  public abstract boolean racGetNetworkList(DnDid did, int PICK,int SPICK, DnNetworkList nwList);
  public abstract boolean racGetOnlineNetworkListByNWNumber(DnDid did, int Instance, int StartIndex, int TotalRecords,int ChunkSize, int MinRecordForRetry, DnNetworkList _onlineDeviceList);
 
  public abstract boolean racGetSectionListByNWNumber(DnDid did ,int PICK, int NWNumber, int StartIndex ,int TotalRecords, int ChunkSize,int MinRecordForRetry, SMSectionManager sectionTableList, String NetworkName);
  public abstract boolean racGetDeviceIdentification(DnDid did, DnDeviceIdentification _Devid);
  public abstract boolean racGetHmiVersion(DnDid did, DnDeviceIdentification Devid);
  public abstract int racGetRemoteIdentification(DnDid did, DnModemIdentification modemId);

  public abstract boolean racGetLog( DnDid did, int DNSC_LOG_X, DnTimeStamp tFrom, DnTimeStamp tTo, boolean bRead, DnLogManager logMgr );
  /**
   * Unlike the boolean overload, this form returns the data blocks directly and reports failure by
   * throwing.
   */
  public abstract java.util.Vector<DnDataBlock> racGetLog( DnDid did, int DNSC_LOG_X, DnTimeStamp tFrom, DnTimeStamp tTo, boolean bRead ) throws DnRacException, IOException;

  public abstract boolean  racGetConnectedDeviceId(DnDid did);

  public abstract boolean  racIsDeviceAlive(DnDid did);

 
 public abstract void racSetRemoteIdentificationResponseMessage(DnDid did);
 public abstract int racSendRemoteIdentificationResponse(DnDid did, DnModemIdentification modemId);

//Functions for Boolean Logic
 public abstract boolean racGetBLData( DnDid did, int objAddress, BooleanConfig booleanConfig ) ;
 public abstract boolean racGetGridData(DnDid did, int booleanGridIndex, int objectTypeId);
 public abstract int racGetGridObjType(int objectTypeId);
 public abstract boolean racGetGridData(DnDid did, int NoOfGridUsed, int[] gridList);
 /**
   * This function will write the BL cell property to the controller
   * @param bGrid Grid Number
   * @param objDB DB Address of the Object
   * @param bObj  Type of the Object
   */
 public abstract boolean racWriteCellProp(DnDid did, byte bGrid, int lc, int fc, int objDB, byte bObj );
 /**
  * This function will get the various Cell property from the controller
  * @param bGrid Grid Number
  * @param Cell Cell Number
  */

 public abstract BooleanCell racGetCellProp(DnDid did, byte bGrid, int Cell, BooleanConfig booleanConfig ); 
 public abstract boolean racSetCellObjectProp(DnDid did, BooleanCell definedCell, boolean isCell);
 public abstract BooleanCell racGetCellObjectProp(DnDid did, BooleanCell getCellProp);
 
 public abstract boolean racReloadBooleanFile(DnDid did);
 public abstract boolean racWriteGridProp(DnDid did, byte bGrid, byte bEdit);
 public abstract boolean racReadGridProp(DnDid did, byte bGrid); 

 
  
  /**
   * Reads a string of 16-bit big-endian chars. If len is nonzero, exactly len + 1 chars are read
   * whatever their content (len 4 takes 10 bytes), so the caller's count must include the
   * terminator slot. Null chars are skipped rather than ending the string, so text after an
   * embedded null is still kept. If len is 0, chars are read up to and including the first null,
   * and the loop has no other exit. If the stream ends first, readChar throws EOFException.
   */
  public static String readString( int len, DataInputStream din )
    throws IOException
  {
      String temp = "";
      if ( len != 0 )
      {
          char chr = 0;
          for( int i = 0; i <= len ; i++ )
          {
              chr = din.readChar();
              if ( chr !='\0')
               {
                  temp = (temp) + chr;
               }
           }
      }
      else
      {
          char chr;
          while ((chr = din.readChar()) != '\0')
          {
                 temp = ( temp ) + chr;
          }
      }
      return temp;
  }
  
  /**
   * Reads one byte per char. Unlike readString, both branches stop early when available() reports
   * no buffered bytes, so a short stream gives a shorter string, not an exception. The
   * fixed-length branch reads at most len bytes and drops every null but keeps what follows it.
   * The zero-length branch stops at the first null, which it consumes.
   */
  public static String readAsciiString( int len, DataInputStream din )
    throws IOException
  {
      String temp = "";
	  
      if ( len != 0 )
      {       
          char chr;
          for( int i = 0; ( din.available() > 0 && i < len ) ; i++ )
          {			  
              chr = (char)din.readByte();			  		  
              if ( chr !='\0')
               {
                  temp = ( temp ) + chr;
               }		           
          }       
      }
      else
      {
          char chr;
          while (( din.available() > 0 ) && ((chr = (char)din.readByte()) != '\0'))
          {			  
                 temp = ( temp ) + chr;
          }	  
      }	  
      return temp;
  } 
    
 /**
  * Reads 16-bit big-endian chars and stops once fewer than two bytes are available. With a nonzero
  * len, all len chars are still consumed so the stream stays aligned for the next field. Only the
  * chars before the first null are kept. This differs from readString, which keeps chars after a
  * null.
  */
 public static String readUTF16BEString( int len, DataInputStream din )   throws IOException
  {
      String temp = "";
	  boolean endString = false;
	  
      if ( len != 0 )
      {       
          char chr;
          for( int i = 0; ( din.available() > 1 && i < len ) ; i++ )
          {			  
              chr = (char)din.readShort();			  		  
              // Once endString is set it stays set, so everything after the first null is
              // discarded.
              if ( ( chr !='\0') && !endString )
               {
                  temp = ( temp ) + chr;
               }
			  else
			  {
				endString = true;
			  }
          }       
      }
      else
      {
          char chr;
          while (( din.available() > 1 ) && ((chr = (char)din.readShort()) != '\0'))
          {			  
                 temp = ( temp ) + chr;
          }	  
      }	  
      return temp;
	  
  }
  
  
 public static DnTimeStamp readTimeStamp( DataInputStream din )
    throws IOException
  {
    DnTimeStamp timeStamp = new DnTimeStamp();
    timeStamp.streamIn(din);
    return timeStamp;
  }


  
 /**
  * The device sends 32-bit values low byte first; readInt assembles them big-endian, so the swap
  * restores the value. A negative int means bit 31 was set, and adding 2^32 gives the unsigned
  * value. For example, bytes FF FF FF FF read as -1 and return 4294967295.
  */
 public static long readUnsignedInteger( DataInputStream din )
    throws IOException
  {
    long lValue = ByteOrder.swapInteger(din.readInt());
    if( lValue < 0 )
        lValue = 4294967296L + lValue;
    return lValue;
  }
  
  /**
   * Same byte swap as readUnsignedInteger, but the value stays signed.
   */
  public static int readInteger( DataInputStream din )
    throws IOException
  {
    return ByteOrder.swapInteger(din.readInt());
  }

  
/**
 * Writes each char as two bytes, a 0 high byte and then the char's low 8 bits, so chars above 0xFF
 * lose their high byte. With a nonzero len, null units pad the output to len + 1 units in all. For
 * example, "AB" with len 4 gives 2 chars plus 3 nulls, which is 10 bytes. This matches what
 * readString consumes. A string longer than len is not cut, and the output then takes more than
 * len + 1 units.
 */
public static void writeString(String str, int len, DataOutputStream dout)
		throws IOException 
{
	int i = 0;
	if (len != 0) 
	{
		for (i = 0; i < str.length(); ++i) 
		{
			dout.writeByte(0);
			dout.writeByte((byte) str.charAt(i));
		}
		// i carries over from the previous loop, so padding starts right after the last char.
		for (; i <= len; ++i) 
		{
			dout.writeByte(0);
			dout.writeByte(0);
		}
	} 
	else 
	{
		for (i = 0; i < str.length(); ++i) 
		{
			dout.writeByte(0);
			dout.writeByte((byte) str.charAt(i));
		}
		dout.writeByte(0);
		dout.writeByte(0);
	}
}

/**
 * Strings longer than 4 chars are trimmed first. If 1 to 3 chars remain, spaces pad them to 4, so
 * "  ab  " becomes "ab  ". Strings of 4 chars or fewer are left untouched.
 */
public static void writeString_copy( String str, int len, DataOutputStream dout )
  throws IOException
  {
     
    if ( str.length() > 4)
      {
        str =  str.trim();
        if(str.length() == 1)
          {
          str = ( str + "   " ) ;
          }
        else if(str.length() == 2)
        {
          str = ( str + "  " ) ;
        }
        else if(str.length() == 3)
        {
          str = ( str + " " ) ;
        }
      }
    
    byte byt[] = str.getBytes("UTF-16BE") ;
    // A nonzero len only selects full UTF-16BE encoding plus one null unit. No padding to len is
    // written here.
    if ( len != 0 )
    {
        
	    dout.write(byt);
	   
	    dout.write(0);
        dout.write(0);
    }
    else
    {
    
      for ( int i = 0; i < str.length(); ++i )
          {
          dout.writeByte( 0 );
          dout.writeByte( (byte)str.charAt( i ) );
          }
      dout.writeByte( 0 );
      dout.writeByte( 0 );
    }
  }

/**
 * One byte per char. With len 0, the string is written followed by a single 0 byte. Otherwise
 * exactly len bytes are written: the string is cut to len bytes or padded with zeros. For example,
 * "abc" with len 5 gives a, b, c, 0, 0.
 */
public static void writeAsciiString(String str, int len, DataOutputStream dout)
		throws IOException 
{
	int lengthOfString = str.length();
	if (len == 0) 
	{
		// Null terminated string
		dout.writeBytes(str);
		dout.writeByte(0);
	} 
	else 
	{
		// Pad message with 0's all space not used
		// if string is longer than the array size then truncate to
		if (lengthOfString < len) 
		{
			dout.writeBytes(str);
		} 
		else 
		{
			// Truncation uses getBytes(), which encodes with the platform default charset, while
			// writeBytes keeps only the low byte of each char.
			dout.write(str.getBytes(), 0, len);
		}
		// This loop adds nothing when the string was cut, because lengthOfString is already at
		// least len.
		for (; lengthOfString < len; lengthOfString++ ) 
		{
			dout.writeByte(0);
		}
	}
}

/**
 * Writes the chars big-endian and then a null unit. The terminator is skipped only when str is
 * exactly "\0", because that char already wrote a null unit. An empty string writes just the
 * terminator.
 */
public static void writeUTF16BEString(String str, DataOutputStream dout)
		throws IOException 
{
	dout.writeChars(str);
	 
	if (str.compareTo("\0") != 0)
	{
		dout.writeShort(0);
	}
}

/**
 * Cuts the value to 32 bits and writes it low byte first. This mirrors readUnsignedInteger, so
 * 4294967295 is sent as FF FF FF FF.
 */
public static void writeUnsignedInteger(long value, DataOutputStream dout)
		throws IOException 
{
	dout.writeInt(ByteOrder.swapInteger(TruncateUnsigned
			.truncateUnsignedInt(value)));
}

public abstract boolean racReadControllerType(DnDid did ,int PICK,DnDeviceIdentification Deviceinfo);

public abstract boolean racGetAllAlarm(DnDid did, int groupIndex, int factoryIndex, int instanceIndex);
public abstract void racReadDeviceValue();

}
