package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to watt to US or DSI units.
 * </p>
 * 
 */
public class ConverterPower implements Converter {
	private static final double USconst = 746.043;// constant to convert from SI to US unit: [W] = [hp]*746.043
	private static ConverterPower m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterPower() {

	}

	/**
	 * Return instance
	 * 
	 * @return the instance
	 */
	public static ConverterPower instance() {
		// Lazy singleton creation with no locking.
		if (m_instance == null) {
			m_instance = new ConverterPower();
		}
		return m_instance;
	}

	/**
	 * Encodes SI value into US unit.
	 * 
	 * @param value The unit value to be converted.
	 * @return the converted value.
	 */
	@Override
	public double encode(double value) {
		double temp = 0;
		try {
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // if chosen unit is SI or DSI, value is unchaged
				temp = value;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // if chosen unit is US, value is converted from SI to US
				// Example: 1000 W / 746.043 = 1.340 hp.
				temp = value / USconst;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			// The exception is only printed; the caller gets 0.
			System.out.println(ex);
		}
		return temp;
	}

	/**
	 * Decodes value to SI uninit.
	 * 
	 * @param value The unit value to be converted.
	 * @return the decoded value.
	 */
	@Override
	public double decode(double value) {
		double temp = 0;
		try {
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // if chosen unit is SI or DSI, value is unchaged
				temp = value;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // if chosen unit is US, value is converted from US to SI
				// Example: 2 hp * 746.043 = 1492.086 W.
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
	 * Returns the abbreviation of unit depending of the chosen unit.
	 * 
	 * @return the unit abbreviation.
	 */
	@Override
	public String getUnit() {
		String st = "";
		try {
			// SI and DSI both label the value as watts, matching the unchanged DSI value.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // SI unit
				st = "W";
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // US unit
				st = "hp";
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

		// The global unit is switched before each call because conversion reads it at call time.
		UnitConverter.unit = ConverterDefinitions.US;
		double temp = UnitConverter.encode(ConverterDefinitions.POWER, 10);
		System.out.print("result encode SI to DSI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.encode(ConverterDefinitions.POWER, 10);
		System.out.print("result encode SI to US = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		temp = UnitConverter.decode(ConverterDefinitions.POWER, 10);
		System.out.print("result decode DSI to SI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.decode(ConverterDefinitions.POWER, 10);
		System.out.print("result decode US to SI = " + temp);
		System.out.print("\n");
	}
} // end of class ConverterPower
