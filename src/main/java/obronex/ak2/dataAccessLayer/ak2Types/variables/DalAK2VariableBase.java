/*
 * Serves as the common base of typed AK2 variables, each pairing a component id and a variable id
 * with one value whose type the subclass fixes through getStorageType. Instances come either from
 * a subclass's public constructor or from createVariable, which reads a header from a stream,
 * picks the subclass by storage type and then lets that subclass read its own value. The two ids
 * are set only by the base constructor or by createVariable, because their setters are private.
 */
package obronex.ak2.dataAccessLayer.ak2Types.variables;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.util.stream.Datalizable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.text.MessageFormat;

public abstract class DalAK2VariableBase implements Datalizable
{
	/**
	 * Null while an instance built by a package-private constructor is still being filled by
	 * createVariable.
	 */
	private DalAK2ComponentId componentId;
	private DalAK2VariableId  variableId;

	DalAK2VariableBase()
	{
		// Make it accessible only from within the library.
	}

	public DalAK2VariableBase(DalAK2ComponentId componentId, DalAK2VariableId variableId)
	{
		setComponentId(componentId);
		setVariableId(variableId);
	}

	public abstract StorageType getStorageType();

	public DalAK2ComponentId getComponentId()
	{
		return componentId;
	}

	private void setComponentId(DalAK2ComponentId componentId)
	{
		this.componentId = componentId;
	}

	public DalAK2VariableId getVariableId()
	{
		return variableId;
	}

	private void setVariableId(DalAK2VariableId variableId)
	{
		this.variableId = variableId;
	}

	public abstract void writeData(DataOutputStream out) throws IOException;

	/**
	 * Reads in a fixed order: component id, variable id, storage type, then the value bytes the
	 * chosen subclass expects. The subclasses' writeData emits only the value part of this layout,
	 * not the ids or the storage type.
	 */
	public static DalAK2VariableBase createVariable(DataInputStream in) throws IOException, EOFException
	{
		DalAK2ComponentId componentId = new DalAK2ComponentId();
		DalAK2VariableId variableId = new DalAK2VariableId();
		componentId.readData(in);
		variableId.readData(in);
		StorageType storageType = StorageType.readData(in);

		DalAK2VariableBase variable;

		switch (storageType)
		{
			case BOOL:
				variable = new DalAK2VariableBool();
				break;
			case INT8:
				variable = new DalAK2VariableInt8();
				break;
			case INT16:
				variable = new DalAK2VariableInt16();
				break;
			case INT32:
				variable = new DalAK2VariableInt32();
				break;
			case UINT8:
				variable = new DalAK2VariableUInt8();
				break;
			case UINT16:
				variable = new DalAK2VariableUInt16();
				break;
			case UINT32:
				variable = new DalAK2VariableUInt32();
				break;
			case UCSTR16:
				variable = new DalAK2VariableUCSTR16();
				break;
			case UCSTR32:
				variable = new DalAK2VariableUCSTR32();
				break;
			case UCSTR20:
				variable = new DalAK2VariableUCSTR20();
				break;
			case REAL32:
				variable = new DalAK2VariableReal32();
				break;
			// Reached for any storage type without a case above; the exception stops decoding
			// after the storage type has been read but before any value bytes are consumed.
			default:
				throw new InvalidValueException(MessageFormat.format(
						   "The StorageType is missing a corresponding implementation :: "
						   + "StorageType = {0}",
						   storageType.toString()));
		}
		variable.readData(in);

		// The ids are assigned here because the no-arg constructors used above leave them null.
		variable.setComponentId(componentId);
		variable.setVariableId(variableId);

		return variable;
	}
}
