/*
 * Answers AK2 database requests for an offline site from an in-memory model of devices, components
 * and variables, in place of a live controller. The constructor registers this server on the
 * dispatcher and then builds the model in a fixed order: devices from the site backup file, then
 * components and variables from each device's controller description archives, then stored values
 * from the backup file, each step working on what the step before it added. handleEvent routes
 * each offline request by its sub code to a response method, which resolves device, component and
 * variable ids in the model and sends either a data response or a Nack through the communication
 * manager. Writes set a shared changed flag that saveModel checks and clears; the write handlers,
 * saveModel and the public accessors synchronize on this server.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.helpers.ByteOrder;
import obronex.servicetool.businessLayer.ak2.databaseModel.MinMaxLimitValuesReader;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.AK2ComponentLoader;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.AK2VariableData;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.AK2VariableLoader;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.ComponentMap;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.VariableMap;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.servicetool.offlineConfiguration.AK2MessageDispatcher;
import obronex.servicetool.offlineConfiguration.AK2MessageEvent;
import obronex.servicetool.offlineConfiguration.OfflineCommunicationManager;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageRequest;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageResponse;
import obronex.servicetool.offlineConfiguration.servers.Helper;
import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableBase;
import obronex.util.event.EventListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Gets AK2MessageEvent callbacks from the dispatcher it registers with in the constructor;
 * handleEvent answers only requests that are AK2OfflineMessageRequest instances.
 */
public class DatabaseServer implements EventListener<AK2MessageEvent> {

  /**
   * Port under which the constructor registers this server, so the dispatcher hands it the
   * database messages.
   */
  private final int DATABASE_SERVER_PORT = 1;

  // ak2 message sub header codes
  private final int READ_VARIABLE = 4;
  /**
   * Each *_RESPONSE code is the sub code a handler puts on its data response; a Nack always uses
   * NACK_MSG_SUBCODE instead.
   */
  private final int READ_VARIABLE_RESPONSE = 5;
  private final int WRITE_VARIABLE = 6;
  private final int WRITE_VARIABLE_RESPONSE = 16;
  private final int GET_ATTRIBUTE = 7;
  private final int GET_ATTRIBUTE_RESPONSE = 8;
  private final int READ_MULTIPLE_VARIABLES = 44;
  private final int READ_MULTIPLE_VARIABLES_RESPONSE = 45;
  private final int WRITE_MULTIPLE_VARIABLES = 46;
  private final int WRITE_MULTIPLE_VARIABLES_RESPONSE = 47;
  /**
   * Values of the single status byte that forms the whole body of a write-multiple response; the
   * restore handler also answers with the error value.
   */
  private final int WRITE_MULTIPLE_VARIABLES_OK = 0;
  private final int WRITE_MULTIPLE_VARIABLES_ERROR = 1;
  private final int RESTORE_MULTIPLE_PARAMETERS = 50;
  private final int RESTORE_MULTIPLE_PARAMETERS_RESPONSE = 51;
  private final int REQUEST_CID_FOR_SPECIFIED_COMPONENTS = 20;
  private final int REQUEST_CID_FOR_SPECIFIED_COMPONENTS_RESPONSE = 21;
  /**
   * Requests with this sub code are always refused by setParameterAttributeResponse with a Nack.
   */
  private final int MT_PUT_ATTR = 9;

  private Logger logger;
  private OfflineCommunicationManager offlineCommunicationManager;
  private DatabaseModel databaseModel;
  private File sitePath;
  private Helper helper;
  /**
   * Set by both write handlers and by setModelHasBeenChanged, and cleared only in saveModel after
   * a save, so saveModel writes nothing while it is false.
   */
  private boolean modelHasBeenChanged = false;
  // the component classes of each device's description, key = device id
  private Hashtable<Integer, ComponentMap> componentMaps = new Hashtable<Integer, ComponentMap>();


  /**
   * Fields are set before loading because the load methods read sitePath and fill databaseModel;
   * exceptions from any load step propagate, so no server is constructed from a partial model.
   */
  public DatabaseServer(OfflineCommunicationManager offlineCommunicationManager,
          AK2MessageDispatcher ak2MessageDispatcher, File sitePath)
          throws IOException, ModelLoadException, SAXException, ParserConfigurationException, Exception {
    logger = Logger.getLogger(getClass().getName());
    this.offlineCommunicationManager = offlineCommunicationManager;
    this.sitePath = sitePath;

    ak2MessageDispatcher.register(DATABASE_SERVER_PORT, this);
    databaseModel = new DatabaseModel();
    helper = new Helper();

    // Order matters: loadDeviceComponents walks the devices that loadDevices added, and
    // loadBackupedVariablesValues stores values into variable objects that populateDevice created.
    loadDevices();
    loadDeviceComponents();
    loadBackupedVariablesValues();

    // The auto-backup object is given this server; no reference to it is kept in this class.
    new DatabaseModelAutoBackup(this);
  }

