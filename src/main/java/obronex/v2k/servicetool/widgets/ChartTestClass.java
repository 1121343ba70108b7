package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Chart.ChartDefinitions;
import obronex.v2k.servicetool.widgets.Chart.LogChartSheet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// test frame showing a log chart sheet
public class ChartTestClass
{
	// frame definition
	public Frame f;

	// default width
	public static int Width = 240;
	public static int Heigth = 320;

	public ChartTestClass() // create graph
	{
		// Exceptions are swallowed, so a failed build leaves f null and main fails on show.
		try
		{
			f = new Frame();
			f.setSize(295, 300);

			f.setTitle("ChartTest");
			
			// create a border layout
			BorderLayout l = new BorderLayout();

			l.setVgap(7);

			// The layout set here is a fresh one, so the gap of 7 on l has no effect.
			f.setLayout(new BorderLayout());

			// create and initialize the chart sheet
			f.setBackground(ChartDefinitions.DEFAULT_BACKGROUND_COLOR);

			// register window listener
			WindowListener l1 = new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					// Closing the window ends the whole JVM, since this frame is the only thing
					// the test runs.
					System.exit(0);
				}
			};

			f.addWindowListener(l1);

			LogChartSheet chart = new LogChartSheet(true);

			// create test chart sheet
			CreateTestDataSets();

			// add data sets to chart
			chart.loadGraphSets(false);

			f.add(chart);
		}
		catch (Exception e)
		{
		}
	}

	private void CreateTestDataSets()
	{
	}

	public static void main(String[] args)
	{
		Debug.setDebugLevel(20);
		Debug.setDebugOn(true);
		ChartTestClass app = new ChartTestClass();
		app.f.show();
		app.f.toFront();
	}
}
