package obronex.v2k.servicetool.widgets.SelectParameter;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerData;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.CombinedParameterDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.SelectparameterDE;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * This class represent the UI of Select Parameter.
 */
public class SelectParameterDialog extends AbstractDialog
{
	private static final long serialVersionUID = 1L;
	/** Combo box Object holds all the controllers connected */
	private static JComboBox contrlChoice = null;
	/** Combo box Object holds all the groups connected */
	private static JComboBox m_group_choice = null;
	/** Combo box Object holds all the parameters connected */
	private static JComboBox paramChoice = null;
	/** Vector Object holds all the controllers connected */
	private Vector cntrlVector = new Vector();
	/** Static Text Object represent the Controller */
	private JLabel m_ControllerLabel = null;
	/** Static Text Object represent the Group */
	private JLabel m_grouleLabel = null;
	/** Static Text Object represent the Parameter */
	private JLabel m_parameterLabel = null;
	/** Map holds group and parameter */
	private  Map<String, List<SelectparameterDE>> groupParameterMap = null;
	/** Holds the selected Index */
	private int cntrlSelected = -1;
	/** Object represent the GUI Color  */
	private Color m_backgroundColor = new Color(206, 242, 255);
	/** Object represents the Color button  */
	private Color m_buttonColor = new Color(144, 190, 199);
	 /** Holds data of Controller,group and parameter */
	private CombinedParameterDE combParameterDE = null;
	/** Array Objects Holds Parameter Type information */
	public String [] typeValueArray = null;
	/** Holds boolean value to indicate whether it is a modify.*/
	private boolean m_isChange = false;
	/** Holds name of the controller */
	private String m_cNameAdd = null;
	/** Holds value of GroupName and ParameterName. */
	private String groupAndPramName = null;
	
	/**
	 * Parameterised Constructor.
	 * 
	 * @param owner
	 *          Specifies the top-level window that "owns" this dialog.
	 * @param title
	 *          Specifies the dialog title; may be <tt>null</tt>.
	 * @param modal
	 *          If <tt>true</tt>, set the dialog to be modal (this call blocks until the dialog is
	 *          dismissed by the user).
	 * @param  typeArray 
	 * 			   Specifies the type of usage.
	 * @param  isChange
	 * 			   Specifies whether it is a modify.
	 * @param  cNameAdd
	 * 			   holds name of the selected controller.
	 * @param  groupAndParamName
	 * 			   holds values of Group and Parameter.
	 */
	public SelectParameterDialog(Frame owner, String title, boolean modal, String [] typeArray, boolean isChange, String cNameAdd, String groupAndParamName)
	{
		// Initialize the parent dialog.
		super(owner, title, modal);
		typeValueArray = typeArray;
		m_isChange = isChange;
		m_cNameAdd = cNameAdd;
		groupAndPramName = groupAndParamName;
		// setLayout reads all four fields assigned above, so they must be set first.
		// groupAndPramName must never be null. m_cNameAdd is only read when isChange is true.
		setLayout();
		
		// For a modal dialog this call blocks until the dialog is disposed. A caller reads the
		// choice through getCombinedParameterDE only after the constructor returns.
		super.setVisible(true);
	}
	
	/**
	 * Method builds the dialog, fills the choices and sets the dialog size and location 
	 */
	public void setLayout() 
	{
		// Create the dialog components.
		build();
		// Prepopulate the list of controllers
		initListofAllNetworkANDLONControllers();
		// Check if it is a modify of an unknown controller, or an unknown parameter
		if(m_isChange && m_cNameAdd.trim().equals("Unknown Controller") || groupAndPramName.trim().equals("Unknown Parameter"))
		{
			// && binds tighter than ||, so an "Unknown Parameter" value reaches this branch even
			// when isChange is false.
			setDefault();
		}
		else if(m_isChange)
		{
			initGroupChoice();
		}
		pack(300, 160, true);
	}

	/**
	 * Method sets the Ok button to false and does not perform any action
	 * when unknown parameter or controller modified
	 */
	private void setDefault()
	{
		contrlChoice.setSelectedIndex(0);
		m_okButton.setEnabled(false);
	}
	
