/*
 * A dialog that edits a from/to time-of-day pair. The constructors take colours and fonts from the
 * owner frame, and build lays out a header, two time fields that share one spin control, and
 * OK/Cancel buttons. Callers set the header and times through setText, setStart and setEnd, show
 * the dialog, then read getOK, getStart and getEnd. Focus tracking decides which field the spin
 * drives. When the editable flag is true, the dialog only displays times: the fields are disabled,
 * there is no spin or Cancel button, and OK acts as cancel.
 */
package obronex.v2k.servicetool.widgets.Scheduling;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnTime;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVSpin;

/**
 * Helper class for editing an entry on the Schedule
 *
 */
public class ScheduleDialog extends Dialog implements ActionListener, FocusListener {

    /**
     * Owner frame, kept so that setVisible can centre the dialog over it.
     */
    private Frame m_frame = null;

    private JLabel m_headerLabel = null;
    private JLabel m_guideLabel = null;
    private JLabel m_fromLabel = null;
    private JLabel m_toLabel = null;
    private DnTime m_fromTimeField = null;
    private DnTime m_toTimeField = null;
    private PVSpin m_Spin = null;

    private Panel m_fromPanel = null;
    private Panel m_toPanel = null;

    private DnButton m_okButton = null;
    private DnButton m_cancelButton = null;

    private Translator m_translator = new Translator();

    private Vector m_result = null;

    private Color m_backgroundColor = new Color(127, 225, 242);
    private Color m_panelColor = new Color(127, 225, 242);
    private Color m_panelColorSelected = new Color(212, 234, 238);
    private Color m_buttonColor = new Color(144, 190, 199);

    /**
     * Set by focusGained so that actionPerformed knows which time field the spin drives. At most
     * one is true and both start false. focusLost does not clear them, so the last focused field
     * stays the target after focus moves to a button.
     */
    private boolean m_bfromTimeFieldInFocus;
    private boolean m_btoTimeFieldInFocus;

    /**
     * Result of the dialog: OnOk sets it true and OnCancel sets it false. Closing the window
     * leaves it unchanged.
     */
    private boolean m_OK = false;

    /**
     * When true, build disables both time fields and leaves out the spin and the Cancel button,
     * and actionPerformed treats OK as a cancel. The three-argument constructor leaves it false.
     */
    private boolean m_editable = false;

