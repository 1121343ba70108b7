/*
 * Plain data holder for one input field read from a pview file; each field starts as an empty
 * string rather than null. UnresolvedParameter reads the address, type and write level from it,
 * and may overwrite value with a default taken from a backup.
 */
package obronex.v2k.servicetool.restoreTool;

public class PviewInputFields {

	// PviewInputFields, from PviewGroupFields
	String var_name = ""; // Cid/Vid name
	String ak2type = "";
	/**
	 * Dot-separated address whose third and fourth parts, joined with a dot, form the key
	 * UnresolvedParameter looks up, so it needs at least four parts.
	 */
	String ak2Address = "";
	String clean_ak2Address = "";
	String ak2Read = "";
	/**
	 * Parsed as an integer when non-null, so an empty string here throws NumberFormatException.
	 */
	String ak2Write = "";
	String ak2Unit = "";
	String cid = "";
	String vid = "";
	String did = "";
	// dop Up field
	String userChoice = "";
	String dialog = "";

	// final upload value.
	String value = "";

	public PviewInputFields() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDialog() {
		return dialog;
	}

	public void setDialog(String dialog) {
		this.dialog = dialog;
	}

	public String getUserChoice() {
		return userChoice;
	}

	public void setUserChoice(String userChoice) {
		this.userChoice = userChoice;
	}

	public String getAk2type() {
		return ak2type;
	}

	public void setAk2type(String ak2type) {
		this.ak2type = ak2type;
	}

	public String getAk2Address() {
		return ak2Address;
	}

	public void setAk2Address(String ak2Address) {
		this.ak2Address = ak2Address;
	}

	public String getClean_ak2Address() {
		return clean_ak2Address;
	}

	public void setClean_ak2Address(String cleanAk2Address) {
		clean_ak2Address = cleanAk2Address;
	}

	public String getAk2Read() {
		return ak2Read;
	}

	public void setAk2Read(String ak2Read) {
		this.ak2Read = ak2Read;
	}

	public String getAk2Write() {
		return ak2Write;
	}

	public void setAk2Write(String ak2Write) {
		this.ak2Write = ak2Write;
	}

	public String getAk2Unit() {
		return ak2Unit;
	}

	public void setAk2Unit(String ak2Unit) {
		this.ak2Unit = ak2Unit;
	}

	public String getVar_name() {
		return var_name;
	}

	public void setVar_name(String varName) {
		var_name = varName;
	}
}