	/**
	 * Method performs Modify action of configure block
	 * 
	 */
	private void initGroupChoice()
	{
		int reqGroupIndex = 0;
		int reqParamIndex = 0;
		// groupAndPramName must hold "group,parameter". For example, "Alarms,High limit" gives
		// group "Alarms" and parameter "High limit". Without a comma, tempStr[1] throws
		// ArrayIndexOutOfBoundsException.
		String [] tempStr = groupAndPramName.split(",");
		String modifygroupName = tempStr[0];
		String modifyParamName = tempStr[1];
		
		int controllerSize = contrlChoice.getItemCount();
		int tempIndex = -1;
		for (int index = 0; index < controllerSize; index++)
		{
			// The stored name is compared, case-insensitively, with the combo text "address name",
			// so cNameAdd must use that same form. If several entries match, the last one wins.
			if(m_cNameAdd.trim().equalsIgnoreCase(contrlChoice.getItemAt(index).toString()))
			{
				tempIndex = index;
			}
		}
		// If no controller matched, tempIndex stays -1 and nothing is preselected. The OK button
		// then stays disabled, as set in build.
		if(!cntrlVector.isEmpty() && tempIndex >= 0)
		{
			ControllerData controllerData = (ControllerData)cntrlVector.get(tempIndex);
			SelectParameterManager parameterManager = new SelectParameterManager(controllerData.getProductIDandVersion(),controllerData.getName(),typeValueArray);
	
			// groupParameterMap must be assigned before groups are added. Adding the first group
			// selects it, which fires the listener, and the listener fills paramChoice from this
			// map.
			groupParameterMap = parameterManager.getGroupParameter();
			Set<String> keySet = groupParameterMap.keySet();
			ArrayList<String> groupList = new ArrayList<String>();
			m_group_choice.removeAllItems();
			String tempGroup = "";
			
			for (Iterator iterator = keySet.iterator(); iterator.hasNext();)
			{
				String groupName = (String) iterator.next();
				groupList.add(groupName);
			}
	
			for (Iterator iterator = groupList.iterator(); iterator.hasNext();)
			{
				String groupName = (String) iterator.next();
				if(modifygroupName.trim().equalsIgnoreCase(groupName.trim()))
				{
					// index the group gets once it is added below
					reqGroupIndex = m_group_choice.getItemCount();
					tempGroup = groupName;
				}
				m_group_choice.addItem(groupName);
			}			
			m_group_choice.setSelectedIndex(reqGroupIndex);
	
			// If no group matched, tempGroup keeps its initial value. The parameter list is then
			// left as the listener filled it, and reqParamIndex stays 0.
			if(tempGroup!=null && tempGroup!="" && groupParameterMap!=null && !groupParameterMap.isEmpty())
			{
				paramChoice.removeAllItems();
				List<SelectparameterDE> paramDEList = groupParameterMap.get(tempGroup);
				for (Iterator iterator = paramDEList.iterator(); iterator.hasNext();)
				{
					SelectparameterDE selectparameterDE = (SelectparameterDE) iterator.next();
					if(modifygroupName.trim().equalsIgnoreCase(tempGroup.trim()) && modifyParamName.trim().equalsIgnoreCase(selectparameterDE.getM_componentName().trim()))
					{
						// index the parameter gets once it is added below
						reqParamIndex = paramChoice.getItemCount();
					}
					paramChoice.addItem(selectparameterDE.getM_componentName());
				}
			}
			// cntrlSelected is set to the target index first so that the controller listener sees
			// no change and does not overwrite the group and parameter lists filled above. It is
			// reset to -1 afterwards so later user selections are handled again.
			paramChoice.setSelectedIndex(reqParamIndex);
			cntrlSelected = tempIndex;
			contrlChoice.setSelectedIndex(tempIndex);
			cntrlSelected = -1;
			m_okButton.setEnabled(true);
		}
	}

