/*
 * Stands in for a graphics object whose class is not supported, showing a panel with a translated
 * "Unsupported Object" label and an "i" button in a fixed light colour. Pressing the button
 * reports an INFO message naming the class id given to the constructor. refresh and update do
 * nothing, and disposal only detaches the button listener.
 */
package obronex.v2k.servicetool.gui;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class GUIDummyObjectWrapper extends GUIGraphicsObjectWrapper implements ActionListener {

  private String m_classid = "";

  private Button m_infobutton;

  public GUIDummyObjectWrapper(GUIGraphicsObject delegator, String classid) {
    super(delegator);
    m_classid = classid;
    m_object = new Panel();
    // Create info label and button
    
    Color m_color = new Color(160, 205, 207);
    m_infobutton = new Button("i");
    // The button font is 14 points when fonts are scalable and otherwise the default text size;
    // the label always uses the default size.
    m_infobutton.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD,
     PersistentData.isFontScalable ? 14 : PersistentData.txtDefaultFontSize));
    m_infobutton.setBackground(m_color);
    // actionPerformed checks for this command before reporting, so events with any other command
    // are ignored.
    m_infobutton.setActionCommand("INFO");
    m_infobutton.addActionListener(this);
    JLabel m_label = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Unsupported Object"));
    m_label.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 
      PersistentData.txtDefaultFontSize));
    m_label.setBackground(m_color);
    m_label.setForeground(Color.black);
    ((Panel) m_object).setBackground(m_color);
    ((Panel) m_object).add(m_label);
    ((Panel) m_object).add(m_infobutton);
  }

  public void disposeObject() {
    m_infobutton.removeActionListener(this);
  }

  public boolean handleParameters() {
    return true;
  }

  public Object getObject() {
    return m_object;
  }

  public void refresh(boolean state) {
  }

  public void update() {
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("INFO")) {
      // The {0} placeholder in the translated pattern is filled with m_classid.
      ErrorHandler.report(ErrorHandler.INFO, TextStringFormatter.format(
       LanguageManager.instance().simpleTranslateJAVA("Object {0} is not supported"), m_classid),
        "The requested feature is not supported in this version of Service Tool");
    }
  }
}
