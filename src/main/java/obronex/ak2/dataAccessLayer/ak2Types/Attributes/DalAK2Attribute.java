package obronex.ak2.dataAccessLayer.ak2Types.Attributes;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.util.stream.Datalizable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * The base implementation is a union of all elements placed into an array. 
 * A union is specified by an unsigned short key value. 
 *
 */
public abstract class DalAK2Attribute
																				implements Datalizable
{
	/**
	 * These ids stay null when the package-private empty constructor is used.
	 */
	private DalAK2ComponentId componentId;

	private DalAK2VariableId variableId;

	private DalAK2AttributeId attributeId;

	/**
	 * Creates an empty instance of DalAttribute
	 */
	DalAK2Attribute ()
	{}

	/**
	 * Creates an instance of DalAttribute
	 * @param componentId the component the variable belongs to
	 * @param variableId the variable the attribute belongs to
	 * @param attributeId the id of the attribute
	 */
	public DalAK2Attribute (
	                        DalAK2ComponentId componentId,
	                        DalAK2VariableId variableId,
	                        DalAK2AttributeId attributeId)
	{
		this.componentId = componentId;
		this.variableId = variableId;
		this.attributeId = attributeId;
	}

	/**
	 * The component id the variable belongs to
	 * @return component id
	 */
	public DalAK2ComponentId getComponentId ()
	{
		return componentId;
	}

	/**
	 * The variable id the attribute belongs to
	 * @return variable id
	 */
	public DalAK2VariableId getVariableId ()
	{
		return variableId;
	}

	/**
	 * The attribute id
	 * @return attribute id
	 */
	public DalAK2AttributeId getAttributeId ()
	{
		return attributeId;
	}

	/**
	 * The attribute's storage type.
	 * @return variable storage type
	 */
	public abstract StorageType getStorageType ();

	/**
	 * Always returns null.
	 * @param in input stream
	 * @return null
	 * @throws IOException IOException
	 * @throws EOFException EOFException
	 */
	public static DalAK2Attribute createAttribute (DataInputStream in) throws IOException, EOFException
	{
		// Always returns null. Callers must construct the concrete subclass themselves.
		return null;
	}

	/**
	 * @inheritDoc
	 */
	public void readData (DataInputStream in) throws IOException
	{}

	/**
	 * @inheritDoc
	 */
	public void writeData (DataOutputStream out) throws IOException
	{}

	/**
	 * @inheritDoc
	 */
	public int getSize ()
	{
		int result = 0;

		// This size table is used only by subclasses that do not override getSize(). A null
		// storage type would throw NullPointerException here.
		switch (getStorageType())
		{
			case BOOL:
			case INT8:
			case UINT8:
			{
				result = Byte.SIZE / Byte.SIZE;
			}
				break;

			case INT16:
			case UINT16:
			{
				result = Short.SIZE / Byte.SIZE;
			}
				break;

			case INT32:
			case UINT32:
			case REAL32:
			{
				result = Integer.SIZE / Byte.SIZE;
			}
				break;

			case UCSTR16:
			{
				// The string sizes are taken as given and are not derived from other constants in
				// this code.
				result = 34;
			}
				break;

			case UCSTR20:
			{
				result = 42;
			}
				break;

			// Reached by UCSTR32 and by any storage type not listed above.
			default:
			{
				result = 66;
			}
				break;
		}

		return result;
	}
}
