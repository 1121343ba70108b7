/*
 * Placeholder view whose object is a centered JLabel carrying the translated message that the view
 * is unsupported offline; it takes no parameters and has nothing to release.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.LanguageManager;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UnsupportedView extends GUIGraphicsObjectWrapper
{

  private static final String MESSAGE = "This view is not supported in Offline mode";

  public UnsupportedView(GUIComponent delegator)
  {
    super(delegator);

    // The message is translated once, when the view is built.
    String label = LanguageManager.instance().simpleTranslateJAVA(MESSAGE);
    JLabel l = new JLabel(label);
    l.setHorizontalAlignment(SwingConstants.CENTER);
    m_object = l;
  }

  public void disposeObject()
  {

  }

  public boolean handleParameters()
  {
    return true;
  }

  public Object getObject()
  {
    return m_object;
  }

}
