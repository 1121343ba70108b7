/*
 * Pairs an object reference with its cell and a display text, which toString returns. The text is
 * either supplied by the caller or built once from the reference's block text, its id and an
 * optional name. setDescription can replace it later.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue;

import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCell;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLObjectReference;
import obronex.v2k.servicetool.applicationlayer.booleanLogic.BooleanLogicIcon;

public class ObjectReferenceValue {

	private BLObjectReference objectRef;
	private BLCell cell;
	private String description;

	public ObjectReferenceValue(BLObjectReference selectedObjectRef, BLCell cell, String description) {
		this.objectRef = selectedObjectRef;
		this.cell = cell;
		this.description = description;
	}

	public ObjectReferenceValue(BLObjectReference objectRef, BLCell cell) {
		// The description is computed once here, so later changes to the reference do not show
		// until setDescription is called.
		this(objectRef, cell, getDescription(objectRef));
	}

	private static String getDescription(BLObjectReference objectRef){
		StringBuilder builder = new StringBuilder();
		// A null reference gives an empty description instead of an exception.
		if (objectRef != null){
			builder.append(BooleanLogicIcon.getBlockText(objectRef.getObjectType()));
			builder.append(objectRef.getObjectId());
			String name = objectRef.getName(); 
			// The name is appended after ": " only when it has non-blank text; otherwise the text
			// is just the block text and the id.
			if (name != null && !name.trim().equals("")){
				builder.append(": ");
				builder.append(name);
			}
		}
		return builder.toString();
	}
	
	public BLObjectReference getObjectReference() {
		return objectRef;
	}

	public BLCell getCell() {
		return cell;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	@Override
	public String toString() {
		return description;
	}
}
