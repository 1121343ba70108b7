package obronex.v2k.servicetool.conversion;

/**
 * Converter for electrical resistance; values pass through unchanged and the unit is always "Ohm".
 */
public class ConverterElResistance implements Converter {
	private static ConverterElResistance m_instance = null;

	protected ConverterElResistance() {

	}

	/**
	 * Singelton access
	 * @return single instance
	 */
	public static ConverterElResistance instance() {
		// Lazy creation without synchronization; concurrent first calls may create separate
		// instances.
		if (m_instance == null) {
			m_instance = new ConverterElResistance();
		}
		return m_instance;
	}

	/**
	 * Encodes a local unit (DSI, US) to a universal unit (SI)
	 * @param value the local value
	 * @return the universal value  (SI)
	 */
	public double encode(double value) {

		double var;
		try {
			// SI, US and DSI are accepted; any other unit leads to the catch branch and a returned
			// 0.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
			else {
				var = value;
				return var;
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// The error is printed and not rethrown, so a 0 result is ambiguous.
			return 0;
		}


	}

	/**
	 * Decodes a universal unit (SI) to a local unit (DSI, US)
	 * @param value the universal value (SI)
	 * @return the local  value
	 */
	public double decode(double value) {
		double var;
		try {
			// Same unit check as encode.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
			else {
				var = value;
				return var;
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return 0;
		}

	}

	/**
	 * Returns the unit for the type and local station
	 * @return the unit string
	 */
	public String getUnit() {
		String var;

		try {
			// All three unit stations pass this check, as in encode and decode.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.US) | (UnitConverter.unit == ConverterDefinitions.DSI))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			} else {
				var = ConverterDefinitions.OHM;
				return var;
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// An empty string signals an invalid unit.
			return "";
		}
	}



	 /**
	  * Just test method for console
	  * @param args
	  */
	 public static void main(String[] args)
	 {
		double value;

		UnitConverter.unit = ConverterDefinitions.US;
		// UnitConverter uses the type code to select this converter and reads the static unit set
		// on the line before.
		value = UnitConverter.encode(ConverterDefinitions.RESISTANCE, 1);
		System.out.print("result encode SI to DSI = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		value = UnitConverter.encode(ConverterDefinitions.RESISTANCE, 1);
		System.out.print("result encode SI to US = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		value = UnitConverter.decode(ConverterDefinitions.RESISTANCE, 1);
		System.out.print("result decode DSI to SI = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		value = UnitConverter.decode(ConverterDefinitions.RESISTANCE, 1);
		System.out.print("result decode US to SI = "+ value);
		System.out.print("\n");
	 }
}
