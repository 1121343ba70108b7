/*
 * Groups three device variables into one component: a String32 network name, a delimited
 * unsigned-integer password and a boolean access flag. The constructor registers each one through
 * the base class's addVariable, which links it back to this component so generic code can find and
 * save it. It also keeps each one in a final field so the typed getters can return it directly.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components;

import obronex.lang.String32;
import obronex.lang.UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String32;

public class AK2AssignmentComponent extends AK2Component
{
    private final StringAK2String32 localNetworkName;
    private final DelimitedAK2UnsignedInteger obronexPassWord;
    private final BooleanAK2Variable obronexAccessEnabled;

    public AK2AssignmentComponent(AK2ComponentId componentId, StringAK2String32 localNetworkName,
            DelimitedAK2UnsignedInteger obronexPassWord, BooleanAK2Variable obronexAccessEnabled)
    {
        super(componentId);
        addVariable(localNetworkName);
        this.localNetworkName = localNetworkName;
        addVariable(obronexPassWord);
        this.obronexPassWord = obronexPassWord;
        addVariable(obronexAccessEnabled);
        this.obronexAccessEnabled = obronexAccessEnabled;
    }


    /**
     * Sets the name to an empty String32 and the password to 999, leaving obronexAccessEnabled
     * unchanged; saveChanges must be called afterwards to write these values to the device.
     */
    public void setDefault()
    {
        localNetworkName.setValue(new String32(""));
        obronexPassWord.setValue(new UnsignedInteger(999L));
    }


    public StringAK2String32 getLocalNetworkName()
    {
        return localNetworkName;
    }

    public DelimitedAK2UnsignedInteger getObronexPassWord()
    {
        return obronexPassWord;
    }

    public BooleanAK2Variable getObronexAccessEnabled()
    {
        return obronexAccessEnabled;
    }

}
