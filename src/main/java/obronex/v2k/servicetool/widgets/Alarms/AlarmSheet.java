/*
 * Builds an AWT panel that shows one alarm list inside a scroll pane, with a row of image buttons
 * below it, and turns button presses into AlarmSheetEvents for a single AlarmSheetListener. Both
 * constructors store the sheet type, listener and small-screen flag, then call init, which chooses
 * the buttons by type: reset only for active sheets, update for active and prealarm sheets, and
 * prev/next for every sheet. Callers fill the sheet through addAlarm, acknowledgeAlarm,
 * removeAlarm and clear, using blockScroll and updateScroll around bulk changes. disposeObject
 * unhooks the buttons and empties the sheet when it is discarded.
 */
package obronex.v2k.servicetool.widgets.Alarms;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import veltaza.Translator;

import pv.awt.PVImageButton;

public class AlarmSheet extends Panel
		implements AlarmDefinitions, ActionListener {

	/**
	 * Type of alarm sheet
	 * ACTIVE - Display active alarms
	 * CLEARED - Display cleared alarms
	 * PREALARM - Display prealarms
	 */
	public static final int		ALARM_SHEET_TYPE_ACTIVE = 0;
	/**
	 * Values for m_nAlarmSheetType; init and the enable methods compare against them to decide
	 * which buttons exist.
	 */
	public static final int		ALARM_SHEET_TYPE_CLEARED = 1;
	public static final int		ALARM_SHEET_TYPE_PREALARM = 2;
	private static final int	ALARM_DEBUG_NO = 20;
	
	/**
	 * Created in init and placed inside scrollPanel; it receives the listener held at that moment,
	 * so a later addEventListener changes only this sheet's field.
	 */
	private AlarmList	m_AlarmList;

	/**
	 * Background shared by every button in the button row.
	 */
	private Color	m_buttonColor = new java.awt.Color(144, 190, 199);
	private ScrollPane	scrollPanel;
	private Vector	m_alarms = new Vector();
	/**
	 * The default is always overwritten by both constructors before init runs.
	 */
	private int	m_nAlarmSheetType = ALARM_SHEET_TYPE_ACTIVE;
	// AK2 small screen
	private boolean m_smversion = false;
	/**
	 * Holds at most one listener; the constructors set it directly, so addEventListener throws if
	 * a non-null listener was passed at construction.
	 */
	private AlarmSheetListener	m_eventListener = null;
	/**
	 * Reset stays null unless the sheet is active, and update stays null unless it is active or
	 * prealarm; prev and next are always created.
	 */
	private PVImageButton	m_prevButton = null;
	private PVImageButton	m_nextButton = null;
	private PVImageButton	m_resetButton = null;
	private PVImageButton	m_updateButton = null;

	private Translator m_translator = new Translator();

	/**
	 * alarmSheetType - Alarm sheet type
	 * alarmSheetEventListener - Event listener
	 */
	public AlarmSheet(int alarmsheettype, AlarmSheetListener listener) {

		// Save reference to alarm sheet type
		m_nAlarmSheetType = alarmsheettype;

		// Save reference to listener
		m_eventListener = listener;

		// Initialize sheet
		init();
	}

	// AK2 small screen functionality
	public AlarmSheet(int alarmsheettype,
			AlarmSheetListener listener,
			boolean smversion) {

		// Set before init, because init reads it for the scroll increment, the AlarmList and the
		// initial reset state; the other constructor leaves it false.
		m_smversion = smversion;

		// Save reference to alarm sheet type
		m_nAlarmSheetType = alarmsheettype;

		// Save reference to listener
		m_eventListener = listener;

		// Initialize sheet
		init();
	}

	/**
	 * Relies on init having run, which both constructors guarantee. Reset and update are
	 * null-checked because only some sheet types create them.
	 */
	public void disposeObject() {
		m_AlarmList.disposeObject();
		scrollPanel.removeAll();
		m_alarms.clear();

		if (m_prevButton != null)
			m_prevButton.removeActionListener(this);

		if (m_nextButton != null)
			m_nextButton.removeActionListener(this);

		if (m_resetButton != null)
			m_resetButton.removeActionListener(this);

		if (m_updateButton != null)
			m_updateButton.removeActionListener(this);

		m_translator.dispose();
		// Clearing the listener lets addEventListener register a new one afterwards without
		// throwing.
		m_eventListener = null;
		removeAll();
	}

	/**
	 * Sheet initialization method
	 */
	public void init() {

		// Sheet layout
		BorderLayout layout = new BorderLayout();
		// BorderLayout puts the scrolling list in Center and the button row in South.
		setLayout(layout);

		// Create scrollpanel
		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPanel.setBackground(new Color(127, 225, 242));

		// One scroll step equals one row height plus the list gap, so each arrow click moves by
		// exactly one item; small-screen sheets use the extended item height.
		Adjustable vadjust = scrollPanel.getVAdjustable();

		if (m_smversion) {
			// AK2 small screen functionality
			vadjust.setUnitIncrement(
					AlarmListItem.getExtendedComponentHeight() + AlarmList.getListGap());
		} else {
			vadjust.setUnitIncrement(
					AlarmListItem.getComponentHeight() + AlarmList.getListGap());
		}

		// Create alarms list
		m_AlarmList = new AlarmList(m_eventListener, m_nAlarmSheetType, m_smversion);
		scrollPanel.add(m_AlarmList);

		// Add scrollpanel to sheet
		add(scrollPanel, "Center");

		// Add button panel
		int gridx = 1;
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);
		// Gives each button a 2-pixel margin on every side.
		buttonconstraints.insets = new Insets(2, 2, 2, 2);
		int buttonwidth = 48;

		if (viewSettings.dialogratio > 1.2) {
			buttonwidth *= viewSettings.ratio;
		}

		ImageManager im = ImageManager.instance();

		if (m_nAlarmSheetType == ALARM_SHEET_TYPE_ACTIVE) {
			// Create reset button
			m_resetButton = new PVImageButton();
			// Slots 0 to 2 receive the same image and slot 3 a different one; each path goes
			// through FilenameConverter.convert before ImageManager loads it.
			m_resetButton.setImageAt(
					im.getImage(
						FilenameConverter.convert("/IconsAK2/ResetBlack.jpg"),
						m_resetButton
						),
					0
					);
			m_resetButton.setImageAt(
					im.getImage(
						FilenameConverter.convert("/IconsAK2/ResetBlack.jpg"),
						m_resetButton
						),
					1
					);
			m_resetButton.setImageAt(
					im.getImage(
						FilenameConverter.convert("/IconsAK2/ResetBlack.jpg"),
						m_resetButton
						), 2
					);

			m_resetButton.setImageAt(
					im.getImage(
						FilenameConverter.convert("/Icons/alarm-reset-disabled.jpg"),
						m_resetButton
						),
					3
					);

			// Above a dialog ratio of 1.2 the 48×24 size is scaled and the image stretched to fit,
			// e.g. a ratio of 1.5 gives (int)72.0 × (int)36.0 = 72×36; otherwise the size stays
			// 48×24.
			if (viewSettings.dialogratio > 1.2) {
				m_resetButton.setStretchedImage(true);
				( m_resetButton).setSize(
						(int) (48.0 * viewSettings.dialogratio),
						(int) (24.0 * viewSettings.dialogratio)
						);
			} else {
				( m_resetButton).setSize(48, 24);
			}

			// These command strings must match the ones actionPerformed compares against.
			m_resetButton.setActionCommand("RESET");
			m_resetButton.setBackground(m_buttonColor);
			m_resetButton.addActionListener(this);
			// The same constraints object is reused for every button; GridBagLayout.setConstraints
			// stores a copy, so later changes to gridx don't move buttons already placed.
			buttonconstraints.gridx = gridx;
			buttonconstraints.gridy = 1;
			buttonconstraints.anchor = GridBagConstraints.CENTER;
			buttonlayout.setConstraints(m_resetButton, buttonconstraints);
			buttonPanel.add(m_resetButton);
			gridx++;
			// On small screens the reset button starts disabled, and enableReset keeps it that
			// way.
			if (m_smversion) {
				// AK2 small screen functionality
				enableReset(false);
			}
		}

		if (m_nAlarmSheetType == ALARM_SHEET_TYPE_ACTIVE ||
				m_nAlarmSheetType == ALARM_SHEET_TYPE_PREALARM) {

			// Create update button
			m_updateButton = new PVImageButton();
			m_updateButton.setImageAt(
					im.getImage(
						FilenameConverter.convert("/IconsAK2/BtnImgUpdate.jpg"),
						m_updateButton
						),
					0
					);
			m_updateButton.setImageAt(
					im.getImage(
						FilenameConverter.convert("/IconsAK2/BtnImgUpdate.jpg"),
						m_updateButton
						),
					1
					);
			m_updateButton.setImageAt(
					im.getImage(
						FilenameConverter.convert("/IconsAK2/BtnImgUpdate.jpg"),
						m_updateButton
						),
					2
					);
			m_updateButton.setImageAt(
					im.getImage(
						FilenameConverter.convert("/IconsAK2/BtnImgUpdateDis1.jpg"),
						m_updateButton
						),
					3
					);

			if (viewSettings.dialogratio > 1.2) {
				m_updateButton.setStretchedImage(true);
				m_updateButton.setSize(
						(int) (48.0 * viewSettings.dialogratio),
						(int) (24.0 * viewSettings.dialogratio)
						);
			} else {
				m_updateButton.setSize(48, 24);
			}

			m_updateButton.setActionCommand("UPDATE");
			m_updateButton.setBackground(m_buttonColor);
			m_updateButton.addActionListener(this);
			buttonconstraints.gridx = gridx;
			buttonconstraints.gridy = 1;
			buttonconstraints.anchor = GridBagConstraints.CENTER;
			buttonlayout.setConstraints(m_updateButton, buttonconstraints);
			buttonPanel.add(m_updateButton);
			gridx++;
		}

		// Create prev button
		m_prevButton = new PVImageButton();
		// Prev is created for every sheet type, so enablePrev needs no type check.
		m_prevButton.setImageAt(
				im.getImage(
					FilenameConverter.convert("/IconsAK2/BtnImgArrowLeft.jpg"),
					m_prevButton
					),
				0
				);
		m_prevButton.setImageAt(
				im.getImage(
					FilenameConverter.convert("/IconsAK2/BtnImgArrowLeft.jpg"),
					m_prevButton
					),
				1
				);
		m_prevButton.setImageAt(
				im.getImage(
					FilenameConverter.convert("/IconsAK2/BtnImgArrowLeft.jpg"),
					m_prevButton
					),
				2
				);
		m_prevButton.setImageAt(
				im.getImage(
					FilenameConverter.convert("/IconsAK2/BtnImgArrowLeftDis.jpg"),
					m_prevButton
					),
				3
				);

		if (viewSettings.dialogratio > 1.2) {
			m_prevButton.setStretchedImage(true);
			( m_prevButton).setSize(
					(int) (48.0 * viewSettings.dialogratio),
					(int) (24.0 * viewSettings.dialogratio)
					);
		} else {
			( m_prevButton).setSize(48, 24);
		}

		m_prevButton.setActionCommand("PREV");
		m_prevButton.setBackground(m_buttonColor);
		m_prevButton.addActionListener(this);
		// No anchor is set here; the value from an earlier button or the CENTER default carries
		// over through the shared constraints.
		buttonconstraints.gridx = gridx;
		buttonconstraints.gridy = 1;
		buttonlayout.setConstraints(m_prevButton, buttonconstraints);
		buttonPanel.add(m_prevButton);
		gridx++;

		// Create next button
		m_nextButton = new PVImageButton();
		m_nextButton.setImageAt(
				im.getImage(
					FilenameConverter.convert("/IconsAK2/BtnImgArrowRight.jpg"),
					m_nextButton
					),
				0
				);
		m_nextButton.setImageAt(
				im.getImage(
					FilenameConverter.convert("/IconsAK2/BtnImgArrowRight.jpg"),
					m_nextButton
					),
				1
				);
		m_nextButton.setImageAt(
				im.getImage(
					FilenameConverter.convert("/IconsAK2/BtnImgArrowRight.jpg"),
					m_nextButton
					),
				2
				);
		m_nextButton.setImageAt(
				im.getImage(
					FilenameConverter.convert("/IconsAK2/BtnImgArrowRightDis.jpg"),
					m_nextButton
					),
				3
				);

		if (viewSettings.dialogratio > 1.2) {
			m_nextButton.setStretchedImage(true);
			( m_nextButton).setSize(
					(int) (48.0 * viewSettings.dialogratio),
					(int) (24.0 * viewSettings.dialogratio)
					);
		} else {
			( m_nextButton).setSize(48, 24);
		}

		m_nextButton.setActionCommand("NEXT");
		m_nextButton.setBackground(m_buttonColor);
		m_nextButton.addActionListener(this);
		buttonconstraints.gridx = gridx;
		buttonconstraints.gridy = 1;
		buttonlayout.setConstraints(m_nextButton, buttonconstraints);
		buttonPanel.add(m_nextButton);

		// Add button panel to sheet
		add(buttonPanel, "South");

		// The host must be set before translate so the translator knows which component tree to
		// walk. A thrown Error is swallowed, leaving the sheet built but untranslated.
		try {
			m_translator.setHost(this);
			m_translator.setTranslateTextComponents(true);
			m_translator.translate();
		} catch (Error e) {}

	}

	/**
	 * Enables prev button
	 * enable - true - enable
	 * false - disable
	 */
	public void enablePrev(boolean enable) {
		m_prevButton.setEnabled(enable);
	}

	/**
	 * Enables next button
	 * enable - true - enable
	 * false - disable
	 */
	public void enableNext(boolean enable) {
		m_nextButton.setEnabled(enable);
	}

	/**
	 * Enables reset button
	 * enable - true - enable
	 * false - disable
	 */
	public void enableReset(boolean enable) {
		// Calls on other sheet types are ignored, which avoids the null reset button; on small
		// screens the argument is ignored and reset is always disabled.
		if (m_nAlarmSheetType == ALARM_SHEET_TYPE_ACTIVE) {
			if (m_smversion) {
				// AK2 small screen functionality
				m_resetButton.setEnabled(false);
			} else {
				m_resetButton.setEnabled(enable);
			}
		}
	}

	/**
	 * Enables update button
	 * enable - true - enable
	 * false - disable
	 */
	public void enableUpdate(boolean enable) {
		// The type check keeps this away from the update button, which is null on cleared sheets.
		if (m_nAlarmSheetType == ALARM_SHEET_TYPE_ACTIVE ||
				m_nAlarmSheetType == ALARM_SHEET_TYPE_PREALARM) {

			m_updateButton.setEnabled(enable);
		}
	}

	/**
	 * Adds an alarm
	 * alarmtext - Alarm text
	 * alarmstep - Alarm step
	 * alarmtime - Alarm time
	 * acknowledged - Acknowledged
	 * cleared - Cleared
	 * clearedtime - Cleared time (if cleared)
	 * data - Alarm data
	 * validate - true if sheet is to be validated
	 */
	public void addAlarm(String alarmtext,
			String did,
			int alarmstep,
			long alarmtime,
			boolean acknowledged,
			boolean cleared,
			long clearedtime,
			long data,
			boolean validate) {

		// The validate flag is passed on to the list. When it is true the scroll pane is also
		// revalidated and shown, which undoes blockScroll. For bulk loads, pass false and call
		// updateScroll once at the end.
		m_AlarmList.addListItem(
				alarmtext,
				did,
				alarmstep,
				alarmtime,
				acknowledged,
				cleared,
				clearedtime,
				data,
				validate
				);

		if (validate) {
			updateScroll();
		}
	}

	/**
	 * Sets the acknowledged state of an alarm
	 * data - Alarm data
	 * acknowledged - Acknowledged
	 */
	public void acknowledgeAlarm(long data, boolean acknowledged) {
		// An unknown data value gives no item and is ignored, and any exception from the lookup or
		// update is swallowed, so acknowledging a missing alarm does nothing.
		try {
			AlarmListItem aitem = m_AlarmList.getListItemByData(data);

			if (aitem != null) {
				aitem.setAcknowledged(acknowledged, true);
			}
		} catch (Exception e) {}
	}

	public void blockScroll() {
		// Hides the pane so it is not redrawn while many items are added; updateScroll makes it
		// visible again.
		scrollPanel.setVisible(false);
	}

	public void updateScroll() {
		// Validation comes first so the pane lays out the list at its new size before it is shown.
		scrollPanel.validate();
		scrollPanel.setVisible(true);
	}

	/**
	 * Remove all alarms
	 */
	public void clear() {
		m_AlarmList.removeAllItems();
		scrollPanel.validate();
	}

	/**
	 * Removes alarm identified by :index
	 */
	public void removeAlarm(int data) {
		// The scroll pane is validated afterwards so its layout reflects the smaller list.
		m_AlarmList.removeListItemByData(data);
		scrollPanel.validate();
	}

	/**
	 * Handles button actions
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		// A null command matches no branch and sends nothing. Each event carries this sheet as
		// source, its type and list index 0; only reset adds record ids.
		String actioncmd = event.getActionCommand();

		if (actioncmd != null && actioncmd.equals("UPDATE")) {
			m_eventListener.alarmSheetUpdate(
					new AlarmSheetListener.AlarmSheetEvent(
						this,
						null,
						m_nAlarmSheetType,
						0
						)
					);
		} else if (actioncmd != null && actioncmd.equals("PREV")) {
			m_eventListener.alarmSheetPrev(
					new AlarmSheetListener.AlarmSheetEvent(
						this,
						null,
						m_nAlarmSheetType,
						0
						)
					);
		} else if (actioncmd != null && actioncmd.equals("NEXT")) {
			m_eventListener.alarmSheetNext(
					new AlarmSheetListener.AlarmSheetEvent(
						this,
						null,
						m_nAlarmSheetType,
						0
						)
					);
		} else if (actioncmd != null && actioncmd.equals("RESET")) {
			// Collects the data index of every item as a Long, skipping null items and items whose
			// lookup throws; an empty list still sends a reset event with an empty vector.
			Vector recordIds = new Vector();
			AlarmListItem aitem = null;

			// Collect the data indexes of all alarm items
			for (int i = 0; i < m_AlarmList.getCount(); i++) {
				try {
					aitem = m_AlarmList.getListItem(i);

					if (aitem != null) {
						recordIds.add(new Long(aitem.getDataIndex()));
					}
				} catch (Exception e) {}
			}

			m_eventListener.alarmSheetReset(
					new AlarmSheetListener.AlarmSheetEvent(
						this,
						recordIds,
						m_nAlarmSheetType,
						0
						)
					);
		}
	}

	/**
	 * Registers  listener
	 */
	public void addEventListener(AlarmSheetListener listener) throws TooManyListenersException {
		// Only one listener is allowed, so registration succeeds only after a null constructor
		// listener, removeEventListener or disposeObject.
		if (m_eventListener != null) {
			throw new TooManyListenersException();
		}

		m_eventListener = listener;
	}

	/**
	 * Un-registers listener
	 */
	public void removeEventListener(AlarmSheetListener listener) {
		// The argument is not checked; whatever listener is set is cleared.
		m_eventListener = null;
	}
}
