/*
 * Keeps a GroupSettings widget in step with the groups of data objects that the base class builds.
 * handleParameters reads the GUI description and fills m_itemTable through handleGroupsSetup. It
 * registers this wrapper on each group and on an optional dependant data object, and can load a
 * network list into the widget. Group events (completed, updated, deleted) carry the first, end
 * and third values into the widget. Widget events (add, change, delete) open a section dialog,
 * write a new third value, or zero the first and end values. The dependant object's value sets the
 * widget's started state, both after refresh's background read and on each type-1 data object
 * event; disposeObject removes these registrations.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger16;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger8;
import obronex.v2k.servicetool.bom.group.DnGroup;
import obronex.v2k.servicetool.bom.group.DnGroupEvent;
import obronex.v2k.servicetool.bom.group.DnGroupListener;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog;
import obronex.v2k.servicetool.widgets.WaitIndicator;
import obronex.v2k.servicetool.widgets.groups.GroupSettings;
import obronex.v2k.servicetool.widgets.groups.GroupSettingsListener;

import java.awt.Frame;
import java.util.TooManyListenersException;

/**
 * Wraps a GroupSettings widget and keeps it in sync with the group data objects.
 */
public class GUIGroupSettingsWrapper extends GUIGroupWrapper implements DnGroupListener, GroupSettingsListener, DnDataObjectEventListener {
    /**
     * Passed as the component name to SectionSelectionDialog and, with real section names, to
     * SMSectionManager; stays empty when neither parameter is given.
     */
    private String m_componentname = ""; // Device name given by the "devicename" or "componentname" parameter
    /**
     * True only when the "sectioname" parameter is exactly "real"; it switches on the network list
     * request and is handed on to the section dialog.
     */
    private boolean m_UseRealSectionName = false;
    /**
     * Network list 1 read from SMSectionManager and given to the widget; stays null unless real
     * section names are used.
     */
    Vector nv_test = null;
    /**
     * Object whose value drives the started state: any value other than "0" means started; stays
     * null without an "ak2:dependant" parameter or when creation fails.
     */
    private DnDataObject m_dependantObject = null;

    /**
     * Constructor. Creates the wrapped GroupSettings widget.
     *
     * @param delegator information about the defining XML
     */
    public GUIGroupSettingsWrapper(GUIGraphicsObject delegator) {
        super(delegator);
        WaitIndicator.Create();
        m_object = new GroupSettings();

        // Registration routes the widget's add, change and delete requests to the itemSettings
        // methods; a TooManyListenersException is ignored, which leaves the widget without this
        // listener.
        try {
            // Add Listener for input from UI
            ((GroupSettings) m_object).addEventListener(this);
        } catch (TooManyListenersException e) {
        }
    }

    /**
     * Removes all listeners from the groups, the widget and the dependant data object and disposes the widget.
     */
    public void disposeObject() {
        // Clears the table itself instead of calling the base disposeObject, after first detaching
        // each group's listeners.
        DnGroup hinfo = null;
        Iterator itr = m_itemTable.values().iterator();

        while (itr.hasNext()) {
            hinfo = (DnGroup) itr.next();

            if (hinfo != null) {
                // Null entries are skipped, because the loop tolerates them although
                // handleGroupsSetup only stores created groups.
                hinfo.RemoveEventListeners();
            }
        }

        // Clearing after the loop keeps the iterator valid while the groups are detached.
        m_itemTable.clear();

        refresh(false);
        ((GroupSettings) m_object).removeEventListener(this);
        ((GroupSettings) m_object).disposeObject();

        // Set only when handleParameters created a dependant object, so this check is needed.
        if (m_dependantObject != null) {
            m_dependantObject.removeEventListener(this);
        }
    }

