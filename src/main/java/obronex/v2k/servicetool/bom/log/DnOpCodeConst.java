/*
 * Signed-byte opcode values used in decompression: three at the bottom of the byte range (-128 to
 * -126) and four at the top (124 to 127), all distinct.
 */
package obronex.v2k.servicetool.bom.log;

/**********************************************************************************************
 *
 *  Definition of the opcode definitions used in decompression
 *
 *********************************************************************************************/

public interface DnOpCodeConst
{
  static final int CDC_NO_DATA      = -128;
  static final int CDC_NEW_VALUE    = -127;
  static final int CDC_MISS_VALUE   = -126;
  static final int CDC_REPEAT_BYTE  = 127;
  static final int CDC_REPEAT_WORD  = 126;
  static final int CDC_RTC_INFO     = 125;
  static final int CDC_MAX_DELTA    = 124;
}
