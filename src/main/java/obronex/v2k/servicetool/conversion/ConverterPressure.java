package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to pressure to US or DSI units.
 * </p>
 * 
 */
public class ConverterPressure implements Converter {
	/**
	 * Example: 3.2 bar * 100000 = 320000 Pa.
	 */
	private static final double DSIconst = 100000; // constant to convert from SI to DSI unit: pressureSI =
													// pressureDSI*100000, i.e. 3.2 DSI bar = 320 000 Pa
	private static final double USconst = 6894.757; // constant to convert from SI to US unit: pressureSI =
													// pressureUS*6894.757, i.e. 100 PSI = 689475.7 Pa
	private static ConverterPressure m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterPressure() {

	}

	/**
	 * Returns instance
	 * 
	 * @return the instance
	 */
	public static ConverterPressure instance() {
		// Lazy singleton creation without locking.
		if (m_instance == null) {
			m_instance = new ConverterPressure();
		}
		return m_instance;
	}

	/**
	 * Encodes DSI value to the chosen unit.
	 * 
	 * @param value The unit value to be converted.
	 * @return the converted value.
	 */
	@Override
	public double encode(double value) {
		double temp = 0;
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI) { // if chosen unit is DSI, then unit value will be unchaged
				temp = value;
			} else if (UnitConverter.unit == ConverterDefinitions.SI) { // if chosen unit is SI, then DSI value is converted to SI
				temp = value * DSIconst;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // if chosen unit is US, then DSI value is converted to US value
				// Converts bar to Pa first, then Pa to psi. Example: 1 bar gives 100000 / 6894.757
				// = 14.504 psi.
				temp = (value * DSIconst) / USconst;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			// Only out-of-range units reach here; the message is printed and 0 is returned.
			System.out.println(ex);
		}
		return temp;
	}

	/**
	 * Decodes the chosen unit value to the DSI value.
	 * 
	 * @param value The unit value to be converted.
	 * @return the decoded value.
	 */
	@Override
	public double decode(double value) {
		double temp = 0;
		try {
			if (UnitConverter.unit == ConverterDefinitions.DSI) { // if chosen unit is DSI, then unit value is unchanged
				temp = value;
			} else if (UnitConverter.unit == ConverterDefinitions.SI) { // if chosen unit is SI, then SI value is converted to DSI value
				// Example: 320000 Pa / 100000 = 3.2 bar.
				temp = value / DSIconst;
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // if chosen unit is US, then US value is converted to DSI value
				// This uses a literal 100000 rather than DSIconst, and the US factor is
				// multiplied, not divided. Example: 14.504 psi gives (14.504 / 100000) * 6894.757
				// = 1.0 bar.
				temp = (value / 100000) * USconst;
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
			// Pressure is the only converter here with a separate label for each of the three
			// units.
			if (UnitConverter.unit == ConverterDefinitions.SI) {// SI unit
				st = "Pa";
			} else if (UnitConverter.unit == ConverterDefinitions.DSI) { // DSI unit
				st = "Bar";
			} else if (UnitConverter.unit == ConverterDefinitions.US) { // US unit
				st = "psi";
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
		// The header marks that encode goes from DSI outward and decode goes back to DSI.
		System.out.print("THIS UNIT IS CONVERTING FROM Obronex Unit (DSI) TO SI or US units!\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double temp = UnitConverter.encode(ConverterDefinitions.PRESSURE, 10);
		System.out.print("result encode DSI to DSI = " + temp + "");
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.SI;
		temp = UnitConverter.encode(ConverterDefinitions.PRESSURE, 10);
		System.out.print("result encode DSI to SI = " + temp + "");
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		temp = UnitConverter.encode(ConverterDefinitions.PRESSURE, 10);
		System.out.print("result encode DSI to US = " + temp + "");
		System.out.print("\n");
		System.out.print("THIS UNIT IS CONVERTING FROM SI or US units to Obronex Unit (DSI)!\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.decode(ConverterDefinitions.PRESSURE, 10);
		System.out.print("result decode DSI to DSI = " + temp + "");
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.SI;
		temp = UnitConverter.decode(ConverterDefinitions.PRESSURE, 10);
		System.out.print("result decode SI to DSI = " + temp + "");
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		temp = UnitConverter.decode(ConverterDefinitions.PRESSURE, 10);
		System.out.print("result decode US to DSI = " + temp + "");
		System.out.print("\n");
	}
} // end of class ConverterPressure
