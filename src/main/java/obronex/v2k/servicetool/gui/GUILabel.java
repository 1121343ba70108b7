package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.util.LanguageManager;

import javax.swing.JLabel;

/**
 *The Class GUILabel implements a graphic object for static text.
 */
public class GUILabel extends GUIComponent { 
    private String m_label=null;
    /**
     * The raw content text. m_label holds its translation.
     */
    private String m_labelNative=null;

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#createObject(obronex.v2k.servicetool.gui.GUIObject)
     */
    public boolean createObject(GUIObject parent) {
        m_object=new JLabel();
        return (m_object!=null); 
    } // createObject


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#disposeObject()
     */
    public void disposeObject() {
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
        if (m_labelNative!=null) {
        	m_label=LanguageManager.instance().simpleTranslate(m_labelNative.trim());
        	// The translated text is trimmed and shown with one leading space.
        	getLabel().setText(" "+m_label);
        }
    } // update


    public JLabel getLabel() {
        return (JLabel)m_object;
    } // getLabel


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#handleAttributes()
     */
    public boolean handleAttributes() {
        boolean result=true;
        
        result=super.handleAttributes();
        return result;
    } // handleAttributes


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#handleContent()
     */
    public boolean handleContent() {
        if (getContent()!=null) {
            m_labelNative=getContent();
            update();
        }
        return true;
    } // handleContent


    /**
     * Adds all given attributes to the attribute map of this object.
     *
     * @param m attributes to add
     */
    public void addAttributes(HashMap m) {
        // Merges into the existing attributes, and values for the same keys are overwritten.
        m_atts.putAll(m);
    } // addAttributes


} // class GUILabel
