/*
 * Displays a picture from the "src" attribute in a stretched, borderless, disabled image button.
 * createObject creates the button, and handleAttributes then loads the file whose name
 * FilenameConverter produces.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;

import pv.awt.PVImageButton;

/**
 * this class implements a graphic object for image and picture element
 */
public class GUIImage extends GUIComponent { 

    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#createObject(obronex.v2k.servicetool.gui.GUIObject)
     */
    public boolean createObject(GUIObject parent) {
        PVImageButton img=new PVImageButton();
        // Stretching scales the image to the component's bounds.
        img.setStretchedImage(true);
        // The button is disabled.
        img.setEnabled(false);
        img.setBorderStyle(0);
        m_object=img;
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
    } // update


    public PVImageButton getImage() {
        return (PVImageButton)m_object;
    } // getImage


    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.gui.GUIComponent#handleAttributes()
     */
    public boolean handleAttributes() {
        boolean result=true;
        String value=null;
        
        result=super.handleAttributes();
        if (result) {
            value=getAttributeValue("src");
            if (value!=null) {
                // The image is loaded into slot 0.
                boolean success = getImage().setFileImageAt(FilenameConverter.convert(value),0);
                // A file that cannot be read produces only a warning; handleAttributes still
                // returns the base result.
                if (!success) ErrorHandler.report(ErrorHandler.WARNING,"Cannot display image","The image cannot be read from the file: "+FilenameConverter.convert(value));
            }
        }
        return result;
    } // handleAttributes

} // class GUIImage
