/*
 * Opens a groups XML file for a device order number and hands the stream to
 * GroupedVariablesLoader, whose result maps become this object's fields. With isGroupUpdate set, a
 * per-device temporary file under the current site path is tried first, and the cached groups file
 * is the fallback. The temporary file's name starts with the network and device addresses,
 * zero-padded by getNetworkAndDeviceAddress. createVariableGroups later resolves the loaded
 * component and variable references against real components to build a VariableGroups.
 */
package obronex.servicetool.businessLayer.ak2.variableGroups;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains a groups.xml loader.
 * Explanation for variable names
 * namedVariableReferences: <Variable reference, variable name>
 * groupedVariableReferences: <Group name, Vector<Variable reference>>
 * groupNamesXMLOrder: Group names in same order than groups.xml file
 */
public class GroupedVariablesCreator {
	private Hashtable<VariableReference, String> namedVariableReferences;
	private Hashtable<String, Vector<VariableReference>> groupedVariableReferences;
	private Vector<String> groupNamesXMLOrder; 
	private HashMap<String, String> groupedVariableUnits;
	// Variable address, Vector of group names
	private Map<String, Vector<String>> varGroupNameMap = new HashMap<String, Vector<String>>();
	// Group name, vector of name and address pairs in that group
	private Map<String,com.sun.java.util.collections.Vector> groupParameterVector = new HashMap<String, com.sun.java.util.collections.Vector>();
	
	/**
	 * Throws if the chosen file cannot be opened or its XML cannot be parsed.
	 */
	public GroupedVariablesCreator(String deviceOrderNo, boolean isGroupUpdate) throws Exception {
           FileInputStream fis = null ;
        // Only group updates look for a temporary file; otherwise the cached file is read
        // directly.
        if(isGroupUpdate){           
            String contrlInfo= deviceOrderNo;
             
            // If either the network/device address or the site path is missing, the cached groups
            // file is used.
            if(getNetworkAndDeviceAddress() != null && PersistentData.getCurrentSitePath() != null){
            // Spaces and file separators become underscores so the order number can sit inside a
            // file name.
            contrlInfo = contrlInfo.replace(' ', '_');              
            contrlInfo = contrlInfo.replace(File.separatorChar, '_');
            // Example: network address 5, device address 7 and order number "AB 12" give
            // "05_007_AB_12_tmpgroups3.xml".
            String tmpFileName = getNetworkAndDeviceAddress()+"_"+ contrlInfo+"_"+"tmpgroups3.xml";
            String path =  PersistentData.getCurrentSitePath() + File.separator + "tmpgroup3files";
            File file = new File(path + File.separator + tmpFileName);
            // When the temporary file is absent, fis stays null and the cached file below is used
            // instead.
            if(file.exists()){
                   fis = new FileInputStream(PersistentData.getCurrentSitePath() + File.separator + "tmpgroup3files" + File.separator + tmpFileName);
            }
            }
           }
           // Without a temporary groups file, the cached groups file is used.
           if(fis == null) {
              // Unlike the temporary file name, the order number is used here unchanged as a
              // directory name under the cache path.
              String cachePath = PersistentData.getCachePath() + File.separator + deviceOrderNo;
              String groupsFile = PersistentData.getProperty(PersistentData.sProperties.groupsFile);
              fis = new FileInputStream(cachePath + File.separator + groupsFile);
           }
		// The loader parses the whole stream inside its constructor, so the stream can be closed
		// right after.
		GroupedVariablesLoader loader = new GroupedVariablesLoader(fis);
		fis.close();
                
		// The fields take the loader's own collection objects, so every getter returns the same
		// live maps and vectors the parser filled.
		this.namedVariableReferences = loader.getNamedVariableReferences();
		this.groupedVariableReferences = loader.getGroupedVariableReferences();
		this.groupNamesXMLOrder = loader.getGroupNames();
		groupedVariableUnits = loader.getGroupedVariableUnits();
                this.varGroupNameMap = loader.getVarGroupNameMap() ;
                this.groupParameterVector = loader.getGroupParameterVector();
	}
	
	public Hashtable<VariableReference, String> getNamedVariableReferences() {
		return namedVariableReferences;
	}
     
	public Vector<String> getGroupNamesXMLOrder() {
		return groupNamesXMLOrder;
	}
	
	public HashMap<String, String> getGroupedVariableUnits() {
		return groupedVariableUnits;
	}
        
        public Map<String, Vector<String>> getVarGroupNameMap(){
            return varGroupNameMap;
        }
        
        public Map<String, com.sun.java.util.collections.Vector> getGroupParameterVector(){
            return groupParameterVector;
        }
	
	/**
	 * First indexes the components as component id to a map of variable id to variable. Then, for
	 * every group, it keeps only references whose component and variable both exist and silently
	 * drops the rest. A group whose references all miss still appears, with no variables.
	 */
	public VariableGroups createVariableGroups(Vector<AK2Component> components) {
		Hashtable<Integer, Hashtable<Integer, AK2Variable>> componentMap = new Hashtable<Integer, Hashtable<Integer,AK2Variable>>(components.size());
		for (AK2Component component : components) {
			Vector<AK2Variable> variables = component.getAllVariables();
			Hashtable<Integer, AK2Variable> variableMap = new Hashtable<Integer, AK2Variable>(variables.size());
			for (AK2Variable variable : variables) {
				// If two variables of one component share an id, the later one replaces the
				// earlier.
				variableMap.put(variable.getVariableId().getValue().intValue(), variable);
			}
			componentMap.put(component.getComponentId().getValue().intValue(), variableMap);
		}
		
		Hashtable<String, VariableGroup> groups = new Hashtable<String, VariableGroup>();
		// Hashtable key order is not the file order; getGroupNamesXMLOrder keeps the order of the
		// groups file.
		for (String groupName : groupedVariableReferences.keySet()) {
			Vector<VariableReference> groupedVarRefs = groupedVariableReferences.get(groupName);
			Vector<AK2Variable> variables = new Vector<AK2Variable>(groupedVarRefs.size());
			for (VariableReference varRef: groupedVarRefs) {
				if (componentMap.containsKey(varRef.getCid().intValue())) {
					AK2Variable var = componentMap.get(varRef.getCid().intValue()).get(varRef.getVid().intValue());
					if (var != null) {
						variables.add(var);
					}
				}
			}
			groups.put(groupName, new VariableGroup(groupName, variables));
		}
		
		return new VariableGroups(groups);
	}
        
        /**
         * Returns null when either address is -1. Otherwise it joins the network address padded to
         * two digits and the device address padded to three with an underscore: 3 and 12 give
         * "03_012".
         */
        private String getNetworkAndDeviceAddress(){
        if(PersistentData.NETWORK_ADDRESS != -1 && PersistentData.DEVICE_ADDRESS != -1) {
            StringBuilder sb = new StringBuilder();
             String netAdd = PersistentData.NETWORK_ADDRESS.toString();
             String devAdd = PersistentData.DEVICE_ADDRESS.toString();
                if (netAdd.length() < 2){
                    netAdd = "0" + netAdd;
                }
                // Each pass prepends one zero; sb is emptied afterwards so the next pass builds
                // from scratch, turning "7" into "07" and then "007".
                while(devAdd.length() < 3){
                sb.append("0");
                sb.append(devAdd);
                devAdd = sb.toString();
                sb.delete(0, sb.length());
                    }
                return netAdd+"_"+ devAdd;
        }
         return null;
        
    }
}
