/*
 * Builds a panel with the device list in the centre and a row of three buttons below it, Update,
 * Scan and Change, and forwards button presses to one listener. Update and Scan disable their own
 * button before calling the listener, and enableUpdate and enableScanButton turn them back on. A
 * static count of rename sessions and a static reference to the last constructed sheet let
 * increamentCount disable Update from outside. enableUpdate counts those sessions down and asks
 * the listener for an update when the last one ends.
 */
package obronex.v2k.servicetool.widgets.SMNetwork;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;
import java.util.Vector;

import veltaza.Translator;

import pv.awt.PVImageButton;

public class SMNetworkSheet extends Panel implements SMNetworkDefinitions, ActionListener
{

   private SMNetworkList m_SMNetworkList;
	private Color m_buttonColor = new Color (0x7e,0xc4,0xdd);

   private ScrollPane scrollPanel;
   private SMNetworkSheetListener m_eventListener = null;

   private PVImageButton m_scanButton = null;
   private PVImageButton m_changeButton = null;
	private PVImageButton m_refreshButton = null;
	private Translator m_translator= new Translator();

	/**
	 * Rename sessions in progress, shared by all sheets; raised by increamentCount and lowered by
	 * enableUpdate.
	 */
	private static int renameCount = 0;
	/**
	 * Last constructed sheet; increamentCount acts on it, so a sheet must exist before that call.
	 */
	private static SMNetworkSheet instance = null;


   /**
    * The listener is stored before init because init hands it to the new SMNetworkList.
    */
   public SMNetworkSheet(int Networksheettype,SMNetworkSheetListener listener)
   {
		instance = this;
		m_eventListener = listener;
		setBackground(DEFAULT_NW_BACKGROUND_COLOR);
      init();
   }

   public void disposeObject()
   {
      m_SMNetworkList.disposeObject();
      if(m_scanButton != null)
         m_scanButton.removeActionListener(this);
      if(m_changeButton != null)
         m_changeButton.removeActionListener(this);
		if(m_refreshButton != null)
         m_refreshButton.removeActionListener(this);
      m_eventListener = null;
	  m_translator.dispose();
      removeAll();
   }


