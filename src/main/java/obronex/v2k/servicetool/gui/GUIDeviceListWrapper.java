/*
 * Wraps a DeviceList widget for a graphics object and listens for network events. An event of type
 * 1 while m_type is 0 calls update, unregisters the wrapper from DnNetworkList and writes the
 * network device list to a file. On the system manager it writes from the current DID to the SM
 * file. Otherwise, with more than one entry in the network list it marks the current device online
 * and writes from the local system manager's DID to the control file; with exactly one entry it
 * marks the device offline, and with none it does neither. Event types 12 and 13 only call update.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.DnNetworkEventListener;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.DnNwTableFile;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.widgets.DeviceList;

public class GUIDeviceListWrapper extends GUIGraphicsObjectWrapper implements DnNetworkEventListener, SMNetworkListConst {

  private int m_type = 0;
  private DnNwTableFile m_NwTableFile = new DnNwTableFile();
  final private DeviceList deviceList;
  public DnNetworkTableExtInfo m_NwTableExtInfo = new DnNetworkTableExtInfo();
  private String DeviceListSMNwFileName = "DLSmNw.bin";       /* File we will write network tree to for the SM. */
  private String DeviceListCtrlNwFileName = "DLCtNw.bin";         /* File we will write network tree to for the CM. */

  public GUIDeviceListWrapper(GUIGraphicsObject delegator) {
    super(delegator);
    // m_object and deviceList refer to the same DeviceList, so getObject and the base class work
    // on one widget.
    m_object = deviceList = new DeviceList();
    m_type = 0;
  }

  public void disposeObject() {
  }

  public Object getObject() {
    return deviceList;
  }

  public boolean handleParameters() {
    return true;
  }

  public void refresh(boolean state) {
    deviceList.update();
  }

  public void networkEvent(DnNetworkEvent ev) {
    int eventtype = ev.getEventType();
    if (m_type == 0 && eventtype == 1) {
      update();
      DnNetworkList.instance().removeEventListener(this);
      if (DnDid.IsSystemManager(DnDid.getCurrentDid()) == 1) {
        m_NwTableFile.GenerateDevicesListFile(DnDid.getCurrentDid(), DeviceListSMNwFileName, this);
      } else {
        Vector networkStrings = DnNetworkList.instance().getDeviceList();
        if (networkStrings.size() > 1) {
          DnDid MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnDid.getCurrentDid()));
          DnDeviceInfoExt.getCurDevInfo().setOnlineStatus(1);
          m_NwTableFile.GenerateDevicesListFile(MasterDid, DeviceListCtrlNwFileName, this);
        } else if (networkStrings.size() == 1) {
          DnDeviceInfoExt.getCurDevInfo().setOnlineStatus(0);
        }
      }
    } else if (eventtype == 12 || eventtype == 13) {
      update();
    }
  }
}
