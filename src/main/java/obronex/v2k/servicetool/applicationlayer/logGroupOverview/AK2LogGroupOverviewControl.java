/*
 * Shows and manages the log groups of the active device in an overview table. It keeps only the
 * groups whose component ids lie between the first and last ids, reads their state variables, and
 * enables the New, Change, Delete and Copy buttons from the user's write permission and the
 * selected row. Button and copy-dialog commands arrive as strings in actionPerformed, while table
 * cell clicks in tableActionPerformed open a graph view or start and stop a group. Creating,
 * deleting and copying groups write variables through VariableCommunicationHelper objects whose
 * success hooks start the next step. The selected row and group offset are shared with other views
 * through the RememberSelectedRow singleton, and init must run before readLogGroupStateValues or
 * any loaded event, since both use the fields it sets.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.lang.String32;
import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogGroupComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogProbe;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.DeviceCommunicationEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.LogTemplateComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.LogTemplateReader;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.LogTemplateWriter;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableLoadedEvent;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.customcontrols.TableBase;
import obronex.v2k.servicetool.applicationlayer.customcontrols.VariableCommunicationHelper;
import obronex.v2k.servicetool.applicationlayer.customdialogs.CommunicationProgressDialog;
import obronex.v2k.servicetool.applicationlayer.customdialogs.ErrorDialog;
import obronex.v2k.servicetool.applicationlayer.customdialogs.InfoDialog;
import obronex.v2k.servicetool.applicationlayer.customdialogs.QuestionDialog;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.widgets.ControllerSelect.ControllerSelectionDialog;
import obronex.v2k.servicetool.widgets.ControllerSelect.DeviceFilterException;
import obronex.v2k.servicetool.widgets.LogCopy.LogCopyFromFileDialog;
import obronex.v2k.servicetool.widgets.LogCopy.LogCopyOptionsDialog;
import obronex.v2k.servicetool.widgets.LogCopy.LogCopyToFileDialog;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Listens to the four buttons, the row selection model, table cell clicks and loaded events of
 * each shown group's state variable; removeEventListeners and disposeObject take back the
 * loaded-event and button registrations.
 */
public class AK2LogGroupOverviewControl implements ActionListener, ListSelectionListener, TableBase.tableActionListener, EventListener<AK2VariableLoadedEvent> {
  private String viewLink;
  private String changeLink;
  private AK2LogGroupOverview logGroupOverview;
  private LogCopyOptionsDialog logCopyOptionDlg;
  private LogCopyToFileDialog logCopyFileDlg;
  private LogCopyFromFileDialog logCopyFrmFileDlg;
  /**
   * Inclusive component id bounds used by readLogGroupStateValues to choose the shown groups;
   * lastEditable and first are also passed on to the view.
   */
  private AK2ComponentId first;
  private AK2ComponentId last;
  private AK2ComponentId lastEditable;
  boolean buttonsIsUpdated = true;
  /**
   * Minimum user write level; readLogGroupStateValues compares it with the current user's level to
   * compute writeAllowed.
   */
  private int writeLevel = 0;
  private boolean writeAllowed;
  private boolean editable;
  /**
   * Difference between the id value of the first shown group and the device's first group; e.g.
   * device groups starting at id 10 and a range starting at 14 give an offset of 4.
   */
  private int offsetBetweenFirstLogGroupAndActual;
  private int selectedRowNo = 0;
  /**
   * Action commands for the overview buttons, matched with equals in actionPerformed; they are set
   * as the buttons' commands in the constructor.
   */
  private String NEW = "NEW";
  private String CHANGE = "CHANGE";
  private String DELETE = "DELETE";
  private String COPY = "COPY";
  /**
   * Commands sent by the copy option and copy-to-file dialogs, which get this object as their
   * action listener.
   */
  private static final String TO_DEVICE = "TO_DEVICE";
  private static final String TO_FILE = "TO_FILE";
  private static final String FROM_FILE = "FROM_FILE";
  private static final String CLOSE = "CLOSE";
  private static final String CANCEL_COPY_TO_FILE = "CANCEL_COPY_TO_FILE";
  private static final String COPY_TO_FILE = "COPY_TO_FILE";
  /**
   * Created in init; handleEvent uses it for delayed reads, so init must run before any state
   * loaded event arrives.
   */
  VariableCommunicationHelper delayedStateReader;
  /**
   * True when the setup dialog is opened from the Change button and false when it follows the
   * creation of a new group; passed to LogGroupSetupDialog.
   */
  private boolean clickedButton;
  /**
   * Last command handled; passed to the setup dialog and to deleteLogGroup, where "NEW" makes
   * deletion use addedRow instead of the table selection.
   */
  public String eventType = null;
  /**
   * Row of the group created by the last New action, set only after that group's write succeeds.
   */
  private int addedRow;

  /**
   * Builds view and model, registers this object for cell clicks, selection changes and the four
   * buttons, and asks the active device to update itself when it reports no log groups.
   */
  public AK2LogGroupOverviewControl() {
    super();
    logGroupOverview = new AK2LogGroupOverview(new AK2LogGroupModel());
    logGroupOverview.getTable().setListener(this);
    ListSelectionModel rowSM = logGroupOverview.getTable().getSelectionModel();
    rowSM.addListSelectionListener(this);
    logGroupOverview.getbtnChange().setActionCommand(this.CHANGE);
    logGroupOverview.getbtnNew().setActionCommand(this.NEW);
    logGroupOverview.getbtnDelete().setActionCommand(this.DELETE);
    logGroupOverview.getbtnCopy().setActionCommand(this.COPY);
    logGroupOverview.getbtnChange().addActionListener(this);
    logGroupOverview.getbtnNew().addActionListener(this);
    logGroupOverview.getbtnDelete().addActionListener(this);
    logGroupOverview.getbtnCopy().addActionListener(this);
    AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
    if (activeDevice.getLogGroups().size() == 0)
      activeDevice.updateDevice(Boolean.valueOf(false), activeDevice.getDeviceAddr());
  }

