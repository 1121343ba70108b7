/*
 * A navigation bar built from a ButtonPanel in column 1 and a CommPanel in column 2 of one
 * GridBagLayout row. Button calls go to ButtonPanel; width, height and spacing values are first
 * scaled by buttonRatio. Alarm and indicator calls go to CommPanel. The constructor refreshes
 * ButtonPanel's static sizes before building both children, so they use the current ratio.
 * Painting uses an off-screen buffer, and invalidate clears the buffers of both children as well.
 */
package obronex.v2k.servicetool.widgets.navigator;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.CommInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class Navigator extends Panel implements ActionListener
{
    private Image backgroundImage;
    private Image offScreen;
    /**
     * Built from the sizes before the refresh; the constructor replaces it after sizeUpdate.
     */
    private Dimension m_minSize=new Dimension(ButtonPanel.m_buttonWidth,ButtonPanel.m_buttonHeight+ButtonPanel.m_buttonSpace);
    private int m_selected=-1;
    private ButtonPanel m_ButtonPanel;
    private CommPanel m_CommPanel;
    private GridBagLayout m_Layout=null;
    private GridBagConstraints m_con=new GridBagConstraints();
    private CommInfo m_comm=null;
    private boolean m_enableCommIndicator=true;
    int m_index=0;

    public Navigator()
    {
        super();
        offScreen=null;
        backgroundImage=ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"Servicetool-Radio-Buttons.jpg",this);
        m_Layout=new GridBagLayout();
        setLayout(m_Layout);

        // Must come before the children are created, because their field initializers and
        // constructors read these statics.
        ButtonPanel.sizeUpdate();
        m_minSize=new Dimension(ButtonPanel.m_buttonWidth,ButtonPanel.m_buttonHeight+ButtonPanel.m_buttonSpace);
        m_ButtonPanel=new ButtonPanel();
        m_CommPanel=new CommPanel();

        // The button cell fills its area in both directions, while the comm panel keeps its own
        // size. Both cells are anchored west, and every weight keeps its default.
        m_con.fill=GridBagConstraints.BOTH;
        m_con.anchor=GridBagConstraints.WEST;
        m_con.gridy=1;
        m_con.gridx=1;
        m_con.gridwidth=1;

        m_Layout.setConstraints(m_ButtonPanel,m_con);
        add(m_ButtonPanel);

        m_con.fill=GridBagConstraints.NONE;
        m_con.gridy=1;
        m_con.gridx=2;
        m_con.gridwidth=1;
        m_con.anchor=GridBagConstraints.WEST;

        m_Layout.setConstraints(m_CommPanel,m_con);
        add(m_CommPanel);

        // The minimum width is the full view width, and the height is the button height plus the
        // spacing: 21 + 8 = 29 at a ratio of 1.
        m_minSize.width=(int)viewSettings.width;

    }


    /**
     * Children are detached first and then asked to release their own buffers and listeners.
     */
    public void disposeObject()
    {
        removeAll();
        if(offScreen!=null)
            offScreen.flush();
        if(m_ButtonPanel!=null)
            m_ButtonPanel.disposeObject();
        if(m_CommPanel!=null)
            m_CommPanel.disposeObject();
        if(m_comm!=null)
            m_comm.disposeObject();
    }



    public void addButton(String imgup,String imgdown,String action)
    {
        m_ButtonPanel.addButton(imgup,imgdown,action);
    }


    /**
     * Only the minimum size is fixed; the preferred and maximum sizes come from Panel's layout.
     */
    public Dimension getMinimumSize()
    {



        return m_minSize;
    }


    public void removeButton(int index)
    {
        m_ButtonPanel.removeButton(index);
    }


    public void setSelected(int index)
    {
        m_ButtonPanel.setSelected(index);
    }


    public void setAlarm(boolean flag)
    {
        m_CommPanel.setAlarm(flag);
    }


    public int getSelected()
    {
        return m_ButtonPanel.getSelected();
    }


    public void setButtonWidth(int width)
    {
        // ButtonPanel multiplies by the ratio again when it resizes its children.
        m_ButtonPanel.setButtonWidth((int)(width*viewSettings.buttonRatio));
    }


    public int getButtonWidth()
    {
        return m_ButtonPanel.getButtonWidth();
    }


    public void setButtonHeight(int height)
    {
        // ButtonPanel does not rescale heights, so the ratio is applied only once here.
        m_ButtonPanel.setButtonHeight((int)(height*viewSettings.buttonRatio));
    }


    public int getButtonHeight()
    {
        return m_ButtonPanel.getButtonHeight();
    }


    public void setButtonSpace(int space)
    {
        m_ButtonPanel.setButtonSpace((int)(space*viewSettings.buttonRatio));
    }


    public int getButtonSpace()
    {
        return m_ButtonPanel.getButtonSpace();
    }


    public void enableCommIndicator(boolean enable)
    {
        m_CommPanel.enableCommIndicator(enable);
    }


    public boolean getCommIndicator()
    {
        return m_CommPanel.getCommIndicator();
    }


    public void actionPerformed(ActionEvent ev)
    {}


    public void invalidate()
    {
        offScreen=null;
        super.invalidate();

        // The children are invalidated explicitly so that their buffers are rebuilt at their new
        // sizes too.
        m_ButtonPanel.invalidate();
        m_CommPanel.invalidate();

    }


    public void update(Graphics g)
    {
        paint(g);
    }


    public void paint(Graphics g)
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
        g.dispose();
    }


}
