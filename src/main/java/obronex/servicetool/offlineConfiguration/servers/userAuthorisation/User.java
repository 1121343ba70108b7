package obronex.servicetool.offlineConfiguration.servers.userAuthorisation;

import obronex.util.stream.ExtendedDataInputStream;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

/**
 * Holds one user record whose fields are fixed-width so that writeData and readData always
 * exchange the same 33-byte layout: 2 id, 10 name, 9 password, 1 flag, 1 read level, 1 write
 * level, 2 profile, 2 group, 4 language and 1 measurement.
 */
public class User{
	
	
	public static final int USER_ID_MIN_VALUE = 1;
	public static final int USER_ID_MAX_VALUE = 999;
	public static final byte USERNAME_LENGTH = 4;
	public static final byte PASSWORD_LENGTH = 9;
	public static final byte READ_LEVEL_MIN = 0;
	public static final byte READ_LEVEL_MAX = 50;
	public static final byte WRITE_LEVEL_MIN = 0;
	public static final byte WRITE_LEVEL_MAX = 50;
	public static final byte LANGUAGE_LENGTH = 4;
	
	public static final int SUPERVISOR_PROFILE = 0;
	public static final int DAILY_USER_PROFILE = 1;
	public static final int DEFAULT_USER_PROFILE = 2;
	public static final int SERVICE_USER_PROFILE = 3;
	
	public static final byte SUPERVISOR_USER_READ_PROFILE = 50;
	public static final byte SUPERVISOR_USER_WRITE_PROFILE = 50;
	
	public static final byte DAILY_USER_READ_PROFILE = 30;
	public static final byte DAILY_USER_WRITE_PROFILE = 30;
	
	public static final byte DEFAULT_USER_READ_PROFILE = 20;
	public static final byte DEFAULT_USER_WRITE_PROFILE = 20;
	
	public static final byte SERVICE_USER_READ_PROFILE = 40;
	public static final byte SERVICE_USER_WRITE_PROFILE = 40;
	
	public static final byte DANF_USER_READ_PROFILE = 60;
	public static final byte DANF_USER_WRITE_PROFILE = 60;
	
	public static final byte US_MEASUREMENT = 0x01;
	public static final byte OBRONEX_MEASUREMENT = 0x02;
	public static final byte SI_MEASUREMENT = 0x00;
	
	
	/**
	 * @param id the id to set valid span (1 - 999)
	 * @throws UserException if the id is outside the valid span
	 */
	public void setId(short id) throws UserException {
		// The lower bound excludes 0, so a default-initialised id is never accepted here.
		if (id < USER_ID_MIN_VALUE || id > USER_ID_MAX_VALUE)
		{
			throw new UserException(MessageFormat.format("Invalid number :: the valid span for a userId {0}-{1}. UserId was {2}", USER_ID_MIN_VALUE, USER_ID_MAX_VALUE, id));
		}
		this.id = id;
	}

	/**
	 * @param userName a string value with length maximum 4 
	 * @throws UserException if the user name is too long
	 */
	public void setUserName(String userName) throws UserException {
		if (userName.length() > USERNAME_LENGTH) 
		{
			throw new UserException(MessageFormat.format("invalid user name length :: the usernam must be shorter than {0}. user name length was {1}", USERNAME_LENGTH, userName.length()));
		}
		// The name is stored as USERNAME_LENGTH+1 = 5 characters padded with NUL. This keeps at
		// least one NUL for getUserName, and 5 chars in UTF-16BE give exactly the 10 bytes that
		// writeData sends.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < USERNAME_LENGTH+1; i++) 
		{
			sb.append('\0');
		}
		// For example, "ab" becomes "ab\0\0\0", and a 4-character name keeps a single trailing
		// NUL.
		sb.replace(0, userName.length(), userName);
		
		this.userName = sb.toString();
	}

