package obronex.v2k.servicetool.com;

/***********************************************************************
 *
 * Constants for the LON header address formats.
 *
 */
public interface DnMessageLonHeaderTypeEnum   {
		/**
		 * Header format codes stored in the first header byte.
		 */
		public static final int ADDR_FMT_2A=0x38;
		public static final int ADDR_FMT_0=0x30;
		public static final int ADDR_FMT_3=0x3C;
}
