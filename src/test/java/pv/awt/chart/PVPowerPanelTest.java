/*
 * Drives a PVPowerPanel shown in an AWT frame by sending synthetic mouse presses to its buttons,
 * then checks what reaches the chart it holds. The tests cover the enabled state of tools, a
 * colour set in the pie tool window, removing the chart, swapping in demo data and hiding buttons.
 * Each test gets a fresh panel and frame, and both frames are disposed afterwards.
 */
package pv.awt.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

/** Needs a display (xvfb-run): the panel is shown in a frame. */
public class PVPowerPanelTest
{
    private final Frame frame = new Frame();
    private final PVPowerPanel panel = new PVPowerPanel();

    @After
    public void dispose()
    {
        // The tool window exists only if a test opened it, hence the null check.
        if (panel.m_frame != null)
            panel.m_frame.dispose();
        frame.dispose();
    }

    @Test
    public void threeDOnABubbleChartLeavesTheThreeDToolsOff()
    {
        show(new PVBubbleChart());
        press(panel.m_but3D, 5, 5);
        // After the 3D button is pressed, a bubble chart must leave the zoom tool disabled.
        assertFalse(panel.m_butZoom.isEnabled());
    }

    @Test
    public void percentColorPickedInThePieToolsReachesTheChart()
    {
        show(new PVPieChart());
        press(panel.m_butFrame, 5, 5);
        press(panel.m_frame, 250, 40); // the "Pie Chart" tab
        ((PVPieToolPanel) panel.m_frame.m_panel).m_slicePercentColor.setColor(Color.red);
        assertEquals(Color.red, ((PVPieChart) panel.getChart()).getSlicePercentColor());
    }

    @Test
    public void chartCanBeTakenAway()
    {
        panel.setChart(demo(new PVBarChart()));
        panel.setChart(null);
        assertNull(panel.getChart());
    }

    @Test
    public void demoDataReplacesTheShownChart()
    {
        PVChart old = demo(new PVBarChart());
        // An empty listener is enough, because the test only checks which chart holds it.
        PVChartListener l = e -> { };
        panel.addChartListener(l);
        panel.setChart(old);
        assertTrue(old.m_listener.contains(l));
        // Turning demo data on swaps the chart: the old one leaves the panel, and the new one must
        // carry the listener over.
        panel.setDemoData(true);
        assertNull(old.getParent());
        assertTrue(panel.getChart().m_listener.contains(l));
    }

    @Test
    public void buttonsHiddenBeforeTheFrameIsShownStayHidden()
    {
        panel.setShowOpenButton(false);
        show(new PVBarChart());
        // The open button is hidden before the frame is shown, so it must not be added when the
        // panel is laid out.
        assertNull(panel.m_butOpen.getParent());
    }

    private void show(PVChart chart)
    {
        frame.add(panel);
        frame.setSize(500, 400);
        frame.setVisible(true);
        // The chart is set after the frame is visible, so the panel is already laid out when it
        // receives the chart.
        panel.setChart(demo(chart));
    }

    private static PVChart demo(PVChart chart)
    {
        chart.setDemoData(true);
        return chart;
    }

    private static void press(Component c, int x, int y)
    {
        // A press followed by a release at the same point, with time 0 and no modifiers, acts as a
        // click.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
    }
}
