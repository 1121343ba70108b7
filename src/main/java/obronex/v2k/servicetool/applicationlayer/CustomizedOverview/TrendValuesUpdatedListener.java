/*
 * Single no-argument callback, trendValuesUpdatedEvent, for listeners of trend value updates.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

public interface TrendValuesUpdatedListener
{
	public void trendValuesUpdatedEvent();
}
