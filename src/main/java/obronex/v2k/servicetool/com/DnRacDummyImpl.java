/*
 * Answers DnRac requests from in-memory state instead of a device: a map of variable values keyed
 * by DnCidVidType, a map of DnUser objects keyed by user name, and the name and id from the latest
 * login call. Value reads go through racGet, which returns the table entry or, on a miss, the
 * object held in dummyValue; racPutValue and racWriteValue replace only that fallback object,
 * while racMultipleWriteValue writes into the table through racSet. User requests read and change
 * userList, but racLogin checks its own three fixed name and password pairs. Many other requests
 * return a fixed true, false, 0, 1 or null and leave their arguments untouched. Both maps are
 * filled in the constructor, so they are populated before any request can run.
 */
package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectInteger16;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.log.DnDataBlock;
import obronex.v2k.servicetool.bom.log.DnDataBlockUnCompressionTest;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;

import java.util.Calendar;
import java.util.SimpleTimeZone;

public class DnRacDummyImpl extends DnRac {

    private DnMessage msgResponse;
    /**
     * Fallback returned by racGet for any key missing from variableTable; it starts as a 16-bit
     * integer holding 10, and racPutValue and racWriteValue replace the object it holds, so every
     * later miss sees the most recently written value.
     */
    private DnRacValue dummyValue = new DnRacValue();

    /**
     * Values are DnDataObjectType objects stored under DnCidVidType keys; a lookup with a newly
     * built key finds an entry only if DnCidVidType compares by its fields, and racGet turns a
     * miss into the fallback value rather than an error.
     */
    HashMap variableTable = new HashMap();

    /**
     * Keyed by user name, so a second user with the same name replaces the first;
     * racGetAllUserList walks the values in hash order, not insertion order.
     */
    HashMap userList = new HashMap();

    Vector alarmHistorRecord = new Vector();
    Vector alarmStatusRecord = new Vector();
    

    /**
     * Set at the start of racLogin from whatever the caller passed, whether or not the password
     * matched; racGetUserListLoggedIn reports them, and before any login they are null and 0.
     */
    String m_currentLoggedInUserName;
    int m_currentLoggedInUserId;

