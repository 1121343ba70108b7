/*
 * Shows one device value as a table cell and lets the user edit it and write it back.
 * handleAttributes reads the presentation attributes into a data object and a UnitFormat. refresh
 * sets that object's refresh level and listener, dataObjectEvent queues update on the event queue,
 * and update formats the value and colours the cell. actionPerformed opens an input dialog or an
 * in-cell combo box, and the chosen text reaches the device through writeOnDevice, which reports
 * out-of-range input using the min and max objects built by handleMinMaxAttributes.
 * handleAttributes must run before refresh, update and actionPerformed, which rely on m_dataObject
 * and unitFormat; the combo state in the static fields is shared by every instance.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.UpdateGroupVariableForLog;
import obronex.v2k.servicetool.applicationlayer.units.UnitDecimals;
import obronex.v2k.servicetool.applicationlayer.units.UnitExponent;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;
import obronex.v2k.servicetool.applicationlayer.units.UnitStringFormat;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerations;
import obronex.v2k.servicetool.bom.DnEnumerationsBaseClass;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectNumber;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.SwingUtilities;

import pv.awt.PVTableActionEvent;

/**
 * Works on fields inherited from GUITableElement (m_object, m_table, m_row, m_pmMgr, m_userchoice,
 * m_dependantObject) and receives data object events and table actions through the overridden
 * dataObjectEvent and actionPerformed.
 */
public class GUITableElementTextField extends GUITableElement {
    /**
     * Text shown in the cell. It is set from the "value" attribute, by update and by
     * writeOnDevice, and toString returns it only while reading is allowed.
     */
    private String m_value = "";
    /**
     * Enumeration name from the "type" attribute; when it is set, values are shown as enum texts
     * and edited through a combo box instead of a typed dialog.
     */
    private String m_type = null;
    /**
     * Dialog selector from "ak2:dialog"; actionPerformed matches it by exact name or by prefix,
     * and passes any text after "#" on to InputHandler.
     */
    private String m_dialog = null;
    /**
     * Probe name from "ak2:probeinfo"; when it is set, createProbeVar binds m_dataObject to an
     * address that depends on the selected row.
     */
    private String m_probe = null;
    /**
     * Name from "ak2:DeviceIdentifications"; "SW-Ver" and "ProductId" make update read the value
     * from the current device identification.
     */
    private String m_InternalVariable = null;
    /**
     * Main value object. It is created from "ak2:address" or by createProbeVar, and stays
     * referenced after disposeObject so refresh can attach to it again.
     */
    private DnDataObject m_dataObject = null;
    /**
     * Limit objects created on demand by handleMinMaxAttributes from the value's identifier; they
     * are null until the first edit and again after disposeObject.
     */
    private DnDataObject m_dataObjectMin = null;
    private DnDataObject m_dataObjectMax = null;
    /**
     * Returned by toString when reading is not allowed; no code in this class reassigns it, so
     * that text stays empty.
     */
    private String m_protectString = "";
    private boolean m_showValue = true;
    /**
     * Cleared after the first change event from the min or max object has been applied to
     * m_dataObject; nothing here sets them back to true, so later limit events are ignored.
     */
    private boolean m_setMin = true;
    private boolean m_setMax = true;
    //colors
    private Color m_colorWriteNotAllowed = Color.lightGray;
    private Color m_colorWriteAllowed = Color.white;
    private Color m_colorSelect = Color.blue;
    /**
     * Cell background used when update finds a row that is shown anyway although its product-model
     * read is not allowed.
     */
    private Color m_errorcolor = new Color(240, 128, 128);
    /**
     * Previous value that update compares against to detect a change; in the enum path it holds
     * the untranslated text.
     */
    private String m_oldvalue = "";
    /**
     * Current and previous results of isPMReadAllowed; a change between them counts as a change in
     * update just like a changed value.
     */
    private boolean new_PM = false;
    private boolean old_PM = false;
    private boolean m_reboot = false;
    /**
     * Last state passed to refresh; dataObjectEvent raises the refresh level for a dependant
     * change only while this is true.
     */
    private boolean CurState = false;
    private UnitFormat unitFormat;
    /**
     * True from an active refresh until the first value event, so that a dependant change made
     * before any value has arrived asks for level 7 instead of level 3.
     */
    private boolean firstUpdate = true;
    /**
     * Raw value written to both the main-switch address and the lock address when the user agrees
     * to unlock the controller.
     */
    private final static String UNLOCK = "0";
    /**
     * Untranslated enum texts kept at the same indices as the shown texts in comboBoxValues, so a
     * combo index chosen by the user maps back to a native text.
     */
    private Vector m_nativeValues = new Vector();
    private Vector comboBoxValues = new Vector();
    /**
     * Static, so the open combo, the pending wrong-value state and the preselected index are
     * shared by every text field of this class.
     */
    private static GUITableElementWideComboBox choice = null;
    private static boolean wrongValueFlag = false;
    private static int selectedIndex = -1;

    /**
     * Builds an AWT TextField as the widget and loads the three cell colours from persistent
     * settings.
     */
    @Override
    public boolean createObject( GUIObject parent ) {
        m_object = new TextField();

        // The second argument to getStringValue is the fallback string that parseColor converts
        // when no setting is stored.
        m_colorWriteAllowed = parseColor( PersistentData.getStringValue( "TextfieldColorWriteAllowed", "123-198-222" ) );
        m_colorWriteNotAllowed = parseColor( PersistentData.getStringValue( "TextfieldColorWriteNotAllowed", "192-192-192" ) );
        m_colorSelect = parseColor( PersistentData.getStringValue( "TextfieldColorSelect", "93-158-212" ) );

        return m_object != null;
    }

