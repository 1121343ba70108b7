package obronex.v2k.servicetool.conversion;

public class ConverterLength implements Converter {
	// Singleton class. Provides only a single instance of the class.
	private static ConverterLength m_instance = null;
	
	// Converter constants
	private static final double USconst = 0.3048006;
	
	protected ConverterLength() {
	}
	
	public static ConverterLength instance() {
		if (m_instance == null) {
			m_instance = new ConverterLength();
		}
		return m_instance;
	}
		
	/*
	 * Encodes the value in the International System of Units SI to US Customary.
	 * Encoding from SI to DSI should be the same.
	 */
	public double encode (double value) {
		try {
			// Units 0 and 2 keep metres. Only unit 1 converts to feet.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
				return value;
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
				// For example, 0.3048006 m divided by the constant gives 1 ft, and 3 m gives about
				// 9.84 ft.
				return value / USconst;
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		// An invalid unit prints the error and yields 0.0.
		return 0.0;
	}
	
	/*
	 * Decodes the value in US Customary to the International System of Units SI. Decoding
	 * from DSI to SI should be the same.
	 */
	public double decode (double value) {
		try {
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
				return value;
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
				// This is the inverse of encode. For example, 5 ft times 0.3048006 gives 1.524003
				// m.
				return value * USconst;
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
			System.out.println(i);
		}
		return 0.0;
	}
	
	/*
	 * Returns String with the unit
	 */
	public String getUnit() {
		try {
			// Units 0 and 2 show m, matching the unchanged value from encode.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI) {
			    return "m";
			}
			else if (UnitConverter.unit==ConverterDefinitions.US) {
			    return "ft";
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		return "";
	}
	
	public static void main(String[] args) {
		UnitConverter.unit = ConverterDefinitions.SI;
		// With unit 0 the value passes through unchanged.
		double value = UnitConverter.encode( ConverterDefinitions.LENGTH, 1);
			System.out.print("result encode SI to DSI = " + value);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value2 = UnitConverter.encode( ConverterDefinitions.TIME, 1);
			System.out.print("result encode SI to US = " + value2);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US;
		double value3 = UnitConverter.decode( ConverterDefinitions.CURRENT, 1);
			System.out.print("result decode DSI to SI = " + value3);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value4 = UnitConverter.decode( ConverterDefinitions.LENGTH, 1);
			System.out.print("result decode US to SI = " + value4);
			System.out.print("\n");
		int temp = 21;
		UnitConverter.unit = ConverterDefinitions.SI;
		// The same converter is looked up under each unit to show the three unit labels.
		String value6 = UnitConverter.getUnit(temp);
			System.out.print("Get Unit = " + value6);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		String value5 = UnitConverter.getUnit(temp);
			System.out.print("Get Unit = " + value5);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US;
		String value7 = UnitConverter.getUnit(temp);
			System.out.print("Get Unit = " + value7);
			System.out.print("\n");
	}	
}
