/*
 * Draws a status icon in a table cell from the current value of one data object. handleParameters
 * reads the enumeration name from "type" and the data object from "ak2:address", then listens to
 * that object. refresh sets the object's refresh value to 3 or 0 from the visible state, the read
 * permission and the element's dependant object. update maps the raw value through the enumeration
 * to an image file name, then loads, scales and places the image in the delegating table element's
 * cell. The last raw value is cached, so the image is loaded again only when that value changes.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerations;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Frame;
import java.awt.Image;

/**
 * Very special component. It has only icon and works only in tables.
 */
public class GUITableElementStatusIconWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener {

	private String m_type = null;
	private DnDataObject m_dataObject = null;
	private Image m_image = null;
	/**
	 * Compared with the raw value in update, and the image is reloaded only when they differ, so
	 * this start value forces a first load unless the first reading is also "-1".
	 */
	private String m_lastvalue = "-1" ;
	/**
	 * Last state passed to refresh; change events from the data object call update only while it
	 * is true.
	 */
	private boolean CurState = false;

	/**
	 * Constructor
	 * @param delegator
	 */
	public GUITableElementStatusIconWrapper(GUIComponent delegator) {
		super(delegator);

	}

	/**
	 * Perform clean up here.
	 */
	public void disposeObject() {
		// Sets the refresh value to 0 and stops listening, but keeps the reference.
		if (m_dataObject != null) {
			DnBomManager.instance().setRefresh(m_dataObject,0);
			m_dataObject.removeEventListener(this);
		}
	}

	public void refresh(boolean state) {
		CurState=state;
		if (m_dataObject != null) {
			
			try {
				// Listeners are added on each refresh, including one on the element's dependant
				// object; any exception here is ignored so the refresh settings below still apply.
				if (((GUITableElement)m_delegator) .getDependantObject() != null){
					((GUITableElement)m_delegator).getDependantObject().addEventListener(this);
				}
				m_dataObject.addEventListener(this);
			}catch (Exception e) {
			}
			
			// While visible, the refresh value is 3 if reading is allowed or if the data object is
			// the element's own dependant object, otherwise 0.
			if (state) {
				if(((GUITableElement)m_delegator).isReadAllowed() || (GUITableElement)m_delegator == null){
					DnBomManager.instance().setRefresh(m_dataObject,3);
				}
				else
				{
					if(m_dataObject.equals(((GUITableElement)m_delegator).m_dependantObject)){
						DnBomManager.instance().setRefresh(m_dataObject,3);
					}
					else{
						DnBomManager.instance().setRefresh(m_dataObject,0);
					}
				}
					
			} else {
				// While hidden, listening stops and the refresh value drops to 0.
				m_dataObject.removeEventListener(this);
				DnBomManager.instance().setRefresh(m_dataObject,0);
			}
		}
	}

	public void update() {
		try{
			String m_value = null;
			if (m_dataObject == null) {
				return;
			}
			if (m_type !=null)
			{
				try {
					
					// Without read permission m_value stays null, so the empty branch below clears
					// the image.
					if(((GUITableElement)m_delegator).isReadAllowed()){
						DnBomManager.instance().setRefresh(m_dataObject,3);
						m_value = DnEnumerations.instance().getEnumValue(m_type, m_dataObject.getValue(0));
                    }
				}
				catch (DnEnumerationException dee) {
				}

				if (m_value!=null && ((GUITableElement)m_delegator).isReadAllowed())
				{
					// The image is reloaded and rescaled only when the raw value changed;
					// otherwise the cached image is drawn again.
					if (m_lastvalue.compareTo(m_dataObject.getValue(0)) != 0)
					{
						m_lastvalue = m_dataObject.getValue(0);
						m_image = ImageManager.instance().getImage(FilenameConverter.convert(m_value), new Frame());
						
						// scale image to new ratio
						if (m_image != null && viewSettings.ratio > 1.5)
						{
							// Scaling happens only above a ratio of 1.5; for example, a 16x16 icon
							// at ratio 2.0 becomes 32x32.
							m_image = m_image.getScaledInstance(
									(int) (m_image.getWidth(null) * viewSettings.ratio),
									(int) (m_image.getHeight(null) * viewSettings.ratio),
									Image.SCALE_FAST
							);
						}
					}
					
					((GUITableElement)m_delegator).getCell().setImage(m_image, false);
					((GUITableElement)m_delegator).getCell().setEditable(false);
				}
				else // empty
				{
					((GUITableElement)m_delegator).getCell().setImage(null, false);
					((GUITableElement)m_delegator).getCell().setEditable(false);
				}
				
				((GUITableElement)m_delegator).paintCell();
				
			}
		}catch (Exception e) {
		}
	}

	public void dataObjectEvent(DnDataObjectEvent e) {
		// Only event type 1 is handled. An event from the data object updates the icon only while
		// visible. An event from the dependant object decides the refresh value again, by the same
		// rule as refresh.
		if (e.getEventType() == 1) {
			if (e.getSource().equals(m_dataObject)) {
				if(CurState){
					update();
				}
				else{
					DnBomManager.instance().setRefresh(m_dataObject,  0);
				}
			}
			if (e.getSource().equals(((GUITableElement)m_delegator).m_dependantObject)){
					if(((GUITableElement)m_delegator).isReadAllowed() && CurState){
						DnBomManager.instance().setRefresh(m_dataObject,3);
						
					}
					else
					{
						if(m_dataObject.equals(((GUITableElement)m_delegator).m_dependantObject) && CurState){
							DnBomManager.instance().setRefresh(m_dataObject,3);
						}
						else{
							DnBomManager.instance().setRefresh(m_dataObject,0);
						}
					}
				}
			}
	}

	
	
	@Override
	public boolean handleParameters() {
		String value = null;
		// Get value of parameter
		value = m_delegator.getParameterValue("type");
		if (value != null) {
			m_type = value;
		}
		
		value = m_delegator.getParameterValue("ak2:address");
		if (value != null) {
			try {
				// A null result is turned into an exception, so it gets the same catastrophic
				// report as a failed creation.
				m_dataObject = DnBomManager.instance().createAndAddToRefresh(value);
				if (m_dataObject == null) {
					throw new Exception("Data object is null");
				} 
				m_dataObject.addEventListener(this);
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
			}
		}
		
		return true;
	}

	
	
	public Object getObject() {
		return m_object;
	}
	
	/**
	 * The icon only displays a value, so writing is never allowed.
	 */
	public boolean isWriteAllowed() {
		return false;
	}
}
