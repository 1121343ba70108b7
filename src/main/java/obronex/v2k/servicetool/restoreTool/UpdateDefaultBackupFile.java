/*
 * Carries setting values from an old controller backup into a new default backup file for another
 * controller version, then saves the new file in place. setNewBackupFilePath must be called before
 * parseXmlFile. parseXmlFile reads value limits and a blacklist, parses the new file and then the
 * old one into shared maps, and walks the new file's VAR elements to copy matching old values. Old
 * and new variables are matched by component name and variable name, not by id. Keys built from
 * the new file read "cid.vid", while keys built from the old file read "cid,vid".
 */
package obronex.v2k.servicetool.restoreTool;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ParseControllerException;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UpdateDefaultBackupFile {

	/**
	 * New-file variable names keyed "cid.vid", filled by getNewCompName.
	 */
	private Map<String, String> newVarilableMap = new HashMap<String, String>();
	/**
	 * Old-file variable names keyed "cid,vid" (comma, not dot). Entries are removed in
	 * parseXmlFile as they are consumed, so one old variable is copied at most once.
	 */
	private Map<String, String> OldVarilableMap = new HashMap<String, String>();
	private Map<String, String> newCid_ClassMap = new HashMap<String, String>();
	private String newControllerVerstion;
	private String oldControllerVerstion;
	private String oldbackupFile;
	/**
	 * New component id to component name, as returned by the component description for the new
	 * version.
	 */
	private Map<String, String> newcompnameMap = new HashMap<String, String>();
	/**
	 * Reverse direction of newcompnameMap for the old file: component name to old component id.
	 */
	private Map<String, String> oldcompnameMap = new HashMap<String, String>();
	/**
	 * Old component id string to a Vector of all parameter names known for that component's class.
	 */
	private Map<String, Vector> oldvidNameMap = new HashMap<String, Vector>();
	int did;
	private String newBackupFilePath;
    /**
     * Storage type of every VAR in the new file, keyed "cid.vid". It is filled even for variables
     * that receive no old value.
     */
    private Map<String, Integer> newbackupStorageType = new HashMap<String, Integer>();
    boolean isResloved = false;
    /**
     * components and parameters are parallel: the entry at index i of one pairs with index i of
     * the other, as read from the blacklist file.
     */
    private Vector components = new Vector(); 
    private Vector parameters = new Vector(); 
    /**
     * New-file "cid.vid" addresses whose variable matched a blacklist entry, with no duplicates.
     */
    private Vector blackListAddress = new Vector(); 
	public UpdateDefaultBackupFile(String _newControllerVerstion,String _oldControllerVerstion, String _oldBackupFile, int _did) {
		// Writes a static field, so the old version becomes visible to that dialog for every
		// instance, and the last constructed instance wins.
		UnReslovedParameterDialog.restoreControllerVersion =_oldControllerVerstion;
		this.newControllerVerstion = _newControllerVerstion;
		this.oldControllerVerstion = _oldControllerVerstion;
		this.oldbackupFile = _oldBackupFile;
		did = _did;

	}

	/**
	 * Returns null if the parser cannot be configured. Callers pass that straight to BackupParser.
	 */
	public XMLReader getXmlReader() {
		XMLReader xmlreader = null;
		SAXParserFactory gpf = SAXParserFactory.newInstance();
		SAXParser gsp;
		try {
			// no external entities
			gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			gsp = gpf.newSAXParser();
			xmlreader = gsp.getXMLReader();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return xmlreader;
	}

	/**
	 * Parses the old backup and fills oldcompnameMap, OldVarilableMap and oldvidNameMap. The
	 * returned parser is later queried for old values and storage types by component and variable
	 * id.
	 */
	private BackupParser parseOldBackupFile(String controllerModelAndVersion, String oldFile) throws IOException, SAXException, ParserConfigurationException {
        BackupSettingConvert backupSettingConvert;
        BackupParser backupParser = null;
        backupSettingConvert = new BackupSettingConvert();
        String backupFile = backupSettingConvert.readFile(oldFile);
        StringReader reader = new StringReader(backupFile);
        reader.reset();
        InputSource _is = new InputSource(reader);
          
        backupParser = new BackupParser(getXmlReader());
        backupParser.parse(_is);
        // Loads the component description for the old version, which supplies the id-to-class,
        // class-to-parameter and id-to-name maps read below.
        backupSettingConvert.parseDeviceCompXML(controllerModelAndVersion);
        Vector _tmpVector = backupParser.getDnCidVidTypeList();
        Map<String, String> _tmpCidMap = backupSettingConvert.getCid_ClassNameMap();
        Map<String, List<VIDParameterDE>> _tmpCompMap = backupSettingConvert.getParseCopmpoentXMLMap();
        Map tmpcompname = backupSettingConvert.getCid_compNameMap();
        // Must run on the parsed id list; an empty backup yields an empty name map and nothing
        // gets copied later.
        oldcompnameMap = getoldCompName(tmpcompname, _tmpVector);

        getoldVidName(_tmpVector, _tmpCidMap, _tmpCompMap);
        return backupParser;
     }

	/**
	 * Parses the new backup and fills newCid_ClassMap, newcompnameMap and newVarilableMap.
	 * Blacklist addresses are gathered as a side effect, so readBlacklistParameter must run first.
	 */
	private BackupParser parseNewBackupFile(String newBackuppath, String controllerModelAndVersion) throws IOException, ParserConfigurationException {
		// Start of parsing newBackupFile
		BackupParser backupParser = null;
		BackupSettingConvert backupSettingConvert = new BackupSettingConvert();
		String backupFile = backupSettingConvert.readFile(newBackuppath);
		StringReader reader = new StringReader(backupFile);
		reader.reset();
		try {
			InputSource is = new InputSource(reader);
			backupParser = new BackupParser(getXmlReader());
			backupParser.parse(is);
			Vector _tmpVector = backupParser.getDnCidVidTypeList();
			backupSettingConvert.parseDeviceCompXML(controllerModelAndVersion);
			newCid_ClassMap = backupSettingConvert.getCid_ClassNameMap();
			newcompnameMap = backupSettingConvert.getCid_compNameMap();
			Map<String, List<VIDParameterDE>> _tmpCompMap = backupSettingConvert.getParseCopmpoentXMLMap();
			newVarilableMap = getNewCompName(_tmpVector, newCid_ClassMap, _tmpCompMap);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return backupParser;
	}

	/**
	 * For each old id pair whose component class is known, gathers all parameter names of that
	 * class into a Vector stored under the component id string. It also records in OldVarilableMap
	 * the parameter whose value equals the variable id. Example: cid 12, vid 3, and a parameter
	 * "Speed" with value "3" gives "12,3" → "Speed".
	 */
	private void getoldVidName(Vector backupFileCidMap, Map<String, String> cid_ClassNameMap, Map<String, List<VIDParameterDE>> parseCopmpoentXMLMap) {
                Vector tmp_VidNmae = null;
		for (int i = 0; i < backupFileCidMap.size(); i++) {
                    DnCidVidType dnCidVidType = (DnCidVidType) backupFileCidMap.get(i);
                    // Unlike the new-file side, a null class map is tolerated here and simply
                    // records nothing.
                    if ((cid_ClassNameMap!=null)&&cid_ClassNameMap.containsKey(String.valueOf(dnCidVidType.componentId))) {
                        String _tmpCompName = cid_ClassNameMap.get(String.valueOf(dnCidVidType.componentId));
                        // A fresh Vector per entry; it is only stored when the component id is not
                        // yet present as a key.
                        tmp_VidNmae = new Vector();
                        if (parseCopmpoentXMLMap.containsKey(_tmpCompName)) {
                               List<VIDParameterDE> tmpList = parseCopmpoentXMLMap.get(_tmpCompName);
                               for (VIDParameterDE vidParameterDE : tmpList) {
                                         String _cidVid = dnCidVidType.componentId+ "," + dnCidVidType.variableId;				
					        if(!oldvidNameMap.containsKey(dnCidVidType.componentId)) {						    
					         tmp_VidNmae.add(vidParameterDE.getVidParamName());					            
					    }					    
                                  if (vidParameterDE.getVidParamValue().equals(String.valueOf(dnCidVidType.variableId))) {
					  OldVarilableMap.put(_cidVid, vidParameterDE.getVidParamName());
                                   }		
				}
			   if(!oldvidNameMap.containsKey(dnCidVidType.componentId)) {
			    oldvidNameMap.put(String.valueOf(dnCidVidType.componentId), tmp_VidNmae);
			   }
		     }
		   }
	       }
	}


	/**
	 * Reverses a component-id-to-name map for the ids that appear in the backup. Example:
	 * {"12"→"Fan"} with cid 12 present gives {"Fan"→"12"}. If two ids share a name, the later one
	 * in the vector wins.
	 */
	public Map getoldCompName(Map tmp_Map, Vector tmp_vector) {
		Map tmpOldCompNameMap = new HashMap();
		for (int i = 0; i < tmp_vector.size(); i++) {
			DnCidVidType dnCidVidType = (DnCidVidType) tmp_vector.get(i);
			if (tmp_Map!=null&&tmp_Map.containsKey(String.valueOf(dnCidVidType.componentId))) {
				tmpOldCompNameMap.put(tmp_Map.get(String.valueOf(dnCidVidType.componentId)),String.valueOf(dnCidVidType.componentId));
			}
		}
		return tmpOldCompNameMap;
	}

	/**
	 * Builds "cid.vid" → parameter name for the new file by finding the parameter whose value text
	 * equals the variable id. While doing so, marks blacklisted addresses. Example: blacklist pair
	 * (Fan, Speed) and new variable 12.3 named Speed puts "12.3" in blackListAddress.
	 */
	private Map<String, String> getNewCompName(Vector backupFileCidMap, Map<String, String> cid_ClassNameMap, Map<String, List<VIDParameterDE>> parseCopmpoentXMLMap) {

		Map<String, String> tmpCopmpoentXMLMap = new HashMap<String, String>();
		for (int i = 0; i < backupFileCidMap.size(); i++) {
			DnCidVidType dnCidVidType = (DnCidVidType) backupFileCidMap.get(i);

			if (cid_ClassNameMap.containsKey(String.valueOf(dnCidVidType.componentId))) {

				String _tmpCompName = cid_ClassNameMap.get(String.valueOf(dnCidVidType.componentId));
				if (parseCopmpoentXMLMap.containsKey(_tmpCompName)) {

					List<VIDParameterDE> tmpList = parseCopmpoentXMLMap.get(_tmpCompName);
					for (VIDParameterDE vidParameterDE : tmpList) {

						String _cidVid = dnCidVidType.componentId + "." + dnCidVidType.variableId;
						if (vidParameterDE.getVidParamValue().equals(String.valueOf(dnCidVidType.variableId))){
							
							tmpCopmpoentXMLMap.put(_cidVid, vidParameterDE.getVidParamName());
							
							// components.contains is an exact match, while the loop below compares
							// trimmed entries. Only untrimmed names that already match get here.
							if(components.contains(_tmpCompName)){
								for(int componentIndex=0;componentIndex<components.size();componentIndex++){		
									// A blacklist entry whose parameter is "*" blocks every
									// variable of that component. Otherwise the variable name is
									// compared against this entry's parameter.
									if(_tmpCompName.equals(components.get(componentIndex).toString().trim())&&parameters.get(componentIndex).toString().equals("*")){
										if(!blackListAddress.contains(_cidVid)){
										blackListAddress.add(_cidVid);
									    }
										// A "*" entry covers the whole component, so the remaining
										// entries need not be checked.
										break;
									}
									else if(_tmpCompName.equals(components.get(componentIndex).toString().trim())){
										if(vidParameterDE.getVidParamName().equals(parameters.get(componentIndex).toString().trim())){
											if(!blackListAddress.contains(_cidVid)){
												blackListAddress.add(_cidVid);
											}
										}
					       }
				         }
					  }
				     }
			       }
		 	}
		}
		}
		return tmpCopmpoentXMLMap;
	}

	/**
	 * Order matters. Limits and the blacklist are read first, then the new file and then the old
	 * file fill the shared maps, and only then is the new file rebuilt as a JDOM tree, edited and
	 * written back over itself. Returns the parser of the new file as it was before editing.
	 */
	public BackupParser parseXmlFile() throws JDOMException, IOException,ParseControllerException, ParserConfigurationException, SAXException {
	
		SAXBuilder b = new SAXBuilder();
		// no external entities
		b.setFeature("http://xml.org/sax/features/external-general-entities", false);
		b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		String newDefaultBackupFilePath;
                // An empty limits map is allowed and means no clamping for any variable.
                Map<String, String> _minMaxValueMap = readMinMAxValue(newControllerVerstion);
                readBlacklistParameter();
		BackupParser newBackupFileParser = parseNewBackupFile(newBackupFilePath,newControllerVerstion);
		BackupParser backupFileParser = parseOldBackupFile(oldControllerVerstion, oldbackupFile);
                newDefaultBackupFilePath = newBackupFilePath;
		FileInputStream fis = new FileInputStream(newDefaultBackupFilePath);
		BufferedInputStream bis = new BufferedInputStream(fis, 512);

		doc = b.build(new InputStreamReader(bis));
		Element root = doc.getRootElement();
		// Attributes "address" and "storagetype" live in the root's "ak2" namespace. "Update" and
		// "value" are read without a namespace.
		Namespace nameSpace = root.getNamespace("ak2");

		List varNameList = root.getChildren("VAR");
		Iterator varNameIterator = varNameList.iterator();

		while (varNameIterator.hasNext()) {
			Element groupNameElement = (Element) varNameIterator.next();
			String address = groupNameElement.getAttributeValue("address", nameSpace);
			String newStorageType = groupNameElement.getAttributeValue("storagetype", nameSpace);
			// The address needs at least four dot-separated parts; the third is the component id
			// and the fourth the variable id. Example: "x.y.12.3" gives key "12.3".
			String[] str = address.split("\\.");
			String _tmpCid = str[2];
			String _tmpVid = str[3];
			String _CidVid = _tmpCid + "." + _tmpVid;
			newbackupStorageType.put(_CidVid, Integer.parseInt(newStorageType));
			if (newCid_ClassMap.containsKey(_tmpCid)) {
				String _tmpCompName = newCid_ClassMap.get(_tmpCid);

				if (newCid_ClassMap.containsValue(_tmpCompName)) {
				      // start for minimum and maximum logic				                    
                                        String _newMinMaxValue = _minMaxValueMap.get(_CidVid);
                                         // value holds [min, max] from the "min,max" string, and
                                         // stays null when no limits exist for this variable.
                                         String[] value = null;  
                                         if(_newMinMaxValue!=null)                                          
                                             value = _newMinMaxValue.split(",");                                                                                                                                 
                                    String newcompame;
				    newcompame = newcompnameMap.get(_tmpCid);
                                    String newVarname;

                                    newVarname = newVarilableMap.get(_CidVid);    
                                    // Copies only when the new component name exists in the old
                                    // file and some old variable carries the same name as this new
                                    // variable.
                                    if (oldcompnameMap.containsKey(newcompame)&&OldVarilableMap.containsValue(newVarname)) 
				    {    
				 	 String oldCid=null;                                        
                                         oldCid = oldcompnameMap.get(newcompame);
                                         Vector tmpoldVidName = oldvidNameMap.get(oldCid);
                                         // The code expects oldvidNameMap to hold every old cid
                                         // found through oldcompnameMap. A missing entry would
                                         // make this lookup fail.
                                         if (tmpoldVidName.contains(newVarname)) 
					 {
					     String oldCidVid = null;
					     String oldcompcid = null;

					  // Scans the old "cid,vid" entries for one under the matched old component
					  // with the same variable name. The first hit is used and the loop breaks.
					  for(Iterator _vidIterator = OldVarilableMap.entrySet().iterator();_vidIterator.hasNext();) 
					  {
					      Map.Entry _vidEntry = (Map.Entry) _vidIterator.next();
					      oldcompcid = (String) _vidEntry.getKey();
					      String[] _cid = oldcompcid.split(",");
					      if (_cid[0].equals(oldCid)) 
					      {
						  String _tmpoldVarName = OldVarilableMap.get(oldcompcid);
						  if (_tmpoldVarName.toString().equals(newVarname)) 
						  {
						     oldCidVid = oldcompcid;
						     String _cidVidStrings[] = oldCidVid.split(",");
						    String _oldValue = backupFileParser.getvalue(Integer.parseInt(_cidVidStrings[0]), Integer.parseInt(_cidVidStrings[1]));
                                                    Integer _oldStorageType = backupFileParser.getStorageType(Integer.parseInt(_cidVidStrings[0]), Integer.parseInt(_cidVidStrings[1]));
                                                    
                                                   String oldStorageType =_oldStorageType.toString(); 
                                                    // Values are only carried over when both files
                                                    // declare the same storage type. Otherwise the new
                                                    // default stays.
                                                    if(newStorageType.equals(oldStorageType)){
                                                      // With limits, a value in range is copied and
                                                      // flagged Update="true". An out-of-range value is
                                                      // replaced by the nearer limit and the Update flag
                                                      // is left untouched. Example: limits "0,100": old
                                                      // "50" gives value 50 flagged true, while old "150"
                                                      // gives value 100 unflagged.
                                                      if(_minMaxValueMap.containsKey(_CidVid)==true)
                                                        {    
                                                            float oldlimitValue = Float.parseFloat(_oldValue);
                                                            float newMaxValue = Float.parseFloat(value[1]);
                                                            float newMinValue = Float.parseFloat(value[0]);
                                                            if(oldlimitValue<=newMaxValue && oldlimitValue>=newMinValue){
                                                              // The code expects every VAR element to carry
                                                              // "Update" and "value" attributes; a missing one
                                                              // would end the whole run with an exception.
                                                              groupNameElement.getAttribute("Update").setValue("true");						                                                                                                                                           
							      groupNameElement.getAttribute("value").setValue(String.valueOf(_oldValue));
                                                             }
                                                            else if(oldlimitValue<newMinValue){
                                                             groupNameElement.getAttribute("value").setValue(value[0]);                                                                                                                                                                                                                              
                                                            }
                                                          else if(oldlimitValue>newMaxValue){                                                                                                                                                          
                                                              groupNameElement.getAttribute("value").setValue(value[1]);                                               
                                                         }
                                                        else{ groupNameElement.getAttribute("value").setValue(_oldValue); }
                                                     }
                                                     else if(_oldValue!=null) {
                                                              groupNameElement.getAttribute("Update").setValue("true");						                										    							      
							     	              groupNameElement.getAttribute("value").setValue(String.valueOf(_oldValue));
                                                     
                                                     }
						       break;
                                                    	}
					            }
				
					        }
                                                  // The matched old variable is removed even when
                                                  // storage types differed, so no later VAR with the
                                                  // same component and name can reuse it.
                                                  if (oldCidVid != null) {							
                                                        OldVarilableMap.remove(oldCidVid);

                                                      }

					      }
				            }
				      }
                        		}
                             	     }
                      //end for minimum and maximum logic		
	

		}
		// Overwrites the new backup file with the edited tree.
		writeXmlFile(doc);
		return newBackupFileParser;
	}

	/**
	 * Reads limits into "cid.vid" → "min,max". The file is cachePath/version/limits.xml, nested as
	 * root, component, variable (id = cid), entry (id = vid), and then min and max children. JDOM
	 * and IO errors are swallowed, returning whatever was collected so far.
	 */
	private Map<String, String> readMinMAxValue(String Path) {
		Map<String, String> minMaxLimitMap = new HashMap<String, String>();
		SAXBuilder b;
		FileInputStream fis;
		BufferedInputStream bis;
		try {
			b = new SAXBuilder();
			// no external entities
			b.setFeature("http://xml.org/sax/features/external-general-entities", false);
			b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File file =new File(PersistentData.getCachePath() + "/" + Path + "/limits.xml");
			// When the cache file is absent, a device update with limits loading switched on runs
			// first. The flag is switched back off afterwards.
			if(!file.exists()){
                               AK2Device lastDevice = null;
			      AK2SMDevice lastSM = null;

				// The device is looked up by the did passed to the constructor.
				AK2Device activeDevice = ApplicationDeviceAccess.getDeviceByDid(did);

				// limits.xml is not cached yet: update the device with limits loading switched on
				if (activeDevice.isSystemManager()) {
					lastSM = (AK2SMDevice)activeDevice;
					lastSM.setIsloadlimtsxml(true);
					lastSM.updateDevice(true, lastSM.getDeviceAddr());
					lastSM.setIsloadlimtsxml(false);
				} else {
					lastDevice = activeDevice;
					lastDevice.setIsloadlimtsxml(true);
					lastDevice.updateDevice(true, lastDevice.getDeviceAddr());
					lastDevice.setIsloadlimtsxml(false);
				}
			}
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 512);
			Document doc = b.build(new InputStreamReader(bis, "ISO-8859-1"));
			Element root = doc.getRootElement();
			List componentList = root.getChildren();
			Iterator componentIterator = componentList.iterator();
			while (componentIterator.hasNext()) {
				Element componentElement = (Element) componentIterator.next();
				List variableList = componentElement.getChildren();
				Iterator variableListIter = variableList.iterator();
				while (variableListIter.hasNext()) {
					Element elementOfVarible = (Element) variableListIter.next();
					List minMaxList = elementOfVarible.getChildren();
					Iterator minMaxListIter = minMaxList.iterator();
					String tmp_cId = elementOfVarible.getAttributeValue("id");
					while (minMaxListIter.hasNext()) {
						Element minMaxElement = (Element) minMaxListIter.next();
						List minMax = minMaxElement.getChildren();
						Iterator minMaxIter = minMax.iterator();
						String tmp_vId = minMaxElement.getAttributeValue("id");
						String key = tmp_cId + "." + tmp_vId;
						String minMaxValue = null;
						String min = null;
						while (minMaxIter.hasNext()) {
							Element tmp_min = (Element) minMaxIter.next();
							if (tmp_min.getName().equals("min")) {
								min = tmp_min.getValue();
							} else {
								minMaxValue = min + "," + tmp_min.getValue();
							}
							if (minMaxValue != null) {
								minMaxLimitMap.put(key, minMaxValue);
							}

						}
					}
				}
			}
		} catch (JDOMException e) {

		} catch (IOException e) {

		}
		return minMaxLimitMap;
	}

	/**
	 * Pretty-prints with an ISO-8859-1 declaration and replaces the file at newBackupFilePath.
	 */
	private void writeXmlFile(Document doc) throws IOException {
		XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
		Format newFormat = xmlOutputter.getFormat();
		String encoding = "ISO-8859-1";
		newFormat.setEncoding(encoding);
		xmlOutputter.setFormat(newFormat);
		xmlOutputter.output(doc, new FileWriter(newBackupFilePath));

	}

	/**
	 * Parses a backup file with no mapping work. Returns null if the file cannot be read, after
	 * reporting the error to the user.
	 */
	public BackupParser parseNewOnlineBackupFile(String newOnlineBackupFile) {
		BackupParser backupParser = null;
		BackupSettingConvert backupSettingConvert;
		try {
			backupSettingConvert = new BackupSettingConvert();
			String backupFile = backupSettingConvert.readFile(newOnlineBackupFile);
			StringReader reader = new StringReader(backupFile);
			reader.reset();
			InputSource inputSource = new InputSource(reader);
			backupParser = new BackupParser(getXmlReader());
			backupParser.parse(inputSource);
		} catch (IOException e) {
			ErrorHandler.report(ErrorHandler.ERROR,"New BackupFile is Not Found", e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return backupParser;
	}

	/**
	 * Returns true only after isNonUpdatedValues found leftover entries. Nothing in this class
	 * sets the flag back to false.
	 */
	public boolean isNotResloved() {
		return isResloved;
	}

	/**
	 * Re-reads the saved new file. When its parser reports non-updated values, marks the update as
	 * unresolved for isNotResloved.
	 */
	public BackupParser isNonUpdatedValues() throws SAXException, IOException, FileNotFoundException {
		BackupSettingConvert backupSettingConvert = new BackupSettingConvert();
		BackupParser backupParser = null;
		String backupFile = backupSettingConvert.readFile(newBackupFilePath);
		StringReader reader = new StringReader(backupFile);
		reader.reset();
		InputSource iSource = new InputSource(reader);
		backupParser = new BackupParser(getXmlReader());
		backupParser.parse(iSource);
		if (!backupParser.getNonUpdatdValues().isEmpty()) {
			isResloved = true;
		}
		return backupParser;
	}

	public void setNewBackupFilePath(String newBackupFilePath) {
		this.newBackupFilePath = newBackupFilePath;
	}

	public Map<String, Integer> getNewbackupStorageType() {
		return newbackupStorageType;
	}
	
	/**
	 * Loads CopyBlacklist.txt from the working directory's language data folder as a Properties
	 * file and uses only its keys. Each key is "Component,Param1,Param2,…", and every parameter is
	 * paired with the component. Example: "Fan,Speed,Mode" adds (Fan, Speed) and (Fan, Mode). A
	 * key without a comma adds nothing.
	 */
	public void readBlacklistParameter() {
		try {
			 
		    java.util.Vector<Object> readText = new java.util.Vector<Object>();
		    String path = System.getProperty("user.dir");
			// "Data" is the folder used when no LanguagePath setting is stored.
			path = path + File.separator + PersistentData.getStringValue("LanguagePath", "Data");
	        Properties properties = new Properties();
	        properties.load(new FileInputStream(path+File.separator+"CopyBlacklist.txt"));
	        Enumeration e = properties.keys();
	        while (e.hasMoreElements()) 
	        {
	              readText.add(e.nextElement());
	        }  
	        // The vectors are appended to and never cleared, so a second parseXmlFile call adds
	        // every pair again.
	        if (readText.size() > 0) {
	
	    			for (int iterateElements = 0; iterateElements < readText.size(); iterateElements++) {
	    				String[] component= readText.get(iterateElements).toString().split(","); 
	    				
	    				if(component.length==2){
	    				 
	    				   components.add(component[0]);
		    			   parameters.add(component[1]);
	    				   }
	    				
	    				else{
	    	    			for(int j=1;j<component.length;j++)
	    	    			{
	    	    				 components.add(component[0]);
	    		    			 parameters.add(component[j]);
	    	    			}
	    				}		    			   
					       
	    			}
	    	}
	    	
	    } catch (Exception e) {
	    	
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the live Vector filled during parseXmlFile, not a copy, so it is empty before that
	 * call.
	 */
	public Vector getBlackListAddress() {
		return blackListAddress;
	}

}
