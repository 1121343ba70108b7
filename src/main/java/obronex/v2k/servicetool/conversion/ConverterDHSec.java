package obronex.v2k.servicetool.conversion;

/**
 * Unit converter for operating time in seconds; values pass through unchanged and only the unit
 * text "sec." is added.
 */
public class ConverterDHSec implements Converter {
	private static ConverterDHSec m_instance =null;
	
	protected ConverterDHSec()
	{
		
	}
	
	/**
	 * Singelton access 
	 */
	public static ConverterDHSec instance()
	{
		// Lazy creation without synchronization, so concurrent first calls can each create an
		// instance.
		if(m_instance == null)
			m_instance = new ConverterDHSec();
		return m_instance;
	}
	
	/**
	 * Encodes a local unit (DSI, US) to a universal unit (SI)
	 * @param value the local value
	 * @return the universal value  (SI)
	 */
	public double encode(double value){

		double var;

		try {
			// SI, US and DSI pass this check; any other unit falls into the catch branch and 0 is
			// returned.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
			else {
				var = value;
				return var;
			}

		} catch (ConverterException e) {
			System.out.println(e);
			// The exception is printed and swallowed, so a returned 0 may mean either a zero value
			// or a rejected unit.
			return 0;
		}
		
	}


	/**
	 * Decodes a universal unit (SI) to a local unit (DSI, US)
	 * @param value the universal value (SI)
	 * @return the local  value
	 */
	public double decode(double value) {
		double var;
		try {
			// Same accepted units as encode.
			if(!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.DSI) | (UnitConverter.unit == ConverterDefinitions.US))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			}
			else {
				var = value;
				return var;
			}

		} catch (ConverterException e) {
			System.out.println(e);
			return 0;
		}
	}
	 
	/**
	 * Returns the unit for the type and local station
	 * @return the unit string
	 */
	public String getUnit()
	 {
		String var;
		try {
			// All three unit stations are accepted here, as in encode and decode.
			if (!((UnitConverter.unit == ConverterDefinitions.SI) | (UnitConverter.unit == ConverterDefinitions.US) | (UnitConverter.unit == ConverterDefinitions.DSI))) {
				throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
			} else {
				var = ConverterDefinitions.DH_OPERATING_TIME_seconds;
				return var;
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// An empty string signals an invalid unit.
			return "";
		}
		
	 }

	/**
	 * Just test method for console
	 * @param args
	 */
	 public static void main(String[] args)
	 {
		double value;
		
		UnitConverter.unit = ConverterDefinitions.US;
        // The conversions go through UnitConverter, which selects a converter by type and reads
        // the static unit set on the line before.
        value = UnitConverter.encode(ConverterDefinitions.TIME, 1);
        System.out.print("result encode SI to DSI = "+ value);
        System.out.print("\n");
        
        UnitConverter.unit = ConverterDefinitions.DSI;
    	value = UnitConverter.encode(ConverterDefinitions.TIME, 1);
    	System.out.print("result encode SI to US = "+ value);
    	System.out.print("\n");
        
    	UnitConverter.unit = ConverterDefinitions.US;
    	value = UnitConverter.decode(ConverterDefinitions.TIME, 1);
        System.out.print("result decode DSI to SI = "+ value);
        System.out.print("\n");
        
        UnitConverter.unit = ConverterDefinitions.DSI;
    	value = UnitConverter.decode(ConverterDefinitions.TIME, 1);
    	System.out.print("result decode US to SI = "+ value);
    	System.out.print("\n");
    }  
 
}
