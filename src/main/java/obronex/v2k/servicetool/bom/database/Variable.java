/*
 * A variable of a component class, built from string attributes of the XML. It maps the type name
 * to a numeric code and byte size, the unit through ConverterDefinitions, and the vid to an int.
 * Flags set afterwards mark it as a configuration, logged or boolean variable, and setting a flag
 * also marks its owning class.
 */
package obronex.v2k.servicetool.bom.database;

import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * A typed variable of a component class; type strings map to codes 1 to 11, and unknown types are
 * reported but still created.
 */
public class Variable implements DnStorageTypeConst {
	private String m_Name;
	private int m_unit;
	private int m_Type;
	private int m_byteSize; // the size of the variable's type in bytes
	private String m_Flag;
	private boolean m_ConfigVariable;
	private int m_Vid;
	private ComponentClass m_ComponentClass;
	private boolean m_log = false;
	private boolean m_boolean = false;

	public Variable(ComponentClass componentClass, String vid, String name, String type, String unit) {
		m_Name = name;
		m_ComponentClass = componentClass;
		// With no unit attribute, m_unit stays 0.
		if (unit != null)
			m_unit = ConverterDefinitions.mapUnit(unit);

		// type must not be null, or equals throws NullPointerException.
		if (type.equals("INT8"))
			m_Type = 1;
		else if (type.equals("UINT8"))
			m_Type = 2;
		else if (type.equals("INT16"))
			m_Type = 3;
		else if (type.equals("UINT16"))
			m_Type = 4;

		// This chain starts a new if, but no two type names match the same string, so at most one
		// branch assigns; an unknown name leaves m_Type at 0. For example, UCSTR20 gives 11 and
		// BOOL gives 8.
		if (type.equals("INT32"))
			m_Type = 5;
		else if (type.equals("UINT32"))
			m_Type = 6;
		else if (type.equals("REAL32"))
			m_Type = 7;
		else if (type.equals("UCSTR16"))
		    m_Type = 9;
		else if (type.equals("UCSTR32"))
		    m_Type = 10;
		else if (type.equals("UCSTR20"))
		    m_Type = 11;

		else if (type.equals("BOOL"))
			m_Type = 8;

		m_byteSize = DnDataObjectImpl.getByteSize(m_Type); // get size in bytes

		if (m_byteSize == 0)
			ErrorHandler.report(ErrorHandler.ERROR, "Unknown variable type!", "'" + type
					+ "' is not a known type.");
		m_Flag = "";
		m_Vid = Integer.valueOf(vid); // may throw NumberFormatException
	}

	protected void setFlag(String flag) {
		if (flag != null) {
			m_Flag = flag;
		} else {
			m_Flag = "";
		}
		// Only the exact string yes makes this a config variable; any other value, or a missing
		// backup attribute, clears it, yet the class is still marked as having config variables.
		m_ConfigVariable = m_Flag.equals("yes");
		m_ComponentClass.setHasConfigVariables();
	}

	protected void setBoolean() {
		m_boolean = true;
	}

	protected void setLog() {
		m_log = true;
	}

	public String getName() {
		return m_Name;
	}
	
	public int getVid() {
		return m_Vid;
	}

	public int getType() {
		return m_Type;
	}

	public int getUnit() {
		return m_unit;
	}

	public boolean getBoolean() {
		return m_boolean;
	}

	public boolean getLog() {
		return m_log;
	}

	public int getSize() {
		return m_byteSize;
	}

	public String getFlag() {
		return m_Flag;
	}

	public boolean isConfigVariable() {
		return m_ConfigVariable;

	}
}