    /**
     * Reads the parameters from the GUI description, builds up the groups and registers the listeners.
     *
     * @return always true
     */
    public boolean handleParameters() {
        String value = null;
        // Parsed with a null listener, so each data object reports to its own DnGroup, and the
        // groups then report here through the registrations below.
        value = m_delegator.getParameterValue("groupsetup");

        if (value != null) {
            // Build up the groups
            handleGroupsSetup(value, null);

            DnGroup hinfo = null;
            Iterator itr = m_itemTable.values().iterator();

            while (itr.hasNext()) {
                hinfo = (DnGroup) itr.next();
                // This registration routes itemCompletedEvent, itemUpdatedEvent and
                // itemDeletedEvent to this wrapper.
                hinfo.addEventListener(this);
            }
        }

        value = m_delegator.getParameterValue("ak2:dependant");

        if (value != null) {
            try {
                // When creation returns null, the field becomes null, the exception below is
                // reported as catastrophic, and no listener is added.
                m_dependantObject = DnBomManager.instance().createAndAddToRefresh(value);

                if (m_dependantObject == null) {
                    throw new Exception("Data object is null");
                }

                m_dependantObject.addEventListener(this);
            } catch (Exception e) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
            }
        } else {
            ((GroupSettings) m_object).setGroupStarted(false);
        }

        value = m_delegator.getParameterValue("sectioname");

        // compareTo is case sensitive, so "Real" leaves real section names off.
        if ((value != null) && (value.compareTo("real") == 0)) {
            m_UseRealSectionName = true;
        }

        // "devicename" takes precedence; "componentname" is only read when it is absent.
        value = m_delegator.getParameterValue("devicename");

        if (value == null) {
            value = m_delegator.getParameterValue("componentname");
        }

        if (value != null) {
            m_componentname = value;

            if (m_UseRealSectionName) {
                // Request device name.
                SMSectionManager.instance().setDeviceName(value);
                SMSectionManager.instance().requestLocalNetworkList(true, 1, 0, 125);
                // Reads back list 1, the same list number passed to the request above, so the
                // widget gets the list the request was made for.
                nv_test = SMSectionManager.instance().getNWList(1);
                ((GroupSettings) m_object).setVector(nv_test);
            }
        } else {
            // A missing name only warns, and the dialog is later opened with the empty default
            // name.
            ErrorHandler.report(ErrorHandler.WARNING, "Syntax error in group settings",
                    "Parameter values found for componentname is missing in GUI description file");
        }

