/*
 * Builds a non-modal AWT Dialog owned by the parent GUIFrame's frame, with a translator hosted on
 * it and a GridBagLayout that addComponent fills. Attribute handling requires a parentid,
 * registers the dialog with GUIWindowHandler under its id and defaults the refresh rate to 0.
 * Closing the window hides the dialog and asks the window handler to show the window with that
 * parent id. Disposal removes the listener, clears the layout and releases the translator and the
 * AWT dialog before the container's own disposal.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import veltaza.Translator;

public class GUIDialog extends GUIContainer {

  private String m_parentid = null;

  private Translator m_translator = new Translator();

  private Frame m_parent;

  private WindowListener l = null;

  public GUIDialog() {
  }

  public boolean createObject(GUIObject parent) {
    if (parent instanceof GUIFrame) {
      m_object = new Dialog((Frame) ((GUIFrame) parent).getFrame(), false);
      m_parent = (Frame) ((GUIFrame) parent).getFrame();
    } else {
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot create dialog", "Parent window has wrong type");
    }
    // Init translator
    m_translator.setHost(getDialog());
    m_translator.translate();
    getDialog().setLayout(new GridBagLayout());

    // Closing hides the dialog instead of disposing it, then shows the window whose id came from
    // the parentid attribute.
    l = new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        getDialog().hide();
        GUIWindowHandler.instance().showWindow(m_parentid);
      }
    };
    getDialog().addWindowListener(l);
    return m_object != null;
  }

  public void disposeObject() {
    getDialog().removeWindowListener(l);
    getDialog().setLayout(null);
    m_translator.dispose();
    getDialog().dispose();
    super.disposeObject();
  }

  public Frame getOwner() {
    return m_parent;
  }

  public String getParentId() {
    return m_parentid;
  }

  public void refresh(boolean state) {
    super.refresh(state);
  }

  public void update() {
    super.update();
  }

  public Dialog getDialog() {
    return (Dialog) m_object;
  }

  public boolean handleAttributes() {
    String value = null;
    boolean result = super.handleAttributes();
    if (result) {
      // Get parent id
      value = getAttributeValue("parentid");
      if (value != null) {
        m_parentid = value;
      } else {
        ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot create dialog", "Attribute parentid must be defined");
      }
      // Get id
      value = getAttributeValue("id");
      if (value != null) {
        GUIWindowHandler.instance().addWindow(value, this);
      }
      // -1 means no rate was configured, so dialogs fall back to 0.
      if (getRefreshRate() == -1) {
        setRefreshRate(0);
      }
    }
    return result;
  }

  public boolean handleContent() {
    if (getContent() != null) {
      getDialog().setTitle(getContent());
    }
    return true;
  }

  public void addComponent(GUIComponent component) {
    // Add to gridbaglayout
    GridBagLayout layout = (GridBagLayout) getContainer().getLayout();
    GridBagConstraints constraints = component.getGridBagConstraints();
    // Constraints are set only when both the layout and the constraints exist. The component is
    // added to the AWT container either way and is then tracked as a child by the superclass.
    if (layout != null && constraints != null) {
      layout.setConstraints(component.getComponent(), constraints);
    }
    getContainer().add(component.getComponent());
    super.addComponent(component);
  }
}
