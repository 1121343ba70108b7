/*
 * Shows a modal passcode dialog with a digit keypad and OK/Cancel buttons, then reports whether
 * the user confirmed. The constructor builds the dialog and centres it on screen. show() blocks
 * until OK, Enter or Cancel hides the dialog, after which getOK() gives the outcome. Digit buttons
 * only append to the text field. OK and Enter copy the text into PlantData and mark the password
 * as accepted, while Cancel marks it rejected. The shared PlantData flag is set to true on
 * construction, so it stays true unless Cancel is used.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.util.ControllerTimeStamp;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

/**
 * PlantLogOnDialog is a authentification dialog in PlantSetup.
 * 
 */
public class PlantLogOnDialog implements DnUserEventListener
{
  /**
   * Both strings are passed through LanguageManager and joined with a space to form the window
   * title.
   */
  private String title = "Logon to";
  private String productName = "Plant";

  private DnUserList m_UserList = null;
  private Vector m_UserListVector;
  private Dialog dialog = null;

  /**
   * Fixed dialog size in pixels, also used to centre the dialog on the screen.
   */
  private int m_width = 175;
  private int m_heigth = 210;
  private Color m_backgroundColor = new Color(206, 242, 255);
  private Color m_buttonColor = new Color(144, 190, 199);

  private CustomButton OK_Button;
  private CustomButton Cancel_Button;

  private Button p1_Button;
  private Button p2_Button;
  private Button p3_Button;
  private Button p4_Button;
  private Button p5_Button;
  private Button p6_Button;
  private Button p7_Button;
  private Button p8_Button;
  private Button p9_Button;
  private Button p0_Button;

  private TextField passCodeField;

  private Choice userNameChooser;
  private java.awt.Label m_CtrlTime;
  private java.awt.Label m_CtrlName;

  private String m_LinkPassword = null;
  /**
   * Outcome flag, set to true by OKDlg and to false by CancelDlg; it stays false if neither runs.
   */
  private boolean m_OK = false;

  /**
   * Read from persisted settings in the constructor.
   */
  private boolean m_bShowCtrlTime = false;

