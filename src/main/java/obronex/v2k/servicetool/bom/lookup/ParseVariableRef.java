/*
 * Parses and builds "ak2." variable references of the form ak2.did.cid.vid.value.storage or
 * ak2.did.cid.vid.attributeId. parse clears every field, splits the text on dots and stores both
 * the string and integer parts, setting succes only when all checks pass. createDnCidVidType, the
 * getters and getNewVariableRef then read those fields, so they reflect the most recent parse
 * call. The static createAk2VariableRef overloads go the other way and assemble a reference from
 * ids and a storage code.
 */
package obronex.v2k.servicetool.bom.lookup;

import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.Debug;

import java.util.StringTokenizer;

public class ParseVariableRef 
{
	/*
	 *  We know that the variable ref usually looks like this:  
	 *  ak2.61600.21.2.value.RM-WM
	 */
	private static final String DELIMITER = ".";
	/**
	 * Marker for the fourth token that selects value access followed by a storage token; any other
	 * fourth token is taken as a numeric attribute id.
	 */
	private static final String VALUE = "value";
	private static final String AK2 = "ak2.";
	
	private static final String STORAGE_RM_WM = "RM-WM";
	private static final String STORAGE_RD_WD = "RD-WD";
	private static final String STORAGE_RM_WD = "RM-WD";
	private static final String STORAGE_RD_WM = "RD-WM";
	private static final String STORAGE_ATTR = "Attribute";
	
	/**
	 * Storage codes returned by getStorageCommand and accepted by createAk2VariableRef; compare
	 * against these names rather than the raw numbers.
	 */
	public static final int ENUM_RM_WM = 0;
	public static final int ENUM_RD_WD = 1;
	public static final int ENUM_RM_WD = 2;
	public static final int ENUM_RD_WM = 4;
	public static final int ENUM_ATTR = 5;

	private String vRef;
	private String did;
	private String cid;
	private String vid;
	private String aid;
	private String storage_func;
	
	private int int_did;
	private int int_cid;
	private int int_vid;
	private int int_aid;
		
	private boolean succes;

        /**
         * Set once, from the constructing thread, when the parser is created.
         */
        String threadName = Thread.currentThread().getName();
	
	public int getStorageCommand()
	{
		// Requires a successful parse, because storage_func is null before one and this equals
		// would throw NullPointerException. Attribute references return ENUM_ATTR because parse
		// sets storage_func to "Attribute".
		if (storage_func.equals(STORAGE_RM_WM))
			return ENUM_RM_WM;
		
		if (storage_func.equals(STORAGE_RD_WD))
			return ENUM_RD_WD;
		
		if (storage_func.equals(STORAGE_RM_WD))
			return ENUM_RM_WD;
		
		if (storage_func.equals(STORAGE_RD_WM))
			return ENUM_RD_WM;
		
		if (storage_func.equals(STORAGE_ATTR))
			return ENUM_ATTR;
		
		throw new IllegalArgumentException("Unsupported storage command");
	}
	public String getDid() {
		return did;
	}

	public String getCid() {
		return cid;
	}

	public String getVid() {
		return vid;
	}
	
	public int getCidint() {
		return int_cid;
	}

	public int getVidint() {
		return int_vid;
	}
	

	public String getAid() {
		return aid;
	}
	
	
	public DnCidVidType createDnCidVidType()
	{
		// Returns null unless the last parse succeeded.
		if(succes)
		{
			DnCidVidType CidVid = new DnCidVidType();
			CidVid.deviceId = int_did;
                        // A device id of 0 in the reference means the current device. For example,
                        // ak2.0.21.2.value.RM-WM resolves through DnDid.getCurrentDid().
                        if (CidVid.deviceId == 0) {
         		CidVid.deviceId = DnDid.getDidAsInt(DnDid.getCurrentDid());
			}
			CidVid.componentId = int_cid;
			CidVid.variableId = int_vid;
			CidVid.attributeId = int_aid;
			// Type and config are looked up in the device database by component and variable id;
			// int_did plays no part in either lookup.
			CidVid.dataType = DatabaseManager.instance().getDeviceDatabase().getVariableType(CidVid.componentId,CidVid.variableId);
			CidVid.configVariable = DatabaseManager.instance().getDeviceDatabase().getVariableConfig(CidVid.componentId,CidVid.variableId);
			
			return CidVid;
		}
		else
		return null;
	}
	
	
	/**
	 * Example: if getDidAsInt(did) gives 61600, then cid 21, vid 2 and ENUM_RM_WM produce
	 * "ak2.61600.21.2.value.RM-WM". ENUM_ATTR omits the value token and gives
	 * "ak2.61600.21.2.Attribute". An unknown type yields an empty string.
	 */
	public static String createAk2VariableRef(DnDid did, int cid, int vid, int type)
	{
		if (type == ENUM_RM_WM)
		{
			return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+VALUE+DELIMITER+STORAGE_RM_WM);
		}
		
