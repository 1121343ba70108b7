package obronex.v2k.servicetool.widgets.SectionSelect;

import java.util.EventListener;

public interface SelectionSectionSheetListener extends java.util.EventListener {
	/**
	 * Callback for if the dialog has to be updated to reflect new values
	 */
	public void SelectionSectionSheetUpdate();

	/**
	 * Receives a device ID, or a section number when getSection calls it.
	 */
	public void SelectionSectionSheetItemSelect(int controllerID);
	
	/**
	 * Callback for if the network needs to be scanned
	 */
	public void SelectionSectionScan();

}