    /**
     * Sets each attached object's refresh level to 0 and removes this element as a listener from
     * it.
     */
    @Override
    public void disposeObject() {
        if ( m_dependantObject != null )
            m_dependantObject.removeEventListener( this );
        if ( m_dataObject != null ) {
            DnBomManager.instance().setRefresh( m_dataObject, 0 );
            m_dataObject.removeEventListener( this );
        }

        if ( m_dataObjectMin != null ) {
            DnBomManager.instance().setRefresh( m_dataObjectMin, 0 );

            m_dataObjectMin.removeEventListener( this );
        }
        if ( m_dataObjectMax != null ) {
            DnBomManager.instance().setRefresh( m_dataObjectMax, 0 );
            m_dataObjectMax.removeEventListener( this );
        }
        // Released min and max objects are created again by the next handleMinMaxAttributes.
        m_dataObjectMin = null;
        m_dataObjectMax = null;
    }

    /**
     * Sets the new context for this object. If the object should refresh, we
     * add ourselves as listener to the data-object. If the object should no
     * longer be refreshed we remove ourselves as listener to the data-object.
     */
    @Override
    public void refresh( boolean state ) {
        // The base class handles its own state first; the probe check below reads the selected row
        // only after that.
        super.refresh( state );
        // For a probe-bound field, the data object is rebuilt when a row is selected and either
        // compareRow(state) reports a difference or the field is being deactivated.
        if ( ( m_probe != null ) && ( RememberSelectedRow.instance().selectedrow != -1 )
                 && ( !RememberSelectedRow.instance().compareRow( state ) || !state ) ) {
            if ( m_dataObject != null ) {
                m_dataObject.removeEventListener( this );
                // disposeObject also drops the min and max objects, so handleMinMaxAttributes
                // creates them again for the new address.
                disposeObject();
            }
            // Runs the attribute parsing again; this calls createProbeVar, which binds
            // m_dataObject to the address for the newly selected row.
            handleAttributes();
        }
        CurState = state;
        if ( m_dataObject != null ) {
            try {
                // The listener is added on every refresh, and any exception from adding it is
                // ignored.
                m_dataObject.addEventListener( this );
            } catch ( Exception e ) {}

            if ( state ) {
                // The level is chosen by readability: 7 with no dependant or when reading is
                // allowed, otherwise 3 if the value is its own dependant, else 0 so no refresh is
                // requested.
                firstUpdate = true;

                if ( m_dependantObject == null ) {
                    DnBomManager.instance().setRefresh( m_dataObject, 7 );
                } else {
                    if ( isReadAllowed() )
                        DnBomManager.instance().setRefresh( m_dataObject, 7 );
                    else {
                        if ( m_dataObject.equals( m_dependantObject ) )
                            DnBomManager.instance().setRefresh( m_dataObject, 3 );
                        else
                            DnBomManager.instance().setRefresh( m_dataObject, 0 );
                    }
                }
            } else {
                // Deactivation removes the listener and sets the refresh level to 0.
                m_dataObject.removeEventListener( this );
                DnBomManager.instance().setRefresh( m_dataObject, 0 );
            }
        }
    }

