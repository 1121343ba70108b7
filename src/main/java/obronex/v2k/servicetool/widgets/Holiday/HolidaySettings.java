/*
 * Shows holiday periods in a scrollable check list, with a header strip above and Add, Change and
 * Delete buttons below. Callers add, remove and update periods by index through addHoliday,
 * removeHoliday and setHolidayStart/End. These methods keep the m_holidays vector and the check
 * list in step, using the index as the list item's data value. The buttons edit nothing
 * themselves: actionPerformed only sends an event carrying the index to the single registered
 * HolidaySettingsListener. enableButtons keeps Change and Delete enabled only while an item is
 * selected, and disposeObject detaches the listeners and empties the panel.
 */
package obronex.v2k.servicetool.widgets.Holiday;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckList;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemSelectedEvent;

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

public class HolidaySettings extends Panel implements MouseListener, HolidayDefinitions, ActionListener, DnCheckListItemListener
{
    private static final int HOLIDAY_DEBUG_NO = 20;

    private DnCheckList             m_HolidayList;
    /**
     * Backing store of HolidayPeriod objects; every lookup searches it in order by index.
     */
    private Vector             m_holidays = new Vector();

    private int                     m_width;
    private int                     m_height;

    /**
     * Single listener slot; addEventListener refuses a second listener.
     */
    private HolidaySettingsListener m_eventListener=null;
    private ScrollPane              scrollPanel;

    private ObronexButton           btnAdd;
    private ObronexButton           btnChange;
    private ObronexButton           btnDelete;

    private Translator          m_translator = new Translator();

    public HolidaySettings()
    {
        // The translator gets its host before init and translates after it, once the child
        // components exist.
        m_translator.setHost(this);

        addMouseListener(this);
        init();

        m_translator.translate();
    }

    /**
     * Undoes the mouse and button listener registrations, clears the scroll pane, the stored
     * periods and the translator, then removes every child.
     */
    public void disposeObject()
    {
        removeMouseListener(this);
        btnAdd.removeActionListener(this);
        btnChange.removeActionListener(this);
        btnDelete.removeActionListener(this);
        scrollPanel.removeAll();
        m_holidays.clear();
        m_translator.dispose();

        this.removeAll();
    }

