/*
 * Reads and writes the network cache file in the directory given by DnFileManager. The file holds
 * an unsigned short device id, a DnTimeStamp, and then repeated entries of a short device id and a
 * UTF-16BE device name. GenerateDevicesListFile dumps DnNetworkList into the file.
 * ReadTimeStampCompare checks whether a stored file matches a device and timestamp.
 * LoadDevicesListFile replays the entries into DnNetworkList.
 */
package obronex.v2k.servicetool.bom.network;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.gui.GUIDeviceListWrapper;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DnNwTableFile
{

    public boolean ReadTimeStampCompare(DnDid did, String filename,DnTimeStamp ts)
    {
        try
        {
            boolean compareStatus = false;

            String path = DnFileManager.getNetworkCacheDirectoryPath();
            File dataFile = new File(path + File.separator + filename);

            // A missing file counts as a mismatch, as does any IOException below.
            if (!dataFile.exists())
                return false;

            DataInputStream dis = new DataInputStream(
                                      new BufferedInputStream(new
                                                              FileInputStream(dataFile)));

           int loadDidAsInt = dis.readUnsignedShort();

           DnTimeStamp nTs = new DnTimeStamp();
           nTs.streamIn(dis);

           dis.close();

           // True only when the stored timestamp equals ts and the stored id equals
           // getDidAsInt(did).
           if(nTs.equals(ts) && DnDid.getDidAsInt(did)==loadDidAsInt)
                compareStatus=true;

            return compareStatus;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public  void GenerateDevicesListFile(DnDid did, String filename,GUIDeviceListWrapper DeviceList_obj)
    {
        try
        {
            // Nothing is written when no timestamp is available, and any existing file is left as
            // it is.
            if(DeviceList_obj.m_NwTableExtInfo.getTimeStamp() == null)
                return;

            String path = DnFileManager.getNetworkCacheDirectoryPath();
            File dataFile = new File(path + File.separator + filename);

            DataOutputStream dos = new DataOutputStream(
                                       new FileOutputStream(dataFile));

            // writeShort keeps only the low 16 bits of did.getDid() for the header.
            dos.writeShort(did.getDid());

            DeviceList_obj.m_NwTableExtInfo.getTimeStamp().streamOut(dos);

            Vector networkStrings = DnNetworkList.instance().getDeviceList();
            Vector networkDid    = DnNetworkList.instance().getDeviceListDid();

           	if(networkStrings != null)
            {
	            // Names and dids come from two separate snapshots indexed together, so both must
	            // reflect the same list state.
	            for(int i = 0; i<networkStrings.size();i++)
	            {
	                DnDid mydid = (DnDid)networkDid.get(i);
	                dos.writeShort(DnDid.getDidAsInt(mydid));
	
	                String str = (String)networkStrings.get(i);
	                DnRac.writeUTF16BEString(str,dos);
	            }
            }

            
            dos.close();
        }
        catch (IOException e)
        {
        	ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file",
                                e);
        }
    }


    public void LoadDevicesListFile(String filename,GUIDeviceListWrapper DeviceList_obj,int networktype)
    {
        DnTimeStamp ts = new DnTimeStamp();
        try
        {
            String path = DnFileManager.getNetworkCacheDirectoryPath();
            File dataFile = new File(path + File.separator + filename);

            DataInputStream dis = new DataInputStream(new FileInputStream(
                    dataFile));

            int DeviceID;
            String deviceName;

            // The stored device id is read only to move past it.
            dis.readUnsignedShort();

            // The timestamp is read into a local only to reach the entries; it is not compared
            // here.
            ts.streamIn(dis);

            // Reads entries until available() reports no bytes left. Each entry is added to
            // DnNetworkList and also made the current did, so the last entry ends up as current.
            while (dis.available() != 0)
            {
                // Entries are written with getDidAsInt and read back in the same byte order.
                DeviceID = dis.readUnsignedShort();
                deviceName = DnRac.readUTF16BEString(0, dis);
                
            	DnNetworkList.instance().addDevice(deviceName, new DnDid(DeviceID));
            	DnNetworkList.instance().addCurrentDeviceDid(new DnDid(DeviceID));
            }
            dis.close();

        }
        catch (IOException e)
        {
            // Read errors are dropped silently, and entries added before the failure stay in
            // DnNetworkList.
            return;
        }
    }
}
