package veltaza;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A <code>BeanInfo</code> descendant which describes the serializable
 * <code>ServerDictionary</code> bean
 */

public class ServerDictionaryBeanInfo extends SimpleBeanInfo {

    /**
     * Both 32x32 kinds get the large icon; every other kind, 16x16 included, gets the small one.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_32x32: 
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("ServerDictionaryIcon32.gif");
	}
        return loadImage("ServerDictionaryIcon16.gif");
    }

    /**
     * Loaded on first use and shared by all instances.
     */
    static Class serverDictionaryClass;
    
    /**
     * Returns the bean's property descriptors
     * @return an array of PropertyDescriptors describing the editable
     * properties supported by this bean.
     */ 
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Each descriptor needs a matching get/set pair on ServerDictionary, so renaming those
            // accessors breaks this lookup.
            PropertyDescriptor _remoteDictionaryName = new PropertyDescriptor ( "remoteDictionaryName", serverDictionaryClass != null ? serverDictionaryClass : (serverDictionaryClass = loadClass ("veltaza.ServerDictionary")));
            PropertyDescriptor _port = new PropertyDescriptor ( "port", serverDictionaryClass != null ? serverDictionaryClass : (serverDictionaryClass = loadClass ("veltaza.ServerDictionary")));
            return new PropertyDescriptor[] {_remoteDictionaryName, _port};
        }
        catch( Exception e) {
            // On failure null is returned, which SimpleBeanInfo callers treat as "use plain
            // introspection".
            System.err.println("ServerDictionaryBeanInfo: unexpected exeption: " + e);
        }
        return null;
    }
    
    /**
     * Gets the bean's additional BeanInfos.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // Exposes the properties described for LoginDictionary and Dictionary as well.
        BeanInfo[] bis = new BeanInfo[2];
        bis[0] = new LoginDictionaryBeanInfo();
        bis[1] = new DictionaryBeanInfo();
        return bis;
    }
    /** 
     * Wraps Class.forName() with java.lang.NoClassDefFoundError
     * @see java.lang.Class#forName
     * @param name java.lang.String
     * @return The class of the name requested
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            // Rethrown unchecked so callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
