/*
 * Shows a data object's value in an AWT text field and lets the user change it by clicking.
 * handleAttributes reads the presentation attributes: enumeration type, initial text, the value,
 * min and max data objects, and the unit, exponent, decimals and display flags that build the
 * UnitFormat. update formats the value through the enumeration or the UnitFormat, hands it to
 * m_pmMgr, then translates and shows it, while refresh turns polling on or off. A click opens an
 * input dialog chosen by type and storage type, writes the result to the data object and records
 * it in m_pmMgr. Key presses are consumed, so the field can't be typed into.
 */
package obronex.v2k.servicetool.gui;

import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.v2k.servicetool.applicationlayer.units.UnitDecimals;
import obronex.v2k.servicetool.applicationlayer.units.UnitExponent;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.DnEnumerations;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class GUITextField extends GUIComponent implements MouseListener {

	private String m_value = null;
	private String m_type = null;
	private DnDataObject m_dataObject = null;
	private DnDataObject m_dataObjectMin = null;
	private DnDataObject m_dataObjectMax = null;
	/**
	 * When false, update shows only the unit symbol, or nothing, in place of the value.
	 */
	private boolean m_showValue = true;
	/**
	 * Each limit is applied to the value object once, on the first change event of its limit
	 * object, and then its flag turns false.
	 */
	private boolean m_setMin = true;
	private boolean m_setMax = true;

	/**
	 * Defaults; createObject replaces them with colors from persistent settings.
	 */
	private Color m_colorWriteNotAllowed = Color.lightGray;
	private Color m_colorWriteAllowed = Color.white;
	private Color m_colorSelect = Color.blue;

	private UnitFormat unitFormat;
    private ConsumeEventsListener consumeEventsListener;

    public GUITextField() {
		super();
	}

	// Create object
	public boolean createObject(GUIObject parent) {

		m_object = new TextField();
		getTextField().addMouseListener(this);
		getTextField().addKeyListener(getConsumeEventsListener());

		// Each color is read from persistent settings as a string, with the given string as
		// fallback, and parsed by parseColor.
		m_colorWriteAllowed = parseColor(PersistentData.getStringValue("TextfieldColorWriteAllowed","123-198-222"));
		m_colorWriteNotAllowed = parseColor(PersistentData.getStringValue("TextfieldColorWriteNotAllowed","192-192-192"));
		m_colorSelect = parseColor(PersistentData.getStringValue("TextfieldColorSelect","93-158-212"));
		return (m_object != null);
	}

	/**
	 * Builds the key-consuming listener once and reuses it.
	 */
	private KeyListener getConsumeEventsListener() {
		if(consumeEventsListener == null) {
			consumeEventsListener = new ConsumeEventsListener();
		}
		return consumeEventsListener;
	}

	// Dispose object
	public void disposeObject() {
		// Each object is removed from refresh, unlinked and set to null, so a second dispose does
		// nothing.
		if (m_dataObject != null) {
			DnBomManager.instance().removeFromRefresh(m_dataObject);
			m_dataObject.removeEventListener(this);
			m_dataObject = null;
		}
		if (m_dataObjectMin != null) {
			DnBomManager.instance().removeFromRefresh(m_dataObjectMin);
			m_dataObjectMin.removeEventListener(this);
			m_dataObjectMin = null;
		}
		if (m_dataObjectMax != null) {
			DnBomManager.instance().removeFromRefresh(m_dataObjectMax);
			m_dataObjectMax.removeEventListener(this);
			m_dataObjectMax = null;
		}

		super.disposeObject();
	}

	public void refresh(boolean state) {
		if (m_dataObject != null) {
			// Visible and readable: poll at the element's rate and fetch once right away;
			// otherwise the refresh value is set to 0.
			if (state && isReadAllowed()) {
				DnBomManager.instance().setRefresh(m_dataObject, getRefreshRate());
				DnBomManager.instance().refresh(m_dataObject);

			} else {
				DnBomManager.instance().setRefresh(m_dataObject, 0);
			}
		}
	}

	public void update() {

		// The background is set before the data object check, so it matches write permission even
		// with no data object.
		super.update();
		// check if write opperation is allowed
		if (isWriteAllowed()) {
			getTextField().setBackground(m_colorWriteAllowed);
		} else {
			getTextField().setBackground(m_colorWriteNotAllowed);
		}

		try {
			if (m_dataObject == null) {
				return;
			}
			String value = m_dataObject.getTableValue(0);
			// An enumeration type maps the raw table value to its text. Otherwise the object value
			// is formatted by unitFormat, which exists only after handleAttributes.
			if (m_type != null) {
				m_value = DnEnumerations.instance().getEnumValue(m_type, value);
			} else {
				m_value = unitFormat.createFormat().format(m_dataObject.getObjectValue());
			}

			// m_pmMgr gets the untranslated value; translation only changes what the field shows.
			m_pmMgr.setCurrentValueStr(m_value, false, m_userchoice);

			m_value = LanguageManager.instance().getDictionary().translate(m_value);

			if(m_showValue) {
				getTextField().setText(m_value);
			}
			else {
				if(unitFormat.isUnitSymbolShown()) getTextField().setText(unitFormat.getUnitSymbol());
				else getTextField().setText("");
			}
		} catch (DnEnumerationException dee) {
			// An unknown enum key shows as "? value ?" only when EnableDebugEnums is "true", e.g.
			// raw 7 gives "? 7 ?"; otherwise the field is emptied.
			if(m_type!=null && Boolean.valueOf(PersistentData.getStringValue("EnableDebugEnums","false"))) {
				m_value = "? "+unitFormat.createFormat().format(m_dataObject.getObjectValue())+" ?";
			}	 else {
				 m_value = "";
			}
			getTextField().setText(m_value);
		} catch (Exception e) {
		}
	}

	public TextField getTextField() {
		return (TextField) m_object;
	}

	public void dataObjectEvent(DnDataObjectEvent e) {
		super.dataObjectEvent(e);
		if (e.getEventType() == 1) {
			if (e.getSource().equals(m_dataObject)) {
				update();
			} else if (m_setMin && e.getSource().equals(m_dataObjectMin)) {
				if (m_dataObject != null) {
					m_dataObject.setMinAttribute(m_dataObjectMin);
					m_setMin = false;
				}
			} else if (m_setMax && e.getSource().equals(m_dataObjectMax)) {
				if (m_dataObject != null) {
					m_dataObject.setMaxAttribute(m_dataObjectMax);
					m_setMax = false;
				}
			}
		}
	}

	// MouseListener
	
	public void mouseClicked(MouseEvent e) {

		/* Mouse click event */
		try {
			if (e.getID() != MouseEvent.MOUSE_CLICKED) {
				return;
			}

			// Clicks are ignored unless both reading and writing are allowed.
			if (!isWriteAllowed() || !isReadAllowed()) {
				return;
			}

			// A value held by m_pmMgr for this choice replaces m_value as the dialog's start
			// value.
			String szSelected = m_pmMgr.getCurrentValue(m_userchoice.m_szCfgItWr);

			if (szSelected != null) {
				m_value = szSelected;
			}

			// The select color shows while the dialog is open, and the write color is restored
			// afterwards.
			getTextField().setBackground(m_colorSelect);

			String newValue = null;
		
			if (m_dataObject != null) {
				if (m_type != null) {
					// For an enumeration the user picks a text from its list, and the matching key
					// is written as a string.
					String enumValue = InputHandler.instance().getString(DnEnumerations.instance().getEnumTextList(m_type),
							m_value, unitFormat.getUnitSymbol());

					if (enumValue != null) {
						newValue = DnEnumerations.instance().getEnumKeyAsString(m_type, enumValue);
					}
				} else {

					int storagetype = m_dataObject.getStorageType();

					// These storage types are entered through the value dialog with the unit
					// format. Type 8 chooses from the default boolean enum list and writes the
					// choice as 1 or 0. Any other type gets a plain string prompt.
					if (storagetype == DnStorageTypeConst.STORAGE_TYPE_INT8 || storagetype == DnStorageTypeConst.STORAGE_TYPE_INT16
							|| storagetype == DnStorageTypeConst.STORAGE_TYPE_INT32 || storagetype == DnStorageTypeConst.STORAGE_TYPE_INT64
							|| storagetype == DnStorageTypeConst.STORAGE_TYPE_REAL32 || storagetype == DnStorageTypeConst.STORAGE_TYPE_REAL64
							|| storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT16 || storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT32
							|| storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT8
							|| storagetype == DnStorageTypeConst.STORAGE_TYPE_TEMP
							|| storagetype == DnStorageTypeConst.STORAGE_TYPE_PRES
							|| storagetype == DnStorageTypeConst.STORAGE_TYPE_PRES2) {
						newValue = InputHandler.instance().getValue(m_dataObject, unitFormat);
					}
					else if (storagetype == DnStorageTypeConst.STORAGE_TYPE_BOOL) {
						newValue = InputHandler.instance().getString(DnEnumerations.instance().getDefaultBooleanEnumTextList(),
								m_value, unitFormat.getUnitSymbol());
						// Any choice other than "true" is written as "0".
						if (newValue != null)
							newValue = newValue.equals("true") ? "1" : "0";
					}
					else {
						newValue = InputHandler.instance().getString(m_value, unitFormat);
					}

					// Set new value if not canceled
				}
				if (newValue != null) {
					// The text is written together with the unit format's unit value, then
					// recorded in m_pmMgr as a user change.
					m_dataObject.setValue(newValue, unitFormat.getUnit().value());
					m_pmMgr.setCurrentValueStr(newValue, true, m_userchoice);
				}
				if (isWriteAllowed()) {
					getTextField().setBackground(m_colorWriteAllowed);
				} else {
					getTextField().setBackground(m_colorWriteNotAllowed);
				}
			} else {
				ErrorHandler.report(ErrorHandler.WARNING, "The refrence of the value is missing from the presentation file: ", "It is not possible to set the value. Ex. ak2:address=\"ak2.0.206.6.value.RD-WD\"");
			}
		
		} catch (DnEnumerationException e1) {
			// Enumeration, number-format and other failures are each reported as a warning, and
			// the background is not reset.
			ErrorHandler.report(ErrorHandler.WARNING, "Cannot send value, wrong type: " + e1.getMessage(),
					e1);
		} catch (NumberFormatException e2) {
			ErrorHandler.report(ErrorHandler.WARNING, "Cannot send value, wrong format: " + e2.getMessage(),
					e2);
		} catch (Exception e3) {
			ErrorHandler.report(ErrorHandler.WARNING, "Cannot send value: " + e3.getMessage(), e3);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public boolean handleAttributes() {

		String value = null;

		// The remaining attributes are read only if the superclass accepted its own.
		boolean result = super.handleAttributes();

		if (result) {
			// Get value of attribute
			value = getAttributeValue("type");

			if (value != null) {
				m_type = value;
			}

			// Get initial text of attribute
			value = getAttributeValue("value");

			if (value != null) {
				getTextField().setText(value);
			}

			value = getAttributeValue("ak2:address");

			if (value != null) {
				try {
					// Set to null first, so a failed creation leaves no earlier object behind.
					m_dataObject = null;
					m_dataObject = DnBomManager.instance().createAndAddToRefresh(value);

					if (m_dataObject == null) {
						throw new Exception("Data object is null");
					}

					m_dataObject.addEventListener(this);
				} catch (Exception e) {
					ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
				}
			}

			value = getAttributeValue("ak2:min");

			if (value != null) {
				try {
					m_dataObjectMin = null;
					m_dataObjectMin = DnBomManager.instance().createAndAddToRefresh(value);

					if (m_dataObjectMin == null) {
						throw new Exception("Data object is null");
					}

					m_dataObjectMin.addEventListener(this);
					// Limit objects are fetched right away, so their first change event can set
					// the limit.
					DnBomManager.instance().refresh(m_dataObjectMin);
				} catch (Exception e) {
					ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
				}
			}

			value = getAttributeValue("ak2:max");

			if (value != null) {
				try {
					m_dataObjectMax = null;
					m_dataObjectMax = DnBomManager.instance().createAndAddToRefresh(value);

					if (m_dataObjectMax == null) {
						throw new Exception("Data object is null");
					}

					m_dataObjectMax.addEventListener(this);
					DnBomManager.instance().refresh(m_dataObjectMax);

				} catch (Exception e) {
					ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
				}
			}

			// Get unit of attribute
			value = getAttributeValue("ak2:unit");
			// The unit attribute is mapped to a number and then to a Unit.
			int unitValue = ConverterDefinitions.mapUnit(value);
			Unit unit = Unit.fromInt(unitValue);

			// Get exponent of attribute
			value = getAttributeValue("ak2:exponent");
			int exponentValue;
			try {
				// A missing or non-numeric exponent makes parseInt throw, which falls back to 0;
				// decimals fall back to -1 the same way.
				exponentValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				exponentValue = 0;
			}
			UnitExponent unitExponent = UnitExponent.fromInt(exponentValue);

			// Get decimals of attribute
			value = getAttributeValue("ak2:decimals");
			int decimalsValue;
			try {
				decimalsValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				decimalsValue = -1;
			}
			UnitDecimals unitDecimals = UnitDecimals.fromInt(decimalsValue);

			// Get symbol to display the unit or not
			value = getAttributeValue("ak2:showunit");
			// Only the exact text "false" hides the unit symbol; a missing attribute shows it.
			boolean showUnitSymbol = !"false".equals(value);

			unitFormat = new UnitFormat(unit, unitExponent, unitDecimals, showUnitSymbol);

			// Get symbol to display the value or not
			value = getAttributeValue("ak2:showvalue");
			// As with showunit, only "false" hides the value.
			m_showValue = !"false".equals(value);
		}

		return result;
	}

	/**
	 * Every key press is consumed, so values change only through the click dialog.
	 */
	private class ConsumeEventsListener extends KeyAdapter{
		//block editing in case entering numbers
		@Override
		public void keyPressed(KeyEvent e) {
			e.consume();
		}
	}
}