  /**
   * Lists the backup files next to the site file and parses only the one whose full path equals
   * sitePath, ignoring case; that file's first device becomes the model's current device.
   */
  private void loadDevices()
  throws FileNotFoundException, ModelLoadException {
    DeviceBackupReader deviceReader = new DeviceBackupReader();

    String fileStr = sitePath.toString();
    // The directory is everything before the last separator, e.g. "sites/a.bak" gives "sites", so
    // sitePath must contain at least one separator.
    File directoryPath = new File(fileStr.substring(0, fileStr.lastIndexOf(File.separator)));
    String[] files = directoryPath.list(new BackupFileFilter());

    for (String file1 : files) {
      String file = directoryPath.toString() + File.separator + file1;

      FileInputStream fis = new FileInputStream(file);

      // if the loaded file is the active site Hashtable tmp should contain only 1 device
      // hence alway tmp.elements().nextElement()
      if (sitePath.toString().equalsIgnoreCase(file)) {
        Hashtable<Integer, Device> tmp = deviceReader.parseDoc(fis);

        // All devices parsed from the site file go into the model, although only the first one
        // gets a backup file and becomes current below.
        databaseModel.addDevices(tmp);

        Device device = tmp.elements().nextElement();
        // Stored so loadBackupedVariablesValues can reopen this file and read the variable values
        // from it.
        device.setBackupFile(new File(file));
        if (sitePath.toString().equalsIgnoreCase(file)) {
          Enumeration<Device> e = tmp.elements();
          databaseModel.setCurrentDevice(e.nextElement().getDeviceId());
        }
      }
    }
  }

  /**
   * For each device in the model, resolves its controller string to the description archives
   * through PersistentData and fills the device with components and variables.
   */
  private void loadDeviceComponents()
  throws Exception {
    Enumeration<Device> e = databaseModel.getChildren();

    while (e.hasMoreElements()) {
      Device device = e.nextElement();
      String deviceFilePath = PersistentData.getControllerDeviceFile(device.getController()).toString();
      String componentFilePath = PersistentData.getControllerCompFile(device.getController()).toString();

      ComponentMap componentMap = loadComponentMap(deviceFilePath);
      // The component map is kept per device id because requestCidForSpecifiedComponentsResponse
      // answers from it later; the variable map is used only while populating.
      componentMaps.put(device.getDeviceId(), componentMap);
      VariableMap variableMap = loadVariableMap(componentFilePath);
      populateDevice(device, componentMap, variableMap);
    }
  }

  /**
   * Gives every component instance its own set of variable objects: for each class, each of its
   * component ids gets a Component, and every variable of that class is created for it. A class
   * with ids 3 and 4 and 10 variables yields 20 variable objects, each created from the string
   * "0".
   */
  private void populateDevice(Device device, ComponentMap componentMap,
           VariableMap variableMap) throws ModelLoadException {
    Component component;
    VariableBase var;

    for (String className : componentMap.getComponentClassNames()) {
      for (Integer componentId : componentMap.getComponentIds(className)) {
        component = new Component(componentId);
        device.addChild(component);

        for (AK2VariableData variableData : variableMap.getComponentVariables(className).values()) {
          var = VariableBase.createVariable(
            device, component, variableData.getVid(), variableData.getVariableType(), "0", false);
          component.addChild(var);
        }
      }
    }
  }

  /**
   * Parses only the first entry of the zipped component description, positioned by getNextEntry;
   * closing the file stream also ends reading of the zip.
   */
  private VariableMap loadVariableMap(String componentFile)
  throws FileNotFoundException, IOException, SAXException, ParserConfigurationException {
    FileInputStream fis = new FileInputStream(componentFile);
    ZipInputStream zis = new ZipInputStream(fis);
    zis.getNextEntry();

    AK2VariableLoader variableLoader = new AK2VariableLoader(zis);
    VariableMap variableMap = variableLoader.createVariables();
    fis.close();
    return variableMap;
  }

  /**
   * Same pattern as loadVariableMap, but the first zip entry is read as the device description
   * giving component classes and their ids.
   */
  private ComponentMap loadComponentMap(String deviceFile)
  throws FileNotFoundException, IOException, SAXException, ParserConfigurationException {
    FileInputStream fis = new FileInputStream(deviceFile);
    ZipInputStream zis = new ZipInputStream(fis);
    zis.getNextEntry();

    AK2ComponentLoader componentLoader = new AK2ComponentLoader(zis);
    ComponentMap componentMap = componentLoader.createComponents();
    fis.close();
    return componentMap;
  }

