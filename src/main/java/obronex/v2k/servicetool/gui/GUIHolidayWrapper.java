/*
 * Base for holiday wrappers that turns a "count:firstaddress" parameter into a table of DnHoliday
 * slots, each pairing a start and an end data object taken from one consecutive list.
 * handleHolidaySetup fills m_holidayTable, wires each data object to either its DnHoliday or a
 * caller-supplied listener, and decides from the device component class whether day-granular
 * matching applies. isTimeInHoliday then searches that table for a slot covering a given time in
 * seconds, expanding dates stored in 1970 as yearly entries. Subclasses must call
 * handleHolidaySetup before anything that reads the table.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.holiday.DnHoliday;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is an abstract based class for all holiday wrapper classes.
 */
public abstract class GUIHolidayWrapper extends GUIGraphicsObjectWrapper {
	/**
	 * Maps the slot index, as a decimal string "0", "1" and so on, to its DnHoliday.
	 */
	protected HashMap m_holidayTable=new HashMap();
	/**
	 * Filled only when handleHolidaySetup receives an external listener; it then holds every start
	 * and end data object given to that listener.
	 */
	protected Vector<DnDataObject> dataObjectCollection = new Vector<DnDataObject>();
	/**
	 * Set when the component class of the first start address is a Holiday II class; it switches
	 * isTimeInHoliday to whole-day comparison.
	 */
	private boolean isHoliday2Version = false;

    /**
     * Instantiates a new GUI holiday wraper.
     *
     * @param delegator graphic object
     */
    public GUIHolidayWrapper(GUIGraphicsObject delegator) {
        super(delegator);
    }


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#disposeObject()
     */
    public void disposeObject() {
        // After this call m_holidayTable is null, so the methods that iterate it must not be
        // called again.
        m_holidayTable.clear();
        m_holidayTable=null;
    }


    /**
     * Check if time is in one of the holiday periods.
     *
     * @param datetime datetime in seconds since 1 jan. 1970
     * @return in holiday definition, else null
     */
    protected DnHoliday isTimeInHoliday(long datetime) {
    	// Returns the first match in HashMap iteration order, so when periods overlap, which of
    	// them is returned is not fixed.
    	DnHoliday outholiday = null;
    	Iterator it = m_holidayTable.values().iterator();
    	DnHoliday hinfo = null;
    	while (it.hasNext()) {
        	hinfo = (DnHoliday) it.next();
        	// A holiday whose start or end data object is invalid or null keeps -1 there and
        	// contains no time.
        	long start = -1;
        	long end = -1;
            DnDataObject startObject=hinfo.getStartDataObject();
        	if (startObject!=null && startObject.isValid()) {
        		start=((DnDataObjectUnsignedInteger32)startObject.getDataObject()).getLValue();
        		// test if data is a yearly holiday
        		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        		// Values are seconds, so they are scaled to milliseconds; the year is read in GMT.
        		cal.setTimeInMillis(start*1000);
        		if (cal.get(Calendar.YEAR) == 1970) { //take all years
        			start = TimeFormatter.instance().addYearS(start);
        		}
        	}
            DnDataObject endObject=hinfo.getEndDataObject();
        	if (endObject!=null && endObject.isValid()) {
        		end=((DnDataObjectUnsignedInteger32)endObject.getDataObject()).getLValue();
        			 
        		// test if data is a yearly holiday
        		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        		cal.setTimeInMillis(end*1000);
        		if (cal.get(Calendar.YEAR) == 1970) { //take all years
        			end = TimeFormatter.instance().addYearS(end);
        		}
        	}
        	// A slot with no valid start or end is skipped rather than matched.
        	if (start == -1 || end == -1) {
        		continue;
        	}
        	// Version 2 widens the period to whole days: start goes back to its midnight GMT and
        	// end goes forward to the following midnight. Otherwise the exact seconds are
        	// compared, and both ends are inclusive.
        	if (isHoliday2Version) {
        		if ((onlyKeepDate(start, false) <= datetime) && (datetime <= onlyKeepDate(end, true))) {
        			outholiday = hinfo;
        			break;
        		} 
        	} else if ((start <= datetime) && (datetime <= end)) {
        		outholiday = hinfo;
        		break;
        	}
        }
    	return outholiday;
    }
    
    /**
     * Is Holiday Version 2 and higher
     *
     * @return is version 2 and higher
     */
    protected boolean isHoliday2Version() {
    	return isHoliday2Version;
    }

    /**
     * Moves a seconds value to a midnight in GMT. Example: 124200 is day 1 at 10:30:00. With
     * endOfDate false, part = 37800, giving 86400, the start of that day. With endOfDate true,
     * part = ((10-24)*60+30)*60 = -48600, giving 172800, the next midnight.
     */
    private static long onlyKeepDate(long time, boolean endOfDate) {
    	Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
    	calendar.setTimeInMillis(time*1000);

		long hour = (long) calendar.get(Calendar.HOUR_OF_DAY);
		long min = (long) calendar.get(Calendar.MINUTE);
		long sec = (long) calendar.get(Calendar.SECOND);
    	
    	long part = 0;
    	if (endOfDate) {
        	part = (((hour-24)*60 + min)*60) + sec;
    	} else {
        	part = (hour*60 + min)*60 + sec;
    	}
    
    	return time-part;
    }