	/**
	 * Method creates the size of the diaog
	 * @param theWidth
	 *            Specifies the width.
	 * @param theHeight
	 *            Specifies the height.
	 * @param isResizable
	 *            If <tt>true</tt>, this dialog is to be resizable. If <tt>false</tt>, this dialog is to
	 *            be non-resizable.
	 */
	public void pack(int theWidth, int theHeight, boolean isResizable)
	{
		setResizable(isResizable);
		setSize(new Dimension(theWidth, theHeight));
		// Center this dialog on the screen.
		Dimension aParentSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension aDlgSize = getSize();
		// The dialog is centred on the screen. For example, a 1920-pixel-wide screen and a
		// 300-pixel dialog give x = 960 - 150 = 810.
		int aHorzLocation = aParentSize.width / 2 - aDlgSize.width / 2;
		int aVertLocation = aParentSize.height / 2 - aDlgSize.height / 2;
		setLocation(aHorzLocation, aVertLocation);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent theEvent)
			{
				closeDialog();
			}
		});
	}
	
	/**
	 * Method Closes the current dialog.
	 * 
	 */
  protected void closeDialog()
  {
    // Close this dialog.
    dispose();
  }
 
	/** Creates the main GUI window. It contains the controller, group and parameter choices and the OK & Cancel buttons. */
  public void build()
  {
		m_ControllerLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Select Controller"));
		m_grouleLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Select Group"));
		m_parameterLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Select Parameter"));
		// The three combo boxes are static, so each build replaces them for every instance. The
		// listeners always use the most recently built set.
		contrlChoice = new JComboBox();
		contrlChoice.setPreferredSize(new Dimension(170, 10));
		contrlChoice.addItemListener(new ControllerListener());
		m_group_choice = new JComboBox();
		m_group_choice.setPreferredSize(new Dimension(170, 10));
		m_group_choice.addItemListener(new ControllerListener());
		m_group_choice.addItem(LanguageManager.instance().simpleTranslateJAVA("Not Selected"));
		paramChoice = new JComboBox();
		paramChoice.setPreferredSize(new Dimension(170, 10));
		paramChoice.addItem(LanguageManager.instance().simpleTranslateJAVA("Not Selected"));
		JPanel labelPanel = new JPanel();
		labelPanel.setBackground(m_backgroundColor);
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		labelPanel.add(m_ControllerLabel);
		JPanel temp = new JPanel();
		temp.setBackground(m_backgroundColor);
		labelPanel.add(temp);
		JPanel temp1 = new JPanel();
		temp1.setBackground(m_backgroundColor);
		labelPanel.add(m_grouleLabel);
		labelPanel.add(temp1);
		labelPanel.add(m_parameterLabel);
		JPanel temp2 = new JPanel();
		temp2.setBackground(m_backgroundColor);
		labelPanel.add(temp2);
		JPanel choicePanel = new JPanel();
		choicePanel.setBackground(m_backgroundColor);
		choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.Y_AXIS));
		choicePanel.add(contrlChoice);
		choicePanel.add(m_group_choice);
		choicePanel.add(paramChoice);
		JPanel levelChoicePanel = new JPanel();
		levelChoicePanel.setBackground(m_backgroundColor);
		levelChoicePanel.setLayout(new BoxLayout(levelChoicePanel, BoxLayout.X_AXIS));
		levelChoicePanel.add(labelPanel);
		levelChoicePanel.add(choicePanel);
		m_okButton = new JButton(LanguageManager.instance().simpleTranslateJAVA("Ok"));
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		m_okButton.setEnabled(false);
		m_okButton.addKeyListener(new KeyAdapter ()
		{
			public void keyPressed (KeyEvent pKeyEvent)
			{
				 if (pKeyEvent.getKeyCode () == KeyEvent.VK_ENTER)
				 {
					 // Consuming Enter stops the root pane's default-button binding from running a
					 // second OK for the same key press.
					 pKeyEvent.consume();
					 onOK();
				 }
				 else if (pKeyEvent.getKeyCode () == KeyEvent.VK_ESCAPE)
					 exitDlg();
			}
		});
		m_cancelButton = new JButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.setBackground(m_buttonColor);
		m_cancelButton.addActionListener(this);
		m_cancelButton.addKeyListener(new KeyAdapter ()
		{
			public void keyPressed (KeyEvent pKeyEvent)
			{
				// While Cancel has focus, any key, not only Escape, closes the dialog.
				exitDlg();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(m_okButton);
		buttonPanel.add(m_cancelButton);
		buttonPanel.setBackground(m_backgroundColor);
		JPanel finalPanel = new JPanel();
		finalPanel.setLayout(new BoxLayout(finalPanel, BoxLayout.Y_AXIS));
		finalPanel.add(levelChoicePanel);
		finalPanel.add(buttonPanel);
		finalPanel.setBackground(m_backgroundColor);
		add(finalPanel);
    // Create action object that encapsulates the escape function.
    ActionListener cancelListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent theEvent)
      {
        closeDialog();
      }
    };

    // Register Escape action.
    this.getRootPane().registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Set default button of root pane.
    this.getRootPane().setDefaultButton(m_okButton);
    // This keeps Enter bound to OK even while Cancel has focus.
    m_cancelButton.setDefaultCapable(false);
  }
 
 /**
	 * Method gets the List of controllers connected
	 * 
	 */
	private void initListofAllNetworkANDLONControllers()
	{
//Remove previous controller list
		contrlChoice.removeAllItems();
		Site site = SiteManager.getInstance().getSite();
		java.util.Vector<AK2Network> sites = site.getAllNetworks();
//By default adding the address 00:000 for invalid address condition
		cntrlVector.add(new ControllerData("00:000","","","",0,""));	
		// Index 0 of both contrlChoice and cntrlVector is this placeholder, which has an empty
		// name. Every later addItem is paired with one cntrlVector.add in the same order, so a
		// combo index is also a cntrlVector index. cntrlVector is never cleared, so this method
		// must run only once per dialog.
		contrlChoice.addItem("00:000");
//for each AK2 network getting the controller list
		for (AK2Network network : sites)
		{
			// Each AK2 network contributes its system manager first and then its devices. The IP
			// network devices follow, skipping any system manager.
			AK2Device systemManager = network.getSystemManager();
			java.util.Vector<AK2Device> devices = network.getDevices();
			String address = systemManager.getColonSeparatedDeviceAddress();
			String deviceName = systemManager.getName();
			// The product id and software version group are joined with the platform file
			// separator, so the text differs between Windows and other systems.
			String productAndVersion = systemManager.getProductId() + File.separator + systemManager.getSwVersionGroup();
			int did = systemManager.getSimpleDeviceId();
			cntrlVector.add(new ControllerData(address, productAndVersion, deviceName, "", did,""));
			contrlChoice.addItem(address +" "+deviceName);
			for (AK2Device device : devices)
			{
				address = device.getColonSeparatedDeviceAddress();
				deviceName = device.getName();
				productAndVersion = device.getProductId() + File.separator + device.getSwVersionGroup();
				did = device.getSimpleDeviceId();
				cntrlVector.add(new ControllerData(address, productAndVersion, deviceName, "", did,""));
				contrlChoice.addItem(address +" "+deviceName);
			}
		}
//for the IP network getting the controllers that are not system managers
		java.util.Vector<AK2Device> devices = site.getIpNetwork().getDevices();
		for (AK2Device device : devices)
		{
			if (!device.isSystemManager())
			{
				String address = device.getColonSeparatedDeviceAddress();
				String deviceName = device.getName();
				String productAndVersion = device.getProductId() + File.separator + device.getSwVersionGroup();
				int did = device.getSimpleDeviceId();
				cntrlVector.add(new ControllerData(address, productAndVersion, deviceName, "", did,""));
				contrlChoice.addItem(address +" "+deviceName);
			}
		}
	}
	
	/**
	 * Method Handles the Ok button commands.
	 * @param event 								
	 *            holds the event info
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{ 
//When Okbutton is clicked
		if (event.getActionCommand().equals("OK")) 
		{
//Holds the selected controller and the  corresponding did
			ControllerData controllerData = (ControllerData) cntrlVector.get(contrlChoice.getSelectedIndex());
			// The selected combo index is used directly as the cntrlVector index, which relies on
			// the pairing made in initListofAllNetworkANDLONControllers.
			String did = Integer.toString(controllerData.getDid());
			String controllname = controllerData.getAddress()+" "+controllerData.getName();
			String groupNameStr = m_group_choice.getSelectedItem().toString();
 //fill the required details in the CombinedParameterDE
			if(groupNameStr!=null && groupParameterMap!=null && !groupParameterMap.isEmpty())
			{
				List<SelectparameterDE> parameterDEList = groupParameterMap.get(groupNameStr);
				// Parameters were added to paramChoice in the order of this list, so the combo
				// index selects the matching entry.
				final SelectparameterDE selectparameterDE = parameterDEList.get(paramChoice.getSelectedIndex());
				combParameterDE = new CombinedParameterDE(
						controllname, m_group_choice.getSelectedItem().toString(),selectparameterDE.getM_componentName(), selectparameterDE.getM_vidParamtype(), did,selectparameterDE.getM_componentID(), selectparameterDE.getM_vidParamValue());
			}
			exitDlg();
		}
		else //When cancel button is clicked
		{
			// After Cancel, both results are null, so callers can tell Cancel apart from OK.
			m_result = null;
			combParameterDE = null;
			exitDlg();
		}
	}		
	
	/**
	 * Method to build the selected result and exit the dialog when the Enter key is pressed on the Ok button.
	 * 
	 */
	private void onOK()
	{
   	// Enter on OK goes through the same path as a mouse click.
   	actionPerformed(new ActionEvent(m_okButton, ActionEvent.ACTION_PERFORMED, "OK"));
	}
	
	
	/**
	 * Method shows the dialog with the given value and unit symbol.
	 * @param currentValue 							
	 *            holds the current value
	 *@param unitFormat   
	 *            holds the unit whose symbol is shown
	 * @return value 
	 *            holds the dialog result           
	 */
	public String getString(String currentValue, UnitFormat unitFormat)
	{
		m_txt.setText(currentValue);
		// The controller label is overwritten with the unit symbol.
		m_ControllerLabel.setText(unitFormat.getUnitSymbol());
		m_txt.selectAll();
		m_result = null;
    translate();
		setVisible(true);
		return m_result;
	}
		
	/**
	* Method Handle's the item listener when control choice is changed.
	*/
	private class ControllerListener implements ItemListener
	{
	    /**
		 * Method Handle's the item listener when control choice and group item is changed.
		 * @param event 								
		 *            holds the event info
		 */
		public void itemStateChanged(ItemEvent event)
		{
			JComboBox source = (JComboBox)event.getSource();
// When a new controller is selected or when the controller is changed manually
			if(source == contrlChoice && event.getStateChange() == ItemEvent.SELECTED)
			{
//only if the controller selection changed
				if(source.getSelectedIndex() != cntrlSelected)
				{
					// These placeholders are cleared again below whenever the controller yields
					// groups.
					m_okButton.setEnabled(false);
					m_group_choice.addItem(LanguageManager.instance().simpleTranslateJAVA("Not Selected"));
					paramChoice.addItem(LanguageManager.instance().simpleTranslateJAVA("Not Selected"));

					int index = contrlChoice.getSelectedIndex();
					ControllerData controllerData = (ControllerData) cntrlVector.get(index);
//if a real controller is selected (not the default 00:000 entry)
					if (controllerData.getName() != "")
					{
						SelectParameterManager paramManager = new SelectParameterManager(controllerData.getProductIDandVersion(),controllerData.getName(), typeValueArray);
	
						groupParameterMap = paramManager.getGroupParameter();
//No group found
						if(groupParameterMap.size() <1)
						{
							ErrorHandler.report(ErrorHandler.INFO,"No parameter eligible for selection on this controller","");
							m_okButton.setEnabled(false);
							return;
						}
						m_okButton.setEnabled(true);
						Set<String> keySet = groupParameterMap.keySet();
//No group names in the map
						if (keySet == null || keySet.size() < 1)
						{
							contrlChoice.setSelectedIndex(cntrlSelected);
							return;
						}
						ArrayList<String> groupList = new ArrayList<String>();
						// Removing and adding groups fires the group branch of this listener.
						// Selecting the first group added refills paramChoice before the explicit
						// refill below.
						m_group_choice.removeAllItems();
// Collecting the group names
						for (Iterator iterator = keySet.iterator(); iterator.hasNext();)
						{
							String groupName = (String) iterator.next();
							groupList.add(groupName);
						}
// Adding the group names to m_group_choice JComboBox
						for (Iterator iterator = groupList.iterator(); iterator.hasNext();)
						{
							String groupName = (String) iterator.next();
							m_group_choice.addItem(groupName);
						}
						// This is the first key in the map's iteration order, which is also the
						// group the combo selects after the first addItem.
						String groupNameStr = groupList.get(0);
						
// Filling the parameters of the first group
						if(groupNameStr!=null && groupParameterMap!=null && !groupParameterMap.isEmpty())
						{
							paramChoice.removeAllItems();
							List<SelectparameterDE> paramDEList = groupParameterMap.get(groupNameStr);
							for (Iterator iterator = paramDEList.iterator(); iterator.hasNext();)
							{
								final SelectparameterDE selectparameterDE = (SelectparameterDE) iterator.next();
								paramChoice.addItem(selectparameterDE.getM_componentName());
							}
						}
					}
//Default entry selected: reset the group and parameter choices
					else
					{
						m_okButton.setEnabled(false);
						paramChoice.removeAllItems();
						paramChoice.addItem(LanguageManager.instance().simpleTranslateJAVA("Not Selected"));
						m_group_choice.removeAllItems();
						m_group_choice.addItem(LanguageManager.instance().simpleTranslateJAVA("Not Selected"));
						paramChoice.removeAllItems();
						paramChoice.addItem(LanguageManager.instance().simpleTranslateJAVA("Not Selected"));
					}
				}
				
			}		
//When a new group is selected or when the group item is changed
			else if(source == m_group_choice && m_group_choice != null && m_group_choice.getSelectedItem() != null)
			{
				// This branch runs for both selection and deselection events, including those
				// fired while the lists are being rebuilt. A null selected item, as in an emptied
				// combo, is skipped by the condition above.
				String groupNameStr = m_group_choice.getSelectedItem().toString();
// Getting the parameters of the group and adding them to paramChoice JComboBox
				if(groupNameStr!=null && groupParameterMap!=null && !groupParameterMap.isEmpty())
				{
					paramChoice.removeAllItems();
					// "Not Selected" is not a key in the map, so choosing it leaves paramChoice
					// empty.
					if (groupParameterMap.get(groupNameStr) != null)
					{
						List<SelectparameterDE> paramDEList = groupParameterMap.get(groupNameStr);
						for (Iterator iterator = paramDEList.iterator(); iterator.hasNext();)
						{
							final SelectparameterDE selectparameterDE = (SelectparameterDE) iterator.next();
							paramChoice.addItem(selectparameterDE.getM_componentName());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Method gets the CombinedParameterDE object holds data of Controller,group and parameter.
	 * @return combParameterDE
	 */
	public CombinedParameterDE getCombinedParameterDE()
	{
		// This is null after Cancel. It is also null when OK was pressed before any group map was
		// loaded.
		return combParameterDE;
	}
	
	/**
	 * Method sets the CombinedParameterDE object holds data of Controller,group and parameter.
	 * @param combParamDE 
	 *           represents the combineParameterDE
	 */
	public void setCombinedParameterDE(CombinedParameterDE combParamDE)
	{
		this.combParameterDE = combParamDE;
	}
	
	/**
	 * Method shows the current Dialog.
	 * 
	 */
	public int showDlg()
	{
		setVisible(true);
		// This returns 1 whether OK or Cancel was used. The outcome must be read from
		// getCombinedParameterDE.
		return 1;
	}

}