        // Problems are reported through ErrorHandler, so the caller cannot tell from the result
        // whether they happened.
        return true;
    }

    /**
     * Gets the object on which this object wraps.
     *
     * @return the wrapped object
     */
    public Object getObject() {
        return m_object;
    }

    /**
     * Reads the data objects of all groups in a separate thread and updates the started state of the widget.
     *
     * @param state true to read the data, false does nothing
     */
    public void refresh(boolean state) {
        try {
            // The widget is marked started at once and corrected after the background read; with
            // state false the method makes no change at all.
            if (state) {
                ((GroupSettings) m_object).setGroupStarted(true);

                // The synchronous read runs on a new thread, so refresh returns before any value
                // is read.
                Thread updateParameters = new Thread(new Runnable() {
                    // A fresh collection is built on each run, so objects from earlier refreshes
                    // are not read again.
                    DnDataObjectCollection dataObjectCollection;

                    public void run() {
                        DnGroup hinfo = null;
                        DnDataObject dataObject = null;
                        dataObjectCollection = new DnDataObjectCollection();

                        Iterator itr = m_itemTable.values().iterator();

                        while (itr.hasNext()) {
                            hinfo = (DnGroup) itr.next();

                            // Absent members come back null and are dropped by add, so a group
                            // with only a first object adds one entry.
                            dataObject = hinfo.getFirstDataObject();
                            add(dataObject);
                            dataObject = hinfo.getEndDataObject();
                            add(dataObject);
                            dataObject = hinfo.getThirdDataObject();
                            add(dataObject);

                            // The widget is asked for a change button for each group with a third
                            // object, on every refresh.
                            if (dataObject != null) {
                                ((GroupSettings) m_object).addChangeButton();
                            }
                        }

                        // The dependant object is read in the same batch, so its value is current
                        // for the started check below.
                        add(m_dependantObject);
                        boolean succes = dataObjectCollection.readSync();

                        if (succes) {
                            // Without a dependant object the widget ends up not started even
                            // though it was marked started above; with value "1" it stays started,
                            // and with "0" it is stopped.
                            if ((m_dependantObject != null) && !m_dependantObject.getValue(0).equals("0")) {
                                ((GroupSettings) m_object).setGroupStarted(true);
                            } else {
                                ((GroupSettings) m_object).setGroupStarted(false);
                            }
                        } else {
                            // When the read fails, only a report is made; the widget keeps the
                            // started state set before the thread began.
                            ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh Group selection window",
                                "DnDataObjectCollection.readSync in GUIGroupSettingsWrapper failed");
                        }
                    }

                    // Null guard, so optional group members and a missing dependant object can be
                    // passed without checks.
                    private void add(DnDataObject o) {
                        if (o != null) {
                            dataObjectCollection.add(o);
                        }
                    }
                });
                updateParameters.start();
            }
        } catch (Exception ex) {
            // Catches only failures while creating or starting the thread; exceptions thrown
            // inside run are not caught here.
            ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh Group selection window", ex);
        }
    }

    /**
     * refreshs a data object
     *
     * @param dataObject the DnDataObject to refresh
     * @param state indicates wether or not a refresh should be done
     */
    protected void refreshDataObject(DnDataObject dataObject, boolean state) {
        // Null objects are ignored; otherwise state selects the refresh value passed to
        // DnBomManager.
        if (dataObject != null) {
            if (state) {
                DnBomManager.instance().setRefresh(dataObject, 3);
            } else {
                DnBomManager.instance().setRefresh(dataObject, 0);
            }
        }
    }

    /**
     * Does nothing.
     */
    public void update() {
    }

    /*------------------------------------------------------------
     DnGroupListener
     ------------------------------------------------------------*/
    /**
     * Adds the completed group as an item to the widget.
     *
     * @param e the group event
     */public void itemCompletedEvent(DnGroupEvent e) {
         // The group raising the event is its source; only non-null sources update the widget.
         DnGroup hinfo = (DnGroup) e.getSource();

         if (hinfo != null) {
             // -1 stays for a member that is absent or is neither unsigned 16-bit nor unsigned
             // 8-bit.
             long first = -1;
             long second = -1;
             long third = -1;

             // check what type of vector we have to cast after
             if (hinfo.getFirstDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16) {
                 first = ((DnDataObjectUnsignedInteger16) hinfo.getFirstDataObject().getDataObject()).getIValue();
             }

             // End and third members may be absent and are null checked, but the first member is
             // assumed present and is dereferenced without a check.
             if (hinfo.getEndDataObject() != null) {
                 if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16) {
                     second = ((DnDataObjectUnsignedInteger16) hinfo.getEndDataObject().getDataObject()).getIValue();
                 }
             }

             if (hinfo.getThirdDataObject() != null) {
                 if (hinfo.getThirdDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16) {
                     third = ((DnDataObjectUnsignedInteger16) hinfo.getThirdDataObject().getDataObject()).getIValue();
                 }
             }

             // The 8-bit checks run after the 16-bit ones, so an object matching both would end up
             // with the 8-bit value.
             if (hinfo.getFirstDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8) {
                 first = ((DnDataObjectUnsignedInteger8) hinfo.getFirstDataObject().getDataObject()).getIValue();
             }

             if (hinfo.getEndDataObject() != null) {
                 if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8) {
                     second = ((DnDataObjectUnsignedInteger8) hinfo.getEndDataObject().getDataObject()).getIValue();
                 }
             }

             if (hinfo.getThirdDataObject() != null) {
                 if (hinfo.getThirdDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8) {
                     third = ((DnDataObjectUnsignedInteger8) hinfo.getThirdDataObject().getDataObject()).getIValue();
                 }
             }

             // add item
             GroupSettings hsettings = ((GroupSettings) m_object);
             // The group index is the key the widget uses later for setFirst, setSecond, setThird
             // and removeItem.
             hsettings.addItem(hinfo.getIndex(), first, second, third, true);

             // Redraws the widget after the new row is added.
             hsettings.refresh();
         }
     }

    /**
     * Updates the changed value of a group in the widget.
     *
     * @param e the group event; its status tells which value was updated
     */
    public void itemUpdatedEvent(DnGroupEvent e) {
        // The event status selects the member: 0 for first, 1 for end, 2 for third; for example,
        // status 1 passes the end object's value to setSecond.
        DnGroup hinfo = (DnGroup) e.getSource();
        GroupSettings hsettings = ((GroupSettings) m_object);

        if (hinfo != null) {
            // update item
            switch (e.getStatus()) {
                case 0:

                    if (hinfo.getFirstDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8) {
                        hsettings.setFirst(hinfo.getIndex(), ((DnDataObjectUnsignedInteger8) hinfo.getFirstDataObject().getDataObject()).getIValue());
                    }

                    if (hinfo.getFirstDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16) {
                        hsettings.setFirst(hinfo.getIndex(), ((DnDataObjectUnsignedInteger16) hinfo.getFirstDataObject().getDataObject()).getIValue());
                    }

                    break;

                case 1:

                    // Status 1 assumes the end member exists; there is no null check here.
                    if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8) {
                        hsettings.setSecond(hinfo.getIndex(), ((DnDataObjectUnsignedInteger8) hinfo.getEndDataObject().getDataObject()).getIValue());
                    }

                    if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16) {
                        hsettings.setSecond(hinfo.getIndex(), ((DnDataObjectUnsignedInteger16) hinfo.getEndDataObject().getDataObject()).getIValue());
                    }

                    break;

                case 2:

                    // Status 2 assumes the third member exists, as with the end member above.
                    if (hinfo.getThirdDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger8) {
                        hsettings.setThird(hinfo.getIndex(), ((DnDataObjectUnsignedInteger8) hinfo.getThirdDataObject().getDataObject()).getIValue());
                    }

                    if (hinfo.getThirdDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger16) {
                        hsettings.setThird(hinfo.getIndex(), ((DnDataObjectUnsignedInteger16) hinfo.getThirdDataObject().getDataObject()).getIValue());
                    }

                    break;

                // Other statuses change no value, but the widget is still refreshed below.
                default:
            }

            hsettings.refresh();
        }
    }

    /**
     * Removes the group's item from the widget.
     *
     * @param e the group event
     */
    public void itemDeletedEvent(DnGroupEvent e) {
        // Unlike the other group events, no widget refresh follows the removal.
        DnGroup hinfo = (DnGroup) e.getSource();
        GroupSettings hsettings = (GroupSettings) m_object;

        if (hinfo != null) {
            // delete item
            hsettings.removeItem(hinfo.getIndex());
        }
    }

    /*------------------------------------------------------------
     GroupSettingsListener
     ------------------------------------------------------------*/
    /**
     * Shows the section selection dialog and refreshes afterwards.
     *
     * @param e the settings event
     */
    public void itemSettingsAddItem(GroupSettingsListener.GroupSettingsEventObject e) {
        // The current window's container is cast to Frame for the dialog owner; the component
        // name, the real-name flag and all groups are passed to the dialog.
        SectionSelectionDialog m_ControllerSelectionSetupDialog = new SectionSelectionDialog((Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
                LanguageManager.instance().simpleTranslateJAVA("Select group"), m_componentname, 1, m_UseRealSectionName,
                m_itemTable.values());
        m_ControllerSelectionSetupDialog.setVisible(true);
        m_ControllerSelectionSetupDialog = null;
        // Runs after setVisible returns, rereading every group and the dependant object to pick up
        // what the dialog changed.
        refresh(true);
    }

    /**
     * Asks for a new value of the third data object (delay) of the selected group and writes it.
     *
     * @param e the settings event holding the item index
     */
    public void itemSettingsChangeItem(GroupSettingsListener.GroupSettingsEventObject e) {
        try {
            DnGroup hinfo = null;
            DnGroup foundhinfo = null;

            // find item and change item (delay)
            Iterator itr = m_itemTable.values().iterator();

            // Linear search by group index over the values, rather than a lookup by the string
            // key.
            while (itr.hasNext()) {
                hinfo = (DnGroup) itr.next();

                if (hinfo.getIndex() == e.getIndex()) {
                    foundhinfo = hinfo;

                    break;
                }
            }

            if (foundhinfo != null) {
                // A group without a third object gives null here, and the following calls then
                // throw, which ends in the delay error report below.
                DnDataObject dataObject = foundhinfo.getThirdDataObject();
                // Limits are attached before asking, so InputHandler can bound the value it
                // requests.
                setMinMaxAttributes(dataObject);
                String newValue = InputHandler.instance().getValue(dataObject, 22);

                // A null answer leaves the data object unchanged.
                if (newValue != null) {
                    dataObject.setValue(newValue, 22);
                }
            }
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Cannot change delay"), ex);
        }
    }

    /**
     * Set min max attributes for dataobjects request by input handler.
     *
     * @param dataObject The dataObject that requires min max attributes
     */
    private void setMinMaxAttributes(DnDataObject dataObject) {
        // Builds the identifier of a sibling object from the text before the first 'v' plus "4";
        // for example, "x7v2" becomes "x74". An identifier without 'v' throws from substring, and
        // the caller's catch handles that.
        String value = dataObject.getIdentifier();
        value = value.substring(0, value.indexOf('v'));
        value = value.concat("4");

        // Unknown and 16- or 32-character string storage types get no limits.
        if ((value != null) && (dataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_UNKNOWN) &&
                (dataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING16) &&
                (dataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING32)) {
            try {
                DnDataObject dataObjectMin = DnBomManager.instance().create(value);
                if (dataObjectMin == null) {
                    throw new Exception("Data object is null");
                }
                // Attributes are fetched at once, so the minimum is loaded before it is attached.
                DnBomManager.instance().refresh_attr_now(dataObjectMin);
                dataObject.setMinAttribute(dataObjectMin);
            } catch (Exception e) {
                // A failed minimum is only reported, and the maximum is still attempted below.
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
            }
        }

        // Same derivation with suffix "5" for the maximum; "x7v2" becomes "x75".
        value = dataObject.getIdentifier();
        value = value.substring(0, value.indexOf('v'));
        value = value.concat("5");

        if ((value != null) && (dataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_UNKNOWN) &&
                (dataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING16) &&
                (dataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING32)) {
            try {
                DnDataObject dataObjectMax = DnBomManager.instance().create(value);
                if (dataObjectMax == null) {
                    throw new Exception("Data object is null");
                }
                DnBomManager.instance().refresh_attr_now(dataObjectMax);
                dataObject.setMaxAttribute(dataObjectMax);
            } catch (Exception e) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
            }
        }
    }

    /**
     * Clears the first and end data objects of the selected group.
     *
     * @param e the settings event holding the item index
     */
    public void itemSettingsDeleteItem(GroupSettingsListener.GroupSettingsEventObject e) {
        try {
            DnGroup hinfo = null;
            DnGroup foundhinfo = null;

            // find item and set value of dataobject
            Iterator itr = m_itemTable.values().iterator();

            // Same linear search by index as in itemSettingsChangeItem.
            while (itr.hasNext()) {
                hinfo = (DnGroup) itr.next();

                if (hinfo.getIndex() == e.getIndex()) {
                    foundhinfo = hinfo;

                    break;
                }
            }

            if (foundhinfo != null) {
                GroupSettings hsettings = (GroupSettings) m_object;

                Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();

                // The values are only cleared when the current container is a Frame; otherwise the
                // widget is just repainted.
                if (o instanceof Frame) {
                    try {
                        // The first member is assumed present; the end member is optional and is
                        // only cleared when it exists.
                        foundhinfo.getFirstDataObject().setValue("0", 0);

                        if (foundhinfo.getEndDataObject() != null) {
                            foundhinfo.getEndDataObject().setValue("0", 0);
                        }
                    } catch (Exception ex) {
                        // The inner catch lets the repaint below run even when a write fails.
                        ErrorHandler.report(ErrorHandler.ERROR, "Cannot set item values", ex);
                    }
                }

                hsettings.repaint();
            }
        } catch (Exception ex) {
            // Catches failures from the search and from the window lookup.
            ErrorHandler.report(ErrorHandler.ERROR, "Cannot delete item definition", ex);
        }
    }

    /**
     * Updates the started state of the widget when the dependant data object changes.
     *
     * @param e the DnDataObjectEvent.
     */
    public void dataObjectEvent(DnDataObjectEvent e) {
        // Only events of type 1 are handled; all others are ignored.
        if (e.getEventType() == 1) {
            // The source check keeps events from any other object from changing the started state.
            if ((m_dependantObject != null) && e.getSource().equals(m_dependantObject)) {
                GroupSettings hsettings = (GroupSettings) m_object;

                // Same rule as after refresh: any value other than "0" marks the group started.
                if (!m_dependantObject.getValue(0).equals("0")) {
                    hsettings.setGroupStarted(true);
                } else {
                    hsettings.setGroupStarted(false);
                }
            }
        }
    }
}
