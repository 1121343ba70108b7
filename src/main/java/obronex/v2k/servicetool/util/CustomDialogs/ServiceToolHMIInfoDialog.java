/*
 * Shows a modal two-choice message dialog with "Wait" and "Continue" buttons and records which
 * choice closed it. The constructor builds the wrapped text area and both buttons, then calls
 * showDialog from the Dialogs base class. Clicking Continue sets userResponse to true. Clicking
 * Wait, or pressing Enter or Escape on either button, sets it to false, and every one of these
 * actions closes the dialog. isUserResponse returns the recorded choice.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customdialogs.Dialogs;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

public class ServiceToolHMIInfoDialog extends Dialogs
    implements ActionListener, KeyListener
{
  private static final long serialVersionUID = 1L;
  private CustomButton okBtn;
  private CustomButton cancelBtn;
  private Translator translator = new Translator();
  /**
   * True only after the Continue button is clicked; every other way of closing leaves it false or
   * sets it false.
   */
  private boolean userResponse = false;

  public ServiceToolHMIInfoDialog(Frame owner, String title, String dialogtext)
  {
    // Modality is always true for this dialog.
    super(owner, title, true);
    buildDialog(dialogtext);
    showDialog();
  }

  public ServiceToolHMIInfoDialog(String title, String dialogtext)
  {
    // getParentFrame must be static because it is evaluated before the instance exists; it may
    // return null.
    this(getParentFrame(), title, dialogtext);
  }

  protected void buildDialog(String dialogtext)
  {
    this.translator.setHost(this);
    this.translator.setTranslateTextComponents(true);
    setLayout(new BorderLayout());
    JTextArea textArea = new JTextArea(LanguageManager.instance().simpleTranslate(dialogtext));
    textArea.setEditable(false);
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setBackground(CustomColors.backgroundColor);
    add(new JScrollPane(textArea), "Center");

    Panel buttonPanel = new Panel();
    add(buttonPanel, "South");
    // The button held in okBtn is labelled "Wait" and has that action command, while cancelBtn is
    // "Continue".
    this.okBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Wait"));
    // Both buttons get the key listener, so Enter and Escape act on whichever of the two has
    // focus.
    this.okBtn.addKeyListener(this);
    this.okBtn.setActionCommand("Wait");
    this.okBtn.addActionListener(this);
    this.cancelBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Continue"));
    this.cancelBtn.addKeyListener(this);
    this.cancelBtn.setActionCommand("Continue");
    this.cancelBtn.addActionListener(this);

    buttonPanel.add(this.okBtn);
    buttonPanel.add(this.cancelBtn);

    setSize(240, 140);
    setLocationRelativeTo(getParent());
  }

  public void actionPerformed(ActionEvent event)
  {
    if (event.getActionCommand().equals("Wait"))
    {
      // Wait closes the dialog with a false response, the same result as pressing Enter.
      this.userResponse = false;
      OnOK();
    }
    else if (event.getActionCommand().equals("Continue"))
    {
      this.userResponse = true;
      exitDlg();
    }
  }

  public void keyPressed(KeyEvent key)
  {
    // Enter always gives false, even when the Continue button has focus.
    if (key.getKeyCode() == KeyEvent.VK_ENTER)
    {
      this.userResponse = false;
      OnOK();
    }
    else if (key.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      this.userResponse = false;
      exitDlg();
    }
  }

  public void exitDlg()
  {
    dispose();
  }

  public void dispose()
  {
    // Releases the translator attached in buildDialog before the window itself is disposed.
    this.translator.dispose();
    super.dispose();
  }

  public void translate()
  {
    // Delegates to the translator that buildDialog attached to this dialog.
    this.translator.translate();
  }

  private void OnOK()
  {
    exitDlg();
  }

  public boolean isUserResponse()
  {
    return this.userResponse;
  }

  private static Frame getParentFrame()
  {
    // Uses the application's current window as owner only when it is a GUIFrame that wraps an AWT
    // Frame; otherwise returns null.
    GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
    if ((gc instanceof GUIFrame))
    {
      Window parentWindow = ((GUIFrame)gc).getFrame();
      if ((parentWindow instanceof Frame))
        return (Frame)parentWindow;
    }
    return null;
  }
}
