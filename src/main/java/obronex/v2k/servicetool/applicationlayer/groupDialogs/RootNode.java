package obronex.v2k.servicetool.applicationlayer.groupDialogs;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The hidden root of the group tree; its children are the GroupNodes.
 */
public class RootNode extends DefaultMutableTreeNode {

    /**
     * No user object, so the node has no text of its own.
     */
    public RootNode() {
        super();
    }
}
// End of file