  public PlantLogOnDialog(Frame parent) {

    // Resets the shared flag before any input, so a rejection from an earlier dialog does not
    // carry over into this one.
    PlantData.setPasswordOK(true);

    // Any positive integer enables the option. For example, "1" (also the default when the key is
    // missing) gives true and "0" gives false. A non-numeric stored value makes parseInt throw
    // NumberFormatException out of the constructor.
    m_bShowCtrlTime = (0 < Integer.parseInt(PersistentData.getStringValue("ShowControllerDate", "1")));

    // A modal Dialog needs an owner frame, so a new empty Frame is created as owner when no parent
    // is given.
    if (parent == null)
      dialog = new Dialog(new Frame(),
          LanguageManager.instance().simpleTranslate(title) + " " + LanguageManager.instance().simpleTranslate(productName),
          true);
    else
      dialog = new Dialog(parent,
          LanguageManager.instance().simpleTranslate(title) + " " + LanguageManager.instance().simpleTranslate(productName),
          true);

    // The adapter's windowClosing has an empty body, so the title-bar close button does not hide
    // the dialog; only OK, Cancel or Enter do.
    WindowListener l = new PlantLogOnDialogAdapter(this);
    dialog.addWindowListener(l);
    dialog.getGraphics();
    Dimension d = dialog.getToolkit().getScreenSize();
    // Centres the dialog using integer division; for example, on a 1024x768 screen x =
    // (1024-175)/2 = 424 and y = (768-210)/2 = 279.
    dialog.setBounds((d.width - m_width) / 2, (d.height - m_heigth) / 2, m_width, m_heigth);

    dialog.setBackground(m_backgroundColor);
    dialog.setResizable(false);

    Panel buttonPanel = createOKCancelPanel();
    Panel pincodePanel = createPincodePanel();
    JLabel passCodeLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Passcode"));

    // The field is four columns wide and echoes '*', so both typed and keypad digits are hidden.
    passCodeField = new TextField("", 4);
    passCodeField.setEchoChar('*');
    passCodeField.setBackground(m_buttonColor);

    // One constraints object is reused for every row, so each block below sets insets, gridy,
    // gridx, gridheight and anchor again before adding its component.
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gridbag = new GridBagLayout();
    dialog.setLayout(gridbag);

    c.insets = new Insets(10, 0, 2, 0);
    c.gridy = 0;
    c.gridx = 0;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(passCodeLabel, c);
    dialog.add(passCodeLabel);

    c.insets = new Insets(0, 0, 10, 0);
    c.gridy = 1;
    c.gridx = 0;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(passCodeField, c);
    dialog.add(passCodeField);
    // Pressing Enter in the field submits the passcode the same way as the OK button.
    passCodeField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          readPassword();
        }
      }
    });

    c.insets = new Insets(0, 0, 10, 0);
    c.gridy = 2;
    c.gridx = 0;
    // The keypad spans five grid rows (2 to 6), which is why the button panel goes in row 7 below
    // it.
    c.gridheight = 5;
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(pincodePanel, c);
    dialog.add(pincodePanel);

    c.insets = new Insets(0, 0, 20, 0);
    c.gridy = 7;
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 1;
    gridbag.setConstraints(buttonPanel, c);
    dialog.add(buttonPanel);
  }

  /**
   * For a modal dialog, show blocks until OK or Cancel hides it, so the wait indicator is removed
   * only after the dialog closes. It is still removed when the dialog has already been disposed.
   */
  public void show() {
    if (dialog != null) {
      dialog.show();
    }
    WaitIndicator.Destroy();
  }

  public void toFront() {
    if (dialog != null) {
      dialog.toFront();
    }
  }

  /**
   * Load current time of device
   */
  private void LoadDeviceTime() {
    ControllerTimeStamp ts = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
    DnTimeStamp timeStamp = new DnTimeStamp(ts);
    SimpleDateFormat formatter;
    formatter = new SimpleDateFormat("yyyy.MM.dd");

    Date CtrlDate = new Date(timeStamp.getLocalWinterTimeInMillis());
    Font font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 9);
    m_CtrlTime.setText(formatter.format(CtrlDate));
    m_CtrlTime.setFont(font);

  }

  /**
   * Stores whatever was entered, including an empty string, in PlantData as the password to send,
   * then closes the dialog as accepted.
   */
  private void readPassword() {
    PlantData.setSendPassword(passCodeField.getText());

    OKDlg();

  }

  /**
   * Builds the standard OK and CANCEL button panel layout.
   *
   * @return a specially built panel with the above content.
   */
  private Panel createOKCancelPanel() {

    Panel buttonPanel = new Panel();
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gridbag = new GridBagLayout();
    buttonPanel.setLayout(gridbag);

    // Both buttons share these constraints and only gridx changes, which puts OK in column 1 and
    // Cancel in column 2 of row 1.
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 0, 0, 3);
    c.gridx = 1;
    c.gridy = 1;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    OK_Button = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
    OK_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(OK_Button, c);
    buttonPanel.add(OK_Button);

    c.gridx = 2;
    Cancel_Button = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
    Cancel_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(Cancel_Button, c);
    buttonPanel.add(Cancel_Button);

    // Cancel reacts to both a click and Enter while it has focus; OK is wired the same way below,
    // but calls readPassword.
    Cancel_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        CancelDlg();
      }
    });
    Cancel_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          CancelDlg();
        }
      }
    });
    OK_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          readPassword();
        }
      }
    });
    OK_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        readPassword();
      }
    });

    return buttonPanel;

  }

  /**
   * Builds the panel with the digit buttons that append to the passcode.
   *
   * @return a specially built panel with the above content.
   */
  private Panel createPincodePanel() {

    // Digits 1 to 9 fill columns 1 to 3 of rows 1 to 3 in phone order, and 0 sits in column 4 of
    // row 3.
    Panel pincodePanel = new Panel();
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gridbag = new GridBagLayout();
    pincodePanel.setLayout(gridbag);

    c.fill = GridBagConstraints.RELATIVE;
    c.insets = new Insets(0, 0, 3, 3);
    c.gridx = 1;
    c.gridy = 1;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p1_Button = new Button("1");
    p1_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p1_Button, c);
    pincodePanel.add(p1_Button);

    c.fill = GridBagConstraints.RELATIVE;
    c.gridx = 2;
    c.gridy = 1;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p2_Button = new Button("2");
    p2_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p2_Button, c);
    pincodePanel.add(p2_Button);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 3;
    c.gridy = 1;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p3_Button = new Button("3");
    p3_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p3_Button, c);
    pincodePanel.add(p3_Button);

    c.fill = GridBagConstraints.RELATIVE;
    c.gridx = 1;
    c.gridy = 2;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p4_Button = new Button("4");
    p4_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p4_Button, c);
    pincodePanel.add(p4_Button);

    c.fill = GridBagConstraints.RELATIVE;
    c.gridx = 2;
    c.gridy = 2;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p5_Button = new Button("5");
    p5_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p5_Button, c);
    pincodePanel.add(p5_Button);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 3;
    c.gridy = 2;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p6_Button = new Button("6");
    p6_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p6_Button, c);
    pincodePanel.add(p6_Button);

    c.fill = GridBagConstraints.RELATIVE;
    c.gridx = 1;
    c.gridy = 3;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p7_Button = new Button("7");
    p7_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p7_Button, c);
    pincodePanel.add(p7_Button);

    c.fill = GridBagConstraints.RELATIVE;
    c.gridx = 2;
    c.gridy = 3;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p8_Button = new Button("8");
    p8_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p8_Button, c);
    pincodePanel.add(p8_Button);

    c.fill = GridBagConstraints.RELATIVE;
    c.gridx = 3;
    c.gridy = 3;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p9_Button = new Button("9");
    p9_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p9_Button, c);
    pincodePanel.add(p9_Button);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 4;
    c.gridy = 3;
    c.weighty = 5;
    c.weightx = 5;
    c.gridwidth = 1;
    p0_Button = new Button("0");
    p0_Button.setBackground(m_buttonColor);
    gridbag.setConstraints(p0_Button, c);
    pincodePanel.add(p0_Button);

    // Each digit button appends its digit to the field on a click or on Enter while it has focus.
    // No length limit is applied, so pressing 1, 2 and then 1 gives "121".
    p1_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "1");
      }
    });

    p1_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "1");
        }
      }
    });

    p2_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "2");
      }
    });

    p2_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "2");
        }
      }
    });

    p3_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "3");
      }
    });

    p3_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "3");
        }
      }
    });

    p4_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "4");
      }
    });

    p4_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "4");
        }
      }
    });

    p5_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "5");
      }
    });

    p5_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "5");
        }
      }
    });

    p6_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "6");
      }
    });

    p6_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "6");
        }
      }
    });

    p7_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "7");
      }
    });

    p7_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "7");
        }
      }
    });

    p8_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "8");
      }
    });

    p8_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "8");
        }
      }
    });

    p9_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "9");
      }
    });

    p9_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "9");
        }
      }
    });

    p0_Button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        passCodeField.setText(passCodeField.getText() + "0");
      }
    });

    p0_Button.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
          passCodeField.setText(passCodeField.getText() + "0");
        }
      }
    });

    return pincodePanel;

  }

  /**
   * Only hides the dialog, which lets a blocked show() return; the dialog can be shown again until
   * disposeObject runs.
   */
  public void exitDlg() {

    dialog.setVisible(false);

  }

  /**
   * Afterwards dialog is null. show and toFront skip it, but exitDlg and CancelDlg would throw
   * NullPointerException, so call this only once the dialog is no longer needed.
   */
  public void disposeObject() {

    dialog.dispose();
    dialog = null;

  }

  /**
   * User events are ignored.
   */
  public void userEvent(DnUserEvent ev) {
  }

  /**
   * Meaningful after show() returns: true after OK or Enter, false after Cancel or when the dialog
   * was never confirmed.
   */
  public boolean getOK() {
    return m_OK;
  }

  /**
   * Handle when 'Ok' button pushed, mark the passcode as accepted and exit
   *
   */
  private boolean OKDlg() {

    // Sets the outcome and the shared flag before hiding, so code waiting on show() sees both
    // already set.
    m_OK = true;

    PlantData.setPasswordOK(true);

    exitDlg();
    return m_OK;
  }

  /**
   * Handle when 'Cancel' button pushed, mark the passcode as rejected and exit
   *
   */
  private boolean CancelDlg() {

    // Mirrors OKDlg with both values false; the entered text stays in the field and is not copied
    // to PlantData.
    m_OK = false;
    dialog.setVisible(false);
    PlantData.setPasswordOK(false);

    return m_OK;
  }

  public void main(String[] arg) {
    PlantLogOnDialog dlg = new PlantLogOnDialog(null);
    dialog.show();

  }

  class PlantLogOnDialogAdapter extends WindowAdapter {
    private PlantLogOnDialog m_dlg = null;

    public PlantLogOnDialogAdapter(PlantLogOnDialog d) {
      m_dlg = d;
    }

    public void windowClosing(WindowEvent e) {
    }
  }

}
