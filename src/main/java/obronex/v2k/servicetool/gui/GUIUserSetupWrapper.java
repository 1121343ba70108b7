/*
 * Keeps a UserSettings widget in step with the user list held by the shared DnUserObjectManager,
 * and turns widget actions into requests to that manager. The constructor registers this object as
 * a listener on both sides and asks for the list. Manager events then arrive in userEvent, which
 * adds, updates or removes one row, rebuilds every row from the manager's map, or reports the
 * event code. The widget's add and change callbacks open a modal UserDialog on the current
 * window's Frame, and the delete callback sends the chosen user on directly. disposeObject must
 * run to drop both listener registrations.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.UserSetup.UserDialog;
import obronex.v2k.servicetool.widgets.UserSetup.UserSettings;
import obronex.v2k.servicetool.widgets.UserSetup.UserSettingsListener;

import java.awt.Frame;
import java.util.TooManyListenersException;

public class GUIUserSetupWrapper extends GUIGraphicsObjectWrapper implements UserSettingsListener, DnUserEventListener
{
  /**
   * Singleton manager; every lookup below reads its user map, whose keys are Integer user ids.
   */
  DnUserObjectManager           m_UserObjectManager = null;

  public GUIUserSetupWrapper(GUIGraphicsObject Delegator)
  {
    super(Delegator);
    // The widget exists before any registration, so every later cast of m_object to UserSettings
    // holds.
    m_object = new UserSettings();
    try
    {
      // The listener is added before the list is requested, so a reply event raised by the request
      // can reach userEvent; if addEventListener throws, the request and the widget registration
      // are both skipped.
      m_UserObjectManager = DnUserObjectManager.instance();
      m_UserObjectManager.addEventListener(this);
      m_UserObjectManager.requestUserObjectList();
      ((UserSettings) m_object).addEventListener(this);
    }
    catch (TooManyListenersException e)
    {
    }
  }

  public void disposeObject()
  {
    // Both registrations are removed before the widget is disposed.
    m_UserObjectManager.removeEventListener(this);
    ((UserSettings) m_object).removeEventListener(this);
    ((UserSettings) m_object).disposeObject();
  }

  public boolean handleParameters()
  {
    return true;
  }

  public Object getObject()
  {
    return m_object;
  }

  /**
   * Only true triggers a new list request; false does nothing, and a failing request is reported
   * rather than thrown.
   */
  public void refresh(boolean state)
  {
    try
    {
      if (state == true)
      {
        m_UserObjectManager.requestUserObjectList();
      }
    }
    catch (Exception ex)
    {
      ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh user objects", ex);
    }    
  }

  public void update()
  {
  }

  /**
   * After the row is removed, the whole widget list is rebuilt from the manager's current map.
   */
  private void DeleteUser(int uid)
  {
    FindUser(uid);
    ((UserSettings) m_object).removeUser(uid);
    UpdateUserList();
  }

  private void InsertUser(int uid)
  {
    HashMap UserList;
    UserList = m_UserObjectManager.getUserObjectList();
    // uid must be in the map: a missing key gives null here and getUserId then throws
    // NullPointerException; the user id fills both the first and third addUser arguments.
    DnUser user = (DnUser) (UserList.get(new Integer(uid)));
    ((UserSettings) m_object).addUser(user.getUserId(), user.getUserName(), user.getUserId(),
        user.getUserProfile());
  }

  private void UpdateUser(int uid)
  {
    HashMap UserList;
    UserList = m_UserObjectManager.getUserObjectList();
    // Same lookup as InsertUser, but the existing row is rewritten instead of a new one being
    // added.
    DnUser user = (DnUser) (UserList.get(new Integer(uid)));
    ((UserSettings) m_object).updateUser(user.getUserId(), user.getUserName(), user.getUserId(),
        user.getUserProfile());
  }

  private DnUser FindUser(int uid)
  {
    HashMap UserList;
    UserList = m_UserObjectManager.getUserObjectList();
    return (DnUser) (UserList.get(new Integer(uid)));
  }

  /**
   * Clears the widget, re-adds each user in HashMap iteration order, which is not sorted, and then
   * refreshes the widget so the new rows show.
   */
  private void UpdateUserList()
  {
    HashMap UserList;
    UserList = m_UserObjectManager.getUserObjectList();
    ((UserSettings) m_object).clear();
    Iterator itr = UserList.values().iterator();
    while (itr.hasNext())
    {
      DnUser user = (DnUser) itr.next();
      ((UserSettings) m_object).addUser(user.getUserId(), user.getUserName(), user.getUserId(),
          user.getUserProfile());
    }
    ((UserSettings) m_object).refresh();
  }

  private void ReportError(int eventtype)
  {
    // Each listed failure code gets a fixed text; any other code, for example 20, reports
    // "Unsupported eventtype : 20".
    String msg = null;
    switch (eventtype)
    {
      case 6:
      {
        msg = "Failed inserting user. The user name must be unique";
        break;
      }
      case 7:
      {
        msg = "Failed inserting user. The user id must be unique";
        break;
      }
      case 8:
      {
        msg = "Failed inserting user. Maximum number of users are reached";
        break;
      }
      case 9:
      case 13:
      case 16:
      case 18:
      {
        msg = "Failed retrieving data. Communication error";
        break;
      }
      case 11:
      {
        msg = "Failed updating user. The user id must be unique";
        break;
      }
      case 12:
      {
        msg = "Failed updating user. The user id must be unique";
        break;
      }
      case 15:
      {
        msg = "Failed deleting user. Could not find the user";
        break;
      }
      default:
      {
        msg = "Unsupported eventtype : " + Integer.toString(eventtype);
      }
    }
    ErrorHandler.report(ErrorHandler.ERROR, "Error: ", msg);
  }

  public void userEvent(DnUserEvent e)
  {
    // Codes 1 to 4 are ignored, 5, 10 and 14 act on the single user named by getUserKey, 17
    // rebuilds all rows, and every other code goes to ReportError.
    switch (e.getEventType())
    {
      case 1:
      case 2:
      case 3:
      case 4:
      {
        // nothing to do for these events
        break;
      }
      case 5:
      {
        InsertUser(e.getUserKey());
        break;
      }
      case 10:
      {
        UpdateUser(e.getUserKey());
        break;
      }
      case 14:
      {
        DeleteUser(e.getUserKey());
        break;
      }
      case 17:
      {
        UpdateUserList();
        break;
      }
      default:
        ReportError(e.getEventType());
    }
  }

  public void userSettingsAddUser(UserSettingsEventObject e)
  {
    // The dialog needs a Frame owner; when the current window's container is not a Frame, no
    // dialog opens and an internal error is reported.
    Object parent = GUIWindowHandler.instance().getCurrentWindow().getContainer();
    if (parent instanceof Frame)
    {
      Frame parentFrame = (Frame) parent;
      UserDialog dialog = new UserDialog(parentFrame, "User Dialog", true, false, false);
      DnUser user = new DnUser();
      try
      {
        // If setUserId rejects the proposed id, for example 0 when no id is free, the error is
        // reported but the dialog still opens with the user.
        user.setUserId(getAvailableUserId());
      }
      catch (InvalidSetUserException ex)
      {
        ErrorHandler.report(ErrorHandler.ERROR, "Invalid input: " + ex.getMessage(), ex);
      }
      dialog.setUser(user);
      dialog.setVisible(true);
      if (dialog.getOK() == true)
      {
        // Only on OK is the insert requested; the widget row appears later, when the manager
        // answers with event 5.
        m_UserObjectManager.requestInsertUser(dialog.getUser());
      }
    } else
    {
      ErrorHandler.report(ErrorHandler.ERROR, "Internal error",
          "In GUIGraphicsObject: object has wrong type");
    }
  }

  private int getAvailableUserId()
  {
    int i = 0;

    // Returns the first free id in 1..998; 0 when all are taken.
    for (i = 1; i < 999; i++)
    {
      // With users 1, 2 and 4 present, the loop returns 3 after three manager lookups.
      if (m_UserObjectManager.getUserObject(i) == null)
      {
        return i;
      }
    }
    return 0; // 0 => no id available
  }

  public void userSettingsChangeUser(UserSettingsEventObject e, boolean toofewusers)
  {
    Object parent = GUIWindowHandler.instance().getCurrentWindow().getContainer();
    if (parent instanceof Frame)
    {
      Frame parentFrame = (Frame) parent;
      // The widget's index is used directly as the user id key into the manager's map.
      DnUser user = FindUser(e.getIndex());
      // Unlike the add dialog, the fourth flag is true here and toofewusers is passed through
      // unchanged.
      UserDialog dialog = new UserDialog(parentFrame, "User Dialog", true, true, toofewusers);
      dialog.setUser(user);
      dialog.setVisible(true);
      if (dialog.getOK() == true)
      {
        m_UserObjectManager.requestUpdateUser(dialog.getUser());
      }
    } else
    {
      ErrorHandler.report(ErrorHandler.ERROR, "Internal error",
          "In GUIGraphicsObject: object has wrong type");
    }
  }

  public void userSettingsDeleteUser(UserSettingsEventObject e)
  {
    // The index is again taken as the user id; the row disappears only when the manager answers
    // with event 14.
    DnUser user = FindUser(e.getIndex());
    m_UserObjectManager.requestDeleteUser(user);
  }

}