  /**
   * Not called by the constructor; it needs the devices and variables already built. It validates
   * the limits file against two bundled schemas, checks that the file matches the controller of
   * device 0, then sets min and max on each listed variable. An unknown component or variable id
   * stops with ModelLoadException, leaving limits already set in place.
   */
  public void loadMinMaxValues()
  throws IOException, ParserConfigurationException, SAXException, ModelLoadException, Exception {
    Device device = databaseModel.getDevice(0);
    String backupFile = device.getController();
    int len = backupFile.length();
    int occur = backupFile.lastIndexOf(File.separator);
    // Keeps only the last path element of the controller string, e.g. "p\v\xHmi" gives "xHmi"; the
    // check below appends it only when it contains "Hmi".
    backupFile = backupFile.substring(occur + 1, len);

    File limitsFile = PersistentData.getControllerLimitsFile(device.getController());
    // Schemas are loaded as resources relative to MinMaxLimitValuesReader's package.
    InputStream isxsd = MinMaxLimitValuesReader.class.getResourceAsStream("ak2BasicTypes.xsd");
    InputStream iisxsd = MinMaxLimitValuesReader.class.getResourceAsStream("ak2VariableLimits.xsd");

    StreamSource xsd = new StreamSource(isxsd);
    StreamSource xsdini = new StreamSource(iisxsd);

    SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
    // Both schemas are combined into one, so the limits file is validated against the two
    // together.
    Schema schema = factory.newSchema(new Source[]{xsd, xsdini});

    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    documentBuilderFactory.setNamespaceAware(true);
    // do not resolve external entities from the limits file
    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder parser = documentBuilderFactory.newDocumentBuilder();
    Document document = parser.parse(limitsFile);

    Validator validator = schema.newValidator();
    // A validation failure throws SAXException before any limit is applied; the DOM document
    // serves only this check.
    validator.validate(new DOMSource(document));

    // LimitsLoader parses the file a second time to build the limits tree used below.
    LimitsLoader limitsLoader = new LimitsLoader(limitsFile);
    LimitsDevice limDevice = limitsLoader.parseDocument();

    StringBuilder sb = new StringBuilder();
    sb.append(limDevice.productId);
    // This builds the expected controller string from the limits file as productId\swVersion, plus
    // \file name for Hmi controllers, with the file separator the backup writer puts between them.
    // It must equal the device's controller string, ignoring case.
    sb.append(File.separatorChar);
    sb.append(limDevice.getSwVersion());
    if (backupFile.contains("Hmi")) {
      sb.append(File.separatorChar);
      sb.append(backupFile);
    }

    String file = sb.toString();
    String deviceStr = device.getController();

    // Worked case: productId "p", swVersion "v" and a last element "xHmi" give "p\v\xHmi" on
    // Windows, which must equal the controller string, ignoring case, or loading stops here.
    if (!(deviceStr.equalsIgnoreCase(file))) {
      throw new ModelLoadException(
              MessageFormat.format("Wrong limits file for controller: {0}, the file is for controller type: {1}",
              device.getController(), sb.toString()));
    } else {
      Vector<LimitsComponent> limitsVector = limDevice.getComponents();
      Enumeration<LimitsComponent> componentEnumerator = limitsVector.elements();

      while (componentEnumerator.hasMoreElements()) {
        LimitsComponent limit = componentEnumerator.nextElement();
        // Component ids in the limits file must exist in the description loaded earlier.
        Component component = device.getChild(limit.getComponentId());

        if (component == null) {
          throw new ModelLoadException(
                  MessageFormat.format("Invalid component id :: id = {0} read from file: {1}",
                  limit.getComponentId(), limitsFile.toString()));
        } else {
          Vector<LimitsVariable> variableVector = limit.getVariables();
          Enumeration<LimitsVariable> variableEnumerator = variableVector.elements();

          while (variableEnumerator.hasMoreElements()) {
            LimitsVariable variable = variableEnumerator.nextElement();
            VariableBase variableBase = component.getChild(variable.getVariableId());

            if (variableBase == null) {
              throw new ModelLoadException(
                  MessageFormat.format("Invalid variable id :: id = {0} read from file: {1}",
                  variable.getVariableId(), limitsFile.toString()));
            } else {
              // Limits read from the file are handed to the variable as they are; writeMinValue
              // and writeMaxValue later serve them to attribute requests 4 and 5.
              variableBase.setMIN_VALUE(variable.getMin());
              variableBase.setMAX_VALUE(variable.getMax());
            }
          }
        }
      }
    }
  }

