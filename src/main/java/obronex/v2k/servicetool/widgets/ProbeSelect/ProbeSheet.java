/*
 * Assembles a panel with a scrolling ProbeList in the centre and a south button row for reset,
 * update, previous and next. The listener passed to the constructor is handed to the ProbeList
 * during init(), and button actions come back through actionPerformed. Callers add items, flip
 * acknowledge states by data index, enable or disable buttons, and can hide the scroll pane during
 * bulk changes. disposeObject() releases the list, button listeners and translator, and it needs
 * init() to have run.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import veltaza.Translator;

import pv.awt.PVImageButton;

public class ProbeSheet extends Panel implements ProbeDefinitions, ActionListener
{

    private ProbeList m_ProbeList;
    private Color m_buttonColor = new Color( 144, 190, 199 );
    private ScrollPane scrollPanel;
    private int m_nSheetType = 0;
    private boolean m_smversion = false;
    private boolean m_resizeversion = false;

    private ProbeSheetListener m_eventListener = null;

	// Buttons
    private PVImageButton m_prevButton = null;
    private PVImageButton m_nextButton = null;
    private PVImageButton m_resetButton = null;
    private PVImageButton m_updateButton = null;

    private Translator m_translator = new Translator();


    /**
     * The listener is stored before init() because init passes m_eventListener to the ProbeList.
     * This constructor leaves m_resizeversion false.
     */
    public ProbeSheet(int sheettype, ProbeSheetListener listener)
    {
        m_nSheetType = sheettype;
        m_eventListener = listener;
        init();
    }

    public ProbeSheet(int sheettype, ProbeSheetListener listener, boolean resizeversion)
    {
        m_nSheetType = sheettype;
        m_resizeversion = resizeversion;
        m_eventListener = listener;
        init();
    }

    public void disposeObject()
    {
        // m_ProbeList is created in init(), so this method depends on the object having been
        // constructed.
        m_ProbeList.disposeObject();
        scrollPanel.removeAll();

        if (m_prevButton != null)
        {
            m_prevButton.removeActionListener(this);
        }
        if (m_nextButton != null) 
        {
            m_nextButton.removeActionListener(this);
        }
        if (m_resetButton != null) 
        {
            m_resetButton.removeActionListener(this);
        }
        if (m_updateButton != null) 
        {
            m_updateButton.removeActionListener(this);
        }
        m_translator.dispose();
        m_eventListener = null;
        removeAll();
    }

    public void init()
    {
        int buttonwidth;

        BorderLayout layout = new BorderLayout();
        setLayout(layout);

        scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPanel.setSize(200,200);
        scrollPanel.setBackground( new Color( 127, 225, 242 ) );
        Adjustable vadjust = scrollPanel.getVAdjustable();
        // One scroll step equals one row height plus the list gap, so each arrow click moves by
        // exactly one item.
        vadjust.setUnitIncrement(ProbeListItem.getComponentHeight() + ProbeList.getListGap());


        m_ProbeList = new ProbeList(m_eventListener, m_nSheetType, m_resizeversion);
        scrollPanel.add(m_ProbeList);
        add(scrollPanel, BorderLayout.CENTER);


        int gridx = 1;
        GridBagConstraints buttonconstraints;
        Panel buttonPanel = new Panel();
        buttonconstraints = new GridBagConstraints();
        GridBagLayout buttonlayout = new GridBagLayout();
        buttonPanel.setLayout(buttonlayout);
        buttonconstraints.insets = new Insets(2, 2, 2, 2 );

        // All four buttons use the same 48 by 24 size, and the width is reassigned before each
        // one.
        buttonwidth = 48;
        
        ImageManager im = ImageManager.instance();

        // Image slots: 0 normal, 1 rollover, 2 pressed, 3 disabled
        buttonwidth = 48;
        m_resetButton           = new PVImageButton();
        m_resetButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/ResetBlack.jpg" ), m_resetButton), 0);
        m_resetButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/ResetBlack.jpg" ), m_resetButton), 1);
        m_resetButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/ResetBlack.jpg" ), m_resetButton), 2);
        m_resetButton.setImageAt( im.getImage(FilenameConverter.convert( "/Icons/alarm-reset-disabled.jpg" ), m_resetButton), 3);

        m_resetButton.setSize( buttonwidth, 24 );
        m_resetButton.setActionCommand("RESET");
        m_resetButton.setBackground( m_buttonColor );
        m_resetButton.addActionListener(this);
        // The buttons sit left to right in grid columns 1 to 4 of row 1, in the order reset,
        // update, previous, next.
        buttonconstraints.gridx = gridx;
        buttonconstraints.gridy = 1;
        buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints( m_resetButton, buttonconstraints );
        gridx++;

        buttonwidth = 48;
        m_updateButton          = new PVImageButton();
        m_updateButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgUpdate.jpg" ), m_updateButton), 0);
        m_updateButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgUpdate.jpg" ), m_updateButton), 1);
        m_updateButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgUpdate.jpg" ), m_updateButton), 2);
        m_updateButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgUpdateDis1.jpg" ), m_updateButton), 3);

        m_updateButton.setSize( buttonwidth, 24 );
        m_updateButton.setActionCommand("UPDATE");
        m_updateButton.setBackground( m_buttonColor );
        m_updateButton.addActionListener(this);
        buttonconstraints.gridx = gridx;
        buttonconstraints.gridy = 1;
        buttonconstraints.anchor = GridBagConstraints.CENTER;
        buttonlayout.setConstraints( m_updateButton, buttonconstraints );
        gridx++;

        buttonwidth = 48;
        m_prevButton            = new PVImageButton();
        m_prevButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgArrowLeft.jpg" ), m_prevButton), 0);
        m_prevButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgArrowLeft.jpg" ), m_prevButton), 1);
        m_prevButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgArrowLeft.jpg" ), m_prevButton), 2);
        m_prevButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgArrowLeftDis.jpg" ), m_prevButton), 3);

        m_prevButton.setSize( buttonwidth, 24 );
        m_prevButton.setActionCommand("PREV");
        m_prevButton.setBackground( m_buttonColor );
        m_prevButton.addActionListener(this);
        buttonconstraints.gridx = gridx;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints( m_prevButton, buttonconstraints );
        gridx++;

        buttonwidth = 48;
        m_nextButton            = new PVImageButton();
        m_nextButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgArrowRight.jpg" ), m_nextButton), 0);
        m_nextButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgArrowRight.jpg" ), m_nextButton), 1);
        m_nextButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgArrowRight.jpg" ), m_nextButton), 2);
        m_nextButton.setImageAt( im.getImage(FilenameConverter.convert( "/IconsAK2/BtnImgArrowRightDis.jpg" ), m_nextButton), 3);

        m_nextButton.setSize( buttonwidth, 24 );
        m_nextButton.setActionCommand("NEXT");
        m_nextButton.setBackground( m_buttonColor );
        m_nextButton.addActionListener(this);
        buttonconstraints.gridx = gridx;
        buttonconstraints.gridy = 1;
        buttonlayout.setConstraints( m_nextButton, buttonconstraints );

        
        add(buttonPanel, BorderLayout.SOUTH);

        try
        {
            // The translator walks this panel's components and translates their texts once at
            // construction.
            m_translator.setHost( this );
            m_translator.setTranslateTextComponents( true );
            m_translator.translate();
        }
        catch ( Error e )
        {
            // Any Error thrown during translation is caught and dropped, so construction still
            // finishes and the texts stay as they were.
            e = null;
        }

    } // init


    public void enablePrev(boolean enable)
    {
        // The buttons are created in init(), so these enable methods work on any constructed
        // sheet.
        m_prevButton.setEnabled(enable);
    }

    public void enableNext(boolean enable)
    {
        m_nextButton.setEnabled(enable);
    }


    public void enableReset(boolean enable)
    {
        m_resetButton.setEnabled(enable);
    }

    public void enableUpdate(boolean enable)
    {
        m_updateButton.setEnabled(enable);
    }

    public void addItem(String text, boolean validate, boolean maximize)
    {
        m_ProbeList.addListItem(text, validate);
        // Passing validate false skips relayout. Callers can call blockScroll, add many items with
        // validate false, and then call updateScroll once to lay out and show the pane again.
        if (validate) updateScroll();
    }

    public void acknowledgeItem(long data, boolean acknowledged)
    {
        ProbeListItem aitem = null;
        try
        {
        	// Looks the row up by its data index rather than by its position. A missing row, or an
        	// exception during the lookup, leaves every row unchanged.
        	aitem = m_ProbeList.getListItemByData(data);
            if (aitem != null)
            {
            	aitem.setAcknowledged(acknowledged, true);
            }
        }
        catch (Exception e)
        {
            e = null;
        }

    }


    public void blockScroll()
    {
        // Hides the scroll pane until updateScroll validates it and makes it visible again.
        scrollPanel.setVisible(false);
    }

    public void updateScroll()
    {
        scrollPanel.validate();
        scrollPanel.setVisible(true);
    }

    public void clear()
    {
        m_ProbeList.removeAllItems();
        scrollPanel.validate();
    }


    /** ActionListener interface method */
    public void actionPerformed(ActionEvent event)
    {
        String actioncmd = event.getActionCommand();
        if (actioncmd != null)
        {
            // RESET is the only command with a branch here. It walks positions 0 to getCount()-1
            // and collects each non-null row's data index as a Long. A position whose lookup
            // throws is skipped, and the loop continues.
            if(actioncmd.equals("RESET"))
            {
                Vector recordIds = new Vector();
    
                ProbeListItem aitem = null;
                for (int i=0;i<m_ProbeList.getCount();i++)
                {
                    try
                    {
                        aitem = m_ProbeList.getListItem(i);
                        if (aitem != null)
                        {
                        	recordIds.add(new Long (aitem.getDataIndex()));
                        }
                    }
                    catch (Exception e)
                    {
                        e = null;
                    }
                }
            }
        }

    }

    /**
     * The constructor already stores a listener, so this throws whenever that listener was
     * non-null. A listener added here is stored only in this field and is not passed to the
     * ProbeList.
     */
    public void addEventListener(ProbeSheetListener listener) throws TooManyListenersException
    {
        if(m_eventListener != null)
        {
            throw new TooManyListenersException();
        } 
        m_eventListener = listener;
    }

    public void removeEventListener(ProbeSheetListener listener)
    {
        m_eventListener = null;
    }

} //ProbeSheet
