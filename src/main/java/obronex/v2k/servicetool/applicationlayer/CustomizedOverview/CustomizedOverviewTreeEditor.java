package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Cell editor for the customized overview selection tree. Allows editing of
 * variable nodes only.
 *
 */
@SuppressWarnings("serial")
public class CustomizedOverviewTreeEditor extends DefaultCellEditor {

    private JTree tree;

    /**
     * Constructor for objects
     * 
     * @param textField
     *                TextField to work with DefaultCellEditor
     * @param tree
     *                Tree model for selection tree
     */
    public CustomizedOverviewTreeEditor(JTextField textField, JTree tree) {
        super(textField);
        this.tree = tree;
    }

    /**
     * Checks if the first selected node of the tree is a variable node.
     * 
     * @param o
     *                Event that triggered the editing
     * 
     * @return True if the selected cell contains a variable
     */
    @Override
    public boolean isCellEditable(EventObject o) {
        // Any failure, such as a model of another type, simply means the cell is not editable.
        try {
            CustomizedOverviewSelectionTreeModel model = (CustomizedOverviewSelectionTreeModel) tree.getModel();
            TreePath[] path = tree.getSelectionPaths();
            if (path == null || path.length == 0) {
                return false;
            }

            // Only the first selected path decides, so a multiple selection is editable when its
            // first node is a variable.
            CustomizedParameter tvc = model.getSelectedVariable(path[0]);
            return tvc != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Editing starts on a single click.
     */
    @Override
    public int getClickCountToStart() {
        return 1;
    }

    /**
     * Retrieves the tree cell element
     * 
     * @param tree
     *                Tree
     * 
     * @param value
     *                Cell value
     * 
     * @param isSelected
     *                If cell has been selected
     * 
     * @param expanded
     *                If cell is expanded
     * 
     * @param leaf
     *                If selected cell is a leaf
     * 
     * @param row
     *                Row value
     * 
     * @return The component specified in the DefaultCellEditor
     */
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {

        return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
    }
}
