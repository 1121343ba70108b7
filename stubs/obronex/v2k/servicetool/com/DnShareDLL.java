/*
 * Stand-in for the bridge to the native shared library through which a controlling program reads
 * the answers of the service tool in OPC mode (UseOPCMode, see DnDatagramThread). That library
 * cannot be had here. Instead every answer is appended as one line to a file, named by the system
 * property "servicetool.opcAnswerFile" (default: DnShareDLL.answers in the working folder), where
 * the controlling side reads it, and is printed to standard output.
 */
package obronex.v2k.servicetool.com;

import java.io.FileWriter;
import java.io.IOException;

public class DnShareDLL {

	public static final String ANSWER_FILE_PROPERTY = "servicetool.opcAnswerFile";

	private final String answerFile;

	public DnShareDLL() {
		answerFile = System.getProperty(ANSWER_FILE_PROPERTY, "DnShareDLL.answers");
	}

	/**
	 * An answer text (an ak2:... element) for the controlling program.
	 */
	public void putStringResponse(String response) {
		answer(response);
	}

	/**
	 * The count of a request's state (accepted, responded) for the controlling program.
	 */
	public void addIntegers(int state, int value) {
		answer("addIntegers " + state + " " + value);
	}

	private synchronized void answer(String line) {
		System.out.println("DnShareDLL: " + line);
		try {
			FileWriter writer = new FileWriter(answerFile, true);
			writer.write(line + System.lineSeparator());
			writer.close();
		} catch (IOException e) {
			System.err.println("DnShareDLL: cannot write " + answerFile + ": " + e.getMessage());
		}
	}
}
