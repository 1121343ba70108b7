/*
 * Shows a small animated busy window centred on the application area and keeps it there while work
 * runs. Static methods manage two reusable windows, a regular one and a separate single-use one;
 * each is created on first show and afterwards only hidden and shown again. Each window holds an
 * Indicator component that paints a ringed disc into an off-screen image. A background
 * IndicatorTimer thread repeatedly moves the window to the current viewSettings position, paints
 * the next animation step over that image, and waits. Showing restarts that thread and hiding
 * interrupts it, while the static running and isHidden flags let a dialog suspend and later resume
 * the regular window.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;

public class WaitIndicator extends Window {

	/**
	 * Regular window used by Create, CreateEx, Destroy and the hideWaitInd/showWaitInd pair; it
	 * stays null until first shown and is only reassigned in showIndicator.
	 */
	private static WaitIndicator m_IndicatorWnd = null;
	/**
	 * Separate window driven only by CreateSingleIndicator and DestroySingleIndicator, so it is
	 * shown and hidden independently of the regular one.
	 */
	private static WaitIndicator m_SpecialIndicatorWnd = null;

	private static final int DEBUG_LEVEL = 70;

	private Indicator m_IndicatorCmp = null;

	/**
	 * Style codes passed to CreateEx and setStyle; each selects one of the colour sets below.
	 */
	public static final int NORMAL = 0;
	public static final int PARSECACHE = 1;
	public static final int PARSEFILE = 2;
	
	private int m_style = NORMAL;
	
	private static Color FRAME_COLOR1 = new Color(169, 204, 217);
	private static Color BCKGARC_FILLCOLOR1 = new Color(127, 149, 172);
	private static Color BCKGARC_LINECOLOR1 = new Color(52, 61, 64);
	private static Color FRGRARC_FILLCOLOR1 = new Color(212, 234, 238);
	
	private static Color FRAME_COLOR2 = new Color(169, 234, 217);
	private static Color BCKGARC_FILLCOLOR2 = new Color(127, 179, 172);
	private static Color BCKGARC_LINECOLOR2 = new Color(52, 91, 64);
	private static Color FRGRARC_FILLCOLOR2 = new Color(212, 234, 238);
	
	private static Color FRAME_COLOR3 = new Color(169, 204, 217);
	private static Color BCKGARC_FILLCOLOR3 = new Color(127, 149, 172);
	private static Color BCKGARC_LINECOLOR3 = new Color(52, 61, 64);
	private static Color FRGRARC_FILLCOLOR3 = new Color(212, 234, 238);
		
	/**
	 * Colours in use, copied from one of the static sets by setStyle; paint and
	 * updateTimeIndicator read them on every frame.
	 */
	private Color m_frameColor;
	private Color m_backgroundArcFillColor;
	private Color m_backgroundArcLineColor;
	private Color m_foregroundArcFillColor;
	
	/**
	 * Clamped application origin last computed by relocate, with width holding x and height
	 * holding y.
	 */
	private Dimension location;
	
	//running shows, if the wait indicator was created and not yet destroyed
	private static boolean running;
	
	//isHidden shows, if the wait indicator was hidden
	private static boolean isHidden = false;
	
	/**
	 * Animation thread, one per Indicator at a time; each cycle it calls the enclosing window's
	 * relocate and the indicator's updateTimeIndicator, then pauses.
	 */
	protected class IndicatorTimer extends Thread {
		private long m_delay = 0;
		private long m_timeupdatedelay = 0;
		private Indicator m_indicator = null;

		protected IndicatorTimer(Indicator indicator, long timeupdatedelay) {
			super();

			setName("WaitIndicator thread");
			this.m_indicator = indicator;
			m_timeupdatedelay = timeupdatedelay;
		}

		/**
		 * Waits on this thread object's own monitor, which wait requires, hence synchronized; the
		 * pause ends after the delay, or at once with InterruptedException when cancel interrupts
		 * the thread.
		 */
		private synchronized void Sleep(long delay) throws InterruptedException {
			this.wait(delay);
		}

		@Override
		public void run() {
			// The interrupt flag is checked here so that an interrupt arriving outside the wait
			// also ends the loop; any other exception is reported and the loop goes on to the next
			// tick.
			while (!isInterrupted()) {
				try {
					relocate();
					m_indicator.updateTimeIndicator();
					Sleep(m_timeupdatedelay);
				} catch (InterruptedException ex) {
					// Interruption is the normal stop path used by cancel, and the thread ends
					// here.
					setName("WaitIndicator - interrupted");
					return;
				} catch (IllegalMonitorStateException ie) {
					ErrorHandler.report(ErrorHandler.CATASTROPHIC, "WaitIndicator: IllegalMonitorStateException ", ie);
					System.exit(1);
				} catch (Exception ex) {
					ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in indicator component: "
							+ ex.getMessage(), ex);
				}
			}
		}

		/**
		 * Only sets the interrupt flag; callers that need the thread finished must join it, as
		 * stopTimer does.
		 */
		protected synchronized void cancel() {
			try {
				interrupt();
			} catch (Exception ex) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in indicator component: "
						+ ex.getMessage(), ex);
			}
		}
	}

	/**
	 * role: - Provides the indicator drawing of wait animation
	 */
	protected class Indicator extends Component {
		/**
		 * Animation step from 0 to SLIZECOUNT-1; it wraps to 0 after 64 steps.
		 */
		private int counter = 0;
		private IndicatorTimer m_timer = null;

		/**
		 * Off-screen copy of the static frame and disc, kept between ticks so each tick can erase
		 * the previous wedge by redrawing it.
		 */
		private Image m_screenBuffer = null;
		private Graphics m_bufferG = null;
		private final int SLIZECOUNT = 64;

		public Indicator() {
			super();

			// Animation starts as soon as the component exists, with a 25 ms pause; startTimer
			// later replaces this thread with one using 15 ms.
			m_timer = new IndicatorTimer(this, 25);
			m_timer.start();
		}

		@Override
		public void paint(Graphics g) {
			int width = getBounds().width;
			int height = getBounds().height;

			if (width == 0 | height == 0)
				return;

			// Rebuilds the buffer when it is missing or its size no longer matches, e.g. after
			// resetBuffer; createImage returns null while the component is not displayable, and
			// then no buffer drawing happens.
			if ((m_screenBuffer == null)
					|| (m_screenBuffer.getWidth(null) != width)
					|| (m_screenBuffer.getHeight(null) != height)) {
				m_screenBuffer = this.createImage(width, height);
				if (m_screenBuffer != null) {
					if (m_bufferG != null) {
						m_bufferG.dispose();
					}

					m_bufferG = m_screenBuffer.getGraphics();
				}
			} else {
				m_bufferG = m_screenBuffer.getGraphics();
			}

			try {
				if (m_bufferG != null) {
					m_bufferG.setColor(m_frameColor);
					// Draw the frame
					m_bufferG.fill3DRect(getBounds().x, getBounds().y,
							getBounds().width, getBounds().height, true);

					// Draw the background arc
					m_bufferG.setColor(m_backgroundArcFillColor);
					// The disc is inset by 10% on each side and spans 80% of the size from the
					// bounds origin, e.g. offset 3,3 and 24 by 24 pixels in a 30 by 30 component;
					// updateTimeIndicator uses the same rectangle so the wedge lines up.
					m_bufferG.fillArc(getBounds().x
							+ (int) (getBounds().width * 0.1), getBounds().y
							+ (int) (getBounds().height * 0.1), (int) (getBounds().width * 0.8),
							(int) (getBounds().height * 0.8), 0, 360);

					m_bufferG.setColor(m_backgroundArcLineColor);
					m_bufferG.drawArc(getBounds().x
							+ (int) (getBounds().width * 0.1), getBounds().y
							+ (int) (getBounds().height * 0.1), (int) (getBounds().width * 0.8),
							(int) (getBounds().height * 0.8), 0, 360);

					// Releases the buffer's graphics context; the next paint fetches a new one.
					m_bufferG.dispose();
				}

				// Copies the finished image to the screen in one step so a half-drawn frame is
				// never shown.
				if ((g != null) && (m_screenBuffer != null)) {
					g.drawImage(m_screenBuffer, getBounds().x, getBounds().y,
							null);
				}
			} catch (NullPointerException ex) {
			}
		}

		/**
		 * Stops the UI timer thread.
		 */
		public void stopTimer() {
			// Interrupts the thread, waits at most 100 ms for it to end, then forgets it; a second
			// call finds m_timer null and does nothing.
			if (m_timer != null) {
				m_timer.cancel();
				try {
					if (m_timer != null)
						m_timer.join(100);
				} catch (InterruptedException ex) {
					ErrorHandler.report(ErrorHandler.ERROR,
							"WaitIndicator.stopTimer()", ex);
				}

				m_timer = null;
			}
		}

		/**
		 * Starts the UI timer thread again
		 */
		public void startTimer() {
			// Any running thread is stopped first so only one timer drives this component.
			stopTimer();

			m_timer = new IndicatorTimer(this, 15);

			m_timer.start();
		}
		
		/**
		 * Drops the buffer so the next paint rebuilds it in the current colours; showIndicator
		 * calls this after a style change.
		 */
		public void resetBuffer() {
			if (m_screenBuffer != null) {
				m_screenBuffer.flush();
				m_screenBuffer = null;
			}
		}

		/**
		 * Draws one step straight onto the screen: restore the buffered disc, paint the lit wedge,
		 * then cover the rest of the disc with the background colour.
		 */
		public void updateTimeIndicator() {
			counter++;
			if (counter > SLIZECOUNT - 1) {
				counter = 0;
			}

			Graphics g = getGraphics();

			if (g != null) {
				// Clear the last rect
				if (m_screenBuffer == null) {
					this.paint(g);
				} else {
					g.drawImage(m_screenBuffer, getBounds().x, getBounds().y,
							null);
				}

				g.setColor(m_foregroundArcFillColor);
				// Negative arc angles run clockwise: with counter 3 the wedge starts at -15
				// degrees and sweeps 20 degrees to -35, so it widens by 5 degrees per step, from 5
				// at counter 0 to 320 at counter 63.
				g.fillArc(getBounds().x + (int) (getBounds().width * 0.1),
						getBounds().y + (int) (getBounds().height * 0.1),
						(int) (getBounds().width * 0.8), (int) (getBounds().height * 0.8),
						-counter * 5, -5 - counter * 5);

				// draw an arc on top of the rendered frame, this will smooth
				// the last rectangle.
				g.setColor(m_backgroundArcLineColor);
				g.drawArc(getBounds().x + (int) (getBounds().width * 0.1),
						getBounds().y + (int) (getBounds().height * 0.1),
						(int) (getBounds().width * 0.8), (int) (getBounds().height * 0.8),
						-counter * 5, -5 - counter * 5);

				
				// Refills the disc from 360-5*counter, sweeping 355-5*counter degrees
				// anticlockwise, which ends where the wedge ends and leaves only the wedge
				// uncovered; with counter 3 it covers 345 round to 325 degrees, leaving -35 to
				// -15. The counter 0 branch gives the same values, 360 and 355.
				g.setColor(m_backgroundArcFillColor);
				if (counter == 0) {
					g.fillArc(getBounds().x + (int) (getBounds().width * 0.1),
							getBounds().y + (int) (getBounds().height * 0.1),
							(int) (getBounds().width * 0.8), (int) (getBounds().height * 0.8),
							360, 355);
				} else {
					g.fillArc(getBounds().x + (int) (getBounds().width * 0.1),
							getBounds().y + (int) (getBounds().height * 0.1),
							(int) (getBounds().width * 0.8), (int) (getBounds().height * 0.8),
							360 - counter * 5, 355 - counter * 5);
				}
				
				g.setColor(m_backgroundArcLineColor);
				if (counter == 0) {
					g.drawArc(getBounds().x + (int) (getBounds().width * 0.1),
							getBounds().y + (int) (getBounds().height * 0.1),
							(int) (getBounds().width * 0.8), (int) (getBounds().height * 0.8),
							360, 355);
				}  
				else {
					g.drawArc(getBounds().x + (int) (getBounds().width * 0.1),
							getBounds().y + (int) (getBounds().height * 0.1),
							(int) (getBounds().width * 0.8), (int) (getBounds().height * 0.8),
							360 - counter * 5, 355 - counter * 5);
				}

				// getGraphics creates a new context on every tick, so each one is disposed here.
				g.dispose();
			}
		} // update
	} // Indicator

	// ==========================

	protected WaitIndicator(Frame owner) {
		// Owned by the given frame, 30 by 30 pixels, and first placed at the midpoint of the area
		// held in viewSettings.
		super(owner);
		this.setSize(30, 30);

		Toolkit.getDefaultToolkit().getScreenSize();
		this.getBounds();

		this.setLocation((int)(viewSettings.position_x + viewSettings.width/2.0), (int)(viewSettings.position_y + viewSettings.height/2.0));
		location = new Dimension((int)viewSettings.position_x, (int)viewSettings.position_y);


		this.setBackground(m_frameColor);

		m_IndicatorCmp = new Indicator();
		// The window's default BorderLayout puts the component in the centre so it fills the whole
		// window; creating the component also starts its timer.
		this.add(m_IndicatorCmp);

		this.setVisible(true);
		this.toFront();
		
		// The caller assigns the new window to its static field only after construction, so these
		// calls raise the other indicator that already exists above the new one.
		if (m_IndicatorWnd != null)
			m_IndicatorWnd.toFront();
		if (m_SpecialIndicatorWnd != null)
			m_SpecialIndicatorWnd.toFront();
	}

	private int getStyle() {
		return m_style;
	}
	
	/**
	 * Stores the code and copies the matching colour set; an unknown code such as 5 is stored but
	 * leaves the colours as they were.
	 */
	private void setStyle(int style) {
		m_style = style;
		switch (style) {
			case NORMAL:
				m_frameColor = FRAME_COLOR1;
				m_backgroundArcFillColor = BCKGARC_FILLCOLOR1;
				m_backgroundArcLineColor = BCKGARC_LINECOLOR1;
				m_foregroundArcFillColor = FRGRARC_FILLCOLOR1;
				break;
			case PARSECACHE:
				m_frameColor = FRAME_COLOR2;
				m_backgroundArcFillColor = BCKGARC_FILLCOLOR2;
				m_backgroundArcLineColor = BCKGARC_LINECOLOR2;
				m_foregroundArcFillColor = FRGRARC_FILLCOLOR2;
				break;
			case PARSEFILE: 
				m_frameColor = FRAME_COLOR3;
				m_backgroundArcFillColor = BCKGARC_FILLCOLOR3;
				m_backgroundArcLineColor = BCKGARC_LINECOLOR3;
				m_foregroundArcFillColor = FRGRARC_FILLCOLOR3;
				break;
			default:
				break;
		}
	}
	
	public void resetBuffer() {
		m_IndicatorCmp.resetBuffer();
	}
	
	private void startUpdate() {
		m_IndicatorCmp.startTimer();
	}

	private void stopUpdate() {
		m_IndicatorCmp.stopTimer();
	}

	/**
	 * running is set even when nothing is shown, so a later showWaitInd can bring back an existing
	 * regular window; nothing is shown while a dialog has hidden the indicator or while the stored
	 * UseOPCMode value reads true, ignoring case.
	 */
	public static void Create() {
		//Flag WaitIndicator as running
		running = true;
		
	    if (!Boolean.valueOf(PersistentData.getStringValue("UseOPCMode","false"))) {
	    
	    	if (!isHidden) {
				showIndicator(NORMAL, false);
			}
	    }
	}
	
	/**
	 * Ignores isHidden and running, and checks only UseOPCMode.
	 */
	public static void CreateSingleIndicator() {
		if (!Boolean.valueOf(PersistentData.getStringValue("UseOPCMode","false"))) {
			showIndicator(NORMAL, true);
		}

	}
	
	/**
	 * Stops and hides only; the window is kept for reuse by the next CreateSingleIndicator.
	 */
	public static void DestroySingleIndicator() {
		if (m_SpecialIndicatorWnd != null) {
			m_SpecialIndicatorWnd.stopUpdate();
			m_SpecialIndicatorWnd.setVisible(false);
		}
	}
	
	/**
	 * Shows the regular window in the given style without checking UseOPCMode or isHidden and
	 * without setting running.
	 */
	public static void CreateEx(int style) {
		showIndicator(style, false);
	}

	/**
	 * Clears running and hides only the regular window; the single-use window is left as it is.
	 */
	public static void Destroy() {
		hideIndicator();
	}

	/**
	 * Both branches follow one pattern: on first use create the window and set its style, or on a
	 * style change recolour it and drop its buffer; then restart its timer and make it visible.
	 */
	private static void showIndicator(int style, boolean isSpecialInstance) {
	    if (isSpecialInstance) {
	    	if (m_SpecialIndicatorWnd == null) {
		    	Frame frame = GUIWindowHandler.instance().getMasterFrame();
		    	m_SpecialIndicatorWnd = new WaitIndicator(frame);
		    	m_SpecialIndicatorWnd.setStyle(style);
			} else if (m_SpecialIndicatorWnd.getStyle() != style) {
				// reset buffer
				m_SpecialIndicatorWnd.setStyle(style);
				m_SpecialIndicatorWnd.resetBuffer();
			}
	    	
	    	m_SpecialIndicatorWnd.startUpdate();
			m_SpecialIndicatorWnd.setVisible(true);
	    	
	    } else {
	    	if (m_IndicatorWnd == null) {
		    	Frame frame = GUIWindowHandler.instance().getMasterFrame();
		    	m_IndicatorWnd = new WaitIndicator(frame);
		    	m_IndicatorWnd.setStyle(style);
			} else if (m_IndicatorWnd.getStyle() != style) {
				// reset buffer
				m_IndicatorWnd.setStyle(style);
				m_IndicatorWnd.resetBuffer();
			}
	    	
	    	m_IndicatorWnd.startUpdate();
			m_IndicatorWnd.setVisible(true);
	    }
	}

	private static void hideIndicator() {
		//Flag WaitIndicator as not running
		running = false;
		
		if (m_IndicatorWnd != null) {
			// The timer stops before the window is hidden, so the thread no longer moves or draws
			// on it.
			m_IndicatorWnd.stopUpdate();
			
			m_IndicatorWnd.setVisible(false);
		}
	}
	
	// Method to hide the wait indicator whatever is the indicator style. Should be called when a dialog is shown
	public static void hideWaitInd() {
		// The hidden state is recorded even when no indicator is up, so a Create made while a
		// dialog is open shows nothing.
		isHidden = true;
		// Stop the wait indicator if it is running
		if (m_IndicatorWnd != null && running) {
			m_IndicatorWnd.stopUpdate();

			m_IndicatorWnd.setVisible(false);
		}
	}
	
	// Method to show the wait indicator. Should be called when a dialog is closed
	public static void showWaitInd() {
		
		// Restores only a regular window that exists and is still flagged running; if Create ran
		// while hidden and no window existed yet, nothing appears here.
		isHidden = false;
		
		// Start the wait indicator if it is running
		if (m_IndicatorWnd != null && running) {
			m_IndicatorWnd.startUpdate();
			m_IndicatorWnd.setVisible(true);
		}
	}

	/**
	 * Runs on every timer tick, so the indicator follows the application area as viewSettings
	 * changes; negative origins clamp to 0 and the window's top-left corner goes to the area's
	 * midpoint, e.g. position_x -10 with width 800 gives x 400.
	 */
	public void relocate() {
		int xValue = 0;
		int yValue = 0;
		
		if (viewSettings.position_x < 0)
			xValue = 0;
		else 
			xValue = (int)viewSettings.position_x;
		
		if (viewSettings.position_y < 0)
			yValue = 0;
		else 
			yValue = (int)viewSettings.position_y;
			
			
		
		location.width = xValue;
		location.height = yValue;
		
		// center the indicator onto the application window
		setLocation((int)(xValue + viewSettings.width/2.0), (int)(yValue + viewSettings.height/2.0));
	}
	
	/**
	 * Returns the regular window first, then the single-use one, and null if neither has been
	 * shown yet; a hidden window is still returned.
	 */
	public static WaitIndicator instance() {
		if (m_IndicatorWnd != null)
			return m_IndicatorWnd;
		
		if (m_SpecialIndicatorWnd != null)
			return m_SpecialIndicatorWnd;
		
		return null;
	}

	// check if wait indicator is running
	public static Boolean isRunning() {
		return running;
	}
}
