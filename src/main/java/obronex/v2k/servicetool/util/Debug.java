/*
 * Debug output is switched by static fields shared by the whole JVM. out and println print a line,
 * and print writes with no line break. Each of them writes to System.err, and only when debugOn is
 * true and the level passes the level and filter checks. setDebugFile swaps System.err for a file
 * stream, so it should run before the output that belongs in that file.
 */
package obronex.v2k.servicetool.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Class for debug output.
 *
 */
public class Debug {

    static int debugLevel = 1;
    static int debugStartFilter = 0;
    static int debugStopFilter = 99;
    static boolean debugOn = false;
	static String debugFilename=null;

    // with carriage return
    public static void out(int level,String debugMsg)
    {
        // A message passes only if its level is at most debugLevel and inside [debugStartFilter,
        // debugStopFilter]. With the defaults 1, 0 and 99, level 1 is printed and level 2 is
        // dropped.
        if (debugOn && (level <= debugLevel) && (level >= debugStartFilter) && (level <= debugStopFilter))
        {
            System.err.println(debugMsg);
        }
    }
    // without carriage return.
    public static void print(int level,String debugMsg)
    {
        if (debugOn && (level <= debugLevel) && (level >= debugStartFilter) && (level <= debugStopFilter))
        {
            System.err.print(debugMsg);
        }
    }

	public static void outwithstamp(int level,String debugMsg)
    {
		// The timestamp is appended before the filter check in out, so it is built even when the
		// message is then dropped.
		debugMsg += " Time : " + TimeFormatter.instance().getDebugTimeStamp();
        out(level,debugMsg);
    }

    public static void println(int level,String debugMsg)
    {
        if (debugOn && (level <= debugLevel) && (level >= debugStartFilter) && (level <= debugStopFilter))
        {
            System.err.println(debugMsg);
        }
    }

    public static void setDebugOn(boolean onOff)
    {
        debugOn = onOff;
	}

	public static void setDebugLevel(int level)
    {
        debugLevel = level;
    }

    public static void setDebugFilterStartLevel(int level)
    {
        debugStartFilter = level;
    }

    public static void setDebugFilterStopLevel(int level)
    {
        debugStopFilter = level;
    }

    public static boolean isDebugOn()
    {
        return debugOn;
    }

	public static void setDebugFile(String path, String fileName)
    {
		// With an empty name nothing changes, and debugFilename and System.err keep their old
		// values.
		if (fileName.length() > 0 )
		{
		    debugFilename = fileName;

			try {
				String filepath = path + File.separator + fileName;
				FileOutputStream f = new FileOutputStream(filepath);

				// Add true at end to force a flush in the right places.
				PrintStream p = new PrintStream(f,true);
				// This replaces System.err for the whole JVM, so later System.err writes from any
				// class go to the file. FileOutputStream truncates an existing file. If the file
				// can't be opened, System.err stays as it was and the note goes to System.out
				// instead.
				System.setErr(p);
			}
			catch (FileNotFoundException e) {
				System.out.println("Could not find the debug file.");
			}
	    }
    }

    public static void main(String args[])
    {
		setDebugFile("C:\\Users\\user1\\Logs","debugout.txt");
		setDebugOn(false);
		setDebugLevel(4);
		out(3,"3 Some message, should be displayed using out method");
		// With debugOn false, the out call above prints nothing, while this direct System.err
		// write still goes to the redirected stream.
		System.err.println("Testing for both out and err method with debugOn(false). Message displayed using system.err.println method");
	}
}
