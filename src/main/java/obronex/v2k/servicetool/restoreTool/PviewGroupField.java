package obronex.v2k.servicetool.restoreTool;

import java.util.Vector;

/**
 * One div group of a pview page, as pviewParser reads it: the group's header text and its input
 * fields in document order. The header defaults to empty, not null.
 */
public class PviewGroupField {

	String classId = "";

	String header_1 = "";

	Vector<PviewInputFields> inputFields = new Vector<PviewInputFields>();

	public PviewGroupField() {
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getHeader_1() {
		return header_1;
	}

	public void setHeader_1(String header_1) {
		this.header_1 = header_1;
	}

	/**
	 * Makes sure the group holds numberOfInputFields input fields, so that index
	 * numberOfInputFields - 1 can be filled.
	 */
	public void createInputFields(int numberOfInputFields) {
		// This only ever grows the list. With 2 fields, a call with 5 adds 3, and a call with 1
		// removes none.
		while (inputFields.size() < numberOfInputFields) {
			inputFields.add(new PviewInputFields());
		}
	}

	public void removeInputFields(Object inputField) {
		// Removes the first equal field; later fields move down one index.
		inputFields.remove(inputField);
	}

	/**
	 * The input fields as an array of PviewInputFields (one table cell of UnresolvedParameter).
	 */
	public Object[] getParametervector() {
		// The element type is lost: the result is an Object[].
		return inputFields.toArray();
	}
}
