/*
 * Shows a translated table column header. handleContent stores the raw header text and calls
 * update, which translates it through the language dictionary, or blanks it when reading is not
 * allowed, and then repaints the cell.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.LanguageManager;

public class GUITableElementLabelHeader extends GUITableElement {

	private String m_label = null;
	private String m_labelNative = null;
	
	// Constructor
	public GUITableElementLabelHeader() {
		super();

	}

	public boolean createObject(GUIObject parent) {
		// Not applicable, all is done in super class
		return true;

	}

	public void disposeObject() {
		super.disposeObject();
		
	}

	public void refresh(boolean state) {
		// Nothing to do

	}
	
	public void update() {
		// Until content has arrived there is nothing to translate, so update does nothing.
		if(m_labelNative!=null) {
			
			if(isReadAllowed())
			{
			m_label = LanguageManager.instance().getDictionary().translate(m_labelNative);
			getColumn().setHeaderText(m_label);
			}
			else
			{
				getColumn().setHeaderText("");	
			}
			
			paintCell();
		}

	}
	
	public boolean handleAttributes() {
		
		return super.handleAttributes();
	}

	public boolean handleContent() {
		
		if(getContent()!=null) {
			m_labelNative = getContent();
			update();
		}
		
		return true;
	}
	
    public void configure() {
		
		// The header cell is made read-only before the first update paints it.
		getCell().setEditable(false);
		update();
	}
}
