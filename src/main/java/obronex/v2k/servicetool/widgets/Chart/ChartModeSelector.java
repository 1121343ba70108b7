/*
 * Draws a fixed-size strip of image buttons that switches a chart between trend and history mode
 * and starts export or print, pan and zoom on one of two graph manager singletons. setMode chooses
 * the manager, either GraphManagerSM or GraphManager, that every action goes to and copies its
 * trend flag. draw calls setMode on each paint, so the mode buttons follow the manager's state
 * even when it changes elsewhere. init loads the images, scales them when dialogratio exceeds 1.2
 * and builds hit rectangles at fixed offsets. mousePressed tests the point against those
 * rectangles and ignores every press while the chosen manager reports it is loading probes.
 */
package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomImageCreator;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

public class ChartModeSelector extends Component implements MouseListener
{
	// member variables
	private Dimension m_componentDimension;
	private Font m_font;

	private Color m_backgroundColor;
	private Color m_foregroundColor;

	private Image m_imgTrendSelected;
	private Image m_imgTrendDeselected;
	private Image m_imgHistorySelected;
	private Image m_imgHistoryDeselected;
	private Image m_imgExportPressed;
	private Image m_imgExportReleased;
	private Image m_imgZoomUpPressed;
	private Image m_imgZoomUpReleased;
	private Image m_imgZoomDownPressed;
	private Image m_imgZoomDownReleased;
	private Image m_imgPanLeft;
	private Image m_imgPanRight;

	/**
	 * True while the chart is in trend mode and false in history mode; it is recopied from the
	 * selected manager by setMode on every paint.
	 */
	private boolean m_bTrend = false;

	/**
	 * Hit areas for mousePressed, in component coordinates; each x equals the matching offset, y
	 * is 0 for the two mode buttons and 2 for the rest, matching where draw puts the images.
	 */
	private Rectangle m_rectTrend;
	private Rectangle m_rectHistory;
	private Rectangle m_rectExport;
	private Rectangle m_rectZoomUp;
	private Rectangle m_rectZoomDown;
	private Rectangle m_rectPanLeft;
	private Rectangle m_rectPanRight;

	/**
	 * Left x of each button; init sets them from fixed base values, multiplied by dialogratio when
	 * that ratio exceeds 1.2.
	 */
	private int m_offsetTrend;
	private int m_offsetHistory;
	private int m_offsetExport;
	private int m_offsetZoomUp;
	private int m_offsetZoomDown;
	private int m_offsetPanLeft;
	private int m_offsetPanRight;

	/**
	 * Set just before an action and cleared right after it, so the pressed image shows while the
	 * action runs.
	 */
	private boolean m_bZoomupPressed;
	private boolean m_bZoomdownPressed;
	private boolean m_bExportPressed;
	private boolean m_bPanLeftPressed;
	private boolean m_bPanRightPressed;

	/**
	 * Selects which manager receives every call; false means GraphManager, true means
	 * GraphManagerSM.
	 */
	private boolean m_SMversion = false;

	/**
	 * Only setMode assigns these, so setMode, or a first paint (which calls it), must run before
	 * any mouse press, because isLoadingProbes dereferences the manager chosen by m_SMversion.
	 */
	private GraphManager graphManager = null;
	private GraphManagerSM graphManagerSM = null;

// *************************** 
// * Constructor 
// ***************************
	public ChartModeSelector()
	{
		super();
		addMouseListener(this);
		// init must run before the first paint, since draw reads the images, offsets and
		// rectangles it builds.
		init();
	}
	
	public void setMode(boolean SMversion)
	{
		// Fetches the chosen singleton and copies its trend state, so m_bTrend matches the manager
		// without a click in this component.
		m_SMversion = SMversion;
		if ( m_SMversion )
		{
			graphManagerSM = GraphManagerSM.instance();
			m_bTrend = graphManagerSM.InTrendMode();
		}
		else
		{
			graphManager = GraphManager.instance();
			m_bTrend = graphManager.InTrendMode();
		}
	}

	public void disposeObject()
	{
		// After this the component no longer receives presses, though it can still be painted.
		removeMouseListener(this);
	}

// *************************** 
// * Gets and Sets 
// ***************************

	public Dimension getMaximumSize()
	{
		// All three size getters return the same dimension, so a layout manager keeps the
		// component at its fixed size; with dialogratio 1.5 that is 285 x 45.
		return m_componentDimension;
	}

	public Dimension getMinimumSize()
	{
		return m_componentDimension;
	}

