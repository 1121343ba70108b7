package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseState;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableLoadedEvent;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Point;
import java.util.Vector;

/**
 * Manages the list of Customized parameters in the CustomizedOverview window.
 * Parameters are read periodically while the dialog is visible.
 *
 */
public class CustomizedParListManager implements EventListener<DatabaseResponseEvent> {

    /** List of Customized parameters used in the dialog */
    private Vector<CustomizedParameter> elements = new Vector<CustomizedParameter>();

    /** How many parameter requests are pending */
    private int requests = 0;

    /** Time stamp of last update */
    private long lastUpdateTs = 0;

    /**
     * How often is the data updated.
     */
    public static final int UPDATE_INTERVAL_MS = 5000;

    /** Maximum number of selected trends */
    private static final int MAX_SELECTED_TRENDS = 10;

    /** Singleton instance */
    private static CustomizedParListManager instance;

    /** Reference to parameter table model */
    private static ParameterListTableModel tableModel;

    /** Number of table columns */
    private static int numberOfColumn = 5;

    /** Thread which reads parameter values from devices */
    private CustomizedParListReader readerThread;

    /** Listens when variable value has been loaded */
    LoadedEventListener loadedListener = new LoadedEventListener();

    /**
     * Incremented every time a variable is read. When it is high enough, a slow
     * variable is read next.
     */
    private int readSlowVarCounter;

    /**
     * Internal list of "slow variables" those that take long to read and thus
     * should be read less frequently.
     */
    private Vector<CustomizedParameter> slowVarList;

    /** Parameters selected for the trend display */
    private Vector<CustomizedParameter> trends = new Vector<CustomizedParameter>(MAX_SELECTED_TRENDS);

    /** Set of listeners for trend update events */
    private Vector<TrendValuesUpdatedListener> trendUpdatedListeners = new Vector<TrendValuesUpdatedListener>();

    /**
     * Last read variable so that value/response can be associated with the
     * parameter.
     */
    private CustomizedParameter lastReadVar = null;

    /** Index into the Customized parameter list where to read next */
    private int nextReadVarIndex;

    /**
     * True if processing update for the trend display. Prevents doing updates while
     * updating.
     */
    private boolean trendUpdateInProgress;

    public Vector<CustomizedParameter> getTrendParameters() {
        return trends;
    }

    /**
     * Listener for loaded variables. When a variable has finished loading, it is
     * removed from the slow list and marked as loaded.
     * 
     */
    class LoadedEventListener implements EventListener<AK2VariableLoadedEvent> {

        /**
         * Handles the loaded event. Removes the variable from the slow list and sets
         * its loaded status to true.
         * 
         * @param event
         *                loaded event containing the sender variable
         */
        @Override
        public void handleEvent(AK2VariableLoadedEvent event) {
            CustomizedParameter p = getCustomizedParameterFromAK2(event.getSender());
            slowVarList.remove(p);

            if (p != null) {
                p.setLoaded(true);

                // Another trend has been loaded.
                p.setTrendLoaded(p.getTrendSelected());
            }
        }
    }

    /**
     * Returns the current instance of CustomizedParListManager
     * 
     * @return CustomizedParListManager instance
     */
    public static CustomizedParListManager getInstance() {
        // Lazily created singleton with no synchronization; the reader thread and the GUI both
        // call it.
        if (instance == null)
            instance = new CustomizedParListManager();
        return instance;
    }

    /**
     * Sets the table model and returns the current instance of
     * CustomizedParListManager
     * 
     * @return CustomizedParListManager instance
     */
    public static CustomizedParListManager getInstance(ParameterListTableModel tm) {
        // tableModel must be set through this overload before clearAll, addElement or handleEvent
        // run, since they call it without a null check.
        tableModel = tm;
        if (instance == null)
            instance = new CustomizedParListManager();
        return instance;
    }

    private CustomizedParListManager() {
    }

    /**
     * Loads Customized data from an xml file and uses it to initialize all relevant
     * member lists.
     */
    public void loadData() {
        // Make sure all current parameters are removed
        clearAll();

        // Read Customized parameters definition from the XML file.
        SiteOverviewXMLManager.getInstance().readXMLFile();
        Vector<CustomizedParameter> cp = SiteOverviewXMLManager.getInstance().getParameterList();

        elements.addAll(cp);

        for (CustomizedParameter p : elements) {
            if (p.getTrendSelected()) {
                addTrendParameter(p);
            }
        }
        // Only one reader thread is ever started; later loads reuse it.
        if (readerThread == null) {
            readerThread = new CustomizedParListReader();
            readerThread.start();
        }
    }

