/*
 * Keeps the edited parameter's text in step with a text field. On every document change it stores
 * the full text and also a shortened copy for display, measured with glyph widths in the bold
 * 12-point font that LanguageManager returns for Verdana. It then refreshes either the main panel
 * or the settings panel, depending on the parameter's access level.
 */
package obronex.v2k.servicetool.applicationlayer.templateCompiler;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

	class TextListener implements DocumentListener{  

		private EditParmPanel epp;
		private String stringText = "";
		
		public TextListener(EditParmPanel epp) {
			this.epp = epp;
		}
	
		private void update(DocumentEvent e) 
		{
			try {
				String tempTextData = e.getDocument().getText(0, e.getDocument().getLength());		
				if(tempTextData != null)
				{
					// The empty anonymous subclass is needed only because FontMetrics is abstract.
					FontMetrics fontMetrics = new FontMetrics(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), 
							Font.BOLD, 12)) {};	
					Rectangle2D rectangle2d = fontMetrics.getStringBounds(tempTextData, null);
					double width = rectangle2d.getWidth();
					System.out.println(width);
					double widthOfChar = 0.0;
					int charIndex = 0;
					stringText = tempTextData;
					// Character widths are summed one at a time. Once the sum reaches 150, the
					// text is cut three characters before the one that crossed the limit and "..."
					// is appended: crossing at the 20th character keeps 17 characters. The static
					// widthFlag is cleared after each character that stays under the limit and set
					// after a cut, and it is shared by all instances.
					for (char c : tempTextData.toCharArray()) {
						rectangle2d = fontMetrics.getStringBounds(Character.valueOf(c).toString(), null);
				        widthOfChar += rectangle2d.getWidth();
				        charIndex ++;
				        if (widthOfChar >= 150.0) {
				            if(EditParmPanel.widthFlag == false)
				            {
				            	stringText = tempTextData.substring(0, charIndex - 3);
				            	stringText += "...";
				            	EditParmPanel.widthFlag = true;				            	
				            }
				            break;
				        }	
				        EditParmPanel.widthFlag = false;
				    }
				}						
				epp.getP().setTextData(tempTextData);	
				epp.getP().setTextBoxData(stringText);
				// A negative access level refreshes the main panel; zero and above refresh the
				// settings parameter panel.
				if (epp.getP().getAccessLevel() < 0)
				{
					epp.getEp().updateMainPanel(epp.getEp().getCurrentView());							
				}
				else
				{
					epp.getEp().updateSettingParamPanel(epp.getEp().getCurrentView());
				}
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
