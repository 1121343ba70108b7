package obronex.v2k.servicetool.conversion;

public class ConverterIpAdd implements Converter {

    // Singleton class. Provides only a single instance of the class.
    private static ConverterIpAdd m_instance = null;
    
    protected ConverterIpAdd() {
    }
    
    public static ConverterIpAdd instance() {
        if (m_instance == null) {
            m_instance = new ConverterIpAdd();
        }
        return m_instance;
    }
    
        /*
     * Not use for encode IP Address
     */
    public double encode (double value) {
    	// Returns 0 regardless of input. Use Stringencode for IP text.
    	return 0;
    }
    
    public String Stringencode (double value) {
    	int i; 
    	// The fraction is truncated. Only the low 32 bits end up as octets, and higher bits are
    	// dropped after four divisions.
    	long newvalue =(long)value;
 
    	String[] myStr = new String[4];
    	
    	myStr[0] = "";
    	myStr[1] = "";
    	myStr[2] = "";
    	myStr[3] = "";

     // Split into four zero-padded octets, lowest byte first
     for(i = 0;i<4;i++)
    	{
    	 // Each octet is padded to three digits, so every result has the fixed width of 15
    	 // characters.
    	 myStr[i] = (padZero(3, Long.toString(newvalue % 256)));
	 	 newvalue = (newvalue / 256);
    	}
     
     // Dots are appended to indices 3, 2 and 1, then joined from high to low. This puts the most
     // significant octet first.
     for(i = 3;i>0;i--)
     	 myStr[i] = myStr[i]+ ".";	
    
	 myStr[3] = (myStr[3]+myStr[2]+myStr[1]+myStr[0]);
       
	return myStr[3];
    }
    
    public String padZero (int length, String	myStr) {

    	// This only pads on the left. Strings at or over the length are returned unchanged.
    	while(myStr.length() < length)
    		myStr = "0"+myStr;
    	
    	return myStr;
    }
    
    /*
     * Not use for decode IP Address
     */
    public double decode (double value) {
    	return 0;
    }
    
    /*
     * Returns String with the unit
     */
    public String getUnit() {
    	    return "";
    }

}
