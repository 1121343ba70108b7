package obronex.v2k.servicetool.application;

import obronex.v2k.servicetool.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * 
 * Wrapper class which used to read and write registry values 
 * 
 */
public class RegistryEditor
{
	private StreamReader reader = null;
	private  Process process = null;
	/**
	 * This function helps in reading registry values
	 * @param location - registry location
	 * @param key - key name whose value needs to be read
	 * @return value for the key passed, or null if none was found
	 */
	public  String readRegistryValue(String location,  String key) throws IOException, InterruptedException{
        String output = queryRegistry(location, key);

        //Output has the following format:
        //\n<Version information>\n\n<key>\t<registry type>\t<value>\r\n\r\n
        int regIndex = -1;
        // Only string registry types are handled; any other type, or no match, returns null.
        int length = 0;
        // REG_EXPAND_SZ is checked first, as "REG_SZ" is not a substring of it
        if (output.indexOf("REG_EXPAND_SZ") != -1) 
        	{
            regIndex = output.indexOf("REG_EXPAND_SZ");
            length = "REG_EXPAND_SZ".length();
            }
        else if (output.indexOf("REG_SZ") != -1) { 
        	regIndex = output.indexOf("REG_SZ"); 
        	length = "REG_SZ".length(); 
        	}
        else return null;
        //Obtain the registry value
        String temp = output.substring(regIndex + length).trim();
        //Append %SystemRoot% and %SystemRoot%\System32 if they are not present
        if (!temp.contains("%SystemRoot%"))
            temp = temp + ";%SystemRoot%";
        // Both checks are plain substring tests, so a value already holding System32 under
        // %SystemRoot% also satisfies the first check.
        if (!temp.contains("%SystemRoot%\\System32"))
            temp = temp + ";%SystemRoot%\\System32";
        // The returned value may carry the appended entries even though the registry itself is
        // unchanged.
        return temp;
    }
	/**
	 * Runs "reg query" for one value and returns its whole output
	 * @param location - registry location
	 * @param key - key name whose value needs to be read
	 * @return the output of the query
	 */
	public String queryRegistry(String location,  String key) throws IOException, InterruptedException{
        // location and key are placed into one command string; a key containing spaces is split by
        // exec.
        process = Runtime.getRuntime().exec("reg query "+ '\"'+ location + '\"'+ " /v " + key);
        reader = new StreamReader(process.getInputStream());
        reader.start();
        // The reader thread drains output in parallel so the process cannot block on a full pipe
        // before exiting.
        process.waitFor();
        reader.join();
        return reader.getResult();
	}
	/**
	 * This function helps in updating the registry 
	 * @param location where registry changes needs to be done
	 * @param key name of the key whose value needs to be changed
	 * @param newValue  new value for the key 
	 * @return true if the registry is updated or else false
	 */
    public boolean writeRegistryValue(String location,  String key,  String newValue)throws IOException, InterruptedException{
        // The value is always written as REG_EXPAND_SZ, and /f overwrites without a prompt.
        process = Runtime.getRuntime().exec("reg add "+ '\"'+ location + '\"'  + " /v " + key + " /t REG_EXPAND_SZ" + " /d "+ '\"' + newValue + '\"' + " /f");
        reader = new StreamReader(process.getInputStream());
        reader.start();
        process.waitFor();
        reader.join();
        String output = reader.getResult();
        //Output has the following format:
        //\n<Version information>\n\nThe operation completed successfully.\r\n\r\n
        if (output.contains("The operation completed successfully"))
            return true;
        // Success is judged only by the English message in the output, so other output languages
        // or any error text give false.
        return false;
        }
	/**
	 * This function helps in appending the registry values
	 * @param location where registry  needs to be appended 
	 * @param key name of the key whose value needs to be appended
	 * @param valueToBeAppended  to be appended to the exisiting value
	 * @return true if the registry is appended or else false
	 */
    public boolean updateRegistryValue(String location,  String key,  String valueToBeAppended) throws IOException, InterruptedException{
        // A missing or non-string value yields null, so the new value is then written alone.
        String previousValue = readRegistryValue(location, key);
        	if(previousValue != null){
        		// For example "A" with "B" becomes "A;B;"; repeated calls add the entry again
        		// since no duplicate check is made.
        		previousValue = previousValue.concat(";"+valueToBeAppended+";");
        	}
        	else
        		previousValue = (valueToBeAppended+";");
        //Remove newline and carriage return if any
        previousValue = previousValue.replace("\n", "");
        // Line breaks from the query output would otherwise end up inside the quoted command.
        previousValue = previousValue.replace("\r", "");
        return writeRegistryValue(location, key, previousValue);
    }

	/** This is a nested Class used as thread */
	static class StreamReader extends Thread {
		// Input stream to read from
		private InputStream inputstream;
		// string buffer in which the input is stored
		private StringWriter swriter = new StringWriter();

		/**
		 * This is a parameterized constructor, which is used to initialize the
		 * input stream
		 * 
		 * @param istream
		 *            Input Stream
		 * */
		public StreamReader(InputStream istream) {
			// Only standard output is read; error output is not drained here.
			inputstream = istream;
		}

		/**
		 * This function reads from the input stream and writes into the string
		 * buffer
		 * */
		@Override
		public void run() {
			// A read error ends the loop, leaving getResult with whatever was captured so far.
			try {
				int character;
				InputStreamReader streamReader = new InputStreamReader(inputstream);
				while ((character = streamReader.read()) != -1)
					swriter.write(character);
			} catch (IOException exception) {
				Debug.println(1, exception.getMessage());
			}
		}

		/**
		 * This function converts and returns the string buffer into string.
		 * 
		 * @return Converted string.
		 * */
		public String getResult() {
			// Call only after join, otherwise the text may be incomplete.
			return swriter.toString();
		}
	}
}
