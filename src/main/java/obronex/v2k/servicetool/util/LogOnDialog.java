/*
 * Builds a modal logon window with a user-name chooser, a masked passcode field filled from the
 * keyboard or an on-screen digit pad, OK/Cancel buttons, and labels for the current device name
 * and its controller date. The constructor lays out the controls and subscribes to the current
 * user list. show() blocks on the modal dialog and, once it returns, reports failed or mismatched
 * logins. Validate copies the chosen name and passcode into the current DnUser, subscribes to it
 * and, unless the "UseOffline" setting is true, asks DnBomManager to log in; replies arrive
 * through userEvent, which disposes the dialog and sets the shared flags. Three flags
 * (authorisation, communication success and cancellation) are shared between the listeners, show()
 * and closeLogOnDialog(), which re-shows the dialog until a logon succeeds, is cancelled or a
 * restart is in progress.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.widgets.CommInfo;
import obronex.v2k.servicetool.widgets.GUIElements.DnChoice;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Listens to user events itself, so replies to a user-list or login request close the dialog and
 * set the flags that callers read through isUserLoggedIn, isLogonValid and isLogonCancelled.
 */
public class LogOnDialog implements DnUserEventListener {
    private String title = "Logon";
    private String productName = "Service Tool";
    private String m_userName = "User Name";
    /**
     * Taken from DnBomManager in the constructor; userEvent replaces it with the list carried by
     * an UPDATE_USER_LIST event.
     */
    private DnUserList m_UserList = null;
    /**
     * Set true by Validate only when a non-empty name is selected and copied into the user, or by
     * an UPDATE_USER_ELEMENT event. Cleared by Cancel, by rejected input and by a passcode
     * mismatch found in show().
     */
    private boolean m_loginAuthorisation = false;
    /**
     * Starts true and is set false only by an ERROR_UPDATE_USER_ELEMENT event; closeLogOnDialog
     * sets it back to true before re-showing. The OK button's click handler validates only while
     * it is true.
     */
    private boolean m_loginCommunicationSucceded = true;
    /**
     * Forced false by rejected input or a passcode mismatch, and overwritten with the
     * communication flag at the end of every userEvent call.
     */
    private boolean m_validLogon = true;
    /**
     * Set true only by the Cancel button, by click or Enter, and reset at the start of each
     * show().
     */
    private boolean m_logonCancelled;
    private Vector m_UserListVector;
    Dialog dialog = null;
    /**
     * Base size in pixels, scaled in the constructor; at ratio 1.5 the dialog is
     * (int)(185*1.5)=277 wide and 315 high.
     */
    private int m_width = 185;
    private int m_heigth = 210;
    private Color m_backgroundColor = new Color(206, 242, 255);
    private Color m_buttonColor = new Color(144, 190, 199);
    ObronexButton OK_Button;
    private ObronexButton Cancel_Button;
    private Button p1_Button, p2_Button, p3_Button, p4_Button, p5_Button, p6_Button, p7_Button, p8_Button, p9_Button, p0_Button;
    private TextField passCodeField;
    private Choice userNameChooser;
    private JLabel m_CtrlTime;
    private JLabel m_CtrlName;
    /**
     * Stays null unless the ratio exceeds 1.20; AWT components given a null font inherit their
     * container's font.
     */
    private Font m_font;
    /**
     * 1.0 unless viewSettings.dialogratio is above 1.20, in which case it takes that value and
     * scales sizes, insets and fonts.
     */
    private double m_ratio = 1.0;
    private boolean m_bShowCtrlTime = false;

    /**
     * Set by Validate when login succeeds but the current user has write level 0; closeLogOnDialog
     * then lists the users logged on to the device.
     */
    private boolean showAnotherUserIsLoggedOnDialog = false;
    /**
     * The current user captured by Validate; show() reads it for failure messages, so it is null
     * until Validate has run at least once.
     */
    private DnUser user = null;

