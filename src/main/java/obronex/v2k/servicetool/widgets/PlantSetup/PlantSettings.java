/*
 * Shows an AWT dialog listing plant sites in three columns (name, location, channel), with a
 * search field above and Connect, Trace, Add, Change and Delete buttons below. Callers fill it
 * through addPlant, updatePlant and removePlant, which keep the m_plants vector and the DnPVList
 * rows keyed by the same plant index. Button presses, Enter and letter shortcuts go to private
 * action methods; these read the selected row's data value and turn it into a
 * PlantSettingsListener event, and the listener, not this dialog, does the actual add, change,
 * delete or connect. Data values -1 and -2 mark special rows: -1 connects directly and -2 loads a
 * backup file for offline mode, and both set the Application modem and offline flags. The
 * searchFieldFlag, set by mouse clicks, decides whether keys feed the search filter or act as
 * shortcuts.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.util.CommunicationTraceDialog;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.FileExplorerDialog;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.widgets.GUIElements.DnPVList;
import obronex.v2k.servicetool.widgets.GUIElements.DnPVListException;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettingsListener.PlantSettingsEventObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.TooManyListenersException;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVTable;

/**
 * A list showing the plant definition read from persistent storage.
 */

public class PlantSettings extends Dialog implements MouseListener , ActionListener ,KeyListener
{
    /**
     * Debug channel number passed to Debug.println for this dialog's trace messages.
     */
    private static final int PLANTSETTINGS_DEBUG_NO = 20;
    /**
     * The widget showing the plant presentation list.
     */
    private DnPVList m_plantList;

    /**
     * An PlantPresentations vector list used to administrate the definition of plants in the list above.
     */
    private Vector m_plants = new Vector();

    /**
     * The listener listening to events from this dialog box.
     */
    private PlantSettingsListener m_eventListener = null;

    /**
     * Connect button.
     */
    private ObronexButton btnDial;
    /**
     * Trace button; it opens a CommunicationTraceDialog and is enabled and disabled together with
     * the other selection-dependent buttons.
     */
    private ObronexButton btnTrace;

    /**
     * The "Add" button.
     * <p>
     * This button is used when a new plant definition should be added.
     */
    private ObronexButton btnAdd;

    /**
     * The "Change" button.
     */
    private ObronexButton btnChange;

    /**
     * The "Delete" button.
     */
    private ObronexButton btnDelete;

    private Translator m_translator = new Translator();

    /**
     * Owner frame, used as the parent of child dialogs and to center this dialog in setVisible.
     */
    private Frame m_frame = null;

    private java.awt.Color m_backgroundColor = new java.awt.Color (127,225,242);
    /**
     * Untranslated header key for the second list column; init passes it through
     * simpleTranslateJAVA.
     */
    private String location = "Location";

    /**
     * Static, so it holds the field created by the most recent init call of any PlantSettings
     * instance; keyReleased and deleteAction reach the field through it.
     */
    public static TextField searchField; //Search Field, for searching element from list
    /**
     * True while the last mouse click landed on the search field; keyTyped, keyPressed and
     * keyReleased use it to choose between search typing and letter shortcuts. It starts true, so
     * keys go to the search until a click lands elsewhere.
     */
    private boolean searchFieldFlag = true;
    /**
     * Trimmed search text seen at the previous key release; null until the first release, which
     * lets keyReleased skip updates when the text has not changed.
     */
    private String selectedString;

    /**
     * {@link obronex.v2k.servicetool.widgets.PlantSetup.PlantPresentation PlantPresentation}
     * s are used to represent plants.
     */

    public PlantSettings(java.awt.Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);

        // The adapter gets this dialog so that window events can call back into it.
        WindowListener winListener = new PlantSettingAdapter(this);
        addWindowListener(winListener);

        m_frame  = owner;
        // The host is set before init so that the components added there can be translated;
        // translate runs only after init has built them, and only if the dictionary is open.
        m_translator.setHost(this);
        setBackground(m_backgroundColor);

        setForeground(owner.getForeground());
        setFont(owner.getFont());

        addMouseListener(this);