    /**
     * Removes all elements and requests for parameter values reading.
     */
    public void clearAll() {
        int endRow = elements.size();

        // The slow list is replaced rather than cleared; listeners are also dropped, so they must
        // register again after every load.
        slowVarList = new Vector<CustomizedParameter>();
        trends.clear();
        trendUpdatedListeners.clear();
        elements.clear();
        requests = 0;
        lastUpdateTs = 0;
        readSlowVarCounter = 0;
        nextReadVarIndex = 0;
        lastReadVar = null;
        tableModel.fireTableRowsDeleted(0, endRow);
        trendUpdateInProgress = false;
    }

    /**
     * Called periodically. When no request is pending and enough time has passed,
     * triggers reading of the next parameter value.
     */
    public void updateTimerTick() {
        // Current time
        long currentTime = System.currentTimeMillis();

        // Only one read is outstanding at a time; handleEvent lowers this count.
        if (requests > 0) {
            // Reading is still in progress. Do nothing yet to make sure that the requests
            // have some time to execute.
            return;
        }

        // Processing any trend update action from the application side.
        if (trendUpdateInProgress) {
            return;
        }

        // Get the range of visible rows on the Customized Parameters list.
        Point visibleRows = CustomizedOverviewDialog.getVisibleRows();
        int delay = 0;

        // With 10 visible rows the delay is 0.9 * (5000 / 10) = 450 ms, so a full visible page is
        // read in about 4.5 s. With no visible range the delay is 0.
        if (visibleRows.y > visibleRows.x) {
            // Make the interval between requests be a fraction of UPDATE_INTERVAL_MS.
            delay = (int) (0.9f * (UPDATE_INTERVAL_MS / (visibleRows.y - visibleRows.x)));
        }

        if (currentTime - lastUpdateTs > delay) {
            lastUpdateTs = currentTime;
            CustomizedParameter p;

            // Read a slow variable only after many normal reads
            if (readSlowVarCounter > 217 && slowVarList.size() > 0) {
                p = getNextVariable(true);
            } else {
                p = getNextVariable(false);
                if (p == null) {
                    readSlowVarCounter++;
                }
            }

            if (p != null) {
                try {
                    if (p.initFromString()) {
                        p.getAK2Variable().addLoadedEventHandler(loadedListener);
                        AK2DatabaseCommunicator.readVariable(p.getAK2Variable(), this);
                        lastReadVar = p;
                        readSlowVarCounter++;
                        requests++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *
     * Selects the next parameter in the list to read.
     * 
     * @param slowVarPending
     *            Whether a slow variable may be returned
     * 
     * @return the next variable to read, or null if only slow variables remain and
     *         none may be returned.
     */
    private CustomizedParameter getNextVariable(boolean slowVarPending) {
        // If slow variables are excluded, there must be at least one other element
        if (!slowVarPending && elements.size() <= slowVarList.size()) {
            return null;
        }

        CustomizedParameter v = elements.get(getNextReadIndex());

        if (slowVarList.contains(v)) {
            if (slowVarPending) {
                readSlowVarCounter = 0;
                return v;
            }
            // Skips past slow variables to the next normal one; gives up after one pass
            // over the list if no normal one is reachable.
            int tries = 0;
            do {
                if (++tries > elements.size()) {
                    return null;
                }
                v = elements.get(getNextReadIndex());
            } while (slowVarList.contains(v));
        }

        return v;
    }

    /**
     * Makes sure the returned index points to one of Customized Parameters within
     * the selected trends or visible dialog range.
     * 
     * @return index for the next variable in list
     */
    private int getNextReadIndex() {
        Point visibleRows = CustomizedOverviewDialog.getVisibleRows();
        int i = 0;
        int numberOfWraps = 0;
        boolean nextIndexFound = false;

        // On an empty list index 0 is returned, so elements.get in the caller would throw.
        if (elements.size() <= 0) {
            return 0;
        }

        // Scans at most two full wraps for a trend-selected or visible row; if none is found, 0 is
        // returned.
        while (!nextIndexFound && numberOfWraps < 2) {
            if (elements.get(nextReadVarIndex).getTrendSelected() || (nextReadVarIndex >= visibleRows.x && nextReadVarIndex <= visibleRows.y)) {
                nextIndexFound = true;
                i = nextReadVarIndex;
            } else {
                nextIndexFound = false;
                if (nextReadVarIndex >= elements.size() - 1) {
                    numberOfWraps++;
                    nextReadVarIndex = 0;
                } else {
                    nextReadVarIndex++;
                }
            }
        }

        // The cursor always moves one step past the returned index, wrapping at the end of the
        // list.
        if (nextReadVarIndex >= elements.size() - 1) {
            nextReadVarIndex = 0;
        } else {
            nextReadVarIndex++;
        }

        return i;
    }

    public int getRowCount() {
        return elements.size();
    }

    public int getColumnCount() {
        return numberOfColumn;
    }

    /**
     * Returns the value at the selected row.
     * 
     * @param rowIndex
     *            Index of variable in list
     * 
     * @param columnIndex
     *            Column index of list
     * 
     * @return object value of variable in row index.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        CustomizedParameter p = elements.get(rowIndex);

        switch (columnIndex) {
        case ParameterListTableModel.TREND_NAME_COL:
            return p.getTrendSelected();
        case ParameterListTableModel.ADDRESS_NAME_COL:
            // A device's address and name are shown only on its first row; following rows of the
            // same device show blank cells.
            if (rowIndex > 0 && elements.get(rowIndex - 1).getAK2Variable().getComponent().getDevice().equals(p.getAK2Variable().getComponent().getDevice())) {
                return "";
            } else {
                return p.getDeviceAddress();
            }
        case ParameterListTableModel.DEVICE_NAME_COL:
            if (rowIndex > 0 && elements.get(rowIndex - 1).getAK2Variable().getComponent().getDevice().equals(p.getAK2Variable().getComponent().getDevice())) {
                return "";
            } else {
                return p.getAK2Variable().getComponent().getDevice().getName();
            }
        case ParameterListTableModel.PARAM_NAME_COL:
            return (LanguageManager.instance().simpleTranslate(p.getGroupName()) + " - " + LanguageManager.instance().simpleTranslate(p.getDisplayName()));
        case ParameterListTableModel.VALUE_COL:
            return LanguageManager.instance().simpleTranslateJAVA(p.formatValue());
        default:
            return "";
        }
    }

    /**
     * This method is executed after a cell has been edited
     * 
     * @param value
     *            Value of edited cell
     * 
     * @param rowIndex
     *            Index of edited variable in list
     * 
     * @param columnIndex
     *            Column index of edited variable
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        CustomizedParameter cp = elements.get(rowIndex);

        switch (columnIndex) {
        case ParameterListTableModel.TREND_NAME_COL:
            if ((Boolean) value) {
                // A new trend is ignored once 10 are selected, but the parameter is still written
                // to the XML below.
                if (trends.size() < MAX_SELECTED_TRENDS) {
                    cp.setTrendSelected(true);
                    cp.setTrendLoaded(false);

                    // Insert the trend parameter according to its position in the list.
                    addTrendParameter(cp);
                }
            } else {
                cp.setTrendSelected(false);
                cp.setTrendLoaded(false);
                trends.removeElement(cp);
            }
            break;
        default:
            break;
        }
        SiteOverviewXMLManager.getInstance().addVariable(cp);
        SiteOverviewXMLManager.getInstance().writeXMLFile();
    }

    /**
     * Returns the values of all the trend selections, as an object. The nested
     * vectors correspond to name and value.
     * 
     * @return Object containing name and values of trend selections
     */
    public Vector<Vector<String>> getTrendValues() {
        Vector<Vector<String>> trendValues = new Vector<Vector<String>>(MAX_SELECTED_TRENDS);
        trendValues.add(0, new Vector<String>());
        trendValues.add(1, new Vector<String>());

        // Index 0 holds the display names and index 1 the formatted values, in trend order.
        for (CustomizedParameter t : trends) {
            trendValues.elementAt(0).add(t.getDisplayName());
            trendValues.elementAt(1).add(t.formatValue());
        }

        return trendValues;
    }

    /**
     * Adds a given element to this container.
     * 
     * @param p
     *            Element to be added to the element vector
     */
    public void addElement(CustomizedParameter p) {
        if (p.getAK2Variable() == null) {
            return;
        }

        // The row is recorded before the add, so it equals the index of the new element.
        p.setRow(elements.size());
        elements.add(p);
        tableModel.fireTableRowsInserted(elements.size() - 1, elements.size() - 1);

        if (p.getTrendSelected()) {
            if (!trends.contains(p))
                trends.add(p);
        }
    }

    /**
     * Handles the reply from the variable database. Updates the state of the last
     * read parameter and refreshes the whole GUI list. When all trends are loaded,
     * the trend listeners are notified.
     * 
     * @param event
     *            Response from the variable database.
     */
    @Override
    public void handleEvent(DatabaseResponseEvent event) {
        // A response with no pending request still refreshes the table and the trend check below.
        if (requests > 0) {
            requests--;

            if (lastReadVar != null) {
                // Any response other than success marks the variable as slow; it is retried only
                // at the slow rate.
                if ((event.getResponseState() != DatabaseResponseState.SUCCEEDED)) {
                    // This turned out to be a slow variable. Keep it in the special list,
                    // which is read at a low request rate.
                    if (!slowVarList.contains(lastReadVar)) {
                        slowVarList.add(lastReadVar);
                    }
                    lastReadVar.setLoaded(false);
                } else if (lastReadVar.getTrendSelected()) {
                    lastReadVar.setTrendLoaded(true);
                }
            }
        }

        tableModel.fireTableDataChanged();
        // Check if all selected trends have been loaded

        for (CustomizedParameter p : trends) {
            if (!p.isTrendLoaded()) {
                // this trend is not loaded.
                return;
            }
        }

        try {
            // Blocks updateTimerTick from issuing reads while the listeners run; the flag is reset
            // even if a listener throws.
            trendUpdateInProgress = true;

            // Fire the event with new trend values.
            for (TrendValuesUpdatedListener l : trendUpdatedListeners) {
                l.trendValuesUpdatedEvent();
            }

            // Removes params from the trendLoaded status
            for (CustomizedParameter p : trends) {
                p.setTrendLoaded(false);
            }
        } catch (Exception e) {
        }

        trendUpdateInProgress = false;
    }

    /**
     * Add a listener for the Customized parameter trends.
     */
    public void addTrendValuesUpdatedListener(TrendValuesUpdatedListener l) {
        if (!trendUpdatedListeners.contains(l)) {
            trendUpdatedListeners.add(l);
        }
    }

    /**
     * Remove a trend values updated listener.
     */
    public void removeTrendValuesUpdatedListener(TrendValuesUpdatedListener listener) {
        trendUpdatedListeners.remove(listener);
    }

    /**
     * Helper method to find a existing CustomizedParameter object from an AK2
     * variable
     * 
     * @param akv
     *            AK2 variable used to retrieve the corresponding
     *            CustomizedParameter
     * 
     * @return corresponding CustomizedParameter which holds the AK2Variable. Null
     *         otherwise
     */
    private CustomizedParameter getCustomizedParameterFromAK2(AK2Variable akv) {
        for (CustomizedParameter p : elements) {
            // Matched by identity, not equals.
            if (p.getAK2Variable() == akv) {
                return p;
            }
        }
        return null;
    }

    /**
     * Add the trend parameter list. It is assumed the trend shouldn't be already
     * added.
     * 
     * @param newTrendPar
     *            Parameter to add to trend list
     */
    private void addTrendParameter(CustomizedParameter newTrendPar) {
        // Trends are kept in the same order as the parameter list.
        // The list is not long, so linear search works.

        int idx = 0;
        // idx counts the trends that come before newTrendPar in the element list, keeping trends
        // in list order; a parameter not in elements is never added.
        for (int i = 0; i < elements.size(); i++) {
            CustomizedParameter p = elements.get(i);
            if (trends.contains(p)) {
                idx++;
            } else if (p == newTrendPar) {
                // Add at this position
                trends.add(idx, newTrendPar);
            }
        }
    }
}
