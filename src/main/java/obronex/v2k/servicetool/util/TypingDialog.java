/*
 * An AWT dialog that lets the user type a new value for a data object, with a vertical scrollbar
 * spanning the object's minimum and maximum as a second way to pick it. A caller uses one of the
 * two getString overloads. These fill the limits, the unit label and the text field, clear
 * m_result and then show the dialog; for a modal dialog that call blocks until the dialog is
 * hidden, and it returns what OnOK stored. Each exit path built here ends in exitDlg, and only the
 * OK paths set m_result. calculateScrollStep writes scrollMin, scrollMax and m_step2, and
 * adjustmentValueChanged reads them to turn a scrollbar position back into a value.
 */
package obronex.v2k.servicetool.util;

import obronex.math.Function;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;
import obronex.v2k.servicetool.applicationlayer.units.UnitNumberFormat;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.gui.CustomStringUtilities;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.Format;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import veltaza.Translator;

/**
 * Listens to its own OK and Cancel buttons (action events) and to its scrollbar (adjustment
 * events).
 */
public class TypingDialog extends Dialog implements ActionListener,
    AdjustmentListener {

  /**
   * Owner window, used only to centre the dialog in setVisible; when null, centring is skipped.
   */
  protected Frame m_frame = null ;
  protected TextField          m_txt         = null ;
  protected JLabel             m_unitLabel      = null ;
  protected JLabel             m_varLabel   = null ;
  protected JLabel             m_minLabel       = null ;
  protected JLabel             m_maxLabel       = null ;
  protected JLabel             m_curLabel      = null ;
  protected Panel             m_valuePanel      = null ;
  protected CustomButton       m_okButton    = null ;
  protected CustomButton       m_cancelButton      = null ;
  protected Scrollbar         m_scrollBar      = null ;
  protected Translator       m_translator      = new Translator() ;
  /**
   * Text accepted by OnOK, or null after Cancel, Escape, window close or an empty field; reset
   * before each showing.
   */
  protected String      m_result    = null;
  /**
   * One font, sized in build, shared by every control so they scale together.
   */
  private Font            resizingFont      = null;
  /**
   * Selects the rounding in setMinMax and adjustmentValueChanged, and the substitute bounds for
   * infinite limits in calculateScrollStep.
   */
  private int         m_storagetype;
  private int         m_factor;
  /**
   * Raw value per scrollbar tick; m_step2 is its ceiling and is the step actually used for
   * mapping.
   */
  private double         m_step;
  private double        m_step2;
  /**
   * Limits in the shown unit. They start at -1 and keep the previous call's values whenever a
   * setMinMax path does not overwrite them.
   */
  private double       m_dmax       =-1;
  private double       m_dmin       =-1;
  private Color     m_Background = new Color(127, 225, 242);
  /**
   * Upper bound on the number of scrollbar ticks: because m_step2 is at least range/32767,
   * ceil(range/m_step2) never exceeds this value for a positive range.
   */
  private final static int MAX_SCROLL_RANGE = 32767;
  /**
   * Limits after infinite values are replaced and halved; the reverse mapping in
   * adjustmentValueChanged starts from scrollMin and clamps to both.
   */
  private double scrollMin;
  private double scrollMax;

  /**
   * frame must not be null, because its foreground colour is copied. build runs last so the
   * controls exist before any getString call.
   */
  public TypingDialog(Frame     frame,
                      String    title,
                      boolean   modal) {
    super(frame, title, modal);
    setResizable(false);
    WindowListener wndlist = new TypingDialogAdapter(this);
    addWindowListener(wndlist);
    m_frame=frame;
    m_translator.setHost(this);
    m_translator.setTranslateTextComponents(true);
    setBackground(m_Background);
    setForeground(frame.getForeground());
    build();
  }

  public void build() {
    GridBagConstraints gbc = new GridBagConstraints();
    GridBagLayout gbl = new GridBagLayout();
    setLayout(gbl);

    // Above a ratio of 1.2 the font always scales, e.g. ratio 1.5 gives 12*1.5 = 18 points;
    // otherwise it scales only when PersistentData allows it, and uses the fixed default size when
    // it does not.
    if((viewSettings.dialogratio) > 1.2) {
      resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
    		  Font.PLAIN, (int)(12*(viewSettings.dialogratio)));
    }
    else
        resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
              Font.PLAIN, (int)(obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ?
              12*(viewSettings.dialogratio) :
              obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize));

    //OK-buttone loomine

    int buttonWidth = CustomStringUtilities.stringWidthInPixels(resizingFont,"OK");
    m_okButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
    m_okButton.setSize(buttonWidth,20);
    m_okButton.setFont(resizingFont);
    m_okButton.setActionCommand("OK");
    m_okButton.addActionListener(this);
    m_okButton.setBackground(new Color(144, 190, 199));

    // The buttons sit on row 3, below the value panel, which covers rows 0 and 1.
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 5, 0, 0);
    gbl.setConstraints(m_okButton, gbc);
    // Enter on the focused OK button stores the text and closes, the same as clicking it.
    m_okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          OnOK();
          exitDlg();
        }
      }
    });

    //Cancel-buttoni loomine
  	buttonWidth = CustomStringUtilities.stringWidthInPixels(resizingFont,"Cancel");
    m_cancelButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
    m_cancelButton.setSize(buttonWidth, 20);
    m_cancelButton.setFont(resizingFont);
    m_cancelButton.setActionCommand("CANCEL");
    m_cancelButton.addActionListener(this);
    m_cancelButton.setBackground(new Color(144, 190, 199));

    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbl.setConstraints(m_cancelButton, gbc);
    // Any key pressed on Cancel hides the dialog without calling OnOK, so m_result stays null.
    m_cancelButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        exitDlg();
      }
    });

    //Panel for various value-objects.
    GridBagLayout panelgbl = new GridBagLayout();
    GridBagConstraints panelgbc = new GridBagConstraints();
    m_valuePanel = new Panel();
    m_valuePanel.setBackground(m_Background);
    m_valuePanel.setLayout(panelgbl);

    //Scrollbar for the max/min-variable
    m_scrollBar = new Scrollbar();
    m_scrollBar.setBackground(new Color(144, 190, 199));
    m_scrollBar.setForeground(new Color(144, 190, 199));
    m_scrollBar.addAdjustmentListener(this);

    // Column 4 spanning rows 0 to 4 puts the scrollbar beside the max label (row 0), the text
    // field (row 2) and the min label (row 4).
    panelgbc.insets = new Insets(0, 0, 0, 0);
    panelgbc.gridx = 4;
    panelgbc.gridy = 0;
    panelgbc.gridheight = 5;
    panelgbc.fill = GridBagConstraints.VERTICAL;
    panelgbc.ipadx = 2;
    panelgbc.ipady = 9;
    panelgbl.setConstraints(m_scrollBar, panelgbc);
    m_valuePanel.add(m_scrollBar);

    m_minLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("min"), SwingConstants.CENTER); //set the text property !
    m_minLabel.setFont(resizingFont);

    //Setting components.
    panelgbc.gridx = 1;
    panelgbc.gridy = 4;
    panelgbc.gridheight = 1;
    panelgbc.gridwidth = 1;
    panelgbc.fill = GridBagConstraints.NONE;
    panelgbl.setConstraints(m_minLabel, panelgbc);
    m_valuePanel.add(m_minLabel);

    //Input field
    m_txt = new TextField();
    m_txt.setFont(resizingFont);
    m_txt.setColumns(10);

    panelgbc.gridx = 1;
    panelgbc.gridy = 2;
    panelgbc.gridheight = 1;
    panelgbc.gridwidth = 2;
    panelgbc.insets = new Insets(0, 5, 0, 0);

    panelgbl.setConstraints(m_txt, panelgbc);
    // Enter in the field accepts the text and Escape closes without a result, mirroring the
    // buttons.
    m_txt.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          OnOK();
          exitDlg();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          exitDlg();
        }
      }
    });

    m_valuePanel.add(m_txt);

    //Maakse muutuja labeli-objekt

    m_unitLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("unit"));
    m_unitLabel.setFont(resizingFont);

    //Setting components.
    panelgbc.insets = new Insets(0, 2, 0, 0);
    panelgbc.gridx = 3;
    panelgbc.gridy = 2;
    panelgbc.gridwidth = 1;
    panelgbl.setConstraints(m_unitLabel, panelgbc);
    m_valuePanel.add(m_unitLabel);

    //Maximum variable label object
    m_maxLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("max"), SwingConstants.CENTER); //set the text property !
    m_maxLabel.setFont(resizingFont);

    //Setting components.
    panelgbc.gridx = 1;
    panelgbc.gridy = 0;
    panelgbc.gridheight = 1;
    panelgbc.gridwidth = 1;
    panelgbc.fill = GridBagConstraints.NONE;
    panelgbl.setConstraints(m_maxLabel, panelgbc);
    m_valuePanel.add(m_maxLabel);

    //Addingcomponents to layout.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 2;
    gbc.gridwidth = 3;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbl.setConstraints(m_valuePanel, gbc);
    add(m_valuePanel);
    add(m_okButton);
    add(m_cancelButton);
    // Lets the mouse wheel over the text field step the scrollbar.
    m_txt.addMouseWheelListener(new TextMouseWheelListener());
  }

  /**
   * pack runs first so getBounds returns the final size used for centring. For example, a frame at
   * (100,100) sized 800x600 and a dialog sized 200x100 give the location (400,350). Any exception
   * while centring is ignored so the dialog is still shown.
   */
  public void setVisible(boolean visible) {
    if (visible) {
      pack();
      try {
        if(null != m_frame) {
          Rectangle theSize = m_frame.getBounds();
          Rectangle dialogSize = getBounds();
          setLocation(theSize.x + (theSize.width-dialogSize.width)/2, theSize.y + (theSize.height-dialogSize.height)/2);
        }
      }
      catch (Exception exx) {}
    }
    // For a modal dialog, showing blocks here until exitDlg hides it.
    super.setVisible(visible);
  }

  public void translate() {
  	m_translator.translate();
  }

  /**
   * Edit and return an objects value as a string in a dialog.
   * @param object contains the edited value.
   * @param unitFormat format used to show the value and its limits.
   * @return the resulting new value as a string or null if operation cancelled by user
   */
  public String getString(DnDataObject object, UnitFormat unitFormat) {
    // With a null object nothing is shown and m_result is returned unchanged from any earlier
    // call.
    if (object != null) {
      setMinMax(object, unitFormat);
      m_unitLabel.setText(unitFormat.getUnitSymbol());
      String uiVersion = null;
      Format myFormat = unitFormat.createFormat(false);
      try {
    	  uiVersion = myFormat.format(object.getObjectValue());
      } catch (IllegalArgumentException exp) {
    	  String errorString = MessageFormat.format("Error formatting value " +
    			  "({0}) from a {1} class",
    			  new Object[] {object.toString(),
                    object.getClass().getName()});
    	  Logger logger = Logger.getLogger(getClass().getName());
    	  logger.warning(errorString);
      }
      m_txt.setText(uiVersion);
      // Selecting everything lets the first keystroke replace the old value.
      m_txt.selectAll(); //Selects the text.
      // Cleared before showing so that any exit other than OK returns null.
      m_result = null;
      translate();
      setVisible(true);
    }
    return m_result;
  }

  /**
   * This only applies when the format is a UnitNumberFormat. Otherwise the limits, the labels and
   * the scrollbar keep their earlier state. Limits that are not a Number are ignored; a missing
   * limit takes the type's natural bound, converted like the value.
   */
  private void setMinMax(DnDataObject  object, UnitFormat unitFormat) {
    // Limits and current value all pass through the same conversion, so the scroll range and thumb
    // position are in the unit the user sees. Unlike the other overload, no rounding is applied
    // here.
    m_storagetype=object.getStorageType();
    Format format = unitFormat.createFormat();
    if (format instanceof UnitNumberFormat) {
      UnitNumberFormat nFormat = (UnitNumberFormat) format;
      Function conversion = nFormat.getConversion();
      DnDataObjectType minAttr = object.getMinAttribute();
      // The label is updated only when the attribute holds a Number; when the attribute is absent
      // the label is not touched and keeps whatever text it had.
      if (minAttr != null) {
        Object minObj = minAttr.getObjectValue();
        if (minObj instanceof Number) {
          Number minNumber = (Number) minObj;
          m_dmin = conversion.evaluate(minNumber).doubleValue();
          m_minLabel.setText(nFormat.format(minNumber));
        }
      }
      else {
        // The natural bound text is parsed and converted like a real limit; for an unknown type it
        // is empty and m_dmin is left alone.
        String minLimit = getLimitAsString(m_storagetype, false);
        if (minLimit.length() > 0) {
          m_dmin = conversion.evaluate(Double.valueOf(minLimit)).doubleValue();
        }
      }
      DnDataObjectType maxAttr = object.getMaxAttribute();
      if (maxAttr != null) {
        Object maxObj = maxAttr.getObjectValue();
        if (maxObj instanceof Number) {
          Number maxNumber = (Number) maxObj;
          m_dmax = conversion.evaluate(maxNumber).doubleValue();
          m_maxLabel.setText(nFormat.format(maxNumber));
        }
      }
      else {
        String maxLimit = getLimitAsString(m_storagetype, true);
        if (maxLimit.length() > 0) {
          m_dmax = conversion.evaluate(Double.valueOf(maxLimit)).doubleValue();
        }
      }
      // The value is read raw (unit 0) and then converted, matching how the limits were converted.
      double value = object.getDoubleValue(0);
      double uiValue = conversion.evaluate(value).doubleValue();
      calculateScrollStep(uiValue);
    }
  }

  /**
   * Edit and return an objects value as a string in a dialog.
   * @param object contains the edited value.
   * @param number the unit the value is shown in.
   * @return the resulting new value as a string or null if operation cancelled by user
   */
  public String getString(DnDataObject  object, int number) {
    // Same contract as the UnitFormat overload, but the value, unit symbol and limits are all
    // expressed in unit 'number' by the object itself.
    if (object != null) {
      setMinMax(object,number);
      m_unitLabel.setText(object.getUnitAsShortString(number));
      m_txt.setText(object.getValue(number));
      m_txt.selectAll(); //Selects the text.
      m_result = null;
      translate();
      setVisible(true);
    }
    return m_result;
  }

  /**
   * Limits come from the object's attributes, encoded into unit 'number'. The shown text is
   * rounded by storage type: integer types become whole numbers, and 7 and 16 keep two decimals.
   * If an attribute is missing, the label and m_dmin or m_dmax take the type's natural bound; for
   * an unknown type the limit keeps its previous value, which starts at -1.
   */
  private void setMinMax(DnDataObject  object,int number) {
    double maxmin;
    DnDataObjectType maxObj = object.getMaxAttribute();
    DnDataObjectType minObj = object.getMinAttribute();
    String myDouble;

    m_storagetype=object.getStorageType();
    if (null != maxObj) {
      // encode turns the stored limit into unit 'number'.
      m_dmax = UnitConverter.encode(number, maxObj.getDoubleValue(0));
      // For these types only the label is rounded, and m_dmax keeps its unrounded value for the
      // scroll range, e.g. 99.6 is shown as "100".
      if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT8) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT16) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT16) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT8) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_TEMP) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_PRES)) {
        maxmin = Math.round(m_dmax);
        m_maxLabel.setText(Integer.toString((int)maxmin));
      }
      else if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT32) ||
               (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT64) ||
               (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT32) ||
               (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_PRES2)) {
        maxmin = Math.round(m_dmax);
        m_maxLabel.setText(Long.toString((long)maxmin));
      }
      else if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_REAL32) ||
               (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_REAL64)) {
        // Here m_dmax itself is rounded, so the scroll range uses the rounded limit too: 12.3456
        // becomes 1234.56, then 1235, then 12.35.
        m_dmax=m_dmax*100; //two digits
        m_dmax=Math.round(m_dmax);
        m_dmax=m_dmax/100;
        m_maxLabel.setText(Double.toString(m_dmax));
      }
      else {
        maxmin = Math.round(m_dmax);
        m_maxLabel.setText(Long.toString((long)maxmin));
      }
    }
    else {
      // The natural bound is shown verbatim and parsed without unit conversion, e.g. UINT8 shows
      // "255" and m_dmax becomes 255.
      String maxLimit = getLimitAsString(m_storagetype, true);
      m_maxLabel.setText(maxLimit);
      if (maxLimit.length() > 0) {
        m_dmax = Double.parseDouble(maxLimit);
      }
    }
    if (null != minObj) {
      m_dmin =
      UnitConverter.encode(number, minObj.getDoubleValue(0));
      if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT8) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT16) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT16) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT8) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_TEMP) ||
          (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_PRES)) {
        maxmin = Math.round(m_dmin);
        m_minLabel.setText(Integer.toString((int)maxmin));
      }
      else if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT32) ||
               (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT64) ||
               (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT32) ||
               (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_PRES2)) {
        maxmin = Math.round(m_dmin);
        m_minLabel.setText(Long.toString((long)maxmin));
      }
      else if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_REAL32) ||
               (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_REAL64)) {
        m_dmin=m_dmin*100; //two digits
        m_dmin=Math.round(m_dmin);
        m_dmin=m_dmin/100;
        myDouble=Double.toString(m_dmin);
        m_minLabel.setText(myDouble);
      }
      else {
        maxmin = Math.round(m_dmin);
        m_minLabel.setText(Long.toString((long)maxmin));
      }
    }
    else {
      String minLimit = getLimitAsString(m_storagetype, false);
      m_minLabel.setText(minLimit);
      if (minLimit.length() > 0) {
        m_dmin = Double.parseDouble(minLimit);
      }
    }
    // The current value must be in the same unit as m_dmin and m_dmax for the thumb position to
    // line up.
    calculateScrollStep(object.getDoubleValue(number)); //Setting up the step and the scrollbar.

  }

  /**
   * Maps the range [scrollMin, scrollMax] onto integer positions 0 to scrollmax, with the maximum
   * at position 0. For example, limits 0 to 255 with value 100 give a range of 255, m_step about
   * 0.0078, m_step2 = 1, scrollmax = 255 and position 255 - 100 = 155.
   */
  private void calculateScrollStep(double value) {
    scrollMin = m_dmin;
    // Only the two real types get a finite substitute for an infinite limit.
    if (Double.isInfinite(scrollMin)) {
      switch (m_storagetype) {
        case DnStorageTypeConst.STORAGE_TYPE_REAL32:
          scrollMin = -Float.MAX_VALUE;
          break;

        case DnStorageTypeConst.STORAGE_TYPE_REAL64:
          scrollMin = -Double.MAX_VALUE;
          break;

        default:
          break;


      }

    }

    scrollMax = m_dmax;
    if (Double.isInfinite(scrollMax)) {
      switch (m_storagetype) {
        case DnStorageTypeConst.STORAGE_TYPE_REAL32:
          scrollMax = Float.MAX_VALUE;
          break;

        case DnStorageTypeConst.STORAGE_TYPE_REAL64:
          scrollMax = Double.MAX_VALUE;
          break;

        default:
          break;


      }

    }

        double range = scrollMax - scrollMin;
        // For REAL64 limits of plus and minus Double.MAX_VALUE the difference overflows to
        // infinity. One halving of both ends gives a finite range of Double.MAX_VALUE, and the
        // midpoint stays the same.
        while (Double.isInfinite(range)) {
          scrollMin /= 2;
          scrollMax /= 2;
          range = scrollMax - scrollMin;
        }
        m_step = range / MAX_SCROLL_RANGE;
        // The ceiling makes each tick at least one whole unit for a positive range. For int32
        // bounds, a range of 4294967295 gives m_step about 131076.0001, m_step2 = 131077 and
        // scrollmax = 32767.
        m_step2 = Math.ceil(m_step);
        int scrollmax = (int) Math.ceil(range / m_step2);
        // Inverted mapping: value == scrollMax gives position 0 (top) and value == scrollMin gives
        // scrollmax (bottom).
        int scrollvalue = scrollmax - (int) Math.ceil((value - scrollMin) / m_step2);

    // With a visible amount of 1 and a maximum of scrollmax + 1, the reachable positions are
    // exactly 0 to scrollmax.
    m_scrollBar.setValues(scrollvalue, 1, 0,  scrollmax + 1);

    m_scrollBar.setUnitIncrement(1);
  }

  /**
  *getLimitAsString  Determine the max or min value for the initial dialog

  *@param      storagetype  The type of object to be edited in the construction

  *@param  max  Determine if the maximum or minimum value is to be shown

  *@return  The string reperesnting the lower or upper limit ofthe object type

  */
  private String getLimitAsString(int storagetype, boolean max) {

    // Returns the type's bound as decimal text, or an empty string for a type not listed, which
    // callers check by length. TEMP, PRES and PRES2 use the int range. The UINT32 bound uses a
    // long literal so that 4294967295 stays positive. The real types use -MAX_VALUE as the minimum
    // because MIN_VALUE is the smallest positive value, not the most negative.
    String result=new String("");
    switch (storagetype) {
    case DnStorageTypeConst.STORAGE_TYPE_INT8:
      if (max) {
        result=String.valueOf(Byte.MAX_VALUE);
      }
      else {
        result=String.valueOf(Byte.MIN_VALUE);
      }
      break;
    case DnStorageTypeConst.STORAGE_TYPE_INT16:
      if (max) {
        result=String.valueOf(Short.MAX_VALUE);
      }
      else {
        result=String.valueOf(Short.MIN_VALUE);
      }
      break;
    case DnStorageTypeConst.STORAGE_TYPE_INT32:
      if (max) {
        result=String.valueOf(Integer.MAX_VALUE);
      }
      else {
        result=String.valueOf(Integer.MIN_VALUE);
      }
      break;
    case DnStorageTypeConst.STORAGE_TYPE_INT64:
      if (max) {
        result=String.valueOf(Long.MAX_VALUE);
      }
      else {
        result=String.valueOf(Long.MIN_VALUE);
      }
      break;
      case DnStorageTypeConst.STORAGE_TYPE_TEMP:
      if (max) {
        result=String.valueOf(Integer.MAX_VALUE);
      }
      else {
        result=String.valueOf(Integer.MIN_VALUE);
      }
      break;
    case DnStorageTypeConst.STORAGE_TYPE_PRES:
      if (max) {
        result=String.valueOf(Integer.MAX_VALUE);
      }
      else {
        result=String.valueOf(Integer.MIN_VALUE);
      }
      break;
     case DnStorageTypeConst.STORAGE_TYPE_PRES2:
      if (max) {
        result=String.valueOf(Integer.MAX_VALUE);
      }
      else {
        result=String.valueOf(Integer.MIN_VALUE);
      }
      break;

    case DnStorageTypeConst.STORAGE_TYPE_UINT8:
      if (max) {
        result=String.valueOf(0x0FF);
      }
      else {
        result=String.valueOf(0x00);
      }
      break;
    case DnStorageTypeConst.STORAGE_TYPE_UINT16:
      if (max) {
        result=String.valueOf(0x0FFFF);
      }
      else {
        result=String.valueOf(0x00);
      }
      break;
    case DnStorageTypeConst.STORAGE_TYPE_UINT32:
      if (max) {
        result=String.valueOf(0x0FFFFFFFFL);
      }
      else {
        result=String.valueOf(0x00L);
      }
      break;
    case DnStorageTypeConst.STORAGE_TYPE_REAL32:
      if (max) {
        result=String.valueOf(Float.MAX_VALUE);
      }
      else {
        result=String.valueOf(-Float.MAX_VALUE);
      }
      break;
    case DnStorageTypeConst.STORAGE_TYPE_REAL64:
      if (max) {
        result=String.valueOf(Double.MAX_VALUE);
      }
      else {
        result=String.valueOf(-Double.MAX_VALUE);
      }
      break;

    default:
      break;
    }

    return result;

  }

  /**
   * Any command other than "OK", here "CANCEL", only hides the dialog, leaving m_result null.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("OK")) {
      OnOK();
    }

    exitDlg();

  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    int scrollvalue = m_scrollBar.getValue();
    // This reverses calculateScrollStep: getMaximum() is scrollmax + 1, so the -1 cancels it.
    // Position 155 in the 0 to 255 example gives (256 - 155 - 1) * 1 + 0 = 100. The clamps are
    // needed because position 0 yields scrollmax * m_step2 + scrollMin, which can exceed scrollMax
    // when the range is not a multiple of m_step2.
    double datavalue=(m_scrollBar.getMaximum()-scrollvalue-1)*m_step2+scrollMin;
    if(datavalue<scrollMin) datavalue=scrollMin;
    if(scrollMax<datavalue) datavalue=scrollMax;
    int ndatavalue;
    long lddvalue;
    String lddtxt;
    // Integer types are written rounded to a whole number. The real types get one decimal, e.g.
    // 12.34 becomes 123.4, then 123, then 12.3, formatted through ValueFormatter so separators
    // follow its pattern. For any other type the text is left unchanged.
    if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT8) ||
        (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT16) ||
        (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT16) ||
        (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT8) ||
        (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_TEMP)||
        (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_PRES )) {
      ndatavalue = (int)Math.round(datavalue);
      m_txt.setText(String.valueOf(ndatavalue));
    }
    else if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT32) ||
             (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_INT64) ||
             (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_UINT32) ||
             (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_PRES2) )
    {
        lddvalue=Math.round(datavalue);
        m_txt.setText ( String.valueOf(lddvalue));
    }
    else if ((m_storagetype == DnStorageTypeConst.STORAGE_TYPE_REAL32) ||
             (m_storagetype == DnStorageTypeConst.STORAGE_TYPE_REAL64))
    {
             datavalue=Math.round(datavalue*10); //one decimal
             datavalue=datavalue/10;
             lddtxt=ValueFormatter.instance().format(datavalue);
             m_txt.setText ( lddtxt);
    }
  }

  /**
   * An empty field counts the same as Cancel; any other text is stored exactly as typed, with no
   * parsing or range check here.
   */
  private void OnOK() {
    if (m_txt.getText().equals("")) {
      m_result = null;
    }
    else {
      m_result = m_txt.getText();
    }
  }

  public void exitDlg() {
    setVisible(false);
  }

  /**
   * The translator is released before the window itself.
   */
  public void dispose() {
    m_translator.dispose();
    super.dispose();
  }

  class TextMouseWheelListener implements MouseWheelListener {
    /**
     * Scrollbar.setValue does not fire an adjustment event, so the handler is called directly; it
     * ignores the event and reads the scrollbar. Because the mapping is inverted, rotating the
     * wheel towards the user (+1) lowers the value. Out-of-range positions are clamped by the
     * scrollbar.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
      int scrollvalue = m_scrollBar.getValue();
        if (e.getWheelRotation() > 0) {
          m_scrollBar.setValue(scrollvalue+1);
          adjustmentValueChanged(new AdjustmentEvent(m_scrollBar, 1, 601, 1));
        }
        else {
          m_scrollBar.setValue(scrollvalue-1);
          adjustmentValueChanged(new AdjustmentEvent(m_scrollBar, 1, 601, 1));
        }
     }
   }

  /**
   * Turns the window close box into exitDlg, so closing leaves m_result null.
   */
  class TypingDialogAdapter extends WindowAdapter {
    private TypingDialog m_dlg = null ;

    public TypingDialogAdapter(TypingDialog dlg) {
      m_dlg = dlg ;
    }

    public void windowClosing(WindowEvent e) {
      m_dlg.exitDlg();
    }
  }
}
