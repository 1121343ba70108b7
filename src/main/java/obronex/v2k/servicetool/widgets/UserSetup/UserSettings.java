/*
 * Builds the user administration panel: a column header, a scrollable list with one row per user,
 * and Add, Change and Delete buttons. Callers fill the list through addUser and the update
 * methods, which keep m_users and the list rows in step through each user's index. Button presses
 * become events for the single registered UserSettingsListener; Change and Delete first look up
 * the selected row and count supervisors, and Delete also asks for confirmation. The buttons are
 * enabled only for write levels 40, 50 and 60, checked in init and again when the current user
 * reports event type 1.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnList;
import obronex.v2k.servicetool.widgets.GUIElements.DnListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItem;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import veltaza.Translator;

public class UserSettings extends Panel implements MouseListener,
		ActionListener, DnUserEventListener
{
    /**
     * Prefixes matched with startsWith in init to decide whether the scroll pane size is
     * multiplied by the view ratio.
     */
    private static final String JAVA_VENDOR_SUN_MICRO = "Sun ";
    private static final String JAVA_VENDOR_ORACLE_CORP = "Oracle ";
	private final static int USERSETTINGS_DEBUG_NO = 20;
	private DnList m_UserList;
	/**
	 * UserPresentation objects, one per list row, found by their index and not by their position.
	 */
	private Vector m_users = new Vector();
	private int m_width;
	private int m_height;
	

	/**
	 * Single slot: addEventListener throws while it is set, and button presses send nothing while
	 * it is null.
	 */
	private UserSettingsListener m_eventListener = null;
	
	private ScrollPane scrollPanel;
	private CustomButton btnAdd;
	private CustomButton btnChange;
	private CustomButton btnDelete;
	// Veltaza object
	private Translator m_translator = new Translator();
	
	/**
	 * Both strings are translated when a deletion is confirmed; the user's translated name is
	 * passed to TextStringFormatter for the placeholder.
	 */
	private String userString = "Delete User";
	private String errorString = "Are you sure you want to delete {0}?";
    
	public UserSettings()
	{
        // The host is set before init builds the children, and translate() runs only after they
        // all exist.
        m_translator.setHost(this);

		addMouseListener(this);
		init();
        m_translator.translate();


	}
	
	/**
	 * Drops listeners and contents, including the current user's event listener added in init().
	 */
	public void disposeObject()
	{
        m_translator.dispose();
		removeMouseListener(this);
		// Undoes the registration at the end of init; without it the current user would keep
		// calling userEvent on this panel.
		DnBomManager.instance().getCurrentUser().removeEventListener(this);
		m_users.clear();
		m_eventListener = null;
		scrollPanel.removeAll();
		btnAdd.removeActionListener(this);
		btnChange.removeActionListener(this);
		btnDelete.removeActionListener(this);
		removeAll();
	}
	
	public void init()
	{
		setLayout(new BorderLayout());
		
		Panel headerPanel = new Panel(new BorderLayout());
		
		Vector textlist = new Vector();
		// Only the first label is translated here; UserHeader translates every label again when it
		// paints.
		textlist.add(LanguageManager.instance().simpleTranslateJAVA("User name"));
		textlist.add("User Id");
		textlist.add("Profile");
		UserHeader header = new UserHeader(textlist);
		//  Header columns
		headerPanel.add(header);
		add(headerPanel,BorderLayout.NORTH);
			
		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPanel.setBackground(new Color(127,225,242)); // Scroll background.
		Adjustable vadjust = scrollPanel.getVAdjustable();
		// One scroll step moves exactly one row: item height plus list gap.
		vadjust.setUnitIncrement(DnListItem.DNLISTITEM_HEIGHT + DnList.LIST_GAP);
		// List font is 9 when fonts are scalable, otherwise the default size, scaled by the view
		// ratio and truncated.
		m_UserList = new DnList((int)(((PersistentData.isFontScalable == true)?9:PersistentData.txtDefaultFontSize)*viewSettings.ratio));	
		
	    String javavendor = System.getProperty("java.vendor");
	    // For these vendors the scroll pane's current size is multiplied by viewSettings.ratio
	    // before the list is added.
	    if ( javavendor.startsWith(JAVA_VENDOR_SUN_MICRO) || javavendor.startsWith(JAVA_VENDOR_ORACLE_CORP) )
	    {
	    	scrollPanel.setSize((int)(scrollPanel.getWidth()*viewSettings.ratio),(int)(scrollPanel.getHeight()*viewSettings.ratio));
	    }
		scrollPanel.add(m_UserList);
		add(scrollPanel,BorderLayout.CENTER);
		
		
		// Add button panel
		Font btnFont = null;
		// Above a dialog ratio of 1.1 the size is 10 times the ratio whatever the scalable
		// setting, e.g. 15 at 1.5; at or below it the setting first chooses 10 or the default
		// size.
		if (viewSettings.dialogratio > 1.1)
		{
            btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(10 * viewSettings.dialogratio));
		}
		else
		{
            btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(((PersistentData.isFontScalable == true)?10:PersistentData.txtDefaultFontSize)*viewSettings.dialogratio));

		}
		Panel buttonPanel = new Panel();
		btnAdd = new CustomButton("  Add  ");
		btnAdd.setFont(btnFont);
		btnAdd.setBackground(new Color(134,200,221));
		// actionPerformed dispatches on these command strings, so they stay fixed while the
		// visible labels are translated.
		btnAdd.setActionCommand("Add");
		btnAdd.addActionListener(this);
		
		btnChange = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Change")); // Translate
		btnChange.setFont(btnFont);
		btnChange.setBackground(new Color(134,200,221));
		
		btnChange.setActionCommand("Change");
		btnChange.addActionListener(this);
		
		btnDelete = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Delete")); // Translate
		btnDelete.setFont(btnFont);
		btnDelete.setBackground(new Color(134,200,221));
		btnDelete.setActionCommand("Delete");
		btnDelete.addActionListener(this);
		
		buttonPanel.add(btnAdd);
		buttonPanel.add(btnChange);
		buttonPanel.add(btnDelete);
		
		add(buttonPanel,BorderLayout.SOUTH);
		
		validate();
		
		// Write levels 40, 50 and 60 enable all three buttons; any other level disables them.
		// userEvent applies the same rule later.
		int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
		if ((level != 50)&&(level != 40)&&(level != 60))
			enableDisableButtons(false);
		else enableDisableButtons(true);
		
		try
		{
			// If registration fails the stack trace is printed and the panel no longer follows
			// later write-level changes.
			DnBomManager.instance().getCurrentUser().addEventListener(this);
		}
		catch (TooManyListenersException e)
		{
			e.printStackTrace();
		}
		

	}
	
	private void enableDisableButtons(boolean value)
	{
		btnAdd.setEnabled(value);
		btnChange.setEnabled(value);
		btnDelete.setEnabled(value);
	}

	public void addUser(int index, String username,int userid, int profile)
	{
		// The name is trimmed and index becomes the list item's data value; the lookups below stop
		// at the first user with a matching index.
		UserPresentation user = new UserPresentation(index,username.trim(),userid,profile);
		m_users.add(user);
		m_UserList.addListItem(user.getUserPresentationList(),user.getIndex());
		scrollPanel.validate();
	}
	
	public void clear()
	{
		// Each row is removed from the list by its index before the backing vector is emptied;
		// with no users only validate runs.
		for (int i=0;i<m_users.size();i++)
		{
			UserPresentation user = (UserPresentation)m_users.get(i);
			m_UserList.removeListItemByData(user.getIndex());
		}
		m_users.removeAllElements();
		scrollPanel.validate();
	}
	
	public void refresh()
	{
		m_UserList.repaint();
	}
	
	public void removeUser(int index)
	{
		int i=0;
		// i advances only on a miss and the loop breaks right after removal, so the shortened
		// vector is not read further; an unknown index changes nothing.
		while (i<m_users.size())
		{
			UserPresentation user = (UserPresentation)m_users.get(i);
	
			if (user.getIndex() == index)
			{
				m_UserList.removeListItemByData(user.getIndex());
				m_users.remove(user);
				user = null;
				scrollPanel.validate();
				break;
			}
			else i++;
		}
	
	}
	
	public void setUserName(int index,String username)
	{
		// Updates the first user with this index and refreshes that row; unlike addUser the name
		// is not trimmed, and an unknown index does nothing.
		for (int i=0;i<m_users.size();i++)
		{
			UserPresentation user = (UserPresentation)m_users.get(i);
			
			if (user.getIndex() == index)
			{
				user.setUserName(username);
				m_UserList.updateListItemByData(user.getUserPresentationList(),user.getIndex());
				
				break;
			}
			
		}
	}
	
	public void setUserId(int index,int userid)
	{
		for (int i=0;i<m_users.size();i++)
		{
			UserPresentation user = (UserPresentation)m_users.get(i);
			
			if (user.getIndex() == index)
			{
				// Same lookup as setUserName; the whole row is rebuilt from all three fields.
				user.setUserId(userid);
				m_UserList.updateListItemByData(user.getUserPresentationList(),user.getIndex());
				
				break;
			}
		}
	}
	
	public void setUserProfile(int index,int profile)
	{
		for (int i=0;i<m_users.size();i++)
		{
			UserPresentation user = (UserPresentation)m_users.get(i);
			
			if (user.getIndex() == index)
			{
				user.setUserProfile(profile);
				m_UserList.updateListItemByData(user.getUserPresentationList(),user.getIndex());
				break;
			}
		}
	}
	
	public void updateUser(int index,String userName,int userId,int profile)
	{
		int i=0;
		while (i<m_users.size())
		{
			UserPresentation user = (UserPresentation)m_users.get(i);
			if (user.getIndex() == index)
			{
				// All three fields are set before a single row refresh, so the list never shows a
				// half-updated user.
				user.setUserName(userName);
				user.setUserId(userId);
				user.setUserProfile(profile);
				m_UserList.updateListItemByData(user.getUserPresentationList(),user.getIndex());
				break;
			}
			else i++;
		}
	}
	
	public void actionPerformed(ActionEvent event)
	{
		// Commands are compared with the fixed strings set in init, not with the translated button
		// labels.
		if (event.getActionCommand().equals("Add"))
		{
			// -1 marks a request with no existing user behind it.
			if (m_eventListener != null)
				m_eventListener.userSettingsAddUser(new UserSettingsListener.UserSettingsEventObject(this,-1));
		}
		else
			if (event.getActionCommand().equals("Change"))
			{
				try
				{
					// The selected row's data value identifies the user; a DnListException ends
					// the handler without the debug message.
					DnListItem listitem = m_UserList.getSelectedListItem();
					if (listitem != null)
					{
						UserPresentation user = null;
						for (int i=0;i<m_users.size();i++)
						{
							user = (UserPresentation)m_users.get(i);
							// The loop does not stop at a match, so every entry with the selected
							// index is reported.
							if ((user.getIndex() == listitem.getDataValue())&&(m_eventListener != null))
							{
								// changeOnly is true for a supervisor (profile 0) while 2 or fewer
								// supervisors exist: with 2 it is true, with 3 it is false for
								// everyone.
								m_eventListener.userSettingsChangeUser(new UserSettingsListener.UserSettingsEventObject(this,user.getIndex()),((CountNoOfSupvisors()<=2)&&(user.getUserProfile() == 0))); 
							}
						}
					}
					Debug.println(USERSETTINGS_DEBUG_NO,"User changed");
				}
				catch (DnListException e)
				{
					return;
				}				
			}

			else if (event.getActionCommand().equals("Delete"))
			{
				try
				{
					DnListItem listitem = m_UserList.getSelectedListItem();
					if (listitem != null)
					{
						UserPresentation user = null;
						for (int i=0;i<m_users.size();i++)
						{
							user = (UserPresentation)m_users.get(i);
							if ((user.getIndex() == listitem.getDataValue())&&(m_eventListener != null))
							{
								// Deleting a supervisor is refused while 2 or fewer exist: with 2
								// the error is reported, with 3 the confirmation dialog opens.
								if ((CountNoOfSupvisors()<=2)&&(user.getUserProfile()==0))
								{
									ErrorHandler.report(ErrorHandler.ERROR,"The service tool must contain at least 1 Supervisor beside of 'DANF'","");
								}
								else
								{
									// Only a confirmed dialog sends the delete event; the list
									// itself is not changed here.
									if (OkCancelDialogWrapper.open(LanguageManager.instance().simpleTranslateJAVA(userString),TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA(errorString),user.getUserName()),true))
										m_eventListener.userSettingsDeleteUser(new UserSettingsListener.UserSettingsEventObject(this,user.getIndex()));
								}
							}
						}
					}
					Debug.println(USERSETTINGS_DEBUG_NO,"User deleted");
				}
				catch (DnListException e)
				{
					return;
				}				
			}
	}

	private int CountNoOfSupvisors()
	{
		// Counts profile code 0 only among m_users, that is among the rows currently shown.
		int NoOfSupervisors = 0;
		UserPresentation user = null;
		for (int i=0;i<m_users.size();i++)
		{
			user = (UserPresentation)m_users.get(i);
			if (user.getUserProfile() == 0)	
				NoOfSupervisors++; //Supervisor
		}
		
		return NoOfSupervisors;
	}
	
	private void onClickEventHandler(MouseEvent event)
	{
		
	}
	
	
	public void mouseClicked(MouseEvent event)
	{
	}
	
	public void mousePressed(MouseEvent event)
	{
		onClickEventHandler(event);
	}
	
	public void mouseReleased(MouseEvent event)
	{
	}
	
	public void mouseEntered(MouseEvent event)
	{

	}
	
	public void mouseExited(MouseEvent event)
	{
	}
	
	private void setBackgroundImage(Image img)
	{
	}
	
    public void addEventListener(UserSettingsListener listener) throws TooManyListenersException {
        // A second listener is refused until removeEventListener clears the slot.
        if (m_eventListener != null) {
            throw new TooManyListenersException();
        }
        m_eventListener = listener;
    }
    
    public void removeEventListener(UserSettingsListener listener) {
        // Clears the slot whatever listener is passed.
        m_eventListener = null;
    }
	

    public void userEvent(DnUserEvent ev)
    {
    	// Only event type 1 is handled; it reapplies the write-level rule from init.
    	if (ev.getEventType() == 1)
    	{
    		int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
    		if ((level != 50)&&(level != 40)&&(level != 60))
    			enableDisableButtons(false);
    		else enableDisableButtons(true);
    		
    	}
    }

}