		else if (type == ENUM_RD_WD)
		{
			return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+VALUE+DELIMITER+STORAGE_RD_WD);
		}

		else if (type == ENUM_RM_WD)
		{
			return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+VALUE+DELIMITER+STORAGE_RM_WD);
		}
		
		else if (type == ENUM_RD_WM)
		{
			return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+VALUE+DELIMITER+STORAGE_RD_WM);
		}
		
		else if (type == ENUM_ATTR)
		{
			return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+STORAGE_ATTR);
		}

		return "";
	}

        /**
         * Same layout as the int overload, with cid and vid inserted as given and not parsed or
         * checked.
         */
        public static String createAk2VariableRef(DnDid did, String cid, String vid, int type)
        {
                if (type == ENUM_RM_WM)
                {
                        return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+VALUE+DELIMITER+STORAGE_RM_WM);
                }

                else if (type == ENUM_RD_WD)
                {
                        return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+VALUE+DELIMITER+STORAGE_RD_WD);
                }

                else if (type == ENUM_RM_WD)
                {
                        return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+VALUE+DELIMITER+STORAGE_RM_WD);
                }

                else if (type == ENUM_RD_WM)
                {
                        return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+VALUE+DELIMITER+STORAGE_RD_WM);
                }

                else if (type == ENUM_ATTR)
                {
                        return new String(AK2+DnDid.getDidAsInt(did)+DELIMITER+cid+DELIMITER+vid+DELIMITER+STORAGE_ATTR);
                }

                return "";
        }
        
	public synchronized boolean parse(String variableRef) throws CidVidParserException
	{
		// Every field is reset first, so a failed or short parse never leaves values from the
		// previous reference behind.
		vRef = null;
		did = null;
		cid = null;
		vid = null;
		aid = null;
		storage_func = null;
	
		int_did = 0;
		int_cid = 0;
		int_vid = 0;
		int_aid = 0;
			
		succes = false;
		
		try
		{
		if (!variableRef.startsWith(AK2))
			return false; // error
			
			vRef = variableRef.substring(AK2.length());
			
                        Debug.println(31, vRef);
			
			// StringTokenizer skips empty tokens, so ak2.1..2 yields the same tokens as ak2.1.2.
			StringTokenizer tok = new StringTokenizer(vRef, DELIMITER);
			
			if (tok.hasMoreTokens())
			{
				did = tok.nextToken();
                                Debug.println(80, did);
			}
			if (tok.hasMoreTokens())
			{
				cid = tok.nextToken();
                                Debug.println(80, cid);
			}
			if (tok.hasMoreTokens())
			{
				vid = tok.nextToken();
                                Debug.println(80, vid);
			}
			if (tok.hasMoreTokens())
			{
				aid = tok.nextToken();
                                Debug.println(80, aid);

				if (aid.equals(VALUE))
				{
					if (tok.hasMoreTokens())
					{
						storage_func = tok.nextToken();
                                                Debug.println(80, storage_func);
					}
				}
				else
				{
					// "Attribute access"
					storage_func = STORAGE_ATTR;
					// Now make sure we dont find any more elements because that would indicate an error
					if (tok.hasMoreTokens())
					{
						// An attribute reference must end after its fourth token, so ak2.1.2.3.7.9
						// is rejected here.
						throw new CidVidParserException("Error parsing the variable reference: " + variableRef);
					}
					
				}
			}

			// With fewer than three tokens one of these gets null, and parseInt throws
			// NumberFormatException, which is reported as wrong value; ak2.1.2, for example, fails
			// on vid.
			int_did = Integer.parseInt(did);
			int_cid = Integer.parseInt(cid);
			int_vid = Integer.parseInt(vid);

			// With only three tokens aid is null, so this raises NullPointerException, reported as
			// missing address. The same happens at storage_func.length() when value has no storage
			// token after it.
			if (!aid.equals(VALUE))
			{
				// Example: ak2.0.21.2.7 gives aid "7", int_aid 7 and storage_func Attribute. For
				// value references int_aid stays 0.
				int_aid = Integer.parseInt(aid);
			}
			else
			{
				// Only the four value storage names pass, so ak2.1.2.3.value.Attribute is rejected
				// here.
				if (storage_func.length() != 0
						&&
						!storage_func.equals(STORAGE_RM_WM)
						&&
						!storage_func.equals(STORAGE_RD_WD)
						&&
						!storage_func.equals(STORAGE_RM_WD)
						&&
						!storage_func.equals(STORAGE_RD_WM)
				)
				{
					throw new CidVidParserException("Error parsing the variable reference (wrong storage value): " + variableRef);
				}
			}
			
			succes = true;
			
			return true;
		}
		catch(NullPointerException ne)
		{
			throw new CidVidParserException("Error parsing the variable ref (missing address): " + variableRef);
		}
		catch(NumberFormatException e)
		{
			throw new CidVidParserException("Error parsing the variable ref (wrong value): " + variableRef);
		}
            
	}

    public String getNewVariableRef(int count) throws CidVidParserException {

        // Example: after parsing ak2.61600.21.2.value.RM-WM, count 3 gives
        // ak2.61600.21.5.value.RM-WM. did and cid are reused as the parsed text, and the value
        // token is always inserted.
        int variableId = Integer.parseInt(vid);
         variableId+=count;
        
         String variableIdString = String.valueOf(variableId);
        return AK2+did+DELIMITER+cid+DELIMITER+variableIdString+DELIMITER+VALUE+DELIMITER+storage_func;
    }
	
	public String toString()
	{
		return new String("vRef " + vRef + ", did " + did + ", cid " + cid + ", vid " + vid + ", aid " + aid + ", storage_func " + storage_func);
		
	}

}
