/*
 * Lists the storage kinds with their text forms, for example "RM-WM" and "Attribute". fromString
 * maps that text back and throws a RuntimeException for any other string, including the constant
 * names themselves, such as "RM_WM".
 */
package obronex.servicetool.businessLayer.ak2.variableGroups;

public enum StorageType {
	RM_WM,
	RD_WD,
	RM_WD,
	RD_WM,
	ATTR;
	
	public static StorageType fromString(String s) {
		for (StorageType storageType : StorageType.values()) {
			if (storageType.toString().equals(s)) {
				return storageType;
			}
		}
		
		throw new RuntimeException("Error parsing storage value \"" + s + "\"");
	}
	
	/**
	 * Overrides the enum's default name-based text, which is why fromString compares against these
	 * strings.
	 */
	public String toString() {
		switch(this) {
			case RM_WM:
				return "RM-WM";
			case RD_WD:
				return "RD-WD";
			case RM_WD:
				return "RM-WD";
			case RD_WM:
				return "RD-WM";
			case ATTR:
				return "Attribute";
		}

		//Cannot happen normally!
		throw new Error("Unreachable statement!");
	}
}
