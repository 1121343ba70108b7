/*
 * Shows the startup window: a Frame whose centred panel paints a splash image, version and build
 * lines, a status text, an optional connection block for restarts and a 0 to 100 progress bar. The
 * constructor reads product and build values from PersistentData, loads the default language from
 * ConfigData.properties in the working directory, sizes the frame from viewSettings and makes it
 * visible. Setters update shared fields that ImagePanel.update reads on its next paint.
 * setProgressText redraws at once, and setProgress repaints only the bar area. Listeners write
 * moves and resizes back to viewSettings and keep the WaitIndicator placed with the frame.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class SplashScreen extends Frame {

	Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
	// need property values, for panel -> is also associated gif height and width
    private int imagePanelDrawingHeight = 295;
    private int imagePanelDrawingWidth = 240;
	/**
	 * Progress in percent. Values outside 0..100 are accepted here and clamped only when drawn.
	 */
	private int m_progressBarValue = 0;
	private boolean m_progressBarVisible = true;
	/**
	 * Bar bounds in panel coordinates, also used as the anchor for the build-info text above the
	 * bar. They stay 0,0,0,0 when neither the XP branch nor a non-negative border size applies.
	 */
	private Rectangle m_progressRect = new Rectangle();
    private	boolean m_restartmode = false;
    private String m_addr="";
    private String m_devicename="";
    private String m_controllertype="";
    private ImagePanel imagePanel;
    private Color m_backgroundColor = new Color(218, 245, 254);
	/**
	 * These defaults are replaced in the constructor by PersistentData values, which have their
	 * own fallbacks.
	 */
	private String Version="v 1.20";
	private String ProductName="ServiceTool";
	private String BuildInfo="";
	private String BuildDate="";
	private String ProgressTxt="Initialize";
	private boolean m_bUseBuildInfo = false;

	/**
	 * The size is 11 points when fonts are scalable, otherwise the configured default text size.
	 */
	Font	m_textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable?11:obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize);
	
	Font m_textBuildFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, 9);
	
	FontMetrics metrics;

	public SplashScreen(){ // no parameters needed
		// Must run before the bar bounds are set, because the bounds derive from the drawing size.
		// For example, a 256 by 332 view gives a 240 by 295 area, and on XP the bar becomes x 5, y
		// 277, width 230, height 15.
		setImagePanelDrawingSize();
		if (PersistentData.isXP) {
			m_progressRect.setBounds(5, imagePanelDrawingHeight-18, imagePanelDrawingWidth-10, 15);
		} else {
			// With a border size of 4 and the same 240 by 295 area, the bar starts at y 275 and is
			// 228 wide.
			if (PersistentData.dialogBorderSize > -1)
				m_progressRect.setBounds(5, imagePanelDrawingHeight-(16+PersistentData.dialogBorderSize), imagePanelDrawingWidth-(8+PersistentData.dialogBorderSize), 15);
		}

		this.setResizable(true);

		ProductName = PersistentData.getStringValue("ProductName","Service Tool");
		Version = PersistentData.getStringValue("VersionNo","ST 4.0.1");
		BuildInfo = PersistentData.getStringValue("BuildNo","07.07.21");
		BuildDate = PersistentData.getStringValue("BuildDate","07 July 2021");
		
		// Any value above zero turns on the build-info block, and a non-numeric value makes
		// parseInt throw out of the constructor.
		m_bUseBuildInfo = 0 < Integer.parseInt(PersistentData.getStringValue("UseBuildInfo","1"));

		String iconpath = (FilenameConverter.convert(File.separator + PersistentData.getStringValue("IconsPath","IconsAK2") + File.separator + "ServiceTool.gif"));
		Image img = this.getToolkit().getImage(iconpath);
		this.setIconImage(img);
		Properties m_properties = new Properties();
        FileInputStream inf=null;
		try {
			// A missing or unreadable file only prints a stack trace. The properties then stay
			// empty and the current language is kept.
			inf = new FileInputStream(System.getProperty("user.dir") + File.separator + "ConfigData.properties");
            BufferedInputStream binf = new BufferedInputStream(inf);
            m_properties.load(binf);
            binf.close();
            inf.close();			
            inf = null;
		} catch (FileNotFoundException fne) {
			fne.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		// The language is switched before the title is translated, so the title already appears in
		// the configured language.
		if (m_properties.getProperty("DefaultLanguage") != null)
			LanguageManager.instance().setDictonaryAndTranslationPathJAVA(m_properties.getProperty("DefaultLanguage"));
		setTitle(LanguageManager.instance().simpleTranslateJAVA(ProductName));

        setBounds( (int)viewSettings.position_x, (int)viewSettings.position_y, (int)viewSettings.width, (int)viewSettings.height );

        this.setBackground(m_backgroundColor);

        imagePanel = new ImagePanel();
        add("Center", imagePanel);

		WindowListener adapter = new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				ActionManager.instance().exitAppNoLogoff();

			}
		};
		this.addWindowListener(adapter);

		// Minimising from the normal state hides the wait indicator, and any other state change,
		// including a restore, shows it again.
		this.addWindowStateListener(new WindowStateListener() {
			public void windowStateChanged(WindowEvent arg0) {
				if (arg0.getOldState() == Frame.NORMAL  && arg0.getNewState() == Frame.ICONIFIED)
					WaitIndicator.hideWaitInd();
				else
					WaitIndicator.showWaitInd();
		    }
		});
		   
		// catch changes position and size to save it for next time
		this.addComponentListener(new ComponentListener () {

			public void componentShown(ComponentEvent arg0) {
			}

			// Records both position and size, then moves the wait indicator with the frame and
			// raises it if it is running but not visible.
			public void componentResized(ComponentEvent arg0) {
				Frame w  = (Frame)arg0.getSource();
				int xValue=w.getX();
				int yValue=w.getY();
				viewSettings.setPosition (xValue, yValue); 
				viewSettings.setSize (w.getWidth(), w.getHeight());     
				if (WaitIndicator.instance() != null) {
					WaitIndicator.instance().relocate();
					if (WaitIndicator.isRunning() && !WaitIndicator.instance().isVisible())
						WaitIndicator.instance().toFront();
				}
			}

			// Same steps as a resize, but the stored size is left unchanged.
			public void componentMoved(ComponentEvent arg0) {
				Frame w  = (Frame)arg0.getSource();
				int xValue=w.getX();
				int yValue=w.getY();
				viewSettings.setPosition (xValue, yValue);      
				if (WaitIndicator.instance() != null) {
					WaitIndicator.instance().relocate();
					if (WaitIndicator.isRunning() && !WaitIndicator.instance().isVisible())
						WaitIndicator.instance().toFront();
				}
			}

			public void componentHidden(ComponentEvent arg0) {
			}});

		// The frame is shown from within the constructor, so it appears as soon as it is created.
		this.setVisible(true);

		this.toFront() ;
	}
    // inner helper class, painting
	class ImagePanel extends Panel {
		Image image;
	    FontMetrics metrics;

		boolean imageReady = false;
		public ImagePanel() {

			image = ImageManager.instance().getSplashScreen(this);

		}
	    /**
	     * Painting goes straight to update, which draws without clearing first, so system paints
	     * and repaint requests take the same path.
	     */
	    public void paint(Graphics g) {
	    	update(g);
	    }

	    public void update(Graphics g) {
        		// With this panel as observer, drawImage repaints it as image data arrives. The
        		// offsets centre a 240-pixel-square image, for example at 0 and 27 in a 240 by 295
        		// area.
        		g.drawImage(image,(imagePanelDrawingWidth-240)/2, (imagePanelDrawingHeight-240)/2,this);
			if (m_bUseBuildInfo == true) {
				g.setColor(m_backgroundColor);
		        // Fills a strip from 44 pixels above the bar down to its bottom edge with the
		        // background colour. The three text lines at y-37, y-26 and y-13, and the bar
		        // itself, are then drawn on a blank area.
		        g.fillRect(m_progressRect.x,m_progressRect.y-44, m_progressRect.width, m_progressRect.height+44);
		        g.setColor(new Color(0,0,0));
		        g.setFont(m_textBuildFont);
		        g.drawString(LanguageManager.instance().simpleTranslateJAVA("Version No.: ")+Version+" "+
							 LanguageManager.instance().simpleTranslateJAVA("Build: ")+BuildInfo,
				m_progressRect.x,m_progressRect.y-37);
		        g.drawString(BuildDate,m_progressRect.x,m_progressRect.y-26);
		        g.drawString(LanguageManager.instance().simpleTranslateJAVA(ProgressTxt),m_progressRect.x+30,m_progressRect.y-13);
			}
			// Connection details appear only in restart mode, and only when build info is enabled.
			if (m_restartmode == true && m_bUseBuildInfo == true) {
				g.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Helvetica"), Font.BOLD, 12));
				g.drawString(LanguageManager.instance().simpleTranslateJAVA("Connecting to:"), 20, 20);
				g.setFont(m_textBuildFont);
				g.drawString(LanguageManager.instance().simpleTranslateJAVA("Addr")+" : "+m_addr, 20, 35);
				g.drawString(LanguageManager.instance().simpleTranslateJAVA("Devicename: ")+" "+ m_devicename, 20, 50);
				g.drawString(LanguageManager.instance().simpleTranslateJAVA("Controllertype: ")+"  "+ m_controllertype, 20, 65);
			}

			if (m_progressBarVisible == true)
				ProgressBarPanel(g, m_progressBarValue);

	    }

	    private void ProgressBarPanel(Graphics g, int ProgressValue) {

			int percentValue = ProgressValue;
	        g.drawRect(m_progressRect.x,m_progressRect.y, m_progressRect.width, m_progressRect.height);
	        // The bar labels use a font built on each call from the default text size, separate
	        // from the m_textFont field set through setFont.
	        Font	m_textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize);
	        g.setFont(m_textFont);

	        // Percent anzeigen
	        g.drawString("0",m_progressRect.x,m_progressRect.y-2);
	        g.drawString("100",m_progressRect.x+m_progressRect.width-20,m_progressRect.y-2);

	        // Clamping affects only the fill width, so 150 draws as 100 and -5 as 0.
	        if (ProgressValue < 0)
	            percentValue=0;
	        if (ProgressValue > 100)
	            percentValue=100;

	        // The fill width scales the bar width by the percentage. A 230-pixel bar at 50 percent
	        // fills 115 pixels, truncated to int.
	        float cell = m_progressRect.width / 100.0f;
	        cell = cell * percentValue;


	        // draw the filled part of the progress bar
	        g.fillRect(m_progressRect.x, m_progressRect.y, (int)cell, 15);
	    } // progessbarPanel

	}

	/**
	 * Stores the font in m_textFont without passing it to Frame.setFont, so the frame's own font
	 * stays as it was.
	 */
	public void setFont(Font font) {
		m_textFont = font;
	}

	/**
	 * Only later fills of the build-info strip use this colour, and the frame background set in
	 * the constructor does not change.
	 */
	public void setBGColor(Color color) {
		m_backgroundColor = color;
	}

	public void setProgressText( String szTxt ) {

		ProgressTxt = szTxt;
		 // Draws synchronously on the calling thread through the panel's current Graphics instead
		 // of queuing a repaint.
		 imagePanel.update(imagePanel.getGraphics());

	}

	/**
	 * The restart fields are only stored, and they show on the next paint of the panel.
	 */
	public void setRestartMode( boolean bVal ) {
		m_restartmode = bVal;
	}

	public void setRestartAddr( String addr ) {
		m_addr = addr;
	}

	public void setRestartDevicename( String devicename ) {
		m_devicename = devicename;
	}

	public void setControllertype( String controllertype ) {
		m_controllertype = controllertype;
	}
		
	public static void main(String[] arg) {
	}
	public void setProgress( int value, boolean visible ) {
		m_progressBarValue = value;
		m_progressBarVisible = visible;
		// Requests a repaint clipped to the bar rectangle, so the text areas are not redrawn by
		// this call.
		imagePanel.repaint(m_progressRect.x, m_progressRect.y, m_progressRect.width, m_progressRect.height);
	}

	private void setImagePanelDrawingSize() {
		// The panel's drawing area is the view size less 37 pixels of height and 16 of width.
		imagePanelDrawingHeight = (int)viewSettings.height-37;
		imagePanelDrawingWidth = (int)viewSettings.width-16;
	}

}
