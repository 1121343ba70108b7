/*
 * Parameter description for limits, adding an int icon definition code to ParmDescr.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

public class LimitParm extends ParmDescr implements Cloneable
{
    private int limitIconDef;
    
    /**
     * @return the limitIconDef
     */
    public int getLimitIconDef()
    {
        return this.limitIconDef;
    }

    /**
     * @param limitIconDef the limitIconDef to set
     */
    public void setLimitIconDef(final int limitIconDef)
    {
        this.limitIconDef = limitIconDef;
    }

    @Override
    public LimitParm clone()
    {
       
        // ParmDescr.clone uses Object.clone, so the result is a LimitParm and limitIconDef is
        // copied with it.
        return (LimitParm)super.clone();
    }
}
