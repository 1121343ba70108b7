/*
 * Binds a table cell to a device value that holds an index into a list of choice texts.
 * handleParameters creates data objects for the main address and for numbered addresses with
 * optional dependants, listens to each, and counts them. dataObjectEvent counts readings down and,
 * at zero, builds choicearray from the addresses whose dependants allow them, then update paints
 * the cell. getInputComboList fills the cell's drop-down list from choicearray, and writeOnDevice
 * turns the chosen text back into its index and writes it to the main object.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerations;
import obronex.v2k.servicetool.bom.DnEnumerationsBaseClass;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.StringTokenizer;

import pv.awt.PVCell;

public class GUIAssignTableWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener, ActionListener {

	private String m_type = null;
	private DnDataObject m_dataObject = null;
	private Vector m_dataObjects = new Vector();
	private Vector m_dependants = new Vector();
	/**
	 * Readings still awaited before choicearray is built; it is raised once per object created in
	 * handleParameters and lowered once per type-1 event.
	 */
	private int m_counter = 0;
	/**
	 * Choice texts indexed by the device value. Allocated at the end of handleParameters with one
	 * slot per counted object, so it has at least as many slots as m_dataObjects, and the extra
	 * slots stay null.
	 */
	private String [] choicearray;
	/**
	 * Text of the currently selected choice, returned by getValue.
	 */
	private String value = "";
	private Color m_colorWriteNotAllowed = Color.lightGray;
	private Color m_colorWriteAllowed = Color.blue;
	/**
	 * Enumeration values last offered by getInputComboList, in list order, so writeOnDevice can
	 * look up the chosen entry by its index.
	 */
	private Vector m_nativeValues = new Vector();
	
	public GUIAssignTableWrapper(GUIComponent delegator)
	{
		super(delegator);

		m_colorWriteAllowed = parseColor(PersistentData.getStringValue("TextfieldColorWriteAllowed", "123-198-222"));
		m_colorWriteNotAllowed = parseColor(PersistentData.getStringValue("TextfieldColorWriteNotAllowed", "192-192-192"));
	}
	/**
	 * Detaches from every registered object and sets its refresh to 0; null slots in m_dependants
	 * are skipped.
	 */
	public void disposeObject()
	{
		int i;

		if(m_dataObject!=null)
		{
			m_dataObject.removeEventListener(this);
			DnBomManager.instance().setRefresh(m_dataObject, 0);
		}
		if(m_dataObjects!=null)
		{
			for(i=0;i<m_dataObjects.size();i++)
			{
				((DnDataObject)m_dataObjects.get(i)).removeEventListener(this);
				DnBomManager.instance().setRefresh((DnDataObject)m_dataObjects.get(i), 0);
			}
		}
		if(m_dependants!=null)
		{
			for(i=0;i<m_dependants.size();i++)
			{
				if (m_dependants.get(i) != null)
				{
					((DnDataObject)m_dependants.get(i)).removeEventListener(this);
					DnBomManager.instance().setRefresh((DnDataObject)m_dependants.get(i), 0);
				}
			}
		}
	}
	
	/**
	 * Re-reads the selected text from choicearray, using the main value as an index; a value that
	 * is not a number leaves the old text.
	 */
	public void refresh(boolean state)
	{
		if (m_dataObject != null && m_dataObject.getValue(0) != "")
		{
			try
			{
				this.value = choicearray[Integer.parseInt(m_dataObject.getValue(0))];
			}
			catch(NumberFormatException nfe)
			{
			}
		}
	}

	/**
	 * The delegator is cast to GUITableElement, so it must be one. Editable follows read
	 * permission and the background shows write permission. Any exception, such as a value outside
	 * choicearray, is dropped before paintCell runs.
	 */
	public void update()
	{
		try
		{
			if(((GUITableElement)m_delegator).getCell() != null)
			{	
				if(((GUITableElement)m_delegator).isReadAllowed())
				{
					((GUITableElement)m_delegator).getCell().setEditable(true);
				}
				else
					((GUITableElement)m_delegator).getCell().setEditable(false);
				
				if(isWriteAllowed())
					((GUITableElement)m_delegator).getCell().setBackground(m_colorWriteAllowed);
				else
					((GUITableElement)m_delegator).getCell().setBackground(new Color(206, 242, 255));
			
				String temp = choicearray[Integer.parseInt(m_dataObject.getValue(0))];
				if(temp != null)
					this.value = temp;
				
				((GUITableElement)m_delegator).paintCell();
			}				
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * Only type-1 events count. Objects other than the main one get refresh 0 on each event, while
	 * the main object keeps refreshing, and every type-1 event from it also lowers the count.
	 */
	public void dataObjectEvent(DnDataObjectEvent e)
	{
		if (e.getEventType() == 1)
		{
			if(e.getSource().equals(m_dataObject))
			{				
				update();
				try
				{
					value = choicearray[Integer.parseInt(m_dataObject.getValue(0))];
				}
				catch(NumberFormatException nfe)
				{
				}
			}			
			else
			{
				DnBomManager.instance().setRefresh((DnDataObject)(e.getSource()), 0);
			}
			
			// Example: a main address, two numbered addresses and one dependant give a count of 4,
			// so the choices are built on the fourth type-1 event.
			if(m_counter > 0)
				m_counter--;
			
			
			if(m_counter == 0)
			{
				for(int i=0; i < m_dataObjects.size(); i++) 
				{
					// m_dependants is indexed in step with m_dataObjects, holding null for an
					// address without a dependant.
					// A choice is filled in when its address has no dependant or its dependant is
					// non-empty and not "0"; otherwise that slot stays null.
					if ((m_dependants.get(i) == null) || ((((DnDataObject)m_dependants.get(i)).getValue(0) != "") && (((DnDataObject)m_dependants.get(i)).getValue(0).compareTo("0") != 0))) {
						// Slot i belongs to the i-th numbered address, so ak2:address1 fills slot
						// 0.
						choicearray[i] = LanguageManager.instance().simpleTranslate((((DnDataObject)m_dataObjects.get(i)).getValue(0)));
					}
				}	
				update();
			}
		}
	}
	
	/**
	 * choicearray exists only after this returns, sized by the final count. Each created object
	 * gets refresh 4 and raises m_counter; a failure is reported as catastrophic, and that object
	 * is not counted.
	 */
	public boolean handleParameters()
	{
		String value = null;
		
		value=m_delegator.getAttributeValue("ak2:address");
		if(value != null)
		{
			try
			{
				m_dataObject = DnBomManager.instance().createAndAddToRefresh(value);
				
				if (m_dataObject == null)
					throw new Exception("Data object is null");
				
				m_dataObject.addEventListener(this);
				DnBomManager.instance().setRefresh(m_dataObject, 4);
				m_counter++;
			}
			catch(Exception e)
			{
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
			}
		}
		
		value=m_delegator.getParameterValue("type");
		if(value != null) m_type=value;
		
		// These values go into m_userchoice, which writeOnDevice later passes to m_pmMgr.
		value = m_delegator.getParameterValue("ak2:pmrd"); if (value != null) m_delegator.m_userchoice.m_szCfgItRd = value;
		value = m_delegator.getParameterValue("ak2:pmwr"); if (value != null) m_delegator.m_userchoice.m_szCfgItWr = value;
		value = m_delegator.getParameterValue("ak2:pmshow"); if (value != null) m_delegator.m_userchoice.m_szCfgItShow = value;
		
		int i = 1;
		value = "";
		
		// read numbered addresses (and optional dependants) until the first missing index
		while(value != null)
		{
			value = m_delegator.getParameterValue("ak2:address"+Integer.toString(i));
			if(value != null)
			{
				try
				{
					DnDataObject dataObject = DnBomManager.instance().createAndAddToRefresh(value);
					
					if (dataObject == null)
						throw new Exception("Data object is null");
					
					dataObject.addEventListener(this);
					DnBomManager.instance().setRefresh(dataObject, 4);
					m_counter++;
					m_dataObjects.add(dataObject);
				}
				catch(Exception e)
				{
					ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
				}
				String dependant = m_delegator.getParameterValue("ak2:dependant"+Integer.toString(i));
				
				if(dependant != null)
				{
					try
					{
						DnDataObject dataObject = DnBomManager.instance().createAndAddToRefresh(dependant);
						if (dataObject == null)
							throw new Exception("Data object is null");
						dataObject.addEventListener(this);
						DnBomManager.instance().setRefresh(dataObject, 4);
						m_counter++;
						m_dependants.add(dataObject);
					}
					catch(Exception e)
					{
						ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
					}
				}
				else
					m_dependants.add(null);
			}
			i++;
		}
		
		choicearray = new String[m_counter];
		
		return true;
	}
	
	public Object getObject() {
		return m_delegator;
	}
	
	public String getValue() 
	{
		return value;
	}
	
	public boolean isWriteAllowed()
	{
		return ((GUITableElement)m_delegator).isWriteAllowed();
	}
	
	public boolean isReadAllowed()
	{
		return ((GUITableElement)m_delegator).isReadAllowed();
	}

	/**
	 * Parses "R-G-B" text such as "123-198-222" into Color(123, 198, 222). A token count other
	 * than three returns null. A non-numeric token is reported, stays -1 and then fails the 0 to
	 * 255 check, so "12-x-3" is reported twice and also gives null.
	 */
	protected Color parseColor(String name)
	{
		Color result = null;
		int r = -1;
		int g = -1;
		int b = -1;
		
		try
		{
			name.trim();
			StringTokenizer tok = new StringTokenizer(name, "-");
			if (tok.countTokens() == 3)
			{
				for (int i = 0; i < 3; i++)
				{
					String token = tok.nextToken().trim();
					switch (i)
					{
					case 0:
						try
						{
							r = Integer.parseInt(token);
						}
						catch (NumberFormatException e)
						{
							ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type", e);
						}
						if (r < 0 || r > 255) 
							throw new NumberFormatException("Color value is " + r + ". Must be between 0 and 255.");
						break;
					case 1:
						try
						{
							g = Integer.parseInt(token);
						}
						catch (NumberFormatException e)
						{
							ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type", e);
						}
						if (g < 0 || g > 255) 
							throw new NumberFormatException("Color value is " + g + ". Must be between 0 and 255.");
						break;
					case 2:
						try
						{
							b = Integer.parseInt(token);
						}
						catch (NumberFormatException e)
						{
							ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type", e);
						}
						if (b < 0 || b > 255)
							throw new NumberFormatException("Color value is " + b + ". Must be between 0 and 255.");
						break;
					default:
					}
				}
				result = new Color(r, g, b);
			}
		}
		catch (NumberFormatException e)
		{
			ErrorHandler.report(ErrorHandler.WARNING, "Error in data type", e);
		}

		return result;
	}

	public void actionPerformed(ActionEvent event)
	{
		System.out.println("qq"+event.getID());
	}
	
	/**
	 * Refills m_nativeValues in step with the cell's list, adding each value's translated text to
	 * the cell. It sets the shared GUITableElementGraphicsObject.selectedIndex to the entry whose
	 * translation equals selectedText, ignoring case. Any exception stops the filling without
	 * being reported.
	 */
	public void getInputComboList( PVCell cell, String selectedText ) throws DnEnumerationException
	{
		String nativeTxt;
		
		try
		{
			m_nativeValues.removeAllElements();
		
			Collection collection = DnEnumerations.instance().createCollection( choicearray );
		
			if ( collection.size() < 1 )			
				return;

			Iterator it = collection.iterator();
						
			while( it.hasNext() )
			{
				DnEnumerationsBaseClass.DnEnumValue enumerationValue = ((DnEnumerationsBaseClass.DnEnumValue)it.next());
				
				nativeTxt = enumerationValue.getValue();	
				
				m_nativeValues.add(nativeTxt);
				
				cell.addListString(LanguageManager.instance().simpleTranslate(nativeTxt));
				
				if( selectedText.compareToIgnoreCase(LanguageManager.instance().simpleTranslate(nativeTxt)) == 0)
				{
					GUITableElementGraphicsObject.selectedIndex = cell.getList().size() -1;
				}	
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public int getNativeValuesCount()
	{
		return m_nativeValues.size();
	}
	
	/**
	 * Example: with choicearray {"Off", "On", null} and "On" chosen, the search stops at 1 and "1"
	 * is sent. The data object is set only when m_pmMgr accepts the value, and a range or parse
	 * error leaves it unchanged.
	 */
	public void writeOnDevice(int index)
	{
		String newValue = (String)m_nativeValues.get(index);
			
		if(newValue == null)
			return;
		
		// the value written to the device is the position of the chosen text in choicearray
		int i = 0;
		while (choicearray[i] == null || (choicearray[i].compareTo(newValue) != 0))
			i++;
		
		newValue = Integer.toString(i);
	    
	      try {
	          if (m_delegator.m_pmMgr.setCurrentValueStr(newValue, false, m_delegator.m_userchoice))
	              m_dataObject.setValue(newValue, 0);
	      } catch (ValueAboveMaxException
	      | ValueBelowMinException
	      | ParseException e) {
	          
	      }
	  }
}
