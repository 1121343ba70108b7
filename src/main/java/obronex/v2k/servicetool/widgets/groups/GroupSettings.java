/*
 * Shows a scrollable list of group entries, each a GroupPeriod kept in m_items and mirrored as a
 * DnList row whose data value is the entry's index. Callers fill it through addItem and removeItem
 * and update it through setFirst, setSecond and setThird. The buttons never change the list
 * themselves; they forward Add, Change and Delete requests with an index to a single
 * GroupSettingsListener. Button enablement depends on groupStarted, the current user's write level
 * and the list selection. A background thread sorts the list at most once per second when asked,
 * and disposeObject stops it.
 */
package obronex.v2k.servicetool.widgets.groups;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.network.SMSectionRecord;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnList;
import obronex.v2k.servicetool.widgets.GUIElements.DnListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnListItemSelectedEvent;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import veltaza.Translator;

public class GroupSettings extends Panel implements MouseListener, GroupDefinitions, ActionListener, DnListItemListener, DnUserEventListener {

    /**
     * Vendor prefixes checked in init; only runtimes whose java.vendor starts with one of them get
     * the ratio-scaled scroll pane size.
     */
    private static final String JAVA_VENDOR_SUN_MICRO = "Sun ";
    private static final String JAVA_VENDOR_ORACLE_CORP = "Oracle ";
    /**
     * Debug channel number passed to Debug.println for the Change and Delete messages.
     */
    private static final int HOLIDAY_DEBUG_NO = 20;

    private DnList m_ItemList;
    /**
     * Entries matching the list rows one to one; lookups go by GroupPeriod index, and addItem
     * keeps indices unique.
     */
    private Vector m_items = new Vector();
    private int m_width;
    private int m_height;

    /**
     * The one listener slot; addEventListener refuses a second listener while this is set.
     */
    private GroupSettingsListener m_eventListener = null;

    private ScrollPane scrollPanel;
    private Panel buttonPanel;
    private ObronexButton btnAdd;
    private ObronexButton btnChange;
    private ObronexButton btnDelete;

    private Translator m_translator = new Translator();

    /**
     * Optional section remap table of SMSectionRecord objects used by addItem; null means sections
     * are kept as given.
     */
    private Vector m_sections = null;

    /**
     * Starts true, so Add, Change and Delete stay disabled until setGroupStarted(false) is called.
     */
    private boolean groupStarted = true;

    private boolean changeButtonAdded = false;

    /**
     * Guards m_sortList between requestListSort callers and the sort thread.
     */
    private Object m_lock = new Object();

    private boolean m_sortList = false;

    private Thread m_sortThread;

    /**
     * init builds every child component between setHost and translate, so they already exist when
     * translate runs.
     */
    public GroupSettings() {
        super();
        m_translator.setHost(this);
        addMouseListener(this);
        init();
        m_translator.translate();
    }

    /**
     * Detaches listeners, including the user-event listener, stops the sort thread and clears
     * content.
     */
    public void disposeObject() {
        // Interrupting ends the sort loop: sleep throws and run returns. If the interrupt arrives
        // while a sort runs, the interrupt flag stays set and the next sleep throws at once.
        removeMouseListener(this);
        DnBomManager.instance().getCurrentUser().removeEventListener(this);
        m_sortThread.interrupt();
        btnAdd.removeActionListener(this);
        btnChange.removeActionListener(this);
        btnDelete.removeActionListener(this);

        scrollPanel.removeAll();
        m_items.clear();

        m_translator.dispose();
        removeAll();
    }

    /**
     * Change is not placed in the button panel by init. Repeated calls add it only once, and
     * validate lays the panel out again.
     */
    public void addChangeButton() {
        if (!changeButtonAdded) {
            buttonPanel.add(btnChange);
            validate();
            changeButtonAdded = true;
        }
    }

