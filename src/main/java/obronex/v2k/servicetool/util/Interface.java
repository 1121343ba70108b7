/*
 * Finds the data storage folder through the native Interface_PDA library and falls back to the
 * DataPath persistent setting, whose default is "Data".
 */
package obronex.v2k.servicetool.util;

public class Interface
{
  public String storagefolder = "";

  public static native int getStorageCards(String storageArray[]);

  public static native String getStorageFolder();

  public static String storageFolder()
  {
    String storagefolder = "";
    String strtemp;
    try
    {
      // The fallback is used when the library fails to load, when at most one card is reported in
      // the three-slot array, or when the native folder is the text "NULL".
      System.loadLibrary("Interface_PDA");
      String storageCards[] = new String[3];
      int num = getStorageCards(storageCards);
      if (num > 1)
      {
        Interface inter = new Interface();
        strtemp = inter.getStorageFolder();
        if (strtemp.compareTo("NULL") == 0)
        {
          return storagefolder = PersistentData.getStringValue("DataPath", "Data");
        }
      }
      else
      {
        return PersistentData.getStringValue("DataPath", "Data");
      }
	 
    }
    catch (UnsatisfiedLinkError ule)
    {
      System.out.println(ule);
      System.err.println("No Storage Found - Returning Default Value");
      return PersistentData.getStringValue("DataPath", "Data");
    }
    storagefolder = strtemp;
    return storagefolder;
  }
}