    public DnRacDummyImpl() {
        // put some dummy values in table


        DnDataObjectImpl dataObject =(DnDataObjectImpl)DnDataObjectFactory.create(3);
        DnDataObjectInteger16 intValue = (DnDataObjectInteger16)dataObject;
        intValue.setIValue(10);
        dummyValue.setValue(dataObject);


        // Sixteen keys share first field 8 and fourth field 5, with the second field running 1 to
        // 16; each maps to an unsigned 16-bit object, for example (8,2,0,5) reads back as 800.
        variableTable.put(new DnCidVidType(8,1,0,5), DnDataObjectFactory.createUnsignedInteger16(0));
        variableTable.put(new DnCidVidType(8,2,0,5), DnDataObjectFactory.createUnsignedInteger16(800));
        variableTable.put(new DnCidVidType(8,3,0,5), DnDataObjectFactory.createUnsignedInteger16(300));
        variableTable.put(new DnCidVidType(8,4,0,5), DnDataObjectFactory.createUnsignedInteger16(700));
        variableTable.put(new DnCidVidType(8,5,0,5), DnDataObjectFactory.createUnsignedInteger16(200));
        variableTable.put(new DnCidVidType(8,6,0,5), DnDataObjectFactory.createUnsignedInteger16(400));
        variableTable.put(new DnCidVidType(8,7,0,5), DnDataObjectFactory.createUnsignedInteger16(400));
        variableTable.put(new DnCidVidType(8,8,0,5), DnDataObjectFactory.createUnsignedInteger16(600));
        variableTable.put(new DnCidVidType(8,9,0,5), DnDataObjectFactory.createUnsignedInteger16(60));
        variableTable.put(new DnCidVidType(8,10,0,5), DnDataObjectFactory.createUnsignedInteger16(1380));
        variableTable.put(new DnCidVidType(8,11,0,5), DnDataObjectFactory.createUnsignedInteger16(240));
        variableTable.put(new DnCidVidType(8,12,0,5), DnDataObjectFactory.createUnsignedInteger16(480));
        variableTable.put(new DnCidVidType(8,13,0,5), DnDataObjectFactory.createUnsignedInteger16(0));
        variableTable.put(new DnCidVidType(8,14,0,5), DnDataObjectFactory.createUnsignedInteger16(60));
        variableTable.put(new DnCidVidType(8,15,0,5), DnDataObjectFactory.createUnsignedInteger16(720));
        variableTable.put(new DnCidVidType(8,16,0,5), DnDataObjectFactory.createUnsignedInteger16(840));

        // Forty keys with first field 9 and fourth field 1, second field 1 to 40; only entries 1,
        // 2, 31 and 32 hold nonzero unsigned 32-bit values, the rest hold 0.
        variableTable.put(new DnCidVidType(9,1,0,1), DnDataObjectFactory.createUnsignedInteger32(1016107060L));
        variableTable.put(new DnCidVidType(9,2,0,1), DnDataObjectFactory.createUnsignedInteger32(1020204050L));
        variableTable.put(new DnCidVidType(9,3,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,4,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,5,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,6,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,7,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,8,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,9,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,10,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,11,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,12,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,13,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,14,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,15,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,16,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,17,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,18,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,19,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,20,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,21,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,22,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,23,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,24,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,25,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,26,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,27,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,28,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,29,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,30,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,31,0,1), DnDataObjectFactory.createUnsignedInteger32(1016107090L));
        variableTable.put(new DnCidVidType(9,32,0,1), DnDataObjectFactory.createUnsignedInteger32(1020304050L));
        variableTable.put(new DnCidVidType(9,33,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,34,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,35,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,36,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,37,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,38,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,39,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));
        variableTable.put(new DnCidVidType(9,40,0,1), DnDataObjectFactory.createUnsignedInteger32(0L));

        // getTime().getTime() yields epoch milliseconds, which do not depend on the GMT zone
        // passed to Calendar; adding 60*60*1000 = 3,600,000 ms puts the value one hour ahead, and
        // it is computed once here, so later reads do not advance.
        variableTable.put(new DnCidVidType(7,13,0,1), DnDataObjectFactory.createUnsignedInteger32(Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTime().getTime() + (60*60*1000)));
        variableTable.put(new DnCidVidType(7,10,0,1), DnDataObjectFactory.createUnsignedInteger8(0));
        variableTable.put(new DnCidVidType(7,9,0,1), DnDataObjectFactory.createInteger8(0));
        

        // Nine keys with first field 42 to 50 and second field 2; all hold 4 except (47,2,0,1),
        // which holds 8.
        variableTable.put(new DnCidVidType(42,2,0,1), DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(43,2,0,1), DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(44,2,0,1), DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(45,2,0,1), DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(46,2,0,1), DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(47,2,0,1), DnDataObjectFactory.createUnsignedInteger32(8L));
        variableTable.put(new DnCidVidType(48,2,0,1), DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(49,2,0,1), DnDataObjectFactory.createUnsignedInteger32(4L));
        variableTable.put(new DnCidVidType(50,2,0,1), DnDataObjectFactory.createUnsignedInteger32(4L));

        // If any DnUser setter throws, the error is reported as CATASTROPHIC and construction
        // still completes, keeping only the users put into userList before the failure.
        try {
        DnUser tempUser;
        // put in some users
            tempUser = new DnUser();
            tempUser.setHVAC(true);
            tempUser.setLanguage("EN");
            tempUser.setPassword("123");
            tempUser.setUserId(1);

            tempUser.setUserName("abc");
            tempUser.setProtected(true);
            tempUser.setReadLevel(50);
            tempUser.setWriteLevel(50);
            tempUser.setUserId(1);
            userList.put("abc", tempUser);

            // Stored under "Dell" with id 2, password "1", read level 18 and write level 78;
            // racLogin does not read these fields.
            DnUser tempUser1 = new DnUser();
            tempUser1.setUserName("Dell");
            tempUser1.setPassword("1");
            tempUser1.setGroup(8);
            tempUser1.setLanguage("en");
            tempUser1.setReadLevel(18);
            tempUser1.setWriteLevel(78);
            tempUser1.setUnit(0);
            tempUser1.setUserProfile(1);
            tempUser1.setUserId(2);
            tempUser1.setHVAC(true);
            tempUser1.setProtected(true);

            userList.put("Dell",tempUser1);


            // The id is first set to 1 and then overwritten by setUserId(3) below, so the stored
            // user has id 3.
            DnUser tempUser2 = new DnUser();
            tempUser2.setHVAC(true);
            tempUser2.setLanguage("EN");
            tempUser2.setPassword("12");
            tempUser2.setUserId(1);

            tempUser2.setUserName("chc");
            tempUser2.setProtected(true);
            tempUser2.setReadLevel(50);
            tempUser2.setWriteLevel(50);
            tempUser2.setUserId(3);
            userList.put("chc", tempUser2);
        }
        catch(Exception e){
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error" , e);
        }


    }

