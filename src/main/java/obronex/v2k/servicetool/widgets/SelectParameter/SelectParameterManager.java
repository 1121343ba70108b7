/*
 * Builds, for one named controller, a map from parameter group name to the parameters whose type
 * is in a type list given to the constructor. getGroupParameter finds the device by name across
 * all site networks to get its Hmi version and address. It then asks XMLFileParseManager for the
 * group, component and device XML in that order, each only when the step before found data.
 * creatSelectParameterObject links each group parameter to a component's VID entry through the
 * cid-to-class-name map and groups the matches by group name.
 */
package obronex.v2k.servicetool.widgets.SelectParameter;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.ComponentDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.GroupeDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.GroupeParameterDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.SelectparameterDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class SelectParameterManager {
	private List<SelectparameterDE> m_selectParameterList=null;
	private String controllerVerstion="";
	private String controllerName="";
	private String[] typeValueArray=null;

	private Map<String, List<SelectparameterDE>> creatSelectParameterObject(List<GroupeDE> groupDEList,Map parseCopmpoentXMLMap
			,Map cid_ClassNameMap){
		Map<String,List<SelectparameterDE>> selcetParameterMap=new HashMap<String,List<SelectparameterDE>>();
		List<SelectparameterDE> selwectParameterDelist=null;
		SelectparameterDE selectParameterDE=null;
		for (GroupeDE groupDE : groupDEList) {
			String groupName=groupDE.getM_groupeName();
			List<GroupeParameterDE> groupeParameterDEList=groupDE.getM_groupParameterList();
			selwectParameterDelist=new ArrayList< SelectparameterDE>();
			for (GroupeParameterDE groupeParameterDE : groupeParameterDEList) {
				String groupeParameterNameStr=groupeParameterDE.getM_parameterName();
				String groupeParameterAddressStr=groupeParameterDE.getM_parameterAddress();
				// Addresses are dot-separated and need at least four parts: the third is the cid
				// and the fourth the vid, so "a.b.12.7" gives cid "12" and vid "7". With fewer
				// parts, nextToken throws NoSuchElementException.
				StringTokenizer stringtokenizer = new StringTokenizer(groupeParameterAddressStr, ".");            
				stringtokenizer.nextToken();
				stringtokenizer.nextToken();
				String cidVal=stringtokenizer.nextToken();
				String vidVal=stringtokenizer.nextToken();
				String calssNmae=cid_ClassNameMap!=null ? (String) cid_ClassNameMap.get(cidVal) : null;
				List<VIDParameterDE>vidParameterDEList=(List<VIDParameterDE>) parseCopmpoentXMLMap.get(calssNmae);
				// A null type list selects nothing. Matches are added in the order of
				// typeValueArray, not in the order of the VID list.
				if(vidParameterDEList!=null &&  typeValueArray!=null){
					for(String typeValue:typeValueArray){
						for (VIDParameterDE vidParameterDE : vidParameterDEList) {
							if(vidParameterDE.getVidParamValue().equals(vidVal) && vidParameterDE.getVidParamtype().equals(typeValue)){
								selectParameterDE=new SelectparameterDE(groupeParameterNameStr, cidVal, vidParameterDE.getVidParamName(),vidParameterDE.getVidParamtype(), vidParameterDE.getVidParamValue());
								selwectParameterDelist.add(selectParameterDE);
								// The break leaves only the VID loop, so each type adds at most
								// its first matching VID entry, and a type listed twice adds that
								// entry twice.
								break;
							}
						}
					}	
				}
			}
			// Groups with an empty name or no matching parameters are left out. Groups that share
			// a name are merged by appending to the list already stored under it.
			if(groupName!=null && groupName.length()>0 && selwectParameterDelist.size()>0){
				if(!(selcetParameterMap.containsKey(groupName))) {
					selcetParameterMap.put(groupName, selwectParameterDelist);
				}else {
					List tmpList=selcetParameterMap.get(groupName);
					for (int i=0;i<selwectParameterDelist.size();i++) {
						tmpList.add(selwectParameterDelist.get(i));
					}
					selcetParameterMap.put(groupName, tmpList);
				}
			}
		}

		return selcetParameterMap;
	}

	public Map getGroupParameter(){
		List<ComponentDE>parseCopmpoentXMLList=null;
		Map<String, String> cid_ClassNameMap =null;
		Map<String,List<SelectparameterDE>> selectParameterMap=null;

		boolean isControllerVisited=false;
		int Hmi = 0;

		XMLFileParseManager xmlFilehandler=XMLFileParseManager.getInstance();

	    // get the controller Hmi version	    
	    Vector<AK2Device> devices = getAllDevices();
	    String address = null;  
	    // The first device whose name equals controllerName wins. If none does, Hmi stays 0 and
	    // address stays null, so the files come from the version folder without an Hmi subfolder
	    // and no temp group file is looked up.
	    for (AK2Device device : devices) {  	        
	        if( controllerName.compareTo( device.getName() ) == 0)
	        {
	        	Hmi = device.getHmiVersionFromFile( device.getDeviceAddr() );
	        	address = device.getColonSeparatedDeviceAddress();
		        break;		        
	        }
	    }
	    
	    List<GroupeDE> groupDEList= null;
	    if (address != null)
	    {
	    	groupDEList = xmlFilehandler.parseGroupXMLFile(controllerVerstion, Hmi, address);
	    }
	    else
	    {
	    	groupDEList = xmlFilehandler.parseGroupXMLFile(controllerVerstion, Hmi, null);
	    }
    
		// Without groups there is nothing to look up, so the component file is not read and the
		// method ends up returning null.
		if(groupDEList!=null && groupDEList.size()>0){
			parseCopmpoentXMLList=xmlFilehandler.parseCompXMLFile(controllerVerstion, Hmi);	    
		}

		// cid_ClassNameMap is loaded only when components exist. A failed device parse leaves it
		// null, and creatSelectParameterObject then skips every parameter.
		if(parseCopmpoentXMLList!=null && parseCopmpoentXMLList.size()>0){
			cid_ClassNameMap= xmlFilehandler.parseDeviceXMLFile(controllerVerstion, Hmi);
		}

		Map<String,List<VIDParameterDE>> parseCopmpoentXMLMap = new HashMap<String,List<VIDParameterDE>>();
		if(parseCopmpoentXMLList!=null && parseCopmpoentXMLList.size()>0){

			isControllerVisited=true;
			// Components with an empty name are skipped, and a later component with the same name
			// replaces the VID list of an earlier one.
			for (ComponentDE componentDE : parseCopmpoentXMLList) {
				String componentName=componentDE.getCompoentname();
				if(componentName!=null && componentName.length()>0 ){
					parseCopmpoentXMLMap.put(componentName, componentDE.getVidParameterList());
				}
			}
		}

		// When no components were parsed, the method returns null rather than an empty map, so
		// callers must check for null.
		if(isControllerVisited){
			selectParameterMap=creatSelectParameterObject(groupDEList, parseCopmpoentXMLMap, cid_ClassNameMap );
		}
		return selectParameterMap;
	}

	/*constructor*/
	public SelectParameterManager(String controllerModelAndVersion, String deviceName, String typeArr[]){
		controllerVerstion=controllerModelAndVersion;
		controllerName = deviceName;
		m_selectParameterList= new ArrayList<SelectparameterDE>();
		// The array is kept by reference, so later changes to it by the caller change which types
		// are selected.
		typeValueArray=typeArr;
	}
	
	private Vector<AK2Device> getAllDevices()
    {
        Vector<AK2Device> devices = new Vector<AK2Device>();
        Vector<AK2Network> networks = SiteManager.getInstance().getSite()
                .getAllNetworks();
        // Each network contributes its system manager before its other devices, and this order
        // decides which same-named device getGroupParameter picks.
        for (AK2Network n : networks) {
            devices.add(n.getSystemManager());
            devices.addAll(n.getDevices());
        }
        return devices;
    }
}
