package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.applicationlayer.logGroupOverview.LogGroupSetupDialog;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.LogViewGraphDialog;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.HrefFormatter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import pv.awt.PVTableActionEvent;

/**
 * Hyperlink table element.
 *
 */
public class GUITableElementHyperlink extends GUITableElement {

	// Link href
	private String m_href = null;

	// Link label
	private String m_label = null;

	// Image
	private Image m_image = null;

	// Set selected color.
	private Color m_colorSelect = Color.blue;

	/**
	 * Create data object
	 *
	 * @param parent
	 *            The parent object to get the bom object.
	 * @return True if data object was created, false otherwise.
	 */
	public boolean createObject(GUIObject parent) {
		// Get Selectcolor from Persistent data.
		m_colorSelect = parseColor(PersistentData.getStringValue(
				"TextfieldColorSelect", "93-158-212"));
		// The select color is read from persistent settings as a dash-separated string, with
		// "93-158-212" as the default.
		return true;
	}

	/**
	 * Dispose object.
	 */
	public void disposeObject() {
		super.disposeObject();
	}

	/**
	 * Refresh object.
	 *
	 * @param initialize
	 *            True if it is the first time to refresh (prompt is needed)
	 */
	public void refresh(boolean initialize) {
		// Nothing changes, only update
		update();
	}

	/**
	 * Update this object.
	 */
	public void update() {
		super.update();
		if (isObjectConstructed()) {
			if (isReadAllowed()) {
				// Hyperlink renderer
				getCell().setType(48);
			} else {
				// Default renderer
				getCell().setType(0);
			}
			getCell().setImage(m_image, false);
			paintCell();
		}
	}

	/**
	 * Return the value (contents of the cell).
	 *
	 * @return Content of this object.
	 */
	public String toString() {
		if (isReadAllowed() && m_label != null) {
			return LanguageManager.instance().simpleTranslate(m_label);
		}

		return "";
	}

	/**
	 * Implementation of the ActionListener interface.
	 */
	public void actionPerformed(ActionEvent ae) {
		super.actionPerformed(ae);

		if (ae instanceof PVTableActionEvent) {
			// Handle the table specific event
			PVTableActionEvent e = (PVTableActionEvent) ae;

			// Check if writing is allowed; otherwise just ignore this event
			// Reading is done by the table renderer
			if (!isWriteAllowed() || !isReadAllowed()) {
				e.setCancel(true);
				return;
			}

			// Check if the action manager is ready
			if (ActionManager.instance().isActionManagerReady() == false) {
				// Prevent editing
				e.setCancel(true);
				return;
			}

			// Process the event
			if (e.getID() == -16777207) {
				// Perform action
				if (m_href != null) {
	
					// In select-list tables, the shared handler selects the row when one exists.
					// Otherwise, the link foreground is recolored.
					if (m_table.m_selectlist) {
						if(GUITable.gethandler()!=null){
							GUITable.gethandler().SetSelectedRow(m_row);}else{	
						m_table.getTable().setCurrentCellForeground(
								m_colorSelect);}
					} else {
						m_table.getTable().setCurrentCellForeground(
								m_colorSelect);
					}
					final Runnable	openTrendSetup = new Runnable() {
								public void run() {
									Frame frame = (Frame) ((GUIFrame) GUIWindowHandler
											.instance().getCurrentWindow())
											.getFrame();

									// "logsetup" opens the setup dialog between two getWindow
									// calls, which switch to that window and then back to the
									// window that was current before.
									if (m_href.equals("logsetup")) {
										String currentWindow = GUIWindowHandler
												.instance()
												.getCurrentWindowName();
										GUIWindowHandler.instance().getWindow(
												m_href);

										new LogGroupSetupDialog(frame, 0, true,
												false, null, null, null);
										GUIWindowHandler.instance().getWindow(
												currentWindow);
									} else if (m_href.equals("trendandhistory")) {
										new LogViewGraphDialog(frame, false,
												0, 0);
									} else {
										ActionManager.instance().action(m_href);
									}
								}
							};
						// The dialog or action runs later on the Swing thread, after this event
						// has been handled.
						SwingUtilities.invokeLater(openTrendSetup);

				}
				// Prevent editing
				return;
			}else if(e.getID() == -16777210) {
				// Event -16777210 restores the black foreground that a click changed.
				m_table.getTable().setCurrentCellForeground(Color.BLACK);
			}
		}

	}

	/**
	 * Handle attributes in XML definition.
	 */
	public boolean handleAttributes() {
		String value = null;
		boolean result;

		// First call super
		result = super.handleAttributes();

		// Handle attributes
		if (result) {
			// The href. Remove possible hatch "#" from the beginning.
			value = getAttributeValue("href");
			if (value != null) {
				// A leading "#" is removed, so "#logsetup" matches the "logsetup" branch.
				m_href = HrefFormatter.RemoveHatch(value);
			}

			// Image shown in the cell
			value = getAttributeValue("image");
			if (value != null) {
				m_image = ImageManager.instance().getImage(
						FilenameConverter.convert(value), new Frame());

				// Check for scaling
				if(viewSettings.ratio > 1.5)
				{
					// Images are enlarged only above a ratio of 1.5; for example, a 16-pixel image
					// at ratio 2.0 becomes 32 pixels.
					m_image = m_image.getScaledInstance((int)(m_image.getWidth(null) * viewSettings.ratio), (int)(m_image.getHeight(null) * viewSettings.ratio), Image.SCALE_FAST);
				}
			}
		}

		return result;
	}

	/**
	 * Handle the content.
	 *
	 * @return True if OK, false otherwise.
	 */
	public boolean handleContent() {
		// Handle content as link label
		if (getContent() != null) {
			// The label is trimmed, so whitespace around the XML content never reaches
			// translation.
			m_label = getContent().trim();
		}

		return true;
	}

	/**
	 * Configure the hyperlink.
	 */
	public void configure() {
		if (isObjectConstructed()) {
			// Errors while setting up the cell are swallowed, so a hyperlink that is not placed
			// fails silently.
			try {
				getCell().setEditable(false);
				update();
				
			} catch (Exception e) {
				// Exceptions are ignored
			}
		} else {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error", "In GUITableElementHyperlink: object is not constructed");
		}
	}
}