    /**
     * Handle parameters for holiday setup.
     *
     * @param name parameter value with identification of all holiday variables
     * @param listener a holiday data object independtly listener, if null then data object is inserted into holiday object ass listener
     */
    protected void handleHolidaySetup(String name, DnDataObjectEventListener listener) {
       	// Expects exactly one space-free token "count:firstaddress", where count is the number of
       	// data objects; every two consecutive objects form one slot. Errors are reported as
       	// catastrophic and are not thrown.
       	String objectcount=null;
       	String firststartaddress=null;
    	com.sun.java.util.collections.Vector dataObjects=null;

        try {
            StringTokenizer tok=new StringTokenizer(name," ");
            if (tok.countTokens()==1) {
                // Single iteration, matching the one token already checked above.
                for (int i=0;i<1;i++) {        
                    String token=tok.nextToken();
                    StringTokenizer tok_inner=new StringTokenizer(token,":");
                    if (tok_inner.countTokens()==2) {
                        for (int j=0;j<2;j++) {
                            token=tok_inner.nextToken().trim();
                            switch (j) {
                                case 0:
                                    objectcount=token;
                                    break;
                                case 1:
                                    firststartaddress=token;
                                    break;
                                default:
                                    break;
                            }
                        }
                        try {
                            int v=0;
                            // Creates count data objects starting at firststartaddress; the list
                            // may be shorter than count, which the loop below detects.
                            dataObjects=DnBomManager.instance().createListAndAddToRefresh(firststartaddress,(Integer.valueOf(objectcount).intValue()));
                            if (dataObjects==null)
                                throw new Exception("Start Data object list is null");
                            int index=0;
                            // v steps by 2; for example, a count of 6 yields slots 0, 1 and 2 from
                            // objects (0,1), (2,3) and (4,5).
                            for (v=0;v<(Integer.valueOf(objectcount).intValue()); v=v+2) {
                            	DnDataObject startDataObject=null;
                            	DnDataObject endDataObject=null;
                                if (dataObjects.size()>v) {
                                	startDataObject=(DnDataObject)dataObjects.get(v);
                                	endDataObject=(DnDataObject)dataObjects.get(v+1);
                                    DnHoliday hinfo=new DnHoliday(index,startDataObject,endDataObject);
                                    // add to listener list
                                    if (startDataObject!=null) {
                                    	// Polling is switched off here; refresh in the subclass
                                    	// turns it on when the window is shown.
                                    	DnBomManager.instance().setRefresh(startDataObject, 0);
                                        // Without an external listener the DnHoliday itself
                                        // receives the data object events; with one, the listener
                                        // receives them instead and the object is recorded in
                                        // dataObjectCollection.
                                        if (listener==null) {
                                            startDataObject.addEventListener(hinfo);
                                        } else {
                                            startDataObject.addEventListener(listener);
                                            dataObjectCollection.add(startDataObject);
                                        }
                                    }
                                    if (endDataObject!=null) {
                                    	DnBomManager.instance().setRefresh(endDataObject, 0);
                                        if (listener==null) {
                                            endDataObject.addEventListener(hinfo);
                                        } else {
                                            endDataObject.addEventListener(listener);
                                            dataObjectCollection.add(endDataObject);
                                        }
                                    }
                                    m_holidayTable.put(Integer.toString(index),hinfo);
                                    index++;
                                } else {
                                    // A list shorter than count stops slot creation at this point,
                                    // and the slots already added remain in the table.
                                    throw new Exception("Start Data object list is corrupted");
                                }
                            }
                        } catch (Exception e) {
                            ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Data access problem",e);
                        }
                    } else {
                        ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Wrong parameters for holidaySetup parameter - a count, start and end date/time and an yearly adrress must be specified","Parameters: "+name);                    
                    }                 
                }
    			//test of holiday 1 or 2
    			ParseVariableRef vRef=null;
    			// The component id parsed from the first start address selects the version; any
    			// other class name leaves isHoliday2Version false.
    			vRef= new ParseVariableRef();
    			vRef.parse(firststartaddress);
    			
    	    	String className = DatabaseManager.instance().getDeviceDatabase().getComponent(vRef.getCidint()).getComponentClassName();
     			if (className.equals("C_Holiday_II") || className.equals("C_SM_Holiday_II")) {
     				isHoliday2Version = true;
    			}
            } else {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Wrong parameters for holidaySetup parameter - a count, start and end date/time and an yearly adrress must be specified","Parameters: "+name);                
            }        	
        } catch (NumberFormatException e) {
             ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Error in data type in holidaySetup parameter",e);
        } catch (Exception e) {
             ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Format is wrong for parameters for holiday setup",e);
        }        
    } // handleHolidaySetup


} // class GUIHolidayWrapper
