package obronex.ak2.dataAccessLayer.authorizationServerAccess;

/*
 * This class holds "global" configuration data that is supposed to modify the behavior of the Authorization Module.
 *    
 */
final class AuthorizationRequestProperties {

	/**
	 * This is the port number of the destination (AK2 Controller)
	 */
	public static final int DST_PORT = 18;
	
	/**
	 * This is the port number of the source (AK2 Client)
	 */
	public static final int SRC_PORT = 19;
	
	/**
	 * Private so the class serves only as a holder of constants.
	 */
	private AuthorizationRequestProperties(){		
	}
}
