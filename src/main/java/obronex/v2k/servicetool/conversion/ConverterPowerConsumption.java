package obronex.v2k.servicetool.conversion;

/**
 * <p>
 * Class to conversion from and to kWh to US or DSI units. kWh has no unit
 * conversion
 * </p>
 * 
 */
public class ConverterPowerConsumption implements Converter {
	private static ConverterPowerConsumption m_instance = null;

	/**
	 * Constructor
	 */
	protected ConverterPowerConsumption() {

	}

	/**
	 * Returns instance
	 * 
	 * @return the instance
	 */
	public static ConverterPowerConsumption instance() {
		// Lazy singleton creation without synchronisation.
		if (m_instance == null) {
			m_instance = new ConverterPowerConsumption();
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
			// The exception is printed and swallowed, so the return value stays 0.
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
			// Every valid unit gets "kWh", since no conversion is done.
			if ((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US)) {// SI, US and DSI unit
				st = "kWh";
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

		// Identical results are expected for units 1 and 2 because both pass the value through.
		UnitConverter.unit = ConverterDefinitions.US;
		double temp = UnitConverter.encode(ConverterDefinitions.POWERCONSUM, 10);
		System.out.print("result encode SI to DSI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.encode(ConverterDefinitions.POWERCONSUM, 10);
		System.out.print("result encode SI to US = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.US;
		temp = UnitConverter.decode(ConverterDefinitions.POWERCONSUM, 10);
		System.out.print("result decode DSI to SI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = ConverterDefinitions.DSI;
		temp = UnitConverter.decode(ConverterDefinitions.POWERCONSUM, 10);
		System.out.print("result decode US to SI = " + temp);
		System.out.print("\n");
	}
} // end of ConverterPowerConsumption
