package obronex.servicetool.offlineConfiguration.servers.database.variables;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.offlineConfiguration.servers.database.Component;
import obronex.servicetool.offlineConfiguration.servers.database.Device;
import obronex.servicetool.offlineConfiguration.servers.database.ModelLoadException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * A variable of the offline database model: its id, its component and whether it is written to the
 * backup file. The subclasses hold the value and its limits in their storage type.
 */
public abstract class VariableBase {

    private Component component;
    private int variableId;
    private boolean backuped;

    protected VariableBase(Device device, Component component, int variableId, boolean backuped) {
        // The device is reached through the component (Component.getParent).
        this.component = component;
        this.variableId = variableId;
        this.backuped = backuped;
    }

    /**
     * Creates the variable of the given storage type (the type name of the component file, e.g.
     * "UINT16") with the given value. Types without an offline variable are refused, as the online
     * DalAK2VariableBase.createVariable refuses them.
     */
    public static VariableBase createVariable(Device device, Component component, UnsignedShort vid, String type,
                                              String value, boolean backuped) throws ModelLoadException {
        AK2DataType dataType = AK2DataType.fromString(type);
        int variableId = vid.intValue();
        try {
            // Returns for each known type; a type none of these match falls through to the
            // exception below.
            if (dataType == AK2DataType.UINT8)
                return new VariableUInt8(device, component, variableId, Short.parseShort(value), backuped);
            if (dataType == AK2DataType.UINT16)
                return new VariableUInt16(device, component, variableId, Integer.parseInt(value), backuped);
            if (dataType == AK2DataType.UINT32)
                return new VariableUInt32(device, component, variableId, Long.parseLong(value), backuped);
            if (dataType == AK2DataType.REAL32)
                return new VariableReal32(device, component, variableId, Float.parseFloat(value), backuped);
            if (dataType == AK2DataType.UCSTR16)
                return new VariableUCSTR16(device, component, variableId, value, backuped);
            if (dataType == AK2DataType.UCSTR20)
                return new VariableUCSTR20(device, component, variableId, value, backuped);
            if (dataType == AK2DataType.UCSTR32)
                return new VariableUCSTR32(device, component, variableId, value, backuped);
            if (dataType == AK2DataType.BOOL)
                return new VariableBool(device, component, variableId, value, backuped);
        } catch (RuntimeException e) {
            // NumberFormatException or InvalidValueException
            throw new ModelLoadException(e);
        }
        // MessageFormat formats the numbers with the default locale, so a variable id of 1000
        // appears as "1,000" in an English locale.
        throw new ModelLoadException(MessageFormat.format(
                "The storage type has no offline variable :: type = {0} :: cid = {1} :: vid = {2}",
                type, component.getId(), variableId));
    }

    public Component getComponent() {
        return component;
    }

    public int getVariableId() {
        return variableId;
    }

    public boolean isBackuped() {
        return backuped;
    }

    /**
     * Decides whether the variable is written to the backup file.
     */
    public void setIsBackuped(boolean backuped) {
        this.backuped = backuped;
    }

    public abstract AK2DataType getStorageType();

    public abstract void writeData(DataOutputStream out) throws IOException;

    public abstract void readData(DataInputStream in) throws IOException;

    public abstract int getSize();

    public abstract void setValue(String value);

    public abstract void writeDataType(DataOutputStream out) throws IOException;

    public abstract void setMAX_VALUE(String max);

    public abstract void setMIN_VALUE(String min);

    public abstract void writeMaxValue(DataOutputStream out) throws IOException;

    public abstract void writeMinValue(DataOutputStream out) throws IOException;
}
