/*
 * Opens a small AWT frame holding a single OK button, used to try out HolidayDialog by hand.
 * Pressing the button opens the dialog with preset values, and the program exits once the dialog
 * closes. Closing the frame also exits.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Holiday.HolidayDialog;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class HolidayTestClass implements ActionListener{
	private Frame f;
	private Button m_button;

	public static int Width = 240;
	public static int Heigth = 320;

	public HolidayTestClass() {
		try {
			f = new Frame();
			f.setSize(295,300);
			f.setTitle("HolidayTest");

			m_button = new Button("OK");
			m_button.setActionCommand("OK");
			m_button.addActionListener(this);

			f.add(m_button);

			WindowListener l = new WindowAdapter() {
				public void windowClosing(WindowEvent e) {System.exit(0);}
			};
			f.addWindowListener(l);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Reacts only to the "OK" command that the constructor set on the button. The dialog is modal
	 * with the frame as its owner, so setVisible blocks until the user closes it.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			HolidayDialog Hdialog = new HolidayDialog(f,"Joliday Dialog",true);

			// Start and end are both preset to -1L and the yearly flag to true before the dialog
			// is shown.
			Hdialog.setStart(-1L);
			Hdialog.setEnd(-1L);
			Hdialog.setYearly(true);
			Hdialog.setVisible(true);
			// Reached only after the modal dialog closes, so the test ends after a single dialog
			// session.
			System.exit(0);
		}
	}

	/**
	 * Debug output is turned on at level 20 before the frame is built and shown.
	 */
	public static void main(String[] args) {
		Debug.setDebugLevel(20);
		Debug.setDebugOn(true);
		HolidayTestClass app = new HolidayTestClass();
		app.f.show();
		app.f.toFront();
	}
}
