/*
 * Holds one group entry, an index that identifies it plus three numeric values, and turns them
 * into a display label. The first value is a device address: getDevicename splits it into network
 * and node parts and also uses it to look up the device name. The second is a section shown as a
 * letter, and the third a count of minutes. GroupSettings creates these objects and re-reads the
 * label after each setter call.
 */
package obronex.v2k.servicetool.widgets.groups;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.LanguageManager;

public class GroupPeriod {
    public long first;
    public long second;
    public long third;
    private int m_index;

    /**
     * Package-private, so only classes in this package can create entries; the index is fixed here
     * and has no setter.
     */
    GroupPeriod(int index, long first, long second, long third) {
        this.first = first;
        this.second = second;
        this.third = third;
        m_index = index;
    }

    public int getIndex() {
        return m_index;
    }

    public void setFirst(long first) {
        this.first = first;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public void setThird(long third) {
        this.third = third;
    }

    public String getDevicename() {
        // The cast binds before the division, so the long is first narrowed to int. For example,
        // first = 2053 gives network 2053 / 1024 = 2, padded to "02", and node 2053 % 1024 = 5,
        // padded to "005", giving "02:005".
        String network = Integer.toString((int) first / 1024);
        while (network.length() < 2)
            network = "0" + network;

        String node = Integer.toString((int) first % 1024);
        while (node.length() < 3)
            node = "0" + node;
        String m_sDid = network + ":" + node;

        DnDid did = new DnDid((int) first);

        // When no device is known for the address, the name part is empty and the label keeps only
        // the address.
        AK2Device device = ApplicationDeviceAccess.getDeviceByDid(did);
        String m_sDevicename;
        if (device == null) {
            m_sDevicename = "";
        } else {
            m_sDevicename = device.getName();
        }
        // A third value of -1 drops the minutes, and when the second value is also -1 the section
        // is dropped too. The minutes word is translated on every call.
        if (second == -1 && third == -1) {
            return m_sDid + " " + m_sDevicename;
        } else if (third == -1) {
            return m_sDid + " " + m_sDevicename + "     " + convert2Section((int) second);
        } else {
            return m_sDid + " " + m_sDevicename + "     " + convert2Section((int) second) + "     " + Long.toString(third) + " "
                    + LanguageManager.instance().simpleTranslateJAVA("minutes");
        }
    }

    /**
     * Maps 1 to 6 onto the letters A to F. Any other value, including 0 or negatives, is shown as
     * its plain number.
     */
    private String convert2Section(int section) {
        String m_section;
        switch (section) {
        case 1:
            m_section = "A";
            break;
        case 2:
            m_section = "B";
            break;
        case 3:
            m_section = "C";
            break;
        case 4:
            m_section = "D";
            break;
        case 5:
            m_section = "E";
            break;
        case 6:
            m_section = "F";
            break;
        default:
            m_section = Integer.toString(section);
            break;
        }
        return m_section;
    }
}
