package obronex.v2k.servicetool.applicationlayer.groupDialogs;

import obronex.v2k.servicetool.util.LanguageManager;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A variable group in the group tree, shown by its translated name; its children are the
 * VariableNodes of the group.
 */
public class GroupNode extends DefaultMutableTreeNode {

    /**
     * Kept apart so lookups use the untranslated name while toString shows the translated one.
     */
    private String groupName;

    public GroupNode( String groupName ) {
        super( groupName );
        this.groupName = groupName;
    }

    /**
     * Adds each of the given variable nodes as a child, in the order of the vector.
     */
    public void add( Vector variableNodes ) {
        // Each element must be a MutableTreeNode or the cast throws ClassCastException; nodes are
        // not sorted here.
        for ( Iterator iter = variableNodes.iterator(); iter.hasNext(); ) {
            add( (MutableTreeNode) iter.next() );
        }
    }

    /**
     * @return The untranslated group name, as the device's variable groups know it.
     */
    public String getGroupName() {
        return groupName;
    }

    @Override
    public String toString() {
        // Translated on every call, so the text follows the current language.
        return LanguageManager.instance().simpleTranslate( groupName );
    }
}
// End of file
