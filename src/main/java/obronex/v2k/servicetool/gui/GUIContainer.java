/*
 * Holds an AWT Container with a GridBagLayout and a list of child GUIComponents, and passes
 * refresh, update and dispose calls on to each non-null child in insertion order. Children arrive
 * through addComponent, and replaceComponent swaps one in the list by identity and removes the old
 * AWT component from the container. Disposal runs only when the AWT object exists: it clears the
 * layout and AWT children, disposes the base object, then each child, then drops the list, after
 * which refresh and update skip the children. After the children update, update resets
 * CurrentWindowHandler's frame from GUIWindowHandler.
 */
package obronex.v2k.servicetool.gui;

import obronex.ak2.dataAccessLayer.CurrentWindowHandler;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Vector;

public class GUIContainer extends GUIComponent {

  private Vector<GUIComponent> m_children =null;

  public GUIContainer() {
    m_children = new Vector<GUIComponent>();
  }

  public void disposeObject() {
    if (m_object != null) {
      getContainer().setLayout(null);
      getContainer().removeAll();
      super.disposeObject();
      GUIComponent component = null;
      if (m_children != null) {
        for (Iterator iterator = m_children.iterator(); iterator.hasNext();) {
          component = (GUIComponent) iterator.next();
          if (component != null) {
            component.disposeObject();
          }
        }
        m_children.clear();
        m_children = null;
      }
    }
  }

  public boolean createObject(GUIObject parent) {
    m_object = new Container();
    getContainer().setLayout(new GridBagLayout());
    return m_object != null;
  }

  public void refresh(boolean state) {
    GUIComponent component = null;
    if (m_children != null) {
      for (Iterator iterator = m_children.iterator(); iterator.hasNext();) {
        component = (GUIComponent) iterator.next();
        if (component != null) {
          component.refresh(state);
        }
      }
    }
  }

  public void update() {
    // Only panels and tables run the base update before their children; other containers skip it.
    if (this instanceof GUIPanel || this instanceof GUITable) {
      super.update();
    }
    GUIComponent component = null;
    if (m_children != null) {
      for (Iterator iterator = m_children.iterator(); iterator.hasNext();) {
        component = (GUIComponent) iterator.next();
        if (component != null) {
          component.update();
        }
      }
    }
    // To ensure that the current obronex.ak2.dataAccessLayer.CurrentWindowHandler is correct
    CurrentWindowHandler.setCurrentFrame(GUIWindowHandler.instance().getCurrentFrame());
  }

  public Container getContainer() {
    return (Container) m_object;
  }

  public boolean handleAttributes() {
    return super.handleAttributes();
  }

  public synchronized void addComponent(GUIComponent component) {
    m_children.add(component);
    // A rate of -1 means the child has none of its own, so it inherits this container's rate.
    if (component.getRefreshRate() == -1) {
      component.setRefreshRate(getRefreshRate());
    }
  }

  public synchronized void replaceComponent(GUIComponent originalComponent, GUIComponent newComponent) {
    for (int i = 0; i < m_children.size(); i++) {
      if (m_children.get(i) == originalComponent) {
        if (newComponent.getRefreshRate() == -1) {
          newComponent.setRefreshRate(getRefreshRate());
        }
        m_children.set(i, newComponent);
        break;
      }
    }
    // The old AWT component is removed even if originalComponent was not found among the children,
    // and the new component's AWT object is not added here.
    getContainer().remove(originalComponent.getComponent());
  }

  public Vector<GUIComponent> getChildren() {
    return m_children;
  }
}
