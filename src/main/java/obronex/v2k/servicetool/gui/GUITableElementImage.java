package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;

import java.awt.Image;

/**
 * Image table element. The image belongs only the current table element.
 *
 */
public class GUITableElementImage extends GUITableElement {
	// The image filename
	private String m_imageFilename = null;

	// Toolkit image
	private Image m_Image = null;

	/**
	 * Create data object with settings.
	 *
	 * @param parent
	 *            The parent object to get the bom object.
	 * @return True if data object was created, false otherwise.
	 */
	public boolean createObject(GUIObject parent) {
		return true;
	}

	/**
	 * Dispose object.
	 */
	public void disposeObject() {
		super.disposeObject();

		// Delete reference to the image
		if (m_Image != null) {
			m_Image = null;
		}
	}

	/**
	 * Refresh image.
	 *
	 * @param initialize
	 *            True if it is the first time to refresh (prompt is needed)
	 */
	public void refresh(boolean initialize) {
	}

	/** Update the image element */
	public void update() {
		super.update();
		if (isObjectConstructed()) {
			if (isReadAllowed()) {
				// Image renderer
				getCell().setType(8);
				getCell().setImage(m_Image, true);
				getCell().setEditable(false);
			} else {
				// Default renderer
				getCell().setType(0);
				getCell().setImage(null, false);
				getCell().setEditable(false);
			}
			paintCell();
		}
	}

	/**
	 * Handle attributes in XML definition.
	 *
	 * @return True if OK, False otherwise.
	 */
	public boolean handleAttributes() {
		String value = null;
		boolean result;

		// First call superclass
		result = super.handleAttributes();

		// Handle attributes
		if (result) {
			// Get the image source.
			value = getAttributeValue("src");
			if (value != null) {
				m_imageFilename = FilenameConverter.convert(value);
			}
		}


		return result;
	}

	/**
	 * Configure the object. Should be called after construction.
	 */
	public void configure() {
		// The image is loaded here, not in handleAttributes, so configure must run after
		// setTableData or getCell returns null.
		m_Image = ImageManager.instance().getImage(m_imageFilename,
				getComponent());
		getCell().setImage(m_Image, true);
		getCell().setEditable(false);
	}

	/**
	 * Convert image object into string.
	 *
	 * @return Always an empty string since there is no value to return as a string.
	 */
	public String toString() {
		return ""; // Should be empty since it is a set value
	}
}
