/*
 * Singleton Thread subclass that keeps each parsed window container in a map keyed by window name,
 * tracks the current window and switches between windows. showWindow is the entry point: it
 * applies the log-window rules, tells GUIMemoryManager which window is active, and fetches the
 * container through getWindow. getWindow parses the window's XML file when the window is not
 * cached or has to be rebuilt, and expects the parser to register the result through addWindow.
 * showWindow then checks read access and dialog ownership and makes the container current,
 * refreshing the old one off and the new one on. The remove methods dispose containers and keep
 * the map and the memory manager's stack in step.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.customdialogs.ErrorDialog;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

/**
 * Manager for all windows.
 */
public class GUIWindowHandler extends Thread implements DnUserEventListener
{
  /**
   * Created on the first call to instance(), which takes no lock.
   */
  private static GUIWindowHandler m_instance       = null;
  /**
   * Maps window name to a GUIContainer, in practice a GUIFrame or GUIDialog; filled by addWindow
   * and emptied by the remove methods.
   */
  private HashMap                 m_windows        = null;
  /**
   * The container last switched to in showWindow or selectWindow; the new window's refresh(true)
   * and the old window's refresh(false) run around each switch.
   */
  private GUIContainer            m_currentWindow  = null;
  /**
   * Read and cleared by the next addWindow call, so the ready notice follows the main window's own
   * registration.
   */
  private boolean                 m_gotMainWindow  = false; // true once the main window
  // for the current user profile has been added
  private Frame                   m_masterFrame    = null;
  /**
   * Its stack size is set once, in the constructor.
   */
  private GUIMemoryManager        m_memManager     = null;
  /**
   * Set by every getWindow call and compared there and in showWindow to choose reparsing and the
   * log state.
   */
  private String                  m_currentwindowname = null;
  /**
   * Target for going back after a window is refused for lack of read access.
   */
  private String                  m_prevwindowname = null;
  

