package com.jalnevio.ctrlmngr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stores string labels in named layers of key-to-label tables, plus per-variable value ranges so
 * global value keys can be mapped back to per-variable indices.
 */
class CS_Presentation {

	//---------------------------------------------------------------------
	// System Layers Names
	//---------------------------------------------------------------------

	/* layer name for system values */
	public static final String PRES_SYSTEM_VALUES = "SystemValues";
	public static final String PRES_SYSTEM_VARIABLES = "SystemVariables";

	/**
	 * Inverse layers map a label back to its key, so lookups work in both directions.
	 */
	public static final String  PRES_SYSTEM_VALUES_INV = "SystemValuesInv";
	public static final String  PRES_SYSTEM_VARIABLES_INV = "SystemVariablesInv";

	//---------------------------------------------------------------------
	// Private Data Members
	//---------------------------------------------------------------------

	private int m_count;			/* Number of variables */
	private short m_types[];		/* Variable Types */
	/**
	 * Holds count+1 prefix sums of the value-range sizes: variable i owns global value keys
	 * m_offsets[i] up to m_offsets[i+1]-1.
	 */
	private int  m_offsets[]; // used to access the real values to be shown

	/* Data Structure for presentations */
	private Hashtable m_presentations;

	//---------------------------------------------------------------------
	//
	// Method      : layerLookup
	// Description : Returns the presentation label for given
	//				 key in a given layer. If not found, null is returned.
	// Arguments   :
	//		layer - layer in which lookup is performed
	//		key - key of the label
	//
	//---------------------------------------------------------------------

	static String layerLookup(Hashtable layer, String key)
	{
		return (String)layer.get(key);
	}

	//---------------------------------------------------------------------
	//
	// Method      : CS_Presentation constructor
	// Description : create presentation with given number of variables;
	//               types of variables are provided in 'types'
	//
	//---------------------------------------------------------------------
	CS_Presentation(int count, int sizes[], short types[])
	{
		m_count = count;
		// Has one extra slot so the range size of the last variable can be read as
		// m_offsets[count] - m_offsets[count-1].
		m_offsets = new int[count + 1];
		m_types = new short[count];
		m_presentations = new Hashtable(64);

		// populate offsets
		m_offsets[0] = 0;
		for(int i = 1; i < count + 1; i++)
		{
			// Example: sizes {3, 2, 4} give offsets {0, 3, 5, 9}.
			m_offsets[i] = m_offsets[i - 1] + sizes[i - 1];
		}

		for(int i = 0; i < count; i++)
		{
			// The types are copied element by element, so later changes to the caller's array do
			// not reach this object.
			m_types[i] = types[i];
		}

	}

	//---------------------------------------------------------------------
	//
	// Method      : addKeyValue
	// Description : add a label to presentation layer with a given key.
	//
	//---------------------------------------------------------------------

	public
	void addKeyValue(String layer_name, String key, String val)
	{
		Hashtable layer = getLayer(layer_name);
		if(layer == null)
		{
			// a presentation layer doesn't exist - create it

			layer = new Hashtable(64);
			// The layer is created the first time a key is added to it; a layer is never created
			// empty.
			m_presentations.put(layer_name, layer);
		}

		// A duplicate key replaces the label stored earlier.
		layer.put(key, val);
	}

	//---------------------------------------------------------------------
	//
	// Method      : addSysvar
	// Description : add a name to system layer PRES_SYSTEM_VARIABLES with
	//               a given key.
	//
	//---------------------------------------------------------------------
	public
	void addSysvar(int var, String label)
	{
		String key = Integer.toString(var);

		addKeyValue(PRES_SYSTEM_VARIABLES, key, label);
		// Labels are expected to be unique; a repeated label overwrites the inverse entry and only
		// the last variable with it is found by label.
		addKeyValue(PRES_SYSTEM_VARIABLES_INV, label, key);
	}

	//---------------------------------------------------------------------
	//
	// Method      : addSysval
	// Description : add a value to system layer PRES_SYSTEM_VALUES with
	//               a given key.
	//
	//---------------------------------------------------------------------
	public
	void addSysval(int global_idx, String label)
	{
		// The forward key is the global value index; the inverse entry stores the index relative
		// to the owning variable.
		addKeyValue(PRES_SYSTEM_VALUES, Integer.toString(global_idx), label);

		int i;
		boolean ok = false;
		int idx = global_idx;

		for(i = 1; i < m_count; i++)
		{
			// Finds the first variable whose start offset lies beyond global_idx; the variable
			// before it owns the value.
			if(m_offsets[i] > global_idx)
			{
				idx -= m_offsets[i - 1];
				ok = true;
				break;
			}
		}

		if(ok == false)
		{
			// If no later start is found, the value is taken to belong to the last variable.
			// Example: offsets {0, 3, 5, 9}, global_idx 6 gives 6 - 5 = 1.
			idx -= m_offsets[m_count - 1];
		}

		addKeyValue(PRES_SYSTEM_VALUES_INV, label, Integer.toString(idx));
	}