   public void init()
   {

      setLayout( new BorderLayout() ); //the layout of the panel is here
		scrollPanel = new ScrollPane( ScrollPane.SCROLLBARS_AS_NEEDED );
		scrollPanel.setBackground(new Color(127,225,242));
      m_SMNetworkList = new SMNetworkList(m_eventListener);
		Font btnFont;

      // Above a dialog ratio of 1.2 the button font is 10 times the ratio, e.g. 15 at 1.5;
      // otherwise it is 12 or the stored default size.
      if(viewSettings.dialogratio > 1.2)
      {
			btnFont= new Font	(LanguageManager.instance().getLanguageCompatibleFontName("Dialog"), Font.PLAIN,	(int) (10*viewSettings.dialogratio));
      }
      else
      {
			btnFont= new Font	(LanguageManager.instance().getLanguageCompatibleFontName("Dialog"), Font.PLAIN,	PersistentData.isFontScalable?12:PersistentData.txtDefaultFontSize);
      }

      add( m_SMNetworkList , BorderLayout.CENTER);
		m_SMNetworkList.sort(SMNetworkList.getAddrColumnNumber());

      //bottom buttons
		int grid_x=1;

      // Buttons are placed left to right in grid columns 1, 2 and 3 of row 1, with 2-pixel insets.
      Panel buttonPanel = new Panel();
      GridBagConstraints buttonconstraints = new GridBagConstraints();
      GridBagLayout buttonlayout = new GridBagLayout();
      buttonPanel.setLayout(buttonlayout);
      buttonconstraints.insets = new Insets(2,2,2,2);
		int buttonwidth=48;
      if(viewSettings.dialogratio > 1.2)
         buttonwidth= (int) (buttonwidth *viewSettings.dialogratio);

			ImageManager imageManager = ImageManager.instance();

			m_refreshButton = new PVImageButton();
			m_refreshButton.addActionListener(this);
			// Slots 0 to 2 get the same update image and slot 3 a separate one.
			m_refreshButton.setImageAt(imageManager.getImage( FilenameConverter.convert( "/IconsAK2/BtnImgUpdate.jpg" ), m_refreshButton), 0);
			m_refreshButton.setImageAt(imageManager.getImage( FilenameConverter.convert( "/IconsAK2/BtnImgUpdate.jpg" ), m_refreshButton), 1);
			m_refreshButton.setImageAt(imageManager.getImage( FilenameConverter.convert( "/IconsAK2/BtnImgUpdate.jpg" ), m_refreshButton), 2);
			m_refreshButton.setImageAt(imageManager.getImage( FilenameConverter.convert( "/IconsAK2/BtnImgUpdateDis1.jpg" ), m_refreshButton), 3);
	     
		   // Above ratio 1.2 the image is stretched and the button scales from 50 by 19, e.g. 75
		   // by 28 at ratio 1.5; otherwise it is 50 by 24.
		   if(viewSettings.dialogratio > 1.2)
			{
		      m_refreshButton.setStretchedImage(true);
      		m_refreshButton.setSize((int)(50*viewSettings.dialogratio),(int)(19*viewSettings.dialogratio));
			}
			else
		     	m_refreshButton.setSize(50,24);

		  m_refreshButton.setBackground(m_buttonColor);
		  // actionPerformed matches this exact command text, as it does "Scan" and "Change".
		  m_refreshButton.setActionCommand("Update");
	     	buttonconstraints.gridx = grid_x;
	     	buttonconstraints.gridy = 1;
	     	buttonconstraints.anchor = GridBagConstraints.CENTER;
		  buttonlayout.setConstraints(m_refreshButton, buttonconstraints);
   		buttonPanel.add(m_refreshButton);
      grid_x++;

			new Font (LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, PersistentData.isFontScalable?10:PersistentData.txtDefaultFontSize);

      m_scanButton = new PVImageButton();
		m_scanButton.setFont(btnFont);
      m_scanButton.setText3D(0,0);
      m_scanButton.setText(LanguageManager.instance().simpleTranslateJAVA("Scan"));
      if(viewSettings.dialogratio > 1.2)
         m_scanButton.setSize((int)(50*viewSettings.dialogratio),(int)(19*viewSettings.dialogratio));
      else
         m_scanButton.setSize(50,24);
      m_scanButton.setActionCommand("Scan");
      	m_scanButton.setBackground(m_buttonColor);
      	m_scanButton.addActionListener(this);

		buttonconstraints.gridx = grid_x;
		buttonconstraints.gridy = 1;
      	buttonlayout.setConstraints(m_scanButton, buttonconstraints);
      	buttonPanel.add(m_scanButton);

			grid_x++;


      m_changeButton = new PVImageButton();
      m_changeButton.setText3D(0,0);
		m_changeButton.setFont(btnFont);
      m_changeButton.setText(LanguageManager.instance().simpleTranslateJAVA("Change"));
      // Same sizing rule as Scan but 60 wide, e.g. 90 by 28 at ratio 1.5.
      if(viewSettings.dialogratio > 1.2)
         m_changeButton.setSize((int)(60*viewSettings.dialogratio),(int)(19*viewSettings.dialogratio));
      else
         m_changeButton.setSize(60,24);
      m_changeButton.setActionCommand("Change");
      	m_changeButton.setBackground(m_buttonColor);
      	m_changeButton.addActionListener(this);

		buttonconstraints.gridx = grid_x;
		buttonconstraints.gridy = 1;
      	buttonlayout.setConstraints(m_changeButton, buttonconstraints);
      	buttonPanel.add(m_changeButton);


      add(buttonPanel,BorderLayout.SOUTH);


		// Translates the texts of this panel's components; only an Error is caught and reported as
		// catastrophic, while other exceptions reach the caller.
		try
		{
			m_translator.setHost(this);
			m_translator.setTranslateTextComponents(true);
			m_translator.translate();
		}
		catch(Error e)
		{
			ErrorHandler.report( ErrorHandler.CATASTROPHIC, "SMNetworksheet " + e.getMessage(), e );
		}
		  
   }