  /**
   * Stores the id range and editability, passes editability to the view and creates the helper
   * used for delayed state reads.
   */
  public void init(String viewLink, String changeLink, AK2ComponentId first, AK2ComponentId last, AK2ComponentId lastEditable, boolean editable) {
    this.viewLink = viewLink;
    this.changeLink = changeLink;
    this.first = first;
    this.last = last;
    this.lastEditable = lastEditable;
    this.editable = editable;
    this.logGroupOverview.setEditable(editable);
    logGroupOverview.repaint();
    delayedStateReader = new VariableCommunicationHelper(this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Read Log Group States"));
  }

  /**
   * Takes effect at the next readLogGroupStateValues, where writeAllowed is computed again.
   */
  public void setWriteLevel(int writeLevel) {
    this.writeLevel = writeLevel;
  }

  //********************************************************************************
  //Get all log groups status
  public void readLogGroupStateValues() {
    // Writing needs both a user level at least as high as writeLevel and an assigned write level;
    // e.g. writeLevel 2 and user level 3 allow writing only when the user has an assigned level.
    this.writeAllowed = (this.writeLevel <= DnBomManager.instance().getCurrentUser().getWriteLevel()) && (DnBomManager.instance().getCurrentUser().isCurrentUserAssignedWriteLevel());
    // All buttons stay disabled until the state read answers and its callback sets them again
    // through updateButtons.
    this.logGroupOverview.getbtnNew().setEnabled(false);
    this.logGroupOverview.getbtnChange().setEnabled(false);
    this.logGroupOverview.getbtnCopy().setEnabled(false);
    this.logGroupOverview.getbtnDelete().setEnabled(false);
    AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
    Vector<AK2LogGroupComponent> groupComponents = activeDevice.getLogGroups();
    Vector<AK2LogGroupComponent> serverLogGroups = new Vector<AK2LogGroupComponent>();
    for (AK2LogGroupComponent logGroup : groupComponents) {
      // Both compareTo checks together keep ids from first through last, inclusive, in the
      // device's order.
      if ((logGroup.getComponentId().compareTo(this.first) >= 0) && (logGroup.getComponentId().compareTo(this.last) <= 0)) {
        serverLogGroups.add(logGroup);
      }
    }
    // Needs at least one group in range and on the device, because get(0) on an empty Vector
    // throws ArrayIndexOutOfBoundsException.
    this.offsetBetweenFirstLogGroupAndActual = (serverLogGroups.get(0)).getComponentId().getValue().intValue() - (groupComponents.get(0)).getComponentId().getValue().intValue();
    RememberSelectedRow.instance().setGroupOffset(this.offsetBetweenFirstLogGroupAndActual);
    this.logGroupOverview.setLogGroupComponents(serverLogGroups);
    this.logGroupOverview.setLastEditableComponent(this.lastEditable);
    this.logGroupOverview.setFirstComponent(this.first);
    Vector<AK2Variable> variables = new Vector<AK2Variable>();
    // Each state variable is collected for the batch read and registers this object, so every
    // later load of a group state calls handleEvent.
    for (AK2LogGroupComponent logGroup : serverLogGroups) {
      variables.add(logGroup.getState());
      logGroup.getState().addLoadedEventHandler(this);
    }
    VariableCommunicationHelper variableHelper = new VariableCommunicationHelper(this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Reading Log Group State"));
    // The callback first hands the response to the progress helper, then computes button state
    // from the table model and the current selection.
    AK2DatabaseCommunicator.readVariables(variables, new EventListener<DatabaseResponseEvent>() {
      public void handleEvent(DatabaseResponseEvent event) {
        variableHelper.handleReadResponseEvent(event);
        boolean annyFreeGroups = AK2LogGroupOverviewControl.this.logGroupOverview.getTableModel().getChangeableRowsBelowComponentId();
        int selection = AK2LogGroupOverviewControl.this.logGroupOverview.getTable().getSelectedRow();
        boolean changeableGroup = AK2LogGroupOverviewControl.this.logGroupOverview.getTableModel().isChangeableRow(selection);
        AK2LogGroupOverviewControl.this.updateButtons(annyFreeGroups, (selection != -1) && (changeableGroup));
      }
    });
  }

  /**
   * Walks the groups held by the table model, not the device's full list, and removes this object
   * from each state variable.
   */
  public void removeEventListeners() {
    for (AK2LogGroupComponent logGroup : this.logGroupOverview.getTableModel().getLogGroups())
      logGroup.getState().removeLoadedEventHandler(this);
  }

  /**
   * Disposes view and table model and detaches the button listeners added in the constructor.
   */
  public void disposeObject() {
    this.logGroupOverview.disposeObject();
    this.logGroupOverview.getbtnNew().removeActionListener(this);
    this.logGroupOverview.getbtnChange().removeActionListener(this);
    this.logGroupOverview.getbtnDelete().removeActionListener(this);
    this.logGroupOverview.getbtnCopy().removeActionListener(this);
    this.logGroupOverview.getTableModel().dispose();
  }

  public AK2LogGroupOverview getLogGroupObject() {
    return logGroupOverview;
  }

  //********************************************************************************
  // Select actual action
  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equals(this.NEW)) {
      this.clickedButton = false;
      this.eventType = "NEW";
      createLogGroup(this, this.eventType);
    } else if (event.getActionCommand().equals(this.CHANGE)) {
      this.clickedButton = true;
      // The wait cursor covers the whole changeLogGroup call and is reset once it returns.
      this.logGroupOverview.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      this.eventType = "CHANGE";
      changeLogGroup(this, this.eventType);
      this.logGroupOverview.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } else if (event.getActionCommand().equals(this.DELETE)) {
      this.eventType = "DELETE";
      // Passing true shows the confirmation question before deleting.
      deleteLogGroup(true, this.eventType, this.logGroupOverview);
    } else if (event.getActionCommand().equals(this.COPY)) {
      this.eventType = "COPY";
      int selection = this.logGroupOverview.getTable().getSelectedRow();
      boolean anyLogSelection = this.logGroupOverview.getTableModel().isChangeableRow(selection);
      boolean anyFreeGroups = this.logGroupOverview.getTableModel().getChangeableRowsBelowComponentId();
      // Copy to device is offered only with write permission, a changeable selected row and a free
      // group; selection and write permission are also passed on their own for the other copy
      // options.
      this.logCopyOptionDlg = new LogCopyOptionsDialog(this.logGroupOverview.getParent().getParent(), this, (this.writeAllowed) && (anyLogSelection) && (anyFreeGroups), anyLogSelection, this.writeAllowed);
      this.logCopyOptionDlg.setVisible(true);
    } else if (event.getActionCommand().equals(TO_DEVICE)) {
      this.eventType = TO_DEVICE;
      this.logCopyOptionDlg.setVisible(false);
      // Reads the selected group's variables first, then lets the user choose target controllers.
      new CopyLogGroup().execute();
    } else if (event.getActionCommand().equals(TO_FILE)) {
      this.eventType = TO_FILE;
      this.logCopyOptionDlg.setVisible(false);
      // Opens the template name dialog, whose COPY_TO_FILE or CANCEL_COPY_TO_FILE command comes
      // back to this method.
      this.logCopyFileDlg = new LogCopyToFileDialog(this.logGroupOverview.getParent().getParent(), this);
      this.logCopyFileDlg.setVisible(true);
    } else if (event.getActionCommand().equals(FROM_FILE)) {
      this.eventType = FROM_FILE;
      this.logCopyOptionDlg.setVisible(false);
      this.logCopyFrmFileDlg = new LogCopyFromFileDialog(this.logGroupOverview);
      this.logCopyFrmFileDlg.setVisible(true);
    } else if (event.getActionCommand().equals(CLOSE)) {
      this.eventType = CLOSE;
      this.logCopyOptionDlg.setVisible(false);
    } else if (event.getActionCommand().equals(CANCEL_COPY_TO_FILE)) {
      this.eventType = CANCEL_COPY_TO_FILE;
      this.logCopyFileDlg.setVisible(false);
    } else if (event.getActionCommand().equals(COPY_TO_FILE)) {
      this.eventType = COPY_TO_FILE;
      this.logCopyFileDlg.setVisible(false);
      // The entered text becomes the template name; the constructor reads the template file, and
      // execute does nothing if that read failed.
      new CopyLogGroupToFile(this.logCopyFileDlg.getInputText()).execute();
    }
  }

