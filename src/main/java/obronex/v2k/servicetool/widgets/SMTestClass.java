/*
 * A test listener for SMSchedule that is not started from this class. The constructor builds a
 * frame with a week schedule and fills it with sample days and times. It prints some start and end
 * values read back after the setters. When a day is pressed, the listener maps the day name to an
 * index and opens a modal SMScheduleDialog with fixed start and end times for that index.
 */
package obronex.v2k.servicetool.widgets;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.SMScheduling.SMSchedule;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDayListener;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDefinitions;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

public class SMTestClass implements SMScheduleDayListener{
	public Frame f;

	public static int Width = 240;
	public static int Heigth = 320;
	/**
	 * Created when the class loads. SMScheduleEvent always uses this instance's frame as the
	 * dialog owner, whichever instance gets the event.
	 */
	public static SMTestClass app = new SMTestClass();
    /**
     * Shared by all instances; SMScheduleEvent overwrites both with 256 and 768 before they are
     * used.
     */
    public static long start = -1;
    public static long end = -1;
    
	public SMSchedule Week;
    /**
     * These names are matched against the event's day string to pick indexes 0 (Monday) to 7
     * (Holiday).
     */
    private static final String MONDAY_STR    		= "Monday";
	private static final String TUESDAY_STR     	= "Tuesday";
	private static final String WEDNESDAY_STR     	= "Wednesday";
	private static final String THURSDAY_STR     	= "Thursday";
	private static final String FRIDAY_STR			= "Friday";
	private static final String SATURDAY_STR	 	= "Saturday";
	private static final String SUNDAY_STR		 	= "Sunday";
	private static final String HOLIDAY_STR		 	= "Holiday";
	
	public SMTestClass() {
		try {
			f = new Frame();
			f.setSize(250,200);
			f.setTitle("SMScheduleTest");
			f.setLayout(new GridLayout());
			f.setBackground(SMScheduleDefinitions.DEFAULT_BACKGROUND_COLOR);
			
			Week = new SMSchedule();
			Week.addEventListener(this);
            
            // The size is 10 when fonts are scalable, otherwise the persisted default text size;
            // all three fonts use the same rule.
            Font textFont = new Font("Verdana", Font.PLAIN, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
	        Font labelFont = new Font("Verdana", Font.PLAIN, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
	        Font StatusDisplayFont = new Font("Verdana", Font.PLAIN, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);

			Week.setFontDayBox(textFont);
			Week.setFontGridDivisionLabel(labelFont);
			Week.setFontStatusDisplay(StatusDisplayFont);
			Week.drawGridDivisionLabel(true);
			Week.drawStatusDisplay(true);
	        
	        
			// Day 0 gets two entries, indexes 0 and 1. The calls with no times add a day without
			// start or end values.
			Week.addDay(0,0, 120, 600);
			Week.addDay(0,1, 700, 900);
			Week.addDay(1,0, 140, 952);
			Week.addDay(2,0);
			Week.addDay(3,0, 600, 120);
			Week.addDay(4,0, 200, 205);
			Week.addDay(5,0, 600, 1400);
			Week.addDay(6,0);
			// Reads entry 1 of day 0, which the setters below do not change.
			System.out.println("Monday start: " + Week.getStart(0,1));
			System.out.println("Monday end: " + Week.getEnd(0,1));
            
            // Changes entry 0 of days 0 and 2 and the end of day 1, then prints the values back.
            Week.setStart(0,0, 200);
            Week.setStart(2,0, 300);
            Week.setEnd(1,0, 830);
            System.out.println("Monday start: " + Week.getStart(0,0));
            System.out.println("Wednesday start: " + Week.getStart(2,0));
            System.out.println("Tuesday end: " + Week.getEnd(1,0));
            System.out.println("Tuesday end: " + Week.getEnd(1,0));
            
			Week.setStatusDisplayStringLeft("Status :   Day");
			Week.setStatusDisplayStringRight("Next shift : Mon. 07:00");
			f.add(Week);
		}
		catch (Exception e) {
		}
	}
	/**
	 * Unknown names fall back to index 0, the same as Monday. For example, "Wednesday" gives 2 and
	 * "Holiday" gives 7.
	 */
	public void SMScheduleEvent(  SMScheduleDayEventObject e ) {
		int i;
		if( e.getDayString().equals(MONDAY_STR)) {
			i = 0;
		}
		else if( e.getDayString().equals(TUESDAY_STR)) {
			i = 1;
		}
		else if( e.getDayString().equals(WEDNESDAY_STR)) {
			i = 2;
		}
		else if( e.getDayString().equals(THURSDAY_STR)) {
			i = 3;
		}
		else if( e.getDayString().equals(FRIDAY_STR)) {
			i = 4;
		}
		else if( e.getDayString().equals(SATURDAY_STR)) {
			i = 5;
		}
		else if( e.getDayString().equals(SUNDAY_STR)) {
			i = 6;
		}
		else if( e.getDayString().equals(HOLIDAY_STR)) {
			i = 7;
		}
		else {
			i = 0;
		}
		System.out.println("SM Day pressed : " + e.getDayString());
		Frame f = app.f;
		SMScheduleDialog SMSDialog = new SMScheduleDialog(f,"SMSchedule Dialog",true,e.getDayString(),Week);
        // Fixed sample values, passed to createDateTimeFromMinutesInDay after the cast to int.
        start = 256;
        end = 768;
        SMSDialog.setStart(i, TimeFormatter.instance().createDateTimeFromMinutesInDay((int)start));
        SMSDialog.setEnd(i, TimeFormatter.instance().createDateTimeFromMinutesInDay((int)end));
        SMSDialog.setText(e.getDayString());
		// The dialog is modal, so this call blocks the event handler until the dialog is closed.
		SMSDialog.setVisible(true);
	}
	
}
