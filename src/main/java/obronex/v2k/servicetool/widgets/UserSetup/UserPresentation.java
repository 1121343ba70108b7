/*
 * Holds one user's name, id and profile code together with the index that keys the user's row in
 * the settings list, and turns them into display text. The name goes through the language manager
 * on every read, and UserDefinitions renders the profile code.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

public class UserPresentation 
{
    private String m_UserName = "";
    private int m_UserId = 0;
    private int m_UserProfile = 0;
    /**
     * Key matched against a list item's data value to find this user's row.
     */
    private int m_index;
    
    UserPresentation(int index, String username,int userid, int userprofile)
    {
    	m_UserName = username;
    	m_UserId = userid;
    	m_UserProfile = userprofile;
    	m_index = index;
    }
    
    public int getIndex()
    {
    	return m_index;
    }
    
    public void setUserName(String username)
    {
    	m_UserName = username;
    }
    
    public void setUserId(int userid)
    {
    	m_UserId = userid;
    	
    }
    
    public void setUserProfile(int userprofile)
    {
    	m_UserProfile = userprofile;
    }
    
    public int getUserProfile()
    {
    	return m_UserProfile;
    }
    
    public String getUserName()
    {
    	return LanguageManager.instance().simpleTranslate(m_UserName);
    }
    
    public String getUserPresentation()
    {
    	// Fixed runs of spaces separate name, id and profile inside one string.
    	return LanguageManager.instance().simpleTranslate(m_UserName)+"                      "+String.valueOf(m_UserId)+"                 "+UserDefinitions.ConvertProfileToString(m_UserProfile,false);  
    }
    
    /**
     * Returns a new three-element vector in the settings header's column order: name, id, profile.
     */
    public Vector getUserPresentationList()
    {
    	Vector presentationList = new Vector();
    	
    	presentationList.add(LanguageManager.instance().simpleTranslate(m_UserName));
    	presentationList.add(String.valueOf(m_UserId));
    	presentationList.add(UserDefinitions.ConvertProfileToString(m_UserProfile,false));
    	
    	return presentationList;
    }
}