	/**
	 * @param password the password, at most {@link #PASSWORD_LENGTH} bytes; shorter ones are padded with zeros
	 * @throws UserException if the password is too long
	 */
	public void setPassword(byte[] password) throws UserException {
		// An array of exactly 9 bytes is kept as the caller's array, so later changes to it show
		// through. Shorter arrays are copied into a new zero-filled array.
		if (password.length == PASSWORD_LENGTH)
		{
			this.password = password;
		}
		else if (password.length >= PASSWORD_LENGTH)
		{
			throw new UserException(MessageFormat.format("invalid password length :: the maximum length of a password is {0} byte. The password length was {1}", PASSWORD_LENGTH, password.length));
		}
		else
		{
			byte[] temp = new byte[PASSWORD_LENGTH];
			System.arraycopy(password, 0, temp, 0, password.length);
			for (int i = password.length; i < PASSWORD_LENGTH;i++)
			{
				temp[i] = 0x00;
			}
			this.password = temp;
		}
	}

	/**
	 * @param passwordProtected the passwordProtected to set
	 */
	public void setPasswordProtected(boolean passwordProtected) {
		this.passwordProtected = passwordProtected;
	}

	/**
	 * @param readLevel the readLevel to set
	 * @throws UserException if the level is outside the valid span
	 */
	public void setReadLevel(byte readLevel) throws UserException {
		if (readLevel < READ_LEVEL_MIN || readLevel > READ_LEVEL_MAX)
		{
			throw new UserException(MessageFormat.format("invalid readLevel value :: the valid span for a readLevel is {0}-{1}. The value was {2}", READ_LEVEL_MIN,READ_LEVEL_MAX,readLevel));
		}
		this.readLevel = readLevel;
	}

	/**
	 * @param writeLevel the writeLevel to set
	 * @throws UserException if the level is outside the valid span
	 */
	public void setWriteLevel(byte writeLevel) throws UserException {
		if (writeLevel < WRITE_LEVEL_MIN || writeLevel > WRITE_LEVEL_MAX)
		{
			throw new UserException(MessageFormat.format("invalid writeLevel value :: the valid span for a writeLevel is {0}-{1}. The value was {2}", WRITE_LEVEL_MIN,WRITE_LEVEL_MAX,writeLevel));
		}
		this.writeLevel = writeLevel;
	}

	/**
	 * @param userProfile the userProfile to set
	 */
	public void setUserProfile(int userProfile) {
		this.userProfile = userProfile;
	}

	/**
	 * @param userGroup the userGroup to set
	 */
	public void setUserGroup(int userGroup) {
		this.userGroup = userGroup;
	}

	/**
	 * @param userLanguage the userLanguage to set, at most {@link #LANGUAGE_LENGTH} bytes
	 * @throws UserException if the language is too long
	 */
	public void setUserLanguage(byte[] userLanguage) throws UserException  {
		// The same rule as setPassword applies with 4 bytes. A 4-byte array is stored as given,
		// shorter ones are copied and padded with zeros, and longer ones are rejected.
		if (userLanguage.length == LANGUAGE_LENGTH)
		{
			this.userLanguage = userLanguage;
		}
		else if (userLanguage.length >= LANGUAGE_LENGTH)
		{
			throw new UserException(MessageFormat.format("invalid user language length :: the maximum length of a user language is {0} byte. The user language length was {1}", LANGUAGE_LENGTH, userLanguage.length));
		}
		else
		{
			byte[] temp = new byte[LANGUAGE_LENGTH];
			System.arraycopy(userLanguage, 0, temp, 0, userLanguage.length);
			for (int i = userLanguage.length; i < LANGUAGE_LENGTH;i++)
			{
				temp[i] = 0x00;
			}
			this.userLanguage = temp;
		}
	}

	/**
	 * @param userMeasurement the userMeasurement to set
	 */
	public void setUserMeasurement(byte userMeasurement) {
		this.userMeasurement = userMeasurement;
	}

	/**
	 * @return the id
	 */
	public short getId() {
		return id;
	}

