/*
 * Writes a device to its backup file as XML: the device's opening deftype tag, one VAR line for
 * each variable marked as backed up, and a closing deftype tag. Before the text is built, save
 * computes a checksum over the same content and stores it on the device, so the header written
 * afterwards carries it. The checksum pass and readDevice build identical VAR lines and must stay
 * in step; otherwise the stored checksum no longer matches the file.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import obronex.servicetool.offlineConfiguration.servers.database.variables.VariableBase;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;

public class BackupWriter {
    
    /**
     * Closes the deftype element opened by Device.getDeviceInformation, and is also added into the
     * checksum.
     */
    private final String END_OF_FILE = "</deftype>";

    public BackupWriter() {
    }

    public void save(Device device) throws IOException {

        // Must come first, because readDevice embeds the checksum in the header it writes.
        device.setChecksum(calculateCheckSum(device));
        
        String filecontent = readDevice(device);

        File backupFile = device.getBackupFile();
        // File.canWrite is false for a file that does not exist, so only an existing backup file
        // is overwritten, and it is truncated because append is false.
        if (backupFile.canWrite()) {
            BufferedWriter out = new BufferedWriter(new FileWriter(backupFile, false));
            out.write(filecontent);
            out.flush();
            out.close();
        }
        else {
          throw new SecurityException(MessageFormat.format(
              "Write access to the file: {0} denied",
              backupFile.getAbsolutePath()));
        }
    }

    private long incrementCheckSum(String deviceStr) {
      long checkSum = 0;
      byte[] stringBytes = deviceStr.toString().getBytes();
      for(int i=0;i<stringBytes.length;i++){
        // Bytes are signed, so any non-ASCII byte lowers the sum, and the conversion uses the
        // platform default charset. For example, "</deftype>" sums to 922.
        checkSum += (long)stringBytes[i];
      }
      return checkSum;
    }

    private String calculateCheckSum(Device device)throws IOException {
        
        long checkSum = 0;
        StringBuffer buffer = new StringBuffer();
        String deviceInformation = device.getDeviceInformation();
        int index = deviceInformation.indexOf("ak2:servicetool");
        // Starts at the servicetool attribute so that the checksum attribute before it, whose
        // value is being computed, is left out of the sum.
        String partialDeviceInformation = deviceInformation.substring(index);
        checkSum += incrementCheckSum(partialDeviceInformation);
        
        Enumeration<Component> deviceEnumeration = device.getChildren();
        while (deviceEnumeration.hasMoreElements()) {
            Component component = deviceEnumeration.nextElement();
            Enumeration<VariableBase> componentEnumeration = component.getChildren();
            VariableBase var;
            while (componentEnumeration.hasMoreElements()) {
              var = componentEnumeration.nextElement();
              if(var.isBackuped()){
                buffer.append("<VAR ak2:storagetype=\"");
                
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                // The storage type code is the first two bytes that writeDataType produces, read
                // back as a big-endian signed short.
                var.writeDataType(dos);
                
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
                buffer.append(Short.toString(dis.readShort()));
                
                buffer.append("\" ak2:address=\"ak2.");
                buffer.append(Integer.toString(device.getDeviceId()));
                buffer.append('.');
                buffer.append(Integer.toString(var.getComponent().getId()));
                buffer.append('.');
                buffer.append(Integer.toString(var.getVariableId()));
                buffer.append(".value.RD-WD\" value=\"");
                buffer.append(var.toString());
                buffer.append("\"/>");
                buffer.append("\r\n");
                // Summing each line separately gives the same total as summing the whole text.
                // Because addition ignores order, the Hashtable enumeration order does not change
                // the result.
                checkSum += incrementCheckSum(buffer.toString());
                buffer.delete(0, buffer.length());
              }
            }
            
        }
        
        checkSum += incrementCheckSum(END_OF_FILE);
        
        StringBuffer sb = new StringBuffer(11);
        sb.append(Long.toString(checkSum));

        // Left-pads to 11 digits, e.g. a sum of 922 becomes "00000000922"; a longer number is kept
        // as it is.
        while (sb.toString().length() < 11) {
          sb.insert(0, "0");
        }
        return  sb.toString();
        
    }

    private String readDevice(Device device)throws IOException {
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\"?>");
        buffer.append(device.getDeviceInformation());
        
        // Components and variables come out in Hashtable order, so their ids do not fix the order
        // of lines in the file.
        Enumeration<Component> deviceEnumeration = device.getChildren();
        while (deviceEnumeration.hasMoreElements()) {
            Component component = deviceEnumeration.nextElement();
            Enumeration<VariableBase> componentEnumeration = component.getChildren();
            VariableBase var;
            while (componentEnumeration.hasMoreElements()) {
              var = componentEnumeration.nextElement();
              if(var.isBackuped()){
                buffer.append("<VAR ak2:storagetype=\"");
                
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                var.writeDataType(dos);
                
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
                buffer.append(Short.toString(dis.readShort()));
                
                buffer.append("\" ak2:address=\"ak2.");
                buffer.append(Integer.toString(device.getDeviceId()));
                buffer.append('.');
                buffer.append(Integer.toString(var.getComponent().getId()));
                buffer.append('.');
                buffer.append(Integer.toString(var.getVariableId()));
                buffer.append(".value.RD-WD\" value=\"");
                buffer.append(var.toString() );
                buffer.append("\"/>");
                buffer.append("\r\n");
              }
            }
            
        }
        buffer.append(END_OF_FILE);
        return  buffer.toString();
        
    }
}
