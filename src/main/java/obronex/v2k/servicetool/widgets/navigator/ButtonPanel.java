/*
 * Shows a left-to-right row of two-image toggle buttons over a stretched background image, painted
 * through an off-screen buffer to avoid flicker. Each button added by addButton gets a local
 * listener that releases every button and presses the clicked one, so the row behaves like a radio
 * group, and it also gets the shared GUIActionListener. The button dimensions are static fields
 * scaled by viewSettings.buttonRatio, which CommPanel and Navigator also read. sizeUpdate must run
 * before a panel is built for the panel to pick up the current ratio. The reported width grows and
 * shrinks by one button width for each add and remove.
 */
package obronex.v2k.servicetool.widgets.navigator;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.gui.GUIActionListener;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import pv.awt.PVImageButton;

public class ButtonPanel extends Panel implements ActionListener
{
    private Image backgroundImage;
    private Image offScreen;
    /**
     * Lower bound for the reported minimum width: 213 scaled by the ratio, so a ratio of 1.5 gives
     * 319.
     */
    private int m_MinSize=(int)(213*viewSettings.buttonRatio);
    /**
     * These statics hold one value per process and are refreshed only by sizeUpdate; with a ratio
     * of 1.5 the width is 43 and the height is 31.
     */
    public static int m_buttonWidth=(int)(29*viewSettings.buttonRatio);
    public static int m_buttonHeight=(int)(21*viewSettings.buttonRatio);
    public static int m_buttonSpaceWidth=(int)(3*viewSettings.buttonRatio);
    public static int m_buttonSpace=(int)(8*viewSettings.buttonRatio);
    public static int m_buttonOffsetY=(int)(4*viewSettings.buttonRatio);
    /**
     * The height is the button height plus the spacing. The width starts at one button width and
     * addButton adds one more per button, so it always holds one spare width.
     */
    private Dimension m_minSize=new Dimension(m_buttonWidth,m_buttonHeight+m_buttonSpace);
    /**
     * Stays -1 until setSelected is called, because clicks on a button do not update it.
     */
    private int m_selected=-1;
    private FlowLayout m_ButtonLayout=null;

    int m_index=0;

