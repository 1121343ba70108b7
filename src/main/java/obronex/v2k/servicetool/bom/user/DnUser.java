/*
 * Holds one user record for the service tool: id, name, password, read and write levels, profile,
 * a bit mask of groups, language, unit and a protected flag. Setters check ranges and throw
 * InvalidSetUserException, which streamIn turns into an IOException. streamOut and streamIn move
 * the record field by field in a fixed order, and writeObject and readObject do the same for Java
 * serialization. The language is kept as a long name, and the short form is derived through
 * LanguageManager when it is written out. Listeners registered on the user receive DnUserEvent
 * notifications that carry no user key.
 */
package obronex.v2k.servicetool.bom.user;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.UserSetup.UserDefinitions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class DnUser implements Serializable
{
	//
	// Public constants -----------------------------------------------------------------------------
	public static final int USER_NAME_MAX_LENGTH					= 4;
	/**
	 * Together with USER_NAME_MAX_LENGTH above, these limits bound the setters and set the fixed
	 * string widths that streamIn and streamOut read and write, so changing one changes the record
	 * layout.
	 */
	public static final int PASSWORD_MAX_LENGTH						= 9;
	public static final int LANGUAGE_MAX_LENGTH						= 4;

	/**
	 * Has no case in setProfileReadWrite; setUserProfile accepts it because only the upper bound 3
	 * is checked, and readObject reads the profile as a signed short, so the value comes back as
	 * -1.
	 */
	public static final int UNKNOWN_PROFILE							= -1;

	/**
	 * Profile numbers 0 to 3, which setProfileReadWrite maps to the level pairs below; for
	 * example, DAILY_USER_PROFILE gives read and write level 30.
	 */
	public static final int SUPERVISOR_USER_PROFILE					= 0;
	public static final int DAILY_USER_PROFILE						= 1;
	public static final int DEFAULT_USER_PROFILE					= 2;
	public static final int SERVICE_USER_PROFILE					= 3;
	public static final int SM85X_PASSWORD_LENGTH					= 10;

	public static final int SUPERVISOR_USER_READ_PROFILE			= 50;
	public static final int SUPERVISOR_USER_WRITE_PROFILE			= 50;

	public static final int DAILY_USER_READ_PROFILE					= 30;
	public static final int DAILY_USER_WRITE_PROFILE				= 30;

	public static final int DEFAULT_USER_READ_PROFILE				= 20;
	public static final int DEFAULT_USER_WRITE_PROFILE				= 20;

	public static final int SERVICE_USER_READ_PROFILE				= 40;
	public static final int SERVICE_USER_WRITE_PROFILE				= 40;

	private static final String EXCEPTION_MESSAGE_ERROR_READ_USER	= "Unexpected user data exception.";

	//
	// Public methods ------------------------------------------------------------------------------
	public DnUser()
	{
	}

	/**
	 * Setters run in the order id, name, password; the first failing check throws and leaves the
	 * later fields unset.
	 */
	public DnUser(int		user_id,
				  String	userName,
				  String	password) throws InvalidSetUserException
	{
		this();
		setUserId(user_id);
		setUserName(userName);
		setPassword(password);
	}

	// Property - UserId
	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId) throws InvalidSetUserException
	{
		// Bounds 0 to 1000 inclusive keep the id within the unsigned short that streamOut and
		// writeObject send.
		if (userId >= 0 && userId <= 1000)
			this.userId = userId;
		else
			throw new InvalidSetUserException("Error: User ID out of range (0-1000)");
	}

	// Property - UserName
	public String getUserName()
	{
		return username;
	}

	public void setUserName(String userName) throws InvalidSetUserException
	{
		// The trimmed length is checked but the untrimmed string is stored, so "AB   " passes with
		// length 2 and keeps its spaces; a null name throws NullPointerException.
		if (userName.trim().length() <= USER_NAME_MAX_LENGTH)
			username = userName;
		else
			throw new InvalidSetUserException("Error: User name out of range (XXX)");

	}

	// Property - Password
	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password) throws InvalidSetUserException
	{
		// Unlike the user name, the length is checked without trimming; a null password throws
		// NullPointerException.
		if (password.length() <= PASSWORD_MAX_LENGTH)
			this.password = password;
		else
			throw new InvalidSetUserException("Error: User password out of range (XXXXXXXXX)");

	}

	// Property - ReadLevel
	public int getReadLevel()
	{
		return readLevel;
	}

	public void setReadLevel(int readLevel) throws InvalidSetUserException
	{
		// The range 0 to 100 fits in the single unsigned byte used for the level in both stream
		// formats.
		if (readLevel <= 100 && readLevel >= 0)
			this.readLevel = readLevel;
		else
			throw new InvalidSetUserException("Error: Read level out of range (0-100)");
	}

	// Property - WriteLevel
	public int getWriteLevel()
	{
		return writeLevel;
	}

	public boolean isCurrentUserAssignedWriteLevel()
	{
		// Any nonzero level counts, so a level of 1 returns true just as 50 does.
		return (writeLevel != 0);
	}

	public void setWriteLevel(int writeLevel) throws InvalidSetUserException
	{
		if (writeLevel <= 100 && writeLevel >= 0)
			this.writeLevel = writeLevel;
		else
			throw new InvalidSetUserException("Error: Write level out of range (0-100)");
	}

	// Property - UserProfile
	public int getUserProfile()
	{
		return userProfile;
	}

	/**
	 * Sets only the read and write levels from the profile number; userProfile itself is left
	 * unchanged and is set through setUserProfile. A negative value passes the check but matches
	 * no case, so both levels keep their old values.
	 */
	public void setProfileReadWrite(int userProfile) throws InvalidSetUserException
	{
		if (userProfile <= 3)
		{
			switch (userProfile)
			{
				case SUPERVISOR_USER_PROFILE:
					writeLevel = SUPERVISOR_USER_WRITE_PROFILE;
					readLevel = SUPERVISOR_USER_READ_PROFILE;
					break;

				case DAILY_USER_PROFILE:
					writeLevel = DAILY_USER_WRITE_PROFILE;
					readLevel = DAILY_USER_READ_PROFILE;
					break;

				case DEFAULT_USER_PROFILE:
					writeLevel = DEFAULT_USER_WRITE_PROFILE;
					readLevel = DEFAULT_USER_READ_PROFILE;
					break;

				case SERVICE_USER_PROFILE:
					writeLevel = SERVICE_USER_WRITE_PROFILE;
					readLevel = SERVICE_USER_READ_PROFILE;
					break;
			}
		}
		else
			throw new InvalidSetUserException("Error: Profile level out of range (0-3)");
	}
	public void setUserProfile(int userProfile) throws InvalidSetUserException
	{
		// Only the upper bound is checked, so negative profiles such as UNKNOWN_PROFILE are
		// stored.
		if (userProfile <= 3)
		{
			this.userProfile = userProfile;
		}
		else
			throw new InvalidSetUserException("Error: Profile level out of range (0-3)");
	}

	// Groups
	public int getGroup()
	{
		return group;
	}

	/**
	 * Replaces all flag bits at once, while the single-flag setters below change one bit each; for
	 * example, 5 means HVAC and refrigeration are set.
	 */
	public void setGroup(int group)
	{
		this.group = group;
	}

	/**
	 * Uses bit value 1 of group; the other flags use 2, 4, 8 and 16, so each can be set or cleared
	 * without affecting the others.
	 */
	public void setHVAC(boolean flag)
	{
		if (flag) group |= 1;
		else group &= ~1;
	}

	public boolean getHVAC()
	{
		return ((group & 1) == 1);
	}

	public void setLight(boolean flag)
	{
		if (flag) group |= 2;
		else group &= ~2;
	}

	public boolean getLight()
	{
		return ((group & 2) == 2);
	}


	public void setRefrigeration(boolean flag)
	{
		if (flag) group |= 4;
		else group &= ~4;
	}

	public boolean getRefrigeration()
	{
		return ((group & 4) == 4);
	}


	public void setSpare_1(boolean flag)
	{
		if (flag) group |= 8;
		else group &= ~8;
	}

	public boolean getSpare_1()
	{
		return ((group & 8) == 8);
	}


	public void setSpare_2(boolean flag)
	{
		if (flag) group |= 16;
		else group &= ~16;
	}
	public boolean getSpare_2()
	{
		return ((group & 16) == 16);
	}

	// Language
	public String getLanguage()
	{
		// Derived from the long name on every call, so it can differ from the language field.
		return LanguageManager.instance().getTheShortLanguageName(this.language_long_name);
	}

	/**
	 * Stores only the long name looked up from the short one; the short language field, which
	 * toString prints, is not touched here.
	 */
	public void setLanguage(String shortlanguage) throws InvalidSetUserException
	{
		if (shortlanguage.length() <= LANGUAGE_MAX_LENGTH)
		{
			this.language_long_name = LanguageManager.instance().getTheLongLanguageName(shortlanguage);
		}
		else
			throw new InvalidSetUserException("Error: Language string not valid (XXXX)");
	}

	/**
	 * This is the long "friendly" named language/dialect
	 *
	 */
	public String getLanguage_long_name() {
		return language_long_name;
	}

	public void setLanguage_long_name(String language_long_name)  throws InvalidSetUserException
	{
		// Null is accepted here, unlike the setters that take a short name, and the limit is 60
		// characters rather than LANGUAGE_MAX_LENGTH.
		if (language_long_name == null || language_long_name.length() <= 60)
		{
			this.language_long_name = language_long_name;
		}
		else
			throw new InvalidSetUserException("Error: Language string not valid (XXXX)");
	}

	/**
	 * This FUNCTION will handle i18n 
	 * @param shortlanguage
	 */	
	public void setLanguage_long_name_from_short(String shortlanguage)  throws InvalidSetUserException
	{
		// Same effect as setLanguage; the literal 4 equals LANGUAGE_MAX_LENGTH.
		if ( shortlanguage.length() <= 4)
		{
			this.language_long_name = LanguageManager.instance().getTheLongLanguageName(shortlanguage);
		}
		else
			throw new InvalidSetUserException("Error: Language string not valid (XXXX)");
	}
		
	/**
	 * This FUNCTION will handle i18n 
	 * @param longlanguage
	 */
	public void setLanguage_short_name_from_long(String longlanguage)  throws InvalidSetUserException
	{
		// Updates only the short language field, which toString uses; getLanguage
		// ignores it.
		if (longlanguage.length() <= 60) // For example: "English"
		{
			this.language = LanguageManager.instance().getTheShortLanguageName(longlanguage);
		}
		else
			throw new InvalidSetUserException("Error: Language string not valid (XXXX)");
		
	}

	/**
	 * Short name, set only by setLanguage_short_name_from_long and readObject; the long name below
	 * is what getLanguage, and through it streamOut and writeObject, use.
	 */
	private String language = new String("");
	private String language_long_name = new String("");

	//Unit
	public int getUnit()
	{
		return unit;
	}

	/**
	 * The argument is ignored. The unit always comes from the persisted "UnitValue" setting,
	 * defaulting to "Obronex SI".
	 */
	public void setUnit(int	unit)
	{
		String unitValue = new String	(PersistentData.getStringValue("UnitValue","Obronex SI"));
		this.unit = UserDefinitions.ConvertUnitToInt(unitValue.trim());
	}

	/**
	 * Starts at 2 until setUnit runs; streamIn and readObject overwrite it.
	 */
	private int unit = 2;

	// Protected
	public void setProtected(boolean value)
	{
		m_protected = value;
	}

	public boolean getProtected()
	{
		return m_protected;
	}

	/**
	 * Package-private; sent as one byte in streamOut (1 for true, 0 for false) and as a boolean in
	 * writeObject.
	 */
	boolean m_protected = false;

	// Event listener management
	public void addEventListener(DnUserEventListener event) throws TooManyListenersException
	{
		// Vector grows as needed and allows duplicates, so a listener added twice is called twice;
		// any failure is reported as TooManyListenersException.
		try
		{
			eventListeners.addElement(event);
		}
		catch (Exception d)
		{
			throw new TooManyListenersException();
		}
	}

	public void removeEventListener(DnUserEventListener event)
	{
		// Removes only the first matching entry.
		eventListeners.removeElement(event);
	}

	public void notifyEventListeners(int	eventType)
	{
		// Skips building an event when nobody listens.
		if (eventListeners.size() == 0) return;

		// One event object, built without a user key so getUserKey returns INVALID_KEY, goes to
		// every listener in the order they were added; a listener that throws stops delivery to
		// the ones after it.
		DnUserEvent 		event = new DnUserEvent(this, eventType);
		DnUserEventListener eventReceiver = null;
		for (int i=0; i<eventListeners.size(); i++)
		{
			eventReceiver = (DnUserEventListener) eventListeners.elementAt(i);
			eventReceiver.userEvent(event);
		}
	}

   public String toString()
   {
		// Prints the short language field, not getLanguage, so after setLanguage it still shows
		// whatever that field last held, which is empty for a new user.
		String info = "User id: "       + userId        +
		              ", user: "        + username      +
		              ", password: "    + password      +
		              ", language: "    + language      +
		              ", read level: "  + readLevel     +
		              ", write level: " + writeLevel    +
		              ", user profile: "+ userProfile   +
					  ", Group: " 	    + group 		+
					  ", unit: " 	    + unit 		;

   		return info;
   }

   // Serialization code ---------------------------------------------------------------------------
   private void writeObject (ObjectOutputStream out) throws IOException
   {
       // Write order must match readObject exactly: id, name, password, protected, read, write,
       // profile, group, short language, unit; the short language is derived from the long name at
       // this point.
       out.writeShort (userId);
       out.writeObject (username);
       out.writeObject (password);
       out.writeBoolean(m_protected);
       out.writeByte   (readLevel);
       out.writeByte   (writeLevel);
       out.writeShort  (userProfile);
	   out.writeShort  (group);
	   out.writeObject (getLanguage());
	   // writeByte keeps only the low 8 bits of unit.
	   out.writeByte   (unit);
   }

   private void readObject  (ObjectInputStream in) throws IOException, ClassNotFoundException
   {
	   // Deserialization does not run this class's field initializers, and the listener list is
	   // never written, so the list is rebuilt here; without this step the notify and listener
	   // methods would hit a null vector.
	   this.eventListeners = new Vector();

       this.userId         = in.readUnsignedShort();
       this.username       = (String)in.readObject();
       this.password       = (String)in.readObject();
	   this.m_protected    = in.readBoolean();
	   this.readLevel      = in.readUnsignedByte();
	   this.writeLevel     = in.readUnsignedByte();
	   // Read as signed so that a profile of -1 comes back as -1; readUnsignedShort would give
	   // 65535.
	   this.userProfile    = in.readShort();
	   this.group          = in.readUnsignedShort();
	   this.language       = (String)in.readObject();
	   // Rebuilds the long name from the short one so that getLanguage works after
	   // deserialization.
	   this.language_long_name = LanguageManager.instance().getTheLongLanguageName(this.language);
	   this.unit           = in.readUnsignedByte();

   }

   // stream
   public void streamIn (DataInputStream din) throws IOException
   {
		// A failed range check aborts the rest of the read and is thrown on as an IOException, so
		// the caller stops at this record instead of reading on from its middle.
		try
		{
			// Order and widths must match streamOut. Each value goes through a setter, so an id
			// above 1000, a level above 100 or a profile above 3 in the data fails the read.
			setUserId(ByteOrder.swapUnsignedShort(din.readShort()));
			setUserName(DnRac.readString(USER_NAME_MAX_LENGTH, din));
			setPassword(DnRac.readAsciiString(PASSWORD_MAX_LENGTH,din));
			// Only the byte value 1 means protected; any other byte means not protected.
			setProtected(din.readByte() == 1);
			setReadLevel(din.readUnsignedByte());
			setWriteLevel(din.readUnsignedByte());
			setUserProfile(ByteOrder.swapUnsignedShort(din.readShort()));
			setGroup(ByteOrder.swapUnsignedShort(din.readShort()));

			String shortlanguage = DnRac.readAsciiString(LANGUAGE_MAX_LENGTH, din);
			setLanguage_long_name_from_short(shortlanguage);

			// Reading the unit byte keeps the stream position in step with streamOut; setUnit
			// ignores its argument, so the stored unit comes from the persisted setting.
			setUnit(din.readUnsignedByte());

			String unitValue = new String	(PersistentData.getStringValue("UnitValue","Obronex SI"));
			setUnit(UserDefinitions.ConvertUnitToInt(unitValue.trim()));
		}
		catch (InvalidSetUserException e)
		{
			throw new IOException(EXCEPTION_MESSAGE_ERROR_READ_USER, e);
		}
   }

   public void streamOut (DataOutputStream dout) throws IOException
   {
		// Each short passes through ByteOrder.swapUnsignedShort, matching the calls in streamIn,
		// so both directions agree on byte order.
		dout.writeShort (ByteOrder.swapUnsignedShort(getUserId()));
		DnRac.writeString_copy	(getUserName(), USER_NAME_MAX_LENGTH, dout);
		DnRac.writeAsciiString	(getPassword(), PASSWORD_MAX_LENGTH, dout);
		dout.writeByte (getProtected() ? 1 : 0);
		dout.writeByte (getReadLevel());
		dout.writeByte (getWriteLevel());
		dout.writeShort(ByteOrder.swapUnsignedShort(getUserProfile()));
		dout.writeShort (ByteOrder.swapUnsignedShort(getGroup()));
		// Writes the short name derived from the long name, which streamIn turns back into a long
		// name.
		DnRac.writeAsciiString	(getLanguage(),LANGUAGE_MAX_LENGTH,dout);
		dout.writeByte (getUnit());
   }

	//
	// Private properties -------------------------------------------------------------------------
	private int      userId;
	private String   username;
	private String   password;
	private int      readLevel;
    private int      writeLevel;
    private int      userProfile;
	/**
	 * Bit mask of group flags, read and written by setHVAC and the related single-bit accessors.
	 */
	private int      group;

	//
	private Vector	eventListeners = new Vector();
}