  /**
   * protected constructor to satisfy the Singelton Pattern
   */
  protected GUIWindowHandler()
  {
    m_windows = new HashMap();
    m_masterFrame = new Frame();
    int gui_presentation_handler_stacksize;
    
    // SimpleUserMode fixes the stack at 12; otherwise GuiMMStackSize is used, defaulting to 5, and
    // a non-numeric value makes Integer.valueOf throw from the constructor.
    if (Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false")).booleanValue())
    {
      gui_presentation_handler_stacksize = 12;
    }
    else
    {
      gui_presentation_handler_stacksize = Integer.valueOf(
          PersistentData.getStringValue("GuiMMStackSize", "5")).intValue();
    }
    m_memManager = new GUIMemoryManager(this, gui_presentation_handler_stacksize);
  }

  /*Singelton Pattern*/
  public static GUIWindowHandler instance()
  {
    if (m_instance == null)
      m_instance = new GUIWindowHandler();
    
    return m_instance;
  }

  public void cleanUp()
  {
    // With the flag cleared, the next addWindow does not send the main-window notice.
    m_gotMainWindow = false;
  }

  /**
   * Updates every stored container; an exception from one is printed and the loop goes on to the
   * next.
   */
  public synchronized void update()
  {
    GUIContainer tmpContainer = null;
    Collection cl = m_windows.values();
    Iterator iter = cl.iterator();
    while (iter.hasNext() == true)
    {
      try
      {
        tmpContainer = (GUIContainer) iter.next();
        if ((tmpContainer != null) && (tmpContainer instanceof GUIContainer))
        {
          tmpContainer.update();
        }
      }
      catch (Exception ex)
      {
        System.err.println("Problem with size of collection");
      }
    }
  }

  public synchronized void updateCurrentWindow()
  {
    if (m_currentWindow != null)
    {
      m_currentWindow.update();
    }
  }
  
   public synchronized void refreshCurrentWindow()
    {
      // Requires a current window; with none, this throws NullPointerException.
      m_currentWindow.refresh(true);
    }

  public synchronized void addWindow(String name, GUIContainer win)
  {
    // The memory manager is told first; putting an existing name again replaces the stored
    // container.
    m_memManager.addWindow(name);
    this.m_windows.put(name, win);
    System.out.println("Add window " + name);
    if (name.equals("schedule_1_setup"))
    {
      System.out.println(".");
    }

    /*
     * Tell the application once the main window for the current user profile
     * has been added.
     */

    if (m_gotMainWindow)
    {
      // The flag was set by an earlier call, so the notice goes out on the first window added
      // after the main one, and only once.
      Application.instance().mainWindowIsReady();
      m_gotMainWindow = false;
    }

    if (!Boolean.valueOf(PersistentData.getStringValue("CreateLanguageStrings", "false"))
        .booleanValue())
      System.out.println(" add window : " + name);

    // && binds tighter than ||, so "main2" counts only in SimpleUserMode and "main" only outside
    // it.
    if (name.equals("main2")
        && Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false")).booleanValue()
        || name.equals("main")
        && !Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false"))
            .booleanValue())
      m_gotMainWindow = true;

  }

  public synchronized void removeWindow(String name)
  {
    // A stored GUIFrame is disposed through disposeObject, a stored GUIDialog through its dialog.
    Object obj = m_windows.get(name);
    if (obj instanceof GUIFrame)
    {
      ((GUIFrame) obj).disposeObject();
    }
    else if (obj instanceof GUIDialog)
    {
      ((GUIDialog) obj).getDialog().dispose();
    }
    // The entry is removed even when it is neither type or is missing, then garbage collection and
    // finalization are requested.
    m_windows.remove(name);
    System.gc();
    System.runFinalization();
  }

  public GUIContainer getCurrentWindow()
  {
    return m_currentWindow;
  }

  public Frame getMasterFrame()
  {
    return m_masterFrame;
  }

  public synchronized GUIContainer getWindow(String wnd)
  {
    GUIContainer ret = (GUIContainer) m_windows.get(wnd);
    /*
     * coming from the central log selection, the trend windows are always parsed anew
     */
    if ((wnd.equals("trendandhistory")) && (m_currentwindowname != null)
        && (m_currentwindowname.equals("central_log_select")))
    {
      ret = null;
    }
    else
    {
      if ((wnd.equals("trendandhistory_service")) && (m_currentwindowname != null)
          && (m_currentwindowname.equals("central_log_select_service")))
      {
        ret = null;
      }
    }
    // Recorded after the reparse checks above, so the next call compares against this name.
    m_currentwindowname = wnd;

    // A dialog shown from its parent is the current window until it closes; it has no frame.
    if (getCurrentWindow() instanceof GUIFrame)
    {
      //Save window parameters
      if(!GUIFrameComponentListener.restoreActivity)
      {
        // The position is saved only while GUIFrameComponentListener.restoreActivity is false.
        viewSettings.position_x = (int) ((GUIFrame) getCurrentWindow()).getFrame().getLocation().getX();
        viewSettings.position_y = (int) ((GUIFrame) getCurrentWindow()).getFrame().getLocation().getY();
      }
      // A size change rebuilds everything: with 800x600 stored and the frame now 1024x768, every
      // window is disposed, the map cleared, ret becomes null and the window is parsed anew.
      if ((viewSettings.width != ((GUIFrame) getCurrentWindow()).getFrame().getWidth())
          || (viewSettings.height != ((GUIFrame) getCurrentWindow()).getFrame().getHeight()))
      {
        removeAllWindow();
        ret = (GUIContainer) m_windows.get(wnd);
      }
      if(!GUIFrameComponentListener.restoreActivity)
      {
        viewSettings.setSize(((GUIFrame) getCurrentWindow()).getFrame().getWidth(),
            ((GUIFrame) getCurrentWindow()).getFrame().getHeight());
      }
      if (ret != null)
      {
        // A cached window is moved to the stored position and size, so it opens where the previous
        // frame was.
        ret.getComponent().setLocation((int) viewSettings.position_x, (int) viewSettings.position_y);
        ret.getComponent().setSize((int) viewSettings.width, (int) viewSettings.height);
      }
    }
    
    // Cached dialogs are returned as they are; only missing windows are parsed and cached frames
    // are checked for readiness.
    if ((ret == null) || (ret instanceof GUIFrame))
    {
      if (ret == null)
      {
        WaitIndicator.CreateEx(2);
        // Parsing is expected to call addWindow for wnd; the map is read again afterwards, and
        // stays null if no registration happened.
        GUIPreParser.instance().parsefile(wnd, Application.instance().getGUIParser(),
            Application.instance().getABCGUIStreamReader(wnd + ".xml"));
        System.gc();
        ret = (GUIContainer) m_windows.get(wnd);
        WaitIndicator.Destroy();
      }
      else
      {
        // A frame still being parsed is refused with a warning and null is returned.
        if (((GUIFrame) ret).isWindowReady() == false)
        {
          ErrorHandler
              .report(ErrorHandler.WARNING,
                  "The window is not yet ready, please wait a moment and try again",
                  "The presentations file is being parsed", false);
          ret = null;
        }
      }
    }

    return ret;
  }

  public synchronized Collection getAllWindows()
  {
    return m_windows.values();
  }

  public synchronized void removeAllWindow()
  {
    GUIFrame tmpFrame = null;
    GUIDialog tmpDialog = null;
    Object obj = null;

    Collection coll = getAllWindows();
    Iterator iter = coll.iterator();
    while (iter.hasNext())
    {
      obj = iter.next();
      // A frame that fails to dispose is printed and skipped so the rest are still disposed.
      if ((obj != null) && (obj instanceof GUIFrame))
      {
        try
        {
          tmpFrame = ((GUIFrame) obj);
          tmpFrame.disposeObject();
        }
        catch (Exception ex)
        {
          System.err.println("Dispose error!!");
        }
      }
      else
      {
        if ((obj != null) && (obj instanceof GUIDialog))
        {
          tmpDialog = ((GUIDialog) obj);
          tmpDialog.getDialog().dispose();
        }

      }
    }

    if (m_currentWindow != null)
    {
      m_currentWindow.disposeObject();
    }
    // The log state, the map and the memory manager's stack are all reset together, so none keeps
    // an entry for a disposed window.
    Application.instance().setLogWindowState(Application.LogWindowState.LOG_NONE);
    m_windows.clear();
    m_memManager.clearStack();

    System.out.println(" Remove all windows - done !! ");
    System.gc();
    System.runFinalization();
  }
  
  /**
   * Remove all windows except the window in the buffer with the same name
   * as the parameter name.
   * @param name The window not to be removed.
   */
  public synchronized void removeAllWindow(String name)
  {
    // The memory manager closes the other windows while the map still holds them, so they are
    // disposed (and stop listening); then the map is cleared except for the kept window.
    m_memManager.clearStack(name);
    // When name was never stored, kept is null and the map ends empty.
    Object kept = m_windows.get(name);
    m_windows.clear();
    if (kept != null)
    {
      m_windows.put(name, kept);
    }
    
    System.gc();
    System.runFinalization();
  }
  
  public synchronized void ShowAllWindows()
  {
    GUIFrame tmpFrame = null;
    GUIDialog tmpDialog = null;
    Object obj = null;

    Collection coll = getAllWindows();
    Iterator iter = coll.iterator();
    while (iter.hasNext())
    {
      obj = iter.next();
      if ((obj != null) && (obj instanceof GUIFrame))
      {
        tmpFrame = ((GUIFrame) obj);
        // Frames and dialogs are both shown; other entries are skipped.
        tmpFrame.getFrame().show();
      }
      else
      {
        if ((obj != null) && (obj instanceof GUIDialog))
        {
          tmpDialog = ((GUIDialog) obj);
          tmpDialog.getDialog().show();
        }
      }
    }
  }

  public synchronized void HideAllWindows()
  {
    GUIFrame tmpFrame = null;
    Object obj = null;

    Collection coll = getAllWindows();
    Iterator iter = coll.iterator();
    while (iter.hasNext())
    {
      obj = iter.next();
      if ((obj != null) && (obj instanceof GUIFrame))
      {
        tmpFrame = ((GUIFrame) obj);
        // Only frames are hidden and disposed; dialogs are left as they are and all map entries
        // remain.
        tmpFrame.getFrame().hide();
        tmpFrame.getFrame().dispose();
      }
    }
    // Assumes the application's splash screen still exists.
    Application.instance().m_splashScreen.dispose();
  }

  public synchronized void showWindow(String wnd)
  {
    // Put all log RELATED window names in this collection.
    Vector<String> logWindowNames = new Vector();
    // Names that belong to the log view; moving between them keeps the log state, and leaving the
    // set for another window resets it to LOG_NONE.
    logWindowNames.add("logsetup");
    logWindowNames.add("probeselection");
    logWindowNames.add("selected_probes");
    logWindowNames.add("trendandhistory");
    logWindowNames.add("show_probe_selection");
    logWindowNames.add("chart_settings");
    logWindowNames.add("trendlist");
    logWindowNames.add("trendsettings");
    logWindowNames.add("SensorTrendAndHistory");
    logWindowNames.add("SensorLogsTrendList");
    logWindowNames.add("SensorTrendSettings");
    logWindowNames.add("TermalTrendAndHistory");
    logWindowNames.add("TermalTrendSettings");
    logWindowNames.add("TermalLogsTrendList");

    // Log window active means - if it's on or not..
    if ((wnd.equals("trendandhistory") || wnd.equals("logsetup") || wnd
        .equals("SensorTrendAndHistory")
        || wnd.equals("TermalTrendAndHistory"))
        && (!m_memManager.hasWindow(wnd)
        || (m_currentwindowname != null && !logWindowNames.contains(m_currentwindowname))))
    {
      // if log is already active:
      if (Application.instance().isLogWindowActive())
      {
        // Reached when one of the four log entry windows is opened fresh, or from a window outside
        // the log set, while another log window is active; the error dialog is shown and nothing
        // opens.
        new ErrorDialog(
            m_currentWindow.getContainer(),
            LanguageManager.instance().simpleTranslateJAVA("Error"),
            LanguageManager.instance().simpleTranslateJAVA(
                "Cannot display log graph and Easy Trend simultaneously"),
            LanguageManager.instance().simpleTranslateJAVA(
                "Close Easy Trend window and try again")).showDialog();
        return;
      }
      // Any existing graph manager is cleared and the memory stack emptied so chart windows are
      // dropped before the state becomes LOG_OLD.
      if (GraphManagerSM.instanceExists())
      {
        GraphManagerSM.instance().clear();
        GraphManagerSM.instance();
        m_memManager.clearStack(); // get rid of charts
      }
      Application.instance().setLogWindowState(Application.LogWindowState.LOG_OLD);
    }
    if (m_currentwindowname != null && logWindowNames.contains(m_currentwindowname)
        && !logWindowNames.contains(wnd))
    {
      Application.instance().setLogWindowState(Application.LogWindowState.LOG_NONE);
    }

    Application.instance().setEnabledAutoDisconnectTimer(true);
    WaitIndicator.Create();
    // The window is activated in the memory manager before getWindow may parse and register it.
    m_memManager.activateWindow(wnd);
    GUIContainer ret = getWindow(wnd);
    if (ret != null)
    {
      GUIContainer newWindow = null;
      newWindow = ret;
      Object newWindowContainer = newWindow.getContainer();
      // The current window is just raised; m_prevwindowname is not updated on this path.
      if (newWindow.equals(m_currentWindow))
      {
        ((Window) newWindowContainer).show();
        ((Window) newWindowContainer).toFront();
        WaitIndicator.Destroy();
        return;
      }
      // A refused window is removed from both the map and the memory manager; users with a read
      // level above 0 are then returned to the previous window through a recursive showWindow
      // call.
      if (newWindow.isReadAllowed() == false)
      {
        ErrorHandler.report(ErrorHandler.WARNING, "Access restricted",
            "The current user is not authorized to view this window", false);
        this.removeWindow(wnd);
        m_memManager.removeWindow(wnd);
        WaitIndicator.Destroy();
        if (DnBomManager.instance().getCurrentUser().getReadLevel() > 0)
        {
          GUIWindowHandler.instance().refreshCurrentWindow();
          GUIWindowHandler.instance().showWindow(m_prevwindowname);
        }
 
        return;
      }

      // A dialog is shown only over its owner: it needs a current window whose container equals
      // the dialog's owner, and then it becomes the current window itself.
      if ((newWindowContainer instanceof Dialog) && (newWindow instanceof GUIDialog))
      {
        if (m_currentWindow == null)
        {
          ErrorHandler.report(ErrorHandler.WARNING, "Cannot show dialog",
              "Parent window is non-existing", false);
          WaitIndicator.Destroy();
          return;
        }
        Window dialogOwner = (((GUIDialog) newWindow).getOwner());
        Object currentOwner = m_currentWindow.getContainer();
        // The dialog is refused when its owner differs from the current container.
        if (!dialogOwner.equals((Window) currentOwner))
        {
          ErrorHandler.report(ErrorHandler.WARNING, "Cannot show dialog",
              "The window is not the parent window for the dialog", false);
          WaitIndicator.Destroy();
          return;
        }
        m_currentWindow.refresh(false);
        DnBomManager.instance().undoRefresh();
        m_currentWindow = newWindow;
        m_currentWindow.refresh(true);
        ((Dialog) newWindowContainer).show();
      }
      else
      {
        // Windows that are not dialogs go through selectWindow; a container that is not a Window
        // is not made current.
        if (newWindowContainer instanceof Window)
        {
          selectWindow((Window) newWindowContainer, newWindow);
        }
      }

      // Stores the window's top inset as the title bar height for later layout.
      PersistentData.TITLE_BAR_HEIGHT = ((Window) newWindowContainer).getInsets().top;
    }
    // getWindow has already set the current name to wnd, so this stores the window just shown,
    // which the next showWindow call treats as the previous one.
    m_prevwindowname = m_currentwindowname;
    WaitIndicator.Destroy();
    // Used memory is total minus free, divided by 1000; 52,000,000 bytes prints as 52000 kB.
    System.out.println("Java memory in use : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1000 + " kB");
  }

  private void selectWindow(Window newWindow, GUIContainer newMainWindow)
  {
    // The new window is shown and raised before the old one is hidden, and the thread priority is
    // raised to 6 during the switch and set back to 5 at the end.
    WaitIndicator.Create();
    DnBomManager.instance().undoRefresh();
    this.setPriority(6);
    newWindow.show();
    newWindow.toFront();
    if (m_currentWindow != null)
    {
      Object currentWindow = m_currentWindow.getContainer();
      if (currentWindow instanceof Window)
      {
        ((Window) currentWindow).setVisible(false);
      }
      // The old window is refreshed off before the new one is refreshed on and updated.
      m_currentWindow.refresh(false);
    }
    m_currentWindow = newMainWindow;
    m_currentWindow.refresh(true);
    m_currentWindow.update();
    this.setPriority(5);
  }

  public void userEvent(DnUserEvent ue)
  {
    // event type 1 updates all windows
    if (ue.getEventType() == 1)
    {
      update();
    }
  }

  public String getCurrentWindowName()
  {

    return m_currentwindowname;
  }
  
  public Frame getCurrentFrame()
  {
    // Valid only while the current window is a GUIFrame; otherwise the cast throws
    // ClassCastException.
    return (Frame)((GUIFrame)getCurrentWindow()).getFrame();
  }

}
