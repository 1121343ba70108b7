/*
 * Base for wrappers that hold a real GUI object in m_object together with the attributes,
 * parameters and text content read for it. Subclasses create the object and apply attributes, and
 * buildObject calls createObject first and then handleAttributes, so attribute handling can rely
 * on m_object. The attribute and parameter maps exist from construction until disposeObject; after
 * that, lookups return null and additions are dropped. The parsing helpers report bad numbers
 * through ErrorHandler and fall back to -1 or 0 instead of throwing.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.Insets;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Abstract class that contains common variables and methods for all GUI objects. Includes a m_object variable where the real object is held. <br>
 * 
 */
public abstract class GUIObject{
	
	// the real object
	protected Object m_object;
	/**
	 * Attribute values keyed by qualified name; null once disposeObject has run.
	 */
	protected HashMap m_atts = null;
	private HashMap m_params = null;
	private String m_content = null;
	 
	public GUIObject(){
		m_atts = new HashMap();
		m_params = new HashMap();
	}
	/**
	 * Clears and drops both maps. The null checks in the getters and adders depend on this, and a
	 * later buildObject skips handleAttributes.
	 */
	public void disposeObject(){
		if(m_atts != null){
			m_atts.clear();
			m_atts = null;
		}
		
		if(m_params != null){
			m_params.clear();
			m_params = null;
		}
	}
	
	protected String getAttributeValue(String attributeName){
		if(m_atts==null){
			return null;
		}
		return (String)m_atts.get(attributeName);
	}
	
	protected int getAttributeValueAsInt(String attributeName){
		
		String value = getAttributeValue(attributeName);
		return getInteger(value);
		
	}

	protected String getParameterValue(String parameterName){
		if(m_params==null){
			return null;
		}
		return (String)m_params.get(parameterName);
	}
		
   	/**
   	 * Parses a decimal int. On failure, including null input, the error is reported as
   	 * CATASTROPHIC and -1 is returned; for example, "12" gives 12 and "abc" gives -1.
   	 */
   	protected int getInteger(String intvalue){

    	int result = -1;
    	try{
    		result = Integer.parseInt(intvalue);
    	}catch(NumberFormatException e){
    		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type",e);
    	}
    	
    	return result;

    }
   	
   	/**
   	 * Parses text like "(1, 2, 3, 4)" into Insets with top 1, left 2, bottom 3 and right 4.
   	 * Without surrounding parentheses, or with other than four comma-separated values, all sides
   	 * stay 0. A single unparsable value is reported and leaves only that side 0.
   	 */
   	protected Insets getInsets(String s_insets){
   		
   		Insets insets = null;
   		StringTokenizer tok;
   		int [] int_values = new int[4];
   		int_values[0] = 0;
   		int_values[1] = 0;
   		int_values[2] = 0;
   		int_values[3] = 0;
   		String thisToken;
   		s_insets = s_insets.trim();
   		
   		if((s_insets.startsWith("(") == true) && (s_insets.endsWith(")") == true)){
   			// Only the text up to the first closing parenthesis is split.
   			tok = new StringTokenizer(s_insets.substring(1, s_insets.indexOf(")")), ",");

   			if(tok.countTokens() == 4){
   				for(int i=0; i < 4; i++){
   					thisToken = tok.nextToken().trim();

   					try{
   	   					int_values[i] = Integer.parseInt(thisToken);
   					}catch(NumberFormatException e){
   						ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type",e);
   					}
   				}
   			}
   		}

   		insets = new Insets(int_values[0], int_values[1], int_values[2], int_values[3]);
   										
   		return insets;
   		
   	}
   	
	protected void addAttributes(Attributes atts){
		
		for (int i=0; i < atts.getLength(); ++i){
			try{
				if(m_atts!=null){
					
					String vcontent  = atts.getValue(i);
					if(vcontent.compareTo("ak2:min")!=0){
						vcontent = atts.getValue(i);
					}
					// Each attribute is stored under its qualified name, so a repeated name keeps
					// the last value. A NullPointerException is logged at debug level 50 and the
					// loop goes on with the next attribute.
					m_atts.put(atts.getQName(i),atts.getValue(i));
				}
			}catch (NullPointerException e){
				Debug.out(50, "Caught exception: " + e);
			}
		}
		
	}
	
	protected void addParameter(String parameterType, String parameterValue){
		
		try{
			if(m_params!=null){
				m_params.put(parameterType,parameterValue);
			}
		}catch (NullPointerException e){
			Debug.out(50, "Caught exception: " + e);
		}
		
	}
	
	protected void setContent(String content){
		m_content = content;
	}
	
	protected String getContent(){
		return m_content;
	}
	
	protected boolean handleParameters(){
		return true;
	}
	
	/**
	 * Refreshes the data displayed in this object
	 */
    protected abstract void refresh(boolean clear);
	
	/**
	 * Refreshes the data held in this object
	 */
    protected abstract void update();
	
	
	protected abstract boolean handleAttributes();
	protected abstract boolean handleContent();
	
	protected abstract boolean createObject(GUIObject parentElement);
	
	/**
	 * Builds the complete object from attributes from the base class, 
	 * values calculated in the creating of the object and values added in the handleAttributes method in the actual class.
	 */
	public boolean buildObject(GUIObject parentElement){
		
		boolean result = true;
		
		result = createObject(parentElement);

		// handleAttributes runs only when createObject succeeded and at least one attribute is
		// stored.
		if((result == true) && (m_atts != null) && (m_atts.size() > 0)){
			result = handleAttributes();
		}
		
		// Success also requires createObject to have set m_object.
		if((result == true) && ((m_object == null))){
			result = false;
		}
		
		return result;
		
	}
	

}
