/*
 * Shows a translated link text whose href becomes the action of an attached mouse listener.
 * createObject must run first, since handleAttributes and disposeObject use the listener and text
 * object it creates, and handleContent stores the raw label that update translates each time it
 * runs.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.HrefFormatter;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Color;

import pv.awt.PVStaticText;

/**
 *The Class GUIHyperlink implements a graphic object for an hyperlink.
 */
 
public class GUIHyperlink extends GUIComponent {
	/**
	 * Untranslated label from the element content; update translates it again on each call.
	 */
	private String m_label=null;
    private GUIMouseListener m_listener=null;
	private Color m_colorSelect=Color.blue;

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#createObject(obronex.v2k.servicetool.gui.GUIObject)
     */
    public boolean createObject(GUIObject parent) {
        m_object=new PVStaticText();
		// The selection colour comes from persistent settings, falling back to the default string
		// when no value is stored.
		m_colorSelect=parseColor(PersistentData.getStringValue("TextfieldColorSelect","93-158-212"));
		((PVStaticText)m_object).setSelectionForeground(m_colorSelect);
        m_listener=new GUIMouseListener();
        // The listener is kept in a field so disposeObject can remove the same instance.
        getHyperlink().addMouseListener(m_listener);
        getHyperlink().setFontStyle(-2);                                	
        return (m_object!=null); 
    } // createObject


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#disposeObject()
     */
    public void disposeObject() {
        // The listener is removed before the base class disposes the object.
        getHyperlink().removeMouseListener(m_listener);
        super.disposeObject();
    } // disposeObject


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIObject#refresh(boolean)
     */
    public void refresh(boolean state) {

    } // refresh
    

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#update()
     */
    public void update() {
        super.update();
        if (m_label!=null) {
            // Nothing is set until handleContent supplies a label.
            getHyperlink().setText(LanguageManager.instance().getDictionary().translate(m_label));
        }
    } // update


    public PVStaticText getHyperlink() {
        return (PVStaticText)m_object;
    } // getHyperlink


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#handleAttributes()
     */
    public boolean handleAttributes() {
        boolean result=true;
        String value=null;
        
        result=super.handleAttributes();
        if (result) {
        	//setting href as action command for mouselistener action event
            value=getAttributeValue("href");
            if (value!=null) {
                // The href passes through HrefFormatter.RemoveHatch before it becomes the
                // listener's action, and only when the base attributes were handled successfully.
                m_listener.setAction(HrefFormatter.RemoveHatch(value));
            }
		}
    	return result;

    } // handleAttributes


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#handleContent()
     */
    public boolean handleContent() {
        if (getContent()!=null) {
            m_label=getContent();
            update();
        }
        return true;
    } // handleContent

} // class GUIHyperlink