  /**
   * Reopens each device's backup file and copies every stored value into the matching variable,
   * marking it as backed up; the component and variable must already exist from populateDevice.
   */
  private void loadBackupedVariablesValues()
          throws ModelLoadException, IOException {
    BackupReader backupReader = new BackupReader();
    Vector<BackupVariable> vec;
    Enumeration<Device> devices = databaseModel.getChildren();
    Enumeration<BackupVariable> enumeration;

    while (devices.hasMoreElements()) {
      Device device = devices.nextElement();
      FileInputStream fis = new FileInputStream(device.getBackupFile());
      vec = backupReader.parseDoc(fis);

      enumeration = vec.elements();
      while (enumeration.hasMoreElements()) {
        BackupVariable var = enumeration.nextElement();
        Component component = device.getChild(var.getComponentId());
        VariableBase variable = component.getChild(var.getVariableId());
        variable.setValue(var.getValue());
        variable.setIsBackuped(true);
      }
    }
  }

  /**
   * Requests that are not offline requests get no response at all. IOException and
   * InterruptedException from a handler are rethrown unchecked, while InvalidValueException is
   * answered with a Nack below.
   */
  @Override
  public void handleEvent(AK2MessageEvent event) {
    AK2MessageRequest ak2MessageRequest = event.getRequest();

    if (ak2MessageRequest instanceof AK2OfflineMessageRequest) {
      AK2OfflineMessageRequest ak2OfflineMessageRequest = (AK2OfflineMessageRequest)ak2MessageRequest;
      AK2MessageResponse nack;

      try {
        // Each case sends exactly one response itself, so nothing is sent after the switch.
        switch (ak2OfflineMessageRequest.getMsgSubCode()) {
        case READ_VARIABLE:
          readSingleValueResponse(ak2OfflineMessageRequest);
          break;
        case WRITE_VARIABLE:
          writeSingleParameterResponse(ak2OfflineMessageRequest);
          break;
        case GET_ATTRIBUTE:
          getParameterAttributeResponse(ak2OfflineMessageRequest);
          break;
        case MT_PUT_ATTR:
          setParameterAttributeResponse(ak2OfflineMessageRequest);
          break;
        case RESTORE_MULTIPLE_PARAMETERS:
          restoreMultipleParameterValuesResponse(ak2OfflineMessageRequest);
          break;
        case REQUEST_CID_FOR_SPECIFIED_COMPONENTS:
          requestCidForSpecifiedComponentsResponse(ak2OfflineMessageRequest);
          break;
        case READ_MULTIPLE_VARIABLES:
          readMultipleParameterValuesResponse(ak2OfflineMessageRequest);
          break;
        case WRITE_MULTIPLE_VARIABLES:
          writeMultipleParameterValuesResponse(ak2OfflineMessageRequest);
          break;
        default:
          // Received unhandled request, respond with Nack
          logger.warning(MessageFormat.format("Unknown request :: MsgSubCode = {0}",
                             ak2MessageRequest.getMsgSubCode()));
          // Sub codes that have a constant but no case here, such as the response codes, also fall
          // into this Nack.
          nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
          offlineCommunicationManager.sendAK2Response(nack);
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      } catch (InvalidValueException e) {
        // A value outside the variable's limits is refused with a Nack; the exception would
        // otherwise end the communication thread that sent the request.
        logger.warning(e.getMessage());
        try {
          offlineCommunicationManager.sendAK2Response(new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2OfflineMessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack));
        } catch (InterruptedException ie) {
          throw new RuntimeException(ie);
        }
      }
    }
  }

  // server commands

