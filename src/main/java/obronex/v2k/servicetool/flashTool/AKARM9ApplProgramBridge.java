/*
 * Declares the Java side of a native programming bridge. Every method except the static
 * initializer is native and is implemented in a DLL. Loading the class loads that DLL from the
 * working directory and calls initialize once with that directory, so the native calls work only
 * after that load succeeds.
 */
package obronex.v2k.servicetool.flashTool;

public class AKARM9ApplProgramBridge {

	
	public native void setportName(String portName); 
	
	public native void setprogrammingFileName(String programmingFileName); 

	public native void setProgrammingH8FileName(String programmingH8FileName); 

	public native void setClearMemory(boolean clearMemory);

	public native void setTFTPServerIPAddress(String tFTPServerIPAddress);

	public native void initialize(String UserDir);
	
	public native boolean getIsProgramming();

	public native int getLastErrorNumber(); 

	public native void getLastErrorInfo(int lastErrorNumber, String errorString);
	
	public native int getProgressInfo(int errorNo, String Message,
			boolean RequiresUserIntervention);

	public native String getErrorMessage(); 
	
	public native int getErrorNo(); 
	
	public native int getPctDone(); // response with the percent done: of the current programming going on.
	public native boolean StartProgramming(int DeviceType,
			boolean ExternalTool);

	public native boolean StartProgramming(int DeviceType,
			boolean ExternalTool,
			int Baudrate);

	public native boolean StopProgramming();
	
	static { 
		String DllLocation = System.getProperty("user.dir");
		// The DLL must sit directly in the user.dir folder. If the load throws, the class fails to
		// initialize and none of its native methods can be called.
		System.load(DllLocation + "/AKARM9ApplProgramBridge.dll");
		// A throwaway instance is used only to run initialize. Whatever state initialize sets up
		// lives on the native side.
		AKARM9ApplProgramBridge ProgramingWrapper = new AKARM9ApplProgramBridge();
		ProgramingWrapper.initialize(DllLocation);

	} 
}