    /**
     * Returns success without writing to the device or touching time.
     */
    public boolean racSetTime(DnDid did, DnTimeClk time) {

        return true;
    }

    /**
     * Returns success but leaves the passed DnControllerTime unchanged, so the caller sees
     * whatever it held before.
     */
    public synchronized boolean racGetTime(DnDid did, DnControllerTime time)
    {
        return true;
    }

    public boolean racGetNwTableExtInfo(DnDid did, DnNetworkTableExtInfo NwTableInfoExt) {

        return true;
    }


    /**
     * Returns true without filling result, so a caller that resolves names this way keeps its own
     * initial cvt fields.
     */
    public boolean racGetCidVidType(DnDid did, String cname, String vname, String aname, DnCidVidType result) {

       return true; 
    }
    /**
     * Locked entry point for reads; racReadValue calls the same racGet without synchronization.
     */
    public synchronized boolean racGetValue(DnDid did, DnCidVidType cvt, DnRacValue result) {
        return racGet(did, cvt, result);
    }
    
    /**
     * Always returns true, so callers cannot tell a stored entry from the fallback. Example:
     * (8,3,0,5) yields the stored 300, while (8,17,0,5) is not in the table and yields
     * dummyValue's object, 10 until racPutValue or racWriteValue replaces it. The did argument
     * plays no part in the lookup.
     */
    private boolean racGet(DnDid did, DnCidVidType cvt, DnRacValue result) {
           DnDataObjectType objectType = null;
           objectType = (DnDataObjectType)variableTable.get(cvt);

        if (objectType == null) {
                result.setValue(dummyValue.getValue());
      	} else {
                result.setValue(objectType);
      	}
        return true;
    }

        /**
         * Stores inputValue.getValue() under cvt, replacing any earlier entry, and always returns
         * true; in the code shown, racMultipleWriteValue is its only caller.
         */
        private boolean racSet( DnDid did,DnCidVidType cvt,DnRacValue inputValue)
        {
           variableTable.put(cvt,inputValue.getValue());
           return true;
        }

        

    /**
     * cvt is not consulted: the value becomes the new fallback, so reads of keys absent from
     * variableTable change, while keys already in the table keep their stored values.
     */
    public boolean racPutValue(DnDid did, DnCidVidType cvt, DnRacValue inputValue) {
        dummyValue.setValue(inputValue.getValue());
        return true;
    }

