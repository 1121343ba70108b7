/*
 * Builds a push button from markup attributes and content, wrapping a PVImageButton that shows one
 * image when released and another when pressed. createObject must run before handleAttributes,
 * update and handleContent, since each of them reaches the widget through getButton.
 * handleAttributes sets up the widget and reads an optional data address, an active direction and
 * a skip flag. refresh then registers that data object with the ButtonMemoryManager singleton when
 * the view is shown, and removes it when the view is left. The element content becomes a label
 * that update translates through LanguageManager.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ButtonMemoryManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;

import pv.awt.PVImageButton;

/**
 * Derived from GUIComponent.
 * Handles its attributes to create a push button with released and pressed state images.
 */
public class GUIButton extends GUIComponent {
	
    /**
     * Untranslated label text taken from the element content; while it is null, update leaves the
     * button text as it is.
     */
    private String m_label = null;
    private DnDataObject m_dataObject = null;
    /**
     * Set from the active attribute: only the exact value increase gives true, and any other
     * present value gives false. It is passed to ButtonMemoryManager on both add and remove.
     */
    private boolean m_increase = true;
    private int m_value = -1;
    /**
     * Action command taken from the value attribute and also handed to ButtonMemoryManager; it
     * stays empty when the attribute is absent.
     */
    private String m_command = "";
    /**
     * Result of the product model's isShowAllowed check for the ak2:pmskip value; it stays false
     * when that attribute is missing or empty.
     */
    private boolean m_skip = false;
    
    /**
     * Static and shared by all buttons. createObject reads it once, so it must be set before a
     * button is created to pick the back-button listener, and it stays set for later buttons until
     * it is cleared.
     */
    public static boolean guiBackButtonFlag = false;

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#createObject(GUIObject)
     */
    @Override
    public boolean createObject(GUIObject parent) {
        
        // m_object is the field GUIComponent keeps; getButton casts it back, so it must hold a
        // PVImageButton.
        m_object = new PVImageButton();
            getButton().setStretchedImage(true);
        
        // back buttons get their own listener
        if (guiBackButtonFlag)
        	getButton().addActionListener(GUIBackButtonListener.instance());
        else
        	getButton().addActionListener(GUIActionListener.instance());
        
        // A new expression never yields null, so this reports success.
        return m_object != null;
    }

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#disposeObject()
     */
    @Override
    public void disposeObject() {
        
    	getButton().removeActionListener(GUIActionListener.instance());        
        super.disposeObject();
        m_dataObject = null;
    }

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#refresh(boolean)
     */
    @Override
    public void refresh(boolean state)
    {
        // Buttons without an ak2:address, or whose data lookup failed, take no part in button
        // memory.
        if (m_dataObject != null)
        {
            // On show (true), the data object, command, direction and skip flag are registered. On
            // leave (false), the entry is removed, keyed by the data object and direction.
            if (state)
                ButtonMemoryManager.instance().add(m_dataObject, m_command, m_increase, m_skip);
            else
                ButtonMemoryManager.instance().remove(m_dataObject, m_increase);   
        }
    }

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#update()
     */
    @Override
    public void update() {
        
        super.update();
        
        if (m_label != null)
        {
            // The label is translated again on every update, so a language change appears at the
            // next update.
            getButton().setText(LanguageManager.instance().simpleTranslate(m_label));
        }
    }
    
    /**
     * @return  the realized object as PVImageButton.
     */
    public PVImageButton getButton() {
        
        return (PVImageButton)m_object;
    }
  
    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#handleAttributes()
     */
    @Override
    public boolean handleAttributes() {
        String value = null;
        
        // The widget attributes are read only when the base class accepted its own attributes; the
        // base result is returned unchanged either way.
        boolean result = super.handleAttributes();
        if (result) {
            value = getAttributeValue("imgup");
            if(value != null)
            {
                // Image slot 0 takes imgup and slot 1 takes imgdown; each file name passes through
                // FilenameConverter before ImageManager loads it.
                getButton().setImageAt(ImageManager.instance().
                        getImage(FilenameConverter.convert(value),getButton()), 0);
            }
            value = getAttributeValue("imgdown");
            if(value != null)
            {
                getButton().setImageAt(ImageManager.instance().
                        getImage(FilenameConverter.convert(value),getButton()), 1);
            }      
            value = getAttributeValue("checkbox");
            if(value != null)
            {
                // Only the exact string true turns the flag on and any other present value turns
                // it off, while an absent attribute leaves the widget default.
                if(value.equals("true"))
                    getButton().setCheckBox(true);
                else
                    getButton().setCheckBox(false);
            }                                    
            value = getAttributeValue("value");
            if(value != null)
            {
                m_command = value;
                // The command travels in the ActionEvent the shared listener receives, and it is
                // also kept in m_command for button memory.
                getButton().setActionCommand(value);
            }              
            value = getAttributeValue("enabled");
            if(value != null)
            {
                if(value.equals("true"))
                    getButton().setEnabled(true);
                else
                    getButton().setEnabled(false);
            }              
            value = getAttributeValue("ak2:address");
            if (value != null)
                try {
                    // A null result is turned into an exception so that both failure paths reach
                    // the same catastrophic report; m_dataObject then stays null and refresh skips
                    // it.
                    m_dataObject = DnBomManager.instance().createAndAddToRefresh(value);
                    if (m_dataObject == null) throw new Exception("Data object is null");
                    
                } catch (Exception e) {
                	ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
                }   
            
            value = getAttributeValue("active");
            if (value != null)
            {
                if (value.equals("increase"))
                    m_increase = true;
                else
                    m_increase = false;
                
            }   
            
            value = getAttributeValue("ak2:pmskip");
            // An empty value is treated like a missing attribute, so m_skip keeps false.
            if (value != null && value.compareTo("") != 0 )
            {
                m_skip = DnProductModelManager.instance().isShowAllowed(value);
            }

        }
        return result;
    }
    
    
    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#handleContent()
     */
    @Override
    public boolean handleContent() {
        
        if (getContent() != null)
        {
            // The label is stored untranslated so that later updates can translate it again.
            m_label = getContent();
            
            // Translate at once
            update(); 
        }
        
        return true;
    }

}
