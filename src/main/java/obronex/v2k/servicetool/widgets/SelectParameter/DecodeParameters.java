/*
 * Stores four attribute strings as given and decodes them only when asked: a number parsed to an
 * int, a comma-separated list, and two dot-separated sequences. It also maps a type name to one of
 * the two integer codes, and each getter parses again on every call.
 */
package obronex.v2k.servicetool.widgets.SelectParameter;

import java.io.Serializable;

public class DecodeParameters implements Serializable{
	 public final int BOOL_CODE = 0;
	 public final int UINT8_CODE = 1;
	private static final long serialVersionUID = 1L;
	private String maxNumber = null;
	  private String allowType =null;
	  private String ak2Dependant = null;
	  private String firstAddress = null;
		//-----------------------------------------------------------------------------
	    // Constructor
	    //-----------------------------------------------------------------------------	
	    
	    /**
	     * constructor for DecodeParameters
	     */
	    public DecodeParameters( String maxnum,String allowtype,String ak2depen, String firstaddress )
	    {
	    	this.maxNumber = maxnum;
	    	this.allowType = allowtype;
	    	this.ak2Dependant = ak2depen;
	    	this.firstAddress = firstaddress;
	    }// end DecodeParameters constructor
	    
	    
	    /**
	     * Returns -1 when the stored text is null or not an integer; "12" gives 12, while "12a"
	     * prints a stack trace and gives -1.
	     */
	    public int getMaxNumber()
	    {
	    	int maxnumber=-1;
	    	try{
	    		maxnumber = Integer.parseInt(maxNumber);
	    	}catch(NumberFormatException ne){
	    		ne.printStackTrace();
	    	}	    	
	    	return maxnumber;
	    }// end getMaxNumber()
	    
	    /**
	     * Null or empty text yields null rather than an empty array; "BOOL,UINT8" yields two
	     * entries.
	     */
	    public String[] getAllowType()
	    {
	    	String[] allowTypeStrArr = null;
	    	if(allowType != null && allowType.length()>0){
	    		allowTypeStrArr = allowType.split(",");
	    	}
	    	return allowTypeStrArr;
	    }// end getAllowType()
	    
	    /**
	     * The dot is escaped because split takes a regular expression, so "1.2.3" gives
	     * {"1","2","3"}.
	     */
	    public String[] getAk2Dependant()
	    {
	    	String[] ak2dependantStrArr = null;
	    	if(ak2Dependant != null && ak2Dependant.length()>0){
	    		ak2dependantStrArr = ak2Dependant.split("\\.");
	    	}
	    	return ak2dependantStrArr;
	    }// end getAk2Dependant()
	    
	    public String[] getFirstAddress()
	    {
	    	String[] firstaddressStrArr = null;
	    	if(firstAddress != null && firstAddress.length()>0){
	    		firstaddressStrArr = firstAddress.split("\\.");
	    	}
	    	return firstaddressStrArr;
	    }// end getFirstAddress()
	    
	    
	    /**
	     * Any name other than "UINT8", including unknown names, yields BOOL_CODE; a null name
	     * throws NullPointerException.
	     */
	    public int getType(String typeName)
	    {
	    	int result = BOOL_CODE;
	    	if(typeName.compareTo("BOOL")==0){
	    		result = BOOL_CODE;
	    	}	    	
	    	else if(typeName.compareTo("UINT8")==0){
	    		result = UINT8_CODE;
	    	}	    	
	    	return result;
	    }// end getType()
    
}// end DecodeParameters.java class
