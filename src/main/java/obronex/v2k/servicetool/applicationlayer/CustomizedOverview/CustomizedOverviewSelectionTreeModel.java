package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.util.LanguageManager;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The CustomizedOverviewSelectionTreeModel extends DefaultTreeModel
 * Different variables can be added and removed to a specified variable group.
 *
 */
public class CustomizedOverviewSelectionTreeModel extends DefaultTreeModel {

    /**
     * Constructor for tree model
     * 
     * @param root
     *                Root of tree
     */
    public CustomizedOverviewSelectionTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * Returns true if the given CustomizedParameter has already been added to the
     * tree.
     * 
     * @param tvc
     * 
     * @return If variable already exists in selection list
     */
    public boolean hasVariable(CustomizedParameter tvc) {
        // Tree levels are device, group, then variable; the device is compared first, then the
        // group name, then the parameter with equals.
        AK2Device dev = tvc.getAK2Variable().getComponent().getDevice();
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode devNode = (DefaultMutableTreeNode) root.getChildAt(i);
            AK2Device currDev = ((TreeDeviceContainer) devNode.getUserObject()).getDevice();
            if (dev.equals(currDev)) {
                for (int j = 0; j < devNode.getChildCount(); j++) {
                    DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) devNode.getChildAt(j);
                    // Compares against the translated group name, as addVariable stores
                    // translated group names.
                    if (groupNode.getUserObject().equals(LanguageManager.instance().simpleTranslate(tvc.getGroupName()))) {
                        for (int k = 0; k < groupNode.getChildCount(); k++) {
                            if (((DefaultMutableTreeNode) groupNode.getChildAt(k)).getUserObject().equals(tvc)) {
                                return true;
                            }
                        }
                        // Group names are unique under a device, so once the group has been
                        // checked the search ends.
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds a new variable to the model if the variable doesn't already exist
     * 
     * @param tvc
     *                Variable to add
     * 
     * @return If adding the variable to the model was successful
     */
    public boolean addVariable(CustomizedParameter tvc) {
        AK2Device dev = tvc.getAK2Variable().getComponent().getDevice();
        int childCount = root.getChildCount();

        // Find device node
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode devNode = (DefaultMutableTreeNode) root.getChildAt(i);
            AK2Device currDev = ((TreeDeviceContainer) devNode.getUserObject()).getDevice();
            if (dev.equals(currDev)) {
                // Find group node
                for (int j = 0; j < devNode.getChildCount(); j++) {
                    DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) devNode.getChildAt(j);
                    // Group nodes hold the translated group name as their user object.
                    if (groupNode.getUserObject().equals(LanguageManager.instance().simpleTranslate(tvc.getGroupName()))) {
                        // Check if node already exists
                        for (int k = 0; k < groupNode.getChildCount(); k++) {
                            if (((DefaultMutableTreeNode) groupNode.getChildAt(k)).getUserObject().equals(tvc)) {
                                return false;
                            }
                        }
                        // Add node
                        DefaultMutableTreeNode newVar = new DefaultMutableTreeNode(new CustomizedParameter(tvc.getTrendSelected(), tvc.getDeviceAddress(), tvc.getParameterAddress(), tvc.getGroupName(), LanguageManager.instance().simpleTranslate(tvc.getDisplayName())));

                        insertNodeInto(newVar, groupNode, groupNode.getChildCount());
                        return true;
                    }
                }

                // Group not found, add group
                DefaultMutableTreeNode newGroup = new DefaultMutableTreeNode(LanguageManager.instance().simpleTranslate(tvc.getGroupName()));
                DefaultMutableTreeNode newVar = new DefaultMutableTreeNode(new CustomizedParameter(tvc.getTrendSelected(), tvc.getDeviceAddress(), tvc.getParameterAddress(), tvc.getGroupName(), LanguageManager.instance().simpleTranslate(tvc.getDisplayName())));
                insertNodeInto(newGroup, devNode, devNode.getChildCount());
                insertNodeInto(newVar, newGroup, 0);
                return true;
            }
        }

        // Device not found, add device
        DefaultMutableTreeNode newDev = new DefaultMutableTreeNode(new TreeDeviceContainer(dev));
        DefaultMutableTreeNode newGroup = new DefaultMutableTreeNode(LanguageManager.instance().simpleTranslate(tvc.getGroupName()));
        DefaultMutableTreeNode newVar = new DefaultMutableTreeNode(new CustomizedParameter(tvc.getTrendSelected(), tvc.getDeviceAddress(), tvc.getParameterAddress(), tvc.getGroupName(), LanguageManager.instance().simpleTranslate(tvc.getDisplayName())));

        insertNodeInto(newDev, (DefaultMutableTreeNode) root, root.getChildCount());
        insertNodeInto(newGroup, newDev, 0);
        insertNodeInto(newVar, newGroup, 0);
        return true;
    }

    /**
     * Removes the selected variable node from the model, together with parent
     * nodes that become empty.
     * 
     * @param p
     *                Path to selected node
     */
    public void removeSelectedPath(TreePath p[]) {
        // Only the first selected path is removed.
        if (p == null)
            return;
        TreeNode[] path = getPathToRoot((TreeNode) p[0].getLastPathComponent());
        // Walks from the selected node up towards root, stopping before root, and removes each
        // node; it stops at the first parent that still has children, so only parents left empty
        // are removed.
        for (int i = path.length - 1; i > 0; i--) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path[i];
            TreeNode parent = node.getParent();
            removeNodeFromParent(node);
            if (!parent.isLeaf())
                break;
        }
    }

    /**
     * Returns the selected CustomizedParameter object
     * 
     * @param p
     *                Path to selected node
     * 
     * @return The object of the selected variable
     */
    public CustomizedParameter getSelectedVariable(TreePath p) {
        if (p == null)
            return null;
        DefaultMutableTreeNode node = ((DefaultMutableTreeNode) p.getLastPathComponent());
        if (node == null)
            return null;
        // Device and group nodes return null here, so only variable nodes count as a selection.
        if (node.getUserObject() instanceof CustomizedParameter) {
            return (CustomizedParameter) node.getUserObject();
        } else {
            return null;
        }
    }

    /**
     * Creates and returns a Vector containing all variables specified in the model
     * 
     * @return All variable specified in model
     */
    public Vector<CustomizedParameter> getVariableList() {
        Vector<CustomizedParameter> v = new Vector<CustomizedParameter>();
        // Assumes a depth of exactly three levels under root, where every third-level node holds a
        // CustomizedParameter.
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode devNode = root.getChildAt(i);
            for (int j = 0; j < devNode.getChildCount(); j++) {
                TreeNode groupNode = devNode.getChildAt(j);
                for (int k = 0; k < groupNode.getChildCount(); k++) {
                    DefaultMutableTreeNode varNode = (DefaultMutableTreeNode) groupNode.getChildAt(k);
                    v.add((CustomizedParameter) varNode.getUserObject());
                }
            }
        }
        return v;
    }

    /**
     * Changes the name of the selected variable node
     * 
     * @param path
     *                Path to selected node
     * @param newValue
     *                New display name
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        CustomizedParameter p = getSelectedVariable(path);
        if (p == null)
            return;
        // Only variable nodes are renamed; device and group edits are ignored.
        p.setDisplayName(newValue.toString());
        nodeChanged((TreeNode) path.getLastPathComponent());
    }
}
