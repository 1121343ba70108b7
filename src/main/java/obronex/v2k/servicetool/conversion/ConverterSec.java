package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to second to US or DSI units.
 * Obronex and US units is equal so no conversion is made.
 * </p>
 * 
 */
public class ConverterSec implements Converter {
	private static ConverterSec m_instance = null;

	/**
	 * Constructor.
	 */
	protected ConverterSec() {

	}

	/**
	 * Returns the instance.
	 * 
	 * @return the instance.
	 */
	public static ConverterSec instance() {
		// Lazy singleton creation without locking.
		if (m_instance == null) {
			m_instance = new ConverterSec();
		}
		return m_instance;
	}

	/**
	 * Encodes SI value to the chosen unit.
	 * 
	 * @param value The unit value to be converted.
	 * @return The converted value.
	 */
	@Override
	public double encode(double value) {

		double temp = 0;
		try {
			// Units 0 (SI), 1 and 2 are accepted, as in getUnit.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) { // SI, US and DSI unit are same.
				temp = value;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			// The error is printed, not propagated; the result stays 0.
			System.out.println(ex);
		}

		return temp;
	}

	/**
	 * Decodes the chosen unit to the SI value.
	 * 
	 * @param value The unit value to be converted.
	 * @return The decoded value.
	 */
	@Override
	public double decode(double value) {

		double temp = 0;
		try {
			// Like encode, units 0, 1 and 2 are accepted.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) { // SI, US and DSI is same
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
	 * Return the unit abbreviation depending on the chosen unit.
	 * 
	 * @return the unit abbreviation.
	 */
	@Override
	public String getUnit() {

		String st = "";
		try {
			// "s" is returned for all three units.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) { // SI, US and DSI
																										// unit
				st = "s";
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

		// The printed pairs match because neither unit changes the value.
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

} // end of class ConverterSec
