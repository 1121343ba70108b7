package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to percent. Percent has no unit conversion
 * </p>
 * 
 */
public class ConverterPercent implements Converter {
	private static ConverterPercent m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterPercent() {

	}

	/**
	 * Returns instance
	 * 
	 * @return the instance
	 */
	public static ConverterPercent instance() {
		// Lazy singleton creation with no locking.
		if (m_instance == null) {
			m_instance = new ConverterPercent();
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
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) { // SI, US and DSI unit
				temp = value;
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			// The exception is printed and not rethrown, so the method returns 0.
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
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) { // SI, US and DSI unit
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
	 * Returns the abbreviation for the depending of the chosen unit.
	 * 
	 * @return the unit abbreviation.
	 */
	@Override
	public String getUnit() {
		String st = "";
		try {
			// Every valid unit, including SI, gets "%".
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) {// SI, US and DSI unit
				st = "%";
			} else {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			System.out.println(ex);
		}
		return st;
	}

}// end of class ConverterPercent
