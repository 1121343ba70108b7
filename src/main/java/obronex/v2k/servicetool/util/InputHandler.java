/*
 * Collects user input through dialogs and returns it as a String, using a single shared instance
 * obtained from instance(). Most methods build a fresh dialog, show it, read its result and return
 * it. The overloads without a Frame parameter take the parent from the GUIWindowHandler's current
 * window, and the others use the caller's frame. The two getValue dispatchers choose a dialog by
 * an integer type code from 1 to 8 and fall back to a typing dialog; the UnitFormat form hands off
 * to the int-unit form whenever the format carries a unit. The ready flag and the identifier are
 * shared by every caller because the instance is shared.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Collection;

import obronex.v2k.servicetool.applicationlayer.customdialogs.EditDialog;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.commands.DnCommandSetTime;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.CustomDialogs.DateTimeDialog;
import obronex.v2k.servicetool.util.CustomDialogs.DidDialog;
import obronex.v2k.servicetool.util.CustomDialogs.IPDialog;
import obronex.v2k.servicetool.util.CustomDialogs.SetTimeDialog;
import obronex.v2k.servicetool.util.CustomDialogs.TimeDialog;

import java.awt.Frame;

public class InputHandler 
{
	/**
	 * Created on the first instance() call and returned by every later call.
	 */
	private static InputHandler m_inputHandler=null;
	/**
	 * These four fields each hold the dialog built by the most recent call of the matching method;
	 * each call replaces the reference with a new dialog rather than reusing the old one.
	 */
	private SelectStringDialog m_stringDialog=null;
	private SelectStringListDialog m_stringListDialog=null;
	private SelectConflictStringListDialog m_stringConflictListDialog=null;
	private TypingDialog m_typingDialog=null;
	/**
	 * False while a string, list or typing dialog is open and true otherwise, as reported by
	 * isInputHandlerReady(). The ControllerSelection, IP, Edit, Time, DateTime, Did, SetTime and
	 * SectionSelection branches of the dispatchers do not change it.
	 */
	private boolean m_Ready=true;
	/**
	 * Set through setIdentifier() and passed to every SelectStringDialog that the getString
	 * overloads taking a UnitFormat create; it stays in effect across calls until it is set again.
	 */
	private String identifier;
	
	protected InputHandler()
	{
		
	}
	/**
	 * The first call creates the object, and every later call returns that same object, so all
	 * dialog references and flags below are shared.
	 */
	public static InputHandler instance()
	{
		if(m_inputHandler==null)
		{
			m_inputHandler = new InputHandler();
		}
		return m_inputHandler;
	}
	
	public boolean isInputHandlerReady()
	{
		return m_Ready;
	}
	
	/**
	 * Passes currentValue and unitFormat to a new SelectStringDialog and returns whatever its
	 * getString yields. The title here is the literal "Set value" and is not passed through
	 * LanguageManager.
	 */
	public String getString(String currentValue, UnitFormat unitFormat)
	{
		m_Ready = false;
		// The cast requires the current window's container to be a java.awt.Frame; any other
		// container type throws ClassCastException at this line.
		m_stringDialog = new SelectStringDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), "Set value", true);
		m_stringDialog.setIdentifier(identifier);
		String temp = m_stringDialog.getString( currentValue, unitFormat);
		m_Ready = true;
		return temp;
	}
	
	/**
	 * Typing-dialog entry that takes a numeric unit code. Unlike the UnitFormat overload below,
	 * its title is not passed through LanguageManager.
	 */
	public String getValue(DnDataObject dataobject, int unit)
	{
		m_Ready = false;
		m_typingDialog = new TypingDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), "Set value", true);
		String temp = m_typingDialog.getString(dataobject, unit);
		m_Ready = true;
		return temp;
	}
	
	public String getValue(DnDataObject dataObject, UnitFormat unitFormat)
	{
		m_Ready = false;
		m_typingDialog = new TypingDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Set value"), true);
		String temp = m_typingDialog.getString(dataObject, unitFormat);
		m_Ready = true;
		return temp;
	}
	
	/**
	 * Dispatches on type: 1 and 8 show a ControllerSelectionDialog, 2 an EditDialog, 3 a
	 * TimeDialog, 4 a DateTimeDialog, 5 a DidDialog, 6 a SetTimeDialog, 7 a
	 * SectionSelectionDialog, and any other code shows the typing dialog. unitFormat must not be
	 * null, because getUnit() is called on it before anything else.
	 */
	public String getValue(DnDataObject dataObject, int type, String filter, UnitFormat unitFormat)
	{
		
		// When the format carries a unit, the whole request goes to the int-unit dispatcher with
		// that unit's value. For such formats, type 2 therefore opens an IPDialog there instead of
		// the EditDialog below.
		if(unitFormat.getUnit() != null) {
			return getValue(dataObject, type, filter, unitFormat.getUnit().value());
		}
		
		java.awt.Frame parentFrame = (java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer();
		
		switch(type)
		{
			case 1:
				obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog m_ControllerSelectionSetupDialog =
					new	obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Select Controller"), filter, 0, true);
				m_ControllerSelectionSetupDialog.setVisible(true);
				// A DID of -1 is mapped to null; any other value is returned as decimal text, so
				// 12 becomes "12".
				if(m_ControllerSelectionSetupDialog.getDid() != -1)
					return Integer.toString(m_ControllerSelectionSetupDialog.getDid());
				else
					return null;
				
			case 2:
				// Seeds the EditDialog with the data object's current value and with the format
				// built by unitFormat.createFormat(); the edited value is turned into text with
				// toString().
				EditDialog editDialog = new EditDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Set IP"), true, dataObject.getObjectValue(), unitFormat.createFormat());
				editDialog.setVisible(true);
				return editDialog.getValue().toString();
				
			case 3:
				TimeDialog timeDialog = new TimeDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Time settings"), dataObject, true);
				timeDialog.setVisible(true);
				// getTime() is read again after this check. A value of -1 gives null, and any
				// other value gives its decimal string, so 3600 becomes "3600".
				if(timeDialog.getTime() != -1)
					return Long.toString(timeDialog.getTime());
				else
					return null;
					
			case 4:
				DateTimeDialog dateTimeDialog = new DateTimeDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Time settings"), true);
				dateTimeDialog.setVisible(true);
				// No -1 check is made here, unlike type 3, so whatever getTime() returns,
				// including -1, comes back as text.
				return Long.toString(dateTimeDialog.getTime());
				
			case 5:
				DidDialog m_diddialog = new DidDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Set device ID"), dataObject, true);
				m_diddialog.setVisible(true);			
				return m_diddialog.getString();
				
			case 6:
				SetTimeDialog m_settimedialog = new SetTimeDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Time settings"), true);
			    m_settimedialog.setVisible(true);
			    // When the dialog yields a time, it is sent at once through DnCommandSetTime with
			    // 1 as the first argument. The result of execute() is ignored, and this case
			    // always returns null, so callers get no value back for type 6.
			    DnTimeClk time = m_settimedialog.getTime();
			    if (time != null)
				{
				  new DnCommandSetTime(1, time).execute();
				}
			    return null;    
			
			case 7:
				  obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog m_SectionSelectionSetupDialog =
					  new obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog(parentFrame,
							  LanguageManager.instance().simpleTranslateJAVA("Select group"), 0, filter, true, true, false, null);
				  m_SectionSelectionSetupDialog.setVisible(true);
				  if(m_SectionSelectionSetupDialog.getController() != -1)
					 return Integer.toString(m_SectionSelectionSetupDialog.getController());
				  else
					 return null;

				case 8:
					  // The variable declared under case 1 is still in scope here because all
					  // cases share one switch block. Case 8 reassigns it using the other
					  // constructor, whose arguments are 0, true and then filter.
					  m_ControllerSelectionSetupDialog =
							new	obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Select Controller"), 0, true, filter);
					  m_ControllerSelectionSetupDialog.setVisible(true);
					if(m_ControllerSelectionSetupDialog.getDid() != -1)
						return Integer.toString(m_ControllerSelectionSetupDialog.getDid());
					else
						return null;
			
			// Only this branch clears and restores m_Ready around the dialog.
			default:
			  m_Ready = false;
			  m_typingDialog=new TypingDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Set value"),true);
			  String result=m_typingDialog.getString(dataObject,unitFormat);
			  m_Ready=true;
			  return result;
		}
		
	}
	

	/**
	 * Uses the same type codes as the UnitFormat dispatcher, but the unit is a plain int: type 2
	 * opens an IPDialog given that unit, and the typing fallback receives the unit code. Every
	 * branch stores its answer in temp and reaches the single return at the end, so temp stays
	 * null where a branch sets nothing.
	 */
	public String getValue(DnDataObject dataobject,  int type, String filter, int unit)
	{
		String temp = null;
		if(type == 1)
		{
			obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog m_ControllerSelectionSetupDialog =
				new	obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Select Controller"), filter, 0, true);
			m_ControllerSelectionSetupDialog.setVisible(true);
			if(m_ControllerSelectionSetupDialog.getDid() != -1)
				temp = Integer.toString(m_ControllerSelectionSetupDialog.getDid());
			else
				temp = null;
			m_ControllerSelectionSetupDialog = null;
		}
		else if(type == 2)
		{
			// The unit code goes to IPDialog, and its getString() result is returned unchanged.
			IPDialog m_ipdialog = new IPDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Set IP"), dataobject, true, unit);
			m_ipdialog.setVisible(true);
			temp = m_ipdialog.getString();
			m_ipdialog = null;
		}
		else if(type == 3)
		{
			TimeDialog m_dialog = new TimeDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Time settings"), dataobject, true);
			m_dialog.setVisible(true);
			if(m_dialog.getTime() != -1)
				temp = Long.toString(m_dialog.getTime());
			else
				temp = null;
			m_dialog = null;
		}
		else if(type == 4)
		{
			DateTimeDialog m_dialog = new DateTimeDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Time settings"), true);
			m_dialog.setVisible(true);
			temp = Long.toString(m_dialog.getTime());
			m_dialog = null;
		}
		else if (type == 5)
		{		
			DidDialog m_diddialog = new DidDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Set device ID"), dataobject, true);
			m_diddialog.setVisible(true);			
			temp = m_diddialog.getString();
			m_diddialog = null;
		}
		else if(type == 6)
		{
			SetTimeDialog m_settimedialog = new SetTimeDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Time settings"), true);
		    m_settimedialog.setVisible(true);
		    DnTimeClk time = m_settimedialog.getTime();
		    if (time != null)
			{
			  if (new DnCommandSetTime(1, time).execute())
			  {
				 
			  }
			  
			}
		    
		    // Runs whether or not a time was chosen or the command succeeded. Any exception from
		    // the device lookup or from synchronizeWatch() is discarded; temp is never set in this
		    // branch, so type 6 returns null.
		    try
		    {
		    	DnBomManager.instance().getCurrentDevice().synchronizeWatch();
		    }catch (Exception e) {
		    }
		    
		    
		    m_settimedialog = null;    
		}
		else if(type == 7)
		{
		  obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog m_SectionSelectionSetupDialog =
			  new obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(),
                  LanguageManager.instance().simpleTranslateJAVA("Select group"), 0, filter, true, true, false, null);				 
		  m_SectionSelectionSetupDialog.setVisible(true);
		  if(m_SectionSelectionSetupDialog.getController() != -1)
			   temp = Integer.toString(m_SectionSelectionSetupDialog.getController());
		  else
			   temp = null;
		  m_SectionSelectionSetupDialog = null;
		}
		else if(type == 8)
		{
		  obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog m_ControllerSelectionSetupDialog =
			new obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Select Controller"), 0, true, filter);
		  m_ControllerSelectionSetupDialog.setVisible(true);
		  if (m_ControllerSelectionSetupDialog.getDid() != -1)
		  {
			 temp = Integer.toString(m_ControllerSelectionSetupDialog.getDid());
		  }
		  else
		  {
			 temp = null;
		  }
		  m_ControllerSelectionSetupDialog = null;
		} 
		else
		{
		  m_Ready = false;
		  m_typingDialog=new TypingDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Set value"),true);
		  temp=m_typingDialog.getString(dataobject,unit);
		  m_Ready=true;
		}
		return temp;
			
	}
	
	public String getBoolean(DnDataObject dataobject)
	{
		return "";
	}
	
	/**
	 * Passes values, currentValue and unit to a new SelectStringListDialog and returns its
	 * getString answer.
	 */
	public String getString(Collection values, String currentValue, String unit)
	{
		m_Ready = false;
		m_stringListDialog = new SelectStringListDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Set value"), true);
		String temp = m_stringListDialog.getString(values, currentValue, unit);
		m_Ready = true;
		return temp;
	}
	
	
	/**
	 * The argument order differs: this method takes title before arr, but the dialog's
	 * getConflictString receives values, arr and then title. The dialog's own window title is
	 * always "Set value".
	 */
	public String getConflictString(Collection values, final String title, byte[] arr)
	{
		m_Ready = false;
		m_stringConflictListDialog = new SelectConflictStringListDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Set value"), true);
		String temp = m_stringConflictListDialog.getConflictString(values, arr, title);
		m_Ready = true;
		return temp;
	}	
	
	/**
	 * Uses the same list dialog as getString(Collection, ...) but calls getAssignString with the
	 * extra byte array. The Frame overload further down calls getAssignStringValue instead, so the
	 * two are separate dialog entry points.
	 */
	public String getAssignString(Collection values, String currentValue, String unit, byte[] arr)
	{
		m_Ready = false;
		m_stringListDialog = new SelectStringListDialog((java.awt.Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer(), LanguageManager.instance().simpleTranslateJAVA("Set value"), true);
		String temp = m_stringListDialog.getAssignString(values, currentValue, unit, arr);
		m_Ready = true;
		return temp;
	}
	
	/**
	 * Because it lives on the shared instance, the value applies to every later SelectStringDialog
	 * until it is changed.
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Same steps as the parent-less getString, but the dialog is parented on the given frame, so
	 * no cast of the current window's container is needed.
	 */
	public String getString(Frame parent, String currentValue, UnitFormat unitFormat) {
		m_Ready = false;
		m_stringDialog = new SelectStringDialog(parent, "Set value", true);
		m_stringDialog.setIdentifier(identifier);
		String temp = m_stringDialog.getString( currentValue, unitFormat);
		m_Ready = true;
		return temp;
	}

	/**
	 * Parent-frame counterpart of getValue(DnDataObject, UnitFormat), with the same translated
	 * title and ready-flag handling.
	 */
	public String getValue(Frame parent, DnDataObject dataObject, UnitFormat unitFormat) {
		m_Ready = false;
		m_typingDialog = new TypingDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Set value"), true);
		String temp = m_typingDialog.getString(dataObject, unitFormat);
		m_Ready = true;
		return temp;
	}

	public String getAssignString(Frame parent, Collection values, String currentValue, String unit, byte[] arr) {
		m_Ready = false;
		m_stringListDialog = new SelectStringListDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Set value"), true);
		String temp = m_stringListDialog.getAssignStringValue(values, currentValue, unit, arr);
		m_Ready = true;
		return temp;
	}

	/**
	 * Calls getStringValue on the list dialog, whereas the parent-less overload calls getString.
	 */
	public String getString(Frame parent, Collection values, String currentValue, String unit) {
		m_Ready = false;
		m_stringListDialog = new SelectStringListDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Set value"), true);
		String temp = m_stringListDialog.getStringValue(values, currentValue, unit);
		m_Ready = true;
		return temp;
	}

	/**
	 * Mirrors the parent-less dispatcher using the given parent throughout.
	 */
	public String getValue(Frame parentFrame, DnDataObject dataObject, int type, String filter, UnitFormat unitFormat) {
		// As in the parent-less form, a format that carries a unit sends the call to the int-unit
		// overload, and the same parent frame goes with it.
		if(unitFormat.getUnit() != null) {
			return getValue(parentFrame, dataObject, type, filter, unitFormat.getUnit().value());
		}
		
		switch(type)
		{
			case 1:
				obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog m_ControllerSelectionSetupDialog =
					new	obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Select Controller"), filter, 0, true);
				m_ControllerSelectionSetupDialog.setVisible(true);
				if(m_ControllerSelectionSetupDialog.getDid() != -1)
					return Integer.toString(m_ControllerSelectionSetupDialog.getDid());
				else
					return null;
				
			case 2:
				EditDialog editDialog = new EditDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Set IP"), true, dataObject.getObjectValue(), unitFormat.createFormat());
				editDialog.setVisible(true);
				return editDialog.getValue().toString();
				
			case 3:
				TimeDialog timeDialog = new TimeDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Time settings"), dataObject, true);
				timeDialog.setVisible(true);
				if(timeDialog.getTime() != -1)
					return Long.toString(timeDialog.getTime());
				else
					return null;
					
			case 4:
				DateTimeDialog dateTimeDialog = new DateTimeDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Time settings"), true);
				dateTimeDialog.setVisible(true);
				return Long.toString(dateTimeDialog.getTime());
				
			case 5:
				DidDialog m_diddialog = new DidDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Set device ID"), dataObject, true);
				m_diddialog.setVisible(true);			
				return m_diddialog.getString();
				
			case 6:
				SetTimeDialog m_settimedialog = new SetTimeDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Time settings"), true);
			    m_settimedialog.setVisible(true);
			    DnTimeClk time = m_settimedialog.getTime();
			    if (time != null)
				{
				  new DnCommandSetTime(1, time).execute();
				}
			    return null;    
			
			case 7:
				  obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog m_SectionSelectionSetupDialog =
					  new obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog(parentFrame,
							  LanguageManager.instance().simpleTranslateJAVA("Select group"), 0, filter, true, true, false, null);
				  m_SectionSelectionSetupDialog.setVisible(true);
				  if(m_SectionSelectionSetupDialog.getController() != -1)
					 return Integer.toString(m_SectionSelectionSetupDialog.getController());
				  else
					 return null;

				case 8:
					  m_ControllerSelectionSetupDialog =
							new	obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Select Controller"), 0, true, filter);
					  m_ControllerSelectionSetupDialog.setVisible(true);
					if(m_ControllerSelectionSetupDialog.getDid() != -1)
						return Integer.toString(m_ControllerSelectionSetupDialog.getDid());
					else
						return null;
			
			// As in the other dispatchers, only the fallback toggles m_Ready.
			default:
			  m_Ready = false;
			  m_typingDialog=new TypingDialog(parentFrame, LanguageManager.instance().simpleTranslateJAVA("Set value"),true);
			  String result=m_typingDialog.getString(dataObject,unitFormat);
			  m_Ready=true;
			  return result;
		}
	}

	/**
	 * Parent-frame counterpart of the int-unit dispatcher; every dialog, including the IPDialog
	 * for type 2, is parented on the given frame.
	 */
	public String getValue(Frame parent, DnDataObject dataobject, int type, String filter, int unit) {
		String temp = null;
		if(type == 1)
		{
			obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog m_ControllerSelectionSetupDialog =
				new	obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Select Controller"), filter, 0, true);
			m_ControllerSelectionSetupDialog.setVisible(true);
			if(m_ControllerSelectionSetupDialog.getDid() != -1)
				temp = Integer.toString(m_ControllerSelectionSetupDialog.getDid());
			else
				temp = null;
			m_ControllerSelectionSetupDialog = null;
		}
		else if(type == 2)
		{
			IPDialog m_ipdialog = new IPDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Set IP"), dataobject, true, unit);
			m_ipdialog.setVisible(true);
			temp = m_ipdialog.getString();
			m_ipdialog = null;
		}
		else if(type == 3)
		{
			TimeDialog m_dialog = new TimeDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Time settings"), dataobject, true);
			m_dialog.setVisible(true);
			if(m_dialog.getTime() != -1)
				temp = Long.toString(m_dialog.getTime());
			else
				temp = null;
			m_dialog = null;
		}
		else if(type == 4)
		{
			DateTimeDialog m_dialog = new DateTimeDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Time settings"), true);
			m_dialog.setVisible(true);
			temp = Long.toString(m_dialog.getTime());
			m_dialog = null;
		}
		else if (type == 5)
		{		
			DidDialog m_diddialog = new DidDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Set device ID"), dataobject, true);
			m_diddialog.setVisible(true);			
			temp = m_diddialog.getString();
			m_diddialog = null;
		}
		else if(type == 6)
		{
			SetTimeDialog m_settimedialog = new SetTimeDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Time settings"), true);
		    m_settimedialog.setVisible(true);
		    DnTimeClk time = m_settimedialog.getTime();
		    if (time != null)
			{
			  if (new DnCommandSetTime(1, time).execute())
			  {
				 
			  }
			  
			}
		    
		    // As in the parent-less form, the watch is synchronized after every type 6 request,
		    // and its exceptions are swallowed.
		    try
		    {
		    	DnBomManager.instance().getCurrentDevice().synchronizeWatch();
		    }catch (Exception e) {
		    }
		    
		    
		    m_settimedialog = null;    
		}
		else if(type == 7)
		{
		  obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog m_SectionSelectionSetupDialog =
			  new obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog(parent,
                  LanguageManager.instance().simpleTranslateJAVA("Select group"), 0, filter, true, true, false, null);				 
		  m_SectionSelectionSetupDialog.setVisible(true);
		  if(m_SectionSelectionSetupDialog.getController() != -1)
			   temp = Integer.toString(m_SectionSelectionSetupDialog.getController());
		  else
			   temp = null;
		  m_SectionSelectionSetupDialog = null;
		}
		else if(type == 8)
		{
		  obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog m_ControllerSelectionSetupDialog =
			new obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Select Controller"), 0, true, filter);
		  m_ControllerSelectionSetupDialog.setVisible(true);
		  if (m_ControllerSelectionSetupDialog.getDid() != -1)
		  {
			 temp = Integer.toString(m_ControllerSelectionSetupDialog.getDid());
		  }
		  else
		  {
			 temp = null;
		  }
		  m_ControllerSelectionSetupDialog = null;
		} 
		else
		{
		  m_Ready = false;
		  m_typingDialog=new TypingDialog(parent, LanguageManager.instance().simpleTranslateJAVA("Set value"),true);
		  temp=m_typingDialog.getString(dataobject,unit);
		  m_Ready=true;
		}
		return temp;
	}

}
