/*
 * Parameter description for icons, adding only a typed clone to ParmDescr.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

public class IconParm extends ParmDescr implements Cloneable

{
    @Override
    public IconParm clone()
    {
        return (IconParm)super.clone();
    }
}
