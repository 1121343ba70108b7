package obronex.v2k.servicetool.conversion;

public class ConverterDHSpeed implements Converter {

	private static ConverterDHSpeed m_instance = null;
	/**
	 * Factor between the DSI and US speed values. Decoding 10 gives 10 * 0.447 = 4.47, and
	 * encoding 4.47 gives 4.47 / 0.447 = 10.
	 */
	private static final double USconst = 0.447;
	
	protected ConverterDHSpeed()
	{	
	}
	
	/**
	 * Singelton access 
	 */
	public static ConverterDHSpeed instance()
	{
		if(m_instance == null)
			m_instance = new ConverterDHSpeed();
		return m_instance;
	}
	 
	/**
	 * Encodes a local unit (DSI, US) to a universal unit (SI)
	 * @param value the local value
	 * @return the universal value  (SI)
	 */
	public double encode(double value)
	{
		try {
			// SI and DSI are returned unchanged.
			if(UnitConverter.unit == ConverterDefinitions.SI|UnitConverter.unit == ConverterDefinitions.DSI) {
				return value;
			}
			else {
				if (UnitConverter.unit == ConverterDefinitions.US) {
					// US to DSI: dividing by the factor turns, for example, 1 into about 2.237.
					value = value / USconst;
				}
				else {
					throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
				}
			}
		} catch (ConverterException e) {
			System.out.println(e);
			// Any unit other than SI, DSI or US yields 0 after the error is printed.
			return 0;
		}
		return value;
	}
	
	/**
	 * Decodes a universal unit (SI) to a local unit (DSI, US)
	 * @param value the universal value (SI)
	 * @return the local  value
	 */
	public double decode(double value)
	{
		try {
			if(UnitConverter.unit == ConverterDefinitions.SI|UnitConverter.unit == ConverterDefinitions.DSI) {
				return value;
			}
			else {
				if (UnitConverter.unit == ConverterDefinitions.US) {
					// DSI to US: multiplying by the factor is the inverse of encode, up to
					// rounding.
					value = value * USconst;
				}
				else {
					throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
				}
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return 0;
		}
		return value;
	}
	
	/**
	 * Returns the unit for the type and local station
	 * @return the unit string
	 */
	public String getUnit()
	{
		String var;
		try {
			// SI and DSI share the unit text "m/s"; only US uses "mph".
			if (UnitConverter.unit == ConverterDefinitions.SI|UnitConverter.unit == ConverterDefinitions.DSI) {
				var = ConverterDefinitions.DH_SSPEED;
			}
			else {
				if(UnitConverter.unit == ConverterDefinitions.US) {
					var = ConverterDefinitions.DH_MPHSPEED;
				}else {
					throw new ConverterException(ConverterDefinitions.EXCEPTIONUNIT + UnitConverter.unit);
				}
			}
		} catch (ConverterException e) {
			System.out.println(e);
			return "";
		}

		return var;
	}
	
	/**
	 * Just test method for console
	 * @param args
	 */
	 public static void main(String[] args)
	 {
		int temp;
		double value;
		String value1;

		// With SI selected, the value passes through unchanged.
		UnitConverter.unit = ConverterDefinitions.SI;
		value = UnitConverter.encode(ConverterDefinitions.LENGTH, 1);
        System.out.print("result encode SI to DSI = "+ value);
        System.out.print("\n");
        
        UnitConverter.unit = ConverterDefinitions.DSI;
    	value = UnitConverter.encode(ConverterDefinitions.TIME, 1);
    	System.out.print("result encode SI to US = "+ value);
    	System.out.print("\n");
        
    	UnitConverter.unit = ConverterDefinitions.US;
    	value = UnitConverter.decode(ConverterDefinitions.CURRENT, 1);
        System.out.print("result decode DSI to SI = "+ value);
        System.out.print("\n");
        
        UnitConverter.unit = ConverterDefinitions.DSI;
    	value = UnitConverter.decode(ConverterDefinitions.LENGTH, 1);
    	System.out.print("result decode US to SI = "+ value);
    	System.out.print("\n");

    	temp = ConverterDefinitions.TEMP;

    	UnitConverter.unit = ConverterDefinitions.SI;
    	value1 = UnitConverter.getUnit(temp);
    	System.out.print("Get Unit = "+ value1);
    	System.out.print("\n");

    	UnitConverter.unit = ConverterDefinitions.DSI;
    	value1 = UnitConverter.getUnit(temp);
    	System.out.print("Get Unit = "+ value1);
    	System.out.print("\n");

    	UnitConverter.unit = ConverterDefinitions.US;
    	value1 = UnitConverter.getUnit(temp);
    	System.out.print("Get Unit = "+ value1);
    	System.out.print("\n");
    }  
}
