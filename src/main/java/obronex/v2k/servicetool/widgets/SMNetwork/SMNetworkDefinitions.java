/*
 * Shared constants for the network widgets: a default background colour and font, and integer
 * codes for a network device's status. Fields of an interface are implicitly final, so these codes
 * cannot be reassigned.
 */
package obronex.v2k.servicetool.widgets.SMNetwork;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface SMNetworkDefinitions {
	public static final  Color 	DEFAULT_NW_BACKGROUND_COLOR = new Color(227,250,255);									//background color
	/**
	 * The font is built once, when the interface is initialised, so its size is whatever
	 * PersistentData held at that moment.
	 */
	public static final Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, PersistentData.txtDefaultFontSize);
	
	public static int	NwDeviceNotInstalled			= 0;
	public static int	NwDeviceInstalled				= 1;
	public static int	NwDeviceDataUpload				= 2;
	public static int	NwDeviceOnLine					= 3;
	public static int	NwDeviceNoResponse				= 4;
	public static int	NwDeviceDead					= 5;
	public static int	NwDeviceBooting					= 6;

}
