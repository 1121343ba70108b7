/*
 * Bit and type conversions for the offline servers: packing an AK2 device id into one int and
 * back, widening a byte to its unsigned value, and comparing data type codes.
 */
package obronex.servicetool.offlineConfiguration.servers;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;

import java.io.IOException;

public class Helper {
  public int getDeviceIdFromRequest(AK2OfflineMessageRequest ak2MessageRequest) {
    DalAK2DeviceId deviceID = ak2MessageRequest.getDstDeviceId();
    int deviceAddress = deviceID.getDeviceAddress();
    int networkAddress = deviceID.getNetworkAddress();
    // Device address fills bits 0-9 and the network address starts at bit 10, e.g. network 3 and
    // device 5 give 3072 | 5 = 3077.
    return ( ( (networkAddress << 10) | (deviceAddress & 0x03ff)));
  }

  public DalAK2DeviceId deviceIdToDalAK2DeviceId(int id) {
    int deviceAddress = id & 0x03ff;
    // Reverses the packing with the network address limited to 6 bits, so 3077 gives network 3 and
    // device 5.
    int networkAddress = (id >> 10 & 0x003f);

    return new DalAK2DeviceId(networkAddress, deviceAddress);
  }

  public short byteToUnsignedByte(byte signedByte) {

    if (signedByte < 0) {
      // Masks off the sign extension, e.g. -1 becomes 255 and -128 becomes 128.
      return (short) ( (short) signedByte & 0x00ff);
    }
    else {
      return (short) signedByte;
    }
  }

  public boolean compareStorageType(AK2DataType ak2DataType, StorageType storageType) throws
      IOException {

    // Two types match when their numeric values are equal.
    return (ak2DataType.getValue() == storageType.getValue());
  }
}