        init();
        if (m_translator.getDictionary().isOpen())
            m_translator.translate();

    }


    /**
     * Tears down in order: translator, listeners, data, list widget, child components, then the
     * AWT dispose. The dialog must not be used afterwards because m_eventListener and m_plants are
     * emptied.
     */
    public void disposeObject()
    {
        m_translator.dispose();
        removeMouseListener(this);

        // remove data
        m_plants.clear();

        // Listeners is removed in this way, not a good idea though.
        m_eventListener = null;

        // dispose buttons
        btnAdd.removeActionListener(this);
        btnTrace.removeActionListener(this);
        btnChange.removeActionListener(this);
        btnDelete.removeActionListener(this);

        // list
        m_plantList.disposeObject();

        // removeAll detaches the panels before super.dispose releases the native resources.
        removeAll();

        super.dispose();
    }

    /**
     * Makes and adds all components to this dialog box.
     */
    public void init()
    {

        // North holds the search panel, center the plant list and south the button row.
        this.setLayout(new BorderLayout());

        Panel p = new Panel();
        p.setPreferredSize(new Dimension(310,33));
        // Null layout, so the label and field use the absolute bounds below inside the 310x33
        // panel; the label spans x 24 to 134 and the field starts at 139.
        p.setLayout(null);
        p.addMouseListener(this);

        JLabel searchLabel = new JLabel();
        searchLabel.setText(LanguageManager.instance().simpleTranslateJAVA("Enter Search String:"));
        searchLabel.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN ,12));
   		 searchLabel.setBounds(24, 9, 110, 14);
   		 p.add(searchLabel);

        searchField = new TextField();
   		 searchField.setBounds(139, 8, 143, 21);
   		 searchField.addKeyListener(this);
   		 searchField.addMouseListener(this);
   		 p.add(searchField);

     	this.add(p, BorderLayout.NORTH);

       	m_plantList = new DnPVList
            (
                new String [] { LanguageManager.instance().simpleTranslateJAVA("Name"),
                LanguageManager.instance().simpleTranslateJAVA(location),LanguageManager.instance().simpleTranslateJAVA("Channel")},
                11,
                true
            );
        // Column widths 120 + 70 + 100 = 290 fill the 290-pixel list width exactly.
        m_plantList.setListSize(290,240);
   		m_plantList.setColumnSize(0,120);
		m_plantList.setColumnSize(1,70);
		m_plantList.setColumnSize(2,100);
		// Mouse and key listeners on the list let a click clear searchFieldFlag and let Enter or
		// letter keys on a selected row act as shortcuts.
		m_plantList.addMouseListener(this);
		m_plantList.addKeyListener(this);
        this.add(m_plantList, BorderLayout.CENTER);

        // Stores translated communication error templates in the shared GetSelectedLanguage
        // singleton, where code that reads them gets the current language; {0} is a placeholder
        // filled in by the formatter.
        GetSelectedLanguage.getInstance().setFrameError(LanguageManager.instance().simpleTranslateJAVA("Sending frame failed: Frame no ="));
        GetSelectedLanguage.getInstance().setFrameErrorRetry(LanguageManager.instance().simpleTranslateJAVA("Retryes = "));
        GetSelectedLanguage.getInstance().setNoModemConnectionError(LanguageManager.instance().simpleTranslateJAVA("There is no modem connected to {0}!"));




        Panel butpane = new Panel();

        GridBagConstraints    butCon;
        GridBagLayout         butLayout;

        // A single GridBagConstraints is reused for all five buttons. setConstraints copies it, so
        // changing the insets afterwards affects only later buttons; the outer edges get 5 pixels
        // and neighbours 3.
        butLayout = new GridBagLayout();
        butpane.setLayout(butLayout);
        butCon = new GridBagConstraints();

       	btnDial = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Connect"));
        btnDial.setBackground(new Color(134, 200, 221));
        // Action commands are the strings actionPerformed matches on, so renaming one means
        // changing the dispatch test too.
        btnDial.setActionCommand("Dial");
        btnDial.addKeyListener(this);
        butCon.insets  = new Insets(5, 5, 5, 3);
        butCon.anchor = GridBagConstraints.WEST;
        butLayout.setConstraints(btnDial, butCon);
        butpane.add(btnDial);
        btnDial.addActionListener(this);

       	btnTrace = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Trace"));
        btnTrace.setBackground(new Color(134, 200, 221));
        // Trace gets no key listener, and keyPressed has no Enter case for it.
        btnTrace.setActionCommand("TRACE");
        butCon.insets  = new Insets(5, 3, 5, 3);
        butCon.anchor = GridBagConstraints.EAST;
        butLayout.setConstraints(btnTrace, butCon);
        butpane.add(btnTrace);
        btnTrace.addActionListener(this);

       	btnAdd = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("  Add  "));
        btnAdd.setBackground(new Color(134, 200, 221));
        btnAdd.setActionCommand("Add");
        btnAdd.addActionListener(this);
        btnAdd.addKeyListener(this);
        butCon.insets  = new Insets(5, 3, 5, 3);
        butCon.anchor = GridBagConstraints.EAST;
		butLayout.setConstraints(btnAdd, butCon);
		butpane.add(btnAdd);

		btnChange = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Change"));
        btnChange.setBackground(new Color(134, 200, 221));
        btnChange.setActionCommand("Change");
        btnChange.addActionListener(this);
        btnChange.addKeyListener(this);
        butCon.insets  = new Insets(5, 3, 5, 3);
        butCon.anchor = GridBagConstraints.EAST;
		butLayout.setConstraints(btnChange, butCon);
		butpane.add(btnChange);


        btnDelete = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Delete"));
        btnDelete.setBackground(new Color(134, 200, 221));
        btnDelete.setActionCommand("Delete");
        btnDelete.addActionListener(this);
        btnDelete.addKeyListener(this);
        butCon.insets  = new Insets(5, 3, 5, 5);
        butCon.anchor = GridBagConstraints.EAST;
		butLayout.setConstraints(btnDelete, butCon);
		butpane.add(btnDelete);

		butpane.addMouseListener(this);

        this.add(butpane, BorderLayout.SOUTH);

        // Fixed size; setVisible packs the dialog and centers it before showing.
        setResizable(false);
        validate();
    }

    public void setListUpdate(boolean listUpdate)
	{
		m_plantList.setUpdate(listUpdate);
	}

    /**
     * Add a new plant definition to the internal vector and add the plant representation to the plant list.
     *
     * @param index Used to identify the plant look at
     * {@link obronex.v2k.servicetool.widgets.PlantSetup.PlantPresentation PlantPresentation} for more details.
     *
     * @param plantname The plant name and is not allowed to be null.
     * @param plantplace Describes where the plant is located and is not allowed to be null.
     * @param plantchannel The internal channel number.
     */
    public void addPlant(int index, String plantname, String plantplace, String plantchannel)
    {
        // The plant index becomes the list row's data value, which changeAction, deleteAction and
        // dialAction read back to find this entry.
        PlantPresentation plant = new PlantPresentation(index, plantname, plantplace,plantchannel);

        m_plants.add(plant);

        m_plantList.addListItem(plant.getPlantPresentationList(), plant.getIndex(),false);
        // Adding any plant enables the selection-dependent buttons; updateGUI disables them again
        // when a search leaves no match.
        btnChange.setEnabled(true);
        btnDelete.setEnabled(true);
        btnDial.setEnabled(true);
        btnTrace.setEnabled(true);



   }

    /**
     * Clear the plant list.
     */
    public void clear()
    {
        // Removes the rows by the index stored in each PlantPresentation before clearing the
        // vector; clearing first would leave nothing to find the rows by.
        for (int j =0;j<m_plants.size();j++)
        {
            PlantPresentation plant = (PlantPresentation) m_plants.get(j);
            m_plantList.removeListItemByData(plant.getIndex());
        }
        m_plants.removeAllElements();
    }

    /**
     * Repaint the plant list.
     */
    public void refresh()
    {
        // Only repaints; it does not read m_plants again.
        m_plantList.repaint();
    }

    /**
     * Remove a plant from the list.
     * @param index The index to check with against
     * {@link obronex.v2k.servicetool.widgets.PlantSetup.PlantPresentation PlantPresentation}
     */
    public void removePlant(int index)
    {
        PlantPresentation plant;
        // Linear search by plant index that removes only the first match; the loop stops right
        // after the removal, so it never iterates over the shifted vector.
        for (int j =0;j<m_plants.size();j++)
        {
            plant = (PlantPresentation) m_plants.get(j);
            if (plant.getIndex() == index)
            {
                m_plantList.removeListItemByData(plant.getIndex());
                m_plants.remove(plant);
                break;
            }
        }
    }

    /**
     * Changes the stored PlantPresentation of the first entry with this index and ignores unknown
     * indexes; setPlantPlace, setPlantChannel and updatePlant follow the same pattern.
     */
    public void setPlantName(int index, String plantname)
    {
        PlantPresentation plant;
        for (int j =0;j<m_plants.size();j++)
        {
            plant = (PlantPresentation) m_plants.get(j);
            if (plant.getIndex() == index)
            {
                plant.setPlantName(plantname);
                break;
        }
    }
    }

    public void setPlantPlace(int index, String plantplace)
    {
        PlantPresentation plant;
        for (int j =0;j<m_plants.size();j++)
        {
            plant = (PlantPresentation) m_plants.get(j);
            if (plant.getIndex() == index)
            {
                plant.setPlantPlace(plantplace);
                break;
        }
    }
    }

    public void setPlantChannel(int index, String plantchannel)
    {
        PlantPresentation plant;
        for (int j =0;j<m_plants.size();j++)
        {
            plant = (PlantPresentation) m_plants.get(j);
            if (plant.getIndex() == index)
            {
                plant.setPlantChannel(plantchannel);
                break;
    }
    }
    }

    /**
     * Update the given plant name, place and channel.
     *
     * @param index The index to check against.
     * @param plantName The plant name.
     * @param plantplace The plant ort.
     * @param plantchannel The channel number.
     *
     * @see obronex.v2k.servicetool.widgets.PlantSetup.PlantPresentation PlantPresentation
     */
    public void updatePlant(int index, String plantName, String plantplace, String plantchannel)
    {
        // All three fields are set on the first matching entry only, and no list method is called
        // here.
        PlantPresentation plant;
        for (int j =0;j<m_plants.size();j++)
        {
            plant = (PlantPresentation) m_plants.get(j);
            if (plant.getIndex() == index)
            {
                plant.setPlantName(plantName);
                plant.setPlantPlace(plantplace);
                plant.setPlantChannel(plantchannel);
                break;
            }
        }
    }

    /**
     * Opens a new CommunicationTraceDialog owned by the main frame on each press; no selection is
     * needed.
     */
    private void traceAction()
    {
     	CommunicationTraceDialog traceDialog = new CommunicationTraceDialog(m_frame);
		 traceDialog.setVisible(true);
    }

    /**
     * Event handler that is being called the Add button is pressed.
     */
    private void addAction()
    {
        // Add sends index -1 because no row is involved; without a listener the press does
        // nothing.
        if (m_eventListener != null)
        {
	    	m_eventListener.PlantSettingsAddPlant(new PlantSettingsEventObject(this, -1));
        }
    }

    public void setSelectListItem(int index)
    {
    	m_plantList.selectListItemByData(index);
    }

    public void sortList()
	{
		m_plantList.sort();
	}

    /**
     * Event handler that is being called the Change button is pressed.
     */
    private void changeAction()
    {
      try
      {
          // A DnPVListException from this call is reported as "No site selected" in the catch
          // below.
          int datavalue = m_plantList.getSelectedListItemDataValue();

          // Data values of zero or below mark rows that are not regular plants, such as -1 for a
          // direct connection and -2 for offline mode, and these cannot be changed; the message
          // names the row's first column text.
          if (datavalue <= 0)
          {
              ErrorHandler.report(ErrorHandler.INFO, TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Site '{0}' cannot be changed"), (String) m_plantList.getSelectedListItemTexts().get(0)), "");
              return;
          }

        PlantPresentation plant = null;
        // The loop does not break, so duplicate indexes would each fire their own change event.
        for (int j =0;j<m_plants.size();j++)
        {
            plant = (PlantPresentation) m_plants.get(j);
            if (plant.getIndex() == datavalue)
            {
                if (m_eventListener != null)
                {
                m_eventListener.PlantSettingsChangePlant(new PlantSettingsEventObject(this, plant.getIndex()));
                }
            }
        }
        Debug.println(PLANTSETTINGS_DEBUG_NO, "plant changed");
        }
       catch (DnPVListException ex)
       {
           ErrorHandler.report(ErrorHandler.INFO, "No site selected", "");
       }
    }

    /**
     * Event handler that is being called the Delete button is pressed.
     *
     *  - Asks the user to confirm deleting the selected plant.
     */
    private void deleteAction()
    {
      try
      {
          int datavalue = m_plantList.getSelectedListItemDataValue();

          // As in changeAction, rows with a data value of zero or below, such as the direct and
          // offline entries, are refused.
          if (datavalue <= 0)
          {
              ErrorHandler.report(ErrorHandler.INFO, TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Site '{0}' cannot be deleted"), (String) m_plantList.getSelectedListItemTexts().get(0)), "");
              return;
          }

        PlantPresentation plant = null;
        for (int j =0;j<m_plants.size();j++)
        {
            plant = (PlantPresentation) m_plants.get(j);
            if (plant.getIndex() == datavalue)
            {
                // The && short-circuit opens the confirmation dialog only when a listener is
                // registered; on OK the delete event is fired and the search field is emptied.
                if (m_eventListener != null  &&  OkCancelDialogWrapper.open(LanguageManager.instance().simpleTranslateJAVA("Delete site"), TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Delete site '{0}'?"), (String) m_plantList.getSelectedListItemTexts().get(0)), true))
                {
                    m_eventListener.PlantSettingsDeletePlant(new PlantSettingsEventObject(this, plant.getIndex()));
                    searchField.setText("");
                }
            }
        }
        Debug.println(PLANTSETTINGS_DEBUG_NO, "plant deleted");
      }
     catch (DnPVListException ex)
     {
         ErrorHandler.report(ErrorHandler.INFO, "No site selected", "");
     }
    }

    /**
     * Fires a delete event for index size + 1; for example, 3 held plants give 4, one past the
     * count of entries kept here.
     */
    public void deleteActionAddCancel()
    {
    	int PlantSize = m_plants.size()+1;
    	m_eventListener.PlantSettingsDeletePlant(new PlantSettingsEventObject(this, PlantSize));
    }

    /**
     * Event handler that is being called the Dial button is pressed.
     */
    private void dialAction()
    {
      try
      {
                 // Both flags are reset before every connect attempt, and each branch below sets
                 // only the flag it needs.
                 Application.instance().ModemEnabled = false;
                 Application.instance().OfflineEnabled =false;
          int datavalue = m_plantList.getSelectedListItemDataValue();
                  // -1: direct connection without modem
                  if (datavalue == -1)
          {
              // For the direct row the listener gets a direct event carrying -1, then directAction
              // sends a second direct event with 0 and hides the dialog; the return skips the
              // password check at the end.
              m_eventListener.PlantSettingsDirectPlant(new PlantSettingsEventObject(this, datavalue));
  	          directAction();
              return;
          }else if (datavalue == -2) // -2: offline mode from a backup file
          {
        	  // The file dialog starts in the sites directory derived from the properties path and
        	  // proposes backup.bck with the bck extension.
        	  String rootPath = obronex.servicetool.businessLayer.helpers.PersistentData.getDefaultSitesPath(PersistentData.getPropertiesPath());
  	          String dirSeparator = File.separator;
  	          String title = LanguageManager.instance().simpleTranslateJAVA("Select backup file");
  	          String ext = "bck";
  	          String fileName = "backup.bck";
      		  FileExplorerDialog fileExplorer;

  			fileExplorer = new FileExplorerDialog(m_frame, title, FileDialog.LOAD, rootPath, fileName, ext);
  			fileExplorer.setVisible(true);
  			String saveFileDirectory = fileExplorer.getDirectory();
  			String saveFileName = fileExplorer.getFile();
  			// A null directory is treated as Cancel and sends a dial event with -2. With a
  			// directory but no file name nothing happens, and the return skips the password check.
  			if (saveFileDirectory == null)
  				//cancel button pressed...
  				m_eventListener.PlantSettingsDialPlant(new PlantSettingsEventObject(this, datavalue));
  			else if(saveFileName != null)
  			{
                // The chosen path is stored in the business-layer PersistentData before
                // offlineAction switches modes.
                String backupFilePath = saveFileDirectory  + dirSeparator + saveFileName;
                obronex.servicetool.businessLayer.helpers.PersistentData.setBackupFilePath(backupFilePath);
  				offlineAction();
  			}

    	  return;
          }


        PlantPresentation plant = null;
        // For a regular plant, ModemEnabled is set true only when a matching entry and a listener
        // exist, and the dial event carries the plant index.
        for (int j =0;j<m_plants.size();j++)
        {
            plant = (PlantPresentation) m_plants.get(j);
            if (plant.getIndex() == datavalue)
            {
                if (m_eventListener != null)
                {
                		Application.instance().ModemEnabled = true;
                    m_eventListener.PlantSettingsDialPlant(new PlantSettingsEventObject(this, plant.getIndex()));
                }
            }
        }
        Debug.println(PLANTSETTINGS_DEBUG_NO, "plant dialing");
        }
      catch (DnPVListException ex)
      {
          ErrorHandler.report(ErrorHandler.INFO, "No site selected", "");
      }
      catch (IOException e)
      {
          ErrorHandler.report(ErrorHandler.INFO, "Can't load properties", "");
      }

	  // Reached only for regular plants or after a reported exception; the dialog closes only when
	  // PlantData reports the password as accepted.
	  if(PlantData.getPasswordOK())
        exitDlg();

    }

    /**
     * Connects directly, without modem.
     */
    private void directAction()
    {
	// A direct connection clears ModemEnabled, sends index 0 and hides the dialog.
	Application.instance().ModemEnabled = false;
        m_eventListener.PlantSettingsDirectPlant(new PlantSettingsEventObject(this, 0));
        exitDlg();
    }

    /**
     * Switches to offline mode using the selected backup file.
     */
    private void offlineAction()
    {
		// Offline mode sets the offline flags in Application and GetSelectedLanguage, then sends
		// the same direct event with index 0.
		Application.instance().ModemEnabled = false;
		Application.instance().OfflineEnabled =true;
		GetSelectedLanguage.getInstance().setConnectedOffline(true);

		m_eventListener.PlantSettingsDirectPlant(new PlantSettingsEventObject(this, 0));
        exitDlg();
    }


    /**
     * Dispatches on the action command strings; unmatched commands are ignored. TRACE is tested in
     * its own if ahead of the else-if chain, which does not change the result because each event
     * carries one command.
     */
    public void actionPerformed(ActionEvent e)
    {
    	if(e.getActionCommand().equals("TRACE"))
    	{
    		traceAction();
    	}
        if(e.getActionCommand().equals("Add"))
        {
        	addAction();
        }
        else if(e.getActionCommand().equals("Change"))
        {
        	changeAction();
        }
        else if(e.getActionCommand().equals("Delete"))
        {
        	deleteAction();
        }
        else if(e.getActionCommand().equals("Dial"))
        {
        	dialAction();
        }
        else if(e.getActionCommand().equals("Direct"))
        {
        	directAction();
        }
    }

    private void onClickEventHandler(MouseEvent event)
	{
	}

     /**
      * Every component registered with this listener updates the flag: a click on the search field
      * sets it, and a click on the dialog, its panels or the list clears it.
      */
     public void mouseClicked(MouseEvent e) {
		if(e.getSource().equals(searchField))
		searchFieldFlag = true;
		else
		searchFieldFlag = false;
	     }

    public void mousePressed(java.awt.event.MouseEvent e)
    {
        onClickEventHandler(e);
    }

    public void mouseReleased(java.awt.event.MouseEvent e)
    {
    }

    public void mouseEntered(java.awt.event.MouseEvent e)
    {
    }

    public void mouseExited(java.awt.event.MouseEvent e)
    {
    }

 /**
  * While the last click was outside the search field, typed characters are consumed, so they do
  * not become text in a component while keyPressed treats the key as a shortcut.
  */
 public void keyTyped(KeyEvent e) {

	    if(!searchFieldFlag)
	    {
	    e.consume();
	    }
 	}

 public void keyPressed(KeyEvent e) {

	    // In search mode, Enter triggers only the focused button, other keys pass through to
	    // typing, and the return stops the shortcuts below. Events whose source is a PVTable skip
	    // this branch even in search mode.
	    if(searchFieldFlag && !(e.getSource() instanceof PVTable))
	    {
	    	if(e.getKeyCode()==KeyEvent.VK_ENTER)
	    	{
	    		if(btnAdd.hasFocus())
	    		{
	    			addAction();
	    		}
	    		else if(btnChange.hasFocus())
	    		{
	    			changeAction();
	    		}
	    		else if(btnDelete.hasFocus())
	    		{
	    			deleteAction();
	    		}
	    		else if(btnDial.hasFocus())
	    		{
	    			dialAction();
	    		}
	    	}
	    	return;
	    }

	   if(e.getKeyCode()==KeyEvent.VK_ENTER)
	    {
	    	dialAction();
	    }
	   else if(KeyEvent.getKeyText(e.getKeyCode()).equals("C") || KeyEvent.getKeyText(e.getKeyCode()).equals("c"))
	    {
	    	changeAction();
	    }
	   else if(KeyEvent.getKeyText(e.getKeyCode()).equals("A") || KeyEvent.getKeyText(e.getKeyCode()).equals("a"))
	    {
	    	addAction();
	    }
	   else if(KeyEvent.getKeyText(e.getKeyCode()).equals("D") || KeyEvent.getKeyText(e.getKeyCode()).equals("d"))
	    {
	    	dialAction();
	    }
	   else if(KeyEvent.getKeyText(e.getKeyCode()).equals("X") || KeyEvent.getKeyText(e.getKeyCode()).equals("x"))
	    {
	    	deleteAction();
	    }
	   else if(KeyEvent.getKeyText(e.getKeyCode()).equals("I") || KeyEvent.getKeyText(e.getKeyCode()).equals("i"))
	    {
	    	directAction();
	    }
 	}

    /**
     * The title depends on the STVersion setting, which defaults to "RC", and "DH" selects the
     * other title. After PlantDialog's setVisible returns, this dialog hides only if getOK is
     * true.
     */
    public void getPlantEntryDialog()
	{
    	String title="Site setup";
     	if(PersistentData.getSTStringValue("STVersion","RC").equals("DH"))
    	{
    		title="Plant Entry";
     	}

		PlantDialog dlg = new PlantDialog(m_frame,title, true,true);
		dlg.setVisible(true);
		if ( dlg.getOK() )
		{
			exitDlg();
		}
	}

	private void setBackgroundImage(Image img)
	{
	}

    /**
     * Packs before showing so that getBounds gives the laid-out size, then centers on the owner;
     * an owner at x 100 and width 800 with a 320-wide dialog gives x = 100 + (800 - 320) / 2 =
     * 340. Any exception in the bounds code is ignored, and the dialog shows at its default
     * position.
     */
    public void setVisible(boolean toggle)
    {
        // Pack the window if it is requested to be visible.

        if (toggle)
        {
            pack();
            
            try
            {
                if (null != m_frame)
                {
                    Rectangle parentBounds = m_frame.getBounds();
                    Rectangle mybounds = getBounds();
                    setLocation (parentBounds.x + (parentBounds.width - mybounds.width)/2, parentBounds.y + (parentBounds.height - mybounds.height)/2);
                }
            }
            catch (Exception e)
            {
            }
        }

        super.setVisible(toggle);
    }

    /**
     * Only one listener is supported; a second registration throws until removeEventListener
     * clears the first.
     */
    public void addEventListener(PlantSettingsListener l) throws TooManyListenersException
    {
        if (m_eventListener != null)
        {
            throw new TooManyListenersException();
        }

        m_eventListener = l;
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    public void removeEventListener(PlantSettingsListener l)
    {
        m_eventListener = null;
    }

    /**
     * Hides without disposing, so the dialog can be shown again with its list intact.
     */
    public void exitDlg() {
		setVisible(false);
	}

	public void keyReleased(KeyEvent e) {

		// Incremental filter that runs only for keys released in the search field while in search
		// mode. The first non-empty text, any change or Enter calls updateGUI; for example, typing
		// "ab" and then releasing Shift leaves "ab" unchanged and is skipped.
		if(searchFieldFlag && e.getSource() == searchField){
		String selString = searchField.getText().trim();
		if(selectedString == null && selString.length() > 0)
		{
			updateGUI(selString,e);
		}
		else if(selectedString != null && (!selectedString.equals(selString) || e.getKeyCode()==KeyEvent.VK_ENTER))
		{
			updateGUI(selString,e);
		}

		// Stored even when unchanged, so the next release compares against the latest text.
		selectedString = selString;
		}
	}

	/**
	 * A negative result from the list's update disables the four selection buttons and any other
	 * result enables them; Enter with a non-negative result starts dialAction on the selected row.
	 */
	private void updateGUI(String selString, KeyEvent e)
	{
		int index = m_plantList.update(selString);

		if(index < 0)
		{
			btnChange.setEnabled(false);
	        btnDelete.setEnabled(false);
	        btnDial.setEnabled(false);
	        btnTrace.setEnabled(false);
		}
		else
		{
			btnChange.setEnabled(true);
	        btnDelete.setEnabled(true);
	        btnDial.setEnabled(true);
	        btnTrace.setEnabled(true);
	        if(e.getKeyCode()==KeyEvent.VK_ENTER)
	        {
	        	dialAction();
	        }
		}
	}

}
