package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemSelectedEvent;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListSM;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListScheduleSM;
import obronex.v2k.servicetool.widgets.GUIElements.DnProbeCheckListSM;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class provides a scrollable list of data objects that can be selected by the 
 * user
 */
public class ChartListSM extends Panel implements DnCheckListItemListener, ActionListener {
    
    // Check list holding one item per data set
    private DnProbeCheckListSM m_ChartList;
    
    // Panel with list of check box list items that can be selected by the user
    private ScrollPane scrollPanel;
    
    // The number of the currently selected object
    private int mrow = 0;
    
    // Id of the log manager the data sets were created for
    private int mdid = GraphManagerSM.instance().getSMLogManager().getDid();
    
    // The current language used by the system
    private String language          = LanguageManager.instance().getLanguage();
    
    // The mwriteallowed variable should be set to true if the loggroup has not been started,
    // so that logprobes may be removed
    private boolean mwriteallowed    = true;
    
    // List type in which item selection is ignored
    private static final int MODIFY_TYPE = 2;
    
    // List type; type 1 has no Remove button, type MODIFY_TYPE ignores item selection
    private int mlisttype   = 0;

    DnButton m_removeButton;
    
    /**
     * The elements in the Chartlist panel are initialized in this method
     */
    public ChartListSM() {
        
        // On enlarged dialog ratios, both the font and the button size are scaled by the ratio.
        // Otherwise the button is widened by 4 pixels per font point above 12. For example, size
        // 14 adds 8 pixels.
        if (viewSettings.dialogratio > 1.1) {
            Font fnt = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) (12*viewSettings.dialogratio));
            
            int strwidth = CustomStringUtilities.stringWidthInPixels(fnt, "Remove");
            
