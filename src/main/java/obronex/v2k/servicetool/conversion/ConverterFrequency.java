package obronex.v2k.servicetool.conversion;

import obronex.v2k.servicetool.util.LanguageManager;

public class ConverterFrequency implements Converter {
	// Singleton class. Provides only a single instance of the class.
	private static ConverterFrequency m_instance = null;
	
	protected ConverterFrequency() {
	}
	
	public static ConverterFrequency instance() {
		if (m_instance == null) {
			m_instance = new ConverterFrequency();
		}
		return m_instance;
	}
		
	/*
	 * Encodes the value in the International System of Units SI to US Customary.
	 * Encoding from SI to DSI should be the same.
	 */
	public double encode (double value) {
		try {
			// Frequency is the same in every system, so units 0, 1 and 2 return the input unchanged.
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US) {
			    return value;
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
		    System.out.println(i);
		}
		// An out-of-range unit falls through to here and yields 0.0.
		return 0.0;
	}
	
	/*
	 * Decodes the value in US Customary to the International System of Units SI. Decoding
	 * from DSI to SI should be the same.
	 */
	public double decode (double value) {
		try {
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.DSI | UnitConverter.unit==ConverterDefinitions.US) {
			    return value;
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
			if (UnitConverter.unit==ConverterDefinitions.SI | UnitConverter.unit==ConverterDefinitions.US | UnitConverter.unit==ConverterDefinitions.DSI) {
			    // The symbol goes through the language manager, so the text shown depends on the
			    // active language.
			    return LanguageManager.instance().simpleTranslateJAVA("Hz");
			}
			else {
			    throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
		}
		catch(ConverterException i) {
			System.out.println(i);
			// Unlike the other converters, this one returns a visible marker instead of an empty
			// string on an invalid unit.
			return "Unit Error";
		}
	}
	
	public static void main(String[] args) {
		UnitConverter.unit = ConverterDefinitions.US;
		// The second argument selects the converter in UnitConverter. The unit field set just
		// above picks the system.
		double value = UnitConverter.encode( ConverterDefinitions.FREQ, 10);
			System.out.print("result encode SI to DSI = " + value);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value2 = UnitConverter.encode( ConverterDefinitions.FREQ, 10);
			System.out.print("result encode SI to US = " + value2);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.US;
		double value3 = UnitConverter.decode( ConverterDefinitions.FREQ, 10);
			System.out.print("result decode DSI to SI = " + value3);
			System.out.print("\n");
		UnitConverter.unit = ConverterDefinitions.DSI;
		double value4 = UnitConverter.decode( ConverterDefinitions.FREQ, 10);
			System.out.print("result decode US to SI = " + value4);
			System.out.print("\n");
	}	
}
