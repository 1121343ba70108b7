/*
 * A modal Swing dialog for choosing up to 100 device parameters for a customized overview. The
 * device combo box feeds the left tree, which is rebuilt from the chosen device's variable groups.
 * Parameter leaves move into the right tree through the > button, a double-click or the
 * copy-to-similar option, and the right tree's model is first filled from the XML file held by
 * SiteOverviewXMLManager. OK writes the right tree's list back to that manager and to
 * CustomizedParListManager and saves the file, while Cancel or closing the window reloads the
 * right tree from the file and drops any edits. The selectedVarCount field tracks the right tree
 * and drives both the border title and the cap warning.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroup;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroups;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.customdialogs.InfoDialog;
import obronex.v2k.servicetool.util.CustomizedOverviewSettings;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Registers itself as its own WindowListener, so closing from the title bar saves the position and
 * reverts the right tree the same way Cancel does.
 */
public class CustomizedOverviewSelection extends JDialog implements WindowListener
{
    /**
     * English texts of the dialog; the methods below pass the same literals to LanguageManager as
     * lookup keys, so a key and its constant must match word for word.
     */
    private static final String DEVICE_MESSAGE = "The following device types can not be selected because they have never been logged on to, or the XML files for the device are corrupt:";
    private static final String SELECT_PARAMETERS = "Select Parameters";
    private static final String DROP_DOWN_LIST_LABEL = "Select Device";
    private static final String COPYSIMILAR_CHECKBOX = "Copy to similar";
    private static final String AVAILPARM_BORDER = "Available Parameters";
    private static final String SELPARAM_TITLEBORDER = "Selected Parameters (0)";
    private static final String OK_BUTTON_LABEL = "OK";
    private static final String CANCEL_BUTTON_LABEL = "Cancel";
    private static final String MAXPARM_SELHEADER = "Maximum Parameters Selected";
    private static final String MAXPARM_SELBODY = "The maximum {0} parameters are now selected!";
    private static final String SEL_PARMCOUNT = "Selected Parameters ({0})";

    /**
     * Reloads the left tree when the device combo box closes its popup, and puts the previous
     * choice back when the popup is cancelled.
     */
    class CustomPopUpListener implements PopupMenuListener
    {

        /**
         * Remembers the index shown before the list opens, so popupMenuCanceled has something to
         * return to.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent)
        {
            lastSelectedIndex = dropDownList.getSelectedIndex();
        }

        /**
         * Rebuilds the left tree from the device now selected. The reload is needed because
         * fillSourceTreeWithParameters edits the nodes directly and fires no model events. The add
         * button is turned off because the old selection no longer exists.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent)
        {
            fillSourceTreeWithParameters(((TreeDeviceContainer) dropDownList.getSelectedItem()).getDevice());
            sourceTreeModel.reload();
            enableAddButton(false);
        }

        public void popupMenuCanceled(PopupMenuEvent popupmenuevent)
        {
            dropDownList.setSelectedIndex(lastSelectedIndex);
        }

        /**
         * Index captured when the popup opened; it is only valid between that event and the
         * matching cancel.
         */
        private int lastSelectedIndex;

    }


