/*
 * Mirrors a text field into a view description: every insert, removal or attribute change writes
 * the document's whole current text as the view name.
 */
package obronex.v2k.servicetool.applicationlayer.templateCompiler;

import obronex.servicetool.businessLayer.ak2.templateCompiler.ViewDescription;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

class ViewNameListener implements DocumentListener{  
	ViewDescription viewDescription;
	
	public ViewNameListener(ViewDescription viewDescription) {
		this.viewDescription = viewDescription;
	}

	private void update(DocumentEvent e) {
		try {
			// Reading from 0 to getLength copies the full text, so deletions are reflected as well
			// as typing.
			viewDescription.setViewName(e.getDocument().getText(0, e.getDocument().getLength()));
		} catch (BadLocationException e1) {
		}
	}
	
	public void changedUpdate(DocumentEvent e) {
		update(e);
	}

	public void insertUpdate(DocumentEvent e) {
		update(e);
 	}

	public void removeUpdate(DocumentEvent e) {			 	
		update(e);
	}
}
