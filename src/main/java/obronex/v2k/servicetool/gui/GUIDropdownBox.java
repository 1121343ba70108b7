/*
 * Wraps a Swing JComboBox whose entries come from GUIDropdownBoxOption objects. addOption only
 * stores them; update rebuilds the visible list from those whose read is allowed and maps each
 * item position, as a string key, to the option's action. A committed choice runs that action
 * through ActionManager and writes the index into m_pmMgr as the current value. Arrow keys set
 * keyPressed so browsing does not commit, Enter commits, and any other key moves focus away and
 * restores lastSelectedIndex. createObject must run first, since it creates the box, the maps and
 * the listeners.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

public class GUIDropdownBox extends GUIComponent implements ItemListener, FocusListener {

  private HashMap m_options = null;
  private int mdefaultSelected = -1;

  protected GUIObject m_parent;

  private Vector m_PossibleOptions;

  private volatile boolean keyPressed;
  private int lastSelectedIndex;
  private int committedIndex = -1;

  private boolean focusLost;

  /**
   * Destroy the object and all its related backend objects
   */
  public void disposeObject() {
    getDropdownBox().removeAll();
    getDropdownBox().removeItemListener(this);
    getDropdownBox().removeFocusListener(this);
    super.disposeObject();
    m_options.clear();
    m_options = null;
    m_PossibleOptions.clear();
    m_PossibleOptions = null;
  }

  /**
   * Construct the object with all related backend objects
   * @param parent  Parent object
   * @return  true if construction was successful
   */
  public boolean createObject(GUIObject parent) {
    m_object = new JComboBox();
    committedIndex = -1;

    // Above a dialog ratio of 1.2 the font is always scaled from 12 points, e.g. ratio 1.5 gives
    // 18. Otherwise it scales only when fonts are scalable and else uses the default text size.
    if (viewSettings.dialogratio > 1.2) {
      getDropdownBox().setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN, (int) (12 * viewSettings.dialogratio)));
    } else {
      getDropdownBox().setFont(
       new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN, 
         (int)(PersistentData.isFontScalable ? 12 * viewSettings.dialogratio : PersistentData.txtDefaultFontSize)));
    }    
    
    m_options = new HashMap();
    m_PossibleOptions = new Vector();
    getDropdownBox().addItemListener(this);
    getDropdownBox().addFocusListener(this);
    m_parent = parent;
    try {
      int index = getDropdownBox().getItemCount();
      if (index <= 0) {
        getDropdownBox().addItem(""); // Add space to avoid null pointer at selection
      }
    } catch (Exception e) {
    }

    ((JComboBox) m_object).addKeyListener(new KeyAdapter() {

      public void keyPressed(KeyEvent keyEvent) {
        // keyPressed is cleared first and set to true only for the four arrow keys, so
        // itemStateChanged ignores selection changes made while browsing with them.
        keyPressed = false;
        int keyCode = keyEvent.getKeyCode();
        if (KeyEvent.VK_ENTER == keyCode) {
          keyPressed = false;
          String action = null;
          // Enter commits directly: it records the index as last selected, runs the mapped action
          // if any and stores the index as the current value, without touching committedIndex.
          lastSelectedIndex = getDropdownBox().getSelectedIndex();
          action = (String) m_options.get(Integer.toString(getDropdownBox().getSelectedIndex()));
          if (action != null) {
            ActionManager.instance().action(action);
          }
          int choice = getDropdownBox().getSelectedIndex();
          if (choice > -1) {
            // Use internal value
            m_pmMgr.setCurrentValueInt(choice, true, m_userchoice);
            getDropdownBox().setSelectedIndex(choice);
            getDropdownBox().transferFocus();
            getDropdownBox().repaint();
          }
        } else if (KeyEvent.VK_UP != keyCode && KeyEvent.VK_DOWN != keyCode && KeyEvent.VK_LEFT != keyCode
         && KeyEvent.VK_RIGHT != keyCode) {

          // Any other key leaves the box and puts the selection back to lastSelectedIndex.
          getDropdownBox().transferFocus();
          getDropdownBox().setSelectedIndex(lastSelectedIndex);
          getDropdownBox().repaint();
          keyPressed = false;
        } else {
          keyPressed = true;
        }
      }
    });
    return m_object != null;
  }

  /**
   * Update values and status
   * @param state Status value
   */
  public void refresh(boolean state) {
    try {
      // mdefaultSelected is the position of the last option marked selected during update, and -1
      // means none. An out-of-range index is ignored through the caught exception.
      if (mdefaultSelected != -1) {
        getDropdownBox().setSelectedIndex(mdefaultSelected);
      }
    } catch (IllegalArgumentException e) {
    }
  }

  /**
   * Update conditions/states
   */
  public void update() {
    boolean visible = getDropdownBox().isVisible();
    // The box is hidden and its item listener removed while items are rebuilt, so removing and
    // adding items cannot trigger a commit.
    getDropdownBox().setVisible(false);
    getDropdownBox().removeItemListener(this);
    // Update list to show only allowed options
    getDropdownBox().removeAllItems();
    getDropdownBox().getItemCount();
    // The action map is rebuilt with the items because its keys are item positions. Options whose
    // read is not allowed are skipped, so positions can differ from the order in
    // m_PossibleOptions.
    m_options.clear();
    for (int optionNo = 0; optionNo < m_PossibleOptions.size(); optionNo++) {
      Object element = m_PossibleOptions.elementAt(optionNo);
      if (element != null && element instanceof GUIDropdownBoxOption && ((GUIDropdownBoxOption) element).isReadAllowed()) {
        addVisibleOption((GUIDropdownBoxOption) element);
      }
    }
    // Restore visibility
    getDropdownBox().addItemListener(this);
    getDropdownBox().setVisible(visible);
    super.update();
  }

  /**
   * Get the backend JComboBox object
   * @return JComboBox object
   */
  public JComboBox getDropdownBox() {
    return (JComboBox) m_object;
  }

  /**
   * Handle attributes defined in the configuration files
   * @return true if attribute handling was successful
   */
  public boolean handleAttributes() {
    return super.handleAttributes();
  }

  /**
   * Add the option specified
   * @param option
   */
  public void addOption(GUIDropdownBoxOption option) {
    try {
      // The option is only remembered here and appears in the box after the next update.
      if (option != null) {
        m_PossibleOptions.addElement(option);
      }
    } catch (NullPointerException e) {
      ErrorHandler.report(ErrorHandler.WARNING, "Dropdown box value or action is null.", e);
    } catch (IllegalArgumentException e) {
      ErrorHandler.report(ErrorHandler.WARNING, "Dropdown box value has illegal index.", e);
    }
  }

  /**
   * Add the option specified - if it is visible
   * @param option
   */
  protected void addVisibleOption(GUIDropdownBoxOption option) {
    try {
      // Each added option resets committedIndex, so the next selection change is not treated as a
      // repeat.
      committedIndex = -1;
      boolean alreadyListed = false;
      int textIndex;
      for (textIndex = 0; textIndex < getDropdownBox().getItemCount(); textIndex++) {
        if ((getDropdownBox().getItemAt(textIndex) != null)
         && (LanguageManager.instance().simpleTranslate(option.getValue()) == getDropdownBox().getItemAt(textIndex).toString())) {
          alreadyListed = true;
        }
      }

      if (alreadyListed == false) {
        getDropdownBox().addItem(LanguageManager.instance().simpleTranslate(option.getValue()));
      }

      // The action is keyed by the last item's position, e.g. the third item added gets key "2".
      int index = getDropdownBox().getItemCount() - 1;
      m_options.put(Integer.toString(index), option.getAction());
      // The option marked selected becomes the default restored by refresh and the starting
      // lastSelectedIndex. If several are marked, the last one wins.
      if (option.getSelected()) {
        mdefaultSelected = index;
        lastSelectedIndex = index;
        getDropdownBox().setSelectedIndex(index);
      }
    } catch (NullPointerException e) {
      ErrorHandler.report(ErrorHandler.WARNING, "Dropdown box value or action is null.", e);
    } catch (IllegalArgumentException e) {
      ErrorHandler.report(ErrorHandler.WARNING, "Dropdown box value has illegal index.", e);
    }
  }

  /**
   * Catch item state changes
   */
  public void itemStateChanged(ItemEvent itemEvent) {
    String action = null;
    // && binds tighter than ||, so the block runs for a SELECTED change not caused by arrow keys,
    // or for any change while focus is lost, including DESELECTED events.
    if ((ItemEvent.SELECTED == itemEvent.getStateChange()) && (!keyPressed) || (focusLost)) {
      // committedIndex holds the last committed index, which stops an event from committing the
      // same choice twice.
      if ((lastSelectedIndex == committedIndex) || (getDropdownBox().getSelectedIndex() == -1)) {
        getDropdownBox().transferFocus();
        getDropdownBox().repaint();
      } else {
        // Only a new index commits: e.g. with lastSelectedIndex 1 and selection 3, both indexes
        // become 3, the action keyed "3" runs and 3 is stored as the value.
        if (lastSelectedIndex != getDropdownBox().getSelectedIndex()) {
          lastSelectedIndex = getDropdownBox().getSelectedIndex();
          committedIndex = getDropdownBox().getSelectedIndex();
          action = (String) m_options.get(Integer.toString(getDropdownBox().getSelectedIndex()));
          if (action != null) {
            ActionManager.instance().action(action);
          }
          int choice = getDropdownBox().getSelectedIndex();
          if (choice > -1) {
            // Use internal value
            m_pmMgr.setCurrentValueInt(choice, true, m_userchoice);
            getDropdownBox().setSelectedIndex(choice);
            getDropdownBox().transferFocus();
            getDropdownBox().repaint();
          }
        }
      }
    }
    // keyPressed is cleared after each item event, so an arrow key suppresses a commit only up to
    // the next event.
    keyPressed = false;
  }

  public void focusGained(FocusEvent e) {
    focusLost = false;
  }

  public void focusLost(FocusEvent e) {
    focusLost = true;
    // Because focusLost is now true, any item event caused by restoring lastSelectedIndex passes
    // the check in itemStateChanged.
    getDropdownBox().setSelectedIndex(lastSelectedIndex);
  }
}
