package obronex.v2k.servicetool.restoreTool;

/**
 * One entry of an enumeration kept by EnumerationValue: a numeric key and its text.
 */
public class EnumValue {

	private int key;
	private String value;

	/**
	 * Key and text are set only here; the class has no setters.
	 */
	public EnumValue(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