    public void init() {
        this.setLayout(new BorderLayout());
        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

        scrollPanel.setBackground(new Color(127, 225, 242));

        // The row count scales with the view ratio; for example, a ratio of 1.5 gives (int) 13.5 =
        // 13.
        m_ItemList = new DnList((int) (9.0 * viewSettings.ratio));
        Adjustable vadjust = scrollPanel.getVAdjustable();
        // One scroll step equals a text row of 10 plus the list gap between rows.
        vadjust.setUnitIncrement(10 + DnList.LIST_GAP);
        String javavendor = System.getProperty("java.vendor");
        if (javavendor.startsWith(JAVA_VENDOR_SUN_MICRO) || javavendor.startsWith(JAVA_VENDOR_ORACLE_CORP))
            scrollPanel.setSize((int) (scrollPanel.getWidth() * viewSettings.ratio), (int) (scrollPanel.getHeight() * viewSettings.ratio));

        scrollPanel.add(m_ItemList);
        add(scrollPanel, BorderLayout.CENTER);

        Font btnFont;

        // Above a dialog ratio of 1.1 the button font scales (ratio 1.5 gives 15 points);
        // otherwise it is 10 when fonts are scalable, else the configured default size.
        if (viewSettings.dialogratio > 1.1) {
            btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) (10 * viewSettings.ratio));
        } else {
            btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
                    PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
        }

        buttonPanel = new Panel();

        btnAdd = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("  Select  "));

        btnAdd.setFont(btnFont);
        btnAdd.setBackground(new Color(134, 200, 221));
        // The action commands "Add", "Change" and "Delete" are compared literally in
        // actionPerformed, so both places must change together.
        btnAdd.setActionCommand("Add");
        btnAdd.addActionListener(this);
        btnAdd.setEnabled(false);

        btnChange = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Change"));
        btnChange.setFont(btnFont);
        btnChange.setBackground(new Color(134, 200, 221));
        btnChange.setActionCommand("Change");
        btnChange.addActionListener(this);
        btnChange.setEnabled(false);

        btnDelete = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Delete"));
        btnDelete.setFont(btnFont);
        btnDelete.setBackground(new Color(134, 200, 221));
        btnDelete.setActionCommand("Delete");
        btnDelete.addActionListener(this);
        btnDelete.setEnabled(false);

        // Only Add and Delete are placed here; Change appears only after addChangeButton.
        buttonPanel.add(btnAdd);
        buttonPanel.add(btnDelete);
        add(buttonPanel, BorderLayout.SOUTH);

        validate();

        // start a list sort thread

        m_sortThread = new Thread(new Runnable() {

            // m_ItemList is checked for null before sorting. The sort runs while holding m_lock,
            // so a requestListSort call waits until it finishes.
            public void run() {
                // Sorting is batched: requests just set a flag and this loop sorts at most once
                // per second; the thread ends when interrupted.
                for (;;) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (m_lock) {
                        if (m_sortList) {
                            if (m_ItemList != null)
                                m_ItemList.sort();

                            m_sortList = false;
                        }
                    }
                }
            }
        });
        m_sortThread.start();

        // add itself as listener to user events
        try {
            // If registering fails, the stack trace is printed and construction continues, but
            // userEvent is then never called for this panel.
            DnBomManager.instance().getCurrentUser().addEventListener(this);
        } catch (TooManyListenersException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the flag; the sort happens on the sort thread within about a second, and several
     * requests in that time produce a single sort.
     */
    public void requestListSort() {
        synchronized (m_lock) {
            m_sortList = true;
        }
    }

    public void refresh() {
        m_ItemList.repaint();
    }

    public void setVector(Vector sections) {
        this.m_sections = sections;
    }

    /**
     * Does nothing while the group is started. For write levels 40, 50 and 60 it enables Add, and
     * enables Change and Delete only when a row is selected. Other levels leave the buttons as
     * they are, as does a DnListException, which is ignored.
     */
    private void enableButtons() {
        try {
            if (groupStarted) return;
            DnListItem item = m_ItemList.getSelectedListItem();

            // only these write levels may edit the group
            int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
            if (level == 50 || level == 40 || level == 60) {
                enableDisableButtons(true);
                btnChange.setEnabled(item != null);
                btnDelete.setEnabled(item != null);
            }
        } catch (DnListException e) {
        }
    }

    /**
     * Starting disables all three buttons at once. Stopping enables Add for write levels 40, 50
     * and 60, and enableButtons then sets Change and Delete from the selection.
     */
    public void setGroupStarted(boolean state) {
        this.groupStarted = state;
        if (groupStarted) {
            btnAdd.setEnabled(false);
            btnChange.setEnabled(false);
            btnDelete.setEnabled(false);
        } else {
            int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
            if (level == 50 || level == 40 || level == 60) {
                btnAdd.setEnabled(true);
            }
        }
        enableButtons();
    }

    /**
     * The loop compares against the already remapped value, so remaps chain. With records 2 to 5
     * and 5 to 7, section 2 becomes 5 at the first record and then 7 at the second.
     */
    public void addItem(int index, long did, long section, long third, boolean validate) {
        // Remaps the second value (section) through the section table: a record whose interfaceID
        // matches replaces it with newinterfaceID; later matches win.
        if (m_sections != null) {
            for (int i = 0; i < m_sections.size(); i++) {
                if (((SMSectionRecord) m_sections.get(i)).interfaceID == section) {
                    section = ((SMSectionRecord) m_sections.get(i)).newinterfaceID;
                }
            }
        }
        GroupPeriod period = new GroupPeriod(index, did, section, third);

        // An index already in the list makes the call return silently, after the remap but before
        // anything is added or sorted.
        for (int i = 0; i < m_items.size(); i++) {
            if (period.getIndex() == ((GroupPeriod) m_items.get(i)).getIndex()) {
                return;
            }
        }

        m_items.add(period);
        // The list row carries the entry index as its data value; removeItem, the updaters and
        // actionPerformed use it to find the matching GroupPeriod.
        m_ItemList.addListItem(period.getDevicename(), period.getIndex());

        // Passing false lets a caller add many entries and validate the scroll pane once
        // afterwards.
        if (validate) {
            scrollPanel.validate();
        }

        this.requestListSort();

        enableButtons();
    }

    public void removeItem(int index) {
        GroupPeriod period;

        int i = 0;
        while (i < m_items.size()) {
            period = (GroupPeriod) m_items.get(i);

            if (period.getIndex() == index) {
                m_ItemList.removeListItemByData(period.getIndex());
                m_ItemList.repaint();
                // GroupPeriod does not override equals, so this removes the very object found
                // above.
                m_items.remove(period);
                period = null;
                scrollPanel.validate();
                scrollPanel.repaint();
                break;
            }

            i++;
        }

        // Runs even when no entry has the index, so button states are refreshed either way.
        enableButtons();
    }

    public void setFirst(int index, long did) {
        GroupPeriod period;

        for (int i = 0; i < m_items.size(); i++) {
            period = (GroupPeriod) m_items.get(i);

            if (period.getIndex() == index) {
                period.setFirst(did);
                m_ItemList.updateListItemByData(period.getDevicename(), period.getIndex());
                // Changing the address or section changes the label, so a re-sort is requested.
                this.requestListSort();
                break;
            }
        }

    }

    public void setSecond(int index, long section) {
        GroupPeriod period;

        for (int i = 0; i < m_items.size(); i++) {
            period = (GroupPeriod) m_items.get(i);

            if (period.getIndex() == index) {
                period.setSecond(section);
                m_ItemList.updateListItemByData(period.getDevicename(), period.getIndex());
                this.requestListSort();
                break;
            }
        }

    }

    /**
     * Unlike setFirst and setSecond, this updates the label without requesting a sort.
     */
    public void setThird(int index, long third) {
        GroupPeriod period;

        for (int i = 0; i < m_items.size(); i++) {
            period = (GroupPeriod) m_items.get(i);

            if (period.getIndex() == index) {
                period.setThird(third);
                m_ItemList.updateListItemByData(period.getDevicename(), period.getIndex());
                break;
            }
        }

    }

    /**
     * Selection changes reach the buttons through this callback; listItemSelectedEvent does
     * nothing.
     */
    public void checklistItemSelectedEvent(DnListItemSelectedEvent evt) {
        enableButtons();
    }

    public void actionPerformed(ActionEvent event) {
        // Add button pressed
        if (event.getActionCommand().equals("Add")) {
            if (m_eventListener != null) {
                // Index -1 tells the listener that no existing entry is involved.
                m_eventListener.itemSettingsAddItem(new GroupSettingsListener.GroupSettingsEventObject(this, -1));
            }
        } else if (event.getActionCommand().equals("Change")) {
            // Change button pressed for the item to be changed
            try {
                DnListItem listitem = m_ItemList.getSelectedListItem();
                if (listitem != null) {
                    GroupPeriod period = null;

                    for (int i = 0; i < m_items.size(); i++) {
                        period = (GroupPeriod) m_items.get(i);

                        // Indices are unique in m_items, so the listener is called at most once,
                        // and not at all when no listener is set or the selected row has no entry.
                        if (period.getIndex() == listitem.getDataValue() && m_eventListener != null) {
                            m_eventListener.itemSettingsChangeItem(new GroupSettingsListener.GroupSettingsEventObject(this, period.getIndex()));
                        }
                    }
                }
                // Logged whether or not a row was selected.
                Debug.println(HOLIDAY_DEBUG_NO, "Group item changed");
            } catch (DnListException ex) {
            }
        } else if (event.getActionCommand().equals("Delete")) {
            // Deletion asks for confirmation first. The panel only notifies the listener, and the
            // row stays until removeItem is called with that index.
            if (OkCancelDialogWrapper.open("Delete Item", "Are you sure you want to delete the item ?", true)) {
                try {
                    DnListItem listitem = m_ItemList.getSelectedListItem();
                    if (listitem != null) {
                        GroupPeriod period = null;

                        for (int i = 0; i < m_items.size(); i++) {
                            period = (GroupPeriod) m_items.get(i);

                            if (period.getIndex() == listitem.getDataValue() && m_eventListener != null) {
                                m_eventListener.itemSettingsDeleteItem(new GroupSettingsListener.GroupSettingsEventObject(this, period.getIndex()));
                            }
                        }
                    }
                    Debug.println(HOLIDAY_DEBUG_NO, "Holiday Period deleted");
                } catch (DnListException ex) {
                }
            }
        }
    }

    private void onClickEventHandler(MouseEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Presses go to onClickEventHandler, which has no body, so mouse input on the panel has no
     * effect.
     */
    public void mousePressed(MouseEvent event) {
        onClickEventHandler(event);
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    private void setBackgroundImage(Image img) {
    }

    public void listItemSelectedEvent(DnListItemSelectedEvent evt) {
    }

    /**
     * A second registration throws until removeEventListener clears the slot.
     */
    public void addEventListener(GroupSettingsListener listener) throws TooManyListenersException {
        if (m_eventListener != null) {
            throw new TooManyListenersException();
        }
        m_eventListener = listener;
    }

    /**
     * Clears the slot whatever listener is passed in.
     */
    public void removeEventListener(GroupSettingsListener listener) {
        m_eventListener = null;
    }

    public void userEvent(DnUserEvent event) {
        // Only event type 1 is handled. Levels 40, 50 and 60 get all three buttons enabled when
        // the group is not started; every other case disables them. This ignores the selection, so
        // Change and Delete can be enabled with no row selected.
        if (event.getEventType() == 1) {
            int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
            if (level == 50 || level == 40 || level == 60) {
                if (!groupStarted) {
                    enableDisableButtons(true);
                } else {
                    enableDisableButtons(false);
                }
            } else {
                enableDisableButtons(false);
            }
        }
    }

    /**
     * Sets all three buttons together, including Change even when it has not been added to the
     * panel.
     */
    public void enableDisableButtons(boolean state) {
        btnAdd.setEnabled(state);
        btnChange.setEnabled(state);
        btnDelete.setEnabled(state);
    }
}
