package obronex.v2k.servicetool.applicationlayer.groupDialogs;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexDialog;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A modal dialog that allows the user to choose an AK2 variable from the variable groups. If
 * the user makes a selection, the method getSelectedVariable will return a GroupedVariable. If
 * no selection has been made, this method returns null. The method {@link #showGroupDialog(Component, String)}
 * shows the dialog, allows the user to make a selection and returns the selection. <p>
 *  
 * Note that the dialog is modal. The dialog is initially not visible. After calling 
 * {@link #showGroupDialog(Component, String)}, the method returns after the user hits the 
 * Ok or Cancel button. The structure of the show dialogs is
 * <pre>
 * GroupDialog dialog = new GroupDialog(parent, title);
 * dialog.setVisible(true);
 * // User interaction
 * GroupedVariable selection = dialog.getSelectedVariable();
 * </pre>
 */
public class GroupDialog extends ObronexDialog implements ActionListener, TreeSelectionListener {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 400;

    private GroupTree tree;
    private ObronexButton okButton;
    private ObronexButton cancelButton;
    private GroupedVariable selectedVariable; // Output from showGroupDialog()
    private JScrollPane scrollPane;

    /**
     * Creates a modal dialog for the given device. This constructor only lists the variables
     * that could be shown for the device according to the groups in the AK2 XML.
     * 
     * @param parent The parent component of the dialog
     * @param title The title (header) of the dialog
     * @param device The device for which groups should be shown. This object should contain
     *            usable information from both the XML and the the normal parameter data for
     *            the device. In other words, the AK2 device should be online or properly simulated.
     */
    public GroupDialog( Component parent, String title, AK2Device device ) throws HeadlessException {
        // Modal, so setVisible(true) blocks the caller until actionPerformed or the close button
        // hides the dialog.
        super( findParentFrame( parent ), title, true );
        // title - The title string for the dialog's title bar
        // true - Indicates that the dialog is to be modal

        tree = new GroupTree( device );
        setupDialog();
    }

    /**
     * Creates a modal dialog. The dialog will show the groups of the active device.
     * 
     * @param title The title (header) of the dialog
     * @param parent The parent component of the dialog
     */
    public GroupDialog( Component parent, String title ) throws HeadlessException {
        super( findParentFrame( parent ), title, true );
        tree = new GroupTree();
        setupDialog();
    }

    /**
     * Creates a modal dialog for the given device. Only variables included
     * by the filter are shown in the dialog.
     * 
     * @param parent The parent component of the dialog
     * @param title The title (header) of the dialog
     * @param device The device for which groups should be shown. This object should contain
     *            usable information from both the XML and the the normal parameter data for
     *            the device. In other words, the AK2 device should be online or properly simulated. 
     * @param filter The filter deciding which variables are shown. Can be null, which shows
     *            all variables.
     */
    public GroupDialog( Component parent, String title, AK2Device device, ParameterFilter filter )
            throws HeadlessException {
        super( findParentFrame( parent ), title, true );
        tree = new GroupTree( device, filter );
        setupDialog();
    }

    public GroupDialog( Component parent, String title, ParameterFilter filter )
            throws HeadlessException {
        super( findParentFrame( parent ), title, true );
        tree = new GroupTree( filter );
        setupDialog();
    }

    /**
     * Builds buttons, tree and layout; all constructors must assign tree before calling this.
     */
    private void setupDialog() {
        LanguageManager lm = LanguageManager.instance();

        okButton = new ObronexButton(lm.simpleTranslateJAVA("OK"));
        okButton.setActionCommand("OK");
        // OK stays disabled until valueChanged sees a variable node selected, so OK cannot confirm
        // a group node.
        okButton.setEnabled(false);

        JRootPane rootPane = this.getRootPane();
        // Enter triggers OK, but only while OK is enabled.
        rootPane.setDefaultButton(okButton);

        cancelButton = new ObronexButton(lm.simpleTranslateJAVA("Cancel"));
        cancelButton.setActionCommand("Cancel");

        JPanel buttonPanel = new JPanel( new FlowLayout() );
        // Transparent so the dialog background shows behind the buttons.
        buttonPanel.setOpaque( false );
        buttonPanel.add( okButton );
        buttonPanel.add( cancelButton );

        // Single selection keeps getLastSelectedPathComponent and getSelectionPath pointing to one
        // node.
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        scrollPane = new JScrollPane( tree );
        add( scrollPane, BorderLayout.CENTER );
        add( buttonPanel, BorderLayout.SOUTH );

        okButton.addActionListener( this );
        cancelButton.addActionListener( this );
        tree.addTreeSelectionListener( this );

        setSize( WIDTH, HEIGHT );
        // Called after setSize so the centring uses the final 200 x 400 size.
        setLocationRelativeTo( getParent() );
        // Closing with the window button disposes without running actionPerformed, so
        // selectedVariable stays null.
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
    }

    /**
     * Climbs the component hierarchy to the nearest Frame; if parent is null or sits in no Frame
     * the loop ends with a NullPointerException.
     */
    private static Frame findParentFrame( Component parent ) {
        while ( !( parent instanceof Frame ) ) {
            parent = parent.getParent();
        }

        return (Frame) parent;
    }

    /**
     * Creates a dialog that lists all groups of the active device.
     * 
     * @param parentComponent The component whose enclosing Frame owns the dialog.
     * @param title The String displayed in the dialog's title bar.
     * @return A GroupedVariable with information about the selected groupped variable. This method
     *         will return null if the dialog was cancelled or if no variable node
     *         was selected.
     */
    public static GroupedVariable showGroupDialog( Component parentComponent, String title ) {
        // setVisible blocks because the dialog is modal, so the selection is read only after the
        // user has closed it.
        GroupDialog groupDialog = new GroupDialog( parentComponent, title );
        groupDialog.setVisible( true );

        return groupDialog.getSelectedVariable();
    }

    /**
     * Creates a dialog that lists all groups that are allowed for the given device. 
     * 
     * @param parentComponent The component whose enclosing Frame owns the dialog.
     * @param title The String displayed in the dialog's title bar.
     * @return A GroupedVariable with information about the selected groupped variable. This method
     *         will return null if the dialog was cancelled or if no variable node
     *         was selected.
     */
    public static GroupedVariable showGroupDialog( Component parentComponent, String title, AK2Device device ) {
        GroupDialog groupDialog = new GroupDialog( parentComponent, title, device );
        groupDialog.setVisible( true );

        return groupDialog.getSelectedVariable();
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        String actionCommand = e.getActionCommand();

        // Commands are compared to the button's own command strings, not the translated labels, so
        // they work in any language.
        if ( okButton.getActionCommand().equals( actionCommand ) ) {
            Object selectedNode = tree.getLastSelectedPathComponent();

            if ( selectedNode instanceof VariableNode ) {
                VariableNode variableNode = (VariableNode) selectedNode;
                selectedVariable = variableNode.getGroupedVariable();
            } else {
                // Clears any earlier result when OK is pressed without a variable node selected.
                selectedVariable = null;
            }
        } else if ( cancelButton.getActionCommand().equals( actionCommand ) ) {
            selectedVariable = null;
        }

        // Hiding ends the modal setVisible call in the caller; the dialog is not disposed, so its
        // state can still be read.
        setVisible( false );
    }

    @Override
    public void valueChanged( TreeSelectionEvent e ) {
        // The OK state mirrors the current selection, so unselecting or picking a group disables
        // it again.
        Object selectedNode = tree.getLastSelectedPathComponent();

        if ( selectedNode instanceof VariableNode ) {
            // Enable the Ok button
            okButton.setEnabled( true );
        } else {
            // Disable the Ok button
            okButton.setEnabled( false );
        }

    }

    /**
     * @return Returns the variable that was selected by the user, or null if no variable
     *         was selected. Several calls to this method will return the same object.
     */
    public GroupedVariable getSelectedVariable() {
        return selectedVariable;
    }

    /**
     * @return Returns the group that was selected by the user, or null if nothing
     *         is selected in the tree.
     */
    public String getSelectedGroup() {
        // Reads the live tree selection, not the result stored when OK was pressed.
        TreePath selPath = tree.getSelectionPath();
        if ( selPath == null ) {
            return null;
        }
        // With the root hidden, index 1 of a path is always the group node, whether a group or a
        // variable is selected.
        GroupNode node = (GroupNode) selPath.getPathComponent( 1 );

        return node.getGroupName();

    }

    /**
     * Selects the node and scrolls it into view; if the variable is not in the tree the view is
     * not scrolled.
     */
    public void selectVariable( AK2Variable variable ) {
        tree.selectVariable( variable );
        TreePath path = tree.getSelectionPath();

        if (path != null) {
            // Bounds are in tree coordinates, which match the viewport view since the tree is the
            // view.
            Rectangle r = tree.getPathBounds(path);

            JViewport viewport = scrollPane.getViewport();
            viewport.scrollRectToVisible(r);
        }
    }
}
// End of file