  /**
   * Shows the copy-to-file dialog again when one exists; before the first TO_FILE command it does
   * nothing.
   */
  public void reshowLogCopyToFileDialog() {
    if (this.logCopyFileDlg != null)
      this.logCopyFileDlg.setVisible(true);
  }

  //********************************************************************************
  //************************NEW*****************************************************
  private void createLogGroup(final AK2LogGroupOverviewControl control, final String eventType) {
    final AK2LogGroupComponent logGroup = getFirstDisabledLogGroup();
    if (logGroup != null) {
      logGroup.setDefault();
      logGroup.enable(true);
      VariableCommunicationHelper variableHelper = new VariableCommunicationHelper(this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Create New Log Group")) {
        // Selecting the row and opening the setup dialog happen only in the success hook, after
        // the write reached the device.
        protected void writeSucceeded() {
          super.writeSucceeded();
          int rowIndex = AK2LogGroupOverviewControl.this.logGroupOverview.getTableModel().getRowIndex(logGroup);
          AK2LogGroupOverviewControl.this.addedRow = rowIndex;
          RememberSelectedRow.instance().setSelectedrow(rowIndex);
          JTable table = AK2LogGroupOverviewControl.this.logGroupOverview.getTable();
          // Clearing first leaves the new row as the only selection, which changeLogGroup then
          // reads with getSelectedRow.
          table.clearSelection();

          table.addRowSelectionInterval(rowIndex, rowIndex);

          AK2LogGroupOverviewControl.this.changeLogGroup(control, eventType);
        }
      };
      variableHelper.writeVariableValues(logGroup.getAllVariables());
    }
  }

  /**
   * Deletes a group by disabling it and writing its state. With isVisible false the question
   * dialog is not shown and its answer is ignored, so deletion goes ahead directly; with eventType
   * "NEW" the row from the last New action is used instead of the selection, and a row of -1 does
   * nothing.
   */
  public void deleteLogGroup(boolean isVisible, String eventType, AK2LogGroupOverview logGroupOverview) {
    int rowIndex = -1;
    if ("NEW".equals(eventType)) rowIndex = addedRow; else
      rowIndex = logGroupOverview.getTable().getSelectedRow();
    if (rowIndex != -1) {
      AK2LogGroupComponent logGroup = logGroupOverview.getTableModel().getLogGroup(rowIndex);
      QuestionDialog questionDialog = new QuestionDialog(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Delete Item"), TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Delete {0} ?"), logGroup.getName()));
      questionDialog.setVisible(isVisible);
      // The user's answer only counts when the dialog was shown.
      if ((!questionDialog.getUserChoice()) && (isVisible))
        return;
      VariableCommunicationHelper variableHelper;
      // A started group gets a helper with an extra message saying the group is probably started.
      if (logGroup.isStarted())
        variableHelper = new VariableCommunicationHelper(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Delete Log Group"), LanguageManager.instance().simpleTranslateJAVA("The error probably occured because the loggroup is started"));
      else {
        variableHelper = new VariableCommunicationHelper(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Delete Log Group"));
      }
      // Only the state variable is written; the columns and table model are then rebuilt to show
      // the change.
      logGroup.enable(false);
      variableHelper.writeVariableValue(logGroup.getState());
      logGroupOverview.reinitCollums();
      logGroupOverview.getTableModel().refresh();
    }
  }