    /**
     * Handles four event types. Each branch that ends the attempt disposes the dialog, which lets
     * the blocking setVisible call in show() return.
     */
    public void userEvent(DnUserEvent ev) {
        Object o = ev.getSource();

        // A user element update answers the login request. Stop listening to that user so later
        // updates don't re-enter here, then mark the logon authorised.
        if (ev.getEventType() == DnUserEvent.UPDATE_USER_ELEMENT && (o instanceof DnUser)) {
            dialog.dispose();
            DnUser user = (DnUser)o;
            user.removeEventListener(this);
            m_loginAuthorisation = true;
        } else if ( ev.getEventType() == DnUserEvent.UPDATE_USER_LIST && o instanceof DnUserList ) {
            // Reload the chooser from the new list, then unsubscribe, so only the first list reply
            // refreshes it.
            m_UserList = (DnUserList) o;
            LoadUserList();
            m_UserList.removeEventListener(this);
        } else if ( ev.getEventType() == DnUserEvent.ERROR_UPDATE_USER_LIST){
            // The error popup appears unless the "UseErrorMsg" setting is false (default "true");
            // the dialog closes either way.
            if ( Boolean.valueOf(PersistentData.getStringValue("UseErrorMsg","true")).booleanValue()){
                ErrorHandler.report(ErrorHandler.ERROR, "Couldn't retrieve the user list." ,"Empty user list" );
            }
            dialog.dispose();
        } else if ( ev.getEventType() == DnUserEvent.ERROR_UPDATE_USER_ELEMENT ) {
            // Login failure. show() sees the cleared flag and reports "User login failed" with the
            // user's name.
            m_loginCommunicationSucceded = false;
            dialog.dispose();
        }
        // Runs after every event type, so validity always follows the communication flag at this
        // point, replacing a false set earlier by Validate or show().
        m_validLogon = m_loginCommunicationSucceded;
    }

    /**
     * Builds and lays out the dialog without showing it; show() makes it visible.
     */
    public LogOnDialog ( Frame frame ){
        // Scaling applies only above 1.20. At ratio 1.5 the font is (int)(12*1.5)=18 points; at or
        // below 1.20 all sizes stay at their defaults.
        if (viewSettings.dialogratio > 1.20){m_ratio = viewSettings.dialogratio;
                                             m_width = (int)(m_width * m_ratio);
                                             m_heigth = (int)(m_heigth * m_ratio);
                                             m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN, (int) (12*m_ratio));
                                            }

        // Any value above zero shows the controller date, with "1" as the default; a non-numeric
        // setting makes Integer.parseInt throw NumberFormatException.
        m_bShowCtrlTime = (0 < Integer.parseInt(PersistentData.getStringValue("ShowControllerDate","1")));
        productName = PersistentData.getStringValue("ProductName","Service Tool");
        // With no owner frame, a new Frame becomes the modal dialog's owner, and its bounds are
        // then used for centring.
        if(frame == null){
            dialog = new Dialog(new Frame(), LanguageManager.instance().simpleTranslateJAVA(title), true);
        } else {
            dialog = new Dialog(frame, LanguageManager.instance().simpleTranslateJAVA(title), true);
        }

        dialog.getGraphics();

        dialog.getToolkit().getScreenSize();

        Rectangle r = dialog.getOwner().getBounds();
        dialog.getBounds();

