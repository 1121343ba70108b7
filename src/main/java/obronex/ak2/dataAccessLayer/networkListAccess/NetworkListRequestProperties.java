/*
 * Holds the AK2 port numbers used by the network list requests; it cannot be instantiated.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

final class NetworkListRequestProperties
{

  public static final int DST_PORT = 7;
  public static final int SRC_PORT = 8;
  public static final int DB_S_PORT = 1;
  public static final int DB_C_PORT = 2;

  private NetworkListRequestProperties()
  {
  }

}