  private synchronized void writeSingleParameterResponse(AK2OfflineMessageRequest ak2MessageRequest)
  throws InterruptedException, IOException {
    // Writes one variable: the body is a single streamed variable holding component id, variable
    // id, storage type and value. On success the request body is echoed as the response; an
    // unknown device, component or variable, a storage type mismatch or a truncated body gives a
    // Nack.
    AK2OfflineMessageResponse ak2Response = new AK2OfflineMessageResponse(WRITE_VARIABLE_RESPONSE,
      ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
    AK2MessageResponse nack;
    int did = helper.getDeviceIdFromRequest(ak2MessageRequest);
    Device device = databaseModel.getDevice(did);

    if (device == null) {
      // Unknown device id
      logger.warning(MessageFormat.format("Unknown device id :: did = {0}", did));
      nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
      offlineCommunicationManager.sendAK2Response(nack);
      return;
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(ak2MessageRequest.getBodyDataAsBytes());
    DataInputStream dis = new DataInputStream(bis);
    DalAK2VariableBase streamVariable = null;

    try {
      // createVariable reads ids, type and value from the body; a body that ends early raises
      // EOFException and is refused.
      streamVariable = DalAK2VariableBase.createVariable(dis);
    } catch (EOFException e) {
      // error in ak2message, response with Nack
      nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
      offlineCommunicationManager.sendAK2Response(nack);
      return;
    }

    int cid = streamVariable.getComponentId().getValue().intValue();
    Component component = device.getChild(cid);

    if (component != null) {
      VariableBase var = component.getChild(streamVariable.getVariableId().getValue().intValue());

      if (var != null) {
        // The value is copied only when the model variable's storage type matches the streamed
        // one; otherwise the request falls through to the Nack at the end.
        if (helper.compareStorageType(var.getStorageType(), streamVariable.getStorageType())) {
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          DataOutputStream dos = new DataOutputStream(bos);
          // The value moves by serializing the streamed variable's data and reading those bytes
          // into the model variable, so the two data layouts must agree, which the storage type
          // comparison guards. If readData throws InvalidValueException, the flag below is not set
          // and handleEvent sends a Nack.
          streamVariable.writeData(dos);
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
          var.readData(in);

          // mark the model that it has been changed
          // so if save site is performed it will be saved
          // also if auto backup is ac it will actually
          // back the data
          modelHasBeenChanged = true;

          // The untouched request body is sent back as confirmation of the written value.
          ByteArrayInputStream instream =
            new ByteArrayInputStream(ak2MessageRequest.getBodyDataAsBytes());
          ak2Response.setBodyData(new DataInputStream(instream));
          offlineCommunicationManager.sendAK2Response(ak2Response);
          return;
        } else {
          logger.warning(MessageFormat.format("Wrong storage type :: found {0} needed {1}",
              streamVariable.getStorageType(), var.getStorageType().toString()));
        }
      } else {
        // Unknown variable id
        logger.warning(MessageFormat.format("Unknown variable id :: vid = {0}",
          streamVariable.getVariableId().getValue()));
      }
    } else {
      // Unknown component id
      logger.warning(MessageFormat.format("Unknown component id :: cid = {0}", cid));
    }

    // default response
    nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
    offlineCommunicationManager.sendAK2Response(nack);
  }

  /**
   * Reads one variable: the body starts with a big-endian component id and variable id, two bytes
   * each, e.g. bytes 0x01 0x02 give id 258. The response carries both ids, the data type and the
   * value; any unknown id gives a Nack.
   */
  private void readSingleValueResponse(AK2OfflineMessageRequest ak2MessageRequest)
  throws InterruptedException, IOException {
    AK2OfflineMessageResponse ak2Response = new AK2OfflineMessageResponse(READ_VARIABLE_RESPONSE,
          ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
    AK2MessageResponse nack;
    int did = helper.getDeviceIdFromRequest(ak2MessageRequest);
    Device device = databaseModel.getDevice(did);

    if (device == null) {
      // Unknown device id
      logger.warning(MessageFormat.format("Unknown device id :: did = {0}", did));
      nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
      offlineCommunicationManager.sendAK2Response(nack);
      return;
    }

    byte[] body = ak2MessageRequest.getBodyDataAsBytes();
    int cId = helper.byteToUnsignedByte(body[0]) << 8 | helper.byteToUnsignedByte(body[1]);
    int vId = helper.byteToUnsignedByte(body[2]) << 8 | helper.byteToUnsignedByte(body[3]);
    Component component = device.getChild(cId);

    if (component != null) {
      VariableBase var = component.getChild(vId);

      if (var != null) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        // The cast keeps the low 16 bits, which gives back the two bytes the id was built from.
        dos.writeShort((short)cId);
        dos.writeShort((short)vId);
        var.writeDataType(dos);
        var.writeData(dos);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
        ak2Response.setBodyData(dis);
        offlineCommunicationManager.sendAK2Response(ak2Response);
        return;
      } else {
        // Unknown variable id
        logger.warning(MessageFormat.format("Unknown variable id :: vid = {0}", vId));
      }
    } else {
      // Unknown component id
      logger.warning(MessageFormat.format("Unknown component id :: cid = {0}", cId));
    }

    // default response
    nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
    offlineCommunicationManager.sendAK2Response(nack);
  }

  /**
   * Reads several variables: the body is a run of 4-byte (component id, variable id) pairs read
   * until it is used up. Every pair is resolved before anything is sent, so one unknown id Nacks
   * the whole request; otherwise each variable is answered in request order with its ids, type and
   * value.
   */
  private void readMultipleParameterValuesResponse(AK2OfflineMessageRequest ak2MessageRequest)
  throws InterruptedException, IOException {
    AK2OfflineMessageResponse ak2Response = new AK2OfflineMessageResponse(READ_MULTIPLE_VARIABLES_RESPONSE,
      ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
    AK2MessageResponse nack;
    int did = helper.getDeviceIdFromRequest(ak2MessageRequest);
    Device device = databaseModel.getDevice(did);

    if (device == null) {
      // unknown device id
      logger.warning(MessageFormat.format("Unknown device id :: did = {0}", did));
      nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
      offlineCommunicationManager.sendAK2Response(nack);
      return;
    }

    byte[] bodyData = ak2MessageRequest.getBodyDataAsBytes();
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bodyData));
    Vector<VariableBase> vector = new Vector<VariableBase>();

    // An empty body skips the loop and gets a data response with an empty body.
    while (in.available() > 0) {
      int componentID;
      int variableID;
      try {
        // Left-over bytes shorter than a full pair end the stream early, and the request is
        // refused.
        componentID = in.readUnsignedShort();
        variableID = in.readUnsignedShort();
      } catch (EOFException e) {
        // error in ak2message, response with Nack
        nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
        offlineCommunicationManager.sendAK2Response(nack);
        return;
      }
      Component component = device.getChild(componentID);

      if (component != null) {
        VariableBase variable = component.getChild(variableID);

        if (variable != null) {
          vector.add(variable);
        } else {
          // found a request for unknown variable
          logger.warning(MessageFormat.format("Unknown variable id :: vid = {0}", variableID));
          nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
          offlineCommunicationManager.sendAK2Response(nack);
          return;
        }
      } else {
        // found a request for unknown component
        logger.warning(MessageFormat.format("Unknown component id :: cid = {0}", componentID));
        nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
        offlineCommunicationManager.sendAK2Response(nack);
        return;
      }
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    Enumeration<VariableBase> enumerator = vector.elements();
    VariableBase var;

    while (enumerator.hasMoreElements()) {
      var = enumerator.nextElement();

      // The component id comes from the variable's own component, which is the one looked up by
      // the requested id.
      dos.writeShort((short)var.getComponent().getId());
      dos.writeShort((short)var.getVariableId());
      var.writeDataType(dos);
      var.writeData(dos);
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
    DataInputStream instream = new DataInputStream(bis);
    ak2Response.setBodyData(instream);
    offlineCommunicationManager.sendAK2Response(ak2Response);
  }

  /**
   * Writes several variables in two passes: the first parses and checks every entry, the second
   * applies them all. The response is a single status byte rather than a Nack, except when a value
   * is rejected while applying.
   */
  private synchronized void writeMultipleParameterValuesResponse(AK2OfflineMessageRequest ak2MessageRequest)
  throws InterruptedException, IOException {
    AK2OfflineMessageResponse ak2Response = new AK2OfflineMessageResponse(WRITE_MULTIPLE_VARIABLES_RESPONSE,
      ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
    AK2MessageResponse nack;
    int did = helper.getDeviceIdFromRequest(ak2MessageRequest);
    Device device = databaseModel.getDevice(did);

    if (device == null) {
      // Unknown device id
      logger.warning(MessageFormat.format("Unknown device id :: did = {0}", did));
      nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
      offlineCommunicationManager.sendAK2Response(nack);
      return;
    }

    byte[] body = ak2MessageRequest.getBodyDataAsBytes();
    ByteArrayInputStream bis = new ByteArrayInputStream(body);
    DataInputStream in = new DataInputStream(bis);

    byte[] error = {(byte)WRITE_MULTIPLE_VARIABLES_OK};
    Vector<DalAK2VariableBase> vector = new Vector<DalAK2VariableBase>();
    DalAK2VariableBase streamedVar;

    // Each entry is a streamed variable with ids, storage type and value, read until the body is
    // used up.
    while (in.available() > 0) {
      try {
        streamedVar = DalAK2VariableBase.createVariable(in);
      } catch (EOFException e) {
        // A truncated entry is answered at once with the error status, and no value has been
        // written at this point.
        error[0] = WRITE_MULTIPLE_VARIABLES_ERROR;
        DataInputStream instream = new DataInputStream(new ByteArrayInputStream(error));
        ak2Response.setBodyData(instream);
        offlineCommunicationManager.sendAK2Response(ak2Response);
        return;
      }

      Component component = device.getChild(streamedVar.getComponentId().getValue().intValue());

      if (component == null) {
        // Found a request for unknown component
        logger.warning(MessageFormat.format("Unknown component id :: cid = {0}",
          streamedVar.getComponentId().getValue()));
        error[0] = WRITE_MULTIPLE_VARIABLES_ERROR;
        // The first bad entry stops checking; the error status sent below means no entry of the
        // request is written.
        break;
      }

      VariableBase variable = component.getChild(streamedVar.getVariableId().getValue().intValue());

      if (variable == null) {
        // Found a request for unknown variable
        logger.warning(MessageFormat.format("Unknown variable id :: vid = {0}",
         streamedVar.getVariableId().getValue()));
        error[0] = WRITE_MULTIPLE_VARIABLES_ERROR;
        break;
      }

      if (!helper.compareStorageType(variable.getStorageType(), streamedVar.getStorageType())) {
        // the storage types do not match
        logger.warning(MessageFormat.format("Wrong storage type :: found {0} needed {1}",
         streamedVar.getStorageType(), variable.getStorageType().toString()));
        error[0] = WRITE_MULTIPLE_VARIABLES_ERROR;
        break;
      }

      vector.add(streamedVar);
    }

    // Only an error found while checking reaches here; the model is still unchanged.
    if (error[0] == WRITE_MULTIPLE_VARIABLES_ERROR) {
      DataInputStream instream = new DataInputStream(new ByteArrayInputStream(error));
      ak2Response.setBodyData(instream);
      offlineCommunicationManager.sendAK2Response(ak2Response);
      return;
    }

    // mark the model that it has been changed
    // so if save site is performed it will be saved
    // also if auto backup is ac it will actually
    // back the data
    modelHasBeenChanged = true;

    Enumeration<DalAK2VariableBase> enumerator = vector.elements();
    Vector<VariableBase> written = new Vector<VariableBase>();
    Vector<byte[]> oldValues = new Vector<byte[]>();

    try {
      while (enumerator.hasMoreElements()) {
        streamedVar = enumerator.nextElement();
        // These lookups cannot fail, because the first pass checked the same ids against the same
        // device.
        Component component = device.getChild(streamedVar.getComponentId().getValue().intValue());
        VariableBase variable = component.getChild(streamedVar.getVariableId().getValue().intValue());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        streamedVar.writeData(dos);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
        // The current value is serialized before readData, and the variable is added to written
        // first, so a variable whose new value is rejected is restored too.
        ByteArrayOutputStream old = new ByteArrayOutputStream();
        variable.writeData(new DataOutputStream(old));
        written.add(variable);
        oldValues.add(old.toByteArray());
        variable.readData(dis);
      }
    } catch (InvalidValueException e) {
      // restore the values already written, so the model is left as it was
      for (int i = written.size() - 1; i >= 0; i--) {
        // Restores in reverse order of writing: with entries A, B and C and C rejected, C, then B,
        // then A get their old bytes back.
        written.get(i).readData(new DataInputStream(new ByteArrayInputStream(oldValues.get(i))));
      }
      // Rethrown so handleEvent answers with a Nack instead of a status byte.
      throw e;
    }

    // Reached only when every entry was written, so the status byte still holds the OK value.
    DataInputStream instream = new DataInputStream(new ByteArrayInputStream(error));
    ak2Response.setBodyData(instream);
    offlineCommunicationManager.sendAK2Response(ak2Response);
  }

  private void restoreMultipleParameterValuesResponse(AK2OfflineMessageRequest ak2MessageRequest)
  throws InterruptedException, IOException {
    // Ignores the request body and device and always answers with the error status byte.
    AK2OfflineMessageResponse ak2Response = new AK2OfflineMessageResponse(RESTORE_MULTIPLE_PARAMETERS_RESPONSE,
      ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
    byte[] error = {WRITE_MULTIPLE_VARIABLES_ERROR};

    ByteArrayInputStream bis = new ByteArrayInputStream(error);
    DataInputStream dis = new DataInputStream(bis);
    ak2Response.setBodyData(dis);
    offlineCommunicationManager.sendAK2Response(ak2Response);
  }

  private void requestCidForSpecifiedComponentsResponse(AK2OfflineMessageRequest ak2MessageRequest)
  throws InterruptedException, IOException {
    // Answers from the component map kept per device at load time, not from the model's
    // components.
    AK2OfflineMessageResponse ak2Response = new AK2OfflineMessageResponse(REQUEST_CID_FOR_SPECIFIED_COMPONENTS_RESPONSE,
      ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
    // The body names a component class, zero-terminated; the answer is the number of its
    // instances in the device and their cids, little-endian as the controller sends them.
    byte[] body = ak2MessageRequest.getBodyDataAsBytes();
    int end = 0;
    // Stops at the first zero byte or at the end of the body, so a name without a terminator uses
    // the whole body.
    while (end < body.length && body[end] != 0) {
      end++;
    }
    // The device asked for may be the current one under key 0.
    Device device = databaseModel.getDevice(helper.getDeviceIdFromRequest(ak2MessageRequest));
    // An unknown device, or a device without a kept map, leads to a count of 0.
    ComponentMap componentMap = device == null ? null : componentMaps.get(device.getDeviceId());
    // A null id list, as for an unknown device, is answered below as zero instances with no cids.
    Vector<Integer> cids = componentMap == null ? null : componentMap.getComponentIds(new String(body, 0, end, "US-ASCII"));
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    // swapShort reverses the big-endian bytes writeShort would write: a count of 2 goes out as
    // bytes 0x02 0x00.
    out.writeShort(ByteOrder.swapShort((short)(cids == null ? 0 : cids.size())));
    for (int i = 0; cids != null && i < cids.size(); i++) {
      out.writeShort(ByteOrder.swapShort(cids.get(i).shortValue()));
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
    DataInputStream dis = new DataInputStream(bis);
    ak2Response.setBodyData(dis);
    offlineCommunicationManager.sendAK2Response(ak2Response);
  }

  /**
   * Reads one attribute: the body holds big-endian component, variable and attribute ids, two
   * bytes each. The response repeats the three ids, then the variable's data type and the
   * requested limit; any other attribute id or an unknown id gives a Nack.
   */
  private void getParameterAttributeResponse(AK2OfflineMessageRequest ak2MessageRequest)
          throws InterruptedException, IOException {
    AK2OfflineMessageResponse ak2Response = new AK2OfflineMessageResponse(GET_ATTRIBUTE_RESPONSE,
      ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Data);
    AK2MessageResponse nack;
    int did = helper.getDeviceIdFromRequest(ak2MessageRequest);
    Device device = databaseModel.getDevice(did);

    if (device == null) {
      // Unknown device id
      logger.warning(MessageFormat.format("Unknown device id :: did = {0}", did));
      nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
      offlineCommunicationManager.sendAK2Response(nack);
      return;
    }

    byte[] body = ak2MessageRequest.getBodyDataAsBytes();
    // Ids are kept as short, so a value above 32767 becomes negative before the lookup.
    short cId = (short)(helper.byteToUnsignedByte(body[0])<<8  | helper.byteToUnsignedByte(body[1]));
    short vId = (short)(helper.byteToUnsignedByte(body[2])<<8  | helper.byteToUnsignedByte(body[3]));
    short aId = (short)(helper.byteToUnsignedByte(body[4])<<8  | helper.byteToUnsignedByte(body[5]));

    Component component = device.getChild(cId);

    if (component != null) {
      VariableBase variable = component.getChild(vId);

      if (variable != null) {
        // attribute 4 is the minimum value, attribute 5 the maximum value
        if ((aId >= 4) && (aId <= 5)) {
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          DataOutputStream out = new DataOutputStream(bos);
          out.writeShort(cId);
          out.writeShort(vId);
          out.writeShort(aId);
          // write the data type of the returning value
          variable.writeDataType(out);
          // write the value

          if (aId == 4) {
            variable.writeMinValue(out);
          } else if (aId == 5) {
            variable.writeMaxValue(out);
          }

          ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
          DataInputStream dis = new DataInputStream(bis);
          ak2Response.setBodyData(dis);
          offlineCommunicationManager.sendAK2Response(ak2Response);
          return;
        } else {
          // Unknown attibute id
          logger.warning(MessageFormat.format("Unknown attribute id :: aid = {0}", aId));
        }
      } else {
        // Unknown variable Id
        logger.warning(MessageFormat.format("Unknown variable id :: vid = {0}", vId));
      }
    } else {
      // Unkown component id
      logger.warning(MessageFormat.format("Unknown component id :: cid = {0}", cId));
    }

    // default response
    nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
    offlineCommunicationManager.sendAK2Response(nack);
  }

  /**
   * Attribute writes are not supported offline; every such request gets a Nack.
   */
  private void setParameterAttributeResponse(AK2OfflineMessageRequest ak2MessageRequest)
  throws InterruptedException {
    AK2MessageResponse nack = new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, ak2MessageRequest, AK2MessageResponse.AK2MessageResponseType.Nack);
    offlineCommunicationManager.sendAK2Response(nack);
  }

  /**
   * Writes only the device returned by getDevice(0). The flag is cleared only after save returns,
   * so an IOException leaves it set and a later call tries again.
   */
  public synchronized void saveModel() throws IOException {
    if (modelHasBeenChanged) {
      BackupWriter backupWriter = new BackupWriter();
      backupWriter.save(databaseModel.getDevice(0));
      modelHasBeenChanged = false;
    }
  }

  /**
   * Marks the model changed by what the servers beside this one change (a device's name), so the
   * next save writes it.
   */
  public synchronized void setModelHasBeenChanged() {
    modelHasBeenChanged = true;
  }

  /**
   * Synchronized with the write handlers and saveModel, so callers see the model between whole
   * writes.
   */
  public synchronized Enumeration<Integer> getDeviceKeys() {
    return databaseModel.getDeviceKeys();
  }

  public synchronized Device getDevice(int deviceId) {
    return databaseModel.getDevice(deviceId);
  }
}
