/*
 * Defines callbacks for mouse events on a chart: click, press, release, enter, exit, drag and
 * move, each taking the underlying MouseEvent. As an EventListener, implementations fit AWT-style
 * listener lists.
 */
package obronex.v2k.servicetool.widgets.Chart;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface ChartMouseListener extends EventListener
{
	public void mouseClickedChart(MouseEvent mouseeventchart);
	public void mousePressedChart(MouseEvent mouseeventchart);
	public void mouseReleasedChart(MouseEvent mouseeventchart);
	public void mouseEnteredChart(MouseEvent mouseeventchart);
	public void mouseExitedChart(MouseEvent mouseeventchart);
	public void mouseDraggedChart(MouseEvent mouseeventchart);
	public void mouseMovedChart(MouseEvent mouseeventchart);
}
