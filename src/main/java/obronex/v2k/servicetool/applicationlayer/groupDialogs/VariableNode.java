package obronex.v2k.servicetool.applicationlayer.groupDialogs;

import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;
import obronex.v2k.servicetool.util.LanguageManager;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Leaf of the group tree: one grouped variable, shown by its translated variable name. Nodes sort
 * alphabetically by the text they show.
 */
public class VariableNode extends DefaultMutableTreeNode implements Comparable<VariableNode> {

    public VariableNode( GroupedVariable variable ) {
        // allowsChildren false makes this node a leaf.
        super( variable, false );
    }

    public GroupedVariable getGroupedVariable() {
        return (GroupedVariable) getUserObject();
    }

    @Override
    public String toString() {
        return LanguageManager.instance().simpleTranslate( getGroupedVariable().getVariable().getVariableName() );
    }

    @Override
    public int compareTo( VariableNode other ) {
        // Case-insensitive on the translated text, so the order can change with the language;
        // equal names compare as 0.
        return toString().compareToIgnoreCase( other.toString() );
    }
}
// End of file
