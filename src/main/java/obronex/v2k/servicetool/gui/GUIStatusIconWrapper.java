/*
 * Shows a status picture for one data object inside a disabled, borderless image button that
 * stretches its image. handleParameters reads the "type" and "ak2:address" parameters, creates the
 * data object, adds it to refresh and listens to its events. Events of type 1 call update, which
 * maps the object's first value through the enumeration for the type and loads the image for the
 * converted name. refresh and disposeObject set the object's refresh rate to the delegator's rate
 * or to zero.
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

import pv.awt.PVImageButton;

public class GUIStatusIconWrapper extends GUIGraphicsObjectWrapper
		implements DnDataObjectEventListener {

	private String m_value = null;
	private String m_type = null;
	private DnDataObject m_dataObject = null;

	public GUIStatusIconWrapper(GUIGraphicsObject delegator) {
		super(delegator);

		PVImageButton img = new PVImageButton();
		img.setStretchedImage(true);
        img.setEnabled(false);
        img.setBorderStyle(0);
        m_object = img;
	}

	@Override
	public void disposeObject() {
		if (m_dataObject != null) {
			DnBomManager.instance().setRefresh(m_dataObject, 0);
			m_dataObject.removeEventListener(this);
		}
	}

	@Override
	public void refresh(boolean state) {
		if (m_dataObject != null) {
			if (state) {
				DnBomManager.instance().setRefresh(m_dataObject,
						m_delegator.getRefreshRate());
				DnBomManager.instance().refresh(m_dataObject);
			} else
				DnBomManager.instance().setRefresh(m_dataObject, 0);
		}
	}

	@Override
	public void update() {
		try {
			if (m_dataObject == null)
				return;

			if (m_type != null) {
				PVImageButton img = (PVImageButton) m_object;

				try {
					m_value = DnEnumerations.instance().getEnumValue(m_type,
							m_dataObject.getValue(0));
				} catch (DnEnumerationException ex) {
					// An unmatched value becomes an empty string, which is still converted and
					// looked up as an image.
					m_value = "";
				}
				
				img.setImageAt(ImageManager.instance().getImage(
						FilenameConverter.convert(m_value), img), 0);
				img.repaint();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void dataObjectEvent(DnDataObjectEvent e) {
		// Any other event type is ignored.
		if (e.getEventType() == 1) {
			update();
		}
	}

	@Override
	public boolean handleParameters() {
		String value = null;
		value = m_delegator.getParameterValue("type");
		if (value != null) {
			m_type = value;
		}

		value = m_delegator.getParameterValue("ak2:address");
		if (value != null) {
			try {
				m_dataObject = DnBomManager.instance().createAndAddToRefresh(
						value);
				if (m_dataObject == null) {
					// A null result goes to the same catastrophic report as a failed creation.
					throw new Exception("Data object is null");
				}

				m_dataObject.addEventListener(this);
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC,
						"Data access problem", e);
			}
		}
		// Returns true even when the address is absent or data access failed.
		return true;
	}

	@Override
	public Object getObject() {
		return m_object;
	}
}
