/*
 * Describes the Translator bean to builder tools by supplying its icons, the mirror and
 * nativeLayout properties, and the base translator's bean info as additional info.
 */
package veltaza;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * Bean information for the Translator class
 *
 * @see veltaza.Translator
 */
public class TranslatorBeanInfo extends BaseTranslatorBeanInfo {

  /** Returns image icon for the Translator bean. */
  public Image getIcon(int iconType) {
    // Both 32x32 icon kinds share one image; every other request gets the 16x16 image.
    if (iconType == BeanInfo.ICON_COLOR_32x32 ||
        iconType == BeanInfo.ICON_MONO_32x32)
      return loadImage("TranslatorIcon32.gif");
    return loadImage("TranslatorIcon16.gif");
  }

  /**
   * Builds descriptors from the mirror and nativeLayout accessors and edits nativeLayout with
   * LayoutEditor. On any failure it returns null, which makes the Introspector fall back to plain
   * reflection.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor mirror =
          new PropertyDescriptor("mirror",
                                 translatorClass != null ?
                                 translatorClass:
                                 (translatorClass = Translator.loadClass("veltaza.Translator")));

      PropertyDescriptor nativeLayout =
          new PropertyDescriptor("nativeLayout",
                                 translatorClass != null ?
                                 translatorClass:
                                 (translatorClass = Translator.loadClass("veltaza.Translator")));

      nativeLayout.setPropertyEditorClass(layoutEditorClass != null ?
                   layoutEditorClass:
                   (layoutEditorClass = Translator.loadClass("veltaza.LayoutEditor")));

      return new PropertyDescriptor[] {mirror, nativeLayout};
    }
    catch (Exception e) {
      System.err.println("TranslatorBeanInfo: unexpected exeption: " + e);
      return null;
    }
  }

  /**
   * Lazily filled class caches shared by all calls.
   */
  static Class translatorClass;
  static Class layoutEditorClass;

  /**
   * Merges in the base translator's properties alongside the two declared here.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    BeanInfo[] add = new BeanInfo[1];
    add[0] = new BaseTranslatorBeanInfo();
    return add;
  }
}
