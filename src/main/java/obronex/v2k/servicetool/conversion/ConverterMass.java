package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to mass to US or DSI units.
 * </p>
 * 
 */
public class ConverterMass implements Converter {
	/**
	 * Encode divides by this constant and decode multiplies, so 1 kg encodes to about 2.2046 lb
	 * and back.
	 */
	private static final double USconst = 0.4535924;// constant to convert from SI to US unit: [kg]=[lb]*0.4535924
	private static ConverterMass m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterMass() {

	}

	/**
	 * Returns instance.
	 * 
	 * @return the instance
	 */
	public static ConverterMass instance() {
		// Lazy creation without locking; concurrent first calls may create more than one instance.
		if (m_instance == null) {
			m_instance = new ConverterMass();
		}
		return m_instance;
	}

	/**
	 * Encodes SI value to the US or DSI unit.
	 * 
	 * @param value The unit value to be converted.
	 * @return the converted value.
	 */
	@Override
	public double encode(double value) {
		double temp = 0;
		try {
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // if chosen unit is SI or DSI, then SI value is returned
				temp = value;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // if chosen unit is US, then SI value is converted to US unit
				// Example: 2 kg / 0.4535924 = 4.409 lb.
				temp = value / USconst;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			// The error is only printed; the method still returns 0.
			System.out.println(ex);
		}
		return temp;
	}

	/**
	 * Decodes the unit value to the SI value.
	 * 
	 * @param value The unit value to be converted.
	 * @return the decoded value.
	 */
	@Override
	public double decode(double value) {
		double temp = 0;
		try {
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // if chosen unit is SI or DSI, then unit value is returned
				temp = value;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // if chosen unit is US, then US value is converted to SI
				// Example: 2 lb * 0.4535924 = 0.907 kg.
				temp = value * USconst;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			System.out.println(ex);
		}
		return temp;
	}

	/**
	 * Returns the abbreviation for the current unit.
	 * 
	 * @return the unit abbreviation.
	 */
	@Override
	public String getUnit() {
		String st = "";
		try {
			// The non-short-circuit | evaluates both comparisons; the result is the same as ||.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // SI unit
				st = "kg";
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // US unit
				st = "lb";
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			System.out.println(ex);
		}
		return st;
	}

	public static void main(String[] args) {

		// The global unit is set before each call because UnitConverter reads it at call time.
		UnitConverter.unit = ConverterDefinitions.US;
		double temp = UnitConverter.encode(ConverterDefinitions.MASS, 1);
		System.out.print("result encode SI to DSI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.encode(ConverterDefinitions.MASS, 1);
		System.out.print("result encode SI to US = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		temp = UnitConverter.decode(ConverterDefinitions.MASS, 1);
		System.out.print("result decode DSI to SI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.decode(ConverterDefinitions.MASS, 1);
		System.out.print("result decode US to SI = " + temp);
		System.out.print("\n");
	}
}// end of class ConverterMass