    /**
     * Update this object, raised from the data-object this is connected to.
     */
    @Override
    public void update() {
        // Builds m_value from the internal variable or the data object, then colours and paints
        // the cell. Any exception except an enumeration error is swallowed and leaves m_value as
        // it was, but the cell is still coloured.
        try {
            // The internal-variable value is overwritten below whenever a data object is also
            // bound.
            if ( m_InternalVariable != null ) {
                if ( m_InternalVariable.compareTo( "SW-Ver" ) == 0 )
                    m_value = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getFullSWVersion();
                else if ( m_InternalVariable.compareTo( "ProductId" ) == 0 )
                    m_value = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();
            }
            if ( m_dataObject != null ) {
                // string storage types are formatted as plain strings
                if ( !( ( unitFormat instanceof UnitStringFormat ) ) )
                    if ( ( m_dataObject.getStorageType() == DnStorageTypeConst.STORAGE_TYPE_STRING32 )
                         || ( m_dataObject.getStorageType() == DnStorageTypeConst.STORAGE_TYPE_STRING20 )
                         || ( m_dataObject.getStorageType() == DnStorageTypeConst.STORAGE_TYPE_STRING16 ) )
                        unitFormat = new UnitStringFormat();

                // When running offline, a decorated object that is not a config variable shows
                // "----" instead of a device value.
                if ( ( PlantData.isRunningOffline() ) && ( m_dataObject instanceof DnDataObjectDecorator ) && !( (DnDataObjectDecorator)m_dataObject ).getConfigVariable() ) {
                    m_value = "----";
                } else {
                    if ( m_type != null ) {
                        String value = m_dataObject.getTableValue( 0 );
                        // A table value that contains "*" or is empty is shown between question
                        // marks; for example "" gives "?  ?", and "1*" gives "? 1* ?".
                        if ( ( value.indexOf( "*" ) != -1 ) || value.equals( "" ) ) {
                            m_value = "? " + value + " ?";
                        } else {
                            m_value = DnEnumerations.instance().getEnumValue( m_type, value );
                        }
                        // The second argument is true for enum values and false in the plain-value
                        // branch below.
                        this.m_pmMgr.setCurrentValueStr( m_value, true, m_userchoice );

                        // The untranslated text is kept before m_value is replaced by its
                        // translation.
                        m_oldvalue = m_value;
                        m_value = LanguageManager.instance().simpleTranslate( m_value );
                    } else {
                        Object dnData = m_dataObject.getObjectValue();
                        if ( dnData instanceof String ) {
                            m_value = (String)dnData;
                        } else {
                            if ( m_showValue ) {
                                // Non-string values go through the unit format; with
                                // "ak2:showvalue" set to "false", only the unit symbol is shown.
                                m_value = unitFormat.createFormat().format( dnData );
                            } else {
                                m_value = unitFormat.getUnitSymbol();
                            }
                        }
                        new_PM = isPMReadAllowed();
                        if ( dnData instanceof Number ) {
                            Number dnNumber = (Number)dnData;
                            // A numeric value becomes the current choice by truncation; for
                            // example 2.9 becomes choice 2.
                            m_userchoice.iCurrentchoice = ( dnNumber ).intValue();
                        }
                        this.m_pmMgr.setCurrentValueStr( m_value, false, m_userchoice );
                        // Rows are reconsidered only when the text or the product-model read state
                        // has changed since the last update.
                        if ( !m_value.equals( m_oldvalue ) || ( new_PM != old_PM ) ) {
                            if ( !collapse() ) {
                                // A nonzero choice whose product-model read is not allowed forces
                                // its row visible and marks it with showMeAnyWay; otherwise the
                                // mark is cleared.
                                if ( ( m_userchoice.iCurrentchoice != 0 ) && !new_PM && !collapse() ) {
                                    m_userchoice.showMeAnyWay = true;
                                    m_table.showRow( this.m_row, true );
                                } else {
                                    if ( m_userchoice.showMeAnyWay )
                                        m_userchoice.showMeAnyWay = false;
                                }
                            }
                        }
                        m_oldvalue = m_value;
                        old_PM = new_PM;
                    }
                }
            }
        } catch ( DnEnumerationException ex ) {
            // With the "EnableDebugEnums" setting true, an unknown enum key is shown as the
            // formatted raw value between question marks; otherwise the cell shows an empty
            // string.
            if ( m_type != null && Boolean.valueOf( PersistentData.getStringValue( "EnableDebugEnums", "false" ) ).booleanValue() ) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append( "? " );
                Object dataObjectVal = m_dataObject.getObjectValue();
                stringBuilder.append( unitFormat.createFormat().format( dataObjectVal ) );
                stringBuilder.append( " ?" );
                m_value = stringBuilder.toString();
            } else {
                m_value = "";
            }
        } catch ( Exception e ) {
        }
        // Background priority: error colour for a forced row, then the write-allowed colour, then
        // the table's own background.
        if ( getCell() != null ) {
            if ( ( !collapse() && !isPMReadAllowed() ) && m_userchoice.showMeAnyWay )
                getCell().setBackground( m_errorcolor );
            else if ( isWriteAllowed() ) {
                getCell().setBackground( m_colorWriteAllowed );
            } else {
                getCell().setBackground( m_table.getTable().getBackground() );
            }

            // Unreadable cells are not repainted, so their old content stays until reading is
            // allowed.
            if ( isReadAllowed() ) {
                paintCell();
            }

        }
    }

    @Override
    public String toString() {
        // The table shows m_value only while reading is allowed; otherwise it shows
        // m_protectString.
        if ( isReadAllowed() ) {
            return m_value;
        } else {
            return m_protectString;
        }
    }

    @Override
    public void dataObjectEvent( final DnDataObjectEvent e ) {
        // Only event type 1 is handled here; the branches are tested in order, so a source equal
        // to m_dataObject never reaches the dependant branch.
        super.dataObjectEvent( e );
        switch ( e.getEventType() ) {
            case 1: {
                // Clearing firstUpdate here makes later dependant changes use refresh level 3
                // instead of 7.
                if ( e.getSource().equals( m_dataObject ) ) {
                    firstUpdate = false;
                    // update on the event queue to prevent thread locking
                    EventQueue.invokeLater( new Runnable() {
                        @Override
                        public void run() {
                            update();
                        }
                    } );
                } else if ( m_setMin && e.getSource().equals( m_dataObjectMin ) ) {
                    // The first change of the min or max object copies it into m_dataObject's
                    // limit attribute once; a change that arrives while m_dataObject is null
                    // leaves the flag set for a later event.
                    if ( m_dataObject != null ) {
                        m_dataObject.setMinAttribute( m_dataObjectMin );
                        m_setMin = false;
                    }
                } else if ( m_setMax && e.getSource().equals( m_dataObjectMax ) ) {
                    if ( m_dataObject != null ) {
                        m_dataObject.setMaxAttribute( m_dataObjectMax );
                        m_setMax = false;
                    }
                } else if ( e.getSource().equals( m_dependantObject ) )
                {
                    // A change in the dependant object sets the refresh level: 7 before the first
                    // value event, 3 after it, or 0 when the element is inactive or unreadable.
                    if ( isReadAllowed() && CurState ) {
                        if ( firstUpdate )
                            DnBomManager.instance().setRefresh( m_dataObject, 7 );
                        else
                            DnBomManager.instance().setRefresh( m_dataObject, 3 );
                    } else
                        DnBomManager.instance().setRefresh( m_dataObject, 0 );
                }
                break;
            }
        }
    }

    @Override
    public void actionPerformed( ActionEvent ae ) {
        // Handles table events. One event id opens an editor for the cell, and another takes the
        // value chosen in the in-cell combo. Failures are reported as warnings with a translated
        // prefix.
        try {
            super.actionPerformed( ae );
            // Events that are not table events are ignored after the base class has seen them.
            if ( !( ae instanceof PVTableActionEvent ) ) {
                return;
            }
            PVTableActionEvent e = (PVTableActionEvent)ae;
            String value = null;
            // These two ids are cancelled on the event so the table does not go on with its
            // default handling.
            if ( e.getID() == -16777211 || e.getID() == -16777210 ) {
                e.setCancel( true );
                return;
            }
            if ( e.getID() == -16777207 ) {
                String newValue = null;

                // Editing needs both write and read permission; if the input handler is not ready,
                // the click is dropped without any message.
                if ( isWriteAllowed() && isReadAllowed() ) {
                    if ( InputHandler.instance().isInputHandlerReady() == false ) {
                        return;
                    }
                    // A locked controller is unlocked only if the user confirms the dialog;
                    // declining ends the edit before anything is written.
                    if ( ( this.m_pmMgr.isControllerLocked() ) && ( getLockEnable() == true ) ) {

                        String message = LanguageManager.instance().simpleTranslateJAVA( "The Controller is locked. Do you want to unlock the controller? Please be aware that Main Switch will be set to off and the control will be stopped." );
                        boolean yes = ErrorHandler.reportUnlockDialog( ErrorHandler.Show_unlock_option, message, "", true );

                        if ( !yes )
                            return;

                        String mainSwitchAddress = GUIPreParser.instance().getMainSwitchAddress();
                        String lockAddress = GUIPreParser.instance().getLockAddress();

                        DnDataObject confLocked = null;
                        // With both addresses known, the main switch and the lock both get "0".
                        // With only the lock address known, only the lock gets it. With no lock
                        // address, nothing is written and editing goes on.
                        if ( ( mainSwitchAddress != null ) && ( lockAddress != null ) ) {
                            confLocked = DnBomManager.instance().createAndAddToRefresh( mainSwitchAddress );
                            confLocked.setRawValue( UNLOCK );
                            confLocked.setValue( UNLOCK, unitFormat.getUnit().value() );

                            confLocked = DnBomManager.instance().createAndAddToRefresh( lockAddress );
                            confLocked.setRawValue( UNLOCK );
                            confLocked.setValue( UNLOCK, unitFormat.getUnit().value() );
                        } else if ( lockAddress != null ) {
                            confLocked = DnBomManager.instance().createAndAddToRefresh( lockAddress );
                            confLocked.setRawValue( UNLOCK );
                            confLocked.setValue( UNLOCK, unitFormat.getUnit().value() );
                        }
                    }
                    // A value held by the product-model manager for m_szCfgItWr replaces the shown
                    // text before editing starts.
                    String szSelected = this.m_pmMgr.getCurrentValue( m_userchoice.m_szCfgItWr );
                    if ( szSelected != null ) {
                        m_value = szSelected;
                    }
                    m_table.getTable().setCurrentCellColor( m_colorSelect );

                    // A field with no bound value object only gets a warning and cannot be edited.
                    if ( m_dataObject == null ) {
                        ErrorHandler.report( ErrorHandler.WARNING, "The refrence of the value is missing from the presentation file: ", "It is not possible to set the value. Ex. ak2:address=\"ak2.0.206.6.value.RD-WD\"" );
                        return;
                    }
                    // Creates or refreshes the min and max objects and attaches them, so the
                    // limits are on the data object before any value is written.
                    handleMinMaxAttributes( m_dataObject );

                    if ( m_type != null ) {
                        try {
                            // After a failed enum lookup, the next edit skips the lookup once and
                            // clears the shared flag, so the warning does not repeat on every
                            // click.
                            if ( wrongValueFlag == false ) {
                                m_value = DnEnumerations.instance().getEnumValue( m_type, m_dataObject.getRawValue() );
                            } else {
                                wrongValueFlag = false;
                            }
                        } catch ( DnEnumerationException ex ) {
                            ErrorHandler.report( ErrorHandler.WARNING, "Value has wrong type, please select a valid type", ex.getMessage() );
                            wrongValueFlag = true;
                        }

                        // The text currently in the table cell is compared with the combo texts to
                        // preselect the matching entry.
                        Object object = ( (PVTable)e.getSource() ).m_model.getValueAt( e.row, e.col );
                        // put the existing value into the popup box
                        String selectedText = object != null ? object.toString() : "";
                        // Reset so that, when no entry matches, the combo opens with nothing
                        // selected and any pick counts as a change.
                        selectedIndex = -1;

                        // When m_szCfgItWr is non-empty and a product model exists, the combo is
                        // built from the forceable states; any other case falls through to the
                        // DateTime dialog or the plain enum combo.
                        if ( m_userchoice.m_szCfgItWr != null && !m_userchoice.m_szCfgItWr.equals( "" ) ) {
                            if ( DnProductModelManager.DoesPMExist() ) {
                                if ( m_table.getTable().getCurrentCell() != null ) {
                                    getComboList( selectedText );

                                    // The combo reads its size and font from these static fields,
                                    // so they must be set before it is constructed.
                                    GUITableElementWideComboBox.width = ( m_table.getTable().getColumn( e.col ).getWidth() );
                                    GUITableElementWideComboBox.height = ( m_table.getTable().getRowsHeight() );
                                    GUITableElementWideComboBox.font = ( m_table.getTable().getFont() );
                                    choice = new GUITableElementWideComboBox( comboBoxValues.toArray(), m_table );
                                    choice.setSelectedIndex( selectedIndex );
                                    m_table.getTable().getCurrentCell().setComponent( choice );
                                    m_table.getTable().getCurrentCell().setEditable( true );
                                    // The combo becomes the cell's editor and its list is opened
                                    // at once; the value is written later, when the edit-end event
                                    // arrives.
                                    m_table.getTable().startCellEdit( e.row, e.col );
                                    choice.setPopupVisible( true );
                                    return;
                                } else {
                                    // Without a current cell no editor opens, and only the shown
                                    // text is translated again.
                                    m_value = LanguageManager.instance().simpleTranslate( m_value );
                                    return;
                                }
                            }
                        }

                        // An enum shown through the DateTime dialog is converted from the entered
                        // text to its key string and written directly.
                        if ( m_dialog != null && m_dialog.compareTo( "DateTime" ) == 0 ) {
                            String enuval = InputHandler.instance().getValue( m_dataObject, 6, "", unitFormat );
                            // If the dialog returns null, newValue stays null and writeOnDevice
                            // writes nothing.
                            if ( enuval != null )
                                newValue = DnEnumerations.instance().getEnumKeyAsString( m_type, enuval );
                            writeOnDevice( newValue );
                            m_value = LanguageManager.instance().simpleTranslate( m_value );
                        } else {
                            if ( m_table.getTable().getCurrentCell() != null ) {
                                getInputComboList( selectedText );
                                GUITableElementWideComboBox.width = ( m_table.getTable().getColumn( e.col ).getWidth() );
                                GUITableElementWideComboBox.height = ( m_table.getTable().getRowsHeight() );
                                GUITableElementWideComboBox.font = ( m_table.getTable().getFont() );
                                choice = new GUITableElementWideComboBox( comboBoxValues.toArray(), m_table );
                                choice.setSelectedIndex( selectedIndex );
                                m_table.getTable().getCurrentCell().setComponent( choice );
                                m_table.getTable().getCurrentCell().setEditable( true );
                                m_table.getTable().startCellEdit( e.row, e.col );
                                choice.setPopupVisible( true );
                                return;
                            } else {
                                m_value = LanguageManager.instance().simpleTranslate( m_value );
                                return;
                            }
                        }

                    } else {

                        // Without an enumeration, the storage type chooses the input method, and
                        // each branch leaves its result in newValue for writeOnDevice.
                        int storagetype = m_dataObject.getStorageType();

                        switch ( storagetype ) {
                            case DnStorageTypeConst.STORAGE_TYPE_INT8:
                            case DnStorageTypeConst.STORAGE_TYPE_INT16:
                            case DnStorageTypeConst.STORAGE_TYPE_INT32:
                            case DnStorageTypeConst.STORAGE_TYPE_INT64:
                            case DnStorageTypeConst.STORAGE_TYPE_REAL32:
                            case DnStorageTypeConst.STORAGE_TYPE_REAL64:
                            case DnStorageTypeConst.STORAGE_TYPE_UINT16:
                            case DnStorageTypeConst.STORAGE_TYPE_UINT32:
                            case DnStorageTypeConst.STORAGE_TYPE_UINT8:
                            case DnStorageTypeConst.STORAGE_TYPE_TEMP:
                            case DnStorageTypeConst.STORAGE_TYPE_PRES:
                            case DnStorageTypeConst.STORAGE_TYPE_PRES2:
                                // Text after "#" in the dialog name is passed to InputHandler as
                                // an argument; for example "SectionSelection#2" calls mode 7 with
                                // "2".
                                if ( m_dialog != null && m_dialog.startsWith( "controllerselect" ) ) {
                                    int temp = m_dialog.indexOf( "#" );
                                    if ( temp != -1 )
                                        newValue = InputHandler.instance().getValue( m_dataObject,
                                                                                     1,
                                                                                     m_dialog.substring( temp + 1 ),
                                                                                     unitFormat );
                                    else
                                        newValue = InputHandler.instance().getValue( m_dataObject, 1, "", unitFormat );
                                } else if ( m_dialog != null && m_dialog.compareTo( "IPadress" ) == 0 ) {
                                    newValue = InputHandler.instance().getValue( m_dataObject, 2, "", unitFormat );

                                } else if ( m_dialog != null && m_dialog.compareTo( "SecSince70" ) == 0 ) {
                                    newValue = InputHandler.instance().getValue( m_dataObject, 3, "", unitFormat );
                                } else if ( m_dialog != null && m_dialog.compareTo( "Did" ) == 0 ) {
                                    newValue = InputHandler.instance().getValue( m_dataObject, 5, "", unitFormat );
                                } else if ( m_dialog != null && m_dialog.compareTo( "DateTime" ) == 0 ) {

                                    newValue = InputHandler.instance().getValue( m_dataObject, 6, "", unitFormat );
                                } else if ( m_dialog != null && m_dialog.startsWith( "SectionSelection" ) ) {
                                    int temp = m_dialog.indexOf( "#" );
                                    if ( temp != -1 )
                                        newValue = InputHandler.instance().getValue( m_dataObject,
                                                                                     7,
                                                                                     m_dialog.substring( temp + 1 ),
                                                                                     unitFormat );
                                    else
                                        newValue = InputHandler.instance().getValue( m_dataObject,
                                                                                     7,
                                                                                     "",
                                                                                     unitFormat );
                                } else {
                                    // A numeric value with no known dialog name uses the plain
                                    // numeric input.
                                    newValue = InputHandler.instance().getValue( m_dataObject, unitFormat );
                                }
                                break;
                            // Storage type 8 is edited as a boolean enumeration and written as 1 or 0.
                            case DnStorageTypeConst.STORAGE_TYPE_BOOL:
                                // Boolean values are chosen from the default boolean enum texts; a
                                // result of "true" becomes "1", any other non-null result becomes
                                // "0", and null stays null.
                                newValue = InputHandler.instance().getString( DnEnumerations.instance().getDefaultBooleanEnumTextList(), m_dataObject.getRawValue(), unitFormat.getUnitSymbol() );
                                if ( newValue != null )
                                    newValue = newValue.equals( "true" ) ? "1" : "0";
                                break;
                            case DnStorageTypeConst.STORAGE_TYPE_STRING16:
                            case DnStorageTypeConst.STORAGE_TYPE_STRING32:
                            case DnStorageTypeConst.STORAGE_TYPE_STRING20:
                                // String values start from the current text, and InputHandler is
                                // given the object's identifier before the prompt opens.
                                newValue = m_dataObject.getObjectValue().toString();
                                InputHandler.instance().setIdentifier( m_dataObject.getIdentifier() );
                                newValue = InputHandler.instance().getString( newValue, unitFormat );
                                break;
                            default:
                                // Any other storage type is edited as text, starting from the raw
                                // value.
                                newValue = InputHandler.instance().getString( m_dataObject.getRawValue(), unitFormat );
                        }
                        writeOnDevice( newValue );

                    }

                }
            } else if ( e.getID() == -16777208 )
            {

                // Only a combo edit with a built native list is handled; the selected index is
                // looked up in m_nativeValues, which is kept aligned with the shown texts.
                if ( e.getEditingComponent() instanceof GUITableElementWideComboBox ) {
                    if ( m_nativeValues.size() > 0 ) {
                        choice = (GUITableElementWideComboBox)e.getEditingComponent();
                        if ( choice.getSelectedIndex() != -1 ) {
                            value = (String)m_nativeValues.get( choice.getSelectedIndex() );
                            String finalValue = DnEnumerations.instance().getEnumKeyAsString( m_type, value );
                            // Choosing the entry that was preselected writes nothing; only a
                            // different index is sent.
                            if ( selectedIndex != choice.getSelectedIndex() ) {
                                final String valueToWrite = finalValue;
                                // The write is queued so that it runs after this edit event has
                                // finished; a ParseException there is only printed.
                                SwingUtilities.invokeLater( new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            writeOnDevice( valueToWrite );
                                        } catch ( ParseException e ) {
                                            e.printStackTrace();
                                        }
                                    }
                                } );
                            }

                        }

                        // The shared combo reference is cleared whether or not a value was
                        // written.
                        choice = null;
                    }
                }
            }
        } catch ( DnEnumerationException ex ) {
            // Enumeration, number-format and other failures each get a warning with their own
            // translated prefix.
            ErrorHandler.report( ErrorHandler.WARNING,
                                 LanguageManager.instance().simpleTranslateJAVA( "Cannot send value, wrong type: " ) + ex.getMessage(),
                                 ex );
        } catch ( NumberFormatException ex ) {
            ErrorHandler.report( ErrorHandler.WARNING,
                                 LanguageManager.instance().simpleTranslateJAVA( "Cannot send value, wrong format: " ) + ex.getMessage(),
                                 ex );
        } catch ( Exception ex ) {
            ErrorHandler.report( ErrorHandler.WARNING,
                                 LanguageManager.instance().simpleTranslateJAVA( "Cannot send value: " ) + ex.getMessage(),
                                 ex );
        }

    }

    @Override
    public boolean handleAttributes() {
        String value;

        // Base attributes must parse first; a false result stops parsing and leaves the fields
        // here unchanged.
        boolean result = super.handleAttributes();
        if ( !result )
            return false;
        // An absent attribute leaves the field as it was, so values from an earlier call survive
        // when refresh calls this method again.
        value = getAttributeValue( "type" );
        if ( value != null ) {
            m_type = value;

        }
        value = getAttributeValue( "ak2:dialog" );
        if ( value != null ) {
            m_dialog = value;
        }

        value = getAttributeValue( "ak2:probeinfo" );
        if ( value != null ) {
            m_probe = value;
            // The probe binding needs a selected row; without one, m_dataObject stays unset until
            // a later refresh.
            createProbeVar();
        }
        value = getAttributeValue( "ak2:reboot" );
        if ( value != null ) {
            // Only the exact text "true" turns on the reboot-after-write behaviour.
            if ( value.compareTo( "true" ) == 0 ) {
                m_reboot = true;
            }
        }

        value = getAttributeValue( "ak2:DeviceIdentifications" );
        if ( value != null ) {
            m_InternalVariable = value;
        }

        value = getAttributeValue( "value" );
        if ( value != null ) {
            m_value = value;
        }
        value = getAttributeValue( "ak2:address" );
        if ( value != null ) {
            try {
                // With "ak2:clps" equal to "f" the object comes from collcreate; any other value,
                // or no attribute at all, uses createAndAddToRefresh.
                String collvalue = getAttributeValue( "ak2:clps" );
                if ( collvalue != null ) {
                    if ( collvalue.equals( "f" ) ) {
                        m_dataObject = DnBomManager.instance().collcreate( value );
                    } else {
                        m_dataObject = DnBomManager.instance().createAndAddToRefresh( value );
                    }
                } else {
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh( value );
                }
                // A null object is turned into an exception, so the failure is reported as
                // catastrophic and m_dataObject stays null.
                if ( m_dataObject != null ) {
                    m_dataObject.addEventListener( this );
                } else {
                    throw new Exception( "Data object is null" );
                }

            } catch ( Exception e ) {
                ErrorHandler.report( ErrorHandler.CATASTROPHIC, "Data access problem", e );
            }
        }

        value = getAttributeValue( "ak2:unit" );
        // The unit attribute is passed on even when it is absent, and mapUnit decides the result
        // for a null value.
        int unitValue = ConverterDefinitions.mapUnit( value );
        Unit unit = Unit.fromInt( unitValue );

        value = getAttributeValue( "ak2:exponent" );
        int exponentValue;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so a
            // missing exponent becomes 0 and a missing decimals value becomes -1.
            exponentValue = Integer.parseInt( value );
        } catch ( NumberFormatException e ) {
            exponentValue = 0;
        }
        UnitExponent unitExponent = UnitExponent.fromInt( exponentValue );

        value = getAttributeValue( "ak2:decimals" );
        int decimalsValue;
        try {
            decimalsValue = Integer.parseInt( value );
        } catch ( NumberFormatException e ) {
            decimalsValue = -1;
        }
        UnitDecimals unitDecimals = UnitDecimals.fromInt( decimalsValue );

        value = getAttributeValue( "ak2:showunit" );
        // Any value other than the exact text "false", including a missing attribute, keeps the
        // unit symbol; the same rule applies to showvalue below.
        boolean showUnitSymbol = !"false".equals( value );

        unitFormat = new UnitFormat(
                unit,
                unitExponent,
                unitDecimals,
                showUnitSymbol );

        value = getAttributeValue( "ak2:showvalue" );
        m_showValue = !"false".equals( value );

        return true;
    } // handleAttributes

    public void createProbeVar() {
        // Each probe name picks one address getter of the log manager; an unknown name leaves
        // m_dataObject as it was.
        if ( ( m_probe != null ) && ( RememberSelectedRow.instance().selectedrow != -1 ) ) {
            try {
                if ( m_probe.compareTo( "LogName" ) == 0 ) {
                    // The log index is the selected row plus the group offset; for example row 2
                    // with offset 10 asks for log 12.
                    String logNameAddress = GraphManagerSM.instance().getSMLogManager().getLogNameAdd( RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset );
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh( logNameAddress );
                } else if ( m_probe.compareTo( "LogStarted" ) == 0 ) {
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh( GraphManagerSM.instance().getSMLogManager().getLogStartedAdd( RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset ) );
                } else if ( m_probe.compareTo( "LogType" ) == 0 ) {
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh( GraphManagerSM.instance().getSMLogManager().getLogTypeAdd( RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset ) );
                } else if ( m_probe.compareTo( "SampleRate" ) == 0 ) {
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh( GraphManagerSM.instance().getSMLogManager().getLogSampleRateAdd( RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset ) );
                } else if ( m_probe.compareTo( "SwitchRate" ) == 0 ) {
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh( GraphManagerSM.instance().getSMLogManager().getLogSwitchRateAdd( RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset ) );
                } else if ( m_probe.compareTo( "LogPeriod" ) == 0 ) {
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh( GraphManagerSM.instance().getSMLogManager().getLogPeriodAdd( RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset ) );
                } else if ( m_probe.compareTo( "DeviceId" ) == 0 ) {
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh( GraphManagerSM.instance().getSMLogManager().getLogDeviceIdAdd( RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset ) );
                }
                // Any failure while building the address or the object is reported as
                // catastrophic.
                if ( m_dataObject != null ) {
                    m_dataObject.addEventListener( this );
                }
            } catch ( Exception e ) {
                ErrorHandler.report( ErrorHandler.CATASTROPHIC, "Data access problem", e );
            }
        }
    }

    // Creates the min and max data objects and attaches them to the given data object
    public boolean handleMinMaxAttributes( DnDataObject myDataObject ) {
        // The limit addresses are the identifier cut before its first 'v' plus "4" or "5"; for
        // example "ak2.0.206.6.value.RD-WD" gives "ak2.0.206.6.4" and "ak2.0.206.6.5". An
        // identifier without 'v' makes substring throw, and the exception goes to the caller.
        String value = null;
        value = myDataObject.getIdentifier();
        value = value.substring( 0, value.indexOf( 'v' ) );
        value = value.concat( "4" );

        // A limit object is created only once, and never for unknown, STRING16 or STRING32 types.
        if ( ( value != null ) && ( m_dataObjectMin == null ) && ( myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_UNKNOWN )
                 && ( myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING16 ) && ( myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING32 ) ) {
            try {
                m_dataObjectMin = DnBomManager.instance().createAndAddToRefresh( value );
                if ( m_dataObjectMin != null ) {
                    m_dataObjectMin.addEventListener( this );
                    // refresh_attr_now is asked for the new object's attributes right away, before
                    // the user enters a value.
                    DnBomManager.instance().refresh_attr_now( m_dataObjectMin );
                } else {
                    throw new Exception( LanguageManager.instance().simpleTranslateJAVA( "Data object is null" ) );
                }

            } catch ( Exception e ) {
                ErrorHandler.report( ErrorHandler.CATASTROPHIC, "Data access problem", e );
            }
        } else if ( m_dataObjectMin != null ) {
            // On later edits the existing limit object is refreshed again instead of being
            // recreated.
            DnBomManager.instance().refresh_attr_now( m_dataObjectMin );
        }

        value = myDataObject.getIdentifier();
        value = value.substring( 0, value.indexOf( 'v' ) );
        value = value.concat( "5" );

        if ( ( value != null ) && ( m_dataObjectMax == null ) && ( myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_UNKNOWN )
                 && ( myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING16 ) && ( myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING32 ) ) {
            try {
                m_dataObjectMax = DnBomManager.instance().createAndAddToRefresh( value );
                if ( m_dataObjectMax != null ) {
                    m_dataObjectMax.addEventListener( this );
                    DnBomManager.instance().refresh_attr_now( m_dataObjectMax );
                } else {
                    throw new Exception( "Data object is null" );
                }

            } catch ( Exception e ) {
                ErrorHandler.report( ErrorHandler.CATASTROPHIC, "Data access problem", e );
            }
        } else if ( m_dataObjectMax != null ) {
            DnBomManager.instance().refresh_attr_now( m_dataObjectMax );
        }

        // The value object's own attributes are refreshed as well, after both limit objects.
        if ( m_dataObject != null ) {
            DnBomManager.instance().refresh_attr_now( m_dataObject );
        }

        // The limits are set on m_dataObject, not on the argument; actionPerformed passes
        // m_dataObject, and for excluded types these limits are null.
        m_dataObject.setMinAttribute( m_dataObjectMin );
        m_dataObject.setMaxAttribute( m_dataObjectMax );

        return true;
    }

    @Override
    public void configure() {
    } // GUITableElementTextField::configure()

    /**
     * Returns the last shown text, which may be translated, formatted, "----" or a question-marked
     * placeholder.
     */
    public String getValue() {
        return m_value;
    }

    /**
     * Fills the two combo lists from the enum texts, filtered by the forceable state of each key.
     * Any exception, for example a key beyond the state array, is swallowed and leaves the lists
     * as far as they were built.
     */
    public void getComboList( String selectedText ) throws DnEnumerationException {
        try {

            // The state array is indexed by enum key, so every key of m_type must lie within its
            // length.
            byte[] array = m_pmMgr.getForceableState( m_userchoice.m_szCfgItWr );
            m_nativeValues.removeAllElements();
            comboBoxValues.removeAllElements();

            Collection c = DnEnumerations.instance().getEnumTextList( m_type );
            Iterator it = c.iterator();
            while ( it.hasNext() ) {
                DnEnumerationsBaseClass.DnEnumValue value = (DnEnumerationsBaseClass.DnEnumValue)it.next();
                // Each entry added to comboBoxValues gets its untranslated text added to
                // m_nativeValues at the same index.
                String InputData1 = value.getValue();

                // forceable state 0: shown in parentheses, 1: hidden, otherwise shown plainly
                if ( array[value.getKey()] == 0 ) {
                    String InputData = InputData1;
                    String InputData1f = "( " + LanguageManager.instance().simpleTranslate( InputData1 ) + " )";
                    m_nativeValues.add( InputData );
                    comboBoxValues.add( InputData1f );
                    // The cell text is matched against the bracketed form, so a cell showing "(
                    // Auto )" preselects that entry.
                    if ( selectedText.compareToIgnoreCase( InputData1f ) == 0 ) {
                        selectedIndex = comboBoxValues.size() - 1;
                    }
                } else if ( array[value.getKey()] == 1 ) {
                    continue;
                } else {
                    String InputData = InputData1;
                    m_nativeValues.add( InputData );
                    comboBoxValues.add( LanguageManager.instance().simpleTranslate( InputData ) );
                    if ( selectedText.compareToIgnoreCase( LanguageManager.instance().simpleTranslate( InputData ) ) == 0 ) {
                        selectedIndex = comboBoxValues.size() - 1;
                    }

                }
            }
        } catch ( Exception ex ) {
        }
    }

    /**
     * Fills the combo lists with every enum text of m_type, unfiltered, translated for display and
     * kept native in m_nativeValues. Failures are swallowed.
     */
    public void getInputComboList( String selectedText ) throws DnEnumerationException {

        try {

            m_nativeValues.removeAllElements();
            comboBoxValues.removeAllElements();

            Collection c = DnEnumerations.instance().getEnumTextList( m_type );
            if ( c.size() < 1 ) {
            }

            for ( Iterator iterator1 = c.iterator(); iterator1.hasNext(); ) {
                DnEnumerationsBaseClass.DnEnumValue value = (DnEnumerationsBaseClass.DnEnumValue)iterator1.next();
                // add the translation instead of the native text
                String InputData = value.getValue();
                String temp = InputData;
                InputData = LanguageManager.instance().simpleTranslate( InputData );
                m_nativeValues.add( temp );
                comboBoxValues.add( InputData );
                // The match ignores case; if several entries match, the last one is preselected.
                if ( selectedText.compareToIgnoreCase( InputData ) == 0 ) {
                    selectedIndex = comboBoxValues.size() - 1;
                }
            }
        } catch ( Exception ex ) {
        }
    }

    /**
     * Writes newValue to the bound object, then refreshes this cell, the table and possibly the
     * open window. Out-of-range input gives a warning; a ParseException goes to the caller.
     */
    public void writeOnDevice( String newValue ) throws ParseException {
        // Null input, or a value that setCurrentValueStr rejects, is dropped with no write and no
        // message.
        if ( newValue != null && m_pmMgr.setCurrentValueStr( newValue, false, m_userchoice ) ) {
            try {
                if ( m_reboot ) {
                    // A reboot field asks for confirmation first; if the user cancels, nothing is
                    // written.
                    if ( !OkCancelDialogWrapper.open( "Easy application", "This will close down Service Tool", true ) ) {
                        return;
                    }
                    if ( m_dataObject instanceof DnDataObjectDecorator ) {
                        ( (DnDataObjectDecorator)m_dataObject ).setValue( newValue, unitFormat );
                    } else {
                        m_dataObject.setValue( newValue, unitFormat.getUnit().value() );
                    }

                    // After a confirmed reboot write, the sockets are closed and the JVM exits
                    // with status 0, so the refresh steps below do not run.
                    Application.instance().closeSocketThings();
                    System.exit( 0 );
                } else {
                    if ( m_dataObject instanceof DnDataObjectDecorator ) {
                        (  (DnDataObjectDecorator)m_dataObject ).setValue( newValue, unitFormat );
                    } else {
                        m_dataObject.setValue( newValue, unitFormat.getUnit().value() );
                    }
                }
                // The entered text is shown at once; the update call below then rebuilds it from
                // the data object.
                m_value = newValue;
                // update the main switch only when required
                if ( getUpdateStatus() ) {
                    this.m_pmMgr.UpdateMainSwitch();
                }
                // The static flag is set after every successful non-reboot write.
                UpdateGroupVariableForLog.isCntrlValueChanged = true;
                update();
                m_table.collapseRows( true );
                m_table.refreshFast( true );
                // refresh the currently opened window
                Object currWindow = GUIWindowHandler.instance().getCurrentWindowName();
                // A window whose name is in PersistentData.windows_Id is removed and shown again
                // so it is rebuilt with the new value.
                if ( PersistentData.windows_Id.contains( currWindow ) ) {
                    GUIWindowHandler guiWindowHandler = GUIWindowHandler.instance();
                    guiWindowHandler.removeWindow( currWindow.toString() );
                    guiWindowHandler.showWindow( currWindow.toString() );
                }
            } catch ( ValueBelowMinException ex ) {
                // The number object is found directly or inside a decorator, so the message can
                // include its minimum; otherwise the exception's own message is used.
                DnDataObjectNumber dataNumber = null;
                if ( m_dataObject instanceof DnDataObjectDecorator ) {
                    DnDataObjectType dataObject = ( (DnDataObjectDecorator)m_dataObject ).getDataObject();
                    if ( dataObject instanceof DnDataObjectNumber ) {
                        dataNumber = (DnDataObjectNumber)dataObject;
                    }
                } else {
                    if ( m_dataObject instanceof DnDataObjectNumber ) {
                        dataNumber = (DnDataObjectNumber)m_dataObject;
                    }
                }
                String errorMessage = "";
                if ( dataNumber != null ) {
                    Number minNumber = dataNumber.getMinValue();
                    String formattedMin = unitFormat.createFormat( false ).format( minNumber );
                    // For example, entering "5" where the minimum formats as "10" gives: The value
                    // "5" is out of range! The value must be larger than or equal to "10".
                    errorMessage = TextStringFormatter.format(
                     LanguageManager.instance().simpleTranslateJAVA( "The value \"{0}\" is out of range! The value must be larger than or equal to \"{1}\"." ),
                     newValue,
                     formattedMin );
                } else {
                    errorMessage = ex.getMessage();
                }
                ErrorHandler.report( ErrorHandler.WARNING, errorMessage, ex );
            } catch ( ValueAboveMaxException ex ) {
                // Same lookup as the minimum case, but the message includes the maximum value
                // formatted by createFormat(false).
                DnDataObjectNumber dataNumber = null;
                if ( m_dataObject instanceof DnDataObjectDecorator ) {
                    DnDataObjectType dataObject = ( (DnDataObjectDecorator)m_dataObject ).getDataObject();
                    if ( dataObject instanceof DnDataObjectNumber ) {
                        dataNumber = (DnDataObjectNumber)dataObject;
                    }
                } else {
                    if ( m_dataObject instanceof DnDataObjectNumber ) {
                        dataNumber = (DnDataObjectNumber)m_dataObject;
                    }
                }
                String errorMessage = "";
                if ( dataNumber != null ) {
                    Number maxNumber = dataNumber.getMaxValue();
                    String formattedMax = unitFormat.createFormat( false ).format( maxNumber );
                    errorMessage = TextStringFormatter.format(
                     LanguageManager.instance().simpleTranslateJAVA( "The value \"{0}\" is out of range! The value must be less than or equal to \"{1}\"." ),
                     newValue,
                     formattedMax );
                } else {
                    errorMessage = ex.getMessage();
                }
                ErrorHandler.report( ErrorHandler.WARNING, errorMessage, ex );
            }

        }
    }
}
