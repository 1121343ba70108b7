/*
 * Opens a standalone AWT window that holds an active-type alarm sheet and passes this object,
 * which implements both alarm listener interfaces, to the sheet. main sets the debug level and
 * turns debugging on before building the frame, then shows it and brings it to the front. The item
 * selected and acknowledged callbacks print a trace line, and the sheet callbacks do nothing.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDefinitions;
import obronex.v2k.servicetool.widgets.Alarms.AlarmListItemListener;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheet;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheetListener;

import java.awt.BorderLayout;
import java.awt.Frame;

// test frame showing an alarm sheet
public class AlarmTestClass implements AlarmListItemListener, AlarmSheetListener
{
	// frame definition
	public Frame f;

	// default width
	public static int Width = 240;
	public static int Heigth = 320;

	// implement AlarmListItemListener
	public void alarmItemSelectedEvent(AlarmItemEvent e)
	{
		// Only prints a trace line; no state is kept between events.
		System.out.println("alarm item selected");
	}

	public void alarmItemAcknowledgedEvent(AlarmItemEvent e)
	{
		System.out.println("alarm item acknowledged");
	}

	// implement AlarmSheetListener
	public void alarmSheetUpdate(AlarmSheetEvent e)
	{
	}

	public void alarmSheetSelectAlarm(AlarmSheetEvent e)
	{
	}

	public void alarmSheetAcknowledgeAlarm(AlarmSheetEvent e)
	{
	}

	public void alarmSheetNext(AlarmSheetEvent e)
	{
	}

	public void alarmSheetPrev(AlarmSheetEvent e)
	{
	}

	public void alarmSheetReset(AlarmSheetEvent e)
	{
	}

	public void alarmSheetInhibit(AlarmSheetEvent e)
	{
	}

	public AlarmTestClass()
	{
		try
		{
			f = new Frame();
			f.setSize(295, 300);

			f.setTitle("AlarmTest");

			// create a border layout
			BorderLayout l = new BorderLayout();

			l.setVgap(7);

			f.setLayout(new BorderLayout());

			// create and initialize the alarm sheet
			f.setBackground(AlarmDefinitions.DEFAULT_ALARMLIST_BACKGROUND_COLOR);

			// The second argument is this object, so whichever listener calls the sheet makes will
			// arrive at the methods above.
			AlarmSheet sheet = new AlarmSheet(AlarmSheet.ALARM_SHEET_TYPE_ACTIVE, this);
			// With a BorderLayout and no constraint, add puts the sheet in the center region, so
			// it takes all of the frame's 295x300 area not used by the insets.
			f.add(sheet);
		}
		catch (Exception e)
		{
		}
	}

	public static void main(String[] args)
	{
		// Debug is configured before the constructor runs, so debug output produced while the
		// sheet is built already uses these settings.
		Debug.setDebugLevel(20);
		Debug.setDebugOn(true);
		AlarmTestClass app = new AlarmTestClass();
		// show is the older AWT call with the same effect as setVisible(true).
		app.f.show();
		app.f.toFront();
	}
}
