/*
 * Command codes for event data retrieval requests and their responses.
 */
package obronex.v2k.servicetool.bom.event;

public interface EventCommandsConst {
	 final int EVT_DATA_RETRIEVAL_REQ = 0x0001;
	 final int EVT_DATA_RETRIEVAL_RES = 0x0002;
}
