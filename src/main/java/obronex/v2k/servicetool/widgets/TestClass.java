/*
 * Shows a Schedule widget for days keyed by name in an AWT frame and prints which day is pressed.
 * The constructor sets fonts and display options, adds seven sample days and prints Monday's start
 * and end. main turns debug output on and shows the frame.
 */
package obronex.v2k.servicetool.widgets;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Scheduling.Schedule;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayListener;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDefinitions;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

public class TestClass implements ScheduleDayListener{
	public Frame f;

	public static int Width = 240;
	public static int Heigth = 320;

	/**
	 * The schedule under test; the constructor registers this object as its day listener.
	 */
	public Schedule Week;

	public TestClass() {
		try {
			f = new Frame();
			f.setSize(250,200);
			f.setTitle("ScheduleTest");
			f.setLayout(new GridLayout());
			f.setBackground(ScheduleDefinitions.DEFAULT_BACKGROUND_COLOR);
			Week = new Schedule();
			Week.addEventListener(this);
            
            // The size is 10 when fonts are scalable, otherwise the persisted default text size.
            Font textFont = new Font("Verdana", Font.PLAIN, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
	        Font labelFont = new Font("Verdana", Font.PLAIN, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
	        Font StatusDisplayFont = new Font("Verdana", Font.PLAIN, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);

			Week.setFontDayBox(textFont);
			Week.setFontGridDivisionLabel(labelFont);
			Week.setFontStatusDisplay(StatusDisplayFont);
			Week.drawGridDivisionLabel(true);
			Week.drawStatusDisplay(true);
	        
	        
			// Days are added by name, some with a start and end value and some without. The names
			// are used exactly as written.
			Week.addDay("Monday", 120, 600);
			Week.addDay("Tuesday", 140, 952);
			Week.addDay("Wensday");
			Week.addDay("Thursday", 600, 120);
			Week.addDay("Friday", 200, 205);
			Week.addDay("Saterday", 600, 1400);
			Week.addDay("Sunday");
            
            // Reads back the values that Monday got from addDay above.
            System.out.println("Monday start: " + Week.getStart("Monday"));
            System.out.println("Monday end: " + Week.getEnd("Monday"));
			Week.setStatusDisplayStringLeft("Status :   Day");
			Week.setStatusDisplayStringRight("Next shift : Mon. 07:00");
			f.add(Week);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Only prints the pressed day's name; no dialog is opened.
	 */
	public void scheduleEvent(  ScheduleDayEventObject e ) {
		System.out.println("Day pressed : " + e.getDayString());
	}

	/**
	 * Debug output is turned on at level 20 before the frame is built and shown.
	 */
	public static void main(String[] args) {
		Debug.setDebugLevel(20);
		Debug.setDebugOn(true);
		TestClass app = new TestClass();
		app.f.show();
		app.f.toFront();
	}

}