	public Dimension getPreferredSize()
	{
		return m_componentDimension;
	}

// *************************** 
// * init 
// ***************************
	private void init()
	{
		m_bZoomupPressed = false;
		m_bZoomdownPressed = false;
		m_bExportPressed = false;
		m_bPanLeftPressed = false;
		m_bPanRightPressed = false;

		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 9);

		m_backgroundColor = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
		m_foregroundColor = new Color(0, 0, 0);

		// The trend button always sits at x 0; only the other buttons' offsets scale.
		m_offsetTrend = 0;

		// A ratio of exactly 1.2 or less keeps the base offsets; with 1.5 the offsets become
		// history 34 (23*1.5=34.5, truncated), export 72, pan left 102, pan right 132, zoom up 162
		// and zoom down 192.
		if(viewSettings.dialogratio > 1.2)
		{
			m_offsetHistory = (int) (23 * viewSettings.dialogratio);
			m_offsetExport = (int) (48 * viewSettings.dialogratio);
			m_offsetPanLeft = (int) (68 * viewSettings.dialogratio);
			m_offsetPanRight = (int) (88 * viewSettings.dialogratio);
			m_offsetZoomUp = (int) (108 * viewSettings.dialogratio);
			m_offsetZoomDown = (int) (128 * viewSettings.dialogratio);
		}
		else
		{
			m_offsetHistory = 23;
			m_offsetExport = 48;
			m_offsetPanLeft = 68;
			m_offsetPanRight = 88;
			m_offsetZoomUp = 108;
			m_offsetZoomDown = 128;
		}

