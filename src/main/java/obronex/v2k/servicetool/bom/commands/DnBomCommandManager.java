/*
 * Runs the command queue and the periodic value refresh as one background thread. Callers put
 * commands on a high, mid or low priority queue with queue(); the thread started by instance()
 * takes them one at a time, high before mid before low, and runs each outside the lock. Between
 * commands the same thread repeats a heartbeat login and walks a refresh round that reads the data
 * objects registered with setRefresh, grouped by refresh rate. Queue and table access goes through
 * methods synchronized on the single instance, and queue() uses notify() to wake the thread from
 * its wait.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.RefreshDefinitions;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * The lower layer in BOM
 */
public class DnBomCommandManager
        extends Thread implements RefreshDefinitions, Runnable {
    /**
     * Set by starthartbeat and stophartbeat; while true the run loop repeats a login every 30 s.
     */
    public boolean hartbeatgoing = false;
    public boolean running = true;
    
    // Wait
    private int refresh_wait_time = 0;
    // The thread will wait [refresh_wait_time] mS for any command before
    // it continues with the refresh of values.
    public int refreshCounter = 0;

    // Dataholder for Models
    class DataValue {
        /**
         * Pairs a data object with the refresh rate it was registered under; stored in
         * refreshTable under the object's identifier.
         */
        public DnDataObject dataObject = null;
        public int refreshRate = 0;

        DataValue(DnDataObject dataObject, int refreshRate) {
            this.dataObject = dataObject;
            this.refreshRate = refreshRate;
        }
    }
    // Models to be refresh is the are used by any argument
    HashMap refreshTable = new HashMap();

    public synchronized void refreshClear() {
        refreshTable.clear();
        System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Clear BomCommand manager refresh table");
    }

    public synchronized void setRefresh(DnDataObject dataObject, int refreshRate) {
        // Keyed by identifier, so registering the same object again replaces its earlier rate
        // instead of adding a second entry.
        refreshTable.put(dataObject.getIdentifier(), new DataValue(dataObject,
                refreshRate));
    }

    /**
     * Refresh the dataObject 'd'
     * @param d the object to be refreshed
     */
    public void refresh(final DnDataObject d) {
        // Reads the single object through the queue at mid priority; going through instance()
        // makes sure the command thread exists.
        DnBomCommandManager.instance().queue(new DnCommandReadValue(
                DnCommand.MID_PRIORITY, d));
    }

    /**
     * Remove [dataObject] from the table of objects to refresh
     * @param dataObject the object to remove
     */
    public synchronized void removeFromRefresh(final DnDataObject dataObject) {
        if (dataObject != null) {
            // Null is ignored, and an identifier that isn't registered leaves the table unchanged.
            refreshTable.remove(dataObject.getIdentifier());
        }
    }

    //*************************************************************
    // Refresh function's
    public synchronized void refreshAll_Multi_WithoutNever() {
        Iterator itr = refreshTable.keySet().iterator();
        DnDataObjectCollection dataObjects = new DnDataObjectCollection();
        // Put all object to read on they request cycle
        while (itr.hasNext()) {
            DataValue dv = (DataValue) refreshTable.get(itr.next());
            // Objects registered with REFRESH_NEVER are left out; every other rate is read at
            // once.
            if ((dv != null) && (dv.refreshRate != REFRESH_NEVER)) {
                dataObjects.add((dv).dataObject);
            }
        }
        // Start multiread if anything may be done
        Vector items = dataObjects.getCollection();
        // An empty collection starts no read.
        if (items.size() > 0) {
            dataObjects.readAsync();
        }
    }

    public synchronized void refreshAll_Multi() {
        Iterator itr = refreshTable.keySet().iterator();
        DnDataObjectCollection dataObjects = new DnDataObjectCollection();
        // Put all object to read on they request cycle
        while (itr.hasNext()) {
            dataObjects.add(((DataValue) refreshTable.get(itr.next())).
                            dataObject);
        }
        // Start multiread if anything may be done
        Vector items = dataObjects.getCollection();
        if (items.size() > 0) {
            dataObjects.readAsync();
        }
    }

    /**
     * Reads only the objects registered at exactly the given rate, at low priority, and returns
     * true; when the low queue already holds more than five commands it reads nothing and returns
     * false, which the run loop takes as "try this level again later".
     */
    public synchronized boolean refreshAll_Multi(int refresh) {
        // Don't try to refresh if the Command queue is in a bad way !!!
        if (lnkDnLowCommand.size() <= 5) {
            DnDataObjectCollection dataObjects = new DnDataObjectCollection();

            // Put all object to read on they request cycle
            Iterator itr = refreshTable.keySet().iterator();
            while (itr.hasNext()) {
                DataValue dv = (DataValue) refreshTable.get(itr.next());
                if ((dv != null) && (dv.refreshRate == refresh)) {
                    // Objects of refresh rate 7 are read once and then moved to rate 3
                    if (refresh == REFRESH_VH_THEN_M) {
                        // setRefresh reenters the lock already held; the object is still read in
                        // this round, and later rounds find it at REFRESH_MED.
                        setRefresh(dv.dataObject, REFRESH_MED);
                    }
                    dataObjects.add(dv.dataObject);
                }
            }

            // Start multiread if anything may be done
            Vector items = dataObjects.getCollection();
            if (items.size() > 0) {
                dataObjects.readAsyncLowPrio();
            }

            return true;
        }
        return false;
    }

    public synchronized void refreshAll_MultiMedHigh() {
        DnDataObjectCollection dataObjects = new DnDataObjectCollection();

        Iterator itr = refreshTable.keySet().iterator();
        while (itr.hasNext()) {
            DataValue dv = (DataValue) refreshTable.get(itr.next());
            if ((dv != null)
                    && ((dv.refreshRate == REFRESH_HIGH)
                    || (dv.refreshRate == REFRESH_MED))) {
                dataObjects.add(dv.dataObject);
            }
        }

        Vector items = dataObjects.getCollection();
        if (items.size() > 0) {
            // Unlike the other group reads, high and medium rate objects go out at high priority.
            dataObjects.readAsync(DnCommand.HIGH_PRIORITY);
        }
    }

    public synchronized void refreshAll_MultiCollInit() {
        DnDataObjectCollection dataObjects = new DnDataObjectCollection();

        Iterator itr = refreshTable.keySet().iterator();
        while (itr.hasNext()) {
            DataValue dv = (DataValue) refreshTable.get(itr.next());
            if ((dv != null) && (dv.refreshRate == REFRESH_COLL_INIT)) {
                dataObjects.add(dv.dataObject);
            }
        }

        Vector items = dataObjects.getCollection();
        if (items.size() > 0) {
            dataObjects.readAsync();
        }
    }

    //*************************************************************
    //* Command List
    /**
     * Queue to collect all High priority to be executed
     */
    private Vector lnkDnHighCommand = new Vector();
    private Vector lnkDnMidCommand = new Vector();
    private Vector lnkDnLowCommand = new Vector();
    /**
     * Only one instance exists; th is the thread that runs it, started once in instance().
     */
    private static DnBomCommandManager m_instance = null;
    private static Thread th = null;

    private DnBomCommandManager() {
    }

    public static synchronized DnBomCommandManager instance() {
        if (m_instance == null) {
            m_instance = new DnBomCommandManager();
            try {
                // The instance is wrapped in a new Thread, so its run() executes on th, named for
                // debug output.
                th = new Thread(m_instance);
                th.setName("Command thread");
                th.start();
            } catch (Exception e) {
                // A failure to start the thread is reported, but the instance is still kept and
                // returned.
                ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                        "In DnBom manager", e);
            }
        }
        return m_instance;
    }

    /**
     *  Return a hh:mm:ss:SS
     * @return A TimeStamp
     */
    public static String getDebugTimeStamp() {
        long date = System.currentTimeMillis();
        // hh gives a 12-hour clock in GMT and SS the milliseconds, so 14:05:09.123 GMT prints as
        // 02:05:09:123.
        String localizedPattern = "hh:mm:ss:SS";
        SimpleTimeZone simpletimezone = new SimpleTimeZone(0, "GMT");
        Calendar calendar = Calendar.getInstance(simpletimezone);
        SimpleDateFormat simpledateformat = new SimpleDateFormat();
        simpledateformat.setTimeZone(simpletimezone);
        simpledateformat.setLenient(false);
        simpledateformat.applyPattern(localizedPattern);
        calendar.setTime(new Date(date));
        return simpledateformat.format(calendar.getTime());

    }

    public synchronized void starthartbeat() {
        hartbeatgoing = true;
    }

    public synchronized void stophartbeat() {
        hartbeatgoing = false;
    }

    public synchronized boolean hartbeat_s() {
        return hartbeatgoing;
    }

    public synchronized void startrunning() {
        running = true;
    }

    public synchronized void stoprunning() {
        running = false;
    }

    /**
     * True only when the high queue is empty; MidQueueOk does the same for the mid queue.
     */
    public synchronized boolean HighQueueOk() {
        if (lnkDnHighCommand.size() == 0) {
            return true;
        }
        return false;
    }

    public synchronized boolean MidQueueOk() {
        if (lnkDnMidCommand.size() == 0) {
            return true;
        }
        return false;
    }

    public synchronized boolean QueueFree() {
        if ((lnkDnLowCommand.size() == 0) && (lnkDnMidCommand.size() == 0)
                && (lnkDnHighCommand.size() == 0)) {
            return true;
        }
        return false;
    }

    public synchronized void queue(DnCommand data) {
        // When the UseOffline setting is "true" (in any case) the command is dropped silently and
        // the thread is not woken.
        if (!Boolean.valueOf(
                PersistentData.getStringValue("UseOffline", "false")).
                booleanValue()) {
            switch (data.getPriority()) {
                case DnCommand.HIGH_PRIORITY:
                    lnkDnHighCommand.addElement(data);
                    break;
                case DnCommand.MID_PRIORITY:
                    lnkDnMidCommand.addElement(data);
                    break;
                case DnCommand.LOW_PRIORITY:
                    lnkDnLowCommand.addElement(data);
                    break;
                default:
                    // Unknown priorities fall back to the mid queue.
                    lnkDnMidCommand.addElement(data);
                    break;
            }
            // Wakes the command thread if it is waiting in waitForCommands; notify is legal here
            // because the method holds the instance lock.
            notify();
        }
    }

    private synchronized Object unqueue() {
        // Strict priority: a low command is taken only when the high and mid queues are both
        // empty.
        if (lnkDnHighCommand.size() != 0) {
            return unqueue(lnkDnHighCommand);
        } //end if
        else {
            if (lnkDnMidCommand.size() != 0) {
                return unqueue(lnkDnMidCommand);
            } //end if	
            else {
                if (lnkDnLowCommand.size() != 0) {
                    return unqueue(lnkDnLowCommand);
                } //end if
                else {
                    return null;
                } //end else
            } //end else
        } //end else
    }

    private Object unqueue(Vector lnk) {
        if (lnk.size() != 0) {
            // Takes the oldest entry; removeElement drops the first equal element, which is this
            // head entry.
            Object o = lnk.firstElement();
            if ( o != null ) {
				lnk.removeElement(o);
			}
            return o;
        } //end if
        else {
            return null;
        } //end else
    }

    public synchronized boolean empty() {
        if (lnkDnLowCommand.size() != 0) {
            return false;
        }

        if (lnkDnMidCommand.size() != 0) {
            return false;
        }

        if (lnkDnHighCommand.size() != 0) {
            return false;
        }

        return true;
    }

    //-------------------------------------------------------------------
    //--  Private implementation
    private synchronized void waitForCommands()
            throws InterruptedException {
        // Waits only when all queues are empty, and for at most refresh_wait_time ms, so the
        // refresh logic in run still gets a turn about every 100 ms when idle; queue() cuts the
        // wait short.
        if (empty()) {
            wait(refresh_wait_time);
        }
    }

    /**
     * Not synchronized: the lock is held only inside empty() and unqueue(), so execute() runs
     * without it and other threads can keep queuing during a slow command.
     */
    private void doUnqueue()
            throws InterruptedException {
        if (!empty()) {
            DnCommand cmd = (DnCommand) unqueue();
            if (cmd != null) {
                if (!cmd.execute()) {
                    int size = lnkDnHighCommand.size() +
                            lnkDnMidCommand.size() +
                            lnkDnLowCommand.size();

                    // After a failed command, more than 2000 waiting commands empties all three
                    // queues; otherwise only the sizes are logged as high:mid:low.
                    if (size > 2000) {
                        Debug.out(4,
                                "CLEAR Queue in DnBomCommandmanager...");
                        clear();
                    }
                    else {
                        System.out.println(TimeFormatter.instance().
                                getDebugTimeStamp() +
                                " QUE size H:M:L" +
                                TimeFormatter.instance().getDebugTimeStamp() +
                                " " + lnkDnHighCommand.size() + ":" +
                                lnkDnMidCommand.size() +
                                ":" +
                                lnkDnLowCommand.size());
                    }
                } //end if
            } //end if
        } //end if
    }

    /**
     *  Queue waiting and executer
     */
    public void run() {
        try {
            // mystate holds the application state read in the previous pass, so the heartbeat
            // check uses that value and is skipped on the first pass while it is still 0.
            int mystate = 0;
            // Login Counter
            long startTime = 0;
            long stopTime = 0;
            long startTimeRefresh = 0;
            long stopTimeRefresh = 0;
            //Refresh timer
            int lastRefreshState = 0;
            int counter = 0;

            //Set the wait time
            refresh_wait_time = 100;

            startTime = System.currentTimeMillis();
            startTimeRefresh = startTime;
            while (true) {
                try {
                // refresh_wait_time is 100 by now; left at its initial 0, wait(0) would block
                // until the next queue() call and stall the refresh rounds.
                waitForCommands();
                doUnqueue();

                if (mystate >= 6) {
                    if (instance().hartbeat_s()) {
                        stopTime = System.currentTimeMillis();
                        // Every 30000 ms, while the state is above 4, the login is repeated; if it
                        // fails the application is told to disconnect and restart. startTime moves
                        // only when a login is tried.
                        if (((stopTime - startTime) >= 30000) &&
                                (Application.instance().
                                 getStateStatus() > 4)) {
                            startTime = stopTime;
                            if (!(DnBomManager.instance().login(true))) {
                                Application.instance().
                                        notifyDisconnectAndRestart();
                            }
                        }
                    }
                }

                stopTimeRefresh = System.currentTimeMillis();
                // A new round needs state 6 or more and 2000 ms since the last pass that got in; a
                // round already under way (lastRefreshState 0 to 5) goes on every pass, and only
                // after it ends at -1 does the 2000 ms gap apply.
                mystate = Application.instance().getStateStatus();
                // Are ready to work !!!
                if ((mystate >= 6)
                        && (((stopTimeRefresh - startTimeRefresh) >= 2000)
                        || (lastRefreshState >= 0))) {

                    //Login to the Hardware to make sure we have settings for it
                    if (getRefreshCounter() == 0) {
                        // The first ready pass logs in once and bumps refreshCounter;
                        // setRefreshCounter(0) makes the next ready pass log in again.
                        DnBomManager.instance().login(true);
                        refreshCounter++;
                    }

                    startTimeRefresh = stopTimeRefresh;
                    // Start of a new refresh round
                    if (lastRefreshState == -1) {
                        // -1 marks a finished round; it is set back to 0 only here, after the 2000
                        // ms gap.
                        lastRefreshState = 0;
                    }

                    // level 1 items, every 5th round
                    if (lastRefreshState == 0 && (counter % 5 == 0)) {
                        // Each level advances only when its read was accepted; a false return
                        // leaves lastRefreshState where it is, and the same level is retried on a
                        // later pass. Levels not due this round are stepped past. With counter 12,
                        // for example, 12%5 skips very low, while low (12%4), medium (12%3) and
                        // high (12%2) are all read.
                        if (refreshAll_Multi(REFRESH_VERY_LOW)) {
                            lastRefreshState = 1;
                        }
                    } else if ( lastRefreshState == 0 ) {
                        lastRefreshState = 1;
                    }//end if

                    // level 2 items, every 4th round
                    if (lastRefreshState == 1 && (counter % 4 == 0)) {
                        if (refreshAll_Multi(REFRESH_LOW)) {
                            lastRefreshState = 2;
                        }
                    } else if ( lastRefreshState == 1 ) {
                        lastRefreshState = 2;
                    } //end else

                    // level 3 items, every 3rd round
                    if (lastRefreshState == 2 && (counter % 3 == 0)) {
                        if (refreshAll_Multi(REFRESH_MED)) {
                            lastRefreshState = 3;
                        }
                    } else if ( lastRefreshState == 2 ) {
                        lastRefreshState = 3;
                    } //end else

                    // level 4 items, every 2nd round
                    if (lastRefreshState == 3 && (counter % 2 == 0)) {
                        if (refreshAll_Multi(REFRESH_HIGH)) {
                            lastRefreshState = 4;
                        }
                    } else if ( lastRefreshState == 3 ) {
                        lastRefreshState = 4;
                    } //end else

                    // level 7 items, read once
                    if (lastRefreshState == 4) {
                        // These objects are read in every round, and refreshAll_Multi moves them
                        // to REFRESH_MED, so each is read at this rate only once.
                        if (refreshAll_Multi(REFRESH_VH_THEN_M)) {
                            lastRefreshState = 5;
                        }
                    }

                    // level 5 items, every round; ends the round
                    if (lastRefreshState == 5) {
                        if (refreshAll_Multi(REFRESH_VERY_HIGH)) {
                            // Only a round that gets through this last level ends at -1 and
                            // advances counter.
                            lastRefreshState = -1;
                            counter++;
							// Wrapping at 60 keeps the cadence, since 60 is divisible by 2, 3, 4
							// and 5: going from 59 to 0 keeps every level in step.
							if (counter == 60){
								counter = 0;
							}//end if
                        }
                    }
                }
                } catch (RuntimeException re) {
                    // A RuntimeException from one pass is reported and the loop carries on; an
                    // InterruptedException or other checked exception is reported and ends the
                    // thread.
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                            "In command manager", re);
                }
            } 
        } catch (InterruptedException ie) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                    "In command manager", ie);
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                    "In command manager", e);
        } //end try
    } //end method

    /**
     * Clear all queues
     */
    public synchronized void clear() {
        // Drops every waiting command at every priority; a command already taken by doUnqueue
        // still runs.
        lnkDnHighCommand.clear();
        lnkDnMidCommand.clear();
        lnkDnLowCommand.clear();
    }
    
    /**
     * Clear all read commands from all queues. 
     */
    public synchronized void clearReadCmds() {
        for ( int i = 0; i<lnkDnHighCommand.size(); i++){
        	if ( lnkDnHighCommand.get(i) instanceof DnCommandReadValues || lnkDnHighCommand.get(i) instanceof DnCommandReadValue) {
        		// Stepping i back after remove makes the element that shifted into slot i be
        		// checked too.
        		lnkDnHighCommand.remove(i);
        		i--;
        	}
        }
        for ( int i = 0; i<lnkDnMidCommand.size(); i++){
        	if ( lnkDnMidCommand.get(i) instanceof DnCommandReadValues || lnkDnMidCommand.get(i) instanceof DnCommandReadValue) {
        		lnkDnMidCommand.remove(i);
        		i--;
        	}
        }
        for ( int i = 0; i<lnkDnLowCommand.size(); i++){
        	if ( lnkDnLowCommand.get(i) instanceof DnCommandReadValues || lnkDnLowCommand.get(i) instanceof DnCommandReadValue) {
        		lnkDnLowCommand.remove(i);
        		i--;
        	}
        }
    }

    /**
     * Remove all commands of the given type (= DnCommand.getCommandType() )
     * from all queues
     * @param commandType
     */
    public synchronized void clear( int commandType ) {
       clear( commandType , lnkDnHighCommand );
       clear( commandType , lnkDnMidCommand );
       clear( commandType , lnkDnLowCommand );
    }

    private void clear( int commandType , Vector lnk ) {
       DnCommand command = null;

       // Removing through the iterator keeps the walk valid while the vector shrinks.
       for ( Iterator it=lnk.iterator() ; it.hasNext() ; ) {
          command = (DnCommand)it.next();
          if ( command.getCommandType() == commandType ) {
             it.remove();
          }
       }
    }
    
    /**
     * Tells whether instance() has run, without creating the instance and starting the thread as
     * instance() would.
     */
    public static boolean instanceExists(){
    	return m_instance != null;
    }

	public int getRefreshCounter() {
		return refreshCounter;
	}

	public void setRefreshCounter(int refreshCounter) {
		this.refreshCounter = refreshCounter;
	}
	

}