    public void init()
    {
        setLayout(new BorderLayout());

        Panel headerPanel=new Panel(new BorderLayout());
        HolidayHeader header= new HolidayHeader(LanguageManager.instance().simpleTranslateJAVA("Yearly event ON"));
        headerPanel.add("East",header);

        this.add(headerPanel,"North");

        // create scroll pane

        scrollPanel=new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setBackground(new Color(127, 225, 242));

        m_HolidayList = new DnCheckList(this, DnCheckList.ITEMS_RIGHT_ALIGNED, DnCheckList.ITEM_STYLE_EDGED);
        Adjustable vadjust = scrollPanel.getVAdjustable();
        // scroll by one list item including the gap between items
        vadjust.setUnitIncrement(DnCheckListItem.DNCHECKLISTITEM_HEIGHT + DnCheckList.getListGap() );

        scrollPanel.add(m_HolidayList);

        this.add(scrollPanel,"Center");

        // Button font scales with the display ratio, e.g. a scalable 10 point base at ratio 1.5
        // gives 15 point.
        Font btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)((PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize)  * viewSettings.ratio));

        Panel buttonPanel = new Panel();
        btnAdd =new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("  Add  "));
        btnAdd.setFont(btnFont);
        btnAdd.setBackground(new Color(134,200,221));
        btnAdd.setActionCommand("Add");
        btnAdd.addActionListener(this);

        btnChange =new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Change"));
        btnChange.setFont(btnFont);
        btnChange.setBackground(new Color(134,200,221));
        btnChange.setActionCommand("Change");
        btnChange.addActionListener(this);

        btnDelete =new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Delete"));
        btnDelete.setFont(btnFont);
        btnDelete.setBackground(new Color(134,200,221));
        btnDelete.setActionCommand("Delete");
        btnDelete.addActionListener(this);

        buttonPanel.add(btnAdd);
        buttonPanel.add(btnChange);
        buttonPanel.add(btnDelete);

        this.add(buttonPanel, "South");
        this.validate();
    }

    public void refresh()
    {
        m_HolidayList.repaint();
    }

    private void enableButtons()
    {
        DnCheckListItem item = null;

        try
        {
            item = m_HolidayList.getSelectedListItem();
            // Change and Delete are enabled only while an item is selected; if the lookup throws,
            // both keep their previous state.
            btnChange.setEnabled(item != null ? true : false);
            btnDelete.setEnabled(item != null ? true : false);
        }
        catch(DnCheckListException e)
        {
        }
    }

    public void addHoliday(int index, long start, long end, boolean yearly, boolean validate)
    {
        // Stored times are the caller's values times 1000, e.g. 86400 becomes 86400000; the
        // checkbox state comes from the period's own getYearly, not from the yearly argument.
        HolidayPeriod period=new HolidayPeriod(index, start*1000, end*1000);
        m_holidays.add(period);
        m_HolidayList.addListItem(period.getPeriodPresentation(), period.getYearly(), period.getIndex(), validate);
        // validate is passed on to the list, and when true the scroll pane is also laid out again
        // right away.
        if (validate==true)
        {
            scrollPanel.validate();
        }

        enableButtons();
    }

    public void removeHoliday(int index)
    {
        // Only the first period with a matching index is removed; if none matches, nothing changes
        // except the refresh of the button state.
        for (int i = 0; i < m_holidays.size(); ++i)
        {
            HolidayPeriod period=(HolidayPeriod)m_holidays.get(i);
            if (period.getIndex()==index)
            {
                m_HolidayList.removeListItemByData(period.getIndex());
                m_HolidayList.repaint();
                // The list item is removed by its data value first, then the vector entry;
                // afterwards the scroll pane is revalidated and repainted.
                m_holidays.remove(period);
                period=null;
                scrollPanel.validate();
                scrollPanel.repaint();
                break;
            }
        }
        enableButtons();

    }

    public void setHolidayStart(int index, long start)
    {
        for (int i = 0; i < m_holidays.size(); ++i)
        {
            HolidayPeriod period=(HolidayPeriod)m_holidays.get(i);
            if(period.getIndex()==index)
            {
                // Same times-1000 scaling as addHoliday; the list item is rewritten because both
                // its text and its yearly check depend on the start.
                period.setStart(start*1000);
                m_HolidayList.updateListItemByData(period.getPeriodPresentation(), period.getYearly(), period.getIndex());
                break;
            }
        }
    }

    public void setHolidayEnd(int index, long end)
    {
        for (int i = 0; i < m_holidays.size(); ++i)
        {
            HolidayPeriod period=(HolidayPeriod)m_holidays.get(i);
            if(period.getIndex()==index)
            {
                // Same as setHolidayStart, applied to the end time.
                period.setEnd(end*1000);
                m_HolidayList.updateListItemByData(period.getPeriodPresentation(), period.getYearly(), period.getIndex());
                break;
            }
        }

    }

    /**
     * Selection changes in the check list arrive here, so the button state follows the selection.
     */
    public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e)
    {
        enableButtons();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("Add"))
        {
            if (m_eventListener != null)
            {
                // Add events carry index -1, since no existing period is involved.
                m_eventListener.holidaySettingsAddHoliday(new HolidaySettingsListener.HolidaySettingsEventObject(this, -1));
            }
        }
        else
        if (e.getActionCommand().equals("Change"))
        {
            DnCheckListItem listitem;
            try
            {
                listitem = m_HolidayList.getSelectedListItem();
                if (listitem != null)
                {
                    HolidayPeriod period=null;
                    for (int i = 0; i < m_holidays.size(); ++i)
                    {
                        period=(HolidayPeriod)m_holidays.get(i);
                        // The loop does not stop at a match, so one event is sent for every stored
                        // period whose index equals the selected item's data value.
                        if (period.getIndex() == listitem.getDataValue())
                        {
                            if (m_eventListener != null)
                            {
                                m_eventListener.holidaySettingsChangeHoliday(new HolidaySettingsListener.HolidaySettingsEventObject(this, period.getIndex()));
                            }
                        }
                    }
                }

                // This debug line prints whenever Change runs without an exception, even when
                // nothing is selected or no listener is set.
                Debug.println(HOLIDAY_DEBUG_NO, "Holiday Period changed");
            }
            catch (DnCheckListException ex)
            {
            }
        }
        else
        if (e.getActionCommand().equals("Delete"))
        {
            DnCheckListItem listitem;
            try
            {
                listitem = m_HolidayList.getSelectedListItem();
                if (listitem != null)
                {
                    HolidayPeriod period=null;
                    for (int i = 0; i < m_holidays.size(); ++i)
                    {
                        period=(HolidayPeriod)m_holidays.get(i);

                        if (period.getIndex() == listitem.getDataValue())
                        {
                            if (m_eventListener != null)
                            {
                                // Delete only notifies the listener; the period and its list item
                                // stay until removeHoliday is called with this index.
                                m_eventListener.holidaySettingsDeleteHoliday(new HolidaySettingsListener.HolidaySettingsEventObject(this, period.getIndex()));
                            }
                        }
                    }
                }

                Debug.println(HOLIDAY_DEBUG_NO, "Holiday Period deleted");
            }
            catch (DnCheckListException ex)
            {
            }
        }
    }

    private void onClickEventHandler(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed (MouseEvent e)
    {
        onClickEventHandler(e);
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered (MouseEvent e)
    {
    }

    public void mouseExited  (MouseEvent e)
    {
    }

    private void setBackgroundImage(Image img)
    {
    }

    public void addEventListener(HolidaySettingsListener listener) throws TooManyListenersException
    {
        if (m_eventListener!=null)
        {
            // A second registration throws even if it is the same listener; removeEventListener
            // has to clear the slot first.
            throw new TooManyListenersException();
        }
        m_eventListener=listener;
    }

    public void removeEventListener(HolidaySettingsListener listener)
    {
        // The slot is cleared whatever listener is passed in.
        m_eventListener=null;
    }

}