		// Each path is the working directory, then the IconsPath setting (default "IconsAK2"),
		// then the file name; Dn files are the selected or pressed look and Up files the
		// deselected or released look.
		m_imgTrendSelected = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "rbtnTrendDn.gif", this);

		m_imgTrendDeselected = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "rbtnTrendUp.gif", this);

		m_imgHistorySelected = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "rbtnHistoryDn.gif", this);

		m_imgHistoryDeselected = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "rbtnHistoryUp.gif", this);

		m_imgExportPressed = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "btnPrintDn.gif", this);

		m_imgExportReleased = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "btnPrintUp.gif", this);

		// The zoom-down images are read from the ZoomPlus files and the zoom-up images from the
		// ZoomMinus files.
		m_imgZoomDownPressed = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "btnZoomPlusDn.gif", this);

		m_imgZoomDownReleased = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "btnZoomPlusUp.gif", this);

		m_imgZoomUpPressed = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "btnZoomMinusDn.gif", this);

		m_imgZoomUpReleased = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "btnZoomMinusUp.gif", this);

		// The pan arrows are generated at 20 x 20 instead of loaded, and each has only one image.
		m_imgPanLeft = CustomImageCreator.createLeftArrow(20, 20);
		m_imgPanRight = CustomImageCreator.createRightArrow(20, 20);

		// Both images of a pair get the size of the first one, so both states cover the same area;
		// with a ratio of 1.5 a 20 x 20 arrow becomes 30 x 30. Width and height are read with a
		// null observer, and an image that is still loading reports -1.
		if (viewSettings.dialogratio > 1.2)
		{
			int w = (int) (m_imgTrendSelected.getWidth(null) * viewSettings.dialogratio);
			int h = (int) (m_imgTrendSelected.getHeight(null) * viewSettings.dialogratio);
			m_imgTrendSelected = m_imgTrendSelected.getScaledInstance(w, h, Image.SCALE_FAST);
			m_imgTrendDeselected = m_imgTrendDeselected.getScaledInstance(w, h, Image.SCALE_FAST);

			w = (int) (m_imgHistorySelected.getWidth(null) * viewSettings.dialogratio);
			h = (int) (m_imgHistorySelected.getHeight(null) * viewSettings.dialogratio);
			m_imgHistorySelected = m_imgHistorySelected.getScaledInstance(w, h, Image.SCALE_FAST);
			m_imgHistoryDeselected = m_imgHistoryDeselected.getScaledInstance(w, h, Image.SCALE_FAST);

			w = (int) (m_imgExportPressed.getWidth(null) * viewSettings.dialogratio);
			h = (int) (m_imgExportPressed.getHeight(null) * viewSettings.dialogratio);
			m_imgExportPressed = m_imgExportPressed.getScaledInstance(w, h, Image.SCALE_FAST);
			m_imgExportReleased = m_imgExportReleased.getScaledInstance(w, h, Image.SCALE_FAST);

			w = (int) (m_imgZoomUpPressed.getWidth(null) * viewSettings.dialogratio);
			h = (int) (m_imgZoomUpPressed.getHeight(null) * viewSettings.dialogratio);
			m_imgZoomUpPressed = m_imgZoomUpPressed.getScaledInstance(w, h, Image.SCALE_FAST);
			m_imgZoomUpReleased = m_imgZoomUpReleased.getScaledInstance(w, h, Image.SCALE_FAST);

			w = (int) (m_imgZoomDownPressed.getWidth(null) * viewSettings.dialogratio);
			h = (int) (m_imgZoomDownPressed.getHeight(null) * viewSettings.dialogratio);
			m_imgZoomDownPressed = m_imgZoomDownPressed.getScaledInstance(w, h, Image.SCALE_FAST);
			m_imgZoomDownReleased = m_imgZoomDownReleased.getScaledInstance(w, h, Image.SCALE_FAST);

			w = (int) (m_imgPanLeft.getWidth(null) * viewSettings.dialogratio);
			h = (int) (m_imgPanLeft.getHeight(null) * viewSettings.dialogratio);
			m_imgPanLeft = m_imgPanLeft.getScaledInstance(w, h, Image.SCALE_FAST);

			w = (int) (m_imgPanRight.getWidth(null) * viewSettings.dialogratio);
			h = (int) (m_imgPanRight.getHeight(null) * viewSettings.dialogratio);
			m_imgPanRight = m_imgPanRight.getScaledInstance(w, h, Image.SCALE_FAST);
		}

		// set size of the bound rectangles
		m_rectTrend = new Rectangle(m_offsetTrend, 0, m_imgTrendSelected.getWidth(this),
				m_imgTrendSelected.getHeight(this));
		m_rectHistory = new Rectangle(m_offsetHistory, 0, m_imgHistoryDeselected.getWidth(this),
				m_imgHistoryDeselected.getHeight(this));
		m_rectExport = new Rectangle(m_offsetExport, 2, m_imgExportPressed.getWidth(this),
				m_imgExportPressed.getHeight(this));
		m_rectPanLeft = new Rectangle(m_offsetPanLeft, 2, m_imgPanLeft.getWidth(this), m_imgPanLeft.getHeight(this));
		m_rectPanRight = new Rectangle(m_offsetPanRight, 2, m_imgPanRight.getWidth(this), m_imgPanRight.getHeight(this));
		m_rectZoomUp = new Rectangle(m_offsetZoomUp, 2, m_imgZoomUpPressed.getWidth(this), m_imgZoomUpPressed.getHeight(this));
		m_rectZoomDown = new Rectangle(m_offsetZoomDown, 2, m_imgZoomDownPressed.getWidth(this), m_imgZoomDownPressed.getHeight(this));

		// Same threshold as for the offsets, so the component grows in step with the buttons: 190
		// x 30 at or below 1.2, scaled and truncated above it.
		if(viewSettings.dialogratio > 1.2)
			m_componentDimension = new Dimension((int) (190 * viewSettings.dialogratio), 
					(int) (30 * viewSettings.dialogratio));
		else
			m_componentDimension = new Dimension(190, 30);
			
		setBackground(m_backgroundColor);
		setSize(m_componentDimension);
	}

