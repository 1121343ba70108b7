/*
 * Keeps a holiday calendar widget and a block of device holiday slots in step, in both directions.
 * handleParameters builds the slot table through the base class, which makes each DnHoliday listen
 * to its start and end data objects, and then registers this wrapper as a listener on every
 * DnHoliday. Holiday events from the slots add, change or remove entries in the HolidaySettings
 * widget. Widget add, change and delete requests open a HolidayDialog and write seconds values
 * back to the slot's data objects, which then report the change back through the slot events. A
 * slot whose start and end both read 0 counts as free.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.holiday.DnHoliday;
import obronex.v2k.servicetool.bom.holiday.DnHolidayEvent;
import obronex.v2k.servicetool.bom.holiday.DnHolidayListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.Holiday.HolidayDialog;
import obronex.v2k.servicetool.widgets.Holiday.HolidaySettings;
import obronex.v2k.servicetool.widgets.Holiday.HolidaySettingsListener;

import java.awt.Frame;
import java.util.TooManyListenersException;

/**
 * This class implements a object wrapper for all HolidaySettings objects read from xml file.
 * It makes the configuration of created graphic objects in the system and does actions at events.
 */
public class GUIHolidaySettingsWrapper extends GUIHolidayWrapper implements DnHolidayListener, HolidaySettingsListener {
	/**
	 * Start of 1970 in seconds, computed the same way as m_yearly_max; the code shown does not
	 * read it afterwards.
	 */
	private long m_yearly_min=0;
	/**
	 * Start of 1971 in seconds. A slot whose start and end both lie below this value is treated as
	 * a yearly holiday, because yearly holidays are stored with their year removed, which places
	 * them in 1970.
	 */
	private long m_yearly_max=0;  

