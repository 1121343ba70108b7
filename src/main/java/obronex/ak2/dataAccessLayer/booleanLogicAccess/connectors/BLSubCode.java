/*
 * Message subcodes of the boolean-logic protocol: connectors send a GET or SET value and load data
 * only from a response whose subcode equals the matching RESP value.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors;

enum BLSubCode {
	BL_CONFIG_GET(0x65),
	BL_CONFIG_RESP(0x66),
	BL_GRID_PROP_GET(0x67),
	BL_GRID_PROP_SET(0x68),
	BL_GRID_PROP_RESP(0x69),
	BL_CELL_INFO_GET(0x6A),
	BL_CELL_INFO_RESP(0x6B),
	BL_CELL_PROP_GET(0x6C),
	BL_CELL_PROP_SET(0x6D),
	BL_CELL_PROP_RESP(0x6E),
	BL_OBJ_PROP_GET(0x6F),
	BL_OBJ_PROP_SET(0x70),
	BL_OBJ_PROP_RESP(0x71);
	
	private int value;
	
	BLSubCode(int value) {
		this.value = value;
	}
	
	public int value() {
		return value;
	}
}
