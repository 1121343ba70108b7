package obronex.v2k.servicetool.widgets.ControllerSelect;

import java.util.EventListener;

/**
* Listener for SM network sheet
*/
public interface SelectionNetworkSheetListener extends EventListener
{
	/** 
	* Called when any of the SM sheet topPanel values have been changed
	*/
	void SelectionNetworkSheetUpdate();

	/**
	* Called when ever SM network list item has been selected
	*/
	void SelectionNetworkSheetItemSelect(int index);
    
    /**
	* Called when Refresh New action selected
	*/
    void SelectionNetworkScan();
    
	

}
