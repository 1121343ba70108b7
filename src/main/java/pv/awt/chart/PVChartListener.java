/*
 * Lets objects receive PVChartEvent notifications from a chart through a single callback.
 */
package pv.awt.chart;

import java.util.EventListener;

public interface PVChartListener extends EventListener
{
	void actionPerformed( PVChartEvent e );
}
