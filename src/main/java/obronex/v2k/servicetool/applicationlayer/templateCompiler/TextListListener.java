/*
 * Copies the entry picked in the edit panel's text list into the parameter panel's text field, so
 * choosing a stored text fills in that field.
 */
package obronex.v2k.servicetool.applicationlayer.templateCompiler;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TextListListener implements ListSelectionListener  {
	
	//Variables
	private EditPanel editpanel;

	//Constructor
	public TextListListener(EditPanel editPanel) {
		this.editpanel = editPanel;	
	}
	
	//ListSelection
	public void valueChanged(ListSelectionEvent listEvent) {
		if(editpanel.getEditParamPanel().getP() != null)
		{
			// Nothing is copied when the selection is cleared, because getSelectedValue then
			// returns null, or when the parameter panel has no text field.
			if (editpanel.getEditParamPanel().getTextTextField()!= null && editpanel.getTextDBList().getSelectedValue() != null) {				
				editpanel.getEditParamPanel().getTextTextField().setText(editpanel.getTextDBList().getSelectedValue().toString());			
				editpanel.getEditParamPanel().repaint();
			}
		}
	}	
}