    public ButtonPanel()
    {
        super();
        offScreen=null;
        // The path is built from the working directory, the IconsPath setting (default "IconsAK2")
        // and a fixed file name.
        backgroundImage=ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+PersistentData.getStringValue("IconsPath","IconsAK2")+File.separator+"Servicetool-Radio-Buttons.jpg",this);
        // The gaps are read once here, so a later sizeUpdate leaves this panel's spacing
        // unchanged.
        m_ButtonLayout=new FlowLayout(FlowLayout.LEFT,m_buttonSpaceWidth,m_buttonOffsetY);
        setLayout(m_ButtonLayout);

    }

    /**
     * Precondition: every child is a PVImageButton, as addButton makes them; the cast below
     * depends on that.
     */
    public void disposeObject()
    {
        if(offScreen!=null)
            offScreen.flush();

        int count=getComponentCount();

        for(int i=0;i<count;i++)
        {
            PVImageButton btn=(PVImageButton)this.getComponent(i);

            // Detaches the shared singleton listener so it stops getting events from the discarded
            // buttons.
            btn.removeActionListener(GUIActionListener.instance());

        }

        removeAll();
    }


    /**
     * Only code that reads the statics after this call sees the new sizes; panels that already
     * exist keep the gaps and minimum sizes they were built with.
     */
    public static void sizeUpdate()
    {
        m_buttonWidth=(int)(29*viewSettings.buttonRatio);
        m_buttonHeight=(int)(21*viewSettings.buttonRatio);
        m_buttonSpace=(int)(8*viewSettings.buttonRatio);
        m_buttonOffsetY=(int)(4*viewSettings.buttonRatio);
        m_buttonSpaceWidth=(int)(3*viewSettings.buttonRatio);

    }


    public void addButton(String imgup,String imgdown,String action)
    {
        PVImageButton button=new PVImageButton();

        if(viewSettings.buttonRatio>1.1)
            button.setStretchedImage(true);

        // Image slot 0 is the up image and slot 1 is the down image; both file names go through
        // FilenameConverter first.
        button.setImageAt(ImageManager.instance().getImage(FilenameConverter.convert(imgup),button),0);
        button.setImageAt(ImageManager.instance().getImage(FilenameConverter.convert(imgdown),button),1);
        button.setCheckBox(true);
        // The already scaled width is multiplied by the ratio again: with a ratio of 1.5, a width
        // of 43 becomes 64 and a height of 31 becomes 46.
        button.setSize((int)(m_buttonWidth*viewSettings.buttonRatio),(int)(m_buttonHeight*viewSettings.buttonRatio));
        button.setActionCommand(action);

        // Radio behaviour: the clicked button is pressed and every other button is released. Mouse
        // input stays enabled on all of them, which differs from setSelected.
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                for (int i=0;i<ButtonPanel.this.getComponentCount();i++)
                {
                    if (ButtonPanel.this.getComponent(i) instanceof PVImageButton)
                    {
                        ((PVImageButton)ButtonPanel.this.getComponent(i)).setPressed(false);
                        ((PVImageButton)ButtonPanel.this.getComponent(i)).setEnableMouse(true);
                    }
                }

                if(ev.getSource() instanceof PVImageButton)
                {
                    ((PVImageButton)ev.getSource()).setPressed(true);
                    ((PVImageButton)ev.getSource()).setEnableMouse(true);
                }
            }
        });

        button.addActionListener((ActionListener)GUIActionListener.instance());
        add(button);
        // Grows by the stored button width, not by the size the button was given just above.
        m_minSize.width+=m_buttonWidth;

    }



    /**
     * Applies the floor. At a ratio of 1 the width starts at 29 and reaches 203 after six buttons,
     * so 213 is returned; after seven buttons it is 232 and the live m_minSize object is returned.
     */
    public Dimension getMinimumSize()
    {
        if (m_MinSize>=m_minSize.width)
        {
            return new Dimension(m_MinSize,m_minSize.height);
        }

        return m_minSize;
    }


    /**
     * Can be narrower than the minimum when the floor in getMinimumSize applies.
     */
    public Dimension getMaximumSize()
    {

        return m_minSize;
    }


    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }


    /**
     * An index at or past the child count is ignored. The width shrinks for any child removed,
     * whatever its type.
     */
    public void removeButton(int index)
    {
        if (index>=getComponentCount())
            return;
        if (getComponent(index) instanceof PVImageButton)
        {
            ((PVImageButton)getComponent(index)).removeActionListener((ActionListener)GUIActionListener.instance());
        }
        remove(index);
        m_minSize.width-=m_buttonWidth;

    }


    /**
     * Stores the index, releases every button, then presses the chosen one and turns off its mouse
     * input. The child at that index is cast, so it must be a PVImageButton.
     */
    public void setSelected(int index)
    {
        if (index>=getComponentCount())
            return;

        m_selected=index;
        for (int i=0;i<getComponentCount();i++)
        {
            if (getComponent(i) instanceof PVImageButton)
            {
                ((PVImageButton)getComponent(i)).setPressed(false);
                ((PVImageButton)getComponent(i)).setEnableMouse(true);
            }
        }
        ((PVImageButton)getComponent(index)).setPressed(true);
        ((PVImageButton)getComponent(index)).setEnableMouse(false);
    }


    public int getSelected()
    {
        return m_selected;
    }


    /**
     * Children are resized to the new width times the ratio. Navigator scales first, so
     * Navigator.setButtonWidth(20) at a ratio of 1.5 stores 30 and gives 45-pixel buttons.
     * m_minSize does not change.
     */
    public void setButtonWidth(int width)
    {
        m_buttonWidth=width;
        for (int i=0;i<getComponentCount();i++)
        {
            getComponent(i).setSize((int)(m_buttonWidth*viewSettings.buttonRatio),(int)(m_buttonHeight*viewSettings.buttonRatio));
        }

    }


    public int getButtonWidth()
    {
        return m_buttonWidth;
    }


    /**
     * Unlike setButtonWidth, this applies the stored sizes to the children without scaling them by
     * the ratio.
     */
    public void setButtonHeight(int height)
    {
        m_buttonHeight=height;

        for (int i=0;i<getComponentCount();i++)
        {
            getComponent(i).setSize(m_buttonWidth,m_buttonHeight);
        }
    }


    public int getButtonHeight()
    {

        return m_buttonHeight;
    }


    public void setButtonSpace(int space)
    {

    }


    public int getButtonSpace()
    {

        return m_buttonSpace;
    }


    public void actionPerformed(ActionEvent ev)
    {}


    /**
     * Dropping the buffer makes the next paint build a new one that matches the current size.
     */
    public void invalidate()
    {
        offScreen=null;
        super.invalidate();
    }


    /**
     * Skips the default background clear, because paint covers the whole area from the buffer.
     */
    public void update(Graphics g)
    {
        paint(g);
    }


    /**
     * The buffer is reused until invalidate. The background is drawn stretched to the panel, the
     * children are painted into the buffer, and the result is copied to the screen in one step.
     */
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
    }


}
