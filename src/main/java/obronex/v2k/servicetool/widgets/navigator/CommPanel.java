/*
 * Holds one CommAlarmInfo indicator aligned to the right over the shared background, painted
 * through the same off-screen buffer scheme as ButtonPanel. The width is fixed at the indicator's
 * minimum width and the height comes from ButtonPanel's static sizes. setAlarm passes the alarm
 * state to the indicator.
 */
package obronex.v2k.servicetool.widgets.navigator;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.CommAlarmInfo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class CommPanel extends Panel implements ActionListener
{
    private Image backgroundImage;
    private Image offScreen;
    /**
     * The width of 25 is replaced in the constructor. The height uses ButtonPanel's statics as
     * they stand when this panel is built.
     */
    private Dimension m_minSize=new Dimension(25,ButtonPanel.m_buttonHeight+ButtonPanel.m_buttonSpace);
    private int m_selected=-1;
    private CommAlarmInfo m_comm=null;
    private FlowLayout m_Layout;

    private boolean m_enableCommIndicator=true;
    int m_index=0;

    public CommPanel()
    {
        super();
        offScreen=null;
        backgroundImage=ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"Servicetool-Radio-Buttons.jpg",this);
        // Right-aligned, with no horizontal gap and a 5-pixel vertical gap.
        m_Layout=new FlowLayout(FlowLayout.RIGHT,0,5);
        setLayout(m_Layout);

        m_comm=new CommAlarmInfo();
        // The panel's width follows the indicator's own minimum width.
        m_minSize.width=m_comm.getMinimumSize().width;
        add(m_comm);

    }

    public void disposeObject()
    {
        if(offScreen!=null)
            offScreen.flush();

        m_comm.disposeObject();
        removeAll();
    }

    public Dimension getMinimumSize()
    {


        return m_minSize;
    }


    public Dimension getMaximumSize()
    {

        return m_minSize;
    }


    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }


    /**
     * Only index 0 exists, because the indicator is the only child. m_selected is stored before
     * getComponent, so any other index is recorded and then throws.
     */
    public void setSelected(int index)
    {
        m_selected=index;
        if(getComponent(index) instanceof CommAlarmInfo)
            return;
    }

    public void setAlarm(boolean flag)
    {
        m_comm.setAlarmState(flag);
    }

    /**
     * The flag is only stored and read back by getCommIndicator; it is not passed on to the
     * indicator.
     */
    public void enableCommIndicator(boolean enable)
    {
        m_enableCommIndicator=enable;
    }


    public boolean getCommIndicator()
    {
        return m_enableCommIndicator;
    }


    public void actionPerformed(ActionEvent ev)
    {}


    public void invalidate()
    {
        offScreen=null;
        super.invalidate();
    }


    public void update(Graphics g)
    {
        paint(g);
    }


    /**
     * Same buffered paint as ButtonPanel, except that an IllegalArgumentException ends the paint
     * silently and leaves the screen as it was.
     */
    public void paint(Graphics g)
    {
        try
        {
            Dimension d=getSize();

            if (offScreen==null)
            {
                offScreen=createImage(d.width,d.height);
            }

            Graphics offG=offScreen.getGraphics();
            offG.setClip(0,0,d.width,d.height);
            offG.drawImage(backgroundImage,0,0,d.width,d.height,this);

            super.paint(offG);
            g.drawImage(offScreen,0,0,null);
            offG.dispose();
        }
        catch(IllegalArgumentException ex)
        {}
    }


}
