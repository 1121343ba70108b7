/*
 * Models one device for offline configuration: its id, its components keyed by component id, its
 * backup file, and the header data written to and read from backups. The constructor parses the
 * product version string into fifteen numbered attributes in a fixed order. getDeviceInformation
 * writes them back in the same "name: value" form, so a written header can be parsed again.
 * Derived strings such as the product id and software version are built from these values, and
 * names are hex-encoded one character at a time for the XML header.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Device {
    private int deviceId;
    private Hashtable<Integer, Component> children; // Key = componentId
    private File backupFile;
    /**
     * The order matters in three places: parseProductVersion expects the pairs in exactly this
     * order, the index-based getters below read attributeValues by these positions, and
     * getDeviceInformation writes the pairs in this order.
     */
    private static  final String[] attributeNames = {
                                            "m_OrderNo4char",
                                            "m_OrderNoLast4",
                                            "m_SerialNo",
                                            "m_ProductVer",
                                            "m_PlaceOfMan",
                                            "m_WeekOfMan",
                                            "m_YearOfMan",
                                            "m_SWver1",
                                            "m_SWver2",
                                            "m_HWver",
                                            "m_TestVer",
                                            "m_Future1",
                                            "m_Future2",
                                            "m_Future3",
                                            "m_SystemCRC"};
    /**
     * Filled by parseProductVersion; an entry whose name did not match its position stays 0.
     */
    private int[] attributeValues;
    private String deviceName;
    private String siteName;
    private String checksum;
    private String servicetool;
    private String controller;
    private String productVersion;

    public Device(int deviceId, String checksum, String servicetool, String controller, String productVersion, String deviceName, String siteName) throws ModelLoadException {
        this.deviceId = deviceId;
        children = new Hashtable<Integer, Component>();
        this.checksum = checksum;
        this.servicetool = servicetool;
        this.controller = controller;
        this.productVersion = productVersion;
        this.deviceName = deviceName;
        this.siteName = siteName;
        
        // Runs last so that attributeValues exists before any getter can be called; a malformed
        // version string makes the constructor throw.
        parseProductVersion();
    }

    public void addChild(Component component) throws ModelLoadException {
        if (!children.contains(component)) {
            // Sets the back-reference before storing the component under its id.
            component.setParent(this);
            children.put(new Integer(component.getId()), component);
        }
        else {
            throw new ModelLoadException("A component with the same id allready exists in the device");
        }
    }

    public int getDeviceId() {
        return deviceId;
    }

    public Component getChild(int id) {
        return children.get(new Integer(id));
    }

    public Enumeration<Component> getChildren() {
        return children.elements();
    }

    public void setBackupFile(File backupFile) {
        this.backupFile = backupFile;
    }

    public File getBackupFile() {
        return backupFile;
    }
    
    public String getDeviceInformation(){
        StringBuilder sb = new StringBuilder();
        // Opens the deftype element without closing it; BackupWriter appends the closing tag after
        // the VAR lines.
        sb.append("<deftype xmlns:ak2=\"http://www.vendor.example/v2k/dtd/devicesceens.dtd\" ");
        sb.append("ak2:checksum=\"");
        sb.append(getChecksum());
        sb.append("\" ");
        sb.append("ak2:servicetool=\"");
        sb.append(getServicetool());
        sb.append("\" ");
        sb.append("ak2:controller=\"");
        sb.append(getController());
        sb.append("\" ");
        sb.append("ak2:productversion=\"");
        // Writes the pairs separated by single spaces, e.g. "m_OrderNo4char: 65 m_OrderNoLast4: 12
        // ...", which is the pattern parseProductVersion reads.
        for(int i=0;i<attributeNames.length;i++){
            sb.append(attributeNames[i]);
            sb.append(": ");
            sb.append(attributeValues[i]);
            if(i<attributeNames.length-1){
                sb.append(" ");	
            }
        }
        sb.append("\" ak2:devicename=\"");
        // Encoded so that quotes or ampersands in the name cannot break the attribute.
        sb.append(getEncodedDeviceName());
        sb.append("\" ak2:deviceid=\"");
        sb.append(getDeviceId());
        sb.append("\" ak2:sitename=\"");
        sb.append(getEncodedSiteName());
        sb.append("\">");
        return sb.toString();
    }    
    
    public String getChecksum(){
        return checksum;
    }

    public String getServicetool() {
        return servicetool;
    }
    public String getController() {
        return controller;
    }
    public String getProductVersion() {
        return productVersion;
    }

    public int getOrderNo4char(){
        return attributeValues[0];
    }
    
    public int getOrderNoLast4(){
        return attributeValues[1];
    }
    
    public int getSerialNo(){
        return attributeValues[2];
    }
    
    public int getProductVer(){
        return attributeValues[3];
    }
    
    public int getPlaceOfMan(){
        return attributeValues[4];
    }
    
    public int getWeekOfMan(){
        return attributeValues[5];
    }
    
    public int getYearOfMan(){
        return attributeValues[6];
    }
    
    public int getSwVer1(){
        return attributeValues[7];
    }

    public int getSwVer2(){
        return attributeValues[8];
    }

    public int getHwVer(){
        return attributeValues[9];
    }

    public int getTestVer(){
        return attributeValues[10];
    }

    public int getFuture1(){
        return attributeValues[11];
    }

    public int getFuture2(){
        return attributeValues[12];
    }

    public int getFuture3(){
        return attributeValues[13];
    }

    public int getSystemCRC(){
        return attributeValues[14];
    }

    /**
     * Called by BackupWriter.save before the header is built, so getDeviceInformation then carries
     * the fresh value.
     */
    public void setChecksum(String checksum){
        this.checksum = checksum;
    }

    public String getDeviceName() {
      return deviceName;
    }

    public void setDeviceName(String deviceName) {
      this.deviceName = deviceName;
    }

    public String getSiteName() {
      return siteName;
    }

    /**
     * Every character is written as a 4-digit hex character reference, e.g. 'A' becomes
     * "&#x0041;", so no character can break the attribute quoting.
     */
    public String getEncodedSiteName() {

        char[] chr = siteName.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char aChr : chr) {
            sb.append("&#x");
            String hexStr = Integer.toHexString(aChr);
            for (int j = hexStr.length(); j < 4; j++) {
                sb.append("0");
            }
            sb.append(hexStr);
            sb.append(";");
        }
        return sb.toString();
    }
  // left-pads str with zeros up to the given length
  private String padZero(int length, String str){
    int zeroes = length - str.length();
    // A string already at or above the length comes back unchanged, e.g. padZero(2, "123") returns
    // "123".
    if(zeroes > 0){
      StringBuilder sb = new StringBuilder();
      for(int i=0; i<zeroes; i++){
        sb.append("0");
      }
      sb.append(str);
      str = sb.toString();
    }
    return str;
  }

  /**
   * Example: SwVer1 2, SwVer2 5 and TestVer 0 give "Ver 2.050"; the test version is appended as a
   * number, not as a character.
   */
  public String getFullSoftwareVersion() {
    StringBuilder sb = new StringBuilder();
    sb.append("Ver ");
    sb.append(getSwVer1());
    sb.append(".");
    String temp = padZero(2,String.valueOf(getSwVer2()));
    sb.append(temp);
    sb.append(getTestVer());
    return sb.toString();
  }

  /**
   * Example: Future2 7, OrderNo4char 65 and OrderNoLast4 12 give "007" + 'A' + "0012" =
   * "007A0012".
   */
  public String getProductId() {

    StringBuilder sb = new StringBuilder();

    String temp = padZero(3,Integer.toString(getFuture2()));
    sb.append(temp);
    // The first order number part is stored as a character code and is appended as that character.
    sb.append((char)getOrderNo4char());
    String tmp = padZero(4,String.valueOf(getOrderNoLast4()));
    sb.append(tmp);
    return sb.toString();
  }

  public String getSwVersionGroup() {

    StringBuilder sb = new StringBuilder("Ver ");
    sb.append(Integer.toString(getSwVer1()));
    sb.append("-");
    // Integer division keeps only the tens digit, e.g. SwVer2 57 gives "5". This makes "Ver 2-5x"
    // the group for every SwVer2 from 50 to 59.
    sb.append(Integer.toString(getSwVer2()/10));
    sb.append("x");
    // If test version is in ASCII (first 3 ranges of ASCII 0-9, A-Z, a-z) then display actual character,
    // otherwise nothing is appended
    if ((getTestVer() >= 48 && getTestVer() <= 57) || (getTestVer() >= 65 && getTestVer() <= 90) || (getTestVer() >= 97 && getTestVer() <= 122))  {
      // For example, TestVer 98 appends 'b', giving "Ver 2-5xb".
      sb.append((char) getTestVer());
    }
    return sb.toString();
  }

  /**
   * Uses the same per-character hex encoding as getEncodedSiteName, e.g. "é" (0xe9) becomes
   * "&#x00e9;"; toHexString produces lowercase digits.
   */
  public String getEncodedDeviceName() {

    char[] chr = deviceName.toCharArray();
    StringBuilder sb = new StringBuilder();
    for (char aChr : chr) {
      sb.append("&#x");
      String hexStr = Integer.toHexString(aChr);
      for (int j = hexStr.length(); j < 4; j++) {
        sb.append("0");
      }
      sb.append(hexStr);
      sb.append(";");
    }
    return sb.toString();
  }

  private void parseProductVersion() throws ModelLoadException{
            // Each match is a non-space name, a colon, optional spaces and a run of digits, so a
            // negative value does not match and its pair is not counted.
            Pattern pattern = Pattern.compile("(\\S+):\\s*(\\d+)");
            Matcher matcher = pattern.matcher(productVersion);
            attributeValues = new int[attributeNames.length];
            int index = 0;
            while (matcher.find()) {
                String attr = matcher.group(1);
                String value = matcher.group(2);
                // A name in the wrong position still advances the index, which leaves that slot at
                // 0 instead of failing.
                if(attributeNames[index].equals(attr)){
                    attributeValues[index] = Integer.parseInt(value);
                }
                index++;
            }
            // Fewer than fifteen matched pairs are rejected here.
            if(index != attributeNames.length){
                throw new ModelLoadException("DeviceAttributes: wrong number of arguments");
            }
        }
}
