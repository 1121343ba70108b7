package obronex.servicetool.offlineConfiguration.servers.database;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the device of a backup file from the attributes of its deftype element, the header that
 * Device.getDeviceInformation writes. The VAR values are read by BackupReader.
 */
public class DeviceBackupReader {

  public DeviceBackupReader() {
  }

  /**
   * Any parse failure, a missing attribute or a malformed product version is wrapped in
   * ModelLoadException.
   */
  public Hashtable<Integer, Device> parseDoc(InputStream inputStream) throws ModelLoadException {
    final Hashtable<Integer, Device> devices = new Hashtable<Integer, Device>();

    try {
      // Any feature the parser does not support makes setFeature throw; the catch below turns that
      // into ModelLoadException.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      factory.newSAXParser().parse(new InputSource(inputStream), new DefaultHandler() {
        public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws SAXException {
          // The qualified name is compared, so a deftype element written with a namespace prefix
          // is not matched.
          if (qlName.equals("deftype")) {
            try {
              // The names are stored as &#xNNNN; character references, which the parser decodes.
              Device device = new Device(Integer.parseInt(atts.getValue("ak2:deviceid")),
                                         atts.getValue("ak2:checksum"),
                                         atts.getValue("ak2:servicetool"),
                                         atts.getValue("ak2:controller"),
                                         atts.getValue("ak2:productversion"),
                                         atts.getValue("ak2:devicename"),
                                         atts.getValue("ak2:sitename"));
              // Each deftype adds a device; a second one with the same device id replaces the
              // first.
              devices.put(Integer.valueOf(device.getDeviceId()), device);
            }
            catch (Exception e) {
              // Wrapped because the handler may throw only SAXException; the outer catch wraps it
              // again, so the original failure is the cause of the cause.
              throw new SAXException(e);
            }
          }
        }
      });
    }
    catch (Exception e) {
      throw new ModelLoadException(e);
    }

    // A well-formed file without any deftype element is still a failure.
    if (devices.isEmpty()) {
      throw new ModelLoadException("No deftype element found in the backup file");
    }
    return devices;
  }
}