    public ScheduleDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);

        m_bfromTimeFieldInFocus = false;
        m_btoTimeFieldInFocus = false;
        WindowListener l = new ScheduleDialogAdapter(this);
        addWindowListener(l);

        m_frame = frame;

        m_translator.setHost(this);
        setBackground(m_backgroundColor);
        setForeground(frame.getForeground());
        setFont(frame.getFont());

        // UI specific
        build();
        // Called after build, once all labels and buttons have been added to the dialog.
        m_translator.translate();
    }

    /*
    * Constructor with a flag that, when set, shows the times read-only
    */
    public ScheduleDialog(Frame frame, String title, boolean editable, boolean modal) {
        super(frame, title, modal);

        m_bfromTimeFieldInFocus = false;
        m_btoTimeFieldInFocus = false;
        // This must be assigned before build, because build reads it to decide which controls to
        // create.
        m_editable = editable;
        WindowListener l = new ScheduleDialogAdapter(this);
        addWindowListener(l);

        m_frame = frame;

        m_translator.setHost(this);
        setBackground(m_backgroundColor);
        setForeground(frame.getForeground());
        setFont(frame.getFont());

        // UI specific
        build();
        m_translator.translate();
    }

    /**
     * create and build gui
     */
    public void build() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        Font fn = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
        Font bfn = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
        setLayout(layout);

        Panel headerPanel = new Panel();
        GridBagConstraints headercons = new GridBagConstraints();
        GridBagLayout headerlayout = new GridBagLayout();
        headerPanel.setLayout(headerlayout);
        m_headerLabel = new JLabel("");
        m_headerLabel.setFont(bfn);
        headercons.gridx = 1;
        headercons.anchor = GridBagConstraints.WEST;
        headercons.insets = new Insets(0, 0, 0, 70);
        headercons.gridy = 0;
        headerlayout.setConstraints(m_headerLabel, headercons);
        headerPanel.add(m_headerLabel);

        m_guideLabel = new JLabel(LanguageManager.instance().simpleTranslate(TimeFormatter.instance().getUserSpecificTimeFormatLabel()));
        headercons.gridx = 1;
        headercons.anchor = GridBagConstraints.EAST;
        headercons.insets = new Insets(0, 0, 0, 30);
        headercons.gridy = 1;
        headerlayout.setConstraints(m_guideLabel, headercons);
        headerPanel.add(m_guideLabel);

        // The outer layout stacks rows by gridy: the header at 0, the time panel over rows 1 and
        // 2, and the buttons at 4.
        cons.gridy = 0;
        cons.gridheight = 1;
        layout.setConstraints(headerPanel, cons);
        add(headerPanel);

        Panel timePanel = new Panel();
        GridBagConstraints timecons = new GridBagConstraints();
        GridBagLayout timelayout = new GridBagLayout();
        timePanel.setLayout(timelayout);

        m_fromPanel = new Panel();//create a panel containing all the necessary components for FROM
        GridBagConstraints fromcons = new GridBagConstraints();
        GridBagLayout fromlayout = new GridBagLayout();
        m_fromPanel.setLayout(fromlayout);
        m_fromPanel.setBackground(m_panelColor);

        m_fromLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("From"));
        fromcons.gridx = 0;// a field for the label
        fromcons.gridy = 0;
        fromcons.insets = new Insets(0, 0, 0, 0);
        fromcons.anchor = GridBagConstraints.WEST;
        fromlayout.setConstraints(m_fromLabel, fromcons);
        m_fromPanel.add(m_fromLabel);

        m_fromTimeField = new DnTime(60, 20);
        m_fromTimeField.setAMPM("ampm");
        m_fromTimeField.setShowSeconds(false);
        // The 12- or 24-hour display follows the user's time-format setting. The "To" field below
        // is set up the same way.
        m_fromTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_fromTimeField.setLeadingZero(true);
        m_fromTimeField.addFocusListener(this);
        if (m_editable) {
            m_fromTimeField.setEditable(false);
            m_fromTimeField.setEnabled(false);
        }
        // Enter confirms and Escape cancels from inside the field; any other key goes to the
        // field. The same listener serves the "To" field and the OK button.
        KeyAdapter enterOkEscapeCancel = new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    OnOk();
                } else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    OnCancel();
                }
            }
        };
        m_fromTimeField.addKeyListener(enterOkEscapeCancel);

        fromcons.gridx = 4; // a field for the time
        fromcons.gridy = 0;
        fromcons.gridwidth = 1;
        fromcons.insets = new Insets(0, 0, 0, 10);
        fromlayout.setConstraints(m_fromTimeField, fromcons);
        m_fromPanel.add(m_fromTimeField);

        timecons.gridx = 1;
        timecons.gridy = 1;
        timecons.anchor = GridBagConstraints.EAST;
        timelayout.setConstraints(m_fromPanel, timecons);
        timePanel.add(m_fromPanel);

        m_toPanel = new Panel();//create a panel containing all the necessary components for TO
        GridBagConstraints tocons = new GridBagConstraints();
        GridBagLayout tolayout = new GridBagLayout();
        m_toPanel.setLayout(tolayout);
        m_toPanel.setBackground(m_panelColor);

        m_toLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("To "));
        tocons.gridx = 0;// a field for the label
        tocons.gridy = 0;
        tocons.insets = new Insets(0, 0, 0, 0);
        tocons.anchor = GridBagConstraints.WEST;
        tolayout.setConstraints(m_toLabel, tocons);
        m_toPanel.add(m_toLabel);

        m_toTimeField = new DnTime(60, 20);
        m_toTimeField.setAMPM("ampm");
        m_toTimeField.setShowSeconds(false);
        m_toTimeField.setTwelveHours(TimeFormatter.instance().getUserSpecificPVTimeTwelveHourFormat());
        m_toTimeField.setLeadingZero(true);
        m_toTimeField.addFocusListener(this);
        if (m_editable) {
            m_toTimeField.setEditable(false);
            m_toTimeField.setEnabled(false);
        }
        m_toTimeField.addKeyListener(enterOkEscapeCancel);

        tocons.gridx = 2; // a field for the time
        tocons.gridy = 0;
        tocons.insets = new Insets(0, 0, 0, 10);
        tolayout.setConstraints(m_toTimeField, tocons);
        m_toPanel.add(m_toTimeField);

        timecons.gridx = 1; //below FROM panel
        timecons.gridy = 2;
        timecons.anchor = GridBagConstraints.EAST;
        timelayout.setConstraints(m_toPanel, timecons);
        timePanel.add(m_toPanel);

        // The spin sits to the right of both time panels and spans rows 1 and 2. In display-only
        // mode it is neither added nor listened to, so it cannot send events.
        m_Spin = new PVSpin(9);
        m_Spin.setButtonColor(m_buttonColor);
        timecons.insets = new Insets(0, 0, 0, 0);
        timecons.gridx = 2;
        timecons.gridy = 1;
        timecons.fill = GridBagConstraints.VERTICAL;
        timecons.gridheight = 2;
        timelayout.setConstraints(m_Spin, timecons);
        if (!m_editable) {
            timePanel.add(m_Spin);
            m_Spin.addActionListener(this);
        }

        // GridBagLayout.setConstraints stores a copy of the constraints. That is why cons,
        // timecons and the other constraint objects can be changed and reused for the next
        // component.
        cons.gridy = 1; //below header panel
        cons.gridheight = 2; //for both timefields
        layout.setConstraints(timePanel, cons);

        Panel buttonPanel = new Panel();
        GridBagConstraints buttoncons = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);

        int dw = 0;

        fn = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
        // The button width is the pixel width of the untranslated label in the 11-point font,
        // although the button shows translated text.
        dw = CustomStringUtilities.stringWidthInPixels(fn, "OK");
        m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), dw, 20);
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        m_okButton.setBackground(m_buttonColor);
        // Escape on the OK button cancels the dialog.
        m_okButton.addKeyListener(enterOkEscapeCancel);

        buttoncons.gridx = 1;
        buttoncons.gridy = 0;
        buttoncons.insets = new Insets(0, 0, 0, 8);
        buttoncons.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints(m_okButton, buttoncons);
        buttonPanel.add(m_okButton);

        if (!m_editable) {
            dw = CustomStringUtilities.stringWidthInPixels(fn, "Cancel");
            m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), dw, 20);
            m_cancelButton.setActionCommand("CANCEL");
            m_cancelButton.addActionListener(this);
            m_cancelButton.setBackground(m_buttonColor);
            // Unlike the shared listener, this one cancels on any key pressed while Cancel has
            // focus, Enter included.
            m_cancelButton.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent ke) {
                    OnCancel();
                }
            });
            buttoncons.gridx = 2;
            buttoncons.gridy = 0;
            buttonlayout.setConstraints(m_cancelButton, buttoncons);
            buttonPanel.add(m_cancelButton);
        }

        cons.gridy = 4;
        cons.gridheight = 1;
        cons.insets = new Insets(14, 5, 15, 0);
        layout.setConstraints(buttonPanel, cons);
        // Adding buttonPanel before timePanel does not change where they appear, because
        // GridBagLayout places both by the gridy values in their constraints.
        add(buttonPanel);
        add(timePanel);
    }

    /**
     * Packing first gives the dialog its preferred size, so the centring below uses the final
     * width and height.
     */
    public void setVisible(boolean bVisible) {
        if (bVisible) {
            pack();
            try {
                if (null != m_frame) {
                    Rectangle rcThis = m_frame.getBounds();
                    Rectangle rcThat = getBounds();

                    // The dialog is centred over the owner. For example, a frame at (100,100)
                    // sized 800x600 and a dialog sized 200x150 give (100+300, 100+225) = (400,
                    // 325). If an exception occurs, it is ignored and the dialog keeps its default
                    // position.
                    setLocation(rcThis.x + (rcThis.width - rcThat.width) / 2,
                            rcThis.y + (rcThis.height - rcThat.height) / 2);
                }
            } catch (Exception e) {
            }
        }

        super.setVisible(bVisible);
    }

    /**
     * The text is translated before it is shown, so callers pass untranslated text.
     */
    public void setText(String text) {
        m_headerLabel.setText(LanguageManager.instance().simpleTranslate(text));
    }

    /**
     * s is in seconds, and -1 selects the 08:00 default. Any other value is read as seconds since
     * 1970 in GMT: for example, 30600 becomes 30600000 ms, which shows as 08:30.
     */
    public void setStart(long s) {
        if (s == -1) {
            Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
            cal.setTimeInMillis(TimeFormatter.instance().createDateTime(1970, 1, 1, 8, 0));

            m_fromTimeField.setCalendar(cal);
        } else {
            Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
            // Multiplying by 1000 turns seconds into the milliseconds that Calendar expects.
            cal.setTimeInMillis(s * 1000);
            m_fromTimeField.setCalendar(cal);
        }
    }

    /**
     * Only the hour and minute of the field are kept. The date is fixed at 1970-01-01 and the
     * value comes from createDateTime, the same call that setStart uses for its default.
     */
    public long getStart() {
        Calendar cal = m_fromTimeField.getCalendar();
        return TimeFormatter.instance().createDateTime(1970, 1, 1, TimeFormatter.instance().getHoursFromDateTime(cal), TimeFormatter.instance().getMinutesFromDateTime(cal));
    }

    /**
     * Follows the same rules as setStart but for the "To" field, where -1 selects a 16:00 default.
     */
    public void setEnd(long s) {
        if (s == -1) {
            Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
            cal.setTimeInMillis(TimeFormatter.instance().createDateTime(1970, 1, 1, 16, 0));
            m_toTimeField.setCalendar(cal);
        } else {
            Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
            cal.setTimeInMillis(s * 1000);
            m_toTimeField.setCalendar(cal);
        }
    }

    /**
     * Like getStart, this returns the createDateTime value for 1970-01-01 with the "To" field's
     * hour and minute.
     */
    public long getEnd() {
        Calendar cal = m_toTimeField.getCalendar();
        return TimeFormatter.instance().createDateTime(1970, 1, 1, TimeFormatter.instance().getHoursFromDateTime(cal), TimeFormatter.instance().getMinutesFromDateTime(cal));
    }

    public boolean getOK() {
        return m_OK;
    }

    /**
     * OK and CANCEL come from the buttons. Spin events are recognised afterwards by their
     * modifiers alone, because every event runs through all three checks.
     */
    public void actionPerformed(ActionEvent ce) {
        String cmd = ce.getActionCommand();

        if ((null != cmd) && (cmd.equals("OK"))) {
            if (!m_editable) {
                OnOk();
            } else {
                OnCancel();
            }
        }
        if ((null != cmd) && (cmd.equals("CANCEL"))) {
            OnCancel();
        }

        int modifiers = ce.getModifiers();

        // spin up/down is passed on to the time field in focus
        if (modifiers == 64 || modifiers == 128) {
            if (m_bfromTimeFieldInFocus) {
                if (modifiers == 64) {
                    m_fromTimeField.fireAction(64);
                } else {
                    m_fromTimeField.fireAction(128);
                }
            } else {
                if (m_btoTimeFieldInFocus) {
                    if (modifiers == 64) {
                        m_toTimeField.fireAction(64);
                    } else {
                        m_toTimeField.fireAction(128);
                    }
                }
            }
        }
    }

    /**
     * Highlights the panel and label of the focused time field and restores the other pair, so
     * that only one field looks selected.
     */
    public void focusGained(FocusEvent fe) {
        try {
            if (fe.getSource().equals(m_fromTimeField)) {
                m_bfromTimeFieldInFocus = true;
                m_btoTimeFieldInFocus = false;
                m_fromPanel.setBackground(m_panelColorSelected);
                m_fromLabel.setBackground(m_panelColorSelected);
                m_fromPanel.repaint();
                m_fromLabel.repaint();

                m_toPanel.setBackground(m_panelColor);
                m_toLabel.setBackground(m_panelColor);
                m_toPanel.repaint();
                m_toLabel.repaint();

            } else if (fe.getSource().equals(m_toTimeField)) {
                m_bfromTimeFieldInFocus = false;
                m_btoTimeFieldInFocus = true;
                m_toPanel.setBackground(m_panelColorSelected);
                m_toLabel.setBackground(m_panelColorSelected);
                m_toPanel.repaint();
                m_toLabel.repaint();

                m_fromPanel.setBackground(m_panelColor);
                m_fromLabel.setBackground(m_panelColor);
                m_fromPanel.repaint();
                m_fromLabel.repaint();
            }
        } catch (IllegalMonitorStateException ime) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "EXCEPTION_MESSAGE_ILLEGAL_MONITOR", ime);
        } catch (Exception e) {
        }
    }

    /**
     * OnOk and OnCancel only set the result and hide the dialog; neither disposes it. For a modal
     * dialog, the caller's setVisible(true) returns at this point and the times can still be read.
     */
    private void OnOk() {
        m_OK = true;
        exitDlg();
    }

    private void OnCancel() {
        m_OK = false;
        exitDlg();
    }

    /**
     * Left empty, so the focus flags stay set and the spin keeps driving the last focused field.
     */
    public void focusLost(FocusEvent fe) {

    }

    /**
     * Hides without disposing, so the caller decides when to dispose and can reuse the dialog.
     */
    public void exitDlg() {
        setVisible(false);

    }

    public void dispose() { //needs to be overridden to get rid of the registered listeners of the component(translator)
        m_translator.dispose();
        super.dispose();
    }

    /**
     * Closing the window hides the dialog as a cancel would, but leaves m_OK at its previous
     * value.
     */
    class ScheduleDialogAdapter extends WindowAdapter {

        private ScheduleDialog m_dlg = null;

        public ScheduleDialogAdapter(ScheduleDialog dlg) {
            m_dlg = dlg;
        }

        public void windowClosing(WindowEvent we) {
            m_dlg.exitDlg();
        }
    }

}
