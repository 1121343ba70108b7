package obronex.v2k.servicetool.applicationlayer.groupDialogs;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroup;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroups;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.UpdateGroupVariableForLog;
import obronex.v2k.servicetool.util.Debug;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree with a hidden root, one group node per variable group and variable nodes below, optionally
 * filtered.
 */
public class GroupTree extends JTree {
    private AK2Device device;
    private ParameterFilter filter;

    /**
     * Creates a group tree for the active device
     */
    public GroupTree(ParameterFilter filter) {
        // Uses the device active at construction; later device changes are not followed.
        this( ApplicationDeviceAccess.getActiveDevice(), filter);
    }
    
    /**
     * Creates a group tree for the active device
     */
    public GroupTree() {
        this( ApplicationDeviceAccess.getActiveDevice() );
    }
    
    /**
     * Creates a group tree with contents based on the device.
     * 
     * @param device The device to list variables for.
     */
    public GroupTree(AK2Device device){
        this(device, null);
    }
    
    /**
     * @param device The device to list variables for.
     * @param filter The filter deciding which variables are listed. Can be null.
     */
    public GroupTree( AK2Device device, ParameterFilter filter ) {
        super();
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // No leaf icon, so variable nodes show only their text.
        renderer.setLeafIcon( null );
        setCellRenderer( renderer );
        setRootVisible( false );
        // Selecting a variable by code expands its group so the node can be seen.
        setExpandsSelectedPaths( true );
   
        setContents(device, filter, false);
    }

    /**
     * @param device The device to list variables for.
     * @param filter
     * @param xmlOrder true to keep the order of groups and variables from the XML file instead of sorting them.
     */
    public GroupTree( AK2Device device, ParameterFilter filter, boolean xmlOrder ) {
        super();
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setLeafIcon( null );
        setCellRenderer( renderer );
        setRootVisible( false );
        setExpandsSelectedPaths( true );
   
        setContents(device, filter, xmlOrder);
    }

    /**
     * Sets the contents to list all variables  
     */
    public void setContents(AK2Device device) {
        setContents( device, null, false );
    }

    /**
     * Sets the tree contents 
     */
    public void setContents(AK2Device device, ParameterFilter filter, boolean xmlOrder) {
        this.device = device;
        this.filter = filter;
        
        // Group data is loaded lazily: on null, XML files are fetched only for online status 3,
        // then the device is refreshed.
        if (device.getVariableGroups() == null){
            // retrive info from the XML file.
            if(device.getOnlineStatus() == 3) {
                try {
                    UpdateGroupVariableForLog.getInstance().updateXMLFiles( device );
                } catch (Exception e) {
                    // A failed XML update is only logged, and the device update still runs.
                    Debug.println( 1, e.getMessage() );
                }
            }
            // Update the device data
            device.updateDevice(Boolean.FALSE, device.getDeviceAddr());
        }
        
        RootNode root = new RootNode();
        TreeModel m = new DefaultTreeModel( root );

        // Read after the update; if it is still null, the group lookups below fail.
        VariableGroups groups = device.getVariableGroups();

        Vector keys;
        if (xmlOrder) {
            keys = device.getVariableGroupsXMLOrder();
        }
        else {
            // Sort the keys to display the groups in a nice order
            keys = groups.getGroupNames();
            // Sorts the vector returned by the groups object, so its order changes where it is
            // shared.
            Collections.sort( keys );
        }

        for ( Iterator iter = keys.iterator(); iter.hasNext(); ) {
            String groupName = (String) iter.next();
            VariableGroup group = groups.getGroup( groupName );
            Vector variables = group.getVariables();
            // Capacity is the unfiltered count, an upper bound on the nodes kept.
            Vector variableNodesForReal = new Vector( variables.size() );

            // Populate the group with nodes for the variables
            VariableNode node;

            for ( Iterator iter2 = variables.iterator(); iter2.hasNext(); ) {
                GroupedVariable variable = (GroupedVariable) iter2.next();

                // Make sure we only add the variable to the list if it is to
                // be somehow displayed in the group overview
                if ( filter != null && !filter.isIncluded(variable)) {
                    continue;
                }

                node = new VariableNode( variable );
                variableNodesForReal.add( node );
            }

            // Sort variable nodes alphabetically
            if (!xmlOrder) {
                Collections.sort( variableNodesForReal );
            }

            GroupNode groupNode = new GroupNode( groupName );
            // Groups left empty by the filter are still added.
            groupNode.add( variableNodesForReal );
            root.add( groupNode );
        }
        
        setModel( m );
        
    }
    
    /**
     * Selects a variable in the tree. 
     * 
     * The path to the variable's node will be selected in the tree. 
     * If the variable is not found, the selection is left unchanged.
     * 
     * @param variable the variable that should be selected, must be a variable in the AK2DeviceDatabase
     */
    public void selectVariable( AK2Variable variable ){
        
        TreeModel model = getModel();
        Object rootNode = model.getRoot();
        int count = model.getChildCount( rootNode );

        for ( int i = 0; i < count; i++ ) {
            Object group = model.getChild( rootNode, i );
            int vcount = model.getChildCount( group );
            
            // Every child of a group is cast to VariableNode, so groups must hold only variable
            // nodes.
            for ( int j = 0; j < vcount; j++ ) {
                VariableNode node = (VariableNode)model.getChild( group, j );
                AK2Variable ak2Variable = node.getGroupedVariable().getVariable();
                
                    // Compared by identity: it must be the same object
                    if ( ak2Variable == variable ){

                        // The path includes the hidden root so it matches the model structure.
                        TreePath path = new TreePath( new Object[]{rootNode, group, node} );
                        this.setSelectionPath( path );
                        return;
                    }
                }
            }
    }
    
    /**
     * @return Returns the device.
     */
    public AK2Device getDevice() {
        return device;
    }
    
    /**
     * @return Returns the filter.
     */
    public ParameterFilter getFilter() {
        return filter;
    }
}
// End of file