// *************************** 
// * paint functions 
// ***************************

	public void update(Graphics g)
	{
		// Goes straight to paint and skips the default background clear; draw fills the whole area
		// itself.
		paint(g);
	}

	public void paint(Graphics g)
	{
		draw(g);
	}

	private void draw(Graphics g)
	{
		Image imgTrend;
		Image imgHistory;
		int picX;

		// Re-reads the manager's trend state before choosing images, so a mode change made
		// elsewhere shows at the next paint.
		setMode(m_SMversion);

		// get images for trend and history
		if (m_bTrend)
		{
			imgTrend = m_imgTrendSelected;
			imgHistory = m_imgHistoryDeselected;
		}
		else
		{
			imgTrend = m_imgTrendDeselected;
			imgHistory = m_imgHistorySelected;
		}

		// The fill covers the current size, which can differ from m_componentDimension if a layout
		// resizes the component.
		Rectangle rect = new Rectangle(getSize());

		// fill graphics
		g.setColor(m_backgroundColor);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);

		// draw all images
		picX = m_offsetTrend;
		g.drawImage(imgTrend, picX, 0, this);

		picX = m_offsetHistory;
		g.drawImage(imgHistory, picX, 0, this);

		picX = m_offsetExport;
		if (m_bExportPressed)
			g.drawImage(m_imgExportPressed, picX, 2, this);
		else
			g.drawImage(m_imgExportReleased, picX, 2, this);

		picX = m_offsetPanLeft;
		g.drawImage(m_imgPanLeft, picX, 2, this);

		picX = m_offsetPanRight;
		g.drawImage(m_imgPanRight, picX, 2, this);

		// Zoom-down is drawn before zoom-up, but each has its own offset, so the order does not
		// affect the picture.
		picX = m_offsetZoomDown;
		if (m_bZoomdownPressed)
			g.drawImage(m_imgZoomDownPressed, picX, 2, this);
		else
			g.drawImage(m_imgZoomDownReleased, picX, 2, this);

		picX = m_offsetZoomUp;
		if (m_bZoomupPressed)
			g.drawImage(m_imgZoomUpPressed, picX, 2, this);
		else
			g.drawImage(m_imgZoomUpReleased, picX, 2, this);

		// set size of the bound rectangles
		m_rectTrend.setSize(imgTrend.getWidth(this), imgTrend.getHeight(this));
		m_rectHistory.setSize(imgTrend.getWidth(this), imgTrend.getHeight(this));
		m_rectExport.setSize(m_imgExportPressed.getWidth(this), m_imgExportPressed.getHeight(this));
		m_rectPanLeft.setSize(m_imgPanLeft.getWidth(this), m_imgPanLeft.getHeight(this));
		m_rectPanRight.setSize(m_imgPanRight.getWidth(this), m_imgPanRight.getHeight(this));
		m_rectZoomUp.setSize(m_imgZoomUpPressed.getWidth(this), m_imgZoomUpPressed.getHeight(this));
		m_rectZoomDown.setSize(m_imgZoomDownPressed.getWidth(this), m_imgZoomDownPressed.getHeight(this));
	}

