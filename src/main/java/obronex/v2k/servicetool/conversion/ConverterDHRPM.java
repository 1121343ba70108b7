package obronex.v2k.servicetool.conversion;

/**
 * Unit converter for rotation speed; the value passes through unchanged and only the unit text
 * "rpm" is supplied.
 */
public class ConverterDHRPM implements Converter {
	private static ConverterDHRPM m_instance = null;

	protected ConverterDHRPM() {

	}

	/**
	 * Singelton access
	 * @return single instance
	 */
	public static ConverterDHRPM instance() {
		// Lazy creation without synchronization; two threads calling this at the same time can
		// each build an instance.
		if (m_instance == null) {
			m_instance = new ConverterDHRPM();
		}
		return m_instance;
	}

	/**
	 * Encodes a local unit (DSI, US) to a universal unit (SI)
	 * @param value the local value
	 * @return the universal value  (SI)
	 */
	public double encode(double value){

		double var;

		try {
			// SI, US and DSI are accepted here. The non-short-circuit | evaluates every comparison,
			// which has no side effect here.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
			else {
				var = value;
				return var;
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// Errors are printed to the console rather than rethrown, so callers get 0 and cannot
			// tell it apart from a real zero value.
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
	public String getUnit()
	{
		String var;
		try {
			// As in encode and decode, SI is accepted here, so a unit string is available for all
			// three unit stations.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.US) | (UnitConverter.unit == ConverterDefinitions.DSI))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			} else {
				var = ConverterDefinitions.DH_RPM;
				return var;
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// On a bad unit this class returns the text "Unit Error", while the sibling converters
			// return an empty string.
			return "Unit Error";
		}
	}
	
	/**
	 * Just test method for console
	 * @param args
	 */
	 public static void main(String[] args)
	 {
		double value;

		// Each call below reads the shared static UnitConverter.unit, so it must be set before
		// converting.
		UnitConverter.unit = ConverterDefinitions.US;
		value = UnitConverter.encode(ConverterDefinitions.FREQ, 10);
		System.out.print("result encode SI to DSI = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		value = UnitConverter.encode(ConverterDefinitions.FREQ, 10);
		System.out.print("result encode SI to US = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		value = UnitConverter.decode(ConverterDefinitions.FREQ, 10);
		System.out.print("result decode DSI to SI = "+ value);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		value = UnitConverter.decode(ConverterDefinitions.FREQ, 10);
		System.out.print("result decode US to SI = "+ value);
		System.out.print("\n");

	 }
}
