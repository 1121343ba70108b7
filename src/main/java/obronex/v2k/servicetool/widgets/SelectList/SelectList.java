package obronex.v2k.servicetool.widgets.SelectList;

import com.sun.java.util.collections.HashMap;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUITable;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.HrefFormatter;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.text.ParseException;
import java.util.TooManyListenersException;

import veltaza.Translator;

/**
 * SelectList provides New, Change and Delete buttons for items and sets their dependant values
 * to 1 (new) and 0 (deleted).
 */

public class SelectList
  extends Panel
  implements
    MouseListener,
    ActionListener,
    DnUserEventListener
{

  /**
   * Contains selected href
   */

  private String selected = "";

  /** New button for adding */
  private obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton btnNew;
  /** Change button for changing */
  private obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton btnChange;
  /** Delete button for removing */
  private obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton btnDelete;

  /**
   * Translator object
   */

  private Translator m_translator = new Translator();

  /**
   * GUI representation of selectedcomponent
   */

  private GUIComponent m_guicomponent;

  /**
   * Collects dependant objects of deleted items
   */

  private HashMap m_dependantObjects = new HashMap();

  /**
   * The fontMetrics for finding font sizes
   */
  FontMetrics fontMetrics   = null;

  /**
   * rectangle for the fontmetrics
   */
  Rectangle2D rectangle2d   = null;

  /**
   * Button height derived from the button font
   */
  public static int btnHeight   = 0;

  /**
   * Realization of select list
   */

  public SelectList() {
    // Clears the shared handler before building, so components gathered by a previous list do not
    // carry over into this one.
    if (GUITable.gethandler() != null) {
      GUITable.gethandler().clear();
    }
    m_translator.setHost(this);
    addMouseListener(this);
    // init() must run before translate(), because the buttons it creates are what gets translated.
    init();
    m_translator.translate();
  }

  /**
   * Dispose
   */

  public void disposeObject() {

    // Undoes the listener registrations made in the constructor and init(), including the user
    // event listener added in init().
    m_translator.dispose();
    DnBomManager.instance().getCurrentUser().removeEventListener(this);
    removeMouseListener(this);
    btnNew.removeActionListener(this);
    btnChange.removeActionListener(this);
    btnDelete.removeActionListener(this);

    removeAll();
    // Clears the shared handler again so it drops its data object listeners when this list goes
    // away.
    if (GUITable.gethandler() != null) {
      GUITable.gethandler().clear();
    }
    m_guicomponent = null;
  }

  /**
   * Creates buttons and panels.
   */

  public void init() {
    setLayout(new BorderLayout());

    Font btnFont;
    // Above a dialog ratio of 1.2 the font scales with it, e.g. a ratio of 1.5 gives int(10 * 1.5)
    // = 15 pt; otherwise it is 10 pt or the stored default size.
    if (viewSettings.dialogratio > 1.2) {
      btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) (10 * viewSettings.dialogratio));
    } else {
      btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize));      
    }
    // An empty anonymous subclass, because FontMetrics is abstract; it lets the text height be
    // measured before the panel has a graphics context.
    fontMetrics = new FontMetrics(btnFont)
    {
    };
    rectangle2d = fontMetrics.getStringBounds("Pp", null);
    // Ten pixels of padding above the height of "Pp", which spans both an ascender and a
    // descender; the result is kept in a static, so the last list built sets it for everyone.
    btnHeight   = (int) (rectangle2d.getHeight() + 10);
    
    Panel buttonPanel = new Panel();


    btnNew = new obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton(LanguageManager.instance().simpleTranslateJAVA("New"));
    btnNew.setFont(btnFont);
    btnNew.setBackground(new Color(134, 200, 221));
    btnNew.setActionCommand("New");
    btnNew.addActionListener(this);
    btnNew.setEnabled(true);

    btnChange = new obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Change"));
    btnChange.setFont(btnFont);
    btnChange.setBackground(new Color(134, 200, 221));
    btnChange.setActionCommand("Change");
    btnChange.addActionListener(this);
    btnChange.setEnabled(true);

    btnDelete = new obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Delete"));
    btnDelete.setFont(btnFont);
    btnDelete.setBackground(new Color(134, 200, 221));
    btnDelete.setActionCommand("Delete");
    btnDelete.addActionListener(this);
    btnDelete.setEnabled(true);

    buttonPanel.add(btnNew);
    buttonPanel.add(btnChange);
    buttonPanel.add(btnDelete);

    add(buttonPanel, BorderLayout.SOUTH);


    validate();


    // Only write levels 40, 50 and 60 may use the buttons; userEvent repeats this same test, so
    // change both together.
    int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
    if (level == 50 || level == 40 || level == 60) {
      enableDisableButtons(true);
    } else {
      enableDisableButtons(false);
    }
    try {
      // When the listener cannot be registered, the buttons keep the state chosen above and do not
      // follow later user changes.
      DnBomManager.instance().getCurrentUser().addEventListener(this);
    } catch (TooManyListenersException e) {
      e.printStackTrace();
    }
    m_translator.translate();

  }

  /**
   * enable or disable all buttons
   *
   * @param value
   *        : false: all button disabled.<br>
   *        true: all button enabled.
   */

  private void enableDisableButtons(boolean value) {
    btnNew.setEnabled(value);
    btnChange.setEnabled(value);
    btnDelete.setEnabled(value);
  }

  /**
   * Enables the new button if unused items are available and the change button if an sref is
   * selected
   */

  public void update() {
    // New is enabled only while an item with value "0" remains; Change only while an sref is
    // selected.
    if (GUITable.gethandler() != null) {
      btnNew.setEnabled(GUITable.gethandler().ContainsDependant());
      btnChange.setEnabled(GUITable.gethandler().ContainsSelectedSref());
    }
  }

  /**
   * Handles the New, Change and Delete buttons.
   *
   * @param command
   *        the action command
   */

  @Override
  public void actionPerformed(ActionEvent command) {
    int selectrow = 0;

    // New takes the OFF item with the lowest row, sets its dependant value to "1", marks it for
    // refresh with mode 4, then opens its href.
    if (command.getActionCommand().equals("New")) {

      try {

        m_guicomponent = GUITable.gethandler().GetAvailableComponent();
        if (m_guicomponent != null) {
          m_guicomponent.getDependantObject().setValue("1", 0);
          DnBomManager.instance().setRefresh(m_guicomponent.getDependantObject(), 4);

          ActionManager.instance().action(HrefFormatter.RemoveHatch(m_guicomponent.gethref()));
        } else {
          ErrorHandler.report(
            ErrorHandler.INFO,
            "No items are available", "");
        }
      } catch (ValueAboveMaxException ex) {
        ErrorHandler.report(
          ErrorHandler.ERROR, "Could not set value to 1 ", ex.getMessage());

      } catch (ValueBelowMinException ex) {
        ErrorHandler.report(
          ErrorHandler.ERROR, "Could not set value to 1 ", ex.getMessage());

      } catch (ParseException ex) {
        ErrorHandler.report(ErrorHandler.ERROR,
          "Parserexception", ex.getMessage());
      }

    } else if (command.getActionCommand().equals("Change")) {

      try {
        // A missing handler or selection throws here, and that is reported as "nothing selected".
        selected = GUITable.gethandler().GetSelectedComponent().gethref();
      } catch (Exception e) {
        ErrorHandler.report(ErrorHandler.INFO,
          "No items are selected", "");
        return;
      }
      // The == test compares references, so an empty string built elsewhere does not match here.
      if (selected == null || selected == "") {

        ErrorHandler.report(ErrorHandler.INFO,
        "No items are selected", "");
        return;
      }

      ActionManager.instance().action(HrefFormatter.RemoveHatch(selected));
      // The selection is cleared after navigating, so a second Change needs a new selection.
      GUITable.gethandler().RemoveSelectedComponent();

    } else if (command.getActionCommand().equals("Delete")) {

      try {

        m_guicomponent = GUITable.gethandler().GetSelectedComponent();
        // GetSelectedComponent has just stored the selected row in RememberSelectedRow, so this
        // reads that same row.
        selectrow = RememberSelectedRow.instance().getSelectedrow();
      } catch (Exception e) {
        ErrorHandler.report(ErrorHandler.INFO,
          "No items are selected", "");
        return;
      }
      if (m_guicomponent == null) {

        ErrorHandler.report(ErrorHandler.INFO,
        "No items are selected", "");

        return;
      }
      if (OkCancelDialogWrapper.open(
        LanguageManager.instance().simpleTranslateJAVA("Delete Item"),
        TextStringFormatter.format(LanguageManager.instance().simpleTranslate(
        "Delete {0} ?"), GUITable.gethandler().GetSelectedItemname()), true)) {
        try {

          // Keyed by the data object itself, so deleting the same object twice keeps a single
          // entry.
          m_dependantObjects.put(m_guicomponent.getDependantObject(), m_guicomponent.getDependantObject());
          // Setting "0" marks the item unused; it is then queued for reuse by New under its old
          // row.
          m_guicomponent.getDependantObject().setValue("0", 0);
          GUITable.gethandler().AddComponentOFF(m_guicomponent, selectrow);
          selected = "";
          btnNew.setEnabled(true);
          GUITable.gethandler().RemoveSelectedComponent();

        } catch (ValueAboveMaxException ex) {
          ErrorHandler.report(
            ErrorHandler.ERROR, "Could not set value to 0 ", ex.getMessage());

        } catch (ValueBelowMinException ex) {
          ErrorHandler.report(
            ErrorHandler.ERROR, "Could not set value to 0 ", ex.getMessage());

        } catch (ParseException ex) {
          ErrorHandler.report(ErrorHandler.ERROR,
            "Parserexception", ex.getMessage());
        }
      }

    }
  }

  /**
   * Data object event hook, does nothing
   *
   * @param event
   *        from DnDataObjectEvent
   */

  public void dataObjectEvent(DnDataObjectEvent event) {
  }

  /**
   * Key event hook, does nothing
   *
   * @param key
   *        the key event
   */

  public void keyReleased(KeyEvent key) {
  }

  /**
   * Key event hook, does nothing
   *
   * @param key
   *        the key event
   */

  public void keyPressed(KeyEvent key) {
  }

  /**
   * Key event hook, does nothing
   *
   * @param key
   *        the key event
   */

  public void keyTyped(KeyEvent key) {
  }

  /**
   * Event for clicking, does nothing
   *
   * @param me
   *        from MouseListener
   */
  private void onClickEventHandler(MouseEvent me) {

  }

  /**
   * From MouseListener
   *
   * @param mevent
   *        from MouseListener
   */

  @Override
  public void mouseClicked(MouseEvent mevent) {
  }

  /**
   * From MouseListener
   *
   * @param mevent
   *        from MouseListener
   */

  @Override
  public void mousePressed(MouseEvent mevent) {
    onClickEventHandler(mevent);
  }

  /**
   * From MouseListener
   *
   * @param mevent
   *        from MouseListener
   */

  @Override
  public void mouseReleased(MouseEvent mevent) {
  }

  /**
   * From MouseListener
   *
   * @param mevent
   *        from MouseListener
   */

  @Override
  public void mouseEntered(MouseEvent mevent) {
  }

  /**
   * From MouseListener
   *
   * @param mevent
   *        from MouseListener
   */

  @Override
  public void mouseExited(MouseEvent mevent) {
  }

  /**
   * From DnUserListener
   * 
   * @param ev
   *        UserEvent instance.
   */

  @Override
  public void userEvent(DnUserEvent ev) {
    // Only event type 1 re-checks the write level; other user events leave the buttons as they
    // are.
    if (ev.getEventType() == 1) {
      int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
      if (level == 50 || level == 40 || level == 60) {
        enableDisableButtons(true);
      } else {
        enableDisableButtons(false);
      }
    }
  }


}
