/*
 * Shows a frame that lists a site's customized parameters in a table, with buttons that open a
 * trend graph, open a parameter selection dialog, or close the frame. Before the GUI is built, the
 * constructor rewrites the site's CustomizedParameters.xml. Each customized parameter is moved
 * into the group that the device's file in tmpgroup3files now lists it under. Frame geometry,
 * colors and fonts come from CustomizedOverviewSettings slot 0 and are saved back on close and
 * dispose. The table, the scroll pane and the visibility flag are static, so getVisibleRows and
 * isDialogVisible answer for the most recently built dialog without needing an instance.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.customdialogs.ErrorDialog;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.LogViewGraphDialog;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.CustomizedOverviewSettings;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Registers itself as its own WindowListener, so window events keep the shared visibility flag
 * current and save the frame geometry on closing.
 */
public class CustomizedOverviewDialog extends JFrame implements WindowListener
{

  /**
   * These are lookup keys, not shown text; the button labels and the title are whatever
   * LanguageManager returns for them.
   */
  private static final String TREND_BUTTON_LABEL = "Trend";
  private static final String SELECT_BUTTON_LABEL = "Select";
  private static final String CLOSE_BUTTON_LABEL = "Close";
  private static final String OVERVIEW_DIALOG_TITLE = "Site Data Overview";


  /**
   * The buttons are built during field initialization, before the constructor body runs, so
   * LanguageManager must be ready whenever this frame is created.
   */
  private JButton trendButton = new JButton(LanguageManager.instance().simpleTranslateJAVA(TREND_BUTTON_LABEL));
  private JButton selectButton = new JButton(LanguageManager.instance().simpleTranslateJAVA(SELECT_BUTTON_LABEL));
  private JButton closeButton = new JButton(LanguageManager.instance().simpleTranslateJAVA(CLOSE_BUTTON_LABEL));
  /**
   * Created in the constructor before initGUI, because the table is built on this model.
   */
  private ParameterListTableModel parModel;
  /**
   * Child windows are created lazily on the first Select or Trend click and are reset to null when
   * this frame closes.
   */
  private CustomizedOverviewSelection customizedOverviewSelection = null;
  private LogViewGraphDialog customizedOverviewTrendDlg = null;
  /**
   * These are static and overwritten by each new instance, so getVisibleRows always reads the
   * latest dialog's table.
   */
  private static JTable listTable;
  private static JScrollPane scrollPane;

  /**
   * Static and shared by all instances; setVisible and the window events below keep it in step
   * with what the user sees.
   */
  private static boolean isDialogVisible;
  /**
   * Field initializers run before the constructor body, so updateCustomizeOverviewFile can already
   * use this path; it needs SiteManager to have a current site when the frame is created.
   */
  private String sitePath = PersistentData.getDataPath() + File.separator + "Sites" + File.separator
      + SiteManager.getInstance().getSite().getSiteName();
  /**
   * Order matters: the XML file is updated first, and the size is set before initGUI because
   * setupTable derives the column widths from getSize.
   */
  public CustomizedOverviewDialog()
  {
    updateCustomizeOverviewFile();
    // An empty default string is passed when nothing has been saved yet; slot 0 is the slot that
    // savePositionsAndSize writes back.
    CustomizedOverviewSettings.loadSettings(PersistentData.getStringValue("ViewSettingsCustomizedOverviewSiteData", ""), 0);

    this.setBackground(CustomizedOverviewSettings.colorBG);

    setSize(CustomizedOverviewSettings.getDimension(0));

    this.setLocation(CustomizedOverviewSettings.getX(0),
        CustomizedOverviewSettings.getY(0));

    // The icon directory comes from the IconsPath setting and falls back to IconsAK2.
    String path = FilenameConverter.convert(File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2")
        + File.separator + "ServiceTool.gif");
    Image image = (this.getToolkit().getImage(path));
    this.setIconImage(image);

    this.setTitle(LanguageManager.instance().simpleTranslateJAVA(OVERVIEW_DIALOG_TITLE));

    parModel = new ParameterListTableModel();

    // Setup the GUI
    initGUI();
    addListeners();
    setVisible(true);

  }