	/**
	 * @return the userMeasurement
	 */
	public byte getUserMeasurement() {
		return userMeasurement;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		// This cuts at the first NUL, which always exists because setUserName pads to 5
		// characters. It throws if userName was never set.
		return userName.substring(0,userName.indexOf(0));
	}

	/**
	 * @return the password
	 */
	public byte[] getPassword() {
		return password;
	}

	/**
	 * @return the passwordProtected
	 */
	public boolean isPasswordProtected() {
		return passwordProtected;
	}

	/**
	 * @return the readLevel
	 */
	public byte getReadLevel() {
		return readLevel;
	}

	/**
	 * @return the writeLevel
	 */
	public byte getWriteLevel() {
		return writeLevel;
	}

	/**
	 * @return the userProfile
	 */
	public int getUserProfile() {
		return userProfile;
	}

	/**
	 * @return the userGroup
	 */
	public int getUserGroup() {
		return userGroup;
	}

	/**
	 * @return the userLanguage
	 */
	public byte[] getUserLanguage() {
		return userLanguage;
	}

	private short id;
	private String userName;
	private byte[] password;
	private boolean passwordProtected;
	private byte readLevel;
	private byte writeLevel;
	private int userProfile;
	private int userGroup;
	private byte[] userLanguage;
	private byte userMeasurement;
	private boolean loggedIn = false;
	
	public User()
	{
		
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean b) {
		this.loggedIn = b;
	}

	public byte[] getUserNameAsBytes() throws UnsupportedEncodingException {
		// This returns the padded form, always 10 bytes once setUserName has run, not just the
		// visible name.
		return userName.getBytes("UTF-16BE");
	}
	
	/**
	 * The read order must mirror writeData field for field, and each value passes through its
	 * setter, so out-of-range data raises UserException partway through.
	 */
	public void readData(ExtendedDataInputStream in) throws IOException, EOFException, UserException {
		setId(in.readShort());
		// 10 bytes are 5 UTF-16BE characters, the padded username width.
		byte[] username = new byte[10];
		in.readFully(username);
		String str = new String(username, "UTF-16BE");
		// This keeps everything before the last NUL, so "ab\0\0\0" yields "ab\0\0", and
		// setUserName then re-pads it. If none of the 5 characters is NUL, lastIndexOf returns -1
		// and substring throws.
		str = str.substring(0,str.lastIndexOf(0));
		setUserName(str);
		byte[] password = new byte[PASSWORD_LENGTH];
		in.readFully(password);
		setPassword(password);
		setPasswordProtected(in.readBoolean());
		setReadLevel(in.readByte());
		setWriteLevel(in.readByte());
		// Profile and group are ints in memory but 16-bit on the wire.
		setUserProfile(in.readShort());
		setUserGroup(in.readShort());
		byte[] lang = new byte[LANGUAGE_LENGTH];
		in.readFully(lang);
		setUserLanguage(lang);
		
		setUserMeasurement(in.readByte());
	}
	
	/**
	 * Every field except the booleans and bytes must have been set first. userName, password and
	 * userLanguage are read by fixed length and fail on null.
	 */
	public void writeData(DataOutputStream out) throws IOException {
		//write id
		out.writeShort(id);
		//write user name
		byte[] bytes = userName.getBytes("UTF-16BE");
		// Exactly 10 bytes are written, which matches the 5-character padded name set by
		// setUserName.
		out.write(bytes,0,10);
		//write password
		out.write(password,0,PASSWORD_LENGTH);
		if (passwordProtected)
		{
			out.writeByte(0x01);
		}
		else
		{
			out.writeByte(0x00);
		}
		
		out.writeByte(readLevel);
		out.writeByte(writeLevel);
		
		// writeShort keeps only the low 16 bits of each int.
		out.writeShort(userProfile);
		out.writeShort(userGroup);
		
		out.write(userLanguage,0,LANGUAGE_LENGTH);
		
		out.writeByte(userMeasurement);
		
	}
	
}