	//---------------------------------------------------------------------
	//
	// Method      : getLayers
	// Description : get layers available in the presentation.
	//
	//---------------------------------------------------------------------
	public
	Vector getLayers()
	{
		Enumeration e = m_presentations.keys();
		Vector v = new Vector();

		while(e.hasMoreElements())
		{
			String s = (String)e.nextElement();
			// This compares references, not contents, so a system layer is filtered out only if
			// its name is the same String instance as the constant.
			if(s != PRES_SYSTEM_VALUES && s != PRES_SYSTEM_VARIABLES
						&& s != PRES_SYSTEM_VALUES_INV && s != PRES_SYSTEM_VARIABLES_INV)
			{
				v.addElement(s);
			}
		}

		return v;
	}

	//---------------------------------------------------------------------
	//
	// Method      : getLabel
	// Description : get a label by layer name and key.
	//
	//---------------------------------------------------------------------

	public
	String getLabel(String layer_name, String key)
	{
		Hashtable layer = getLayer(layer_name);
		if(layer == null)
		{
			return null;
		}
		return layerLookup(layer, key);
	}

	//---------------------------------------------------------------------
	//
	// Method      : getSysvar
	// Description : get a label for variable.
	//
	//---------------------------------------------------------------------
	public
	String getSysvar(int var)
	{
		String label;
		Hashtable layer = getLayer(PRES_SYSTEM_VARIABLES);
		if(layer != null)
		{
			label = layerLookup(layer, Integer.toString(var));
		}
		else
		{
			throw new CS_Exception("System layer '" + PRES_SYSTEM_VARIABLES + "' is not found.");
		}

		if(label == null)
		{
			throw new CS_Exception("Variable '" + var + "' is not found in system layer '" + PRES_SYSTEM_VARIABLES + "'");
		}

		return label;
	}

	//---------------------------------------------------------------------
	//
	// Method      : getSysval
	// Description : get a label for a value.
	//
	//---------------------------------------------------------------------
	public
	String getSysval(int var, int val)
	{
		String str = null;

		/* sanity checks */
		if(var < 0 || var >= m_count)
		{
			/* illegal var */
			throw new CS_Exception("Variable index '" + var + "' is not valid (Out of bound)");
		}
		else if(val < 0 || val >= (m_offsets[var + 1] - m_offsets[var]))
		{
			/* illegal value */
			throw new CS_Exception("Value index '" + val + "' is not valid (Out of bound)");
		}

		switch(m_types[var])
		{
		case CS_VTVariables.VAR_TYPE_INT: // integer
			str = Integer.toString(val);
			break;
		case CS_VTVariables.VAR_TYPE_BOOL: // boolean
			str = (val != 0) ? "true" : "false";
			break;
		case CS_VTVariables.VAR_TYPE_ENUM: // labelled values
		case CS_VTVariables.VAR_TYPE_UBOUND_FLOAT:
		case CS_VTVariables.VAR_TYPE_UBOUND_INT:
			{
				Hashtable layer = getLayer(PRES_SYSTEM_VALUES);
				if(layer != null)
				{
					// Labelled values are stored under the global key, which is the variable's
					// start offset plus the local value.
					str = layerLookup(layer, Integer.toString(m_offsets[var] + val));
				}
				else
				{
					throw new CS_Exception("System layer '" + PRES_SYSTEM_VALUES +  "' is not found. ");
				}

				if(str == null)
				{
					throw new CS_Exception("Value (var=" + var + ", val=" + val + ", key = " + (m_offsets[var] + val) +
								" is not found in system layer '" + PRES_SYSTEM_VALUES  + "'");
				}
				// str could be of the form 
				//   {char_set}N string rep of the form
				// ignore {char_set}N
				if(str.charAt(0) == '{')
				{
					int indexOfClosingBrace = str.indexOf('}');
					if(indexOfClosingBrace >= 0)
					{
						str = str.substring(indexOfClosingBrace + 1);
					}
				}
				// else it's not the enhanced version.
			}
			break;
		case CS_VTVariables.VAR_TYPE_OPTIONAL: // optional
			str = (val != 0) ? "SOME" : "NONE";
			break;
		default:
			throw new CS_Exception("Illegal type: " + m_types[var] + " for variable " + var);
		}

		return str;
	}