// *************************** 
// * performAction functions 
// ***************************

	/**
	 * MouseListener event
	 * 
	 * @param e MouseEvent
	 */
	public void mousePressed(MouseEvent e)
	{
		// While the manager is loading probes, every press is dropped, including mode switches.
		if(!isLoadingProbes())
		{
			// The rectangles are tested in a fixed order: trend, history, export, pan left, pan
			// right, zoom down, zoom up. Only the first one that contains the point acts.
			if (m_rectTrend.contains(e.getPoint()))
			{
				// A press on the mode that is already active does nothing and triggers no repaint.
				if (!m_bTrend)
				{
					m_bTrend = true;
					if ( m_SMversion )
						graphManagerSM.setTrendMode(true);
					else
						graphManager.setTrendMode(true);
					// Paints at once with the component's own Graphics instead of queuing a
					// repaint, so the new mode shows before the handler returns.
					paint(getGraphics());
				}
			}
			else if (m_rectHistory.contains(e.getPoint()))
			{
				if (m_bTrend)
				{
					m_bTrend = false;
					if ( m_SMversion )
						graphManagerSM.setTrendMode(false);
					else
						graphManager.setTrendMode(false);
					paint(getGraphics());
				}
			}
			else if (m_rectExport.contains(e.getPoint()))
			{
				// The default export folder is the working directory plus the ExportPath setting
				// (default "Export"), with a trailing separator.
				String exportpath = System.getProperty("user.dir") + File.separator +
						PersistentData.getStringValue("ExportPath", "Export") + File.separator;
	
				// draw push button
				m_bExportPressed = true;
				// The pressed image is drawn before the dialog opens and stays while it is shown.
				paint(getGraphics());
				Frame f = (Frame) GUIWindowHandler.instance().getCurrentWindow().getContainer();
	
				// show dialog box to get export file name and path
				ChartExportDialog dialog = new ChartExportDialog(f, "Export", exportpath, true);
				dialog.setVisible(true);
	
				// Read the control values back
				if (dialog.getOK())
				{
					boolean result;
					String path = dialog.getpath();
					String filename = dialog.getfilename();
					char decimalSeparator = dialog.getDecimalSeparator();
					// Print takes priority over export; otherwise the export type follows the
					// current mode, trend or history.
					if (dialog.getPrint())
					{
						if ( m_SMversion )
							graphManagerSM.printChart();
						else
							graphManager.printChart();
					}
					else if (m_bTrend)
					{
						// The wait indicator is created and destroyed around the blocking export
						// call in this same handler.
						WaitIndicator.Create();
						if ( m_SMversion )
							result = graphManagerSM.exportAKMTrend(path, filename, decimalSeparator);
						else
							result = graphManager.exportAKMTrend(path, filename, decimalSeparator);
						WaitIndicator.Destroy();
						// Only success is reported here; a false result shows no message from this
						// component.
						if (result)
							ErrorHandler.report(ErrorHandler.INFO,
									"Trend export succeeded", LanguageManager.instance().simpleTranslateJAVA(
											"Exported to:")
											+ "\n" + path);
					}
					else
					{
						WaitIndicator.Create();
						if ( m_SMversion )
							result = graphManagerSM.exportAKMHistory(path, filename, decimalSeparator);
						else
							result = graphManager.exportAKMHistory(path, filename, decimalSeparator);
						WaitIndicator.Destroy();
						if (result)
							ErrorHandler.report(ErrorHandler.INFO,
									"History export succeeded", LanguageManager.instance().simpleTranslateJAVA(
											"Exported to:")
											+ "\n" + path);
					}
				}
				// Releasing the button runs on every path, whether the dialog was cancelled, the
				// chart printed or the data exported.
				m_bExportPressed = false;
				paint(getGraphics());
			}
			else if (m_rectPanLeft.contains(e.getPoint()))
			{
				// In trend mode panning only flashes the button and shows an information message;
				// the manager is not called.
				if (m_bTrend)
				{
					m_bPanLeftPressed = true;
					paint(getGraphics());
					ErrorHandler.report(ErrorHandler.INFO, "Panning is only available in history mode", "");
					m_bPanLeftPressed = false;
					paint(getGraphics());
				}
				else
				{
					m_bPanLeftPressed = true;
					paint(getGraphics());
					// The left arrow calls panDown and the right arrow calls panUp.
					if ( m_SMversion )
						graphManagerSM.panDown();
					else
						graphManager.panDown();
					m_bPanLeftPressed = false;
					paint(getGraphics());
				}
			}
			else if (m_rectPanRight.contains(e.getPoint()))
			{
				if (m_bTrend)
				{
					m_bPanRightPressed = true;
					paint(getGraphics());
					ErrorHandler.report(ErrorHandler.INFO, "Panning is only available in history mode", "");
					m_bPanRightPressed = false;
					paint(getGraphics());
				}
				else
				{
					m_bPanRightPressed = true;
					paint(getGraphics());
					if ( m_SMversion )
						graphManagerSM.panUp();
					else
						graphManager.panUp();
					m_bPanRightPressed = false;
					paint(getGraphics());
				}
			}
			else if (m_rectZoomDown.contains(e.getPoint()))
			{
				// Zoom follows the same pattern as pan: in trend mode a message and a flash, in
				// history mode the manager's zoomDown or zoomUp.
				if (m_bTrend)
				{
					m_bZoomdownPressed = true;
					paint(getGraphics());
					ErrorHandler.report(ErrorHandler.INFO, "Zoom is only available in history mode", "");
					m_bZoomdownPressed = false;
					paint(getGraphics());
				}
				else
				{
					m_bZoomdownPressed = true;
					paint(getGraphics());
					if ( m_SMversion )
						graphManagerSM.zoomDown();
					else
						graphManager.zoomDown();
					m_bZoomdownPressed = false;
					paint(getGraphics());
				}
			}
			else if (m_rectZoomUp.contains(e.getPoint()))
			{
				if (m_bTrend)
				{
					m_bZoomupPressed = true;
					paint(getGraphics());
					ErrorHandler.report(ErrorHandler.INFO, "Zoom is only available in history mode", "");
					m_bZoomupPressed = false;
					paint(getGraphics());
				}
				else
				{
					m_bZoomupPressed = true;
					paint(getGraphics());
					if ( m_SMversion )
						graphManagerSM.zoomUp();
					else
						graphManager.zoomUp();
					m_bZoomupPressed = false;
					paint(getGraphics());
				}
			}
		}
	}

	private boolean isLoadingProbes()
	{
		// Asks only the manager chosen by m_SMversion; the other reference may be null.
		return (m_SMversion && graphManagerSM.isLoadingProbes()) || (!m_SMversion && graphManager.isLoadingProbes());
	}
	
	/**
	 * MouseListener event (not used)
	 * 
	 * @param e MouseEvent
	 */
	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * MouseListener event (not used)
	 * 
	 * @param e MouseEvent
	 */
	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * MouseListener event (not used)
	 * 
	 * @param e MouseEvent
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	/**
	 * MouseListener event (not used)
	 * 
	 * @param e MouseEvent
	 */
	public void mouseExited(MouseEvent e)
	{
	}

}
