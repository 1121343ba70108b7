package obronex.v2k.servicetool.conversion;

/**
 * Converter for potential difference; values pass through unchanged and the unit is always "V".
 */
public class ConverterElPotentialDiff implements Converter {
	private static ConverterElPotentialDiff m_instance = null;

	protected ConverterElPotentialDiff() {

	}

	/**
	 * Singelton access
	 * @return single instance
	 */
public static ConverterElPotentialDiff instance() {
		// Lazy creation without synchronization; not safe if the first calls come from several
		// threads at once.
		if (m_instance == null) {
			m_instance = new ConverterElPotentialDiff();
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
			// SI, US and DSI are accepted; any other unit gives 0 after the error is printed.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
			else {
				var = value;
				return var;
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// Since the exception is swallowed, callers cannot tell a rejected unit from a real 0
			// V.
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
			// getUnit accepts SI as well, so the unit text is available at every unit station.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.US) | (UnitConverter.unit == ConverterDefinitions.DSI))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			} else {
				var = ConverterDefinitions.VOLT;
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
		// Results depend on the static UnitConverter.unit set just before each call.
		value = UnitConverter.encode(ConverterDefinitions.POTENDIFF, 10);
		System.out.print("result encode SI to DSI = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		value = UnitConverter.encode(ConverterDefinitions.POTENDIFF, 10);
		System.out.print("result encode SI to US = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		value = UnitConverter.decode(ConverterDefinitions.POTENDIFF, 10);
		System.out.print("result decode DSI to SI = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		value = UnitConverter.decode(ConverterDefinitions.POTENDIFF, 10);
		System.out.print("result decode US to SI = "+ value);
		System.out.print("\n");
	 }
}