            // Remove button
            m_removeButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Remove"), (int)(strwidth*viewSettings.dialogratio), (int)(20*viewSettings.dialogratio));
            m_removeButton.setFont(fnt);
        }
        else {
            int addx = 0;

            if (PersistentData.txtDefaultFontSize > 12) addx = (PersistentData.txtDefaultFontSize - 12)*4;
            Font fnt = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, PersistentData.txtDefaultFontSize);

            int strwidth = CustomStringUtilities.stringWidthInPixels(fnt, "Remove");

            // Remove button
            m_removeButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Remove"), strwidth+addx, 20);
            m_removeButton.setFont(fnt);
        }
    }
    
    /**
     * This method removes all scroll and panel objects, etc. from the Chartlist panel
     */
    public void disposeObject(){
        // This may only be called after init, since scrollPanel is null until then.
        scrollPanel.removeAll();
        removeAll();
    }
    
    /**
     * Target device write access
     */
    public void setWriteLevel(int newlevel) {
        // The button is enabled only if the required level is within the current user's write
        // level and the user has a write level assigned.
        boolean visible = (newlevel <= DnBomManager.instance().getCurrentUser().getWriteLevel()) && 
                          (DnBomManager.instance().getCurrentUser().isCurrentUserAssignedWriteLevel());
        
        m_removeButton.setEnabled(visible);
    }
    
    /**
     * All graphical components and main scroll panel is initialized in this method
     */
    public void init() {
        setLayout(new BorderLayout());
        
        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        Panel buttonPanel     = new Panel();
        
        scrollPanel.setBackground(ChartDefinitions.DEFAULT_BACKGROUND_COLOR);

        // m_removeButton is created in the constructor, so it already exists before its action
        // command is set here.
        m_ChartList = new DnProbeCheckListSM(this, DnCheckListSM.ITEMS_LEFT_ALIGNED, DnCheckListSM.ITEM_STYLE_NORMAL);

        Adjustable vadjust = scrollPanel.getVAdjustable();
        
        // One scroll step moves one item row of 19 pixels plus the list gap.
        vadjust.setUnitIncrement(DnCheckListItem.DNCHECKLISTITEM_HEIGHT + DnCheckListScheduleSM.getListGap());
        
        scrollPanel.add(m_ChartList);

        m_removeButton.setActionCommand("REMOVE");
        m_removeButton.addActionListener(this);

        // Layout components
        if (mlisttype != 1) {
            buttonPanel.add(m_removeButton);
        }
        
        add(buttonPanel, BorderLayout.SOUTH);
        add(scrollPanel, BorderLayout.CENTER);

        validate();
    }
    
    public void blockScroll() {
        scrollPanel.setVisible(false);
    }
    
    public void updateScroll() {
        scrollPanel.validate();
        scrollPanel.setVisible(true);
        scrollPanel.setScrollPosition(0, 0);
    }
    
    /**
     * This method updates the write-access parameter
     */
    public void updateWrite(boolean newwrite){
        mwriteallowed = newwrite;
    }
    
    /**
     * This method sets the Chartlist type
     * Only the modifiable list should be provided with the Remove button
     */
    public void SetListType(int type){
        mlisttype = type;
    }    
    
    /**
     * This method adds a chart using the information passed as parameters
     */
    private void addChart(int probenumber, String datasetname, boolean enabled, boolean validate){
        DnCheckListItem citem = m_ChartList.addListItem(datasetname, enabled, probenumber, validate, datasetname);
        citem.setBackground(ChartDefinitions.DEFAULT_BACKGROUND_COLOR);
        scrollPanel.validate();
    }
    
    /**
     * This method enables or disables the chart at the given row
     */
    public void enableChart(int row, boolean newstate){
        DnCheckListItem item = null;
        
        try {
            item = m_ChartList.getListItem(row);
            // The row is updated in the check list first, then in the graph manager, both keyed by
            // the item's data text.
            m_ChartList.updateListItemByIndex(item.getDataText(), newstate, row);
            GraphManagerSM.instance().enableGraphDataSet(item.getDataText(), newstate);
        } catch (DnCheckListException ex) {
            ErrorHandler.report(ErrorHandler.ERROR, "Error", ex);            
        }
    } 
    
    /**
     * This method generates a list of data sets (charts), assign a property to each data
     * set, etc.
     */
    public void reloadSettings(){
        InitializeDataSets(false);
       
        // The remembered row is copied only when one exists (-1 means none). Otherwise mrow keeps
        // its previous value.
        if (RememberSelectedRow.instance().selectedrow != -1) {
            mrow = RememberSelectedRow.instance().selectedrow;
        }

        // The check list is emptied of both its components and its items before being refilled
        // from the current data sets.
        m_ChartList.removeAll();
        m_ChartList.clear();
        
        Collection datasets = GraphManagerSM.instance().getAvailableGraphDataSets();
        Iterator datasetiterator = datasets.iterator();
        
        // The scroll pane is hidden while the items are added, then validated, shown and scrolled
        // back to the top in updateScroll. blockScroll must always be paired with updateScroll, or
        // the list stays invisible.
        blockScroll();
        while (datasetiterator.hasNext()) {
            GraphDataSet dataset = (GraphDataSet) datasetiterator.next();
            
            // Null entries in the data set collection are skipped.
            if (dataset != null) {
                addChart(dataset.getProbeNumber(), dataset.getName(), dataset.getEnabled(), false);
            }
        }

        updateScroll();                 
    }
    
    /**
     * This method retrieves the stored data from the Graph manager and updates the list
     * box
     */
    public void loadSettings() {
        // Unlike reloadSettings, this does not clear the check list first, so it expects an empty
        // list, such as straight after init.
        InitializeDataSets(true);
        
        Collection datasets = GraphManagerSM.instance().getAvailableGraphDataSets();
        Iterator datasetiterator = datasets.iterator();
        
        blockScroll();
        while (datasetiterator.hasNext()) {
            GraphDataSet dataset = (GraphDataSet) datasetiterator.next();
            
            if (dataset != null) {
                addChart(dataset.getProbeNumber(), dataset.getName(), dataset.getEnabled(), false);
            }
        }

        updateScroll();                 
    }
    
    /**
     * This method initializes the data sets so that these can be used by the graph manager    
     */
    private void InitializeDataSets(boolean loaddata) {
        try {
            RememberSelectedRow rr = RememberSelectedRow.instance();
            GraphManagerSM gmanager = GraphManagerSM.instance();
            Vector mlogprobenames;

            if (rr.selectedrow != -1) {
                gmanager.getSMLogManager().resetLogprobeListNames(rr.selectedrow + rr.groupOffset);
                mlogprobenames = gmanager.getSMLogManager().getLogProbeListNames(rr.selectedrow + rr.groupOffset);
            }
            else {
                gmanager.getSMLogManager().resetLogprobeListNames(0);
                mlogprobenames = gmanager.getSMLogManager().getLogProbeListNames(0);
            }
            
            // When the log manager returns no probe list, the existing data sets and the style
            // settings are both left untouched.
            if (mlogprobenames == null) return;

            boolean languagechanged = !language.equals(LanguageManager.instance().getLanguage());
            // The row only counts as changed when a row is remembered, and either the check list
            // holds another row/offset pair or the log manager id has changed.
            boolean currentrowchanged = (rr.selectedrow != -1 && (!m_ChartList.currentRow(rr.selectedrow, rr.groupOffset) || mdid != gmanager.getSMLogManager().getDid()));
            // A probe count that differs from the data set count is taken as a sign that the log
            // group was altered. Any such mismatch forces a full rebuild.
            boolean addedLoggroup = (mlogprobenames.size() != gmanager.getAvailableGraphDataSets().size());

            // Recreate the data sets when the language, the selected row, the log
            // manager or the number of log probes has changed
            if (languagechanged || currentrowchanged || addedLoggroup) {
                mdid     = gmanager.getSMLogManager().getDid();
                language = LanguageManager.instance().getLanguage();
                // All existing data sets are dropped before they are re-added, so numbers and
                // names from the previous row or language never mix with the new ones.
                gmanager.removeAllDataSet();
                m_ChartList.setCurrentRow(rr.selectedrow, RememberSelectedRow.instance().groupOffset);

                for (int i = 0; i < mlogprobenames.size(); i++) {
                    String logprobename = ((DnSMLogManager.probe)mlogprobenames.get(i)).name;
                    int number = ((DnSMLogManager.probe)mlogprobenames.get(i)).no;

                    if (logprobename != null) {
                        String unitstr = ((DnSMLogManager.probe)mlogprobenames.get(i)).getLogDevice().getVariableGroupUnitMap().get(((DnSMLogManager.probe)mlogprobenames.get(i)).parameterAddress);

                        if ((unitstr != null) && (unitstr.length() != 0)) {
                            // Map unit string to valid converter unit and translate unit string
                            int unit = ConverterDefinitions.mapUnit(unitstr);
                            // The unit string is mapped twice through mapUnit: once to give the
                            // converter unit code, and once to give the translated display text.
                            unitstr = LanguageManager.instance().simpleTranslateJAVA(UnitConverter.getUnit(ConverterDefinitions.mapUnit(unitstr)));

                            if (rr.selectedrow != -1) {
                                // Each data set number packs the absolute group index above the
                                // probe number, as probe number plus 10 times (selected row plus
                                // group offset). With row 1, offset 2 and probe 4, that gives 34.
                                // This only decodes correctly if probe numbers stay between 1 and
                                // 10.
                                gmanager.addGraphDataSet(new GraphDataSet(logprobename, (number + 10*(rr.selectedrow + rr.groupOffset)), true, unitstr, unit));
                            }
                            else {
                                // With no remembered row, the raw probe number is kept without a
                                // group part, so the removal split treats it as group 0.
                                gmanager.addGraphDataSet(new GraphDataSet(logprobename, number, true, unitstr, unit));
                            }
                        }
                        else {
                            // Probes with no unit, or an empty unit, get a data set without a unit
                            // or converter code.
                            unitstr = "";

                            if (rr.selectedrow != -1) {
                                gmanager.addGraphDataSet(new GraphDataSet(logprobename, (number + 10*(rr.selectedrow + rr.groupOffset)), true));                            
                            }
                            else {
                                gmanager.addGraphDataSet(new GraphDataSet(logprobename, number, true));
                            }
                        }
                    }
                }
            }

            // Styles are reassigned only when reloading, not on the first load.
            if (!loaddata) {
                gmanager.setStylesForDatasets();
            }
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.ERROR,"Failed to retrieve probe list", ex);
        }
    }
    
    /**
     * This method processes dialog button events
     */    
    public void actionPerformed(ActionEvent event) {
        String actioncmd = event.getActionCommand();

        if (actioncmd != null && actioncmd.equals("REMOVE")) {
            // Removal is refused while the log group is running, which is signalled through
            // updateWrite(false).
            if (!mwriteallowed) {
                ErrorHandler.report(ErrorHandler.INFO, "The loggroup needs to be stopped before logprobes can be removed", "");
                return;
            }
            
            try {
                int mitem         = m_ChartList.getSelectedListItem().getDataValue();
                // This reverses the numbering set in InitializeDataSets. The value 34 gives group
                // (34-1)/10 = 3 and index (34-1)%10 = 3. So both results are zero-based, and a
                // probe numbered 10 in group 2 (value 30) maps to group 2, index 9.
                int group         = (mitem-1)/10;
                int iitem         = (mitem-1)%10;                        
                String logprobename = m_ChartList.getSelectedListItem().getDataText();

                if (logprobename == null) {
                    logprobename = m_ChartList.getSelectedListItem().getDataText();

                    if (logprobename == null) {
                        ErrorHandler.report(ErrorHandler.INFO, "No item has been selected", "");
                        return;
                    }
                }
                else {
                    String itemname;

                    // Names longer than 25 characters are replaced by a generic translated phrase
                    // so the confirmation text stays short.
                    if (logprobename.length() > 25) {
                        itemname = LanguageManager.instance().simpleTranslateJAVA("the selected item");
                    }
                    else {
                        itemname = logprobename;
                    }
                    
                    if (!OkCancelDialogWrapper.open(LanguageManager.instance().simpleTranslateJAVA("Delete Item"), 
                                                    TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Delete {0} ?"), itemname), true)) {
                        return;
                    }
                }

                // The log entry is removed before the data set, and the list is then rebuilt.
                // reloadSettings re-reads the probe names, and the changed count makes
                // InitializeDataSets recreate every data set.
                GraphManagerSM.instance().getSMLogManager().removeLog(group, iitem);
                GraphManagerSM.instance().removeDataSet(logprobename);                    

                // Updates the chart list after an item has been removed
                reloadSettings();                    
            }
            catch (Exception e) {
                // Any failure here, including having no selected item, ends the removal silently,
                // with nothing reported to the user.
                return;
            }
        }
        else if (actioncmd != null && actioncmd.equals("UPDATE")) {
            reloadSettings();        
        }
    }

    /**
     * Notification that a check list item has been selected.
     */
    public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent event)
    {
        // Selection is ignored in this list type
        if (mlisttype == MODIFY_TYPE) {
            return;
        }

        // get selected item
        int index = event.getItemIndex();

        try {
            DnCheckListItem item = m_ChartList.getListItem(index);

            // Every item toggles its state on selection.
            enableChart(index, !item.getDataState());
        }
        catch (DnCheckListException ex) {
            // Unhandled error. log to error handler
            ErrorHandler.report(ErrorHandler.ERROR,"Failed to get information " + "about the selected list item", ex);
        }	
    }
}
