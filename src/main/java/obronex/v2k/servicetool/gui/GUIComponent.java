package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.parser.AttributeConst;
import obronex.v2k.servicetool.parser.AttributeValueConst;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.SelectList.SelectList;
import obronex.v2k.servicetool.widgets.navigator.Navigator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

import pv.awt.PVImageButton;
import pv.awt.PVStaticText;
import pv.awt.PVTable;

/**
 * The GUIComponent class is the base class for components (Panel, Button etc.)
 * in the GUI.
 * As this class implements the DnDataObjectEventListener it can be notified by
 * the DnBomManager when a new value is available from the controller.
 */
public abstract class GUIComponent extends GUIObject implements
		AttributeConst, AttributeValueConst, DnDataObjectEventListener {
	private int m_read = 0;
	protected int m_write = 0;
	private boolean m_lockfieldenable = true;
	private boolean m_controllerlockfield = false;
	private boolean m_updatefield = false;
	private boolean m_collapse = true;
	private int m_refreshRate = -1;
	protected DnDataObject m_dependantObject = null;
	protected boolean m_dependantVisibility = true;
	/**
	 * The statics below are shared by every component and carry layout state from one component to
	 * the next while a window is built. The order of handleAttributes calls therefore matters, and
	 * a Navigator resets the counters.
	 */
	private GridBagConstraints m_gridBagConstraints;
	protected UserChoice m_userchoice;
	protected String m_sref = "";
	public static boolean refresh = false;
	FontMetrics fontMetrics = null;
	Rectangle2D rectangle2d = null;
	public static String previousDevice=null;
	public static PVTable resizeTable = null;
	public static PVTable resizeSelectList=null;
	public static int tableHeight=0;
	public static int tableWidth=0;
	/**
	 * The number of upper button rows used in table height calculations. It is 1 by default and 2
	 * when a back/left/right button is present.
	 */
	public static int upperButtonPanel=1;
	public static int imageHeight=0;
	public static int tableCount=0;
	public static int totalHeight=0;
	
	
	
	
	public class UserChoice {
		/**
		 * Refers to ak2 attribute for the current set(position) as a set index
		 * reference
		 */
		public int iCurrentchoice = -1;
		/** Last failed requested choice */
		public int nLastFailedValue = -1;

		/**
		 * These configuration codes stay empty unless the matching pm attribute is given. An empty
		 * code means the product-model check is skipped.
		 */
		public String m_szCfgItShow = "";
		public String m_szCfgItRd = "";
		public String m_szCfgItWr = "";
		public String m_szCfgItShowWa = "";
		public String m_szCfgItRdWa = "";
		/**
		 * When true, this lets the component pass the product-model show and read checks in
		 * isReadAllowed only.
		 */
		public boolean showMeAnyWay = false;
	}

	protected DnProductModelManager m_pmMgr = DnProductModelManager.instance();

	public GUIComponent() {
		m_userchoice = new UserChoice();
	}

	/**
	 * @see obronex.v2k.servicetool.gui.GUIObject#disposeObject()
	 */
	@Override
	public void disposeObject() {
		// The listener and refresh registration are removed before the reference is dropped.
		// Without this, the BOM manager would keep polling the object and calling back into a
		// disposed component.
		super.disposeObject();
		if (m_dependantObject != null) {

			DnBomManager.instance().removeFromRefresh(m_dependantObject);
			m_dependantObject.removeEventListener(this);
			m_dependantObject = null;
		}
	}

	/**
	 * @return Return true if read is allowed, looking also at current controller
	 *         feature set. (PmRead code used)
	 */
	public boolean isPMReadAllowed() {
		// A hidden dependant object vetoes reading before any product-model or user-level check.
		// The product-model checks are skipped when their codes are empty, meaning no pmshow or
		// pmrd attribute was given.
		if (!m_dependantVisibility) {
			return false;
		}
		if (!"".equals(m_userchoice.m_szCfgItShow)) {
			if (!m_pmMgr.isShowAllowed(m_userchoice.m_szCfgItShow)) {
				return false;
			}
		}
		if (!"".equals(m_userchoice.m_szCfgItRd)) {
			if (!m_pmMgr.isReadAllowed(m_userchoice.m_szCfgItRd)) {
				return false;
			}
		}
		/* Now use normal procedure */
		int userid = DnBomManager.instance().getCurrentUser().getReadLevel();
		// Reading is allowed only when the user's read level is at least the level from ak2:read.
		// The default level 0 admits every user.
		if (userid < getRead())
			return false;
		else
			return true;
	}

	/**
	 * @return Return true if read is allowed.
	 */
	public boolean isReadAllowed() {
		if (!m_dependantVisibility) {
			return false;
		}
		if (!"".equals(m_userchoice.m_szCfgItShow)) {
			// Unlike isPMReadAllowed, showMeAnyWay lets the component pass the product-model show
			// and read checks. It cannot override a hidden dependant or a low user level.
			if (!m_pmMgr.isShowAllowed(m_userchoice.m_szCfgItShow)
					&& !m_userchoice.showMeAnyWay) {
				return false;
			}
		}
		if (!"".equals(m_userchoice.m_szCfgItRd)) {
			if (!m_pmMgr.isReadAllowed(m_userchoice.m_szCfgItRd)
					&& !m_userchoice.showMeAnyWay) {
				return false;
			}
		}
		/* Now use normal procedure */
		int userid = DnBomManager.instance().getCurrentUser().getReadLevel();
		if (userid < getRead())
			return false;
		else
			return true;
	}

	/**
	 * @return returns the reference for the dependant object
	 */
	public DnDataObject getDependantObject() {
		return m_dependantObject;

	}

	/**
	 * @return returns the reference path
	 */
	public String gethref() {
		return m_sref;

	}

	/**
	 * @return Returns true if object is enabled for updating value.
	 */
	public boolean isUpdateValueAllowed() {
		// Only the dependant visibility and the user read level are checked here. The
		// product-model codes are ignored.
		if (!m_dependantVisibility) {
			return false;
		}
		int userid = DnBomManager.instance().getCurrentUser().getReadLevel();
		if (userid < getRead())
			return false;
		else
			return true;
	}

	/**
	 * @return Returns false if collapsing is switched off for this component.
	 */
	public boolean collapse() {
		return m_collapse;
	}

	/**
	 * @return Return true if write is allowed, looking also at current controller
	 *         feature set. (PmShow/PmRead code used)
	 */
	public boolean isWriteAllowed() {
		// Writing uses the pmshowwa and pmrdwa codes and the user's write level. Dependant
		// visibility is not checked.
		if (!"".equals(m_userchoice.m_szCfgItShowWa)) {
			if (!m_pmMgr.isShowAllowed(m_userchoice.m_szCfgItShowWa)) {
				return false;
			}
		}
		if (!"".equals(m_userchoice.m_szCfgItRdWa)) {
			if (!m_pmMgr.isReadAllowed(m_userchoice.m_szCfgItRdWa)) {
				return false;
			}
		}
		/* Now use normal procedure */
		int userid = DnBomManager.instance().getCurrentUser().getWriteLevel();
		if (userid < getWrite())
			return false;
		else
			return true;
	}

	/**
	 * @see obronex.v2k.servicetool.gui.GUIObject#refresh(boolean)
	 */
	@Override
	public void refresh(boolean state) {
		// Refresh is turned on (rate 3) or off (rate 0) only for the dependant object. The
		// component's own m_refreshRate is not used here.
		if (state) {
			if (m_dependantObject != null)
				DnBomManager.instance().setRefresh(m_dependantObject, 3);
		} else {
			if (m_dependantObject != null)
				DnBomManager.instance().setRefresh(m_dependantObject, 0);

		}
	}

	/**
	 * @see obronex.v2k.servicetool.gui.GUIObject#update()
	 */
	@Override
	public void update() {
		// update and updateDependant apply the same rule. The component is shown only if the
		// dependant is visible and isReadAllowed passes. Anything that is not an AWT Component is
		// left alone.
		if (m_object != null && m_object instanceof Component) {
			if (m_dependantVisibility == false) {
				((Component) m_object).setVisible(false);
			} else {
				if (isReadAllowed())
					((Component) m_object).setVisible(true);
				else
					((Component) m_object).setVisible(false);
			}
		}
	}

	/**
	 * Updates the visibility of the component after the dependant object changed.
	 */
	public void updateDependant() {
		if (m_object != null && m_object instanceof Component) {
			if (m_dependantVisibility == false) {
				((Component) m_object).setVisible(false);
			} else {
				if (isReadAllowed())
					((Component) m_object).setVisible(true);
				else
					((Component) m_object).setVisible(false);
			}
		}
	}

	/**
	 * Hides the component while the dependant object has the value "0".
	 */
	@Override
	public void dataObjectEvent(DnDataObjectEvent e) {
		// Only events of type 1 are handled, and only when they come from this component's own
		// dependant object. Events from any other data object this component listens to are
		// ignored.
		if (e.getEventType() == 1) {
			if (m_dependantObject != null
					&& e.getSource().equals(m_dependantObject)) {
				// Visibility follows the first value of the dependant object. Exactly "0" hides
				// the component, and any other string, including an empty one, shows it.
				if (m_dependantObject.getValue(0).equals("0"))
					m_dependantVisibility = false;
				else
					m_dependantVisibility = true;

				updateDependant();
			}
		}
	}

	/**
	 * Default implementation of the handleAttributes method. Handles generic
	 * attributes. Subclasses maybe override if own attributes must be taken care
	 * of.
	 * 
	 * @return true if all attributes were successfully used, else false.
	 */
	@Override
	public boolean handleAttributes() {
		String value = null;
		int w = -1;
		int h = -1;
		int x = -1;
		int y = -1;
		boolean sizeValues = true;
		boolean locationValues = true;
		value = getAttributeValue("ak2:href");
		if (value != null) {
			m_sref = value;
		}
		boolean result = true;
		value = getAttributeValue("ak2:width");
		if (value != null) {
			w = getInteger(value);
		} else
			sizeValues = false;
		value = getAttributeValue("ak2:height");
		if (value != null) {
			h = getInteger(value);
		} else
			sizeValues = false;
		// to get the upperbuttonPanel available for the parent window
		if (getAttributeValue("class") != null
				&& getAttributeValue("class").indexOf(
						"form-button-back-left-right") != -1) {
			upperButtonPanel = 2;
		}
		Object object = GUIWindowHandler.instance().getCurrentWindowName();
		GUIFrame frame = (GUIFrame) GUIWindowHandler.instance()
				.getCurrentWindow();
		// set the size
		if (sizeValues) {
			Dimension d = getComponent().getToolkit().getScreenSize();
			// When a view size is stored, components are placed at the stored position and scaled.
			// Otherwise the component is centred on the screen at its declared size.
			if (viewSettings.position_x != -1 && viewSettings.position_y != -1&&
					viewSettings.width != -1 && viewSettings.height != -1) {
			getComponent().setLocation(	(int) viewSettings.position_x,
					(int) viewSettings.position_y);
			if(getComponent() instanceof PVImageButton){
				// Image buttons are scaled by buttonRatio only when it exceeds 1.2, so small scale
				// factors keep the declared size.
				if(viewSettings.buttonRatio>1.2){
					w=(int) (w * viewSettings.buttonRatio);
	             	h=(int) (h * viewSettings.buttonRatio);
				}
				// A disabled image button's height is kept in imageHeight and later subtracted
				// from the space left for a table. An enabled button clears it.
				if(!((PVImageButton) getComponent()).isEnabled()){
					imageHeight=h;
				}
				else{
					imageHeight=0;
				}
			}
			else{
				// Other components scale with the view against a 240 x 295 reference. For example,
				// a width of 120 in a 480-wide view becomes 120 * 480 / 240 = 240.
				w = (int)(w * viewSettings.width / 240);
             	h = (int)(h * viewSettings.height / 295); 
			}
             	getComponent().setSize(w,h);
			} 
			else{
				getComponent().setLocation((d.width - w) / 2,
						(d.height - h) / 2);
				getComponent().setSize(w, h);
			}
			if(getComponent() instanceof PVImageButton){
				getComponent().setPreferredSize(new Dimension(w, h));
				getComponent().setMinimumSize(new Dimension(w,h));
			}
			if(getComponent() instanceof PVTable){
				// On non-XP systems the table width is reduced by the dialog border, but only when
				// a border size is known (greater than -1).
				if (!PersistentData.isXP) {
					if(PersistentData.dialogBorderSize>-1){
						getComponent().setPreferredSize(new Dimension((w-PersistentData.dialogBorderSize),h));
						getComponent().setMinimumSize(new Dimension((w-PersistentData.dialogBorderSize),h));
					}
				}
				else{
					getComponent().setPreferredSize(new Dimension(w,h));
					getComponent().setMinimumSize(new Dimension(w,h));
				}
				// The first table in a window gets 10 extra pixels of height. The later tables
				// keep h.
				if(tableCount==0){
					getComponent().setPreferredSize(new Dimension(w, h+10));
					getComponent().setMinimumSize(new Dimension(w,h+10));
				}
				// The most recent table is remembered for the later Navigator and SelectList
				// adjustments. totalHeight collects the heights of all tables seen so far.
				resizeSelectList=(PVTable)getComponent();
				resizeTable=(PVTable)getComponent();
				tableCount+=1;
				tableHeight=h;
				tableWidth=w;
				totalHeight=totalHeight+h;
				if(frame!=null){
					if(frame.isSplitPane() && frame.m_atts!=null){
						// In a split pane the table fills what is left of the view height. For
						// example, with height 600, buttonRatio 1, one upper panel and a title bar
						// of 30, the result is 600 - (21 + 8 + 20 + 21) - 40 = 490.
						tableHeight=(int)(viewSettings.height-((21*viewSettings.buttonRatio) +(8*viewSettings.buttonRatio)+20+(21*viewSettings.buttonRatio)*upperButtonPanel)-(PersistentData.TITLE_BAR_HEIGHT+10));
						resizeTable.setPreferredSize(new Dimension(resizeTable.getWidth(),tableHeight));
						resizeTable.setMinimumSize(new Dimension(resizeTable.getWidth(),tableHeight));
					}
				}
			}
			if(getComponent() instanceof PVStaticText){
				getComponent().setPreferredSize(new Dimension(w, h));
				getComponent().setMinimumSize(new Dimension(w,h));
			}
			
		}
	// This runs after sizing, so a Navigator or SelectList sees the table state left by the
	// components handled before it.
	checkNavigatorSelectList(frame,object);
		value = getAttributeValue("x");
		if (value != null) {
			x = getInteger(value);
		} else
			locationValues = false;
		value = getAttributeValue("y");
		if (value != null) {
			y = getInteger(value);
		} else
			locationValues = false;
		if (locationValues) {
			getComponent().setLocation(x, y);
		}
		value = getAttributeValue("ak2:read");
		if (value != null) {
			m_read = getInteger(value);
		}
		value = getAttributeValue("ak2:write");
		if (value != null) {
			m_write = getInteger(value);
		}
		value = getAttributeValue("ak2:lock");
		if (value != null) {
			if (value.equals("dis")) {
				m_lockfieldenable = false;
			} else if (value.equals("lockfield")) {
				m_lockfieldenable = false;
				m_controllerlockfield = true;
			} else if (value.equals("update")) {
				m_lockfieldenable = false;
				m_updatefield = true;
			}
		}
		value = getAttributeValue("ak2:clps");
		if (value != null) {
			if (value.equals("f")) {
				m_collapse = false;
			}
		}
		value = getAttributeValue("ak2:font");
		if (value != null) {
			Font f = parseFont(value);
			if (f != null)
				getComponent().setFont(f);
		}
		value = getAttributeValue("ak2:background");
		if (value != null) {
			Color color = parseColor(value);
			if (color != null)
				getComponent().setBackground(color);
		}
		value = getAttributeValue("ak2:foreground");
		if (value != null) {
			Color color = parseColor(value);
			if (color != null)
				getComponent().setForeground(color);
		}
		value = getAttributeValue("ak2:refresh");
		if (value != null) {
			if (value.equals("NEVER"))
				m_refreshRate = 0;
			else if (value.equals("VERY_LOW"))
				m_refreshRate = 1;
			else if (value.equals("LOW"))
				m_refreshRate = 2;
			else if (value.equals("MEDIUM"))
				m_refreshRate = 3;
			else if (value.equals("HIGH"))
				m_refreshRate = 4;
			else if (value.equals("VERY_HIGH"))
				m_refreshRate = 5;
		}
		value = getAttributeValue("ak2:dependant");
		if (value != null) {
			// Visibility is switched off before the lookup. If the object cannot be created, or no
			// event ever arrives, the field stays hidden instead of showing data that has not been
			// checked.
			try {
				m_dependantObject = DnBomManager.instance()
						.createAndAddToRefresh(value);
				// Init default to hide fields if values not found or errors.
				m_dependantVisibility = false;
				// A null object is turned into an exception so it gets the same report as a lookup
				// failure. When this happens the listener is never registered and visibility stays
				// false.
				if (m_dependantObject == null)
					throw new Exception("Data object is null");
				m_dependantObject.addEventListener(this);
				// Rate 3 is the same value refresh(true) uses, so the dependant object is polled
				// from the start.
				DnBomManager.instance().setRefresh(m_dependantObject, 3);

			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem",
						e);
			}
		}

		handleConfigitAttributes();

		return result;
	}

	/**
	 * To get the resized table forcefully when navigator button is clicked
	 * @param frame GuiFrame Object
	 * @param object Object
	 */
	public void checkNavigatorSelectList(GUIFrame frame ,Object object){
		// To get the resized table forcefully when navigator button is clicked.
		if(getComponent() instanceof Navigator){
			// The table is resized only for windows not listed in windows_Id and not split. Either
			// way the remembered table is released and the counters are reset for the next window.
			if(resizeTable!=null){
				if (frame != null && object != null) {
					if (!PersistentData.windows_Id.contains(object)) {
						if(!frame.isSplitPane()){
							resizeTable(frame);
						}
					}
				}
				resizeTable=null;
			}
			upperButtonPanel = 1;
 			tableCount = 0;
 			totalHeight=0;
		}
			if (getComponent() instanceof SelectList){
				if(resizeSelectList!=null){
					// The table's preferred height is shortened by one SelectList button height to
					// make room for the list's buttons. The reference is then cleared so this is
					// done only once.
					int height=resizeSelectList.getPreferredSize().height;
	             	int width=resizeSelectList.getPreferredSize().width;
            		height=height-SelectList.btnHeight;
        			resizeSelectList.setPreferredSize(new Dimension(width,height));
        			resizeSelectList.setMinimumSize(new Dimension(width,height));
        			resizeSelectList=null;
				}
			}
		
	}
	/**
	 * To get the resized table coordinates for the parent window after navigation
	 * @param frame guiframe
	 */
	public void resizeTable(GUIFrame frame){
		if(resizeTable!=null){
			double buttonPanelHeight=(21*viewSettings.buttonRatio +(8*viewSettings.buttonRatio));
			int titleBarHeight=PersistentData.TITLE_BAR_HEIGHT+10;
			// Only windows with one to three tables are adjusted. This table's own height is
			// replaced by a gap of 10 pixels for one table or 15 for more.
			if(tableCount>0&&tableCount<=3){
				totalHeight=totalHeight-tableHeight;
				if(tableCount>=2){
					totalHeight+=15;
				}
				else{
					totalHeight+=10;
				}
				// For example, with height 600, buttonRatio 1, one upper panel, two tables
				// totalling 300 (the last one 150), no image and a title bar of 30: totalHeight =
				// 165, and tableHeight = 600 - (29 + 21 + 165 + 0) - 40 = 345.
				tableHeight=(int)(viewSettings.height-(buttonPanelHeight+
						(21*viewSettings.buttonRatio)*upperButtonPanel+totalHeight+imageHeight)-titleBarHeight);
				resizeTable.setPreferredSize(new Dimension(tableWidth,tableHeight));
				resizeTable.setMinimumSize(new Dimension(tableWidth,tableHeight));
			}
		}
	}
	/**
	 * Handles the pmshow, pmrd, pmshowwa, pmrdwa and pmwr attributes.
	 */
	protected void handleConfigitAttributes() {

		// Each product-model attribute is registered with the manager, and the code it returns is
		// stored. Empty or missing attributes leave the code empty, which disables that check.
		String svalue = getAttributeValue("ak2:pmshow");
		if (svalue != null && svalue.length() > 0) {
			m_userchoice.m_szCfgItShow = m_pmMgr.setNewPmShow(svalue);
		}
		String value = getAttributeValue("ak2:pmrd");
		if (value != null && value.length() > 0) {
			m_userchoice.m_szCfgItRd = m_pmMgr.setNewPmRead(value);
		}
		value = getAttributeValue("ak2:pmshowwa");
		if (value != null && value.length() > 0) {
			m_userchoice.m_szCfgItShowWa = m_pmMgr.setNewPmShow(value);
		}
		value = getAttributeValue("ak2:pmrdwa");
		if (value != null && value.length() > 0) {
			m_userchoice.m_szCfgItRdWa = m_pmMgr.setNewPmRead(value);
		}
		value = getAttributeValue("ak2:pmwr");
		if (value != null && value.length() > 0) {
			// The write code registration also receives the UserChoice, so the manager can work
			// with it directly.
			m_userchoice.m_szCfgItWr = m_pmMgr.setNewPmWrite(value, m_userchoice);
		}
	}

	/**
	 * Returns the java.awt.Component object held by GUIComponent objects.
	 * 
	 * @return the java.awt.Component object.
	 */
	public Component getComponent() {
		return (Component) m_object;
	}

	/**
	 * Adds a GUIComponent to this GUIComponent as a child. The default
	 * implementation does nothing.
	 * 
	 * @param component
	 *                      the child GUIComponent to add.
	 */
	public void addComponent(GUIComponent component) {
		// Leaf components ignore children. Container subclasses are expected to override this.
		;
	}

	/**
	 * @return The current read level.
	 */
	public int getRead() {
		return m_read;
	}

	/**
	 * @return The current write level.
	 */
	public int getWrite() {
		return m_write;
	}

	/**
	 * @return true if 'lock field' is not set
	 */
	public boolean getLockEnable() {
		return m_lockfieldenable;
	}

	/**
	 * @return Returns the update status
	 */
	public boolean getUpdateStatus() {
		return m_updatefield;
	}

	/**
	 * Method for calculating a Font object according to the string provided.
	 * Parse format is fontname-style-size. E.g. helvetica-BOLD-12, or
	 * helvetica-PLAIN-12 The names correlate with the string values in the
	 * attribute definition in the XML documents.
	 * 
	 * @param name
	 *                      The font attribute string.
	 * @return A corresponding Font object, or null if the format does not match
	 */
	protected Font parseFont(String name) {
		Font result = null;
		String fontname = null;
		int fontstyle = -1;
		int fontsize = -1;
		try {
			name.trim();
			StringTokenizer tok = new StringTokenizer(name, "-");
			// Only a value with exactly three dash-separated parts produces a font. Any other
			// shape returns null without a report.
			if (tok.countTokens() == 3) {
				for (int i = 0; i < 3; i++) {
					String token = tok.nextToken().trim();
					switch (i) {
						case 0 : {
							fontname = token;
							break;
						}
						case 1 : {
							// Unknown style words, including TRUETYPE_FONT, fall back to PLAIN.
							if (token.equals("BOLD"))
								fontstyle = Font.BOLD;
							else if (token.equals("ITALIC"))
								fontstyle = Font.ITALIC;
							else if (token.equals("TRUETYPE_FONT"))
								fontstyle = Font.PLAIN;
							else
								fontstyle = Font.PLAIN;
							break;
						}
						case 2 : {
							fontsize = Integer.parseInt(token);
							break;
						}
					}
				}
				// use the default font size if font scaling is off
				if (obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable) {
					result = new Font(LanguageManager.instance()
						.getLanguageCompatibleFontName(fontname), fontstyle,
						(int) (fontsize * viewSettings.ratio));
				} else {
					result = new Font(LanguageManager.instance()
						.getLanguageCompatibleFontName(fontname), fontstyle,
						(int) (obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize
						* viewSettings.ratio));
				}
			}
		}
		catch (NumberFormatException e) {
			ErrorHandler.report(ErrorHandler.WARNING, "Error in data type", e);
		}
		return result;
	}

	/**
	 * Method for getting a Color object according to the string provided. The
	 * parsed format is r-g-b. Each integer must be within the range 0 - 255.
	 * 
	 * @param name
	 *                      The color attribute string.
	 * @return A corresponding Color object, or null if format does not match.
	 */
	protected Color parseColor(String name) {
		Color result = null;
		int r = -1;
		int g = -1;
		int b = -1;
		try {
			name.trim();
			StringTokenizer tok = new StringTokenizer(name, "-");
			// As with fonts, only a three-part r-g-b value is parsed. For example, "255-128-0"
			// gives orange.
			if (tok.countTokens() == 3) {
				for (int i = 0; i < 3; i++) {
					String token = tok.nextToken().trim();
					switch (i) {
						case 0 : {
							r = getInteger(token);
							// Each channel must be within 0 to 255. An out-of-range channel is
							// reported as a NumberFormatException, so the result stays null.
							if ((r < 0) || (r > 255)) {
								throw new NumberFormatException(
										"Color value is " + r
												+ ". Must be between 0 and 255.");
							}
							break;
						}
						case 1 : {
							g = getInteger(token);
							if ((g < 0) || (g > 255)) {
								throw new NumberFormatException(
										"Color value is " + g
												+ ". Must be between 0 and 255.");
							}
							break;
						}
						case 2 : {
							b = getInteger(token);
							if ((b < 0) || (b > 255)) {
								throw new NumberFormatException(
										"Color value is " + b
												+ ". Must be between 0 and 255.");
							}
							break;
						}
					}
				}
				result = new Color(r, g, b);
			}
		} catch (NumberFormatException e) {
			ErrorHandler.report(ErrorHandler.WARNING, "Error in data type", e);
		}
		return result;
	}

	/**
	 * The default implementation of handleContent. Returns always true for the
	 * GUIComponent objects. Subclasses may or may not override which is depending
	 * on the need.
	 * 
	 * @see obronex.v2k.servicetool.gui.GUIObject#handleContent
	 */
	@Override
	public boolean handleContent() {
		return true;
	}

	/**
	 * Returns the GridBagConstraints for a component, compatible with the gridbag
	 * layout. E.g. The components which is parent of an entity.
	 * 
	 * @return The GridBagConstraints defined for this entity, or a valid default
	 *               one. Never null. If the related entity does not have any
	 *               constraints defined, a default one is created as part of the
	 *               method call.
	 */
	public GridBagConstraints getGridBagConstraints() {
		// Constraints are created lazily, once. Attribute changes made after the first call are
		// not seen.
		if (m_gridBagConstraints == null)
			m_gridBagConstraints = createGridBagConstraints();

		return m_gridBagConstraints;
	}

	/**
	 * Evaluates the attributes and creates a corresponding GridBagConstraints
	 * object. Subclasses may have to override the method.
	 * 
	 * @return A valid GridBagConstraints object. Never null.
	 */
	protected GridBagConstraints createGridBagConstraints() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		Component component = getComponent();
		String value = getAttributeValue("ak2:gridx");
		if (value != null) {
			if (value.equals("RELATIVE"))
				gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			else
				gridBagConstraints.gridx = getInteger(value);
		}
		value = getAttributeValue("ak2:gridy");
		if (value != null) {
			if (value.equals("RELATIVE"))
				gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			else
				gridBagConstraints.gridy = getInteger(value);
		}
		value = getAttributeValue("ak2:weightx");
		if (value != null) {
			// Weights are read as integers, so fractional weights cannot be expressed. A missing
			// weight defaults to 1.0.
			gridBagConstraints.weightx = getInteger(value);
		} else {
			gridBagConstraints.weightx = 1.0;
		}
		value = getAttributeValue("ak2:weighty");
		if (value != null) {
			gridBagConstraints.weighty = getInteger(value);
		} else {
			gridBagConstraints.weighty = 1.0;
		}
		value = getAttributeValue("ak2:gridwidth");
		if (value != null) {
			if (value.equals("RELATIVE"))
				gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
			else if (value.equals("REMAINDER"))
				gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			else
				gridBagConstraints.gridwidth = getInteger(value);
		}
		value = getAttributeValue("ak2:gridheight");
		if (value != null) {
			if (value.equals("RELATIVE")) {
				gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
			} else if (value.equals("REMAINDER")) {
				gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
			} else {
				gridBagConstraints.gridheight = getInteger(value);
			}
		}
		value = getAttributeValue("ak2:insets");
		if (value != null)
			gridBagConstraints.insets = getInsets(value);

		value = getAttributeValue("ak2:fill");
		if (value != null) {
			if (value.equals("NONE"))
				gridBagConstraints.fill = GridBagConstraints.NONE;

			else if (value.equals("HORIZONTAL"))
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

			else if (value.equals("VERTICAL"))
				gridBagConstraints.fill = GridBagConstraints.VERTICAL;

			else if (value.equals("BOTH"))
				gridBagConstraints.fill = GridBagConstraints.BOTH;
		}
		value = getAttributeValue("ak2:anchor");
		// Panels with weighty 930 in grid column 1 are always anchored north.
		if (getAttributeValue("ak2:weighty") != null
				&& getAttributeValue("ak2:gridx") != null && component instanceof Panel
				&& getAttributeValue("ak2:weighty").equals("930")
				&& getAttributeValue("ak2:gridx").equals("1")) {
			value = "NORTH";
		}
		// An anchor value that is not recognised leaves the GridBagConstraints default, CENTER.
		if (value != null) {
			if (value.equals("CENTER")) {
				gridBagConstraints.anchor = GridBagConstraints.CENTER;
			} else if (value.equals("NORTH")) {
				gridBagConstraints.anchor = GridBagConstraints.NORTH;
			} else if (value.equals("NORTHEAST")) {
				gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
			} else if (value.equals("EAST")) {
				gridBagConstraints.anchor = GridBagConstraints.EAST;
			} else if (value.equals("SOUTHEAST")) {
				gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
			} else if (value.equals("SOUTH")) {
				gridBagConstraints.anchor = GridBagConstraints.SOUTH;
			} else if (value.equals("SOUTHWEST")) {
				gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
			} else if (value.equals("WEST")) {
				gridBagConstraints.anchor = GridBagConstraints.WEST;
			} else if (value.equals("NORTHWEST")) {
				gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			}
		}

		value = getAttributeValue("ak2:ipadx");
		if (value != null)
			gridBagConstraints.ipadx = getInteger(value);

		value = getAttributeValue("ak2:ipady");
		if (value != null)
			gridBagConstraints.ipady = getInteger(value);

		return gridBagConstraints;
	}

	/**
	 * The value is -1 until an ak2:refresh attribute or setRefreshRate sets it. Otherwise it runs
	 * from 0 (NEVER) to 5 (VERY_HIGH).
	 */
	public int getRefreshRate() {
		return m_refreshRate;
	}

	public void setRefreshRate(int rate) {
		m_refreshRate = rate;
	}
}
