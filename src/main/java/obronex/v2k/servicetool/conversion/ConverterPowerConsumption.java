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
			// Unit 0 (SI) is rejected here, though getUnit accepts it, so SI gives 0.
			if ((UnitConverter.unit == 2) | (UnitConverter.unit == 1)) { // US and DSI unit
				temp = value;
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "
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
			if ((UnitConverter.unit == 2) | (UnitConverter.unit == 1)) { // US and DSI unit
				temp = value;
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "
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
			if ((UnitConverter.unit == 0) | (UnitConverter.unit == 2) | (UnitConverter.unit == 1)) {// SI, US and DSI unit
				st = "kWh";
			} else {
				throw new ConverterException("Unit out of range. Unit must be 0 - 2. Unit entered was: "
						+ UnitConverter.unit);
			}
		} catch (ConverterException ex) {
			System.out.println(ex);
		}
		return st;
	}

	public static void main(String[] args) {

		// Identical results are expected for units 1 and 2 because both pass the value through.
		UnitConverter.unit = 1;
		double temp = UnitConverter.encode(19, 10);
		System.out.print("result encode SI to DSI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = 2;
		temp = UnitConverter.encode(19, 10);
		System.out.print("result encode SI to US = " + temp);
		System.out.print("\n");

		UnitConverter.unit = 1;
		temp = UnitConverter.decode(19, 10);
		System.out.print("result decode DSI to SI = " + temp);
		System.out.print("\n");

		UnitConverter.unit = 2;
		temp = UnitConverter.decode(19, 10);
		System.out.print("result decode US to SI = " + temp);
		System.out.print("\n");
	}
} // end of ConverterPowerConsumption
