/*
 * Shows a ChartModeSelector alone in an AWT frame sized Width by Heigth (240 by 320). Closing the
 * frame exits the program.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.widgets.Chart.ChartModeSelector;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class SelectorTestClass {
	public Frame f;

	public static int Width = 240;
	public static int Heigth = 320;

	public SelectorTestClass() {
		try {
			f = new Frame();
			f.setSize(Width,Heigth);
			f.setTitle("Test");
			ChartModeSelector dialog = new ChartModeSelector();
			f.add(dialog);
			WindowListener l = new WindowAdapter() {
				public void windowClosing(WindowEvent e) {System.exit(0);}
			};
			f.addWindowListener(l);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Builds the frame, shows it and brings it to the front.
	 */
	public static void main(String[] args) {
		SelectorTestClass app = new SelectorTestClass();
		app.f.show();
		app.f.toFront();
	}
}
