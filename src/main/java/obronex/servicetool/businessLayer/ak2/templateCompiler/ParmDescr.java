/*
 * Describes one parameter of a template view: its access level, component and variable ids,
 * storage and display type codes, a text index with its text, a setting-list string and text-box
 * text. The int codes are stored raw, with no mapping to the level and type enums here. clone also
 * serves IconParm and LimitParm, which cast its result to their own type.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

public class ParmDescr implements Cloneable
{

    //****************************************************************************************
    // Private members
    //****************************************************************************************
    private int accessLevel;
    private int cid;
    private int vid;
    private int storageType;
    private int displayType;
    private int textDataIndex;
    protected String textData;
    private String settingListString;
    /**
     * Starts empty rather than null; clone needs it to be non-null whenever textData is set.
     */
    private String textBoxData = "";

    @Override
    public ParmDescr clone()
    {
        ParmDescr p;

        try
        {
            // Object.clone keeps the runtime class, so subclasses that cast the result get their
            // own type.
            p = (ParmDescr)super.clone();
            // String copies are made only when textData is set; otherwise both fields keep the
            // original references. A null textBoxData at this point would throw
            // NullPointerException.
            if (this.textData!=null)
                { 
            p.setTextData(new String(this.textData.toString()));
            p.setTextBoxData(new String(this.textBoxData.toString()));
            
                }     
            return p;
        } catch (final CloneNotSupportedException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public String getSettingListString()
    {
        return this.settingListString;
    }

    public void setSettingListString(final String settingListString)
    {
        this.settingListString = settingListString;
    }

    public String getTextData()
    {
        return this.textData;
    }

    public void setTextData(final String text)
    {
        this.textData = text;
    }

    public int getAccessLevel()
    {
        return this.accessLevel;
    }

    public void setAccessLevel(final int accessLevel)
    {
        this.accessLevel = accessLevel;
    }

    public int getCid()
    {
        return this.cid;
    }

    public void setCid(final int cid)
    {
        this.cid = cid;
    }

    public int getVid()
    {
        return this.vid;
    }

    public void setVid(final int vid)
    {
        this.vid = vid;
    }

    public int getStorageType()
    {
        return this.storageType;
    }

    public void setStorageType(final int storageType)
    {
        this.storageType = storageType;
    }

    public int getDisplayType()
    {
        return this.displayType;
    }

    public void setDisplayType(final int displayType)
    {
        this.displayType = displayType;
    }

    public int getTextDataIndex()
    {
        return this.textDataIndex;
    }

    public void setTextDataIndex(final int textDataIndex)
    {
        this.textDataIndex = textDataIndex;
    }
    
    @Override
    public String toString() {
        // Returns the setting-list string, which is null until set.
        return this.settingListString;
    }

    public void setTextBoxData(final String text)
    {
       this.textBoxData = text;  
    }
    
    public String getTextBoxData()
    {
      return this.textBoxData;  
    }
        
}
