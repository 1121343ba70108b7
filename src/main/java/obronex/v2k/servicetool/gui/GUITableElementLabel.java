package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.LanguageManager;

/**
 * Label table element.
 *
 */
public class GUITableElementLabel extends GUITableElement {
	// Label
	private String m_label = null;

	// Label native language
	private String m_labelNative = null;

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
	}

	/**
	 * Refresh string object. Empty function.
	 *
	 * @param initialize
	 *            True if it is the first time to refresh (prompt is needed)
	 */
	public void refresh(boolean initialize) {
	}

	/**
	 * Update this object.
	 */
	public void update() {
		if (m_labelNative != null) {

			m_label = LanguageManager.instance().simpleTranslate(m_labelNative);
			// This paints through m_table directly, which is not yet set for content parsed
			// before setTableData.
			if (m_table != null) {
				m_table.getTable().paintCell(m_row, m_col);
			}
		}
	}

	/**
	 * Return the value (contents of the cell).
	 *
	 * @return Content of this object.
	 */
	public String toString() {
		if (isReadAllowed()) {
			return m_label;
		}

		return "";
	}

	/**
	 * Handle attributes in XML definition.
	 */
	public boolean handleAttributes() {
		boolean result;

		// First call super
		result = super.handleAttributes();

		return result;
	}

	/**
	 * Handle the content.
	 *
	 * @return True if OK, false otherwise.
	 */
	public boolean handleContent() {
		// Handle content as label
		if (getContent() != null) {
			m_labelNative = getContent();
			// Translation happens as soon as the content arrives, so getLabel returns a translated
			// label without waiting for configure.
			update();
		}

		return true;
	}

	/**
	 * Configure the label.
	 */
	public void configure() {
		try {
			getCell().setEditable(false);
			update();
		} catch (Exception e) {
			// Exceptions are ignored
		}
	}

	public String getLabel() {
		return m_label;
	}

	public void setWritable(boolean writeAllowed) {
		if (writeAllowed) {
			// 0 and 95 are the write levels this label uses for writable and for not writable.
			this.m_write = 0;
		}
		else {
			this.m_write = 95;
		}
	}
}