  /**
   * Same lookup as racGetValue but not synchronized, so it can run alongside locked calls on this
   * object.
   */
  public boolean racReadValue(DnDid did, DnCidVidType cvt, DnRacValue result) {
        return racGet(did, cvt, result);
    }
      /**
       * Returns success without filling deviceId.
       */
      public boolean racReadHMIValue(DnDid did, int cid, DnDeviceIdentification deviceId) {

        return true;
    }
      public boolean racWriteForUnlockingController(Vector vector) {

          return true;
      }
      /**
       * Always reports 0 whatever cid and vid are passed.
       */
      public int racReadForUnlockingController(DnDid did, int cid, int vid) {

          return 0;
      }
      public boolean racReadAk2DependantValue(DnDid did, int cid, int vid) {

          return true;
      }
    /**
     * Each non-null identifier gets its own DnRacValue, filled by racGet and appended; null
     * identifiers are skipped. The final size check expects MultipleVariableValues to start empty.
     * Example: three identifiers with one null append two values, and 2 != 3 returns false.
     */
    public boolean racMultipleReadValue(DnDid did,Vector  MultipleIdentifiers,Vector MultipleVariableValues,DatabaseHandler dbHandler) {

      for (int nElement = 0; nElement < MultipleIdentifiers.size(); nElement++)
      {
            DnRacValue result = new DnRacValue();

            DnCidVidType cvt= (DnCidVidType)(MultipleIdentifiers.elementAt(nElement));
            if( (cvt!= null) &&
                racGet(did, cvt, result) )
            {
               MultipleVariableValues.add(result);

            }

      }

      return (MultipleVariableValues.size() == MultipleIdentifiers.size());
    }
    /**
     * Returns true and adds nothing to MultipleVariableValues.
     */
    public synchronized boolean racNameParamReadValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues, DatabaseHandler dbHandler) {
        return true;
    }
    public boolean racMultipleReadSelectParameter(Vector MultipleIdentifiers, Vector MultipleVariableValues) {
        return true;
    }
    /**
     * Backup and restore writes return true without storing anything in variableTable.
     */
    public synchronized boolean racMultipleBackupWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues, boolean isRestore) {
        return true;
    }
    public synchronized boolean racMultipleRestoreWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues) {
        return true;
    }
    /**
     * A single DnRacValue is created before the loop; each non-null identifier's entry is set to
     * that object's getValue() through racSet, and the same object is appended to
     * MultipleVariableValues once per such identifier. Null identifiers are skipped, so the size
     * check fails if any occur or if the vector started non-empty.
     */
    public synchronized boolean racMultipleWriteValue(DnDid did,Vector MultipleIdentifiers,Vector MultipleVariableValues) {

      DnRacValue result = new DnRacValue();
      for (int nElement = 0; nElement < MultipleIdentifiers.size(); nElement++)
      {

            DnCidVidType cvt= (DnCidVidType)(MultipleIdentifiers.elementAt(nElement));
            if( (cvt!= null) &&
                racSet(did, cvt, result) )
            {
               MultipleVariableValues.add(result);

            }

      }

       return (MultipleVariableValues.size() == MultipleIdentifiers.size());
    }
    public synchronized boolean racMultipleWriteValueSelectParameter(Vector MultipleIdentifiers) {
        return true;
    }

    /**
     * Same effect as racPutValue: cvt is not consulted and only the fallback for missing keys
     * changes.
     */
    public boolean racWriteValue(DnDid did,  DnCidVidType cvt, DnRacValue inputValue) {
        dummyValue.setValue(inputValue.getValue());
        return true;
    }

    /**
     * Attribute requests all return false and leave their arguments unchanged.
     */
    public boolean racGetFdAttr(DnDid did, DnCidVidType cvt, DnRacValue result) {

        return false;
    }

    public boolean racGetAttr(DnDid did, DnCidVidType cvt, DnRacValue result) {

        return false;
    }
    public boolean racPutAttr(DnDid did, DnCidVidType cvt, DnRacValue inputValue) {

        return false;
    }

    /**
     * File transfers transfer nothing and always return 1.
     */
    public int racGetFile(DnDid did, String filename, String filetype) {
            return 1;
     }
    public int racPutFile(DnDid did, String filename, String filetype) {
         return 1;
     }

    /**
     * Accepts only three fixed pairs, compared case-sensitively: "abc" with "123", "Dell" with
     * "11", and "chc" with "12". A match fills group 8, language "en", profile 1, id 2 and
     * pair-specific levels and unit. These pairs are independent of userList, so inserting or
     * updating users does not change which logins succeed.
     */
    public synchronized boolean racLogin(DnDid did,DnUser user) {

	try{
		// Recorded before any check, so the logged-in name and id follow every call, including
		// ones whose password does not match.
		m_currentLoggedInUserId = user.getUserId();
                m_currentLoggedInUserName = user.getUserName();

		// Example: name "abc" with password "123" gives read and write level 50, unit 1; the same
		// name with any other password drops to the clearing block below.
		if (user.getUserName().compareTo("abc") == 0) {
			if (user.getPassword().compareTo("123") == 0) {
				user.setGroup(8);
		                user.setLanguage("en");
				user.setReadLevel(50);
		                user.setWriteLevel(50);
				user.setUnit(1);

				user.setUserProfile(1);
				user.setUserId(2);

				return true;
			}
		} else if (user.getUserName().compareTo("Dell") == 0) {
			// The password checked here is "11", while the "Dell" entry in userList stores "1";
			// only this comparison decides the login.
			if (user.getPassword().compareTo("11") == 0) {
				user.setGroup(8);
				user.setLanguage("en");
				user.setReadLevel(30);
				user.setWriteLevel(30);
				user.setUnit(0);

				user.setUserProfile(1);
				user.setUserId(2);

				return true;
			}
		}
		else if (user.getUserName().compareTo("chc") == 0) {
			if (user.getPassword().compareTo("12") == 0) {
				user.setGroup(8);
				user.setLanguage("en");
				user.setReadLevel(18);
				user.setWriteLevel(78);
				user.setUnit(2);

				user.setUserProfile(1);
				user.setUserId(2);

				return true;
			}
		}

		// unknown user or wrong password: clear the user's rights
		user.setGroup(0);
	        user.setLanguage("");
		user.setReadLevel(0);
		user.setWriteLevel(0);
		user.setUnit(0);

		user.setUserProfile(0);
		user.setUserId(0);

		// Returns true after clearing as well, so success is not visible in the return value; only
		// the cleared fields, such as user id 0 and read level 0, set a rejected login apart.
		return true;
	}
        catch(Exception e) {
		// Any exception, for example from a null name or password, also returns true, leaving the
		// user with whatever fields were set before the throw.
		return true;
	}
    }

    /**
     * Leaves the recorded login name and id in place, so racGetUserListLoggedIn keeps reporting
     * them after logoff.
     */
    public synchronized boolean racLogoff(DnDid did,DnUser user) {
       return true;
    }



    /**
     * Always adds the same three names with ids 1, 2 and 3, regardless of userList contents or
     * m_request; the list is not cleared first.
     */
    public synchronized boolean racGetUserList(DnDid did, int m_request,DnUserList userlist) {
    	userlist.addUser("abc", 1);
        userlist.addUser("Dell", 2);
        userlist.addUser("chc", 3);
    	return true;
    }

    /**
     * Adds exactly one entry from the last racLogin call; before any login that entry is a null
     * name with id 0.
     */
    public synchronized boolean racGetUserListLoggedIn(DnDid did, int m_request,DnUserList userlist) {
        userlist.addUser(m_currentLoggedInUserName,m_currentLoggedInUserId);
    	return true;
    }

    /**
     * The manager is cleared first, so it ends up holding exactly the DnUser objects currently in
     * userList, one per distinct name.
     */
    public synchronized boolean racGetAllUserList(DnDid did, int m_request,DnUserObjectManager userObjectManager) {
        userObjectManager.clear();
        Iterator itr = userList.values().iterator();

       while(itr.hasNext())
       {
            userObjectManager.addUserObject((DnUser)itr.next());
        }
        return true;
    }

    /**
     * Inserting a name that already exists replaces the stored user, and the error code is always
     * 0.
     */
    public synchronized boolean racInsertUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        userList.put(user.getUserName(),user);
        errorCode.setErrorCode(0);
        return true;
    }

    /**
     * Only names already present can be updated; a missing name sets error code 1 and returns
     * false. Because the lookup uses the new object's name, a user cannot be renamed this way.
     */
    public synchronized boolean racUpdateUser(DnDid did, DnUser user,DnUserErrorCode errorCode){
        DnUser obj = (DnUser)userList.get(user.getUserName());
        if(obj!=null) {
            userList.put(user.getUserName(),user);
            errorCode.setErrorCode(0);
            return true;
        }else{
            errorCode.setErrorCode(1);
            return false;
        }
    }

    /**
     * Removing a name that is not stored changes nothing but still reports error code 0 and
     * success.
     */
    public synchronized boolean racDeleteUser(DnDid did, DnUser user,DnUserErrorCode errorCode) {
        userList.remove(user.getUserName());
        errorCode.setErrorCode(0);
        return true;
    }

    /**
     * Event and alarm reads report 0 and add nothing to the passed managers.
     */
    public synchronized long  racGetEventRecords(DnDid did, int command, long nextRecordNumberInEvent, int maxCount, DnEventManager alarmManager, boolean fstTry) {
       return 0;
    }

    public synchronized String MMJ(DnDid did) {
       return new String();
    }

    public synchronized long racGetAlarmRecords(DnDid did, int alarmCommand, long nextAlarmId, int maxCount,DnAlarmManager um, boolean isFirstTry) {

        return 0;
    }


    public synchronized long racGetAlarmRecordsNewActive(DnDid did,int alarmCommand, long nextAlarmId, int maxCount,DnAlarmManager um, boolean isFirstTry,boolean llong) {

        return 0;
    }

    public synchronized long racGetAlarmRecordsNewCleared(DnDid did, int alarmCommand, long nextAlarmId, int maxCount,DnAlarmManager um, boolean isFirstTry,int datapointforCleared, boolean doOnlyCleared) {
        return 0;
    }

    /**
     * Acknowledge and reset return true without changing any alarm records.
     */
    public synchronized boolean racAckResetAlarmRecords(DnDid did,int alarmCommand,Vector alarmIds,DnAlarmManager um) {
        return true;
    }

    /**
     * Always reports subnet 1, node 1 as the connected device.
     */
    public synchronized boolean racGetConnectedDeviceId(DnDid connectedDeviceId) {
        // setting dummy connected device id
        connectedDeviceId.setSubnet(1);
        connectedDeviceId.setNode(1);
        return true;
    }

    public synchronized boolean racIsDeviceAlive(DnDid did) {
        return true;
    }

    /**
     * Adds four fixed entries and marks DnDid(1,1), the same id as "Case 2", as current; the
     * arguments are not consulted and the list is not cleared, so repeated calls append to its
     * earlier contents.
     */
    public boolean racGetNetworkList(DnDid did , int m_reqMySelf , int ListType,DnNetworkList list) {
        list.addDevice("Case 1",new DnDid(1,8));
        list.addDevice("Case 2",new DnDid(1,1));
        list.addDevice("Case 3",new DnDid(0,0));
        list.addDevice("Case 4",new DnDid(1,2));
        list.addCurrentDeviceDid(new DnDid(1,1));
        return true;
    }

    public boolean racGetSectionListByNWNumber(DnDid did,
                                               int m_reqMySelf,
                                               int ListType, int seqNumber,
                                               int numberOfEntries,int EndSeqNumberOfEntries,
                                               int networkNr,
                                               SMSectionManager NWManagerObj,
                                               String DeviceName){
    return true;
    }

    /**
     * Adds one block covering startTime to endTime; the sample rate follows logProbe: 1 gives 5, 2
     * gives 10, 3 gives 30, 4 gives 10, any other probe gives 5. The block type is the same
     * whether or not isCompressed is set.
     */
    public synchronized boolean racGetLog(DnDid did, int logProbe, DnTimeStamp startTime, DnTimeStamp endTime, boolean isCompressed, DnLogManager logManager) {
        DnDataBlockUnCompressionTest dnBlock = new DnDataBlockUnCompressionTest();
        dnBlock.setStartTime(startTime);
        dnBlock.setEndTime(endTime);
        dnBlock.setLogProb(logProbe);

        if(logProbe == 1)//test sampling time
            dnBlock.setSampleRate(5);
        else if(logProbe == 2)//test sampling time
            dnBlock.setSampleRate(10);
        else if(logProbe == 3)//test sampling time
            dnBlock.setSampleRate(30);
        else if(logProbe == 4)//test sampling time
            dnBlock.setSampleRate(10);
        else
            dnBlock.setSampleRate(5);

        logManager.add(dnBlock);
        return true;
    }

    /**
     * Builds the same single block as the manager variant but returns it in a new
     * java.util.Vector, which is fully qualified because the imported Vector is the com.sun
     * collections class. No DnRacException is thrown on this path.
     */
    public synchronized java.util.Vector<DnDataBlock> racGetLog(DnDid did, int logProbe, DnTimeStamp startTime, DnTimeStamp endTime, boolean isCompressed) throws DnRacException {
        DnDataBlockUnCompressionTest dnBlock = new DnDataBlockUnCompressionTest();
        dnBlock.setStartTime(startTime);
        dnBlock.setEndTime(endTime);

        dnBlock.setLogProb(logProbe);

        if(logProbe == 1)//test sampling time
            dnBlock.setSampleRate(5);
        else if(logProbe == 2)//test sampling time
            dnBlock.setSampleRate(10);
        else if(logProbe == 3)//test sampling time
            dnBlock.setSampleRate(30);
        else if(logProbe == 4)//test sampling time
            dnBlock.setSampleRate(10);
        else
            dnBlock.setSampleRate(5);

            
        java.util.Vector<DnDataBlock> dnDataBlockCollection  = new java.util.Vector<DnDataBlock>();
        dnDataBlockCollection.add(dnBlock);
        
        return dnDataBlockCollection;
    }

    /**
     * Boolean-logic and grid requests return true without filling bconfig or reading any grid.
     */
    public synchronized boolean racGetBLData(DnDid did, int command,BooleanConfig bconfig)
    {
        return true;
    }
    public synchronized boolean racGetGridData (DnDid did, int gridnumber, int subcommand) {
        return true;
    }
    /**
     * Reports object type 0 for every subcommand.
     */
    public int racGetGridObjType (int subcommand) {
        return 0;
    }
    public synchronized boolean racGetGridData(DnDid did, int command, int[] i) {
        return true;
    }

    public boolean racWriteCellProp(DnDid did, byte gridnumber, int cellNumber, int celltype, int objnumber, byte enable) {
        return true;
    }
    /**
     * Returns null, so callers must handle a missing cell rather than an empty one.
     */
    public synchronized BooleanCell racGetCellProp(DnDid did, byte gridnumber, int celltype, BooleanConfig booleanConfig) {
        return null;
    }
    public synchronized boolean racSetCellObjectProp(DnDid did, BooleanCell booleanCell, boolean isLocal) {
        return true;
    }
    /**
     * Also returns null instead of a filled BooleanCell.
     */
    public synchronized BooleanCell racGetCellObjectProp(DnDid did, BooleanCell booleanCell) {
        return null;
    }
    public synchronized boolean racReloadBooleanFile(DnDid did) {
        return true;
    }
    public synchronized boolean racWriteGridProp(DnDid did, byte gridnumber , byte enable) {
        return true;
    }
    public synchronized boolean racReadGridProp(DnDid did,byte gridnumber) {
        return true;
    }

    /**
     * Identification requests return true but leave deviceId unfilled.
     */
    public boolean racGetDeviceIdentification(DnDid did, DnDeviceIdentification deviceId)
    {
       return true;
    }

   public boolean racGetHmiVersion(DnDid did, DnDeviceIdentification deviceId)
    {
       return true;
    }

    /**
     * Remote identification reports 0 and leaves modemIdentification unchanged.
     */
    public int racGetRemoteIdentification(DnDid did, DnModemIdentification modemIdentification)
    {
        return 0;
    }
    public void racSetRemoteIdentificationResponseMessage(DnDid did)
    {

    }
    
    public int racSendRemoteIdentificationResponse(DnDid did, DnModemIdentification modemIdentification)
    {
        return 0;
    }

    /**
     * Device naming, reset and file-system requests all return false and change nothing.
     */
    public boolean racSetDeviceName(DnDid did, String devicename)
    {
        return false;
    }

    public synchronized boolean racSetDB2Factory(DnDid did)
    {
        return false;
    }

    public synchronized boolean racDeleteFileSystem(DnDid did){
        return false;
    }

    public synchronized boolean racDeleteAllFileSystem(DnDid did){
        return false;
    }

    /**
     * Extended device info and online network lists return false and leave the passed objects
     * unfilled.
     */
    public boolean racGetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt){
      return false;
    }

    public boolean racGetOnlineNetworkListByNWNumber(DnDid did,int listType, int seqNumber, int numberOfEntries,int endSeqNumber, int networkNr , DnNetworkList networkList){
        return false;
    }

    public boolean racSetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt){
        return false;
    }
    public boolean racReadControllerType(DnDid did, int cid, DnDeviceIdentification deviceId){
        return false;
    }

    /**
     * Returns false for every alarm command and count.
     */
    public boolean racGetAllAlarm(DnDid did, int alarmCommand,int timestamp, int maxNumberOfEntries){
        return false;
    }

   /**
    * Does nothing and returns nothing.
    */
   public void racReadDeviceValue(){

   }

}
