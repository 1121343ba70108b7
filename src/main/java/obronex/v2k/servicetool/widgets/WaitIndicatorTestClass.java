/*
 * Manual test that opens a frame with four buttons to drive the regular wait indicator by hand.
 * The three OK buttons show it through CreateEx in the NORMAL, PARSECACHE and PARSEFILE styles, so
 * switching between them runs the recolour and buffer reset path, and Cancel hides it through
 * Destroy.
 */
package obronex.v2k.servicetool.widgets;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class WaitIndicatorTestClass implements ActionListener {

    public WaitIndicatorTestClass() {
        try {
            f = new Frame();
            f.setLayout(new FlowLayout());
            f.setSize(200, 60);
            f.setTitle("IndicatorTest");
            m_button = new Button("OK");
            m_button.setActionCommand("OK");
            m_button.addActionListener(this);
            m_button2 = new Button("OK2");
            m_button2.setActionCommand("OK2");
            m_button2.addActionListener(this);
            
            m_button3 = new Button("OK3");
            m_button3.setActionCommand("OK3");
            m_button3.addActionListener(this);
            m_buttonCncl = new Button("Cancel");
            m_buttonCncl.setActionCommand("CANCEL");
            m_buttonCncl.addActionListener(this);
            
            f.add(m_button);
            f.add(m_button2);
            f.add(m_button3);
            f.add(m_buttonCncl);
            // Closing the frame ends the whole process, which also stops any indicator timer
            // thread.
            WindowListener l = new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            };
            f.addWindowListener(l);
        }
        catch(Exception e) {}
    }

    /**
     * Each command is compared in turn; only one can match because the four commands differ.
     */
    public void actionPerformed(ActionEvent e) {
    	if(e.getActionCommand().equals("OK"))
    		WaitIndicator.CreateEx(WaitIndicator.NORMAL);
    	if(e.getActionCommand().equals("OK2"))
    		WaitIndicator.CreateEx(WaitIndicator.PARSECACHE);
    	if(e.getActionCommand().equals("OK3"))
    		WaitIndicator.CreateEx(WaitIndicator.PARSEFILE);
        if(e.getActionCommand().equals("CANCEL"))
            WaitIndicator.Destroy();
    }

    /**
     * Builds the frame and shows it; everything after that happens in actionPerformed on the AWT
     * event thread.
     */
    public static void main(String args[]) {
        WaitIndicatorTestClass app = new WaitIndicatorTestClass();
        app.f.show();
        app.f.toFront();
    }

    private Frame f;
    private Button m_button;
    private Button m_button2;
    private Button m_button3;
    private Button m_buttonCncl;
    public static int Width;
    public static int Heigth;

    static  {
        Width = 240;
        Heigth = 320;
    }


}
