/*
 * Keeps one lazily created shared instance. removeInstance drops it, so the next getInstance call
 * builds a fresh one.
 */
package obronex.v2k.servicetool.flashTool;

public class ManagePlantSelectionDialog {

	public static ManagePlantSelectionDialog instance = null;

	private ManagePlantSelectionDialog() {

	}

	public static ManagePlantSelectionDialog getInstance() {
		if (instance == null) {
			instance = new ManagePlantSelectionDialog();
			return instance;
		}
		return instance;
	}

	public static void removeInstance() {
		instance = null;
	}

}
