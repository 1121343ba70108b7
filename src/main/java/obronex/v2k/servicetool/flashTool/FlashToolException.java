/*
 * Holds the fixed English texts of the upgrade flow and maps the numeric error codes of the
 * programming step to readable messages. It is a plain class, not a Throwable. Callers read its
 * public static strings and pass a code to ErrorNo.fromErrorNo to get display text.
 */
package obronex.v2k.servicetool.flashTool;

public class FlashToolException {	
	
	public static String unidentifiedDeviceMsg = "All data will be lost on controller" ;
	public static String upgradeationFailMsg = "Programming failed-Do you want to secure the backup file on disk? ";
	public static String restoreProcessfailMsg = "Restore settings failed - Do you want to secure the backup file on disk?";
	public static String unidentifiedDevice = "unidentifiedDevice";
	public static String upgradeationFail = "Upgrade Failed";
	public static String restoreProcessfail = "restoreProcessfail";
	public static String upgradePackegeNotComplete ="upgradePackegeNotComplete";
	public static String upgradePackegeMsg ="In upgrade package: Detected controller firmware file is missing";
	public static String loseHistoryData = " user  will loose all history data.";
	public static String ProcessFinished = "Finished";
	public static String backupfromDevice ="Back up from device";
	public static String downloadUpgrade ="Download upgrade";
	public static String reset ="Reset to factory";
	public static String convertingBackupdata = "Converting backup data to new version";
	public static String restoreSettings = "Restore settings";
	public static String completed  = "Completed";
	public static String lostData ="Loose History Data";
	public static String Stop = "Close";
	public static String Unresloved = "Unresolved Parameters" ;
	public static String rebootDevic = "Please reboot device and start upgrade again";
	public static String discriptionFileMissing = "Could not find controller descriptions files. Please visit a similar controller";
	public static String errorMessage = "The full upgrade package name/format is not valid";
	public static String DtlErrorMessage = "The format should be like: Upgrade_AA_XXX_080Zxxxx_ver_y_yy.zip";
	public static String DtlErrorMessage1 = "The files name/format inside the package is not valid  OR ";
	public static String DtlErrorMessage2 = "The package is having some additional files/Folder";
	public static String DtlError_Message = "Description file is incomplete";
	public static String DtlError_Message2 = "Some file is missing from Discript.zip folder";
	public static String Unzip_Error = "Error during unzip UpgradePackage";
	public static String Copy_Error = "Error during copy description file in cache folder";
	public static String UNZip_Exception = "UpgradePackage password is incorrect";
	public static String UNZipException = "Unzip Error";
	
	
	/**
	 * Each constant pairs a numeric code with its message. The codes run from 0 to 15, then jump
	 * to 200 for InternalError. No two constants share a code, so a lookup finds at most one
	 * match.
	 */
	public enum ErrorNo {
		Process(0,"Download upgrade"), FileNotFound(1,"File not found"), InvalidTFTPServerIPAddress(2,"Invalid TFTP Server IPAddress"), ProgrammingInProgress(
				3,"Programming In Progress"), ProgrammingNotStarted(4,"Programming Not Started")
		, FailedOpeningSerialPort(5,"Failed Opening SerialPort"), DeviceIsBusy(6,"Device is busy"), ProgrammingFailed(
				7,"Programming Failed"), FailedUnpacking(8,"Failed Unpacking"), FailedTFTPDownload(9,"FailedTFTPDownload"), ExitProgrammingModeFailed(
						10,"Exit Programming Mode Failed"),ClearMemFailed(11,"Clear memory failed"), ParseFile(12,"Parse File Error"), DetectModeNotSuppported(
								13,"Detect Mode Not Suppported"), WrongeFileType(14,"Wrong File Type"), FailedDetectingHw(15,"Failed Detecting Hw"), InternalError(
										200,"Internal Error");
		/**
		 * This is the code that fromErrorNo compares against its argument.
		 */
		private final int error_No;
		private final String error_Msg;
		
		ErrorNo (int error, String msg) {
			this.error_No = error;
			this.error_Msg = msg;
		}		
		/**
		 * Scans the constants in declaration order and returns the message of the one whose code
		 * matches. A code with no match falls back to the Process text. So fromErrorNo(7) gives
		 * Programming Failed, while fromErrorNo(99) gives Download upgrade, the same text as code
		 * 0.
		 */
		public static String fromErrorNo(int value) {
			for (ErrorNo errorno : ErrorNo.values()) {
				if (errorno.error_No == value) {
					return errorno.error_Msg;
				}
			}
			return Process.error_Msg;
		}

		/**
		 * Prints fromErrorNo(1), which is File not found, as a quick check of the lookup.
		 */
		public static void main(String[] args) {
			System.out.println(fromErrorNo(1));
		}
	}
}
