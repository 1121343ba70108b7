package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.parser.AttributeConst;

/**
 * Holds one option of a dropdown box: its label from the content, its action from the "value"
 * attribute and its default selection.
 */
public class GUIDropdownBoxOption extends GUIComponent implements AttributeConst {

  private String m_value = null;
  
  private String m_action = null;
  
  private boolean m_selected = false;
  
  /**
   * Construct the object
   */
  public boolean createObject(GUIObject parent) {
    return true;
  }

  /**
   * Update values and status
   * @param state Status value
   */
  public void refresh(boolean state) {
  }

  /**
   * Update conditions/states
   */
  public void update() {
  }

  /**
   * Handle attributes defined in the configuration files
   * @return true if attribute handling was successful
   */
  public boolean handleAttributes() {
    boolean result = true;
    String value = null;
    super.handleConfigitAttributes();
    // Get action
    value = getAttributeValue("value");
    // The value attribute becomes the action; the displayed text comes from handleContent.
    if (value != null) {
      m_action = value;
    }
    // Get default selection
    value = getAttributeValue("selected");
    if (value != null) {
      // Only the exact word "selected" marks the option as default.
      if(value.equals("selected")) {
        m_selected = true;
      } else {
        m_selected = false;
      }
    }
    return result;
  }

  /**
   * Handle the content (text) defined in the configuration files
   * @return true if content handling was successful
   */
  public boolean handleContent() {
    if (getContent() != null) {
      m_value = getContent();
    }
    return true;
  }

  /**
   * Get value (name) for this option
   * @return Value as string
   */
  public String getValue() {
    return m_value;
  }
  
  /**
   * Get action for this option
   * @return Action as string
   */
  public String getAction() {
    return m_action;
  }

  /**
   * Has the object been set as default
   * @return boolean is selected
   */
  public boolean getSelected() {
    return m_selected;
  }
}