	//---------------------------------------------------------------------
	//
	// Method      : getSysvarIndex
	// Description : get an index for variable.
	//
	//---------------------------------------------------------------------
	public
	int getSysvarIndex(String label)
	{
		String idx;
		Hashtable layer = getLayer(PRES_SYSTEM_VARIABLES_INV);
		if(layer != null)
		{
			idx = layerLookup(layer, label);
		}
		else
		{
			throw new CS_Exception("System layer '" + PRES_SYSTEM_VARIABLES_INV + "' is not found. ");
		}

		if(idx == null)
		{
			throw new CS_Exception("Variable '" + label + "' is not found in system layer '" + PRES_SYSTEM_VARIABLES_INV + "'");
		}

		return Integer.parseInt(idx);
	}

	//---------------------------------------------------------------------
	//
	// Method      : getSysvalIndex
	// Description : get an index for a value.
	//
	//---------------------------------------------------------------------
	public
	int getSysvalIndex(int var, String label)
	{

		String str = null;

		/* sanity checks */
		if(var < 0 || var >= m_count)
		{
			/* illegal var */
			throw new CS_Exception("Variable index '" + var + "' is not valid (Out of bound)");
		}

		switch(m_types[var])
		{
		case CS_VTVariables.VAR_TYPE_INT: // integer
			// Integer labels are parsed directly, and a non-numeric label throws
			// NumberFormatException.
			return Integer.parseInt(label);
		case CS_VTVariables.VAR_TYPE_BOOL: // boolean
			if(label.equals("true"))
			{
				return 1;
			}
			else if(label.equals("false"))
			{
				return 0;
			}
			else
			{
				throw new CS_Exception("Boolean values must be either \"true\" or \"false\". Not \"" + label + "\"");
			}
		case CS_VTVariables.VAR_TYPE_ENUM: // labelled values
		case CS_VTVariables.VAR_TYPE_UBOUND_FLOAT:
		case CS_VTVariables.VAR_TYPE_UBOUND_INT:
			{
				Hashtable layer = getLayer(PRES_SYSTEM_VALUES_INV);
				if(layer != null)
				{
					str = layerLookup(layer, label);
				}
				else
				{
					throw new CS_Exception("System layer '" + PRES_SYSTEM_VALUES_INV + "' is not found. ");
				}

				if(str == null)
				{
					throw new CS_Exception("Value " + label + " is not found in system layer '" + PRES_SYSTEM_VALUES_INV  + "'");
				}

				// The inverse layer is keyed by label only, so a label shared by values of
				// different variables maps to whichever entry was added last; the stored index
				// may then be relative to another variable.
				return Integer.parseInt(str);
			}
		case CS_VTVariables.VAR_TYPE_OPTIONAL: // optional
			if(label.equals("NONE"))
			{
				return 0;
			}
			else if(label.equals("SOME"))
			{
				return 1;
			}
			else
			{
				throw new CS_Exception("Optional values must be either \"NONE\" or \"SOME\". Not \"" + label + "\"");
			}
		default:
			throw new CS_Exception("Illegal type: " + m_types[var] + " for variable " + var);
		}

	}

	//---------------------------------------------------------------------
	//
	// Method      : getPresKeys
	// Description : get keys of presentation layer.
	//
	//---------------------------------------------------------------------
	public
	Vector getPresKeys(String layer_name)
	{
		Vector pres_k = new Vector();
		Enumeration e;
		Hashtable layer;

		layer = (Hashtable)m_presentations.get(layer_name);
		if(layer == null)
		{
			// A missing layer gives an empty vector, not null.
			return pres_k;
		}
		e = layer.keys();
		while(e.hasMoreElements())
		{
			pres_k.addElement(e.nextElement());
		}
		return pres_k;
	}

	//---------------------------------------------------------------------
	//
	// Method      : getLayer
	// Description : returns the presentation layer for name
	//
	//---------------------------------------------------------------------

	private
	Hashtable getLayer(String layer_name)
	{
		return (Hashtable)m_presentations.get(layer_name);
	}

	//---------------------------------------------------------------------
	//
	// Method      : dumpPresentations
	// Description : Prints the given presentation. (for debugging only).
	//
	//---------------------------------------------------------------------
	public
	void dumpPresentations()
	{
		Enumeration e, e1;
		Hashtable layer;
		String layer_key;
		String k;
		String v;
		e = m_presentations.keys();
		while(e.hasMoreElements())
		{
			layer_key = (String)e.nextElement();
			System.out.println("Layer name : " + layer_key);

			layer = (Hashtable)m_presentations.get(layer_key);
			e1 = layer.keys();
			while(e1.hasMoreElements())
			{
				k = (String)e1.nextElement();
				v = (String)layer.get(k);
				System.out.println("'" + k + "' -> '" + v + "'");
			}
		}
	}
}