  /**
   * Saves the settings first, while this frame still has its geometry, then releases both child
   * windows before the frame itself.
   */
  @Override
  public void dispose()
  {
    CustomizedOverviewSettings.saveToPersistentData(this);

    if (customizedOverviewSelection != null)
    {
      customizedOverviewSelection.dispose();
      customizedOverviewSelection = null;
    }
    if (customizedOverviewTrendDlg != null)
    {
      // The trend dialog is closed through its own closeFrame before it is disposed.
      customizedOverviewTrendDlg.closeFrame();
      customizedOverviewTrendDlg.dispose();
      customizedOverviewTrendDlg = null;
    }

    super.dispose();

  }

  private void addListeners()
  {
    addWindowListener(this);

    // Opens at most one trend dialog at a time. A new one is created only if none exists or the
    // previous one is hidden.
    trendButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent actionEvent)
      {
        // While easy trend is already shown, a click is ignored without any message.
        if (Application.instance().getLogWindowState() == Application.LogWindowState.LOG_EASYTREND)
          return;

        // If logviewer dialog already launched
        if (Application.instance().isLogWindowActive())
        {
          ErrorDialog md = new ErrorDialog(CustomizedOverviewDialog.this,
              LanguageManager.instance().simpleTranslateJAVA("Error"),
              LanguageManager.instance().simpleTranslateJAVA("Cannot display log graph and Easy Trend simultaneously"),
              LanguageManager.instance().simpleTranslateJAVA("Close log window and try again"));
          md.showDialog();
        }
        else
        {
          // If an existing trend dialog is still visible, this indicator is destroyed again at
          // once in the else branch.
          WaitIndicator.Create();

          if ((customizedOverviewTrendDlg == null) || (!customizedOverviewTrendDlg.isVisible()))
            customizedOverviewTrendDlg = new LogViewGraphDialog(CustomizedOverviewDialog.this, true, 0, 0);
          else
            WaitIndicator.Destroy();
        }
      }
    });

    selectButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent actionEvent)
      {
        // Unlike the Trend button, this one reports an info message instead of ignoring the click.
        if (Application.instance().getLogWindowState() == Application.LogWindowState.LOG_EASYTREND)
        {
          ErrorHandler.report(ErrorHandler.INFO, "Cannot edit parameter list while easy trend is active",
              "Close easy trend and try again");
          return;
        }

        WaitIndicator.Create();
        // On first use, the new selection dialog is expected to end the wait indicator. If the
        // dialog already exists and is visible, the indicator created above is destroyed at once.
        if (customizedOverviewSelection == null)
          customizedOverviewSelection = new CustomizedOverviewSelection(CustomizedOverviewDialog.this);
        else
        {
          WaitIndicator.Destroy();
          if (!customizedOverviewSelection.isVisible())
            customizedOverviewSelection.setVisible(true);
        }
      }
    });

    // Close hides the frame instead of disposing it, saves the geometry and the settings string,
    // and closes the trend dialog.
    closeButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent actionEvent)
      {
        savePositionsAndSize();
        setVisible(false);
        isDialogVisible = false;
        
        // Runs after this handler returns. It frees the selection dialog's memory and drops both
        // the Application reference and the selection reference, without disposing the selection
        // dialog.
        SwingUtilities.invokeLater(new Runnable()
        { public void run()
          {
            if(customizedOverviewSelection != null)
              customizedOverviewSelection.freeMemory();
            Application.customizedOverviewDialog = null;
            customizedOverviewSelection = null;
          }
        });


        if (customizedOverviewTrendDlg != null)
          customizedOverviewTrendDlg.closeFrame();
        // If the central log select window is current, it is removed and shown again.
        if (GUIWindowHandler.instance().getCurrentWindowName().toString().equals("central_log_select"))
        {
          GUIWindowHandler guiWindowHandler = GUIWindowHandler.instance();
          guiWindowHandler.removeWindow("central_log_select");
          guiWindowHandler.showWindow("central_log_select");
        }

        // Stores the settings string so the next constructor call can load it through
        // loadSettings.
        PersistentData.setStringValue("ViewSettingsCustomizedOverviewSiteData", CustomizedOverviewSettings.getSiteDataString(),
            true);
      }
    });
  }

  /**
   * The table must exist before the scroll pane that wraps it, and the scroll pane must exist
   * before it is placed into the table panel.
   */
  private void initGUI()
  {
    listTable = new JTable(parModel);  //parModel is ParameterListTableModel
    setupTable(listTable);



    scrollPane = new JScrollPane(listTable);               // listTabel must be defined !!
    setupScroll(scrollPane);



    JPanel tablePanel = new JPanel(new GridBagLayout());
    setupTablePanel(tablePanel);

    JPanel buttonPanel = new JPanel(new GridBagLayout());
    setupButtonPanel(buttonPanel);

    JPanel mainPanel = new JPanel();
    setupMainPanel(mainPanel);

    // Add the table with params
    GridBagConstraints gbc = new GridBagConstraints();
    // A 25 pixel gap above the table and 5 pixels on the other sides; BOTH fill with weight 1 lets
    // the table take all spare space.
    gbc.insets.top = 25;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets.bottom = 5;
    gbc.insets.left = 5;
    gbc.insets.right = 5;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    tablePanel.add(scrollPane, gbc);            // listTabel must be defined !!
    // Add the trend / select / close buttons
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets.right = 5;
    buttonPanel.add(trendButton, gbc);
    // RELATIVE places Select and Close each to the right of the previous button, so the three sit
    // in one row with a 5 pixel right gap.
    gbc.gridx = GridBagConstraints.RELATIVE;
    buttonPanel.add(selectButton, gbc);
    buttonPanel.add(closeButton, gbc);
    gbc.insets.right = 0;

    // Add the two separate panels to the main panel
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    mainPanel.add(tablePanel, gbc);
    // The button row goes below the table with zero weight, so it keeps its preferred height when
    // the frame is resized.
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets.bottom = 5;
    mainPanel.add(buttonPanel, gbc);


    getContentPane().add(mainPanel);

    isDialogVisible = true;

  }

  /**
   * Returns the first visible row index in x and the last visible row index in y, not a screen
   * point.
   */
  public static Point getVisibleRows()
  {
    Point pnt = new Point();

    // If no dialog has been built yet, the static fields are null; the exception is swallowed and
    // (0,0) is returned.
    try
    {
      Rectangle rectangl = scrollPane.getViewport().getViewRect();

      // Example: with 20 pixel rows, a view at y=100 and a height of 200 gives x=5 and
      // y=rowAtPoint(299)=14.
      pnt.x = listTable.rowAtPoint(new Point(0, rectangl.y));
      pnt.y = listTable.rowAtPoint(new Point(0, rectangl.y + rectangl.height - 1));

      // When the view reaches past the last row, rowAtPoint gives -1, so y becomes the row count.
      // With 8 rows this gives y=8, one past the last index.
      if (pnt.y < 0)
        pnt.y = listTable.getRowCount();

    }
    catch (Exception e)
    {
    }
    return pnt;
  }

  public static boolean isDialogVisible()
  {
    return isDialogVisible;
  }

  /**
   * Overridden so that every show or hide, including the call in the constructor, also updates the
   * static flag.
   */
  public void setVisible(boolean visToSet)
  {
    isDialogVisible = visToSet;
    super.setVisible(visToSet);
  }

  /**
   * The model must have at least five columns, or getColumn throws. Widths are fractions of the
   * frame width that add up to 100 percent; for an 800 pixel frame this gives 80, 80, 160, 360 and
   * 120.
   */
  private void setupTable(JTable listTable)
  {
    listTable.setDefaultRenderer(Object.class, new ParameterListTableCellRenderer());

    listTable.getTableHeader().setFont(CustomizedOverviewSettings.defaultFont);

    listTable.setRowHeight((int) CustomizedOverviewSettings.tableRowHeight);
    listTable.setBackground(CustomizedOverviewSettings.colorTableBG);
    listTable.setGridColor(Color.WHITE);
    // This adds 10 pixels of horizontal and 1 pixel of vertical spacing between cells.
    listTable.setIntercellSpacing(new Dimension(10, 1));

    listTable.getTableHeader().setBackground(CustomizedOverviewSettings.colorBG);  // Cols Header color



    listTable.getColumnModel().getColumn(0).setPreferredWidth((int) (getSize().getWidth() * 0.10));
    listTable.getColumnModel().getColumn(1).setPreferredWidth((int) (getSize().getWidth() * 0.10));
    listTable.getColumnModel().getColumn(2).setPreferredWidth((int) (getSize().getWidth() * 0.20));
    listTable.getColumnModel().getColumn(3).setPreferredWidth((int) (getSize().getWidth() * 0.45));
    listTable.getColumnModel().getColumn(4).setPreferredWidth((int) (getSize().getWidth() * 0.15));
  }

  private void setupScroll(JScrollPane scroll)
  {
    scroll.setBackground(CustomizedOverviewSettings.colorBG);
    scroll.getViewport().setBackground(CustomizedOverviewSettings.colorBG);
  }

  private void setupTablePanel(JPanel tablePanel)
  {
    tablePanel.setBackground(CustomizedOverviewSettings.colorBG);
  }

  private void setupButtonPanel(JPanel buttonPanel)
  {
    trendButton.setBackground(CustomizedOverviewSettings.colorButton);
    selectButton.setBackground(CustomizedOverviewSettings.colorButton);
    closeButton.setBackground(CustomizedOverviewSettings.colorButton);

    trendButton.setFont(CustomizedOverviewSettings.defaultFont);
    selectButton.setFont(CustomizedOverviewSettings.defaultFont);
    closeButton.setFont(CustomizedOverviewSettings.defaultFont);

    buttonPanel.setBackground(CustomizedOverviewSettings.colorBG);
  }

  private void setupMainPanel(JPanel mainPanel)
  {
    mainPanel.setBackground(CustomizedOverviewSettings.colorBG);
    mainPanel.setLayout(new GridBagLayout());
  }



  /**
   * getLocationOnScreen needs the frame to be showing. Both callers run while it still is: the
   * Close handler before hiding, and windowClosing.
   */
  private void savePositionsAndSize()
  {
    CustomizedOverviewSettings.setCoordinates((int) this.getLocationOnScreen().getX(),
        (int) this.getLocationOnScreen().getY(), this.getWidth(), this.getHeight(),
        0);
  }

  public void windowOpened(WindowEvent windowEvent)
  {
    isDialogVisible = true;
  }

  /**
   * Drops the selection reference without disposing that dialog; saves the geometry first, while
   * the frame is still on screen.
   */
  public void windowClosing(WindowEvent windowEvent)
  {
    savePositionsAndSize();
    Application.customizedOverviewDialog = null;
    customizedOverviewSelection = null;
    if (customizedOverviewTrendDlg != null)
      customizedOverviewTrendDlg.closeFrame();

    isDialogVisible = false;
  }

  public void windowClosed(WindowEvent windowEvent)
  {
    isDialogVisible = false;
  }

  /**
   * A minimized frame counts as not visible until it is restored.
   */
  public void windowIconified(WindowEvent windowEvent)
  {
    isDialogVisible = false;
  }

  public void windowDeiconified(WindowEvent windowEvent)
  {
    isDialogVisible = true;
  }

  public void windowActivated(WindowEvent windowEvent)
  {

  }

  public void windowDeactivated(WindowEvent windowEvent)
  {

  }

  // Moves customized parameters into the groups they belong to in the device's tmpgroup3files file
  public void updateCustomizeOverviewFile()
  {

    // Any exception here, including a device address without a colon, is only printed. The file
    // then stays unchanged and the dialog still opens.
    try
    {
      String finalCustomFPath = sitePath + File.separator + "CustomizedParameters.xml";
      File CustomizedFile = new File(finalCustomFPath);
      if (CustomizedFile.exists())
      {
        FileInputStream fis = new FileInputStream(CustomizedFile);
        BufferedInputStream bis = new BufferedInputStream(fis, 512);
        SAXBuilder builder = new SAXBuilder();                                                  // XML document
        // External general and parameter entities are turned off, so parsing reads only this file.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(new InputStreamReader(bis, "ISO-8859-1"));            // XML document
        Element siteviewroot = document.getRootElement();                                       // Root element

        // The namespace is looked up by the ak2 prefix declared on the root, and all attribute
        // reads use it.
        Namespace nameSpace = siteviewroot.getNamespace("ak2");

        List _deviceList = siteviewroot.getChildren("device");
        Iterator _deviceIterator = _deviceList.iterator();

        // Maps each device element that had a parameter moved to a map from the new group name to
        // the parameter elements moved there.
        Map<Element, Map<String, ArrayList>> _tmpDeviceElement = new HashMap<Element, Map<String, ArrayList>>();

        while (_deviceIterator.hasNext())
        {
          boolean _fileExist = false;
          Map<String, ArrayList> _tmpElement = new HashMap<String, ArrayList>();
          Element _devicelement = (Element) _deviceIterator.next();
          String deviceid = _devicelement.getAttributeValue("address", nameSpace);
          // The address is split on the colon into two parts. Example: "3:12" matches the first
          // file in tmpgroup3files whose name starts with "3_12_".
          String[] addr = deviceid.split("\\:");
          String _tempFilePath = sitePath + File.separator + "tmpgroup3files";
          File tmpGroup3File = new File(_tempFilePath);

          if (tmpGroup3File.isDirectory())
          {
            // The first matching file in listing order is used. A file name without an underscore
            // raises an index error that ends the whole update.
            File[] _Files = tmpGroup3File.listFiles();
            String _filename = null;
            for (int i = 0; i < _Files.length; i++)
            {
              String[] tmpFile = _Files[i].getName().split("\\_");
              if (addr[0].equals(tmpFile[0]) && addr[1].equals(tmpFile[1]))
              {
                _filename = _tempFilePath + File.separator + _Files[i].getName();
                _fileExist = true;
                break;
              }
            }
            if (_fileExist)
            {
              List _groupList = _devicelement.getChildren("groupname");
              Iterator _groupIterator = _groupList.iterator();
              while (_groupIterator.hasNext())
              {
                Element _grouplement = (Element) _groupIterator.next();
                String _customizedGroupname = _grouplement.getAttributeValue("name", nameSpace);
                List _pramList = _grouplement.getChildren();
                Iterator _pramIterator = _pramList.iterator();

                while (_pramIterator.hasNext())
                {
                  Element _pramlement = (Element) _pramIterator.next();
                  String customDisplayName = _pramlement.getAttributeValue("displaytext", nameSpace);
                  String customizedAddress = _pramlement.getAttributeValue("address", nameSpace);
                  // This list is used only when the group name is not yet a key in the map.
                  ArrayList _tmpparameter = new ArrayList();
                  // The group name returned here differs from the customized group name, since
                  // isNewGroupName only returns a name unequal to it. A match needs the address and
                  // the display text to be equal; null means no match, a parse failure or a
                  // customized group that still holds the parameter, which then stays where it is.
                  String _ChangeGroupName = isNewGroupName(_filename, customizedAddress, _customizedGroupname,
                      customDisplayName);
                  if (_ChangeGroupName != null)
                  {
                    if (_tmpElement.containsKey(_ChangeGroupName))
                    {
                      ArrayList _tmpparameter1 = _tmpElement.get(_ChangeGroupName);
                      _tmpparameter1.add(_pramlement);
                      _tmpElement.put(_ChangeGroupName, _tmpparameter1);

                    }
                    else
                    {
                      _tmpparameter.add(_pramlement);
                      _tmpElement.put(_ChangeGroupName, _tmpparameter);

                    }
                    // Removing through the iterator detaches the parameter from its old group.
                    // JDOM requires an element with no parent before addContent at the later step
                    // can attach it to the new group.
                    _pramIterator.remove();
                    // Only devices with at least one moved parameter become keys, and that is what
                    // decides below whether the file is written.
                    _tmpDeviceElement.put(_devicelement, _tmpElement);

                  }
                }
              }
            }
          }
        }

        // Second pass: appends the collected parameters to their devices as new groups, then
        // prunes groups left empty.
        Iterator _deviceIterator1 = _deviceList.iterator();
        while (_deviceIterator1.hasNext())
        {
          Element _devicelement = (Element) _deviceIterator1.next();
          String deviceaddress = _devicelement.getAttributeValue("address", nameSpace);
          Set DeviceElementSet = _tmpDeviceElement.keySet();
          Iterator<Element> nameElementIterator = DeviceElementSet.iterator();
          while (nameElementIterator.hasNext())
          {
            Element _Element = nameElementIterator.next();
            String address = _Element.getAttributeValue("address", nameSpace);
            // Devices are matched by their address attribute, not by element identity.
            if (deviceaddress.equals(address))
            {
              Map GroupName = _tmpDeviceElement.get(_Element);
              Set name = GroupName.keySet();
              Iterator<String> nameIterator = name.iterator();
              while (nameIterator.hasNext())
              {
                String _Elemen1t = nameIterator.next();
                // A new group element is created even when the device already has a group of that
                // name. The moved parameters then sit in a separate element of the same name.
                Element newElement = new Element("groupname");
                newElement.setAttribute("name", _Elemen1t.toString(), nameSpace);
                ArrayList xmlGroupName = (ArrayList) GroupName.get(_Elemen1t);
                for (int i = 0; i < xmlGroupName.size(); i++)
                {
                  newElement.addContent((Element) (xmlGroupName.get(i)));

                }
                _devicelement.addContent(newElement);
              }
            }
          }
          // This pass covers every device, including groups emptied by the moves above and groups
          // that were already empty.
          List _groupList = _devicelement.getChildren("groupname");
          Iterator _groupIterator = _groupList.iterator();
          while (_groupIterator.hasNext())
          {
            Element element = (Element) _groupIterator.next();
            if (element.getChildren().isEmpty())
              _groupIterator.remove();
          }
        }
        // The file is rewritten only if some parameter moved; pruning on its own is not saved.
        if (!_tmpDeviceElement.isEmpty())
        {
          writeXmlFile(document);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Parses the device's group file again on each call, once per customized parameter. Returns the
   * group holding a parameter whose address and parametertext equal the given address and display
   * text.
   */
  private String isNewGroupName(String filename, String customizedAddress, String _customGroupname,
      String _customDisplayName)
  {
    String _groupName = null;
    try
    {
      FileInputStream _FileInputStream = new FileInputStream(filename);
      BufferedInputStream _BufferedInputStream = new BufferedInputStream(_FileInputStream, 512);
      SAXBuilder builder1 = new SAXBuilder();
      builder1.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = builder1.build(new InputStreamReader(_BufferedInputStream, "ISO-8859-1"));
      Element root = doc.getRootElement();
      Namespace nameSpace = root.getNamespace("ak2");
      List groupNameList = root.getChildren("groupname");
      Iterator groupNameIterator = groupNameList.iterator();

      while (groupNameIterator.hasNext())
      {
        Element groupNameElement = (Element) groupNameIterator.next();
        String _tmpGroupname = groupNameElement.getAttributeValue("name", nameSpace);
        List parameterList = groupNameElement.getChildren();
        Iterator tmpParameterIterator = parameterList.iterator();
        while (tmpParameterIterator.hasNext())
        {
          Element _tmpGroupParameter = (Element) tmpParameterIterator.next();
          // The group file names the text attribute parametertext, while the customized file uses
          // displaytext; the two values are compared as equal strings.
          String tmpGroupDisplayName = _tmpGroupParameter.getAttributeValue("parametertext", nameSpace);
          String tmpGroupAddress = _tmpGroupParameter.getAttributeValue("address", nameSpace);

          if ((tmpGroupDisplayName != null) && (tmpGroupAddress != null))
          {
            // With a null customized group name, nothing matches and null is returned. A null
            // address or display text throws a NullPointerException that none of the catches below
            // handle, so it ends the caller's update.
            if (_customGroupname != null)
            {
              if (customizedAddress.equals(tmpGroupAddress) && _customDisplayName.equals(tmpGroupDisplayName))
              {
                // A parameter that its customized group still holds stays there.
                if (_customGroupname.equals(_tmpGroupname))
                  return null;
                _groupName = _tmpGroupname;
                // The break leaves only the inner loop, so later groups are still scanned and the
                // last match wins. Example: with customized group A, matches in B and then C
                // return C. Matches in B and then A return null.
                break;
              }
            }
          }

        }
      }
      return _groupName;
    }
    catch (JDOMParseException jdomParEx)
    {
      jdomParEx.printStackTrace();
    }
    catch (JDOMException jDomEx)
    {
      jDomEx.printStackTrace();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
    // After a parse or I/O failure, this returns whatever was found before it, normally null, so
    // the parameter stays in its group.
    return _groupName;
  }
  /**
   * Overwrites CustomizedParameters.xml with the whole document, pretty-printed, so the original
   * whitespace layout is not kept. Failures are only printed.
   */
  private void writeXmlFile(Document doc)
  {

    try
    {
      XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());

      File CustomizedFile = new File(sitePath + File.separator + "CustomizedParameters.xml");

      Format newFormat = xmlOutputter.getFormat();
      String encoding = "ISO-8859-1";
      newFormat.setEncoding(encoding);                    // set the encoding value for the doc
      xmlOutputter.setFormat(newFormat);
      // The writer encodes with the same ISO-8859-1 charset that the XML declaration names. The
      // writer is not closed here.
      xmlOutputter.output(doc, new OutputStreamWriter(new FileOutputStream(CustomizedFile), encoding));
    }

    catch (IOException e)
    {
      e.printStackTrace();

    }

  }
}
