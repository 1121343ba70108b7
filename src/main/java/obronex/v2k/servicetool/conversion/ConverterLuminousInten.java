package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to candela to US or DSI units.
 * </p>
 * 
 */
public class ConverterLuminousInten implements Converter {
	private static final double USconst = 1.02; // Constant to convert from SI to US unit: candela = US * 1.02
	private static ConverterLuminousInten m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterLuminousInten() {

	}

	/**
	 * Returns instance.
	 * 
	 * @return the instance
	 */
	public static ConverterLuminousInten instance() {
		// The lazy creation is unsynchronised, so two threads calling this together can each build
		// an instance.
		if (m_instance == null) {
			m_instance = new ConverterLuminousInten();
		}
		return m_instance;
	}

	/**
	 * Encodes SI value to the chosen unit.
	 * 
	 * @param value The unit value to be converted.
	 * @return the converted value.
	 */
	@Override
	public double encode(double value) {
		double temp = 0;
		try {
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // If chosen unit is SI or DSI, the value is unchaged
				temp = value;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // If chosen unit is US, the value is converted from SI
				// Example: 4 cd gives 4 / 1.02 = 3.92 in US mode.
				temp = value / USconst;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			// The exception is printed and swallowed, so callers get the initial 0 rather than an
			// error.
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
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // If chosen unit is SI or DSI, the value is unchaged
				temp = value;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // If chosen unit is US, the value is converted to SI
				// Example: 4 in US mode gives 4 * 1.02 = 4.08 cd.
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
	 * Return the unit abbreviation depending of the chosen unit.
	 * 
	 * @return the unit abbreviation.
	 */
	@Override
	public String getUnit() {
		String st = "";
		try {
			// Both SI and US return "cd", so the label does not show whether the US factor was
			// applied.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI)) { // SI unit
				st = "cd";
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // US unit
				st = "cd";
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

		// Each pass sets the global unit before calling, because the result depends on it.
		UnitConverter.unit = ConverterDefinitions.US;
		double temp = UnitConverter.encode(ConverterDefinitions.LUMINTENSITY, 1);
		System.out.print("result encode SI to DSI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.encode(ConverterDefinitions.LUMINTENSITY, 1);
		System.out.print("result encode SI to US = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		temp = UnitConverter.decode(ConverterDefinitions.LUMINTENSITY, 1);
		System.out.print("result decode DSI to SI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.decode(ConverterDefinitions.LUMINTENSITY, 1);
		System.out.print("result decode US to SI = " + temp);
		System.out.print("\n");
	}
} // end of class ConverterLuminousInten
