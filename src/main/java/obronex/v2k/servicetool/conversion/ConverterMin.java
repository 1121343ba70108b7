package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to minutes to US or DSI units.
 * </p>
 * 
 */
public class ConverterMin implements Converter {
	private static ConverterMin m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterMin() {

	}

	/**
	 * Returns the instance.
	 * 
	 * @return the instance.
	 */
	public static ConverterMin instance() {
		// Lazy singleton creation without synchronisation.
		if (m_instance == null) {
			m_instance = new ConverterMin();
		}
		return m_instance;
	}

	/**
	 * Encodes SI value to US or DSI unit.
	 * 
	 * @param value The unit value to be converted.
	 * @return the converted value.
	 */
	@Override
	public double encode(double value) {
		double temp = 0;
		try {
			// Units 0 (SI), 1 and 2 are accepted, as in getUnit.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) { // SI, DSI and US unit
				temp = value;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			// The exception is printed and swallowed; the caller receives 0.
			System.out.println(ex);
		}
		return temp;
	}

	/**
	 * Decodes the chosen unit value to the SI value.
	 * 
	 * @param value The unit value to be converted.
	 * @return the decoded value.
	 */
	@Override
	public double decode(double value) {
		double temp = 0;
		try {
			// Like encode, units 0, 1 and 2 are accepted.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) { // SI, DSI and US unit
				temp = value;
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
	 * Return the unit abbreviation depending of the chosen unit.
	 * 
	 * @return the unit abbreviation.
	 */
	@Override
	public String getUnit() {
		String st = "";
		try {
			// All three units share the label "min.", including the trailing dot.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) {// SI, US and DSI unit
				st = "min.";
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

		// Both unit settings return the input unchanged, so the pairs of printed results are
		// equal.
		UnitConverter.unit = ConverterDefinitions.US;
		double temp = UnitConverter.encode(ConverterDefinitions.TIME, 1);
		System.out.print("result encode SI to DSI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.encode(ConverterDefinitions.TIME, 1);
		System.out.print("result encode SI to US = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		temp = UnitConverter.decode(ConverterDefinitions.TIME, 1);
		System.out.print("result decode DSI to SI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.decode(ConverterDefinitions.TIME, 1);
		System.out.print("result decode US to SI = " + temp);
		System.out.print("\n");
	}
} // end of class ConverterMin