   public void repaintButtons()
   {
		m_refreshButton.repaint();
		m_scanButton.repaint();
		m_changeButton.repaint();
   }

	/**
	 * Disabling takes effect at once. Enabling depends on renameCount: above 1 it only counts down
	 * and the button stays off; at 1 it asks the listener for an update, enables the button and
	 * counts down to 0; at 0 it just enables. Example: two increamentCount calls give 2, so the
	 * first enableUpdate(true) leaves 1 with the button off, and the second updates and enables.
	 */
	public void enableUpdate( boolean enable )
	{
      if (m_refreshButton.isEnabled())
      {
			if (!enable)
			{
				m_refreshButton.setEnabled(enable);
				repaintButtons();
			}
		}
      else
      {
			if(enable)
	  		{
		  		if(renameCount > 1)		//Count greater than 1 means Multiple devices rename session is happening, so do not refresh
		  			renameCount--;
			  	else if(renameCount > 0) // that means 1 item is in maintainance session
			  	{
			  		m_eventListener.SMNetworkSheetUpdate();
					m_refreshButton.setEnabled(enable);
					repaintButtons();
			  		renameCount--;
			  	}
		  		else if(renameCount == 0)
		  		{
			  		m_refreshButton.setEnabled(enable);
					repaintButtons();
				}
	  		}
		}
	}

   	/**
   	 * Changes the scan button only when the requested state differs from its current one, then
   	 * repaints all three buttons.
   	 */
   	public void enableScanButton( boolean enable )
   	{
      if (m_scanButton.isEnabled())
      {
			if (!enable)
			{
				m_scanButton.enable(enable);
				repaintButtons();
			}
		}
      else
      {
			if(enable)
         {
				m_scanButton.enable(enable);
				repaintButtons();
		  	}
		}
   	}



   public void addDevices(Vector<AK2Device> devices)
   {
		m_SMNetworkList.addDevices( devices );
   }

   public void clear(  )
   {
		m_SMNetworkList.removeAllItems(  );
   }

	public boolean isempty( )
	{
		return m_SMNetworkList.isempty( )	;
	}

   /**
    * Update disables the refresh button before asking for an update, so further presses are
    * blocked until enableUpdate(true). Scan likewise stays disabled until enableScanButton(true),
    * and Change sends the selected row's DID through the list.
    */
   public void actionPerformed(ActionEvent event)
   {

      String actioncmd=event.getActionCommand(); //this points out one of the three bottom buttons
		if ((actioncmd != null) && (actioncmd.equals("Update")))
         {
				m_refreshButton.disable();
            m_eventListener.SMNetworkSheetUpdate();

         }
      else if ((actioncmd != null) && (actioncmd.equals("Change")))
		{
			m_SMNetworkList.SMNetworkItemSelectedEvent();
		}
      else if ((actioncmd != null) && (actioncmd.equals("Scan")))
			{
				enableScanButton(false);
				m_eventListener.SMNetworkScan();

			}
   }

   /**
    * Only one listener is allowed: a second call without removeEventListener in between throws
    * TooManyListenersException.
    */
   public void addEventListener(SMNetworkSheetListener listener)throws TooManyListenersException
   {
      if (m_eventListener != null)
      {
         throw new TooManyListenersException();
      }

      m_eventListener = listener;
   }

   /**
    * Clears the listener whatever argument is passed.
    */
   public void removeEventListener(SMNetworkSheetListener listener)
   {
      m_eventListener = null;
   }

	/**
	 * Each call adds one rename session and disables Update on the static sheet;
	 * enableUpdate(true) re-enables it only when the count is back at 1 or 0.
	 */
	public static void increamentCount()
	{
		renameCount++;
		if(renameCount > 0)
		{
			instance.m_refreshButton.setEnabled(false);
			instance.repaintButtons();
		}
	}
	
	public static  int getNameCount()
	{
		return renameCount;
	}
	/**
	 * Sets Change and Scan together; the Update button is left as it is.
	 */
	public void setButtonStatus(boolean status)
	{
		m_changeButton.setEnabled(status);
		m_scanButton.setEnabled(status);
	}
   

}
