/*
 * Callback interface with three notifications: a sheet update, selection of an item identified by
 * an int serial number, and a scan request.
 */
package obronex.v2k.servicetool.widgets.SMNetwork;

import java.util.EventListener;

public interface SMNetworkSheetListener extends java.util.EventListener
{
	void SMNetworkSheetUpdate();
	
	void SMNetworkSheetItemSelect( int serialNo );
		
	void SMNetworkScan();
}
