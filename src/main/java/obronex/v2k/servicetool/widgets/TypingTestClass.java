/*
 * Opens an AWT frame with an OK button that shows a modal TypingDialog, and exits once that dialog
 * closes. Closing the frame also exits.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.TypingDialog;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class TypingTestClass implements ActionListener{
	private Frame f;
	private Button m_button;

	public static int Width = 240;
	public static int Heigth = 320;

	public TypingTestClass() {
		try {
			f = new Frame();
			f.setSize(295,300);
			f.setTitle("TypingTest");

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
	 * Reacts only to the "OK" command set in the constructor. The modal dialog blocks setVisible
	 * until it closes, so the exit runs right after a single use.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			TypingDialog Tdialog = new TypingDialog(f,"Typing Dialog",true);

			Tdialog.setVisible(true);
			System.exit(0);
		}
	}

	/**
	 * Debug output is turned on at level 20 before the frame is built, shown and brought to the
	 * front.
	 */
	public static void main(String[] args) {
		Debug.setDebugLevel(20);
		Debug.setDebugOn(true);
		TypingTestClass app = new TypingTestClass();
		app.f.show();
		app.f.toFront();
	}
}