  //********************************************************************************
  //****************CHANGED*********************************************************
  private void changeLogGroup(AK2LogGroupOverviewControl control, String eventType) {
    RememberSelectedRow.instance().setGroupOffset(this.offsetBetweenFirstLogGroupAndActual);
    RememberSelectedRow.instance().setSelectedrow(this.logGroupOverview.getTable().getSelectedRow());
    Frame parentFrame = this.logGroupOverview.getParentFrame();
    if (parentFrame != null) {
      new LogGroupSetupDialog(parentFrame, this.logGroupOverview.getTableModel().getLogGroupIDWithoutOffsetForRowIndex(RememberSelectedRow.instance().getSelectedrow()), true, this.clickedButton, control, eventType, this.logGroupOverview);
      this.logGroupOverview.updateAndRefresh();
    }
  }

  /**
   * Scans the table model's groups in order and enables the first disabled one locally before
   * returning it, so repeated calls return different groups; nothing is written here. Shows an
   * error and returns null when every group is enabled.
   */
  private AK2LogGroupComponent getFirstDisabledLogGroup() {
    Vector<AK2LogGroupComponent> groupComponents = logGroupOverview.getTableModel().getLogGroups();
    for (AK2LogGroupComponent logGroup : groupComponents) {
      if (!logGroup.isEnabled()) {
        logGroup.enable(true);
        return logGroup;
      }
    }
    new ErrorDialog(logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Create log group error"), LanguageManager.instance().simpleTranslateJAVA("No more log groups available"), "").showDialog();
    return null;
  }

  //********************************************************************************
  //New status from external log group
  public void handleEvent(AK2VariableLoadedEvent event) {
    AK2LogGroupComponent logGroup = (AK2LogGroupComponent) event.getSender().getComponent();
    if (logGroup.isEnabled()) {
      this.delayedStateReader.readVariableDelayed(logGroup.getName());
      this.delayedStateReader.readVariableDelayed(logGroup.getLogType());
    } else if (this.buttonsIsUpdated) {
      this.buttonsIsUpdated = false;
    }
  }

  @Override
  public void tableActionPerformed(int rowNo, int colNo) {
    // Starts at -1 so the first increment gives index 0; e.g. when the clicked group is third in
    // the model, the stored row is 2.
    int totalCounter = -1;

    this.selectedRowNo = rowNo;
    this.logGroupOverview.getTable().setRowSelectionInterval(rowNo, rowNo);
    updateButtons(this.logGroupOverview.getTableModel().getChangeableRowsBelowComponentId(), this.logGroupOverview.getTableModel().isChangeableRow(rowNo));
    AK2LogGroupComponent selectedLogGroup = this.logGroupOverview.getTableModel().getLogGroup(rowNo);
    Vector<AK2LogGroupComponent> logGroups = this.logGroupOverview.getTableModel().getLogGroups();
    for (AK2LogGroupComponent component : logGroups) {
      totalCounter++;
      if (component == selectedLogGroup) {
        RememberSelectedRow.instance().setSelectedrow(totalCounter);
        RememberSelectedRow.instance().setGroupOffset(this.offsetBetweenFirstLogGroupAndActual);
        break;
      }
    }
    if (colNo == 0) {
      Frame parentFrame = this.logGroupOverview.getParentFrame();
      if (parentFrame != null)
        new LogViewGraphDialog(parentFrame, false, RememberSelectedRow.instance().groupOffset + RememberSelectedRow.instance().selectedrow, RememberSelectedRow.instance().selectedrow + 1);
    }
    else
    {
      if (colNo != 3) return;
      if (!this.logGroupOverview.getTableModel().isChangeableRow(rowNo))
        return;
      if (!this.editable)
        return;
      if (!this.writeAllowed)
        return;
      if (selectedLogGroup.isStarted()) {
        // The progress dialog is shown through invokeLater on the event thread, and start(false)
        // then sends the stop request whose listener reports the result.
        final CommunicationProgressDialog dialog1 = new CommunicationProgressDialog(this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Stopping Log Group"));
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            dialog1.setVisible(false);
            dialog1.setStateWriting("Writing values");
            dialog1.setVisible(true);
          }
        });
        selectedLogGroup.start(false, new EventListener<DeviceCommunicationEvent>() {
          public void handleEvent(DeviceCommunicationEvent event) {
            // Every error state shows the same failure text and refreshes the view, the refresh
            // running on the listener's thread; success only hides the dialog and refreshes inside
            // invokeLater.
            switch (event.getResponseState()) {
            case NO_LOG_PROBES:
            case COMMUNICATION_ERROR:
            case SAMPLERATE_ERROR:
            case STATE_ERROR:
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dialog1.setVisible(false);
                  dialog1.setStateFailed(LanguageManager.instance().simpleTranslateJAVA("Error while stopping log group"));
                  dialog1.setVisible(true);
                }
              });
              AK2LogGroupOverviewControl.this.logGroupOverview.updateAndRefresh();
              break;
            case SUCCEEDED:
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dialog1.setVisible(false);
                  AK2LogGroupOverviewControl.this.logGroupOverview.updateAndRefresh();
                }
              });
            }
          }
        });
      } else {
        // The start request uses start(true); unlike stopping, each failure state shows its own
        // message before the view is refreshed.
        final CommunicationProgressDialog dialog1 = new CommunicationProgressDialog(this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Starting Log Group"));
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            dialog1.setVisible(false);
            dialog1.setStateWriting(LanguageManager.instance().simpleTranslateJAVA("Reading and writing values"));
            dialog1.setVisible(true);
          }
        });
        selectedLogGroup.start(true, new EventListener<DeviceCommunicationEvent>() {
          public void handleEvent(DeviceCommunicationEvent event) {
            switch (event.getResponseState()) {
            case NO_LOG_PROBES:
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dialog1.setVisible(false);
                  dialog1.setStateFailed(LanguageManager.instance().simpleTranslateJAVA("Error while starting log group - The group has no log parameters"));
                  dialog1.setVisible(true);
                }
              });
              AK2LogGroupOverviewControl.this.logGroupOverview.updateAndRefresh();
              break;
            case SAMPLERATE_ERROR:
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dialog1.setVisible(false);
                  dialog1.setStateFailed(LanguageManager.instance().simpleTranslateJAVA("Error while starting log group - The interval is too short for a 'Food Safety' log group"));
                  dialog1.setVisible(true);
                }
              });
              AK2LogGroupOverviewControl.this.logGroupOverview.updateAndRefresh();
              break;
            case STATE_ERROR:
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dialog1.setVisible(false);
                  dialog1.setStateFailed(LanguageManager.instance().simpleTranslateJAVA("Error while starting log group - The group is already started"));
                  dialog1.setVisible(true);
                }
              });
              AK2LogGroupOverviewControl.this.logGroupOverview.updateAndRefresh();
              break;
            case COMMUNICATION_ERROR:
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dialog1.setVisible(false);
                  dialog1.setStateFailed(LanguageManager.instance().simpleTranslateJAVA("Error while starting log group - Communication with the device failed"));
                  dialog1.setVisible(true);
                }
              });
              AK2LogGroupOverviewControl.this.logGroupOverview.updateAndRefresh();
              break;
            case SUCCEEDED:
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dialog1.setVisible(false);
                  AK2LogGroupOverviewControl.this.logGroupOverview.updateAndRefresh();
                }
              });
            }
          }
        });
      }
    }
  }

  /**
   * Skips events while the selection is still changing; the lowest selected index decides
   * changeability, and an empty selection disables Change and Delete.
   */
  public void valueChanged(ListSelectionEvent event) {
    if (event.getValueIsAdjusting()) return;
    boolean annyFreeGroups = this.logGroupOverview.getTableModel().getChangeableRowsBelowComponentId();
    ListSelectionModel lsm = (ListSelectionModel) event.getSource();
    boolean changeableGroup = this.logGroupOverview.getTableModel().isChangeableRow(lsm.getMinSelectionIndex());
    updateButtons(annyFreeGroups, (!lsm.isSelectionEmpty()) && (changeableGroup));
  }

  /**
   * New needs write permission and a free group, Change needs write permission and a changeable
   * selected row, and Delete also needs that selected group to be stopped; Copy is enabled in
   * every case. With such a selection the offset and selected row are also stored in
   * RememberSelectedRow.
   */
  private void updateButtons(boolean annyFreeGroups, boolean anyRowSelected) {
    AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
    // Same device update as in the constructor, here checked against there being no active device.
    if ((activeDevice != null) && (activeDevice.getLogGroups().size() == 0)) {
      activeDevice.updateDevice(Boolean.valueOf(false), activeDevice.getDeviceAddr());
    }
    this.logGroupOverview.getbtnNew().setEnabled((this.writeAllowed) && (annyFreeGroups));
    this.logGroupOverview.getbtnChange().setEnabled((this.writeAllowed) && (anyRowSelected));
    this.logGroupOverview.getbtnCopy().setEnabled(true);
    if ((this.writeAllowed) && (anyRowSelected)) {
      RememberSelectedRow.instance().setGroupOffset(this.offsetBetweenFirstLogGroupAndActual);
      RememberSelectedRow.instance().setSelectedrow(this.logGroupOverview.getTable().getSelectedRow());
      // Delete follows the started state of the currently selected group: enabled for a stopped
      // group, disabled for a started one.
      if (!this.logGroupOverview.getTableModel().getLogGroup(this.logGroupOverview.getTable().getSelectedRow()).isStarted())
        this.logGroupOverview.getbtnDelete().setEnabled(true);
      else
        this.logGroupOverview.getbtnDelete().setEnabled(false);
    }
    else
      this.logGroupOverview.getbtnDelete().setEnabled(false);
  }

  /**
   * Device filter for the controller selection dialog that accepts devices other than the source
   * whose product id and software version equal the source's.
   */
  public class DeviceFilterSameVersion
    implements ControllerSelectionDialog.DeviceFilter
  {
    private int deviceId;

    /**
     * Device id 0 stands for the current device. Identification comes from the product code when
     * it has 32 characters, otherwise from a request to the communication layer; the constructor
     * throws when no device exists for the id or when a required request returns false.
     */
    public DeviceFilterSameVersion(int deviceId) throws DeviceFilterException
    {
      if (deviceId == 0) deviceId = DnDid.getDidAsInt(DnDid.getCurrentDid());
      this.deviceId = deviceId;
      AK2Device device = ApplicationDeviceAccess.getDeviceByDid(deviceId);
      if (device == null) {
        throw new DeviceFilterException("The selected device is not connected \nDevice id=" + DnDid.ConvertDid2String(deviceId));
      }
      this.deviceIdentification = new DnDeviceIdentification();
      if (device.getProductCode().length() == 32) {
        DnDeviceInfoExt.convert2ProductCode(device.getProductCode(), this.deviceIdentification);
      } else {
        DnDid newDeviceDid = new DnDid(deviceId);
        // The request is made only when one of the three conditions holds; otherwise the
        // identification object stays as constructed.
        if ((((device.getOnlineStatus() == 3) || (DnDid.getDidAsInt(newDeviceDid) == 11265)) || (DnDid.getDidAsInt(DnDid.getCurrentDid()) == DnDid.getDidAsInt(newDeviceDid))) && 
          (!DnComManager.instance().getRac().racGetDeviceIdentification(newDeviceDid, this.deviceIdentification)))
          throw new DeviceFilterException("The selected device is not connected \nDevice id=" + DnDid.ConvertDid2String(deviceId));
      }
    }

    /**
     * Rejects the source device itself, throws for an unknown device, returns false when a
     * required identification request fails, and otherwise compares product id and software
     * version; e.g. equal product ids with different versions give false.
     */
    public boolean accept(int deviceId) throws DeviceFilterException {
      if (this.deviceId == deviceId) {
        return false;
      }
      AK2Device device = ApplicationDeviceAccess.getDeviceByDid(deviceId);
      if (device == null) {
        throw new DeviceFilterException("The selected device is not connected \nDevice id=" + DnDid.ConvertDid2String(deviceId));
      }
      DnDeviceIdentification compDeviceIdentification = new DnDeviceIdentification();
      if (device.getProductCode().length() == 32) {
        DnDeviceInfoExt.convert2ProductCode(device.getProductCode(), compDeviceIdentification);
      } else {
        DnDid newDeviceDid = new DnDid(deviceId);
        if ((((device.getOnlineStatus() == 3) || (DnDid.getDidAsInt(newDeviceDid) == 11265)) || (DnDid.getDidAsInt(DnDid.getCurrentDid()) == DnDid.getDidAsInt(newDeviceDid))) && 
          (!DnComManager.instance().getRac().racGetDeviceIdentification(newDeviceDid, compDeviceIdentification)))
          return false;
      }
      if ((this.deviceIdentification.getProductId().equals(compDeviceIdentification.getProductId())) && (this.deviceIdentification.getSWVersion().equals(compDeviceIdentification.getSWVersion()))) {
        return true;
      }
      return false;
    }

    private DnDeviceIdentification deviceIdentification;
  }

  private class CopyLogGroup
  {
    private AK2LogGroupComponent logGroupTemplate;
    /**
     * One prepared group per destination, in the order of destinationDeviceIds, so logGroupNo
     * indexes both lists.
     */
    private Vector<AK2LogGroupComponent> newLogGroupComponents = new Vector();

    private VariableCommunicationHelper writeVariableHelper = null;
    /**
     * Tells the write success hook which step just finished, so it knows whether to copy probes
     * next or move on to the next destination.
     */
    private CopyState copyState;
    private Vector<Integer> destinationDeviceIds;
	/**
	 * Index of the destination currently processed; execute sets it to 0 before the chain starts.
	 */
	private int logGroupNo;

    /**
     * Resets progress, takes the selected row's group as template and reads all its variables;
     * startCopy runs only from the read success hook, so copying uses the values just read from
     * the device.
     */
    public void execute()
    {
      this.logGroupNo = 0;
      this.copyState = AK2LogGroupOverviewControl.CopyState.ClearLogProbes;
      int rowIndex = AK2LogGroupOverviewControl.this.logGroupOverview.getTable().getSelectedRow();
      this.logGroupTemplate = AK2LogGroupOverviewControl.this.logGroupOverview.getTableModel().getLogGroup(rowIndex);
      VariableCommunicationHelper readVariableHelper = new VariableCommunicationHelper(AK2LogGroupOverviewControl.this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Read Log Group Data"))
      {
        protected void readSucceeded()
        {
          super.readSucceeded();
          AK2LogGroupOverviewControl.CopyLogGroup.this.startCopy();
        }
      };
      readVariableHelper.readVariables(this.logGroupTemplate.getAllVariables());
    }

    /**
     * Opens the controller selection filtered to devices with the template's product and version,
     * trims the chosen list to the free group count, then starts the chain with clearLogProbe for
     * index 0.
     */
    private void startCopy() {
      try {
        ControllerSelectionDialog.DeviceFilter deviceFilter = new AK2LogGroupOverviewControl.DeviceFilterSameVersion(this.logGroupTemplate.getDeviceId().getValue().intValue());
        ControllerSelectionDialog controllerSelectionDialog = new ControllerSelectionDialog((Frame)AK2LogGroupOverviewControl.this.logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA("Select Controllers"), "", deviceFilter, 1, true);
        controllerSelectionDialog.setVisible(true);
        // Free groups are counted before the selection is used; e.g. 2 free groups and 5 chosen
        // controllers keep the first 2 and remove indexes 4, 3 and 2.
        int freeGroups = AK2LogGroupOverviewControl.this.logGroupOverview.getTableModel().getAvailableLogs();

        this.destinationDeviceIds = controllerSelectionDialog.getSelectedDids();
        controllerSelectionDialog.dispose();
        // When the dialog gives back no list, the template is dropped and nothing is copied.
        if (this.destinationDeviceIds == null) {
          this.logGroupTemplate = null;
          return;
        }
        if (freeGroups < this.destinationDeviceIds.size()) {
          new ErrorDialog(AK2LogGroupOverviewControl.this.logGroupOverview, "Error", LanguageManager.instance().simpleTranslateJAVA(new StringBuilder().append("Maximum number of Controllers selected. Only ").append(freeGroups).append("log(s) will be created.").toString()), "").showDialog();
          for (int i = this.destinationDeviceIds.size() - 1; i >= freeGroups; i--) this.destinationDeviceIds.remove(i);
        }
        clearLogProbe(this.logGroupNo);
      } catch (DeviceFilterException ex) {
        new ErrorDialog(AK2LogGroupOverviewControl.this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Filter error"), LanguageManager.instance().simpleTranslateJAVA("Error while filtering available devices"), ex.getMessage()).showDialog();
      }
    }

    /**
     * First step for one destination: takes the next disabled group, copies template values into
     * it, sends a stop request, sets the destination device id and a generated name, clears its
     * probes locally and writes the probe component and variable ids. That write's success hook
     * then runs copyLogGroup for the same index.
     */
    private void clearLogProbe(int logGroupNo) {
      AK2LogGroupComponent newLogGroup = AK2LogGroupOverviewControl.this.getFirstDisabledLogGroup();
      if (this.destinationDeviceIds.isEmpty()) return;
      Integer deviceId = this.destinationDeviceIds.get(logGroupNo);
      newLogGroup.copyValues(this.logGroupTemplate);
	  // The stop listener acts on no response state, and the method carries on without waiting for
	  // it.
	  newLogGroup.start(false, new EventListener<DeviceCommunicationEvent>() {
		  public void handleEvent(DeviceCommunicationEvent event) {
		      switch (event.getResponseState()) {
		      case NO_LOG_PROBES:
		      case COMMUNICATION_ERROR:
		      case SAMPLERATE_ERROR:
		      case STATE_ERROR:
		      }
		  }
	  });
      newLogGroup.getDeviceId().setValue(new UnsignedShort(deviceId.intValue()));

      AK2Device device = ApplicationDeviceAccess.getDeviceByDid(deviceId.intValue());
      // Name is a two-digit network address, a dash, a three-digit device address, a space and the
      // device name; e.g. network 1, device 5 and name Case give "01-005 Case".
      String logGroupName = String.format("%02d-%03d %s", new Object[] { Integer.valueOf(device.getNetwork().getNetworkAddr().getValue()), Integer.valueOf(device.getDeviceAddr().getValue()), device.getName() });
      // A name longer than 32 characters is cut to its first 31; e.g. a 40-character name keeps
      // 31.
      if (logGroupName.length() > 32) {
        logGroupName = logGroupName.substring(0, 31);
      }
      newLogGroup.getName().setValue(new String32(logGroupName));
      newLogGroup.getName().reset();
      this.newLogGroupComponents.add(newLogGroup);
      // Probes are cleared before they are listed, so the written ids are the cleared ones.
      newLogGroup.clearLogProbes();
      Vector<AK2Variable> variables = new Vector<AK2Variable>();
      for (AK2LogProbe logProbe : newLogGroup.getLogProbes()) {
        variables.add(logProbe.getComponentId());
        variables.add(logProbe.getVariableId());
      }

      this.writeVariableHelper.writeVariableValues(variables);

      // Button state is computed again from the table model and selection now that another group
      // has been taken.
      boolean annyFreeGroups = AK2LogGroupOverviewControl.this.logGroupOverview.getTableModel().getChangeableRowsBelowComponentId();
      int selection = AK2LogGroupOverviewControl.this.logGroupOverview.getTable().getSelectedRow();
      boolean changeableGroup = AK2LogGroupOverviewControl.this.logGroupOverview.getTableModel().isChangeableRow(selection);
      AK2LogGroupOverviewControl.this.updateButtons(annyFreeGroups, selection != -1 && changeableGroup);
    }

    /**
     * Second step for one destination: copies the template's probes into the prepared group and
     * writes its changes; the success hook then moves to the next destination.
     */
    private void copyLogGroup(int logGroupNo)
    {
      AK2LogGroupComponent newLogGroup = this.newLogGroupComponents.get(logGroupNo);
      newLogGroup.copyLogProbes(this.logGroupTemplate);
      this.writeVariableHelper.writeChanges(newLogGroup);
    }

    public CopyLogGroup()
    {
      // Alternates between clearing the probes of a new group and copying the template probes, once per destination device
      this.writeVariableHelper = new VariableCommunicationHelper(AK2LogGroupOverviewControl.this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Copy Log Group Data")){
        // Each success switches the state: after clearing, the copy step runs for the same index;
        // after copying, the index grows and either the next destination is cleared or, after the
        // last one, the base success handling runs once. E.g. two destinations run clear 0, copy
        // 0, clear 1, copy 1, then finish.
        public void writeSucceeded() {
          switch (AK2LogGroupOverviewControl.CopyLogGroup.this.copyState) {
          case CopyLogGroup:
            AK2LogGroupOverviewControl.CopyLogGroup.this.copyState = AK2LogGroupOverviewControl.CopyState.ClearLogProbes;
            AK2LogGroupOverviewControl.CopyLogGroup.this.logGroupNo++;
            if (AK2LogGroupOverviewControl.CopyLogGroup.this.logGroupNo < AK2LogGroupOverviewControl.CopyLogGroup.this.destinationDeviceIds.size())
              AK2LogGroupOverviewControl.CopyLogGroup.this.clearLogProbe(AK2LogGroupOverviewControl.CopyLogGroup.this.logGroupNo);
            else
              super.writeSucceeded();
            break;
          case ClearLogProbes:
            AK2LogGroupOverviewControl.CopyLogGroup.this.copyState = AK2LogGroupOverviewControl.CopyState.CopyLogGroup;
            AK2LogGroupOverviewControl.CopyLogGroup.this.copyLogGroup(AK2LogGroupOverviewControl.CopyLogGroup.this.logGroupNo);
          }
        }
      };
    }
  }

  /**
   * Saves the selected group as a named template: the constructor loads the existing templates,
   * execute reads the group's variables from the device, and startCopy replaces or adds the entry
   * and writes the whole list back to the file.
   */
  private class CopyLogGroupToFile
  {
    private AK2LogGroupComponent logGroupComponent;

    private Vector<LogTemplateComponent> templateVector;
    private String templateName;
    private boolean copyFailed;
    
    /**
     * An IOException, ParserConfigurationException or SAXException while reading shows an error
     * and sets copyFailed, which makes execute return at once.
     */
    public CopyLogGroupToFile(String templateName) {
    	try {
    		this.templateName = templateName;
	    	copyFailed = false;
	    	templateVector = LogTemplateReader.readTemplateFile();
    	} 
    	catch (IOException e) {
    		new InfoDialog(AK2LogGroupOverviewControl.this.logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA("Copy Error"),
    	            LanguageManager.instance().simpleTranslateJAVA("An error occured while reading the template file.")).setVisible(true);
    		copyFailed=true;
    	}
    	catch (ParserConfigurationException e) {
    		new InfoDialog(AK2LogGroupOverviewControl.this.logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA("Copy Error"),
    	            LanguageManager.instance().simpleTranslateJAVA("An error occured while reading the template file.")).setVisible(true);
    		copyFailed=true;
    	}
    	catch (SAXException e) {
    		new InfoDialog(AK2LogGroupOverviewControl.this.logGroupOverview.getParent().getParent(), LanguageManager.instance().simpleTranslateJAVA("Copy Error"),
    	            LanguageManager.instance().simpleTranslateJAVA("An error occured while reading the template file.")).setVisible(true);
    		copyFailed=true;
    	}
    }
    
    public void execute()
    {
      if (copyFailed == true)
    	  return;
    	
      int rowIndex = AK2LogGroupOverviewControl.this.logGroupOverview.getTable().getSelectedRow();
      // The template group is taken from the row selected at execute time.
      this.logGroupComponent = AK2LogGroupOverviewControl.this.logGroupOverview.getTableModel().getLogGroup(rowIndex);
      VariableCommunicationHelper readVariableHelper = new VariableCommunicationHelper(AK2LogGroupOverviewControl.this.logGroupOverview, LanguageManager.instance().simpleTranslateJAVA("Read Log Group Data"))
      {
        protected void readSucceeded()
        {
          super.readSucceeded();
          AK2LogGroupOverviewControl.CopyLogGroupToFile.this.startCopy();
        }
      };
      readVariableHelper.readVariables(this.logGroupComponent.getAllVariables());
    }

    private void startCopy() {
    	// A stored device id of 0 selects the active device, any other id is looked up by its
    	// value.
    	int deviceID =  logGroupComponent.getDeviceId().getValue().intValue();
    	AK2Device device;
    	if (deviceID == 0)
    		device = ApplicationDeviceAccess.getActiveDevice();
    	else
    		device = ApplicationDeviceAccess.getDeviceByDid(deviceID);
    	LogTemplateComponent currentComponent = new LogTemplateComponent(templateName, device.getProductId(), device.getSwVersion(), logGroupComponent);
    	// A template matches when name, order number and software version all equal the new one's;
    	// only the first match is offered for overwrite, and a refusal leaves the file unwritten.
    	for(LogTemplateComponent component  : templateVector) {
    		if(component.getName().equals(templateName) && component.getOrderNumber().equals(device.getProductId()) && component.getSwVersion().equals(device.getSwVersion())) {
    			QuestionDialog questionDialog = new QuestionDialog(AK2LogGroupOverviewControl.this.logGroupOverview.getParent().getParent(), 
    					LanguageManager.instance().simpleTranslateJAVA("Overwrite log template"), 
    					LanguageManager.instance().simpleTranslateJAVA("Log template with same name already exists. Do you want to modify the log template?"));
    			questionDialog.setVisible(true);
    			if (questionDialog.getUserChoice() == false)
    				return;
    			// The loop breaks right after the removal, so iteration does not go on over the
    			// changed vector.
    			templateVector.remove(templateVector.indexOf(component));
    			break;
    			
    		}
    	}   	
      
    	// The new template is added at the end and the whole list is written back, followed by a
    	// success message.
    	templateVector.add(currentComponent);
    	try {
    		LogTemplateWriter.writeTemplateFile(templateVector);
    		new InfoDialog(AK2LogGroupOverviewControl.this.logGroupOverview.getParent().getParent(), 
    	               LanguageManager.instance().simpleTranslateJAVA("Copy"), 
    	               LanguageManager.instance().simpleTranslateJAVA("The log template was successfully written to the template file.")).setVisible(true);
    		
    	}
    	catch (Exception exp) {
    		new InfoDialog(AK2LogGroupOverviewControl.this.logGroupOverview.getParent().getParent(), 
    	            LanguageManager.instance().simpleTranslateJAVA("Copy Error"), 
    	            LanguageManager.instance().simpleTranslateJAVA("An error occured while writing the template file.")).setVisible(true);
    		copyFailed=true;
    	}
    }
  }

  /**
   * Step of the copy-to-device chain that the last successful write belongs to.
   */
  private enum CopyState {
    ClearLogProbes, CopyLogGroup;
  }
}
