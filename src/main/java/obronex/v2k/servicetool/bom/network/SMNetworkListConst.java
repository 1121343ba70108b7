/*
 * Integer codes for list kinds (0–2), network messages (10–15) and an error list (100), plus one
 * long delay value; interface fields are implicitly constants.
 */
package obronex.v2k.servicetool.bom.network;

public interface SMNetworkListConst
{
	public int  SM_LIST			=0;
	public int  LON_LIST		=1;
	public int  IP_LIST			=2;

	public int  SMNWTABLE				=10;
	public int  SMNWDEVICELIST			=11;
	public int  DEVICELISTSM			=12;
	public int  DEVICELISTCTRL			=13;
	public int  NWTABLECHANGED			=14;
	public int  RETRIEVE_NW_AL			=15;
	
	public int  ERROR_LIST		=100;
	
	public long NWTATUSDELAYS   = 60000;
}
