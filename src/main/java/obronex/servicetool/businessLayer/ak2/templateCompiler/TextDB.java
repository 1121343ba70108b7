package obronex.servicetool.businessLayer.ak2.templateCompiler;

import java.util.Vector;

/**
 * This class contains String objects in a vector. It also checks for duplicates when adding to the database.
 * The TextDB is an internal storage for the format and will be ordered as the data is enterted. The update method should
 * be used for inputing data to the TextDB object.
 */
public class TextDB extends Vector<String> implements Cloneable {

	/**
	 * Clones the TextDB instance. The clone references the same strings as this instance.
	 */
	public TextDB clone() {
		// This is a shallow copy: the new vector holds the same String objects.
		return (TextDB) super.clone();
	}

	/**
	 * Adds s to the internal vector and returns the index of s. If s exists in the vector already s will not be added
	 * but and index of s will be returned. The TextDB will be ordered after the insertion of objects.
	 * 
	 * @param s
	 *            (String) - The string to insert
	 * @return (int) - The index of s
	 */
	public int update(String s) {
		// Duplicates are found with equals, so each distinct string is stored once in insertion
		// order.
		if (!contains(s)) {
			add(s);
		}
		// The returned index is 0-based, unlike the 1-based ids in TemplateWriter.
		return indexOf(s);
	}
}