    /**
     * Builds the dialog, loads the device list and the saved selection, then shows it. Because the
     * dialog is modal, setVisible(true) blocks and the constructor returns only after OK, Cancel
     * or a close hides the dialog. Index 1 picks this dialog's slot in CustomizedOverviewSettings
     * for size and position, and the settings string must be loaded before the size and location
     * are read from it.
     */
    public CustomizedOverviewSelection(JFrame jframe)
    {
        super(jframe, true);
        CustomizedOverviewSettings.loadSettings(PersistentData.getStringValue("ViewSettingsCustomizedOverviewSelect", ""), 1);
        setPreferredSize(CustomizedOverviewSettings.getDimension(1));
        setLocation(CustomizedOverviewSettings.getX(1), CustomizedOverviewSettings.getY(1));
        setBackground(CustomizedOverviewSettings.colorBG);
        setTitle(LanguageManager.instance().simpleTranslateJAVA("Select Parameters"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The selection manager must be set before initData, which asks it for devices and for
        // matching variables.
        selectionManager = CustomizedOverviewSelectionManager.getInstance();
        selectedVarCount = 0;
        initGUI();
        addListeners();
        initData(true);
        // pack() runs after initData so the layout accounts for the loaded combo box items.
        pack();
        WaitIndicator.Destroy();
        setVisible(true);
    }

    /**
     * Persists the site data string after the window resources are released; every dispose path,
     * including the Cancel button and DISPOSE_ON_CLOSE, goes through here.
     */
    public void dispose()
    {
        super.dispose();
        PersistentData.setStringValue("ViewSettingsCustomizedOverviewSiteData", CustomizedOverviewSettings.getSiteDataString(), true);
    }

    /**
     * Lays the panels out on a three-row grid: the device row across the top, then the available
     * tree, the move buttons and the selected tree side by side, then OK/Cancel. One constraints
     * object is reused, so every field a row needs is set again, and any field left unset carries
     * over from the row before.
     */
    private void initGUI()
    {
        JPanel jpanel = new JPanel(new GridBagLayout());
        jpanel.setBackground(CustomizedOverviewSettings.colorBG);
        treeRenderer = new DefaultTreeCellRenderer();
        treeRenderer.setClosedIcon(null);
        treeRenderer.setOpenIcon(null);
        treeRenderer.setLeafIcon(null);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        // weighty 0 keeps the device row at its natural height, so extra vertical space goes to
        // the two trees in row 1.
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        jpanel.add(createDeviceSelectionPanel(), gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        jpanel.add(createSourceParamPanel(), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.gridwidth = 1;
        // weightx 0 keeps the button column narrow, and the two tree panels, each with weightx 1,
        // share the spare width equally.
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.fill = GridBagConstraints.VERTICAL;
        jpanel.add(createMoveParamBtnPanel(), gridbagconstraints);
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        jpanel.add(createDestParamPanel(), gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.anchor = GridBagConstraints.CENTER;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        jpanel.add(createButtonPanel(), gridbagconstraints);
        getContentPane().add(jpanel);
        // Both move buttons start disabled because neither tree has a selection yet.
        enableAddButton(false);
        enableRemoveButton(false);
    }

    /**
     * Label on the first row; combo box, copy checkbox and an empty filler label on the second.
     * The filler (weightx 2) and the checkbox (weightx 0.5) split any spare width 2 to 0.5, so 80%
     * goes to the filler and the combo box stays pinned left at its own width.
     */
    private JPanel createDeviceSelectionPanel()
    {
        dropDownList = new JComboBox();
        JLabel jlabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Select Device"));
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        copyCheckBox = new JCheckBox(LanguageManager.instance().simpleTranslateJAVA("Copy to similar"));
        jpanel.setBackground(CustomizedOverviewSettings.colorBG);
        jlabel.setFont(CustomizedOverviewSettings.headerFont);
        copyCheckBox.setBackground(CustomizedOverviewSettings.colorBG);
        copyCheckBox.setFont(CustomizedOverviewSettings.defaultFont);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.insets.bottom = 0;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.anchor = GridBagConstraints.LAST_LINE_START;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.insets.bottom = 5;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        jpanel.add(dropDownList, gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.insets.bottom = 5;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridbagconstraints.weightx = 0.5D;
        gridbagconstraints.weighty = 0.5D;
        jpanel.add(copyCheckBox, gridbagconstraints);
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.insets.bottom = 5;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridbagconstraints.weightx = 2D;
        gridbagconstraints.weighty = 1.0D;
        jpanel.add(new JLabel(), gridbagconstraints);
        return jpanel;
    }

    /**
     * The root is hidden, so each group node appears as a top-level entry and its parameters sit
     * beneath it.
     */
    private JPanel createSourceParamPanel()
    {
        sourceRoot = new DefaultMutableTreeNode();
        sourceTreeModel = new DefaultTreeModel(sourceRoot);
        sourceTree = new JTree(sourceTreeModel);
        JScrollPane jscrollpane = new JScrollPane(sourceTree);
        JPanel jpanel = new JPanel(new GridBagLayout());
        TitledBorder titledborder = new TitledBorder(LanguageManager.instance().simpleTranslateJAVA("Available Parameters"));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        jscrollpane.setPreferredSize(new Dimension(300, 500));
        titledborder.setTitleFont(CustomizedOverviewSettings.defaultFont);
        jpanel.setBorder(titledborder);
        jpanel.setBackground(CustomizedOverviewSettings.colorBG);
        sourceTree.setRootVisible(false);
        sourceTree.setCellRenderer(treeRenderer);
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets.bottom = 5;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        jpanel.add(jscrollpane, gridbagconstraints);
        return jpanel;
    }

    /**
     * Both cells take weighty 1. The > button is anchored to the bottom of the upper cell and < to
     * the top of the lower cell, so the pair sits together in the middle of the column.
     */
    private JPanel createMoveParamBtnPanel()
    {
        addButton = new JButton(" > ");
        removeButton = new JButton(" < ");
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        addButton.setBackground(CustomizedOverviewSettings.colorButton);
        addButton.setFont(CustomizedOverviewSettings.defaultFont);
        removeButton.setBackground(CustomizedOverviewSettings.colorButton);
        removeButton.setFont(CustomizedOverviewSettings.defaultFont);
        jpanel.setBackground(CustomizedOverviewSettings.colorBG);
        gridbagconstraints.insets.top = 0;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets.bottom = 5;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.anchor = GridBagConstraints.PAGE_END;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        jpanel.add(addButton, gridbagconstraints);
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets.bottom = 0;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.anchor = GridBagConstraints.PAGE_START;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        jpanel.add(removeButton, gridbagconstraints);
        return jpanel;
    }

    /**
     * Keeps destParamPanel and destTitledBorder in fields because updateVariableCountDisplay
     * rewrites the title, for example to "Selected Parameters (3)", and then refreshes the panel.
     */
    private JPanel createDestParamPanel()
    {
        destRoot = new DefaultMutableTreeNode();
        destTreeModel = new CustomizedOverviewSelectionTreeModel(destRoot);
        destTree = new JTree(destTreeModel);

        JScrollPane jscrollpane = new JScrollPane(destTree);
        destParamPanel = new JPanel(new GridBagLayout());
        destTitledBorder = new TitledBorder(LanguageManager.instance().simpleTranslateJAVA("Selected Parameters (0)"));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        jscrollpane.setPreferredSize(new Dimension(300, 500));
        destTitledBorder.setTitleFont(CustomizedOverviewSettings.defaultFont);
        destParamPanel.setBorder(destTitledBorder);
        destParamPanel.setBackground(CustomizedOverviewSettings.colorBG);
        // The root row is expanded before it is hidden; otherwise its children would not be shown
        // once the root disappears.
        destTree.expandRow(0);
        destTree.setRootVisible(false);
        destTree.setEditable(true);
        // Rows in the right tree can be edited in place. The editor is given the same renderer as
        // the trees, so an edited row keeps the icon-free look.
        DefaultTreeCellEditor tce = new DefaultTreeCellEditor(destTree, treeRenderer, new CustomizedOverviewTreeEditor(new JTextField(), destTree));

        destTree.setCellEditor(tce);
        destTree.setCellRenderer(treeRenderer);
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets.bottom = 5;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        destParamPanel.add(jscrollpane, gridbagconstraints);
        return destParamPanel;
    }

    /**
     * OK is anchored to the right edge of the left cell and Cancel to the left edge of the right
     * cell. With equal weights this centres the pair around the middle of the row.
     */
    private JPanel createButtonPanel()
    {
        okButton = new JButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
        cancelButton = new JButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        okButton.setBackground(CustomizedOverviewSettings.colorButton);
        okButton.setFont(CustomizedOverviewSettings.defaultFont);
        cancelButton.setBackground(CustomizedOverviewSettings.colorButton);
        cancelButton.setFont(CustomizedOverviewSettings.defaultFont);
        jpanel.setBackground(CustomizedOverviewSettings.colorBG);
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets.bottom = 5;
        gridbagconstraints.insets.right = 5;
        gridbagconstraints.anchor = GridBagConstraints.LINE_END;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        jpanel.add(okButton, gridbagconstraints);
        gridbagconstraints.insets.top = 5;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets.bottom = 5;
        gridbagconstraints.insets.left = 5;
        gridbagconstraints.anchor = GridBagConstraints.LINE_START;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        jpanel.add(cancelButton, gridbagconstraints);
        return jpanel;
    }

    /**
     * Wires the tree, key, model and button handlers. The handlers keep three rules: a selection
     * exists in only one tree at a time, > is enabled only for a source selection that can be
     * added, and < only while the right tree has a selection.
     */
    private void addListeners()
    {
        addWindowListener(this);
        dropDownList.addPopupMenuListener(new CustomPopUpListener());
        sourceTree.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent mouseevent)
            {
                // A double-click adds at once, even though the > button may be disabled;
                // addVariable still enforces the cap.
                if(mouseevent.getClickCount() == 2)
                    addVariableFromSelected();
                else
                {
                    // Clearing the right tree's selection first lets enableRemoveButton(false)
                    // take effect, because that method ignores a false request while the right
                    // tree still has a selection.
                    if(destTree.getSelectionCount() > 0)
                    {
                        destTree.clearSelection();
                        enableRemoveButton(false);
                    }
                    if(onlyAddableParameterSelected())
                        enableAddButton(true);
                    else
                    enableAddButton(false);
                }
            }

        });
        sourceTree.addKeyListener(new KeyAdapter()
        {

            // Arrow keys change the selection without a mouse click, so the add-button state is
            // checked again on every key release.
            public void keyReleased(KeyEvent keyevent)
            {
                if(onlyAddableParameterSelected())
                    enableAddButton(true);
                else
                    enableAddButton(false);
                destTree.clearSelection();
            }

        });
        destTree.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent mouseevent)
            {
                // enableRemoveButton(true) only enables < when the click actually selected a row,
                // so a click on empty space leaves the button unchanged.
                if(sourceTree.getSelectionCount() > 0)
                    sourceTree.clearSelection();
                enableRemoveButton(true);
            }

        });
        destTree.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent keyevent)
            {
                if(destTree.getSelectionCount() > 0)
                {
                    enableRemoveButton(true);
                    sourceTree.clearSelection();
                } else
                {
                    enableRemoveButton(false);
                }
            }

        }
        );
        // Reacts to additions made by destTreeModel: it expands the parent and selects and scrolls
        // to that parent's last child, so the newest entry stays visible when it was appended at
        // the end.
        destTree.getModel().addTreeModelListener(new TreeModelListener()
        {

            public void treeNodesChanged(TreeModelEvent treemodelevent)
            {
            }

            public void treeNodesInserted(TreeModelEvent treemodelevent)
            {
                DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)treemodelevent.getTreePath().getLastPathComponent();
                if(!destTree.isExpanded(treemodelevent.getTreePath()))
                    destTree.expandPath(treemodelevent.getTreePath());
                if(defaultmutabletreenode.getChildCount() > 0)
                {
                    // getChildCount() - 1 picks the last child; for a parent with 4 children that
                    // is index 3.
                    TreePath treepath = new TreePath(((DefaultMutableTreeNode)defaultmutabletreenode.getChildAt(defaultmutabletreenode.getChildCount() - 1)).getPath());
                    destTree.setSelectionPath(treepath);
                    destTree.scrollPathToVisible(treepath);
                    sourceTree.clearSelection();
                    enableRemoveButton(true);
                }
            }

            public void treeNodesRemoved(TreeModelEvent treemodelevent)
            {
            }

            public void treeStructureChanged(TreeModelEvent treemodelevent)
            {
            }

        });
        addButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent actionevent)
            {
                addVariableFromSelected();
                enableAddButton(false);
            }

        });
        removeButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent actionevent)
            {
                removeVariable();
                // The < button stays enabled only if rows are still selected after the removal.
                if(destTree.getSelectionCount() == 0)
                    enableRemoveButton(false);
            }

        });
        // Replaces both managers' contents with the right tree's list, in tree order, then writes
        // the XML file. The dialog is only hidden, not disposed, so the blocked constructor
        // returns and the instance stays reusable.
        okButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent actionevent)
            {
                Vector<CustomizedParameter> customparam = destTreeModel.getVariableList();
                SiteOverviewXMLManager.getInstance().clear();
                CustomizedParListManager.getInstance().clearAll();

                for(int i =0; i<customparam.size();i++)
                {
                    CustomizedParameter custompara = customparam.elementAt(i);
                    SiteOverviewXMLManager.getInstance().addVariable(custompara);
                    CustomizedParListManager.getInstance().addElement(custompara);
                }

                SiteOverviewXMLManager.getInstance().writeXMLFile();
                // The position must be saved while the dialog is still showing, because
                // getLocationOnScreen fails on a hidden component.
                savePositionsAndSize();
                setVisible(false);
            }

        });
        // Discards edits by reloading the right tree from the XML file, saves the window settings
        // and disposes the dialog. The order matters: the position is read before
        // setVisible(false), and the settings string is written before dispose.
        cancelButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent actionevent)
            {
                savePositionsAndSize();
                resetDestTreeView();
                setVisible(false);
                PersistentData.setStringValue("ViewSettingsCustomizedOverviewSelect", CustomizedOverviewSettings.getSelectParamString(), true);
                Runtime.getRuntime().gc();
                System.gc();
                dispose();
            }

        });
    }

    /**
     * Returns false for an empty or null selection, or for any selected node whose user object is
     * not a CustomizedParameter, such as a group node. When the copy checkbox is off, a parameter
     * already in the right tree also makes the result false. When the box is on, duplicates are
     * allowed, because the copy step can still add matches from other devices.
     */
    private boolean onlyAddableParameterSelected()
    {
        TreePath atreepath[] = sourceTree.getSelectionPaths();
        if(atreepath == null)
            return false;
        if(atreepath.length == 0)
            return false;
        for(int i = 0; i < atreepath.length; i++)
        {
            if(!(((DefaultMutableTreeNode)atreepath[i].getLastPathComponent()).getUserObject() instanceof CustomizedParameter))
                return false;
            if(copyCheckBox.isSelected())
                continue;
            CustomizedParameter tvc = (CustomizedParameter)((DefaultMutableTreeNode)atreepath[i].getLastPathComponent()).getUserObject();
            if(destTreeModel.hasVariable(tvc))
                return false;
        }

        return true;
    }

    /**
     * Adds every selected parameter leaf; group nodes in a mixed selection are skipped silently
     * rather than rejecting the whole selection.
     */
    private void addVariableFromSelected()
    {
        TreePath atreepath[] = sourceTree.getSelectionPaths();
        if(atreepath == null)
        {
            return;
        }
        for(int i = 0; i < atreepath.length; i++)
        {
            Object obj = atreepath[i].getLastPathComponent();
            obj = ((DefaultMutableTreeNode)obj).getUserObject();
            if(obj instanceof CustomizedParameter)
            {
                CustomizedParameter tvc = (CustomizedParameter)obj;
                addVariables(tvc);
            }
        }

    }

    /**
     * Adds the parameter itself, and with the copy box checked, also every variable that
     * selectionManager reports as matching it. Each one goes through addVariable, so the 100 cap
     * can stop the copy part-way through.
     */
    private void addVariables(CustomizedParameter tvc)
    {
        addVariable(tvc);
        if(copyCheckBox.isSelected())
        {
            Vector<CustomizedParameter> customParams = selectionManager.getMatchingVariables(tvc);
            for(CustomizedParameter custompara : customParams)
            {
               addVariable(custompara);
            }
        }
    }

    /**
     * Counts a parameter only when destTreeModel.addVariable reports that it was added, so a
     * rejected entry does not raise the count. For example, at 99 a successful add makes 100 and
     * shows the warning; any later call returns at the first check.
     */
    private void addVariable(CustomizedParameter tvc)
    {
        if(selectedVarCount >= MAX_SELEC_VAR)
            return;
        if(destTreeModel.addVariable(tvc))
        {
            selectedVarCount++;
            updateVariableCountDisplay();
        }
        if(selectedVarCount == MAX_SELEC_VAR)
            showMaxParamsSelectedWarning();
    }

    /**
     * Empties the right tree and reloads its model but leaves selectedVarCount unchanged;
     * resetDestTreeView resets the count afterwards.
     */
    private void clear()
    {
        destRoot.removeAllChildren();
        destTreeModel.reload();
    }

    /**
     * Set to false after the first cap warning and never set back, so the warning appears at most
     * once for each dialog instance.
     */
    private boolean virginWarning = true;
    /**
     * Upper limit on selected parameters. It is checked before every add, so the right tree never
     * holds more entries than this through addVariable.
     */
    private static final int MAX_SELEC_VAR = 100;
    private void showMaxParamsSelectedWarning()
    {
        if(!virginWarning)
            return;
        // Fills the {0} placeholder of the translated text with the cap; the dialog is made 50
        // pixels larger each way around that text.
        String formatedMaxString = MessageFormat.format(LanguageManager.instance().simpleTranslateJAVA("The maximum {0} parameters are now selected!"), MAX_SELEC_VAR);
        InfoDialog infoDlg = new InfoDialog(this, LanguageManager.instance().simpleTranslateJAVA("Maximum Parameters Selected"), formatedMaxString);
        // The warning is modal, so the add loop that triggered it pauses until the user closes it.
        infoDlg.setModal(true);
        Dimension dimension = infoDlg.getSize();
        dimension.height += 50;
        dimension.width += 50;
        infoDlg.setSize(dimension);
        infoDlg.setVisible(true);
        infoDlg.toFront();
        virginWarning = false;
    }

    /**
     * Recounts from the model instead of decrementing, because one removal can take out several
     * selected paths at once.
     */
    private void removeVariable()
    {
        destTreeModel.removeSelectedPath(destTree.getSelectionPaths());
        recalculateVariableCount();
    }

    private void recalculateVariableCount()
    {
        selectedVarCount = destTreeModel.getVariableList().size();
        updateVariableCountDisplay();
    }

    /**
     * Package-private; it rewrites the border title with the current count and refreshes the whole
     * right-hand panel so the new title is drawn.
     */
    void updateVariableCountDisplay()
    {
        String formatSeleParmCount = MessageFormat.format(LanguageManager.instance().simpleTranslateJAVA("Selected Parameters ({0})"), selectedVarCount);
        destTitledBorder.setTitle(formatSeleParmCount);
        SwingUtilities.updateComponentTreeUI(destParamPanel);
    }

    /**
     * Rebuilds the left tree from scratch in the order given by getVariableGroupsXMLOrder. Group
     * nodes hold the translated group name, and each leaf holds a CustomizedParameter carrying the
     * variable, the translated group name and the translated variable name. Groups are looked up
     * by the untranslated name. The caller must reload sourceTreeModel afterwards, because nodes
     * are changed directly.
     */
    private void fillSourceTreeWithParameters(AK2Device device)
    {
        sourceRoot.removeAllChildren();
        VariableGroups vGroups = device.getVariableGroups();
        // A device without variable groups leaves the tree empty, since the old nodes were removed
        // first.
        if(vGroups == null) {
            return;
        }
        Vector<String> groupNames = device.getVariableGroupsXMLOrder();
        for(String str : groupNames)
        {
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(LanguageManager.instance().simpleTranslate(str));
            sourceRoot.add(groupNode);
            VariableGroup vGroup = vGroups.getGroup(str);
            Vector<GroupedVariable> vars = vGroup.getVariables();
            for (GroupedVariable var : vars)
            {
                groupNode.add(new DefaultMutableTreeNode(new CustomizedParameter(var.getVariable(), LanguageManager.instance().simpleTranslate(str),LanguageManager.instance().simpleTranslate(var.getVariable().getVariableName()))));
            }
        }
    }

    /**
     * With rescanNetworkList true it reloads the device list and fills the left tree. In every
     * case it then refills the right tree from the XML file. Saved entries are replayed through
     * addVariable, so they are counted, held to the 100 cap and may set off the cap warning before
     * the dialog is visible.
     */
    private void initData(boolean rescanNetworkList)
    {
        if(rescanNetworkList)
        {
            dropDownList.removeAllItems();
            // AK2Variable.getStatic is set to true only while the manager fetches devices, and is
            // set back to false straight after.
            AK2Variable.getStatic = true;
            Vector<AK2Device> initedDevices = selectionManager.getAndInitializeDevices();
            Vector<String> uninitedDevices = selectionManager.getUninitializedDevicesList();
            AK2Variable.getStatic = false;
            for(AK2Device d : initedDevices)
            {
                dropDownList.addItem(new TreeDeviceContainer(d));
            }
            try
            {
                // With no initialized devices, setSelectedIndex(0) throws
                // IllegalArgumentException. The empty catch absorbs that and any failure while
                // filling the tree, and the rest of initData still runs.
                dropDownList.setSelectedIndex(0);
                fillSourceTreeWithParameters(((TreeDeviceContainer) dropDownList.getSelectedItem()).getDevice());
                sourceTreeModel.reload();
                enableAddButton(false);
            }
            catch(Exception e)
            {

            }
            if(!uninitedDevices.isEmpty())
            {
                String str = "";
                for(String s : uninitedDevices)
                {
                    str += s +"\r\n";
                }
                InfoDialog infoDlg = new InfoDialog(this, LanguageManager.instance().simpleTranslateJAVA("Missing or corrupt XML files"), LanguageManager.instance().simpleTranslateJAVA("The following device types can not be selected because they have never been logged on to, or the XML files for the device are corrupt:") +"\r\n" +  str );
                infoDlg.setModal(true);
                Dimension dimension = infoDlg.getSize();
                // Sized by line count: three missing devices give 130 + (3 + 2) * 14 = 200 pixels.
                // The height is capped at this dialog's preferred height so a long list cannot
                // make it taller than the main dialog.
                dimension.height = 130 + (uninitedDevices.size() + 2) * 14;
                if(dimension.height > getPreferredSize().getHeight())
                    dimension.height = (int) getPreferredSize().getHeight();
                infoDlg.setSize(dimension);
                infoDlg.setVisible(true);
                infoDlg.toFront();
            }
        }

        // The count restarts at zero because each replayed entry adds to it again.
        selectedVarCount = 0;
        SiteOverviewXMLManager.getInstance().readXMLFile();
        Vector<CustomizedParameter> customparams = SiteOverviewXMLManager.getInstance().getParameterList();
        for(int i =0; i<customparams.size();i++)
            addVariable(customparams.elementAt(i));
            
        destTreeModel.reload();
        enableRemoveButton(false);
    }

    /**
     * A true request takes effect only while the left tree has a selection, and it also disables
     * <, keeping the two buttons from being enabled together. A true request with nothing selected
     * changes nothing.
     */
    private void enableAddButton(boolean val)
    {
        if(val && sourceTree.getSelectionCount() > 0)
        {
            removeButton.setEnabled(false);
            addButton.setEnabled(true);
        } else
        if(!val)
            addButton.setEnabled(false);
    }

    /**
     * Mirrors enableAddButton for <. A false request is ignored while the right tree still has a
     * selection, so callers clear that selection first when they want the button off.
     */
    private void enableRemoveButton(boolean val)
    {
        if(val && destTree.getSelectionCount() > 0)
        {
            addButton.setEnabled(false);
            removeButton.setEnabled(true);
        } else
        if(!val && destTree.getSelectionCount() == 0)
            removeButton.setEnabled(false);
    }

    /**
     * Discards unsaved changes by emptying the right tree and reloading it from the XML file
     * without rescanning devices. The final recount keeps the title in step with the model.
     */
    private void resetDestTreeView()
    {
        clear();
        initData(false);
        
        recalculateVariableCount();
    }

    /**
     * Stores screen position and size in settings slot 1. It must run while the dialog is showing,
     * so both callers use it before hiding the dialog.
     */
    private void savePositionsAndSize()
    {
        CustomizedOverviewSettings.setCoordinates((int)getLocationOnScreen().getX(), (int)getLocationOnScreen().getY(), getWidth(), getHeight(), 1);
    }

    /**
     * Runs before DISPOSE_ON_CLOSE disposes the window, while it is still showing, so the position
     * can still be read and the right tree is reverted as with Cancel.
     */
    public void windowClosing(WindowEvent windowevent)
    {
        savePositionsAndSize();
        resetDestTreeView();
    }

    /**
     * Fires after dispose, whether from Cancel or a title-bar close, and writes this dialog's
     * settings to persistent storage.
     */
    public void windowClosed(WindowEvent windowevent)
    {
        CustomizedOverviewSettings.saveToPersistentData(this);
    }

    public void windowOpened(WindowEvent windowevent)
    {
    }

    public void windowIconified(WindowEvent windowevent)
    {
    }

    public void windowDeiconified(WindowEvent windowevent)
    {
    }

    public void windowActivated(WindowEvent windowevent)
    {
    }

    public void windowDeactivated(WindowEvent windowevent)
    {
    }

    /**
     * Requests garbage collection after the superclass finalizer has run.
     */
    protected void finalize()
        throws Throwable
    {
        super.finalize();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Empties the variable and component vectors of every listed device except the active one,
     * requesting garbage collection after each. It then disposes the shared AK2Variable instance.
     * It relies on the combo box still holding the devices, so it must run before initData clears
     * the list again.
     */
    public void freeMemory()
    {
        for(int i = 0; i < dropDownList.getItemCount(); i++)
        {
            AK2Device ak2Device = ((TreeDeviceContainer) dropDownList.getItemAt(i)).getDevice();
            // Compared with equals, so the active device keeps its data even when it appears in
            // the list as a separate instance.
            if(!ak2Device.equals(ApplicationDeviceAccess.getActiveDevice()))
            {
                for(AK2Component ak2Component : ak2Device.getAk2Components().getComponents())
                {
                    ak2Component.getAllVariables().removeAllElements();
                }

                ak2Device.getAk2Components().getComponents().removeAllElements();
                Runtime.getRuntime().gc();
                System.gc();
            }
        }

        AK2Variable.disposeInstance();
    }

    private JTree sourceTree;
    private JTree destTree;
    private JButton okButton;
    private JButton cancelButton;
    private JButton addButton;
    private JButton removeButton;
    private DefaultMutableTreeNode sourceRoot;
    private DefaultMutableTreeNode destRoot;
    private DefaultTreeModel sourceTreeModel;
    /**
     * Model of the right tree; it holds the list that OK saves and answers the duplicate checks
     * made through hasVariable.
     */
    private CustomizedOverviewSelectionTreeModel destTreeModel;
    private JComboBox dropDownList;
    private CustomizedOverviewSelectionManager selectionManager;
    /**
     * One renderer, with all icons removed, is shared by both trees and by the right tree's cell
     * editor.
     */
    private DefaultTreeCellRenderer treeRenderer;
    private TitledBorder destTitledBorder;
    private JPanel destParamPanel;
    private JCheckBox copyCheckBox;
    /**
     * Number of parameters in the right tree, kept between 0 and MAX_SELEC_VAR; addVariable raises
     * it, and recalculateVariableCount resets it from the model.
     */
    private int selectedVarCount;

}