        // set default position: center of the owner
        dialog.setBounds(r.x + (r.width - m_width) / 2, r.y + (r.height - m_heigth) / 2, m_width, m_heigth);
        dialog.setBackground(m_backgroundColor);
        dialog.setResizable( false );
        // Closing through the window frame does not set m_logonCancelled, so show() still runs its
        // failure checks after the dialog is disposed this way.
        WindowListener l = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dialog.setVisible(false);
                dialog.dispose();
                // Closing the window ends the application when online, through the site list shown
                // again. In offline mode it falls back to the default user instead.
                if(!Boolean.valueOf(PersistentData.getStringValue("UseOffline","false")).booleanValue()) {
                    boolean isReDrawSiteGUI = true;
                    ActionManager.instance().exitApp(isReDrawSiteGUI);
                } else {
                    defaultUser();
                }
            }
        };
        dialog.addWindowListener(l);

        // The panels are built before passCodeField exists. Their listeners only read the field
        // when pressed, which happens after construction finishes.
        Panel buttonPanel = createOKCancelPanel();
        Panel pincodePanel = createPincodePanel();

        //Create Controls
        JLabel passCodeLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Passcode"));
        passCodeLabel.setFont(m_font);
        // The field is four columns wide, but Validate accepts up to 8 characters.
        passCodeField = new TextField("", 4);
        passCodeField.setFont(m_font);
        passCodeField.setEchoChar('*');
        passCodeField.setBackground(m_buttonColor);

        JLabel userNameLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA(m_userName));
        userNameLabel.setFont(m_font);
        // The chooser's size scales with the ratio: 70 by 20 at 1.0, and 105 by 30 at 1.5.
        userNameChooser = new DnChoice((int)(70 * m_ratio), (int)(20 * m_ratio));
        userNameChooser.setFont(m_font);
        userNameChooser.setBackground(m_buttonColor);

        String deviceName = DnBomManager.instance().getCurrentDevice().getName();

        // if Chinese need to limit name length
        if(LanguageManager.instance().getLanguage().equals("zh")) {
            if (deviceName != null && deviceName.length() > 13) {
                deviceName = deviceName.substring(0, 13) + "...";
            }
        }
        m_CtrlName = new JLabel(deviceName, SwingConstants.CENTER);
        m_CtrlName.setFont(m_font);

        m_CtrlTime = new JLabel("");
        m_CtrlTime.setFont(m_font);

        //Add controls in panel
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();
        dialog.setLayout(gridbag);

        //Add Controller Name Label
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, (int)(5 * m_ratio), 0, 0);
        c.gridy = 0;          //row
        c.gridx = 1;          //column
        c.gridwidth = 2;
        gridbag.setConstraints(m_CtrlName, c);
        dialog.add(m_CtrlName);

        // Add Controller Time Label
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.gridheight = GridBagConstraints.RELATIVE;
        c.fill = -1;
        // When the date is hidden, the label is still created and LoadDeviceTime still sets its
        // text, but it is not added to the dialog.
        if (m_bShowCtrlTime) {
            c.insets = new Insets(0, (int) (5 * m_ratio), 0, 0);
            c.gridy = 4;
            c.gridx = 2;
            gridbag.setConstraints(m_CtrlTime, c);
            dialog.add(m_CtrlTime);
        }

        //Add Communication Info
        c.gridy = 5;
        c.gridx = 2;
        c.weighty = 10.0;
        c.weightx = 20.0;
        // right-align the communication info
        c.anchor = GridBagConstraints.EAST;

        CommInfo comm = new CommInfo();
        gridbag.setConstraints(comm, c);
        dialog.add(comm);

        //Add UserName Label
        c.insets = new Insets(0, (int)(5 * m_ratio), 0, 0);
        c.gridy = 2;
        c.gridx = 1;
        c.gridwidth = 1;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(userNameLabel, c);
        dialog.add(userNameLabel);

        //Add Passcode Label
        c.gridy = 2;
        c.gridx = 2;
        c.gridwidth = 1;
        c.weighty = 1.0;
        gridbag.setConstraints(passCodeLabel, c);
        dialog.add(passCodeLabel);

        //Add Username Choice
        c.insets = new Insets(0, (int)(5 * m_ratio), (int)(5 * m_ratio), 0);
        c.gridy = 3;
        c.gridx = 1;
        c.gridwidth = 1;
        c.weighty = 1.0;
        c.gridwidth = 1;
        gridbag.setConstraints(userNameChooser, c);
        dialog.add(userNameChooser);
        // Enter here runs the same Validate as OK. Unlike the OK click, this path does not check
        // the communication flag first.
        userNameChooser.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    Validate();
                }
            }
        });

        // Only selections call updateCtrlDate; deselection events are ignored.
        userNameChooser.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (ItemEvent.SELECTED == e.getStateChange()){
                    updateCtrlDate();
                }
            }
        });

        //Add Passcode Textfield
        c.insets = new Insets(0, (int)(5 * m_ratio), (int)(5 * m_ratio), (int)(5 * m_ratio));
        c.gridy = 3;
        c.gridx = 2;
        c.gridwidth = 1;
        gridbag.setConstraints(passCodeField, c);
        dialog.add(passCodeField);
        passCodeField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    Validate();
                }
            }
        });

        //Add Pincode buttons
        c.insets = new Insets(0, (int)(5 * m_ratio), (int)(5 * m_ratio), (int)(5 * m_ratio));
        c.gridy = 4;
        c.gridx = 1;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.gridwidth = 1;
        gridbag.setConstraints(pincodePanel, c);
        dialog.add(pincodePanel);

        //Add OK/Cancel buttons
        c.fill = GridBagConstraints.BOTH;
        // The extra bottom gap is added only above ratio 1.2; otherwise the keypad's insets carry
        // over.
        if (m_ratio > 1.2) c.insets = new Insets(0, 0, (int)(20 * m_ratio), 0);
        c.gridy = 5;
        c.gridx = 1;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.gridwidth = 1;
        gridbag.setConstraints(buttonPanel, c);
        dialog.add(buttonPanel);

        //Get the User Choice list
        m_UserList = DnBomManager.instance().getCurrentUserList();

        try {
            m_UserList.addEventListener(this);
        } catch(Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "", e);
        }

        LoadUserList();
        LoadDeviceTime();

        DnUser olduser = DnBomManager.instance().getCurrentUser();
        // Preselects the previously logged-on user. Any exception from select is swallowed,
        // leaving the chooser's current selection.
        if (olduser != null && olduser.getUserName()!=""){
            try{
                userNameChooser.select(olduser.getUserName());
            }catch(Exception e){
            }
        }
    }


    /**
     * Resets cancellation and sets application state status 2, then blocks in the modal setVisible
     * until a listener disposes the dialog. Afterwards it checks for failure unless the user
     * cancelled.
     */
    public void show(){
        m_logonCancelled = false;
        Application.instance().setStateStatus(2);
        if (dialog != null) {
            dialog.setVisible(true);
            if (!m_logonCancelled){
                // Communication failure: the message names the user, or "(unknown)" when Validate
                // never ran. It reads "Unknown password for user: " instead when the stored
                // password differs from the typed passcode.
                if (!m_loginCommunicationSucceded){
                    String infoDetails = LanguageManager.instance().simpleTranslateJAVA("User name: ");
                    String userName;
                    if (user == null){
                        userName=LanguageManager.instance().simpleTranslateJAVA("(unknown)");
                    } else {
                        userName=LanguageManager.instance().simpleTranslateJAVA(user.getUserName());
                        if (!user.getPassword().equals(passCodeField.getText())) {
                            infoDetails = LanguageManager.instance().simpleTranslateJAVA("Unknown password for user: ");
                        }
                    }
                    ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("User login failed: "),infoDetails + userName );
                } else if(user!=null && !user.getUserName().equals("dflt") && !user.getPassword().equals(passCodeField.getText())){
                    try{
                        user.setReadLevel(0);
                        user.setWriteLevel(0);
                    } catch(Exception e) {
                    }
                    ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Unknown user or password"), LanguageManager.instance().simpleTranslateJAVA("Unknown password for user: ") + user.getUserName() );
                    m_loginAuthorisation = false;
                    m_validLogon = false;
                }
            }
        }
        // Removes the wait indicator that Validate or defaultUser may have created.
        WaitIndicator.Destroy();
    }
    public void toFront(){
        if (dialog != null) {
            dialog.toFront();
        }
    }
    /**
     * Synchronized because both the constructor and userEvent call it. Rebuilds the chooser from
     * the list's names; unless "Use_All_Login" is true, the names "DANF", "LOCD" and "DFLT" are
     * left out.
     */
    private synchronized void LoadUserList(){
        String m_user = "";
        //Get Usernames and put it in the choice
        m_UserListVector = m_UserList.getUserNameList();

        userNameChooser.removeAll();

        for(int i = 0; i<m_UserListVector.size(); i++){
            m_user = (String)m_UserListVector.get(i);
            if (!Boolean.valueOf(PersistentData.getStringValue("Use_All_Login","false")).booleanValue()) {
                if (m_user.compareTo("DANF")==0 || (m_user.compareTo("LOCD")==0) || (m_user.compareTo("DFLT")==0))
                    m_user = "";
                else {
                    userNameChooser.add(m_user);
                }
            }
            else {
                userNameChooser.add(m_user);
            }
        }
        // One empty item is added only when the source list is empty, not when every name was
        // filtered out.
        if ( m_UserListVector.size() == 0 )
            userNameChooser.add("");
    }

    // get the device time
    private void LoadDeviceTime() {

        ControllerTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        formatter.setTimeZone(new SimpleTimeZone(0, "GMT"));
        DnTimeStamp dnTimeStamp = new DnTimeStamp(timeStamp);
        Date CtrlDate = new Date(dnTimeStamp.getObronexTimeFormatter().getDaylightSavingFormatedTimeInMillis());
        // The date font scales too: 9 points at ratio 1.0, and (int)13.5=13 at 1.5.
        Font font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"),Font.PLAIN,  (int) (9*m_ratio));
        m_CtrlTime.setText(formatter.format(CtrlDate));
        m_CtrlTime.setFont(font);
    }

    /**
     * Fills the current user with a fixed id 3 and name "SUPV", copies the password into the
     * field, subscribes and calls login directly. A false result reports unknown user and clears
     * both flags; success with write level 0 lists the logged-on users.
     */
    public void LoginSUPV(){
        DnUser user =  DnBomManager.instance().getCurrentUser();
        try{
            if (user != null){
                user.setUserId(3);
                user.setUserName("SUPV");
                user.setPassword("123");
                passCodeField.setText("123");
            }
            user.addEventListener(this);
        } catch(Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unexpected error", e);
        }
        if ( ! DnBomManager.instance().login(true) ){
            ErrorHandler.report(ErrorHandler.INFO, "Unknown user or password","Passcode");
            m_loginAuthorisation = false;
            m_validLogon = false;
        } else {
            DnUser user1 = DnBomManager.instance().getCurrentUser();
            if (user1.getWriteLevel()==0){
                ErrorHandler.report(ErrorHandler.INFO, "Another user is logged on", LanguageManager.instance().simpleTranslateJAVA("The following users are logged on to the device:") + DnBomManager.instance().getloggedin(), true );
            }
        }
    }

    /**
     * Runs on each selection; null or empty selections skip the id lookup.
     */
    private void updateCtrlDate(){
        String selectedItem = userNameChooser.getSelectedItem();
        if (selectedItem == null || selectedItem.length() == 0){
        } else {
            m_UserList.getUserId(selectedItem);
        }

    }

    /**
     * Reads the current user, rejects over-long input, copies the selection into the user,
     * subscribes to it and logs in when online. The outcome is left in the flags for show() and
     * closeLogOnDialog.
     */
    private void Validate(){
        WaitIndicator.Create();
        user =  DnBomManager.instance().getCurrentUser();
        showAnotherUserIsLoggedOnDialog = false;
        m_loginAuthorisation = false;
        try{
            if (user != null){
                // A passcode over 8 characters or a name over 4 is rejected before the user is
                // changed. For example, a selected name "ABCDE" has length 5 and is refused with
                // "User Name".
                if (passCodeField.getText().length()>8){
                    ErrorHandler.report(ErrorHandler.INFO, "Unknown user or password","Passcode");
                    m_loginAuthorisation = false;
                    m_validLogon = false;
                    return;
                } else if (userNameChooser.getSelectedItem().length()>4){
                    ErrorHandler.report(ErrorHandler.INFO, "Unknown user or password","User Name");
                    m_loginAuthorisation = false;
                    m_validLogon = false;
                    return;
                }
                String selectedItem = userNameChooser.getSelectedItem();
                // With an empty selection, authorisation stays false, yet the method still
                // subscribes and, when online, calls login.
                if (selectedItem == null || selectedItem.length() == 0){
                } else {
                    // log off the previous user before logging on again
                    if(!Boolean.valueOf(PersistentData.getStringValue("UseOffline","false")).booleanValue() && user.getUserName()!=null && user.getUserName()!="") {
                        DnBomManager.instance().logoff(true);
                    }
                    // The id comes from the user list for the chosen name, then name and passcode
                    // are stored. The previous user is logged off first, online only.
                    user.setUserId(m_UserList.getUserId(selectedItem));
                    user.setUserName(selectedItem);
                    user.setPassword(passCodeField.getText());
                    m_loginAuthorisation = true;
                }
            }
            // Subscribing routes the login reply (UPDATE_USER_ELEMENT or
            // ERROR_UPDATE_USER_ELEMENT) to userEvent.
            user.addEventListener(this);
        } catch(Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unexpected error", e);
        }
        // Online only. The boolean from login is ignored; the write-level check uses the flags as
        // they stand when login returns.
        if(!Boolean.valueOf(PersistentData.getStringValue("UseOffline","false")).booleanValue()) {
            DnBomManager.instance().login(true);
            if (m_loginCommunicationSucceded && m_loginAuthorisation){
                if (DnBomManager.instance().getCurrentUser().getWriteLevel()==0){
                    showAnotherUserIsLoggedOnDialog = true;
                }
            }
        }
        WaitIndicator.Destroy();
    }

    /**
     * Sets a fixed "dflt" identity: id 999, empty password, language "uk", write level 5, read
     * level 10. A setter failure is reported and ends the method. Login runs only online; the
     * window-closing handler calls this in offline mode.
     */
    public void defaultUser(){
        WaitIndicator.Create();
        DnUser user = DnBomManager.instance().getCurrentUser();
        try{
            if (user != null){
                user.setUserId(999);
                user.setUserName("dflt");
                user.setPassword("");
                user.setLanguage("uk");
                user.setWriteLevel(5);
                user.setReadLevel(10);
            }
        } catch(Exception e) {
            ErrorHandler.report(ErrorHandler.INFO, "Error", e);
            return;
        }
        try {
            user.addEventListener(this);
        } catch(Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "", e);
        }

        if(!Boolean.valueOf(PersistentData.getStringValue("UseOffline","false")).booleanValue()) {
            DnBomManager.instance().login(true);
        }
    }

    /**
     * Same as defaultUser except both levels are 20.
     */
    public void logonasdefaultUser(){
        WaitIndicator.Create();
        DnUser user = DnBomManager.instance().getCurrentUser();
        try{
            if (user != null){
                user.setUserId(999);
                user.setUserName("dflt");
                user.setPassword("");
                user.setLanguage("uk");
                user.setWriteLevel(20);
                user.setReadLevel(20);
            }
        } catch(Exception e) {
            ErrorHandler.report(ErrorHandler.INFO, "Error", e);
            return;
        }
        try {
            user.addEventListener(this);
        } catch(Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "", e);
        }

        if(!Boolean.valueOf(PersistentData.getStringValue("UseOffline","false")).booleanValue()) {
            DnBomManager.instance().login(true);
        }
    }




    /**
     * OK and Cancel share one row, with identical constraints except for the column.
     */
    private Panel createOKCancelPanel(){
        Panel buttonPanel=new Panel();

        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();
        buttonPanel.setLayout(gridbag);

        c.fill= GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, (int)(3 * m_ratio));
        c.gridx=1;
        c.gridy=1;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        OK_Button = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
        OK_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(OK_Button, c);
        buttonPanel.add(OK_Button);

        c.gridx=2;
        Cancel_Button = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        Cancel_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(Cancel_Button, c);
        buttonPanel.add(Cancel_Button);


        // Add Listener
        Cancel_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                m_logonCancelled = true;
                m_loginAuthorisation = false;
                dialog.dispose();
            }
        });

        Cancel_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    m_logonCancelled = true;
                    m_loginAuthorisation = false;
                    dialog.dispose();
                }
            }
        });

        OK_Button.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    Validate();
                }
            }
        });

        // A click validates only while the last login attempt did not fail in communication; the
        // Enter handler above skips this check.
        OK_Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (m_loginCommunicationSucceded) {
                    Validate();
                }
            }
        });
        return buttonPanel;
    }

    /**
     * Digits 1–9 form a 3×3 grid, and 0 sits in column 4 of the third row. Each button appends its
     * digit to the passcode on click or Enter, so pressing 4 then 7 gives "47".
     */
    private Panel createPincodePanel(){
        Panel pincodePanel=new Panel();

        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();
        pincodePanel.setLayout(gridbag);

        //ROW 1
        c.fill = -1;
        // Keypad gaps scale above ratio 1.2 ((int)(6*1.5)=9 pixels at 1.5); otherwise they are
        // fixed at 3.
        if (m_ratio > 1.2) c.insets = new Insets(0, 0, (int)(6 * m_ratio), (int)(6 * m_ratio));
        else               c.insets = new Insets(0, 0, 3, 3);
        c.gridx=1;
        c.gridy=1;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p1_Button=new Button   ("1");
        p1_Button.setFont(m_font);
        p1_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p1_Button, c);
        pincodePanel.add(p1_Button);

        c.fill = -1;
        c.gridx=2;
        c.gridy=1;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p2_Button=new Button   ("2");
        p2_Button.setFont(m_font);
        p2_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p2_Button, c);
        pincodePanel.add(p2_Button);

        c.fill = GridBagConstraints.NONE;
        c.gridx=3;
        c.gridy=1;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p3_Button=new Button   ("3");
        p3_Button.setFont(m_font);
        p3_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p3_Button, c);
        pincodePanel.add(p3_Button);

        //Row 2
        c.fill = -1;
        c.gridx=1;
        c.gridy=2;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p4_Button=new Button   ("4");
        p4_Button.setFont(m_font);
        p4_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p4_Button, c);
        pincodePanel.add(p4_Button);

        c.fill = -1;
        c.gridx=2;
        c.gridy=2;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p5_Button=new Button   ("5");
        p5_Button.setFont(m_font);
        p5_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p5_Button, c);
        pincodePanel.add(p5_Button);

        c.fill = GridBagConstraints.NONE;
        c.gridx=3;
        c.gridy=2;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p6_Button=new Button   ("6");
        p6_Button.setFont(m_font);
        p6_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p6_Button, c);
        pincodePanel.add(p6_Button);

        //Row 3
        c.fill = -1;
        c.gridx=1;
        c.gridy=3;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p7_Button=new Button   ("7");
        p7_Button.setFont(m_font);
        p7_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p7_Button, c);
        pincodePanel.add(p7_Button);

        c.fill = -1;
        c.gridx=2;
        c.gridy=3;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p8_Button=new Button   ("8");
        p8_Button.setFont(m_font);
        p8_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p8_Button, c);
        pincodePanel.add(p8_Button);

        c.fill = -1;
        c.gridx=3;
        c.gridy=3;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p9_Button=new Button   ("9");
        p9_Button.setFont(m_font);
        p9_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p9_Button, c);
        pincodePanel.add(p9_Button);

        c.fill = GridBagConstraints.NONE;
        c.gridx=4;
        c.gridy=3;
        c.weighty=5.0;
        c.weightx=5.0;
        c.gridwidth = 1;
        p0_Button=new Button   ("0");
        p0_Button.setFont(m_font);
        p0_Button.setBackground(m_buttonColor);
        gridbag.setConstraints(p0_Button, c);
        pincodePanel.add(p0_Button);

        //Add Listeners
        p1_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"1");
            }
        });

        p1_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    passCodeField.setText(passCodeField.getText()+"1");
                }
            }
        });

        p2_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"2");
            }
        });

        p2_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){

                    passCodeField.setText(passCodeField.getText()+"2");
                }
            }
        });

        p3_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"3");
            }
        });
        p3_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){

                    passCodeField.setText(passCodeField.getText()+"3");
                }
            }
        });
        p4_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"4");
            }
        });
        p4_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    passCodeField.setText(passCodeField.getText()+"4");
                }
            }
        });
        p5_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"5");
            }
        });
        p5_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    passCodeField.setText(passCodeField.getText()+"5");
                }
            }
        });
        p6_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"6");
            }
        });
        p6_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    passCodeField.setText(passCodeField.getText()+"6");
                }
            }
        });
        p7_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"7");
            }
        });
        p7_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    passCodeField.setText(passCodeField.getText()+"7");
                }
            }
        });
        p8_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"8");
            }
        });
        p8_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    passCodeField.setText(passCodeField.getText()+"8");
                }
            }
        });
        p9_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"9");
            }
        });
        p9_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    passCodeField.setText(passCodeField.getText()+"9");
                }
            }
        });
        p0_Button.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event ) {
                passCodeField.setText(passCodeField.getText()+"0");
            }
        });
        p0_Button.addKeyListener(  new KeyAdapter() {
            public void keyPressed(KeyEvent event ) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER){
                    passCodeField.setText(passCodeField.getText()+"0");
                }
            }
        });
        return pincodePanel;
    }

    /**
     * True after a successful Validate or login reply, unless cleared later by Cancel or a
     * password mismatch.
     */
    public boolean isUserLoggedIn(){
        return m_loginAuthorisation;
    }

    public boolean isLogonCancelled() {
        return m_logonCancelled;
    }

    /**
     * Reflects the last user event's communication result, or a false set by rejected input.
     */
    public boolean isLogonValid(){
        return m_validLogon;
    }

    /**
     * If the logon wasn't cancelled and failed, the dialog is disposed during a restart; otherwise
     * both flags are reset, show() runs again and this method recurses. The cycle repeats until
     * success, cancellation or a restart, adding a stack frame per retry. On success the dialog is
     * disposed and other logged-on users are reported if Validate flagged them.
     */
    public void closeLogOnDialog() {
        if (!m_logonCancelled){
            if ( ! m_loginCommunicationSucceded || !m_loginAuthorisation ) {
                if (Application.instance().isRestartInProgress() == true){
                    if (dialog != null) {
                        dialog.dispose();
                    }
                }  else {
                    // Resetting to true before show() means only a new failure, or a mismatch
                    // found in show(), clears them again.
                    m_loginCommunicationSucceded = true;
                    m_loginAuthorisation = true;
                    show();
                    closeLogOnDialog();
                }
            } else {
                if (dialog != null) {
                    dialog.dispose();
                }
                if ( showAnotherUserIsLoggedOnDialog ) {
                    ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Another user is logged on"), LanguageManager.instance().simpleTranslateJAVA("The following users are logged on to the device:") + DnBomManager.instance().getloggedin(), true );
                }
            }
        }
    }

    /**
     * Builds the dialog with no owner frame; nothing here shows it.
     */
    public static void main( String [] arg) {
        new LogOnDialog(null);
    }
}
