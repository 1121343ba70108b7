package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to refrigeration capacity to US or DSI units.
 * </p>
 * 
 */
public class ConverterRefrigerationCapacity implements Converter {
	/**
	 * A factor of 1.0 leaves DSI values unchanged but keeps the divide/multiply shape of the US
	 * branch.
	 */
	private static final double DSIconst = 1.0;
	private static final double USconst = 0.00029308323563892143;
	private static ConverterRefrigerationCapacity m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterRefrigerationCapacity() {

	}

	/**
	 * Returns instance.
	 * 
	 * @return the instance
	 */
	public static ConverterRefrigerationCapacity instance() {
		// Lazy singleton creation without synchronisation.
		if (m_instance == null) {
			m_instance = new ConverterRefrigerationCapacity();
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
			if (UnitConverter.unit == ConverterDefinitions.SI || UnitConverter.unit == ConverterDefinitions.DSI) { // if chosen unit is SI or DSI, value is unchaged
				temp = value / DSIconst;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // if chosen unit is US, value is converted from SI to US
				temp = value / USconst;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			// The exception is printed and swallowed; the method returns 0.
			System.out.println(ex);
		}
		return temp;
	}

	/**
	 * Decodes the US or DSI to SI value.
	 * 
	 * @param value The unit value to be converted.
	 * @return the decoded value.
	 */
	@Override
	public double decode(double value) {
		double temp = 0;
		try {
			if (UnitConverter.unit == ConverterDefinitions.SI || UnitConverter.unit == ConverterDefinitions.DSI) { // if chosen unit is SI or DSI, value is unchaged
				temp = value * DSIconst;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // if chosen unit is US, value is converted from US to SI
				// Example: 3412.1 Btu/h * 0.00029308 = 1.0 kW.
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
	 * Returns the unit abbreviation depending of the chosen unit.
	 * 
	 * @return the unit abbreviation.
	 */
	@Override
	public String getUnit() {
		String st = "";
		try {
			// SI and DSI share the label "kW", matching DSIconst = 1.0.
			if (UnitConverter.unit == ConverterDefinitions.SI) {// SI unit
				st = "kW";
			} else if (UnitConverter.unit == ConverterDefinitions.DSI) { // DSI unit
				st = "kW";
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // US unit
				st = "Btu/h";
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

		// The unit codes are 0 = SI, 1 = US and 2 = DSI, as the inline comment states.
		UnitConverter.unit = ConverterDefinitions.US; // 0 = SI, 1 = US imperial units, 2 = Obronex Unit (DSI)

		double temp = UnitConverter.encode(ConverterDefinitions.REFRIGERCAPACITY, 1);
		System.out.print("result encode SI to DSI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.encode(ConverterDefinitions.REFRIGERCAPACITY, 1);
		System.out.print("result encode SI to US = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		temp = UnitConverter.decode(ConverterDefinitions.REFRIGERCAPACITY, 1);
		System.out.print("result decode DSI to SI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.decode(ConverterDefinitions.REFRIGERCAPACITY, 1);
		System.out.print("result decode US to SI = " + temp);
		System.out.print("\n");
	}
}  // end of class ConverterRefrigerationCapacity