    /**
     * Instantiates a new GUI holiday settings wrapper.
     *
     * @param delegator graphic object
     */
    public GUIHolidaySettingsWrapper(GUIGraphicsObject delegator) {
        super(delegator);
        // The widget is created here, before any parameters are read, so the listener registration
        // below and every later cast of m_object to HolidaySettings can rely on it.
        m_object=new HolidaySettings();
    	// createDateTime returns milliseconds, so dividing by 1000 gives the seconds scale used by
    	// the 32-bit data object values.
    	m_yearly_min = TimeFormatter.instance().createDateTime(1970, 0, 1, 0, 0) / 1000;
    	m_yearly_max = TimeFormatter.instance().createDateTime(1971, 0, 1, 0, 0) / 1000;
        // Registering here lets the widget's add, change and delete requests reach the
        // holidaySettings methods of this wrapper.
        try {
            ((HolidaySettings)m_object).addEventListener(this);
        } catch (TooManyListenersException e) {
        }
    } //GUIHolidaySettingsWrapper

    
    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#disposeObject()
     */
    public void disposeObject() {
        // Unhooks this wrapper from every slot, stops polling with refresh(false), and only then
        // detaches and disposes the widget, so no slot event can reach a widget that has already
        // been disposed.
        DnHoliday hinfo=null;
        Iterator itr = m_holidayTable.values().iterator();
        while (itr.hasNext()) {
            hinfo=(DnHoliday)itr.next();
            hinfo.removeEventListener(this);
        } 
        refresh(false);
        ((HolidaySettings)m_object).removeEventListener(this);
        ((HolidaySettings)m_object).disposeObject();
    } // disposeObject


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#handleParameters()
     */
    public boolean handleParameters() {
        // Always true: a missing holidaysetup parameter is only reported as a warning.
        boolean ret=true;
        String value=null;
        DnHoliday hinfo=null;

        value=m_delegator.getParameterValue("holidaysetup");
        if (value!=null) {
            // A null listener makes each slot's start and end data objects notify the DnHoliday
            // itself, and the loop then makes every DnHoliday notify this wrapper.
            handleHolidaySetup(value, null);
            Iterator itr = m_holidayTable.values().iterator();
            while (itr.hasNext()) {
                hinfo=(DnHoliday)itr.next();
                // add to listener list
                hinfo.addEventListener(this);
            } 
        } else {
            ErrorHandler.report(ErrorHandler.WARNING,"Syntax error in holiday settings","Parameter values found for holidaysetup is missing in GUI description file");
        }
        return ret;
    } // handleParameters


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#getObject()
     */
    public Object getObject() {
        return m_object;
    } // getObject


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#refresh(boolean)
     */
    public void refresh(boolean state) {
        // Visible (true) sets every slot data object to the polling rate; hidden (false) sets the
        // rate to 0. The whole method reports failures instead of throwing them.
        try {
            DnHoliday hinfo=null;

            Iterator itr = m_holidayTable.values().iterator();
            while (itr.hasNext()) {
        		hinfo=(DnHoliday)itr.next();
                refreshDataObject(hinfo.getStartDataObject(), state);
                refreshDataObject(hinfo.getEndDataObject(), state);
            }
    		// The manager-wide refresh is triggered only when refreshing is switched on.
    		if (state) {
    			DnBomManager.instance().refreshAllWithoutNever();         
    		}
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.ERROR,"Cannot refresh holiday window",ex);
        }
    } // refresh


    /**
     * Skips null data objects, which occur when a slot was built without a start or end data
     * object.
     */
    protected void refreshDataObject(DnDataObject dataObject, boolean state) {
        if (dataObject!=null) {
            if (state) {
                // A rate of 0 or -1 from the graphic object falls back to a rate of 3; for
                // example, a rate of 5 is applied unchanged.
                int refreshRate=m_delegator.getRefreshRate();
                if ((refreshRate!=0)&&(refreshRate!=-1))
                    DnBomManager.instance().setRefresh(dataObject, refreshRate);
                else
                    DnBomManager.instance().setRefresh(dataObject, 3);  
            } else {
                // A rate of 0 stops polling for this data object.
                DnBomManager.instance().setRefresh(dataObject, 0);                
            }
        }        
    } // refreshDataObject


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIGraphicsObjectWrapper#update()
     */
    public void update() {
    } // update


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.bom.holiday.DnHolidayListener#holidayCompletedEvent(obronex.v2k.servicetool.bom.holiday.DnHolidayEvent)
     */
    public void holidayCompletedEvent(DnHolidayEvent e) {
        // Called when a slot has been loaded; mirrors it into the widget under the slot's index.
        DnHoliday hinfo=(DnHoliday)e.getSource();
		if (hinfo!=null) {
			long start=0;
			long end=0;
	   		boolean yearly=false;
			// Values stay 0 unless the data object holds a 32-bit unsigned value.
			if (hinfo.getStartDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
				start=((DnDataObjectUnsignedInteger32)hinfo.getStartDataObject().getDataObject()).getLValue();
			if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
				end=((DnDataObjectUnsignedInteger32)hinfo.getEndDataObject().getDataObject()).getLValue();
			// Yearly detection: for example, start and end both in March 1970 are below the 1971
			// boundary and give yearly = true, while any date from 1971 onward gives false.
			if (start<m_yearly_max &&end<m_yearly_max) {
				yearly = true;
			}
			HolidaySettings hsettings=(HolidaySettings)m_object;
			// The final true argument is passed through to addHoliday unchanged.
			hsettings.addHoliday(hinfo.getIndex(), start, end, yearly, true);
			hsettings.refresh();
        }
    } // holidayCompletedEvent


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.bom.holiday.DnHolidayListener#holidayUpdatedEvent(obronex.v2k.servicetool.bom.holiday.DnHolidayEvent)
     */
    public void holidayUpdatedEvent(DnHolidayEvent e) {
            DnHoliday hinfo=(DnHoliday)e.getSource();
            HolidaySettings hsettings=(HolidaySettings)m_object;

            if (hinfo!=null) {
                // Status 0 means the start changed and 1 means the end changed; only that single
                // value is copied into the widget, and any other status is ignored.
                switch (e.getStatus()) {
                    case 0:
                    	hsettings.setHolidayStart(hinfo.getIndex(),((DnDataObjectUnsignedInteger32)hinfo.getStartDataObject().getDataObject()).getLValue());
                        break;
                    case 1:
                    	hsettings.setHolidayEnd(hinfo.getIndex(),((DnDataObjectUnsignedInteger32)hinfo.getEndDataObject().getDataObject()).getLValue());
                        break;
                    default:
                        break;
                }
            }
    } // holidayUpdatedEvent


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.bom.holiday.DnHolidayListener#holidayDeletedEvent(obronex.v2k.servicetool.bom.holiday.DnHolidayEvent)
     */
    public void holidayDeletedEvent(DnHolidayEvent e) {
        // Removes the widget entry whose index matches the deleted slot.
        DnHoliday hinfo=(DnHoliday)e.getSource();
        HolidaySettings hsettings=(HolidaySettings)m_object;

        if (hinfo!=null) {
        	hsettings.removeHoliday(hinfo.getIndex());
        }
    } // holidayDeletedEvent


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.widgets.Holiday.HolidaySettingsListener#holidaySettingsAddHoliday(obronex.v2k.servicetool.widgets.Holiday.HolidaySettingsListener.HolidaySettingsEventObject)
     */
    public void holidaySettingsAddHoliday(HolidaySettingsEventObject e) {
        // Handles the widget's add request by claiming a free slot, asking the user for dates in a
        // modal dialog, and writing the result to that slot.
        DnHoliday hinfo=null;
        DnHoliday foundhinfo=null;
        long start=0;
		long end=0;
   		boolean yearly=false;      
        // find first free start value
        Iterator itr = m_holidayTable.values().iterator();
        while (itr.hasNext()) {
            hinfo=(DnHoliday)itr.next();
    		if (hinfo.getStartDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
    			start=((DnDataObjectUnsignedInteger32)hinfo.getStartDataObject().getDataObject()).getLValue();
    		if (hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
    			end=((DnDataObjectUnsignedInteger32)hinfo.getEndDataObject().getDataObject()).getLValue();
        	// A slot counts as free when both values read 0, which is what
        	// holidaySettingsDeleteHoliday writes.
        	if (start==0 && end==0) {
                foundhinfo=hinfo;
                break;
            }
        }
        // When every slot is in use, the user is told the maximum, which is the number of slots in
        // m_holidayTable.
        if (foundhinfo!=null) {
            HolidaySettings hsettings=(HolidaySettings)m_object;
			// The dialog needs a Frame owner; any other container is reported as an internal error
			// and no dialog is shown.
			Object o=GUIWindowHandler.instance().getCurrentWindow().getContainer();
            if (o instanceof Frame)	{
				Frame parent=(Frame)o;
	            HolidayDialog dialog=new HolidayDialog(parent,"Holiday Dialog",true);
	            // The dialog is modal, so setVisible blocks until the user closes it, and getOK is
	            // then read.
	            dialog.setStart(-1); //set default start and end date-time
	            dialog.setEnd(-1);
	            dialog.setYearly(yearly); 
	            dialog.setVisible(true);
	            if (dialog.getOK()) {
		            start=dialog.getStart();
		            end=dialog.getEnd(); 
		            yearly=dialog.getYearly();
					try {
		            	// Yearly dates are written with their year removed, so they read back
		            	// below m_yearly_max and are then detected as yearly by
		            	// holidayCompletedEvent and isTimeInHoliday.
		            	if (yearly) {
							foundhinfo.getStartDataObject().setValue(String.valueOf(TimeFormatter.instance().removeYearS(start)),0); //store date time without year (year is 1970)
				    		foundhinfo.getEndDataObject().setValue(String.valueOf(TimeFormatter.instance().removeYearS(end)),0);
		            	} else {
		            		foundhinfo.getStartDataObject().setValue(String.valueOf(start),0);
				    		foundhinfo.getEndDataObject().setValue(String.valueOf(end),0);
		            	}
		            } catch (Exception ex) {
			            ErrorHandler.report(ErrorHandler.ERROR,"Cannot set holiday values",ex);
		            }
	            }
			}
            else {
                ErrorHandler.report(ErrorHandler.ERROR,"Internal error", "In GUIGraphicsObject: object has wrong type");
			}
            // The widget itself is not changed here; new values are expected to arrive through the
            // slot events.
            hsettings.repaint();
        } else {
            ErrorHandler.report(ErrorHandler.INFO,"Internal error",TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("No more undefined Holidays. Maximum {0} Holiday definitions"),String.valueOf(m_holidayTable.size())));            		
        }
    } // holidaySettingsAddHoliday


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.widgets.Holiday.HolidaySettingsListener#holidaySettingsChangeHoliday(obronex.v2k.servicetool.widgets.Holiday.HolidaySettingsListener.HolidaySettingsEventObject)
     */
    public void holidaySettingsChangeHoliday(HolidaySettingsEventObject e) {
        // Opens the dialog with the slot's current values and writes the edited values back. Any
        // exception is reported rather than thrown.
        try {
			DnHoliday hinfo=null;
			DnHoliday foundhinfo=null;
			
            // find holiday object with actual index
            Iterator itr = m_holidayTable.values().iterator();
            while (itr.hasNext()) {
                hinfo=(DnHoliday)itr.next();
	            // Looks the slot up by DnHoliday index, which matches the index used when the
	            // entry was added to the widget.
	            if (hinfo.getIndex()==e.getIndex()) {
	                foundhinfo=hinfo;
	                break;
	            }
            }
            if (foundhinfo!=null) {
                HolidaySettings hsettings=(HolidaySettings)m_object;
    			Object o=GUIWindowHandler.instance().getCurrentWindow().getContainer();
                if (o instanceof Frame) {
    				Frame parent=(Frame)o;
    	            boolean yearly=false;
    	            HolidayDialog dialog=new HolidayDialog(parent,"Holiday Dialog",true);

    	            long tStart = ((DnDataObjectUnsignedInteger32)foundhinfo.getStartDataObject().getDataObject()).getLValue();
    	            long tEnd = ((DnDataObjectUnsignedInteger32)foundhinfo.getEndDataObject().getDataObject()).getLValue();

    	            dialog.setStart(tStart);
    	            dialog.setEnd(tEnd);
    	            
    				// The yearly checkbox starts from the same rule used in holidayCompletedEvent.
    				if (tStart < m_yearly_max && tEnd < m_yearly_max) {
    					yearly = true;
    				} else {
    					yearly = false;
    				}
    				dialog.setYearly(yearly);

    	            dialog.setVisible(true);
    	            if (dialog.getOK()) {
    		            long start=dialog.getStart();
    		            long end=dialog.getEnd();
                        // An end before the start is clamped to the start; for example, start 2000
                        // and end 1500 store 2000 for both.
                        if (start>end) end=start;
    		            boolean newyearly=dialog.getYearly();
		            	try {
		            		// The yearly choice made in the dialog decides the stored form, even
		            		// when the slot was not yearly before.
		            		if (newyearly) {
								foundhinfo.getStartDataObject().setValue(String.valueOf(TimeFormatter.instance().removeYearS(start)),0); //store date time without year (year is 1970)
					    		foundhinfo.getEndDataObject().setValue(String.valueOf(TimeFormatter.instance().removeYearS(end)),0);
		            		} else {
		            			foundhinfo.getStartDataObject().setValue(String.valueOf(start),0);
					    		foundhinfo.getEndDataObject().setValue(String.valueOf(end),0);
		            		}
		            	} catch (Exception ex) {
				            ErrorHandler.report(ErrorHandler.ERROR,"Cannot set holiday values",ex);
		            	}
    	            }
    			}
                hsettings.repaint();
            } // if (foundhinfo!=null)
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.ERROR,"Cannot change holiday definition",ex);
        }
    } // holidaySettingsChangeHoliday


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.widgets.Holiday.HolidaySettingsListener#holidaySettingsDeleteHoliday(obronex.v2k.servicetool.widgets.Holiday.HolidaySettingsListener.HolidaySettingsEventObject)
     */
    public void holidaySettingsDeleteHoliday(HolidaySettingsEventObject e) {
        try {
            DnHoliday hinfo=null;
            DnHoliday foundhinfo=null;
    		
            // find holiday object with actual index
            Iterator itr = m_holidayTable.values().iterator();
            while (itr.hasNext()) {
                hinfo=(DnHoliday)itr.next();
	            if (hinfo.getIndex()==e.getIndex()) {
	                foundhinfo=hinfo;
	                break;
	            }
            }
            if (foundhinfo!=null) {
                HolidaySettings hsettings=(HolidaySettings)m_object;
    			Object o=GUIWindowHandler.instance().getCurrentWindow().getContainer();
                // The slot is cleared only when the current container is a Frame; a repaint
                // happens in either case.
                if (o instanceof Frame) {
		        	try {
		        		// Writing 0 to both values marks the slot free, so
		        		// holidaySettingsAddHoliday can reuse it.
		        		foundhinfo.getStartDataObject().setValue("0",0);
			    		foundhinfo.getEndDataObject().setValue("0",0);
		        	} catch (Exception ex) {
			            ErrorHandler.report(ErrorHandler.ERROR,"Cannot set holiday values",ex);
		        	}
    			}
                hsettings.repaint();
            } // if (foundhinfo!=null)
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.ERROR,"Cannot delete holiday definition",ex);
        }
    } // holidaySettingsDeleteHoliday


} // class GUIHolidaySettingsWrapper
